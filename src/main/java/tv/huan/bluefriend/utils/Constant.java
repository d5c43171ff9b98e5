package tv.huan.bluefriend.utils;

/**
 * Addresses and shared values used across the app.
 */
public class Constant {

	/**
	 * The app server; every request posts its jsonstr here.
	 */
	public static final String DEFAULT_URL = "http://app.example/json2";

	/**
	 * Share page of one microblog; the blog id is appended.
	 */
	public static final String shareUrl = "http://share.example/share/blog?blogId=";

	/**
	 * Share page of one recorded song; the music id is appended.
	 */
	public static final String SING_SHARE_URL = "http://share.example/share/music?musicId=";

	/**
	 * Raffle page opened in the web view.
	 */
	public static final String RAFFLE_URL = "http://share.example/raffle";

	/**
	 * Blueberry running game page; "?username=" and the user name are appended.
	 */
	public static final String runningBlueBerryUrl = "http://share.example/game/blueberry";

	/**
	 * Which list MoreBlogPraiseListActivity shows: 0 praises of a blog, 1 friends, 2 fans.
	 */
	public static int MoreBlogPraiseListDataType = 0;
}

/*
 * Exercises the video home screen, the package list and the variety list against a replacement
 * server, checking what is shown and which screen or player each click launches. Screens are built
 * with Robolectric and given time to load through settle before assertions. drag synthesises a
 * finger gesture for pull-to-refresh, and serverData reaches into the replacement server's live
 * JSON so a test can change a banner and must restore it afterwards.
 */
package tv.huan.bluefriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import appserver.AppState;
import tv.huan.bluefriend.adapter.auto.ImagePagerAdapter;
import tv.huan.bluefriend.ui.WebViewActivity;
import tv.huan.bluefriend.ui.miblog.MicroBlogDetail;
import tv.huan.bluefriend.ui.videos.LiveRecommendActivity;
import tv.huan.bluefriend.ui.videos.LiveVarietyActivity;
import tv.huan.bluefriend.ui.videos.VideosHomeActivity;
import tv.huan.bluefriend.views.autoscrollviewpager.AutoScrollViewPager;

public class VideosTest extends AppTestBase {
	/**
	 * Package id of the package shown in the hot section and its list screen, as these tests use
	 * it.
	 */
	static final String CITY_LIGHTS = "53a913b5b147008a5b8b551c";

	/**
	 * The home screen gets a longer wait (2500 ms) than other screens before tests read it.
	 */
	static VideosHomeActivity home() {
		VideosHomeActivity a = Robolectric.buildActivity(VideosHomeActivity.class).setup().get();
		settle(2500);
		return a;
	}

	static View section(Activity a, int id) {
		return a.findViewById(id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The activity the last click started, its class checked. */
	static Intent started(Activity a, Class<?> cls) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Drags a finger over the view from y to y, as a user pulls it. */
	static void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** The replacement server's editor data (what data.json holds), to change a banner. */
	static JsonObject serverData() throws Exception {
		Field server = AppTestBase.class.getDeclaredField("server");
		server.setAccessible(true);
		Field data = AppState.class.getDeclaredField("data");
		data.setAccessible(true);
		return (JsonObject) data.get(((AppServer) server.get(null)).getState());
	}

	@Test
	public void homeShowsCarouselAdAndFiveSections() {
		VideosHomeActivity a = home();
		assertEquals(4, ((android.view.ViewGroup) a.findViewById(R.id.home_recommend_view_group)).getChildCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.videos_home_advertise).getVisibility());
		assertEquals("Weekend live show", text(a.getWindow().getDecorView(), R.id.videos_home_advertise_title));
		String[] titles = { "Today's Focus", "Hot Dramas", "Blue Friends Variety", "Blue Theatre", "News" };
		int[] ids = { R.id.videos_home_type_daily_focus, R.id.videos_home_type_hot, R.id.videos_home_type_blue_variety,
				R.id.videos_home_type_blue_theatre, R.id.videos_home_type_blue_news };
		// Expected tile counts per section, in the same order as titles and ids.
		int[] tiles = { 3, 4, 4, 4, 1 };
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], text(section(a, ids[i]), R.id.videos_category_title));
			assertEquals(tiles[i], ((GridView) section(a, ids[i]).findViewById(R.id.videos_category_gv)).getCount());
		}
		View hot = section(a, R.id.videos_home_type_hot);
		assertEquals("City lights", text(hot, R.id.videos_category_big_title));
		assertEquals("00:45:00", text(hot, R.id.videos_category_big_show_during));
	}

	@Test
	public void carouselPageOpensWhatItsContentTypeSays() {
		// A user name is set so the web page's URL can carry it.
		BFApplication.setUsername("lanlan");
		VideosHomeActivity a = home();
		AutoScrollViewPager pager = (AutoScrollViewPager) a.findViewById(R.id.view_pager);
		ImagePagerAdapter adapter = (ImagePagerAdapter) pager.getAdapter();
		// Video: plays typeExtraParam
		adapter.getView(0, null, pager).performClick();
		settle(1500);
		assertTrue(started(a, com.letv.android.sdk.play.BasePlayActivity.class).getStringExtra("url").endsWith("/files/clip2.wav"));
		// Blog: opens the post
		adapter.getView(1, null, pager).performClick();
		assertEquals("b2", started(a, MicroBlogDetail.class).getStringExtra("blogId"));
		// Web: opens the page with the user
		adapter.getView(2, null, pager).performClick();
		Intent web = started(a, WebViewActivity.class);
		assertEquals("http://share.example/web/guess?username=lanlan", web.getStringExtra("url"));
		assertEquals("Guess the winner", web.getStringExtra("title"));
		// no type: plays videoId; the loop wraps the page number around
		adapter.getView(7, null, pager).performClick();
		settle(1500);
		assertTrue(started(a, com.letv.android.sdk.play.BasePlayActivity.class).getStringExtra("url").endsWith("/files/clip1.wav"));
	}

	@Test
	public void adStripOpensItsPostAndAnExpiredOneHidesWithItsMessage() throws Exception {
		VideosHomeActivity a = home();
		View ad = a.findViewById(R.id.videos_home_advertise);
		ad.performClick();
		assertEquals("b1", started(a, MicroBlogDetail.class).getStringExtra("blogId"));

		// The banner's end time is moved to one second from now; a new home still shows it, then a
		// 2100 ms sleep lets it expire before the click.
		JsonObject banner = serverData().getAsJsonObject("banner");
		String endTime = banner.get("endTime").getAsString();
		// The pattern used to write endTime must be the one the server data already uses.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			banner.addProperty("endTime", f.format(new Date(System.currentTimeMillis() + 1000)));
			VideosHomeActivity b = home();
			View shown = b.findViewById(R.id.videos_home_advertise);
			assertEquals(View.VISIBLE, shown.getVisibility());
			SystemClock.sleep(2100);
			// Clicking an expired ad hides it, toasts banner_end and launches nothing, and a
			// freshly built home hides it from the start.
			shown.performClick();
			assertEquals(View.GONE, shown.getVisibility());
			assertEquals(b.getString(R.string.banner_end), ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(b).getNextStartedActivity());
			assertEquals(View.GONE, home().findViewById(R.id.videos_home_advertise).getVisibility());
		} finally {
			// Restores the original end time, since the server data is shared by every later test.
			banner.addProperty("endTime", endTime);
		}
	}

	@Test
	public void moreOpensThePackageListOrTheVarietyScreen() {
		VideosHomeActivity a = home();
		section(a, R.id.videos_home_type_hot).findViewById(R.id.videos_category_title_bar).performClick();
		Intent list = started(a, LiveRecommendActivity.class);
		assertEquals(CITY_LIGHTS, list.getStringExtra("packageId"));
		assertEquals("Hot Dramas", list.getStringExtra("title"));
		assertEquals("videos", list.getStringExtra("from"));
		// the variety section has no package id and the title of R.string.blue_variety
		section(a, R.id.videos_home_type_blue_variety).findViewById(R.id.videos_category_title_bar).performClick();
		Intent variety = started(a, LiveVarietyActivity.class);
		assertEquals("variety", variety.getStringExtra("type"));
		assertEquals("Blue Friends Variety", variety.getStringExtra("title"));
		section(a, R.id.videos_home_type_blue_news).findViewById(R.id.videos_category_title_bar).performClick();
		assertEquals("News", started(a, LiveRecommendActivity.class).getStringExtra("title"));
	}

	@Test
	public void pullDownReloadsAndBackTwiceLeaves() {
		VideosHomeActivity a = home();
		View pager = a.findViewById(R.id.view_pager);
		Object before = ((AutoScrollViewPager) pager).getAdapter();
		// Pulling from y 10 to 1000 reloads the home; a new adapter instance on the pager shows
		// the data was rebuilt.
		drag(a.findViewById(R.id.videos_pull_refresh_view), 10, 1000);
		settle(2000);
		assertNotSame(before, ((AutoScrollViewPager) pager).getAdapter());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(a.getString(R.string.quit_again), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}

	/**
	 * Builds the package list with the extras the home screen sends; packageId is left out when
	 * null, which gives the recommended list.
	 */
	static LiveRecommendActivity list(String packageId, String title) {
		Intent i = new Intent().putExtra("title", title).putExtra("type", "1").putExtra("from", "videos");
		if (packageId != null) i.putExtra("packageId", packageId);
		LiveRecommendActivity a = Robolectric.buildActivity(LiveRecommendActivity.class, i).setup().get();
		settle(1500);
		return a;
	}

	/** Scrolls the grid to its end and pulls it up. */
	static void pullUp(Activity a) {
		GridView grid = (GridView) a.findViewById(R.id.gv_recoCotent);
		grid.setSelection(grid.getCount() - 1);
		settle(100);
		View pull = a.findViewById(R.id.main_pull_refresh_view);
		drag(pull, pull.getHeight() - 10, pull.getHeight() - 1000);
		settle(1500);
	}

	@Test
	public void packageListShowsNewestAndPagesWithPullUpAndDown() {
		LiveRecommendActivity a = list(CITY_LIGHTS, "Hot Dramas");
		View root = a.getWindow().getDecorView();
		assertEquals("Hot Dramas", text(root, R.id.txt_title));
		assertEquals("City lights", text(root, R.id.newest_text));
		assertEquals("00:45:00", text(root, R.id.tv_duration));
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_recoCotent);
		// The first page holds 19 items; a pull-up adds 2 to reach 21, a second pull-up adds
		// nothing, and a pull-down from the top resets the grid to the first page's 19.
		assertEquals(19, grid.getCount());
		pullUp(a);
		assertEquals(21, grid.getCount());
		pullUp(a); // page 2 was short: nothing more to load
		assertEquals(21, grid.getCount());
		((GridView) grid).setSelection(0);
		settle(100);
		drag(a.findViewById(R.id.main_pull_refresh_view), 10, 1000);
		settle(1500);
		assertEquals(19, grid.getCount());
		a.findViewById(R.id.txt_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void comingBackFromThePlayerShowsTheFirstPageAgain() {
		Intent i = new Intent().putExtra("packageId", CITY_LIGHTS).putExtra("title", "Hot Dramas");
		org.robolectric.android.controller.ActivityController<LiveRecommendActivity> c = Robolectric.buildActivity(LiveRecommendActivity.class, i).setup();
		settle(1500);
		pullUp(c.get());
		// After loading page 2 (21 items), a pause-to-resume cycle shows the first page's 19 items
		// again.
		c.pause().stop().restart().start().resume();
		settle(1500);
		assertEquals(19, ((AdapterView<?>) c.get().findViewById(R.id.gv_recoCotent)).getCount());
	}

	@Test
	public void recommendedListAndUnknownPackage() {
		LiveRecommendActivity a = list(null, "Recommended");
		assertEquals("Morning focus", text(a.getWindow().getDecorView(), R.id.newest_text));
		assertEquals(3, ((AdapterView<?>) a.findViewById(R.id.gv_recoCotent)).getCount());

		// An unknown package id gives the server's message in the custom toast, and clicking the
		// newest image then starts no activity.
		LiveRecommendActivity gone = list("no-such-package", "Gone");
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.microblog_toast_title);
		assertEquals("video package not found", toast.getText().toString());
		gone.findViewById(R.id.newest_img).performClick(); // nothing to play
		settle(500);
		assertNull(shadowOf(gone).getNextStartedActivity());
	}

	@Test
	public void varietyListsPackagesWhoseTitleOpensTheListAndTilesPlay() {
		Intent i = new Intent().putExtra("type", "variety").putExtra("title", "Blue Friends Variety").putExtra("from", "videos");
		LiveVarietyActivity a = Robolectric.buildActivity(LiveVarietyActivity.class, i).setup().get();
		settle(1500);
		assertEquals("Blue Friends Variety", text(a.getWindow().getDecorView(), R.id.txt_title));
		ListView rows = (ListView) a.findViewById(R.id.listv_content);
		assertEquals(2, rows.getCount());
		// getChildAt needs the list already laid out, which setup provides; the row's title bar
		// opens that package's list and its tile starts the player.
		View row = rows.getChildAt(0);
		assertEquals("Singing stage", text(row, R.id.tv_variteyTitleName));
		assertEquals("Ep. 3", text(row, R.id.tv_duration2));
		row.findViewById(R.id.rlaut_variteyTitle).performClick();
		assertEquals("53b0a1c2b14700112233aa02", started(a, LiveRecommendActivity.class).getStringExtra("packageId"));
		row.findViewById(R.id.imgbtn_img2).performClick();
		settle(1500);
		assertTrue(started(a, com.letv.android.sdk.play.BasePlayActivity.class).getStringExtra("url").endsWith("/files/clip9.wav"));
	}
}

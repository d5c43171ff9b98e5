package tv.huan.bluefriend.utils;

/**
 * What changed on one microblog: its praise state and count, and its comment count. Posted
 * inside a MicroBlogEvent so the lists can update the blog without reloading.
 */
public class MicroBlogEventBean {

	private String blogId;

	private boolean isPraise;

	private int praiseNum;

	private boolean isComment;

	private int talkNum;

	private String comment;

	/**
	 * There are no setters; every field is fixed here, so each change to a blog is posted as a new
	 * bean.
	 */
	public MicroBlogEventBean(String blogId, boolean isPraise, int praiseNum, boolean isComment,
			int talkNum, String comment) {
		this.blogId = blogId;
		this.isPraise = isPraise;
		this.praiseNum = praiseNum;
		this.isComment = isComment;
		this.talkNum = talkNum;
		this.comment = comment;
	}

	public String getBlogId() {
		return blogId;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public boolean isComment() {
		return isComment;
	}

	public int getTalkNum() {
		return talkNum;
	}
}

/*
 * Holds one blog post as text fields, two int counters, an image array and a nested vote object,
 * each with a plain getter and setter.
 */
package tv.huan.bluefriend.dao.impl.response;

/**
 * One blog post; isPraise is "1" when the current user has praised it.
 */
public class MicroBlog {

	private String id;
	private String title;
	private String content;
	private String nickName;
	private String avatar;
	private String createdtime;
	/**
	 * images is an array reference: the setter stores and the getter returns the same array, so
	 * changing an element outside this class changes the post too; it is null until set.
	 */
	private String[] images;
	private String video;
	private String videoCover;
	/**
	 * isPraise is a String, not a boolean, so tests must compare text; an unset post gives null
	 * here.
	 */
	private String isPraise;
	/**
	 * praiseNum and commentNum are ints that start at 0 when never set; the class itself never
	 * raises or lowers them.
	 */
	private int praiseNum;
	private int commentNum;
	/**
	 * vote holds a nested VoteBean and is null until setVote is called.
	 */
	private VoteBean vote;

	@Override
	public String toString() {
		// Joins all thirteen fields into one line by concatenation; vote goes in through its own
		// toString, and a null field prints as null.
		return "MicroBlog [id=" + id + ", title=" + title + ", content=" + content + ", nickName=" + nickName + ", avatar=" + avatar + ", createdtime=" + createdtime + ", images=" + images + ", video=" + video + ", videoCover=" + videoCover + ", isPraise=" + isPraise + ", praiseNum=" + praiseNum + ", commentNum=" + commentNum + ", vote=" + vote + "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideoCover() {
		return videoCover;
	}

	public void setVideoCover(String videoCover) {
		this.videoCover = videoCover;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public VoteBean getVote() {
		return vote;
	}

	public void setVote(VoteBean vote) {
		this.vote = vote;
	}

}

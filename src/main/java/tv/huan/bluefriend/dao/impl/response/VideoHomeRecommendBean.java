/*
 * Holds one banner as seven text fields, each with a plain getter and setter and listed by
 * toString.
 */
package tv.huan.bluefriend.dao.impl.response;

/**
 * One banner of the video home page; content_type ("Blog", "Video", "Web" or null) tells what
 * typeExtraParam or videoId opens.
 */
public class VideoHomeRecommendBean {

	private String image;
	private String content;
	private String time;
	/**
	 * content_type keeps its underscore, so bean-style readers see the property as content_type;
	 * renaming the accessors changes that property name.
	 */
	private String content_type;
	/**
	 * typeExtraParam and videoId are separate fields; the class does not fill one from the other
	 * or check which one content_type needs.
	 */
	private String typeExtraParam;
	private String videoId;
	/**
	 * webTitle is plain text beside the others; nothing here requires it for any content_type.
	 */
	private String webTitle;

	@Override
	public String toString() {
		return "VideoHomeRecommendBean [image=" + image + ", content=" + content + ", time=" + time + ", content_type=" + content_type + ", typeExtraParam=" + typeExtraParam + ", videoId=" + videoId + ", webTitle=" + webTitle + "]";
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public String getTypeExtraParam() {
		return typeExtraParam;
	}

	public void setTypeExtraParam(String typeExtraParam) {
		this.typeExtraParam = typeExtraParam;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getWebTitle() {
		return webTitle;
	}

	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
	}

}

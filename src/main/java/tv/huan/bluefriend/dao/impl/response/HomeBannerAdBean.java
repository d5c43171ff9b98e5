/*
 * Maps the home banner reply into six strings kept exactly as sent. The end time stays text and is
 * never parsed here. content_type, typeExtraParam and webTitle are passed on untouched for the
 * click handler to interpret, since nothing in this class checks them.
 */
package tv.huan.bluefriend.dao.impl.response;

/**
 * The home page banner: its texts, end time and what a click opens.
 */
public class HomeBannerAdBean {

	private String title;
	private String content;
	private String endTime;
	/**
	 * The underscore stays because the field name is the JSON key; a camel-case name would leave
	 * the value null after parsing.
	 */
	private String content_type;
	private String typeExtraParam;
	private String webTitle;

	@Override
	public String toString() {
		return "HomeBannerAdBean [title=" + title + ", content=" + content + ", endTime=" + endTime + ", content_type=" + content_type + ", typeExtraParam=" + typeExtraParam + ", webTitle=" + webTitle + "]";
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

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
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

	public String getWebTitle() {
		return webTitle;
	}

	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
	}

}

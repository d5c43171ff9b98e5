/*
 * Holds one message as six text fields plus a boolean flag, exposed through getters and setters
 * and summed up by toString.
 */
package tv.huan.bluefriend.dao.impl.response;

/**
 * One message of the message log; deleteFlag marks it for deletion in the list.
 */
public class MessageBean {

	private String title;
	private String content;
	/**
	 * extra and contentType are opaque text here; nothing in this class reads or checks them.
	 */
	private String extra;
	private String contentType;
	private String createdTime;
	private String pic;
	/**
	 * A primitive boolean, so a new bean starts with deleteFlag false until setDeleteFlag(true) is
	 * called.
	 */
	private boolean deleteFlag;

	@Override
	public String toString() {
		return "MessageBean [title=" + title + ", content=" + content + ", extra=" + extra + ", contentType=" + contentType + ", createdTime=" + createdTime + ", pic=" + pic + ", deleteFlag=" + deleteFlag + "]";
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

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * Named isDeleteFlag, as the bean rules give for a boolean property, so bean-style readers see
	 * the property as deleteFlag.
	 */
	public boolean isDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(boolean deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

}

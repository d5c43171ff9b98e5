/*
 * Holds one prize as five text fields with plain getters and setters.
 */
package tv.huan.bluefriend.dao.impl.response;

/**
 * One prize that can be bought with points; the cost and the image url stay strings as received.
 */
public class PrizeBean {

	private String id;
	private String title;
	private String content;
	/**
	 * point is text, so comparing a cost with a balance means parsing first, e.g. "300" against
	 * "250" as numbers; compared as text, "1000" orders before "300".
	 */
	private String point;
	/**
	 * A single String field, so at most one image value travels with each prize.
	 */
	private String images;

	@Override
	public String toString() {
		return "PrizeBean [id=" + id + ", title=" + title + ", content=" + content + ", point=" + point + ", images=" + images + "]";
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

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

}

/*
 * Holds one tribe entry as six text fields, each with a plain getter and setter.
 */
package tv.huan.bluefriend.dao.impl.response;

/**
 * One tribe entry; key tells which screen opens it ("shake", "vote", "music" or a web page at
 * url).
 */
public class TribeBean {

	private String id;
	private String title;
	private String content;
	private String image;
	/**
	 * url is stored whatever key holds; this class does not tie the two together or check either
	 * one.
	 */
	private String url;
	/**
	 * key is free text here; nothing in this class limits it to the values the screens act on.
	 */
	private String key;

	@Override
	public String toString() {
		return "TribeBean [id=" + id + ", title=" + title + ", content=" + content + ", image=" + image + ", url=" + url + ", key=" + key + "]";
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

}

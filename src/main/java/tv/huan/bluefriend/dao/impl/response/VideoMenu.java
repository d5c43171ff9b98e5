package tv.huan.bluefriend.dao.impl.response;

/**
 * One entry of the video menu; the id is the package id that the video list is asked for.
 */
public class VideoMenu {

	/**
	 * Kept as a string, so ids are passed on as given, with no numeric parsing.
	 */
	private String id;
	private String title;

	@Override
	public String toString() {
		return "VideoMenu [id=" + id + ", title=" + title + "]";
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

}

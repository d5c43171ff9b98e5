/*
 * Holds one category as an id, a title and a List of Video entries, with plain getters and
 * setters.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.util.List;

/**
 * One category of the video home page with its videos.
 */
public class VideoHomeCategoryBean {

	private String id;
	private String title;
	/**
	 * Typed as List rather than Vector; the setter keeps the caller's list without copying, and
	 * the field is null until set.
	 */
	private List<Video> videos;

	@Override
	public String toString() {
		return "VideoHomeCategoryBean [id=" + id + ", title=" + title + ", videos=" + videos + "]";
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

	public List<Video> getVideos() {
		return videos;
	}

	public void setVideos(List<Video> videos) {
		this.videos = videos;
	}

}

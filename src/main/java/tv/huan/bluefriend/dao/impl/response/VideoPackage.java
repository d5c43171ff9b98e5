/*
 * Plain data holder for one video package as the server sends it: its id, title and cover image
 * plus a list of videos, set and read only through the accessors below.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.util.List;

/**
 * A video package with its first videos.
 */
public class VideoPackage {

	private String id;
	private String title;
	private String image;
	/**
	 * Stays null until setVideos is called; getVideos hands out this same list, so a caller that
	 * changes it changes the package.
	 */
	private List<Video> videos;

	@Override
	public String toString() {
		return "VideoPackage [id=" + id + ", title=" + title + ", image=" + image + ", videos=" + videos + "]";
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<Video> getVideos() {
		return videos;
	}

	public void setVideos(List<Video> videos) {
		this.videos = videos;
	}

}

/*
 * Holds one video as six text fields, each with a plain getter and setter.
 */
package tv.huan.bluefriend.dao.impl.response;

/**
 * One video; episode, when set, is shown instead of the duration.
 */
public class Video {

	private String id;
	private String title;
	private String image;
	private String url;
	/**
	 * duration and episode are both stored, and this class does no choosing between them; that
	 * choice is left to the caller that reads them.
	 */
	private String duration;
	private String episode;

	@Override
	public String toString() {
		// Concatenates all six fields, printing null for any unset one.
		return "Video [id=" + id + ", title=" + title + ", image=" + image + ", url=" + url + ", duration=" + duration + ", episode=" + episode + "]";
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getEpisode() {
		return episode;
	}

	public void setEpisode(String episode) {
		this.episode = episode;
	}

}

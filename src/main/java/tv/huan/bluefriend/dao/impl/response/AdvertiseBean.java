/*
 * Maps the data object of the advertisement reply and keeps image as the text the server sends.
 */
package tv.huan.bluefriend.dao.impl.response;

/**
 * Start-page advertisement: the image to show.
 */
public class AdvertiseBean {

	private String image;

	@Override
	public String toString() {
		return "AdvertiseBean [image=" + image + "]";
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}

package tv.huan.bluefriend.dao.impl.response;

/**
 * Response holding one video package with the shared error field.
 */
public class VideoPackageResp {

	private Error error;
	private VideoPackage data;

	/**
	 * Includes the package's own toString, so its videos are printed as well.
	 */
	@Override
	public String toString() {
		return "VideoPackageResp [error=" + error + ", data=" + data + "]";
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public VideoPackage getData() {
		return data;
	}

	public void setData(VideoPackage data) {
		this.data = data;
	}

}

package tv.huan.bluefriend.dao.impl.response;

import java.util.List;

/**
 * Response holding a list of video packages with the shared error field.
 */
public class VideoPackageList {

	private Error error;
	private List<VideoPackage> datas;

	/**
	 * Prints every package with its videos, so log output grows with the list.
	 */
	@Override
	public String toString() {
		return "VideoPackageList [error=" + error + ", datas=" + datas + "]";
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public List<VideoPackage> getDatas() {
		return datas;
	}

	public void setDatas(List<VideoPackage> datas) {
		this.datas = datas;
	}

}

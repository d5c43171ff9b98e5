package tv.huan.bluefriend.dao.impl.response;

import java.util.List;

/**
 * Response holding a list of videos with the shared error field.
 */
public class VideoList {

	/**
	 * Unqualified Error names a class of this package when one exists, ahead of java.lang.Error.
	 */
	private Error error;
	private List<Video> datas;

	@Override
	public String toString() {
		return "VideoList [error=" + error + ", datas=" + datas + "]";
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public List<Video> getDatas() {
		return datas;
	}

	public void setDatas(List<Video> datas) {
		this.datas = datas;
	}

}

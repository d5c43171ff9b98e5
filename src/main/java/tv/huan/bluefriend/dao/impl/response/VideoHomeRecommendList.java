package tv.huan.bluefriend.dao.impl.response;

import java.util.Vector;

/**
 * Response holding the banners of the video home page and the server time.
 */
public class VideoHomeRecommendList {

	/**
	 * Server time kept as the raw string sent; nothing in this class parses it.
	 */
	private String datetime;
	private Vector<VideoHomeRecommendBean> datas;

	@Override
	public String toString() {
		return "VideoHomeRecommendList [datetime=" + datetime + ", datas=" + datas + "]";
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	/**
	 * Returns the stored vector itself, so a caller's changes show in this response.
	 */
	public Vector<VideoHomeRecommendBean> getDatas() {
		return datas;
	}

	public void setDatas(Vector<VideoHomeRecommendBean> datas) {
		this.datas = datas;
	}

}

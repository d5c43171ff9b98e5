package tv.huan.bluefriend.dao.impl.response;

import java.util.Vector;

/**
 * Response holding the categories of the video home page.
 */
public class VideoHomeCategoryList {

	/**
	 * This is the only field, with no error or datetime. getDatas returns the held Vector and is
	 * null until set.
	 */
	private Vector<VideoHomeCategoryBean> datas;

	@Override
	public String toString() {
		return "VideoHomeCategoryList [datas=" + datas + "]";
	}

	public Vector<VideoHomeCategoryBean> getDatas() {
		return datas;
	}

	public void setDatas(Vector<VideoHomeCategoryBean> datas) {
		this.datas = datas;
	}

}

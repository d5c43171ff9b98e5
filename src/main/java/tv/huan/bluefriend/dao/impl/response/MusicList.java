/*
 * Wraps one page of songs and the reply's datetime text; unlike the other list wrappers here, it
 * has no error field.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.util.Vector;

/**
 * Response wrapping one page of songs with its datetime.
 */
public class MusicList {

	private String datetime;
	/**
	 * The Vector passed to setDatas is kept by reference, not copied.
	 */
	private Vector<MusicBean> datas;

	@Override
	public String toString() {
		return "MusicList [datetime=" + datetime + ", datas=" + datas + "]";
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public Vector<MusicBean> getDatas() {
		return datas;
	}

	public void setDatas(Vector<MusicBean> datas) {
		this.datas = datas;
	}

}

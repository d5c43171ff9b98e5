/*
 * Wraps the prize list and the error field of one reply; it has no datetime field.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.util.Vector;

/**
 * Response holding the prize list with the shared error field.
 */
public class PrizeList {

	private Error error;
	/**
	 * setDatas keeps the caller's Vector object, and the getter returns it, or null if it was
	 * never set.
	 */
	private Vector<PrizeBean> datas;

	@Override
	public String toString() {
		return "PrizeList [error=" + error + ", datas=" + datas + "]";
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public Vector<PrizeBean> getDatas() {
		return datas;
	}

	public void setDatas(Vector<PrizeBean> datas) {
		this.datas = datas;
	}

}

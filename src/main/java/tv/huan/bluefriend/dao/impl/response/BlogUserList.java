package tv.huan.bluefriend.dao.impl.response;

import java.util.Vector;

/**
 * Response wrapping one page of blog praise users with the shared error and datetime fields.
 */
public class BlogUserList {

	/**
	 * Check error before using datas; code 0 is success.
	 */
	private Error error;
	private String datetime;
	/**
	 * null when the reply carries no datas, so check it before iterating.
	 */
	private Vector<BlogUserBean> datas;

	@Override
	public String toString() {
		return "BlogUserList [error=" + error + ", datetime=" + datetime + ", datas=" + datas + "]";
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public Vector<BlogUserBean> getDatas() {
		return datas;
	}

	public void setDatas(Vector<BlogUserBean> datas) {
		this.datas = datas;
	}

}

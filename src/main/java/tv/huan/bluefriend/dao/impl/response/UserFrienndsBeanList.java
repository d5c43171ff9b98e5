/*
 * Groups three reply parts into fields with plain getters and setters and a toString over all
 * three.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.util.Vector;

/**
 * Response holding one page of followed users with the shared error and datetime fields.
 */
public class UserFrienndsBeanList {

	private Error error;
	private String datetime;
	/**
	 * setDatas keeps the caller's Vector as it is, so later edits through either reference are
	 * seen by both; the field is null until set.
	 */
	private Vector<UserFrienndsBean> datas;

	@Override
	public String toString() {
		return "UserFrienndsBeanList [error=" + error + ", datetime=" + datetime + ", datas=" + datas + "]";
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

	public Vector<UserFrienndsBean> getDatas() {
		return datas;
	}

	public void setDatas(Vector<UserFrienndsBean> datas) {
		this.datas = datas;
	}

}

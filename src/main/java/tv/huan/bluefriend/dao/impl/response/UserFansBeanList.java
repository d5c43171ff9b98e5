package tv.huan.bluefriend.dao.impl.response;

import java.util.Vector;

/**
 * Response holding one page of the user's fans with the shared error and datetime fields.
 */
public class UserFansBeanList {

	private Error error;
	private String datetime;
	/**
	 * getDatas returns this same Vector rather than a copy, so removing an entry from it changes
	 * the response. It is null until set.
	 */
	private Vector<UserFansBean> datas;

	@Override
	public String toString() {
		return "UserFansBeanList [error=" + error + ", datetime=" + datetime + ", datas=" + datas + "]";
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

	public Vector<UserFansBean> getDatas() {
		return datas;
	}

	public void setDatas(Vector<UserFansBean> datas) {
		this.datas = datas;
	}

}

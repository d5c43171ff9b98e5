/*
 * Data holder for a vote list response: the shared error field, the server datetime and the
 * VoteBean entries, each set and read through plain accessors.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.util.Vector;

/**
 * Response holding the vote list with the shared error and datetime fields.
 */
public class VoteList {

	private Error error;
	/**
	 * The server's time as a raw string; nothing here parses it.
	 */
	private String datetime;
	private Vector<VoteBean> datas;

	@Override
	public String toString() {
		return "VoteList [error=" + error + ", datetime=" + datetime + ", datas=" + datas + "]";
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

	public Vector<VoteBean> getDatas() {
		return datas;
	}

	public void setDatas(Vector<VoteBean> datas) {
		this.datas = datas;
	}

}

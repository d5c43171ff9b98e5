/*
 * Wraps one server reply: the error field, the datetime text and the messages in datas.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.util.Vector;

/**
 * Response wrapping one page of messages with the shared error and datetime fields.
 */
public class MessageList {

	private Error error;
	private String datetime;
	/**
	 * datas is null until set. setDatas keeps the caller's Vector itself rather than a copy, so
	 * changes made through either reference show in both.
	 */
	private Vector<MessageBean> datas;

	@Override
	public String toString() {
		return "MessageList [error=" + error + ", datetime=" + datetime + ", datas=" + datas + "]";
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

	public Vector<MessageBean> getDatas() {
		return datas;
	}

	public void setDatas(Vector<MessageBean> datas) {
		this.datas = datas;
	}

}

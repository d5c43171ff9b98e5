package tv.huan.bluefriend.dao.impl.response;

import java.util.Vector;

/**
 * Plain response: the shared error and datetime fields, plus a blog for blog_info or a user
 * list for the VIP user, praise and comment lists.
 */
public class DataBean {

	/**
	 * Check error first; code 0 is success.
	 */
	private Error error;
	private String datetime;
	/**
	 * Which of data and datas is filled depends on the request; the other is left null.
	 */
	private MicroBlog data;
	private Vector<UserVip> datas;

	@Override
	public String toString() {
		return "DataBean [error=" + error + ", datetime=" + datetime + ", data=" + data + ", datas=" + datas + "]";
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

	public MicroBlog getData() {
		return data;
	}

	public void setData(MicroBlog data) {
		this.data = data;
	}

	public Vector<UserVip> getDatas() {
		return datas;
	}

	public void setDatas(Vector<UserVip> datas) {
		this.datas = datas;
	}

}

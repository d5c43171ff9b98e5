/*
 * Gathers the parts of one task reply into four fields with plain getters and setters.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.util.Vector;

/**
 * Response holding the task list, the user's points and the server time in datetime.
 */
public class TaskList {

	private Error error;
	private String datetime;
	/**
	 * point is text and separate from each task's score; nothing here adds scores into it.
	 */
	private String point;
	/**
	 * The task Vector is stored as passed and returned as stored, so it is shared, not copied, and
	 * is null until set.
	 */
	private Vector<TaskBean> datas;

	@Override
	public String toString() {
		return "TaskList [error=" + error + ", datetime=" + datetime + ", point=" + point + ", datas=" + datas + "]";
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

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public Vector<TaskBean> getDatas() {
		return datas;
	}

	public void setDatas(Vector<TaskBean> datas) {
		this.datas = datas;
	}

}

/*
 * Holds a recommendation list response: an error object, a timestamp and a Vector of Recommend
 * items. Getters and setters expose these fields, and toString prints all three.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.util.Vector;

public class RecommendList {
	
	private Error error;
	
	private String datetime ;
	
	private Vector<Recommend> datas;

	@Override
	public String toString() {
		return "RecommendList [error=" + error + ", datetime=" + datetime + ", datas=" + datas + "]";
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

	public Vector<Recommend> getDatas() {
		return datas;
	}

	public void setDatas(Vector<Recommend> datas) {
		this.datas = datas;
	}

}

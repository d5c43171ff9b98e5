/*
 * Serializable response holder for a user query, made up of an Error, a datatime string and a
 * UserInfo payload, each with a plain getter and setter.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.io.Serializable;

public class QueryUserBean implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after the class is recompiled.
	 */
	private static final long serialVersionUID = -5949889593647027362L;
	
	public QueryUserBean() {
	}
	
	private Error	   error;
	private String 	   datatime;
	private UserInfo   data;
	
	@Override
	public String toString() {
		// The label reads QueryUserInfo, not the class name.
		return "QueryUserInfo [error=" + error + ", datatime=" + datatime
				+ ", data=" + data + "]";
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public String getDatatime() {
		return datatime;
	}

	public void setDatatime(String datatime) {
		this.datatime = datatime;
	}
	
	public UserInfo getData() {
		return data;
	}

	public void setData(UserInfo data) {
		this.data = data;
	}

	
}

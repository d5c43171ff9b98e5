/*
 * Serializable response holder for a login-style user result, made up of an Error, a datetime
 * string and a UserLogin payload, each with a plain getter and setter.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.io.Serializable;

public class UserBean implements Serializable {

	/**
	 * The fixed serialVersionUID keeps the serialized form stable across builds.
	 */
	private static final long serialVersionUID = -5301157680194989982L;
	
	public UserBean() {
	
	}
	
	private Error       error;
	/**
	 * Spelled datetime here, whereas QueryUserBean uses datatime.
	 */
	private String      datetime;
	private UserLogin	data;
	
	@Override
	public String toString() {
		return "UserBean [error=" + error +
				", datetime=" + datetime + ", data=" + data + "]";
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
	
	public UserLogin getData() {
		return data;
	}

	public void setData(UserLogin data) {
		this.data = data;
	}

}

package tv.huan.bluefriend.dao.impl.response;

import java.io.Serializable;

/**
 * Error part of every reply: code 0 means success, any other code comes with the info text to show.
 */
public class Error implements Serializable {

	/**
	 * Fixed, so serialized errors stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 3458420180412769301L;

	/**
	 * An int, so a reply without a code reads as 0, the success value.
	 */
	private int code;
	private String info;

	@Override
	public String toString() {
		return "Error [code=" + code + ", info=" + info + "]";
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}

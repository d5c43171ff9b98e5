/*
 * Holds a video menu response: an error object, a timestamp and a Vector of VideoMenu items.
 * Getters and setters expose these fields, and toString prints all three.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.util.Vector;

public class VideoMenuList {
	
	private Error error;
	
	private String datetime ;
	
	private Vector<VideoMenu> datas;

	@Override
	public String toString() {
		return "VideoMenuList [error=" + error + ", datetime=" + datetime + ", datas=" + datas + "]";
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

	public Vector<VideoMenu> getDatas() {
		return datas;
	}

	public void setDatas(Vector<VideoMenu> datas) {
		this.datas = datas;
	}

}

/*
 * Holds a vote result response: an error object, a timestamp and one VoteBean payload, reached
 * through getters and setters, with toString printing all three.
 */
package tv.huan.bluefriend.dao.impl.response;

public class VoteResultBean {
	private Error error;
	private String datetime;
	private VoteBean data;
	@Override
	public String toString() {
		return "VoteResultBean [error=" + error + ", datetime=" + datetime + ", data=" + data + "]";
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
	public VoteBean getData() {
		return data;
	}
	public void setData(VoteBean data) {
		this.data = data;
	}
	
}

package tv.huan.bluefriend.dao.bean;

/**
 * Request envelope that BaseImpl serialises with Gson into the jsonstr form field.
 * Null parts are left out of the JSON.
 */
public class ActionType {

	/**
	 * Gson writes field names as JSON keys, so renaming a field changes the request.
	 */
	private String action;
	private Developer developer;
	private User user;
	private Device device;
	private Param param;

	/**
	 * For logging only. Gson reads the fields directly and does not use this string.
	 */
	@Override
	public String toString() {
		return "ActionType [action=" + action + ", developer=" + developer + ", user=" + user + ", device=" + device + ", param=" + param + "]";
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Developer getDeveloper() {
		return developer;
	}

	public void setDeveloper(Developer developer) {
		this.developer = developer;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public Param getParam() {
		return param;
	}

	public void setParam(Param param) {
		this.param = param;
	}

}

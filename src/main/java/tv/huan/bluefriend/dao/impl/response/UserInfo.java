package tv.huan.bluefriend.dao.impl.response;

import java.io.Serializable;

/**
 * Reply of login, registration and user query: an error part and the user in data.
 */
public class UserInfo implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -8907186339906318643L;

	private Error error;
	/**
	 * data is a single user, unlike the datas of list responses. It is null until set, so check it
	 * before reading the user.
	 */
	private UserEntity data;

	@Override
	public String toString() {
		return "UserInfo [error=" + error + ", data=" + data + "]";
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public UserEntity getData() {
		return data;
	}

	public void setData(UserEntity data) {
		this.data = data;
	}
}

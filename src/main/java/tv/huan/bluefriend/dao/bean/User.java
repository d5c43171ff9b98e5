/*
 * Names the acting user in the request envelope by username alone; toString prints that one field.
 */
package tv.huan.bluefriend.dao.bean;

/**
 * User part of the request envelope.
 */
public class User {

	private String username;

	@Override
	public String toString() {
		return "User [username=" + username + "]";
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}

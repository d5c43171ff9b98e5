/*
 * Holds one fan entry, made up of a username, an avatar value and a boolean, with plain getters
 * and setters.
 */
package tv.huan.bluefriend.dao.impl.response;

/**
 * One fan of the user; friend tells whether the user follows this fan back.
 */
public class UserFansBean {

	private String username;
	private String userAvatar;
	/**
	 * A primitive boolean, so an entry reads as not followed back (false) until setFriend(true) is
	 * called.
	 */
	private boolean friend;

	@Override
	public String toString() {
		return "UserFansBean [username=" + username + ", userAvatar=" + userAvatar + ", friend=" + friend + "]";
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}

}

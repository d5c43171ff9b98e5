/*
 * Holds one followed user as three text fields and a boolean, each with a plain getter and setter.
 */
package tv.huan.bluefriend.dao.impl.response;

/**
 * One user that the current user follows.
 */
public class UserFrienndsBean {

	/**
	 * friendUsername, friendNickname and friendAvatar are independent strings, each null until
	 * set.
	 */
	private String friendUsername;
	private String friendNickname;
	private String friendAvatar;
	/**
	 * friend is a primitive boolean that starts false; the class does not set it to true just
	 * because the entry is in a followed list.
	 */
	private boolean friend;

	@Override
	public String toString() {
		return "UserFrienndsBean [friendUsername=" + friendUsername + ", friendNickname=" + friendNickname + ", friendAvatar=" + friendAvatar + ", friend=" + friend + "]";
	}

	public String getFriendUsername() {
		return friendUsername;
	}

	public void setFriendUsername(String friendUsername) {
		this.friendUsername = friendUsername;
	}

	public String getFriendNickname() {
		return friendNickname;
	}

	public void setFriendNickname(String friendNickname) {
		this.friendNickname = friendNickname;
	}

	public String getFriendAvatar() {
		return friendAvatar;
	}

	public void setFriendAvatar(String friendAvatar) {
		this.friendAvatar = friendAvatar;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}

}

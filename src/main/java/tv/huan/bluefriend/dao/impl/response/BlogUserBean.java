/*
 * One entry of a blog's praise list, which Gson maps from the datas array of BlogUserList. The
 * three strings name the user and point to the avatar. friend is a primitive, so a reply that
 * leaves it out reads as false.
 */
package tv.huan.bluefriend.dao.impl.response;

/**
 * A user who praised a blog; friend tells whether the current user follows them.
 */
public class BlogUserBean {

	private String username;
	private String userNickName;
	private String userAvatar;
	private boolean friend;

	@Override
	public String toString() {
		return "BlogUserBean [username=" + username + ", userNickName=" + userNickName + ", userAvatar=" + userAvatar + ", friend=" + friend + "]";
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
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

/*
 * Holds one user row as ten text fields and a boolean with plain getters and setters, and can be
 * serialized by Java's built-in mechanism.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.io.Serializable;

/**
 * A user as listed by the vip, praise and comment lists; comment rows also fill floor, createdTime
 * and content, praise rows fill id.
 */
public class UserVip implements Serializable {

	/**
	 * Changing this id makes previously serialized UserVip objects fail to deserialize.
	 */
	private static final long serialVersionUID = 3283504794315334565L;

	private String id;
	private String username;
	/**
	 * nickName and avatar sit beside userNickName and userAvatar. The class keeps both pairs apart
	 * and never copies one into the other, so a caller must read whichever pair was filled.
	 */
	private String nickName;
	private String intro;
	private String avatar;
	private String userNickName;
	private String userAvatar;
	/**
	 * floor is text, so ordering comment rows by it needs parsing; compared as strings, "10" sorts
	 * before "9".
	 */
	private String floor;
	private String createdTime;
	private String content;
	/**
	 * friend is a primitive boolean that stays false until setFriend(true) is called.
	 */
	private boolean friend;

	@Override
	public String toString() {
		// Lists all eleven fields by concatenation, showing null for any unset string.
		return "UserVip [id=" + id + ", username=" + username + ", nickName=" + nickName + ", intro=" + intro + ", avatar=" + avatar + ", userNickName=" + userNickName + ", userAvatar=" + userAvatar + ", floor=" + floor + ", createdTime=" + createdTime + ", content=" + content + ", friend=" + friend + "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}

}

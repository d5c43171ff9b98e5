/*
 * Holds one user's profile as sixteen text fields, two int counts and one boolean, each with a
 * plain getter and setter, and can be serialized through Java's built-in mechanism.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.io.Serializable;

/**
 * A user's account and profile data as the server sends it; friend tells whether the current user
 * follows this one.
 */
public class UserEntity implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable after compatible field changes; altering this
	 * number makes earlier serialized objects fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = 6733131366023003391L;

	/**
	 * All fields are strings, ints or a boolean, so default Java serialization covers the object
	 * with no custom hooks.
	 */
	private String username;
	private String nickName;
	private String avatar;
	private String email;
	private String phone;
	private String qq;
	/**
	 * level and point are text, not numbers, so arithmetic on them needs parsing, e.g. "120"
	 * becomes 120.
	 */
	private String level;
	private String point;
	private String intro;
	/**
	 * gender, birthday and marriage are kept as given, with no fixed codes or date format checked
	 * here.
	 */
	private String gender;
	private String city;
	private String birthday;
	private String marriage;
	private String name;
	private String address;
	private String constellation;
	/**
	 * fansNum and friendNum are ints that start at 0, and friend starts false, until their setters
	 * run.
	 */
	private int fansNum;
	private int friendNum;
	private boolean friend;

	@Override
	public String toString() {
		// Concatenates the listed fields into one line, printing null for any unset string.
		return "UserEntity [username=" + username + ", nickName=" + nickName + ", avatar=" + avatar + ", email=" + email + ", phone=" + phone + ", qq=" + qq + ", level=" + level + ", point=" + point + ", intro=" + intro + ", gender=" + gender + ", city=" + city + ", birthday=" + birthday + ", marriage=" + marriage + ", fansNum=" + fansNum + ", friendNum=" + friendNum + ", friend=" + friend + "]";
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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getMarriage() {
		return marriage;
	}

	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public int getFriendNum() {
		return friendNum;
	}

	public void setFriendNum(int friendNum) {
		this.friendNum = friendNum;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}


	/**
	 * name is separate from username and nickName; none of the three is derived from another.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
}

/*
 * Carries one chat message as nine text fields with paired getters and setters. Nothing is checked
 * or converted, so each field is null until its setter runs and then keeps whatever text was
 * passed.
 */
package tv.huan.bluefriend.dao.impl.response;

/**
 * One live chat message, as pushed and as kept in the local chat table.
 */
public class LiveChatInfo {

	/**
	 * The sender's fields (nickName, userName, userImgPath) sit apart from loginUserId and
	 * loginUserName. The code never links the two groups, so filling one group does not fill the
	 * other.
	 */
	private String nickName;
	private String userName;
	private String userImgPath;
	private String msgContent;
	/**
	 * sendTime stays a string exactly as given; no date parsing or format rule is applied here.
	 */
	private String sendTime;
	private String type;
	private String tag;
	private String loginUserId;
	private String loginUserName;

	@Override
	public String toString() {
		// Builds the text by plain concatenation, so an unset field shows as the word null.
		return "LiveChatInfo [nickName=" + nickName + ", userName=" + userName + ", userImgPath=" + userImgPath + ", msgContent=" + msgContent + ", sendTime=" + sendTime + ", type=" + type + ", tag=" + tag + ", loginUserId=" + loginUserId + ", loginUserName=" + loginUserName + "]";
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImgPath() {
		return userImgPath;
	}

	public void setUserImgPath(String userImgPath) {
		this.userImgPath = userImgPath;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

}

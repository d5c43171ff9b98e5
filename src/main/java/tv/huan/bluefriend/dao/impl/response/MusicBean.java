/*
 * Describes one song entry with twelve text fields and two boolean flags, each reached through a
 * getter and setter.
 */
package tv.huan.bluefriend.dao.impl.response;

/**
 * One recorded song; praise tells whether the current user has praised it, local marks a recording
 * that is only on this device.
 */
public class MusicBean {

	private String id;
	private String name;
	private String url;
	private String avatar;
	/**
	 * username and nickName are separate fields, both null until set; the class does not derive
	 * one from the other.
	 */
	private String username;
	private String nickName;
	private String createdtime;
	/**
	 * downNum, praiseNum and shareNum are kept as text, so a caller that needs to add one must
	 * parse first, for example "12" to 12, then write back "13".
	 */
	private String downNum;
	private String praiseNum;
	private String shareNum;
	/**
	 * during holds the length as text in whatever form it was given; no unit or format is enforced
	 * here.
	 */
	private String during;
	private String sidemanId;
	/**
	 * Both flags are primitive booleans, so a new bean reports praise false and local false until
	 * a setter changes them.
	 */
	private boolean praise;
	private boolean local;

	@Override
	public String toString() {
		return "MusicBean [id=" + id + ", name=" + name + ", url=" + url + ", avatar=" + avatar + ", username=" + username + ", nickName=" + nickName + ", createdtime=" + createdtime + ", downNum=" + downNum + ", praiseNum=" + praiseNum + ", shareNum=" + shareNum + ", during=" + during + ", sidemanId=" + sidemanId + ", praise=" + praise + ", local=" + local + "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public String getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}

	public String getDownNum() {
		return downNum;
	}

	public void setDownNum(String downNum) {
		this.downNum = downNum;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	public String getDuring() {
		return during;
	}

	public void setDuring(String during) {
		this.during = during;
	}

	public String getSidemanId() {
		return sidemanId;
	}

	public void setSidemanId(String sidemanId) {
		this.sidemanId = sidemanId;
	}

	/**
	 * Bean naming makes this the reader for property praise; the same pattern gives isLocal for
	 * local.
	 */
	public boolean isPraise() {
		return praise;
	}

	public void setPraise(boolean praise) {
		this.praise = praise;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

}

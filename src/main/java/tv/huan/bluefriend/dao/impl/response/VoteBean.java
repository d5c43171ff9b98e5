/*
 * Serializable data holder for one vote: its times, the user's voting state, the voter count and
 * its choices, all kept as the strings the server sends and filled through plain setters.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.io.Serializable;
import java.util.Vector;

/**
 * One vote; isVote is "0" while the user has not voted, checked is the user's choice and peopleNum
 * the number of voters.
 */
public class VoteBean implements Serializable {

	/**
	 * Declared explicitly so the serialized form does not depend on a default value computed from
	 * the class shape.
	 */
	private static final long serialVersionUID = 1739443552384596695L;

	private String id;
	private String title;
	/**
	 * Kept as raw strings; DateUtil reads server times in the yyyy-MM-dd HH:mm:ss form when they
	 * need comparing or formatting.
	 */
	private String createdTime;
	private String endTime;
	private String isVote;
	private String checked;
	/**
	 * A count held as a string, so callers must parse it before doing any arithmetic with it.
	 */
	private String peopleNum;
	/**
	 * A Vector, so the list's own methods are synchronized; each element is one ChoiceBean option
	 * of the vote.
	 */
	private Vector<ChoiceBean> choices;

	@Override
	public String toString() {
		return "VoteBean [id=" + id + ", title=" + title + ", createdTime=" + createdTime + ", endTime=" + endTime + ", isVote=" + isVote + ", checked=" + checked + ", peopleNum=" + peopleNum + ", choices=" + choices + "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getIsVote() {
		return isVote;
	}

	public void setIsVote(String isVote) {
		this.isVote = isVote;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(String peopleNum) {
		this.peopleNum = peopleNum;
	}

	public Vector<ChoiceBean> getChoices() {
		return choices;
	}

	public void setChoices(Vector<ChoiceBean> choices) {
		this.choices = choices;
	}

}

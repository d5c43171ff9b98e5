/*
 * Maps one vote choice from a reply. It is Serializable with a fixed serialVersionUID, so it can
 * travel in an Intent or Bundle. num holds the count as text and must be parsed before any
 * arithmetic.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.io.Serializable;

/**
 * One choice of a vote: its key, title and vote count.
 */
public class ChoiceBean implements Serializable {

	/**
	 * Changing this id makes forms serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -6217530684179925387L;

	private String key;
	private String title;
	private String num;

	@Override
	public String toString() {
		return "ChoiceBean [key=" + key + ", title=" + title + ", num=" + num + "]";
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

}

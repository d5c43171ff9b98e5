/*
 * Holds one task as seven text fields, each with a plain getter and setter and listed by toString.
 */
package tv.huan.bluefriend.dao.impl.response;

/**
 * One task: its reward, how many times it must be done, how many are done, and the period it runs.
 */
public class TaskBean {

	private String title;
	private String content;
	/**
	 * score, num and finish are all text, so a caller must parse num and finish to compare them;
	 * e.g. finish "2" against num "3" means one more is needed.
	 */
	private String score;
	private String num;
	private String finish;
	/**
	 * startTime and endTime are kept as given; no ordering between them is checked here.
	 */
	private String startTime;
	private String endTime;

	@Override
	public String toString() {
		return "TaskBean [title=" + title + ", content=" + content + ", score=" + score + ", num=" + num + ", finish=" + finish + ", startTime=" + startTime + ", endTime=" + endTime + "]";
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getFinish() {
		return finish;
	}

	public void setFinish(String finish) {
		this.finish = finish;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}

/*
 * Wraps one page of blog posts from a reply together with its error field and datetime text.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.util.Vector;

/**
 * Response wrapping one page of blogs with the shared error and datetime fields.
 */
public class MicroBlogList {

	private Error error;
	private String datetime;
	/**
	 * setDatas stores the given Vector without copying, and the getter hands back that same
	 * object, or null if none was set.
	 */
	private Vector<MicroBlog> datas;

	@Override
	public String toString() {
		return "MicroBlogList [error=" + error + ", datetime=" + datetime + ", datas=" + datas + "]";
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public Vector<MicroBlog> getDatas() {
		return datas;
	}

	public void setDatas(Vector<MicroBlog> datas) {
		this.datas = datas;
	}

}

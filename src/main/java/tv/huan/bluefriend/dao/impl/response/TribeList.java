/*
 * Wraps one page of tribe entries with paging details: num as an int, page and pagesize as text.
 */
package tv.huan.bluefriend.dao.impl.response;

import java.util.Vector;

/**
 * Response holding one page of tribe entries with the shared error and datetime fields.
 */
public class TribeList {

	private Error error;
	private String datetime;
	/**
	 * num is a primitive int, so it reads as 0 if setNum is never called.
	 */
	private int num;
	/**
	 * page and pagesize stay text, so a caller working out an offset must parse them; e.g. page
	 * "3" and pagesize "10" give items 20 to 29 if pages count from 1.
	 */
	private String page;
	private String pagesize;
	private Vector<TribeBean> datas;

	@Override
	public String toString() {
		return "TribeList [error=" + error + ", datetime=" + datetime + ", num=" + num + ", page=" + page + ", pagesize=" + pagesize + ", datas=" + datas + "]";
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

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPagesize() {
		return pagesize;
	}

	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}

	public Vector<TribeBean> getDatas() {
		return datas;
	}

	public void setDatas(Vector<TribeBean> datas) {
		this.datas = datas;
	}

}

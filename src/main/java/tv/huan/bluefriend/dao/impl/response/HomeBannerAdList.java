/*
 * Holds one banner-ad response: an error object, a timestamp, paging counters kept as strings and
 * a single HomeBannerAdBean payload. Plain getters and setters expose these fields, and toString
 * prints all of them for logging.
 */
package tv.huan.bluefriend.dao.impl.response;

public class HomeBannerAdList {
	private Error error;
	private String  datetime;
	/**
	 * The paging values total, num, page and pagesize are stored as text exactly as set; nothing
	 * here converts them to numbers, so callers must parse them.
	 */
	private String  total;
	private String  num;
	private String  page;
	private String pagesize;
	private HomeBannerAdBean data;
	
	
	@Override
	public String toString() {
		return "HomeBannerAdList [error=" + error + ", datetime=" + datetime + ", total=" + total + ", num=" + num + ", page=" + page + ", pagesize=" + pagesize + ", data=" + data + "]";
	}
	public HomeBannerAdBean getData() {
		return data;
	}
	public void setData(HomeBannerAdBean data) {
		this.data = data;
	}
	public Error getError() {
		return error;
	}
	public String getDatetime() {
		return datetime;
	}
	public String getTotal() {
		return total;
	}
	public String getNum() {
		return num;
	}
	public String getPage() {
		return page;
	}
	public String getPagesize() {
		return pagesize;
	}
	public void setError(Error error) {
		this.error = error;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}  
	
}

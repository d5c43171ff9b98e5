package tv.huan.bluefriend.dao.impl.response;

/**
 * Response to a prize exchange; datas carries the user's point balance after the request.
 */
public class PrizeExChangeBean {

	private Error error;
	/**
	 * Despite the plural name, datas holds one UserEntity, not a list.
	 */
	private UserEntity datas;

	@Override
	public String toString() {
		return "PrizeExChangeBean [error=" + error + ", datas=" + datas + "]";
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public UserEntity getDatas() {
		return datas;
	}

	public void setDatas(UserEntity datas) {
		this.datas = datas;
	}

}

/*
 * Maps only the data object, so any other fields of the reply, such as an error part, are ignored
 * by Gson and lost.
 */
package tv.huan.bluefriend.dao.impl.response;

/**
 * Response of the start-page advertisement request.
 */
public class AdvertiseList {

	private AdvertiseBean data;

	@Override
	public String toString() {
		return "AdvertiseList [data=" + data + "]";
	}

	public AdvertiseBean getData() {
		return data;
	}

	public void setData(AdvertiseBean data) {
		this.data = data;
	}

}

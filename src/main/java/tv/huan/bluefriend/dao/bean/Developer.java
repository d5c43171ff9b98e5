/*
 * Holds the API key and secret key as a plain pair that Gson writes into the request; toString
 * includes both values in its text.
 */
package tv.huan.bluefriend.dao.bean;

/**
 * Developer keys sent with every request.
 */
public class Developer {

	private String apikey;
	private String secretkey;

	@Override
	public String toString() {
		return "Developer [apikey=" + apikey + ", secretkey=" + secretkey + "]";
	}

	public String getApikey() {
		return apikey;
	}

	public void setApikey(String apikey) {
		this.apikey = apikey;
	}

	public String getSecretkey() {
		return secretkey;
	}

	public void setSecretkey(String secretkey) {
		this.secretkey = secretkey;
	}

}

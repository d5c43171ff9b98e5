/*
 * Holds the three values read from update.xml as plain strings. Comparing version with the
 * installed one and fetching url are left to the code that reads it.
 */
package tv.huan.bluefriend.dao.bean;

/**
 * Update description read from update.xml: version, description and download url.
 */
public class UpdateInfo {

	private String version;
	private String description;
	private String url;

	@Override
	public String toString() {
		return "UpdateInfo [version=" + version + ", description=" + description + ", url=" + url + "]";
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}

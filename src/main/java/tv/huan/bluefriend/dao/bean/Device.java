/*
 * Carries the device identity and screen size of a request, all as strings, so the caller turns
 * numbers into text before setting them. Each field name becomes its JSON key, and a field left
 * null is left out.
 */
package tv.huan.bluefriend.dao.bean;

/**
 * Device part of the request envelope; width and height travel as strings.
 */
public class Device {

	private String deviceId;
	private String mac;
	private String width;
	private String height;

	@Override
	public String toString() {
		return "Device [deviceId=" + deviceId + ", mac=" + mac + ", width=" + width + ", height=" + height + "]";
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

}

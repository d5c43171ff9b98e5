// Stand-in for the video SDK's recommended app bean (com.letv.android.sdk.bean.RecommenApp).
package com.letv.android.sdk.bean;

public class RecommenApp {

	private String name;
	private String desc;
	private String imgUrl;
	private String dwonUrl;

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setDwonUrl(String dwonUrl) {
		this.dwonUrl = dwonUrl;
	}
}

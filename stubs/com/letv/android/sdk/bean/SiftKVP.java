// Stand-in for the video SDK's filter entry (com.letv.android.sdk.bean.SiftKVP): a label and its id.
package com.letv.android.sdk.bean;

public class SiftKVP {

	private String key;
	private String id;

	public void setKey(String key) {
		this.key = key;
	}

	public void setId(String id) {
		this.id = id;
	}
}

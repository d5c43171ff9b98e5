// Stand-in for the video SDK's recommendation column bean (com.letv.android.sdk.bean.RecommendColumn).
package com.letv.android.sdk.bean;

public class RecommendColumn {

	private String name;
	private String id;

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}
}

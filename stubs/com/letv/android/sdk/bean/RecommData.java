// Stand-in for the video SDK's recommendation bean (com.letv.android.sdk.bean.RecommData).
package com.letv.android.sdk.bean;

import java.util.ArrayList;

public class RecommData {

	private ArrayList<RecommendColumn> columns = new ArrayList<RecommendColumn>();
	private ArrayList<RecommenApp> focusApps = new ArrayList<RecommenApp>();
	private ArrayList<RecommenApp> appList = new ArrayList<RecommenApp>();
	private int totalNum;

	public ArrayList<RecommendColumn> getColumns() {
		return columns;
	}

	public ArrayList<RecommenApp> getFocusApps() {
		return focusApps;
	}

	public ArrayList<RecommenApp> getAppList() {
		return appList;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}

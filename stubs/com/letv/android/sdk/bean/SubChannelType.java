// Stand-in for the video SDK's channel filters bean (com.letv.android.sdk.bean.SubChannelType).
package com.letv.android.sdk.bean;

import java.util.ArrayList;

public class SubChannelType {

	private ArrayList<SiftKVP> cateList;
	private ArrayList<SiftKVP> areaList;
	private ArrayList<SiftKVP> yearList;
	private ArrayList<SiftKVP> orderList;
	private ArrayList<SiftKVP> vedioTypeList;

	public void setCateList(ArrayList<SiftKVP> cateList) {
		this.cateList = cateList;
	}

	public void setAreaList(ArrayList<SiftKVP> areaList) {
		this.areaList = areaList;
	}

	public void setYearList(ArrayList<SiftKVP> yearList) {
		this.yearList = yearList;
	}

	public void setOrderList(ArrayList<SiftKVP> orderList) {
		this.orderList = orderList;
	}

	public void setVedioTypeList(ArrayList<SiftKVP> vedioTypeList) {
		this.vedioTypeList = vedioTypeList;
	}
}

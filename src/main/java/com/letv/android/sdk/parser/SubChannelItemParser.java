/*
 * Turns per-channel filter settings into the option lists of a SubChannelType. Each of the five
 * settings objects given to the constructor is indexed by the channel id as a string. parse first
 * pulls one array out of each object, then converts every non-empty array into a list of SiftKVP
 * name/id pairs. The category, area, year and video-type lists start with an extra 全部 entry whose
 * id is 0; the order list has no such entry and uses shortname instead of name. An array that is
 * absent or empty leaves the matching list unset on the result.
 */
package com.letv.android.sdk.parser;

import com.letv.android.sdk.bean.SiftKVP;
import com.letv.android.sdk.bean.SubChannelType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubChannelItemParser extends LetvMobileParser<SubChannelType> {

	/**
	 * Any of the settings objects may be null, and parse then skips that filter.
	 */
	private JSONObject cate;
	private JSONObject area;
	private JSONObject year;
	private JSONObject order; 
	private JSONObject videotype; 
	private String key;

	public SubChannelItemParser(JSONObject cate, JSONObject area,
			JSONObject year, JSONObject order, JSONObject videotype, int cid) {
		this.cate = cate;
		this.area = area;
		this.year = year;
		this.order = order;
		this.videotype = videotype;
		// Example: cid 66 gives the key "66". That key is used for the lookup in every settings
		// object and is also the value tested below to pick the order source.
		key = cid + "";
	}

	@Override
	public SubChannelType parse(JSONObject root) throws JSONException {
		SubChannelType result = new SubChannelType();
		JSONArray cateArray = null;
		JSONArray areaArray = null;
		JSONArray yearArray = null;
		JSONArray orderArray = null;
		JSONArray videoTypeArray = null;
		// Category and video type nest their array one level deeper than area and year: the key
		// maps to an object holding sub or type. Area and year map the key straight to the array.
		if (cate != null && has(cate,key)) {
			JSONObject settings = getJSONObject(cate, key);
			if (has(settings,"sub")) {
				cateArray = getJSONArray(settings, "sub");
			}
		}
		if (area != null && has(area,key)) {
			areaArray = getJSONArray(area, key);
		}
		if (year != null && has(year,key)) {
			yearArray = getJSONArray(year, key);
		}
		if (order != null && has(order,key)) {
			JSONObject settings = getJSONObject(order, key);
			if(key.equals("66") || key.equals("186") || key.equals("221") ||key.equals("86")  || key.equals("169")   || key.equals("307") || key.equals("298")  || key.equals("1001")){//这些频道的排序取自vrsvideo，其余取自album
				if (has(settings,"vrsvideo")) {
					orderArray = getJSONArray(settings, "vrsvideo");
				}
			}else{
				if (has(settings,"album")) {
					orderArray = getJSONArray(settings, "album");
				}
			}
		}
		if (videotype != null && has(videotype,key)) {
			JSONObject settings = getJSONObject(videotype, key);
			if (has(settings,"type")) {
				videoTypeArray = getJSONArray(settings, "type");
			}
		}

		if (cateArray != null && cateArray.length() > 0) {
			ArrayList<SiftKVP> cateKVP = new ArrayList<SiftKVP>();
			// The default entry is placed at index 0, so the parsed entries follow it; for
			// example, two categories give a list of three.
			SiftKVP defaultKVP = new SiftKVP();			
			defaultKVP.setKey("全部");
			defaultKVP.setId("0");
			cateKVP.add(0,defaultKVP);
			for (int i = 0; i < cateArray.length(); i++) {
				SiftKVP kvp = new SiftKVP();
				kvp.setKey(getString(getJSONObject(cateArray, i), "name"));
				kvp.setId(getString(getJSONObject(cateArray, i), "id"));
				cateKVP.add(kvp);
			}
			result.setCateList(cateKVP);
		}

		if (areaArray != null && areaArray.length() > 0) {
			ArrayList<SiftKVP> areaKVP = new ArrayList<SiftKVP>();
			SiftKVP defaultKVP = new SiftKVP();			
			defaultKVP.setKey("全部");
			defaultKVP.setId("0");
			areaKVP.add(0,defaultKVP);
			for (int i = 0; i < areaArray.length(); i++) {
				SiftKVP kvp = new SiftKVP();
				kvp.setKey(getString(getJSONObject(areaArray, i), "name"));
				kvp.setId(getString(getJSONObject(areaArray, i), "id"));
				areaKVP.add(kvp);
			}
			result.setAreaList(areaKVP);
		}

		if (yearArray != null && yearArray.length() > 0) {
			ArrayList<SiftKVP> yearKVP = new ArrayList<SiftKVP>();
			SiftKVP defaultKVP = new SiftKVP();			
			defaultKVP.setKey("全部");
			defaultKVP.setId("0");
			yearKVP.add(0,defaultKVP);
			for (int i = 0; i < yearArray.length(); i++) {
				SiftKVP kvp = new SiftKVP();
				kvp.setKey(getString(getJSONObject(yearArray, i), "name"));
				kvp.setId(getString(getJSONObject(yearArray, i), "id"));
				yearKVP.add(kvp);
			}
			result.setYearList(yearKVP);
		}

		// Unlike the other lists, order gets no 全部 entry, so its size equals the array length.
		if (orderArray != null && orderArray.length() > 0) {
			ArrayList<SiftKVP> orderKVP = new ArrayList<SiftKVP>();
			for (int i = 0; i < orderArray.length(); i++) {
				SiftKVP kvp = new SiftKVP();
				kvp.setKey(getString(getJSONObject(orderArray, i), "shortname"));
				kvp.setId(getString(getJSONObject(orderArray, i), "id"));
				orderKVP.add(kvp);
			}
			result.setOrderList(orderKVP);
		}
		
		if (videoTypeArray != null && videoTypeArray.length() > 0) {
			ArrayList<SiftKVP> vedioTypeKVP = new ArrayList<SiftKVP>();
			SiftKVP defaultKVP = new SiftKVP();			
			defaultKVP.setKey("全部");
			defaultKVP.setId("0");
			vedioTypeKVP.add(0,defaultKVP);
			for (int i = 0; i < videoTypeArray.length(); i++) {
				SiftKVP kvp = new SiftKVP();
				kvp.setKey(getString(getJSONObject(videoTypeArray, i), "name"));
				kvp.setId(getString(getJSONObject(videoTypeArray, i), "id"));
				vedioTypeKVP.add(kvp);
			}
			result.setVedioTypeList(vedioTypeKVP);
		}
		return result;
	}

}

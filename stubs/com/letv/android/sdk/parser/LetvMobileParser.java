// Stand-in for the video SDK's JSON parser base (com.letv.android.sdk.parser.LetvMobileParser): reads that give null (or "") where the key is missing.
package com.letv.android.sdk.parser;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LetvMobileParser<T> {

	public abstract T parse(JSONObject data) throws Exception;

	protected boolean has(JSONObject object, String key) {
		return object.has(key);
	}

	protected JSONObject getJSONObject(JSONObject object, String key) {
		return object.optJSONObject(key);
	}

	protected JSONObject getJSONObject(JSONArray array, int index) {
		return array.optJSONObject(index);
	}

	protected JSONArray getJSONArray(JSONObject object, String key) {
		return object.optJSONArray(key);
	}

	protected String getString(JSONObject object, String key) {
		return object.optString(key);
	}
}

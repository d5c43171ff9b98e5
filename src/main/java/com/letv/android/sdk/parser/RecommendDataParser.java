/*
 * Builds a RecommData from up to three optional top-level sections of one JSON object.
 * exchangechannel becomes the column list, exchangefocus becomes the focus-app list, and exchange
 * supplies the total count and the main app list. Each section, and each field inside an entry, is
 * read only when its key is present, so an absent key leaves the matching setter uncalled instead
 * of failing.
 */
package com.letv.android.sdk.parser;

import com.letv.android.sdk.bean.RecommData;
import com.letv.android.sdk.bean.RecommenApp;
import com.letv.android.sdk.bean.RecommendColumn;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendDataParser extends LetvMobileParser<RecommData> {

	@Override
	public RecommData parse(JSONObject data) throws Exception {
		RecommData result = new RecommData();

		// Lists keep the order of the JSON arrays. A present key whose value is not an array makes
		// getJSONArray throw, which aborts the whole parse.
		if (data.has("exchangechannel")) {
			JSONArray lps = data.getJSONArray("exchangechannel");
			for (int i = 0; i < lps.length(); i++) {
				RecommendColumn recommendColumn = new RecommendColumn();
				JSONObject bean = lps.getJSONObject(i);
				if (bean.has("name"))
					recommendColumn.setName(bean.getString("name"));
				if (bean.has("exchid"))
					recommendColumn.setId(bean.getString("exchid"));
				result.getColumns().add(recommendColumn);
			}
		}

		if (data.has("exchangefocus")) {
			JSONArray lps = data.getJSONArray("exchangefocus");
			for (int i = 0; i < lps.length(); i++) {
				RecommenApp app = new RecommenApp();
				JSONObject bean = lps.getJSONObject(i);
				if (bean.has("icon"))
					app.setImgUrl(bean.getString("icon"));
				if (bean.has("url"))
					app.setDwonUrl(bean.getString("url"));
				result.getFocusApps().add(app);
			}
		}
		if (data.has("exchange")) {
			JSONObject bean1 = (JSONObject) data.getJSONObject("exchange");
			// total is stored as given and is never compared with the number of entries parsed
			// below.
			if (bean1.has("total"))
				result.setTotalNum(bean1.getInt("total"));
			if (bean1.has("data")) {
				JSONArray arr = (JSONArray) bean1.getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					RecommenApp app = new RecommenApp();
					JSONObject bean = (JSONObject) arr.getJSONObject(i);
					if (bean.has("name"))
						app.setName(bean.getString("name"));
					if (bean.has("desc"))
						app.setDesc(bean.getString("desc"));
					if (bean.has("icon"))
						app.setImgUrl(bean.getString("icon"));
					if (bean.has("url"))
						app.setDwonUrl(bean.getString("url"));
					result.getAppList().add(app);
				}
				// When the app list has an odd count, one more entry is appended so the count
				// comes out even. The appended entry is the one at index 3 (or the last entry in a
				// shorter list), added a second time.
				if (result.getAppList() != null && result.getAppList().size() > 0) {
					// Example: five entries give size 5, which is odd, so min(3, 4) = 3 and the
					// fourth entry is appended again, making six. A single entry gives min(3, 0) =
					// 0, so that entry is duplicated.
					if (result.getAppList().size() % 2 != 0) {
						result.getAppList().add(result.getAppList().get(Math.min(3, result.getAppList().size() - 1)));
					}
				}
			}
		}
		return result;
	}

}

// Stand-in for the video SDK's album parser (com.letv.android.sdk.parser.AlbumParse); nothing reads an album's fields, so an album carries none.
package com.letv.android.sdk.parser;

import com.letv.android.sdk.bean.AlbumNew;

import org.json.JSONObject;

public class AlbumParse extends LetvMobileParser<AlbumNew> {

	public AlbumParse(int from) {
	}

	@Override
	public AlbumNew parse(JSONObject data) {
		return new AlbumNew();
	}
}

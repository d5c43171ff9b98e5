/*
 * Reads a top-list response into a Tops object. The nav array becomes SiftKVP pairs of cname and
 * cid. The block object supplies the list's own cid and cname plus its videos, each of which a
 * fresh AlbumParse turns into an AlbumList entry. A section the helpers return as null is skipped,
 * leaving those fields unset.
 */
package com.letv.android.sdk.parser;

import com.letv.android.sdk.bean.AlbumList;
import com.letv.android.sdk.bean.SiftKVP;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopsParser extends LetvMobileParser<Tops>{
	
	@Override
	public Tops parse(JSONObject root) throws JSONException {
		JSONArray navs=getJSONArray(root, "nav");
		JSONObject block=getJSONObject(root, "block");
		Tops tops=new Tops();
		ArrayList<SiftKVP> navKvps=new ArrayList<SiftKVP>();
		if (navs!=null) {
			for (int i = 0; i < navs.length(); i++) {
				JSONObject nav=getJSONObject(navs, i);
				SiftKVP siftKVP=new SiftKVP();
				siftKVP.setKey(getString(nav, "cname"));
				siftKVP.setId(getString(nav, "cid"));
				navKvps.add(siftKVP);
			}
			tops.setNavKvps(navKvps);
		}
		if (block!=null) {
			tops.setCid(getString(block, "cid"));
			tops.setCname(getString(block, "cname"));
			JSONArray videos=getJSONArray(block, "video");
			if (videos!=null) {
				AlbumList videolist=new AlbumList();
				for (int i = 0; i < videos.length(); i++) {
					videolist.add(new AlbumParse(263).parse(getJSONObject(videos, i)));
				}
				tops.setAlbums(videolist);
			}
		}
		return tops;
	}

}

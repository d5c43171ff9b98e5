// Stand-in for the video SDK's top-list bean (com.letv.android.sdk.parser.Tops).
package com.letv.android.sdk.parser;

import com.letv.android.sdk.bean.AlbumList;
import com.letv.android.sdk.bean.SiftKVP;

import java.util.ArrayList;

public class Tops {

	private ArrayList<SiftKVP> navKvps;
	private String cid;
	private String cname;
	private AlbumList albums;

	public void setNavKvps(ArrayList<SiftKVP> navKvps) {
		this.navKvps = navKvps;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setAlbums(AlbumList albums) {
		this.albums = albums;
	}
}

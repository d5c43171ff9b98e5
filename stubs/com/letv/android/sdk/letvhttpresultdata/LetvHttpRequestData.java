// Stand-in for the video SDK's request setup (com.letv.android.sdk.letvhttpresultdata.LetvHttpRequestData); the stand-in player needs none.
package com.letv.android.sdk.letvhttpresultdata;

import android.content.Context;

public class LetvHttpRequestData {

	public void initialize(Context context) {
	}
}

// Stand-in for the p2p service SDK's download front (com.letv.pp.url.Downloads); the app only creates it, nothing is downloaded ahead.
package com.letv.pp.url;

import com.letv.pp.service.LeService;

public class Downloads {

	public Downloads(LeService service, String appId, String key) {
	}
}

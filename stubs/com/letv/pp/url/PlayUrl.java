// Stand-in for the p2p service SDK's play address (com.letv.pp.url.PlayUrl): the local native service is not rebuilt, so the stream is played from its own URL.
package com.letv.pp.url;

import com.letv.pp.service.LeService;

public class PlayUrl {

	private final String url;

	/** option1 and option2 are empty at every call. */
	public PlayUrl(LeService service, String url, String option1, String option2) {
		this.url = url;
	}

	public String getPlay() {
		return url;
	}
}

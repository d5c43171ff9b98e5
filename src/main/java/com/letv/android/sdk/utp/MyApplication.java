/*
 * Starts a local LeService on port 16990 when the application process is created and wraps it in a
 * Downloads object. Both are kept in public static fields. A failed start is only printed, and the
 * Downloads object is still built.
 */
package com.letv.android.sdk.utp;

import android.app.Application;

import com.letv.pp.service.LeService;
import com.letv.pp.url.Downloads;

import java.io.IOException;

public class MyApplication extends Application {
    
    /**
     * Set in onCreate; stays null until then.
     */
    public static Downloads mUtpDl = null;
    public static LeService mUtp = null;
    
    @Override
    public void onCreate() {
        super.onCreate();
        mUtp = new LeService(false, false, false);
        mUtp.setUseGatewayUtpServer(true);
        try {
            // The port argument matches the http_port option in the option string, so both must
            // change together.
            mUtp.startService(this, 16990, "http_port=16990&cache.max_size=30M&downloader.pre_download_size=10M&pp.enable_upnp=on&m3u8_target_duration=3&app_id=1000" );
        } catch (IOException e) {
            e.printStackTrace();
        }
        mUtpDl = new Downloads(mUtp, "100id", "");
    }
}

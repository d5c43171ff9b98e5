/*
 * Resolves a cloud video to a playable address and opens the player. Every playVideo overload
 * first starts the shared LeService through init, then signs the request with LetvSign, sends a
 * GET request with Volley and shows a progress dialog. PlayURLListener receives the JSON reply or
 * the error and dismisses the dialog. On success it decodes the Base64 main_url values, asks the
 * local service for the real play address and passes that address and the collected metadata to
 * BasePlayActivity. State is shared through static fields: the service, the current dialog, the
 * last decoded playUrl, and the volume and brightness that are read when a response arrives.
 */
package com.letv.android.sdk.utp;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.letv.android.sdk.letvhttpresultdata.LetvHttpRequestData;
import com.letv.android.sdk.main.BDVideoPartner;
import com.letv.android.sdk.main._S;
import com.letv.android.sdk.play.BasePlayActivity;
import com.letv.android.sdk.play.utils.PreferencesManager;
import com.letv.component.player.utils.LogTag;
import com.letv.pp.service.LeService;
import com.letv.pp.url.Downloads;
import com.letv.pp.url.PlayUrl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PlayUtils {

    /**
     * The dialog most recently shown. Each showProgressDialog call replaces it, so a response
     * dismisses only the latest one.
     */
    static ProgressDialog mProgressBar;

    /**
     * Ends in "?" so the signed query can be concatenated directly.
     */
    private static String URL = "https://api.letvcloud.com/gpc.php?";

    /**
     * Separate from MyApplication.mUtp. It is non-null after the first init even if startService
     * failed.
     */
    public static LeService mUtp = null;
    public static Downloads mUtpDl = null;
    /**
     * 初始音量
     */
    private static int initSoundVolume = -1;
    /**
     * 初始亮度
     */
    private static float initBrightness = -1;

    /**
     * Creates the LeService on the first call and reuses it afterwards. It uses the same port
     * and options as MyApplication.
     */
    public static void init(Context context) {
        // Later calls return here, so the service is started at most once per process.
        if (mUtp != null) {
            return;
        }
        mUtp = new LeService(false, false, false);
        mUtp.setUseGatewayUtpServer(true);
        try {
            // A failure is only printed; mUtp stays set, so later calls do not retry.
            mUtp.startService(context, 16990, "http_port=16990&cache.max_size=30M&downloader.pre_download_size=10M&pp.enable_upnp=on&m3u8_target_duration=3&app_id=1000");
        } catch (IOException e) {
            e.printStackTrace();
        }
        mUtpDl = new Downloads(mUtp, "100id", "");
    }

    /**
     * ap is fixed at 1, a new dialog is created, and the full signed URL is logged.
     */
    public static void playVideo(Context context, String userKey, String userUnique, String videoUnique, String videoName, final BDVideoPartner.Callback cb, boolean isPlayHd, int seek, String payerName, String payCode) {
        init(context);
        LetvSign.init(userKey, userUnique, videoUnique, payerName, payCode);
        // signForParams adds the common params again with the same values. The query therefore
        // holds exactly the common keys plus sign.
        Map<String, String> params = LetvSign.commonParams();
        String paramter = LetvSign.signForParams(params);
        String url = URL.concat(paramter);
        LogTag.e("======================" + url);

        // Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(context);
        // Two separate listener instances with the same arguments handle success and error.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new PlayURLListener(context, videoName, 1, cb, isPlayHd, seek),
                new PlayURLListener(context, videoName, 1, cb, isPlayHd, seek));

        // Add the request to the RequestQueue.
        queue.add(jsonObjectRequest);
        // The dialog is shown after the request is queued.
        showProgressDialog(context, null);
    }

    /**
     * Uses the caller's dialog when it is non-null; ap is fixed at 1.
     */
    public static void playVideo(Context context, String userKey, String userUnique, String videoUnique, String videoName, ProgressDialog mProgressBar, final BDVideoPartner.Callback cb, boolean isPlayHd, int seek, String payerName, String payCode) {
        init(context);
        LetvSign.init(userKey, userUnique, videoUnique, payerName, payCode);
        Map<String, String> params = LetvSign.commonParams();
        String paramter = LetvSign.signForParams(params);
        String url = URL.concat(paramter);

        // Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new PlayURLListener(context, videoName, 1, cb, isPlayHd, seek),
                new PlayURLListener(context, videoName, 1, cb, isPlayHd, seek));
        // Add the request to the RequestQueue.
        queue.add(jsonObjectRequest);
        showProgressDialog(context, mProgressBar);
    }

    /**
     * Uses both the caller's ap and the caller's dialog.
     */
    public static void playVideo(Context context, String userKey, String userUnique, String videoUnique, String videoName, int ap, ProgressDialog mProgressBar, final BDVideoPartner.Callback cb,
                                 boolean isPlayHd, int seek, String payerName, String payCode) {
        init(context);
        LetvSign.init(userKey, userUnique, videoUnique, payerName, payCode);
        Map<String, String> params = LetvSign.commonParams();
        String paramter = LetvSign.signForParams(params);
        String url = URL.concat(paramter);

        // Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new PlayURLListener(context, videoName, ap, cb, isPlayHd, seek),
                new PlayURLListener(context, videoName, ap, cb, isPlayHd, seek));
        // Add the request to the RequestQueue.
        queue.add(jsonObjectRequest);
        showProgressDialog(context, mProgressBar);
    }


    /**
     * Whether created or passed in, the dialog is stored in the static field so the listener can
     * dismiss it later.
     */
    private static void showProgressDialog(Context context, ProgressDialog mProgressDialogg) {
        if (mProgressDialogg == null) {
            mProgressBar = new ProgressDialog(context);
            mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The message reads "loading play address".
            mProgressBar.setMessage("加载播放地址");
        } else {
            mProgressBar = mProgressDialogg;
        }
        mProgressBar.show();
    }

    private static void dismissProgressDialog() {
        // Does nothing when no dialog exists or it is already hidden.
        if (mProgressBar != null && mProgressBar.isShowing()) {
            mProgressBar.cancel();
            mProgressBar.dismiss();
        }
    }

    /**
     * Uses the caller's ap and a new dialog. The dialog is shown before the request is queued.
     */
    public static void playVideo(Context context, String userKey, String userUnique, String videoUnique, String videoName, int ap, final BDVideoPartner.Callback cb,
                                 boolean isPlayHd, int seek, String payerName, String payCode) {
        init(context);
        LetvSign.init(userKey, userUnique, videoUnique, payerName, payCode);
        Map<String, String> params = LetvSign.commonParams();
        String paramter = LetvSign.signForParams(params);
        String url = URL.concat(paramter);

        // Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new PlayURLListener(context, videoName, ap, cb, isPlayHd, seek),
                new PlayURLListener(context, videoName, ap, cb, isPlayHd, seek));
        showProgressDialog(context, null);
        // Add the request to the RequestQueue.
        queue.add(jsonObjectRequest);
    }

    /**
     * Holds one request's arguments. onResponse can overwrite videoName and isPlayHd.
     */
    private static class PlayURLListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        private Context context;
        private int ap;
        private String videoName;
        private BDVideoPartner.Callback cb;
        private boolean isPlayHd;
        private int seek;

        public PlayURLListener(Context context, String videoName, int ap, final BDVideoPartner.Callback cb, boolean isPlayHd, int seek) {
            this.context = context;
            this.ap = ap;
            this.videoName = videoName;
            this.cb = cb;
            this.isPlayHd = isPlayHd;
            this.seek = seek;
        }

        @Override
        public void onResponse(JSONObject response) {
            dismissProgressDialog();
            // A missing code gives -1, which is handled as a failure through the server's
            // "message".
            int code = response.optInt("code", -1);
            if (code == 0) {
                JSONObject videodata = response.optJSONObject("data");

                if (videodata == null) {
                    showErrorMessage(context, "data为空");
                    return;
                }
                JSONObject videoList = videodata.optJSONObject("video_list");

                if (videoList == null) {
                    showErrorMessage(context, "video_list为空");
                    return;
                }

                JSONObject video_1 = videoList.optJSONObject("video_1");
                JSONObject video_2 = videoList.optJSONObject("video_2");
                // At least one of video_1 or video_2 must be an object. video_1 is preferred
                // later.
                if (video_1 == null && video_2 == null) {
                    showErrorMessage(context, "video_1和video_2为空");
                    return;
                }
                HashMap<String, String> mParams = new HashMap<String, String>();

                // Every entry in video_list that is a JSON object has its Base64 main_url decoded
                // and stored in mParams under its own key, such as "video_1". A missing main_url
                // gives "" and is stored as an empty string. Entries that are not objects are
                // skipped.
                Iterator<String> iter = videoList.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    JSONObject object = videoList.optJSONObject(key);
                    if (object != null) {
                        String main_url = object.optString("main_url");
                        object.optString("definition");
                        byte[] decode = Base64.decode(main_url, Base64.DEFAULT);
                        try {
                            String playUrl = new String(decode, "UTF-8");
                            LogTag.e("playUrl:" + playUrl);
                            mParams.put(key, playUrl);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // optString returns "" for an absent key, so an empty value falls back to the same
                // key inside video_list.
                String user_id = videodata.optString("user_id");
                String video_id = videodata.optString("video_id");
                if (TextUtils.isEmpty(user_id)) {
                    user_id = videoList.optString("user_id");
                }

                if (TextUtils.isEmpty(video_id)) {
                    video_id = videoList.optString("video_id");
                }

                // A caller-supplied name wins; the server name is used only when the caller's name
                // is empty.
                if (TextUtils.isEmpty(videoName)) {
                    videoName = videodata.optString("video_name");
                }

                // User id "123" gives the channel "bcloud_123".
                mParams.put("ch", "bcloud_" + user_id);
                mParams.put("ap", ap + "");
                mParams.put("videoName", videoName);
                mParams.put("vid", video_id);
                mParams.put("uuid", getUUID());
                // Decodes the preferred stream a second time, into the static playUrl.
                String main_url = (video_1 != null ? video_1 : video_2).optString("main_url");
                if (TextUtils.isEmpty(main_url)) {
                    showErrorMessage(context, "main_url为空");
                    return;
                }
                byte[] decode = Base64.decode(main_url, Base64.DEFAULT);
                try {
                    playUrl = new String(decode, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    showErrorMessage(context, "playUrl错误");
                }
                // HD is kept only when video_1, video_2 and playUrl all decoded to non-empty
                // strings. Otherwise the standard level is used.
                if (mParams == null || TextUtils.isEmpty(mParams.get("video_2")) || TextUtils.isEmpty(mParams.get("video_1")) || TextUtils.isEmpty(playUrl)) {
                    isPlayHd = false;
                }
                LetvHttpRequestData mLetvHttpRequestData = new LetvHttpRequestData();
                mLetvHttpRequestData.initialize(context);
                _S.getInstance().registerCallBack(cb);
                // playUrl is the static field, so the appended form stays there until the next
                // response reassigns it at the decode step.
                playUrl += "&format=2&expect=3";
                LogTag.e("request utp:" + playUrl);
                PlayUrl u = new PlayUrl(mUtp, playUrl, "", "");
                // realurl is the address the player is launched with, not the decoded cloud URL.
                String realurl = u.getPlay();

                LogTag.e("utp response realurl :" + realurl);
                // Stores level 1 for HD and 0 otherwise, before launch.
                PreferencesManager.getInstance().setPlayLevel(isPlayHd ? 1 : 0);
                // The cloud params, volume and brightness are handed over as static data before
                // launch. They must be in place before launch is called.
                BasePlayActivity.setCloudData(mParams);
                BasePlayActivity.setSoundVolume(initSoundVolume);
                BasePlayActivity.setBrightness(initBrightness);
                BasePlayActivity.launch(context, realurl, 1, seek);
            } else {
                // A non-zero code shows the server's message.
                showErrorMessage(context, response.optString("message"));
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissProgressDialog();
            // The Volley error text is shown after the same prefix used for every failure.
            showErrorMessage(context, error.toString());
        }
    }

    private static void showErrorMessage(Context context, String errorMessage) {
        // The prefix reads "playback failed:".
        Toast.makeText(context, "播放失败:" + errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared by all requests; written only in onResponse.
     */
    static String playUrl = "";

    public static String getUUID() {
        UUID uuid = UUID.randomUUID();
        String uuidString = uuid.toString();
        // Removes the four hyphens of the 36-character canonical form. For example,
        // "aaaaaaaa-bbbb-cccc-dddd-eeeeeeeeeeee" becomes "aaaaaaaabbbbccccddddeeeeeeeeeeee", which
        // is 32 characters.
        String temp = uuidString.substring(0, 8) + uuidString.substring(9, 13) + uuidString.substring(14, 18) + uuidString.substring(19, 23) + uuidString.substring(24);
        return temp;
    }

    /**
     * 初始化音量
     */
    public static void initSoundVolume(int value) {
        // Read only when a later response opens the player; it stays -1 if never set.
        initSoundVolume = value;
    }

    /**
     * 初始化亮度
     */
    public static void initBrightness(float value) {
        // Read only when a later response opens the player; it stays -1 if never set.
        initBrightness = value;
    }
}

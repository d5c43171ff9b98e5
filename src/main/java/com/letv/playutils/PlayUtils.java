/*
 * Fetches playback info for a cloud-hosted video and opens the player with it. Each playVideo
 * overload signs the user and video identifiers through LetvSign, sends a Volley GET to the fixed
 * endpoint and shows a progress dialog. A PlayURLListener serves as both the success and the error
 * callback. On success it dismisses the shared dialog, Base64-decodes each main_url in video_list
 * into a parameter map, and passes that map and the decoded URL of video_1 (or of video_2) to
 * BasePlayActivity. Any missing part of the JSON, a non-zero code or a network error ends in a
 * toast instead of playback.
 */
package com.letv.playutils;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.letv.android.sdk.letvhttpresultdata.LetvHttpRequestData;
import com.letv.android.sdk.main._S;
import com.letv.android.sdk.play.BasePlayActivity;
import com.letv.android.sdk.utp.LetvSign;
import com.letv.datastatistics.DataStatistics;
import com.letv.http.LetvHttpConstant;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

public class PlayUtils {

    /**
     * The base URL ends in "?", so the signed parameter string from LetvSign is appended with
     * concat and needs no separator.
     */
    private static String URL = "http://api.letvcloud.com/gpc.php?";
    /**
     * Shared by every request: onResponse stores the decoded URL it launches here, and the value
     * stays until the next response overwrites it.
     */
    static String playUrl = "";

    /**
     * Plays with ap fixed at 1 and a default spinner dialog built by showProgressDialog.
     */
    public static void playVideo(Context context, String userKey, String userUnique, String videoUnique, String videoName) {
        //第一步:初始化参数,环境参数
        LetvSign.init(userKey, userUnique, videoUnique);
        //第二步:配置api 所需数据
        String paramter = LetvSign.signForParams(LetvSign.commonParams());
        //第三步:访问url
        String url = URL.concat(paramter);
        // Volley.newRequestQueue builds and starts a new queue on every call, so concurrent plays
        // do not share a queue.
        RequestQueue queue = Volley.newRequestQueue(context);
        // Two separate PlayURLListener instances are built, one passed as the success listener and
        // one as the error listener; both carry the same context, name and ap.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new PlayURLListener(context, videoName, 1), new PlayURLListener(context, videoName, 1));
        queue.add(jsonObjectRequest);
        showProgressDialog(context, null);
    }

    /**
     * Same flow as the three-argument-shorter overload, but it shows the caller's dialog instead
     * of creating one.
     */
    public static void playVideo(Context context, String userKey, String userUnique, String videoUnique, String videoName, ProgressDialog mProgressBar) {
        //第一步:初始化参数,环境参数
        LetvSign.init(userKey, userUnique, videoUnique);
        //第二步:配置api 所需数据
        String paramter = LetvSign.signForParams(LetvSign.commonParams());
        //第三步:访问url
        String url = URL.concat(paramter);
        RequestQueue queue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new PlayURLListener(context, videoName, 1),
                new PlayURLListener(context, videoName, 1));
        queue.add(jsonObjectRequest);
        showProgressDialog(context, mProgressBar);
    }

    /**
     * The caller chooses both the ap value passed on to the player and the dialog to show.
     */
    public static void playVideo(Context context, String userKey, String userUnique, String videoUnique, String videoName,
                                 int ap, ProgressDialog mProgressBar) {
        //第一步:初始化参数,环境参数
        LetvSign.init(userKey, userUnique, videoUnique);
        //第二步:配置api 所需数据
        String paramter = LetvSign.signForParams(LetvSign.commonParams());
        //第三步:访问url
        String url = URL.concat(paramter);
        RequestQueue queue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new PlayURLListener(context, videoName, ap),
                new PlayURLListener(context, videoName, ap));
        queue.add(jsonObjectRequest);
        showProgressDialog(context, mProgressBar);

    }


    /**
     * Holds the dialog of the most recent playVideo call; whichever request answers first
     * dismisses this dialog, not necessarily the one its own call showed.
     */
    static ProgressDialog mProgressBar;

  /**
   * With a null argument it builds a spinner dialog with a loading message; otherwise it adopts
   * the caller's dialog. Either way the result replaces mProgressBar and is shown at once.
   */
  private static void showProgressDialog(Context context, ProgressDialog mProgressDialog) {
        if (mProgressDialog == null) {
            mProgressBar = new ProgressDialog(context);
            mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressBar.setMessage("加载播放地址");
        } else {
            mProgressBar = mProgressDialog;
        }
        mProgressBar.show();
    }


    /**
     * Does nothing when no dialog has been created yet or when the current one is already hidden.
     */
    private static void dismissProgressDialog() {
        if (mProgressBar != null && mProgressBar.isShowing()) {
            mProgressBar.cancel();
            mProgressBar.dismiss();
        }
    }

    /**
     * @param context       activity
     * @param userKey       用户 key
     * @param userUnique    用户唯一标识
     * @param videoUnique   视频唯一标识
     * @param videoName     点播名称，为空时使用接口返回的名称
     * @param ap            播放器参数，作为 ap 传给播放页
     */
    public static void playVideo(Context context, String userKey, String userUnique, String videoUnique, String videoName, int ap) {
        //第一步:初始化参数,环境参数
        LetvSign.init(userKey, userUnique, videoUnique);
        //第二步:配置api 所需数据
        String paramter = LetvSign.signForParams(LetvSign.commonParams());
        //第三步:访问url
        String url = URL.concat(paramter);
        // Same signing and request as the other overloads, with the caller's ap and a default
        // dialog.
        RequestQueue queue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new PlayURLListener(context, videoName, ap), new PlayURLListener(context, videoName, ap));
        // Unlike the other overloads, this one shows the dialog before the request is queued.
        showProgressDialog(context, null);
        queue.add(jsonObjectRequest);
    }


    /**
     * 播放请求错误返回
     * @param context
     * @param msg
     */
    private static void showErrorMessage(Context context, String msg) {
        // msg is either the server's message field or the VolleyError text, shown after a fixed
        // failure prefix.
        Toast.makeText(context, "播放失败:" + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @return 由随机 UUID 各段拼接成的紧凑标识
     */
    public static String getUUID() {
        UUID uuid = UUID.randomUUID();
        String str = uuid.toString();
        // A UUID string is 36 characters in groups of 8-4-4-4-12. This takes the first 7
        // characters of the first group and every later group without dashes, giving 7+4+4+4+12 =
        // 31 characters.
        String temp
                = str.substring(0, 7)
                + str.substring(9, 13)
                + str.substring(14, 18)
                + str.substring(19, 23)
                + str.substring(24);
        return temp;
    }


    /**
     * 请求监听
     */
    private static class PlayURLListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        /**
         * The context is used for toasts and for launching the player; videoName may be replaced
         * by the server's name in onResponse.
         */
        private Context context;
        private int ap;
        private String videoName;


        public PlayURLListener(Context context, String videoName, int ap) {
            this.context = context;
            this.ap = ap;
            this.videoName = videoName;
        }

        @Override
        public void onResponse(JSONObject arg0) {
            dismissProgressDialog();
            // A missing code reads as -1, so it takes the else branch and toasts the server
            // message, which is "" when that field is absent too.
            int code = arg0.optInt("code", -1);
            if (code == 0) {
                JSONObject videodata = arg0.optJSONObject("data");
                if (videodata == null) {
                    showErrorMessage(context, "data为空");
                    return;
                }
                JSONObject videoList = videodata.optJSONObject("video_list");
                if (videoList == null) {
                    showErrorMessage(context, "video_list为空");
                    return;
                }
                JSONObject video1 = videoList.optJSONObject("video_1");
                JSONObject video2 = videoList.optJSONObject("video_2");
                // Either entry is enough to continue; playback is abandoned only when both are
                // missing.
                if (video1 == null && video2 == null) {
                    showErrorMessage(context, "video_1和video_2为空");
                    return;
                }
                // Maps each key of video_list whose value is a JSON object to its decoded URL,
                // then gains the fixed keys added below.
                HashMap<String, String> mParams = new HashMap<String, String>();
                // Every key is visited, but values that are not JSON objects, such as user_id,
                // give null from optJSONObject and are skipped.
                Iterator<String> it = videoList.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject video = videoList.optJSONObject(key);
                    if (video != null) {
                        String videoUrl = video.optString("main_url");
                        video.optString("definition");
                        byte[] bytes = Base64.decode(videoUrl, Base64.DEFAULT);
                        try {
                            // This local playUrl hides the static field; the decoded URL goes only
                            // into the map.
                            String playUrl = new String(bytes, "UTF-8");
                            mParams.put(key, playUrl);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // user_id, video_id and video_name are read from video_list, not from data;
                // optString yields "" for any absent one.
                String userID = videoList.optString("user_id");
                String videoID = videoList.optString("video_id");
                if (TextUtils.isEmpty(videoName))
                    videoName = videoList.optString("video_name");
                // For example, user_id "123" gives ch = "bcloud_123".
                mParams.put("ch", "bcloud_" + userID);
                mParams.put("ap", ap + "");
                mParams.put("videoName", videoName);
                mParams.put("vid", videoID);
                // A fresh 31-character id is generated for every successful response.
                mParams.put("uuid", getUUID());
                // The launched stream is video_1's main_url, or video_2's when video_1 is absent;
                // an empty value stops here with an error toast.
                String videoUrl = (video1 != null ? video1 : video2).optString("main_url");
                if (TextUtils.isEmpty(videoUrl)) {
                    showErrorMessage(context, "main_url为空");
                    return;
                }
                byte[] bytes = Base64.decode(videoUrl, Base64.DEFAULT);
                try {
                    // Sets the static field, which is the URL passed to launch below.
                    playUrl = new String(bytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // UTF-8 is a charset every Java platform must support, so this branch is not
                    // expected to run.
                    showErrorMessage(context, "playUrl错误");
                }
                _S.getInstance().setVType();
                LetvHttpConstant.setDebug(true);
                DataStatistics.getInstance().setDebug(true);
                LetvHttpRequestData mLetvHttpRequestData = new LetvHttpRequestData();
                mLetvHttpRequestData.initialize(context);
                // The parameter map is handed over before launch, which itself receives only the
                // decoded URL and a fixed 1.
                BasePlayActivity.setCloudData(mParams);
                BasePlayActivity.launch(context, playUrl, 1);
            } else {
                // Any non-zero code shows the server's message field.
                showErrorMessage(context, arg0.optString("message"));
            }
        }

        @Override
        public void onErrorResponse(VolleyError arg0) {
            // Network or parse failure: the dialog is dismissed and the error text is shown in the
            // toast.
            Log.e("========onErrorResponse==========", "==onErrorResponse==" + arg0.toString());
            dismissProgressDialog();
            showErrorMessage(context, arg0.toString());
        }

    }

}

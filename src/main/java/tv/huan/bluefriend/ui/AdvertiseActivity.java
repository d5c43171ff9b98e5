/*
 * Shows a splash advertisement before moving on to login or the guide. On each resume it fetches
 * the advert in the background and loads its image into the ImageView. Meanwhile a one-shot
 * five-second timer posts message 0 to the handler, which opens LoginActivity, or GuideActivity
 * when the stored user token equals "login", and then finishes this screen. When launched with a
 * "type" extra it first plays the "video" extra. onDestroy cancels any pending jump and clears the
 * image loader caches.
 */
package tv.huan.bluefriend.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.AdvertiseDao;
import tv.huan.bluefriend.dao.base.impl.AdvertiseImpl;
import tv.huan.bluefriend.dao.impl.response.AdvertiseBean;
import tv.huan.bluefriend.dao.impl.response.AdvertiseList;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.wxapi.LoginActivity;
import tv.huan.player.letv.HuanPlayUtils;

/**
 * 广告展示界面；
 */
public class AdvertiseActivity extends Activity {

    public static final String TAG = AdvertiseActivity.class.getSimpleName();

    private ImageView pic_iView = null;
    /**
     * 跳转到首页的Timer
     */
    private Timer jumpToHomeTimer = null;

    private Context context;
    private String video;
    private String type;

    /**
     * Replaced by a fresh task on every onResume, because an AsyncTask instance can be executed
     * only once.
     */
    private getAdvertiseList advertiseList = null;

    // 跳转到首页的计时任务
    TimerTask task = new TimerTask() {

        // Runs on the timer's own thread, so it only posts message 0 and leaves starting the next
        // activity to myHandler.
        @Override
        public void run() {
            myHandler.obtainMessage(0, 0, 0).sendToTarget();
        }
    };

    /**
     * Created without a Looper during construction, so it is bound to the main thread and handles
     * the timer's message there; any what other than 0 is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0:
                
                Intent intent = new Intent(AdvertiseActivity.this, LoginActivity.class);
                String userToken = BFApplication.getUserToken();
                // Only a token exactly equal to "login" routes to GuideActivity; a null or any
                // other token keeps the LoginActivity intent.
                if(userToken!=null&&"login".equals(userToken)){
                	intent= new Intent(AdvertiseActivity.this, GuideActivity.class);
                }
                startActivity(intent);
                finish();
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.advertise_main);
        context = this;
        Intent i = getIntent();
        video = i.getStringExtra("video");
        type = i.getStringExtra("type");
        // Playback depends only on whether a "type" extra is present, not on its value.
        if (type != null) {
            HuanPlayUtils.playVideo(context, video, "");
        }
        pic_iView = (ImageView) findViewById(R.id.advertise_main_img);

        MobclickAgent.updateOnlineConfig(this);
        //初始化share sdk
        ShareSDK.initSDK(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        advertiseList = new getAdvertiseList();
        advertiseList.execute();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // 定时任务开启
        if (jumpToHomeTimer == null) {
            // The null check means each timer schedules the single task only once; Timer(true)
            // runs on a daemon thread, which does not keep the process alive.
            jumpToHomeTimer = new Timer(true);
            // Fires once after 5 seconds; stopTimer() in onDestroy cancels it if still pending.
            jumpToHomeTimer.schedule(task, 5 * 1000);
        }
    }

    /**
     * Cancels the timer so that a jump still pending does not fire after the activity is gone,
     * then drops the reference.
     */
    public void stopTimer() {
        if (jumpToHomeTimer != null) {
            jumpToHomeTimer.cancel();
            jumpToHomeTimer = null;
        }
    }

    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    int backNum = 0;
    /**
     * Time of the last recorded Back press in milliseconds; 0 means none yet, so the first press
     * always counts as a first press.
     */
    long lasttime = 0;
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.e(TAG, "onKeyDown() enter...");

		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    
			// The division truncates to whole seconds, so the gap must reach 4 s to count as a new
			// first press: after a press at 6500 ms, a press at 10000 ms gives 3 and finishes,
			// while a press at 10500 ms gives 4 and is only recorded.
			if ((System.currentTimeMillis() - lasttime) / 1000 > 3) {// 首次按返回键只记录时间，3秒内再按则退出
				lasttime = System.currentTimeMillis();
				return true;
			}
			// After finish() the key event still falls through to the superclass handler.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
    public void onDestroy() {
        stopTimer();
        /* 清除ImageLoader生成的资源 */
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        /* 请求垃圾回收 */
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    class getAdvertiseList extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected AdvertiseList doInBackground(Object... params) {
            AdvertiseDao advertiseDao = new AdvertiseImpl(
                BFApplication.getContext());
            AdvertiseList advertiseList = null;
            try {
                advertiseList = advertiseDao.getAdvertiseList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return advertiseList;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Each level (list, data bean, image URL) may be null, and any null leaves the
            // ImageView as it is.
            if (result != null) {
                AdvertiseBean advertiseBean = ((AdvertiseList) result).getData();
                if (advertiseBean != null) {
                    String advUrl = advertiseBean.getImage();
                    if (advUrl != null) {
                        /*Picasso使用方法 load传入url展示图片*/
                        /*context为上下文**/
                        Picasso.with(context).load(advUrl).into(pic_iView);
                    }
                }
            }
        }
    }
}

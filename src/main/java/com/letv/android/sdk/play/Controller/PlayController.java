/*
 * Abstract base for a video player controller that turns gestures and volume keys into changes of
 * the music-stream volume and the window brightness, and shows their overlay bars. Subclasses
 * supply the layout, argument reading and the reactions to direction, network, battery, time and
 * payment or login results. create() must run first: it finds the overlay views in the activity's
 * gesture layout, seeds them with the current volume and brightness, and registers this object as
 * the gesture callback. The audio manager, the overlay views and the lock flag are shared by the
 * key handler, the gesture callbacks and the regulate methods, and onDestroy() drops the view and
 * activity references.
 */
package com.letv.android.sdk.play.Controller;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.android.sdk.data.R;
import com.letv.android.sdk.play.BasePlayActivity;
import com.letv.android.sdk.play.bean.ShackVideoInfo;
import com.letv.android.sdk.play.utils.LetvPlayGestureLayout;
import com.letv.android.sdk.play.utils.UIs;
import com.letv.android.sdk.utils.LetvUtil;
import com.letv.component.player.utils.LogTag;

/***
 * 播放器的控制器基类,各种播放情况的视图由子类实现
 */
public abstract class PlayController implements BasePlayActivity.OnRelevantStateChangeListener, LetvPlayGestureLayout.LetvPlayGestureCallBack {
    /**
     * PLAY_DEFAULT is the initial launch mode and shares the value 0 with PLAY_LEVEL_NORMAL, so a
     * bare 0 alone does not tell which group it belongs to.
     */
    public final static int PLAY_DEFAULT = 0;

    public final static int PLAY_LEVEL_NORMAL = 0;

    public final static int PLAY_LEVEL_HIGH = 1;

    public final static int PLAY_LEVEL_ORGINAL = 2;

    public final static int PLAY_LEVEL_SUPER_HIGH = 3;

    public final static int PLAY_ALBUM = 1;

    public final static int PLAY_VIDEO = 2;

    public final static int PLAY_DOWNLOAD = 3;

    public final static int PLAY_LIVE = 4;

    public int mPlayLevel;

    // activity的启动模式
    private int launchMode = PLAY_DEFAULT;

    protected abstract void initLayout();

    /** 阅读所有参数或Intent值 */
    protected abstract void readArguments();

    private BasePlayActivity activity;

    /**
     * Flipped on each long press through LockRegulate(); subclasses can read it to ignore input
     * while locked.
     */
    protected boolean isLock;

    private View brightnessLayout;

    private View volumeLayout;

    private ProgressBar brightnessSeekbar;

    private ProgressBar volumeSeekbar;

    private View lockBar;

    private View progressLayout;

    private TextView progressTextView;

    private TextView totalTextView;

    private final AudioManager audioManager;

    /**
     * An audio mode of MODE_INVALID is replaced with MODE_NORMAL once, at construction, before any
     * volume call is made.
     */
    public PlayController(BasePlayActivity activity) {
        this.activity = activity;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.getMode() == AudioManager.MODE_INVALID) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }



    /**
     * Order matters: the gesture views must be found before the subclass builds its layout, and
     * arguments are read before initLayout() so the layout can use them; the subclass then gets
     * the starting music volume through curVolume().
     */
    public void create() {
        findGestrueView();
        readArguments();
        initLayout();
        int currentValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        curVolume(maxValue, currentValue);
    }

    private void findGestrueView() {
        brightnessLayout = activity.getPlayGestrue().findViewById(R.id.brightness_layout);
        volumeLayout = activity.getPlayGestrue().findViewById(R.id.volume_layout);
        brightnessSeekbar = (ProgressBar) activity.getPlayGestrue().findViewById(R.id.brightness_verseekbar);
        volumeSeekbar = (ProgressBar) activity.getPlayGestrue().findViewById(R.id.volume_verseekbar);
        lockBar = activity.getPlayGestrue().findViewById(R.id.lock);
        progressLayout = activity.getPlayGestrue().findViewById(R.id.progress_layout);
        progressTextView = (TextView) activity.getPlayGestrue().findViewById(R.id.progress);
        totalTextView = (TextView) activity.getPlayGestrue().findViewById(R.id.total);

        brightnessLayout.setVisibility(View.GONE);
        volumeLayout.setVisibility(View.GONE);
        lockBar.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);

        // The brightness bar is seeded with the window brightness from before the forced 0.8
        // below, while the gesture layout is seeded after it, so with 0.8 it gets 204 / 255 = 0.8.
        initVolume(getMaxSoundVolume(), getCurSoundVolume());
        initBrightness(getMaxBrightness(), getCurBrightness());
        setBrightness(0.8F);

        activity.getPlayGestrue().initializeData(getCurSoundVolume() / (float) getMaxSoundVolume(), getCurBrightness() / (float) getMaxBrightness());
        activity.getPlayGestrue().setLetvPlayGestureCallBack(this);
    }



    public void setLaunchMode(int launchMode) {
        this.launchMode = launchMode;
    }

    public int getLaunchMode() {
        return launchMode;
    }

    public BasePlayActivity getActivity() {
        return activity;
    }

    public abstract void changeDirection(boolean isLandscape);

    public abstract void format();

    public abstract ShackVideoInfo getShackVideoInfo();

    /**
     * 网络变化
     */
    public abstract void onNetChange();

    /**
     * 电池变化
     */
    public abstract void onBatteryChange(int level, int status);

    /**
     * 时间变化
     */
    public abstract void onTimeChange();


    /**
     * Each volume key moves the music stream by one step and returns true, so the caller can treat
     * it as handled; other keys return false. A step below 0 or above the maximum is not applied
     * by setSoundVolume(), but curVolume() still gets the stepped value.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int currentValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
            int maxValue = setSoundVolume(currentValue);
            curVolume(maxValue, currentValue);
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int currentValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
            int maxValue = setSoundVolume(currentValue);
            curVolume(maxValue, currentValue);
            ret = true;
        }
        return ret;
    }

    public abstract void curVolume(int maxValue, int curVolume);

    public int getMaxSoundVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getCurSoundVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Brightness uses a fixed 0 to 255 scale; getCurBrightness() maps the window's 0 to 1 float
     * onto it, so 0.5 gives 127.
     */
    public int getMaxBrightness(){
        return 255;
    }

    public int getCurBrightness(){
        WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        return (int) (wl.screenBrightness * 255.0F);
    }

    public void initVolume(int max, int curPos) {
        if (volumeSeekbar != null) {
            volumeSeekbar.setMax(max);
            volumeSeekbar.setProgress(curPos);
        }
    }

    public void initBrightness(int max, int curPos) {
        if (brightnessSeekbar != null) {
            brightnessSeekbar.setMax(max);
            brightnessSeekbar.setProgress(curPos);
        }
    }

    /**
     * 重置音量，控制音量
     * @param value 预设的音量值
     */
    public int setSoundVolume(int value) {
        // The maximum is returned whether or not the value was applied, so callers can scale their
        // display against it.
        int maxValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogTag.e("maxValue:" + maxValue);
        LogTag.e("value:" + value);
        // Values outside 0 to max are ignored. Flag 0 changes the volume without the system volume
        // panel, and volumeRegulate(false, ...) hides this class's own volume overlay while
        // updating its bar.
        if (value >= 0 && value <= maxValue) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
            volumeRegulate(false, value);
        }
        return maxValue;
    }


    /**
     * 重置亮度
     *
     * @param value 预设的亮度值
     */
    public void setBrightness(float value) {
        WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        // Values below 0.01 are raised to 0.01, so a drag to the bottom dims the screen without
        // reaching zero; there is no upper clamp here.
        if (value < 0.01F) {
            wl.screenBrightness = 0.01F;
        } else {
            wl.screenBrightness = value;
        }
        activity.getWindow().setAttributes(wl);
    }

    /**
     * The visibility is only changed when it differs from the wanted state, and the bar progress
     * is updated either way.
     */
    public void brightnessRegulate(boolean isShow, int curPos) {
        if (isShow) {
            if (brightnessLayout.getVisibility() != View.VISIBLE) {
                brightnessLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (brightnessLayout.getVisibility() == View.VISIBLE) {
                brightnessLayout.setVisibility(View.GONE);
            }
        }
        if (brightnessSeekbar != null) {
            brightnessSeekbar.setProgress(curPos);
        }
    }

    public void volumeRegulate(boolean isShow, int curPos) {
        if (isShow) {
            if (volumeLayout.getVisibility() != View.VISIBLE) {
                volumeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (volumeLayout.getVisibility() == View.VISIBLE) {
                volumeLayout.setVisibility(View.GONE);
            }
        }
        if (volumeSeekbar != null) {
            volumeSeekbar.setProgress(curPos);
        }
    }

    /**
     * Shows the progress overlay and writes both times through LetvUtil.stringForTime(); the
     * overlay stays visible until onTouchEventUp() hides it.
     */
    public void progressRegulate(int curPos, int total) {
        if (progressLayout != null) {
            if (progressLayout.getVisibility() != View.VISIBLE) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }
        if (progressTextView != null) {
            progressTextView.setText(LetvUtil.stringForTime(curPos));
        }
        if (totalTextView != null) {
            totalTextView.setText(LetvUtil.stringForTime(total));
        }
    }

    /**
     * Each call inverts the lock, shows the lock bar only while locked and shows a toast that
     * matches the new state.
     */
    public void LockRegulate() {
        isLock = !isLock;
        lockBar.setVisibility(isLock ? View.VISIBLE : View.GONE);
        if (isLock) {
            UIs.showToast("屏幕已锁定，长按解锁");
        } else {
            UIs.showToast("屏幕已解定，长按加锁");
        }
    }

    @Override
    public void onSingleTapUp() {
        if (isLock) {
        }
    }

    @Override
    public void onDoubleTap() {
        if (isLock) {
        }
    }

    @Override
    public void onDoubleFingersDown() {

    }

    @Override
    public void onDoubleFingersUp() {

    }

    @Override
    public void onRightScroll(float alpha) {
        // The drag fraction is scaled to the stream maximum; with max 15 and alpha 0.05 the
        // product 0.75 truncates to 0, so it is raised to 1 and any upward drag stays audible,
        // while alpha 0 still gives silence.
        int max = getMaxSoundVolume();
        int newVlaue = (int) (max * alpha);
        if (alpha > 0 && newVlaue == 0) {
            newVlaue = 1;
        }
        setSoundVolume(newVlaue);
        // setSoundVolume() hides the volume overlay, so it is shown again here for the length of
        // the drag.
        volumeRegulate(true, newVlaue);
        curVolume(max, newVlaue);
    }

    @Override
    public void onLeftScroll(float alpha) {
        // The window brightness takes alpha directly, and only the bar uses the 0 to 255 value;
        // alpha 0.5 sets brightness 0.5 and the bar to 127.
        int max = getMaxBrightness();
        int newVlaue = (int) (max * alpha);
        setBrightness(alpha);
        brightnessRegulate(true, newVlaue);
    }

    @Override
    public void onLandscapeScroll(float offset) {
    }

    @Override
    public void onLandscapeScrollFinish(float offset) {
    }

    @Override
    public void onTouchEventUp() {
        // Lifting the finger hides all three overlays, whichever gesture showed them.
        volumeLayout.setVisibility(View.GONE);
        brightnessLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLongPress() {
        LockRegulate();
    }

    public boolean isLock(){
        return isLock;
    }

    /**
     * Drops the activity and view references; the other methods use them without null checks, so
     * no key, gesture or regulate call may follow.
     */
    public void onDestroy() {
        activity = null;
        brightnessLayout = null;
        volumeLayout = null;
        brightnessSeekbar = null;
        volumeSeekbar = null;
        lockBar = null;
        progressLayout = null;
        progressTextView = null;
        totalTextView = null;
    }

    public abstract void onActivityResultPaySuccess();

    public abstract void onActivityResultLoginSuccess();


}

/*
 * Plays a list of media items, passed in the launching intent, full screen and in landscape
 * through a VideoView, with popup menu bars at the top and bottom. A Handler bound to this
 * activity drives the UI on the main thread: 101 shows the menus, 102 hides them and stops
 * progress refreshes, 103 updates the seek bar and times and reposts itself every second while
 * playing, and 104 shows its string payload as a toast. The VideoView is given the same handler
 * and both menus, so it can post these messages too. onCreate must call initUI before initData,
 * because initData uses the video view and the title text that initUI looks up.
 */
package tv.huan.player.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import tv.huan.bluefriend.R;

/**
 * 播放器
 */
public class VideoActivity extends Activity implements Handler.Callback, View.OnClickListener,
		GestureDetector.OnGestureListener {

	private static final String tag = "main";
	private static final int FLING_MIN_DISTANCE = 120;
	private static final int FLING_MIN_VELOCITY = 150;
	/**
	 * Seek step in milliseconds, the same unit as the seek bar progress, which is set from
	 * getCurrentPosition.
	 */
	private static final int SEEK_INDEX = 30000;
	private static final int port = 8088;
	
	private VideoView mVideoView;
	/**播放器列表类*/
	public PlayerList playerDataList;
	/**菜单控制Handler*/
	private Handler UIHandler;
	
	/**底部菜单栏*/
	private PopupWindow menuBottom;
	/**顶部菜单栏*/
	private PopupWindow menuTop;
	
	/**播放&暂停按钮*/
	private ImageButton imgbtn_play_pause;
	/**分享按钮*/
	private ImageButton imgbtn_share;
	/**回退按钮*/
	private ImageButton imgbtn_prve;
	/**快进按钮*/
	private ImageButton imgbtn_next;
	/**全屏按钮*/
	private ImageButton imgbtn_fullscreenLive;
	/**播放按钮*/
	private ImageButton imgbtn_playLive;
	/** 进度条 */
	private SeekBar seekbar_process;
	/** 开始播放时间 */
	private TextView text_startTime;
	/** 结束播放时间 */
	private TextView text_endTime;
	/**节目名称*/
	private TextView text_mediaName;
	/**最大时间长度*/
	private int maxDuration;
	/**最大音量*/
	private int maxVolume;
	/**音量*/
	private int volume;
	private boolean isOpen = false;
	
	private AudioManager am;
	GestureDetector mygesture;
	View mView;
	/**屏幕宽度*/
	int screenWidth;
	/**屏幕高度*/
	int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI calls findViewById on it.
		setContentView(R.layout.tvp_video);
		//隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//设置屏幕横向显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Intent intent = getIntent();
		// Created before initUI, which hands it to the VideoView and posts the first 101 message.
		UIHandler = new Handler(this);
		mygesture = new GestureDetector(this);
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Read once here and used by setVolume as the top of its ten-step scale.
        maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        
		//初始化UI
		initUI();
		//初始化数据
		initData(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a still-pending delayed show so the menus cannot reappear after destruction; the
		// 102 sent next only repeats the dismissal already done.
		UIHandler.removeMessages(101);
		dismissMenu();
		UIHandler.sendEmptyMessage(102);
		mVideoView.release(true);
	}
	
	/**
	 * 初始化UI
	 */
	private void initUI() {
		mView = findViewById(R.id.mVideo);
		mVideoView = (VideoView) findViewById(R.id.videoView);
		mVideoView.setZOrderOnTop(true);
		mVideoView.setHandler(UIHandler);
		
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		View bView = mLayoutInflater.inflate(R.layout.tvp_video_menubottom_live,null);

        menuBottom = new PopupWindow(bView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // Overrides the focusable flag given to the constructor, so the popup does not take key
        // focus from the activity.
        menuBottom.setFocusable(false);
        
		imgbtn_playLive = (ImageButton) bView.findViewById(R.id.imgbtn_fm_play);
		imgbtn_fullscreenLive = (ImageButton) bView.findViewById(R.id.imgbtn_fullscreen);
		imgbtn_play_pause = (ImageButton) bView.findViewById(R.id.imgbtn_play_pause);
		seekbar_process = (SeekBar) bView.findViewById(R.id.seekbar_process);
		text_startTime = (TextView) bView.findViewById(R.id.text_startTime);
		text_endTime = (TextView) bView.findViewById(R.id.text_endTime);
        
		View tView = mLayoutInflater.inflate(R.layout.tvp_video_menutop,null);
		menuTop = new PopupWindow(tView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		menuTop.setFocusable(false);
        
		text_mediaName = (TextView) tView.findViewById(R.id.text_mediaName);
        
        mVideoView.setMeun(menuBottom,menuTop);
		/*
		 * 延时显示菜单
		 * delayMillis【延时的毫秒，1秒=1000毫秒】
		 */
		UIHandler.sendEmptyMessageDelayed(101, 1000L);
	}
	
	/**
	 * 初始化数据
	 * @param intent
	 */
	private void initData(Intent intent) {
		/** 播放列表 */
		List<MediaBean> plist = intent.getParcelableArrayListExtra("playList");
		/**播放下标*/
		int playIndex = intent.getIntExtra("playIndex", 0);
		Log.e(tag, "initData(), playList size = " + plist.size());
		Log.e(tag, "initData(),playIndex = " + playIndex);
		// PlayerList holds the list and the current index; the current item decides what the view
		// plays and which title is shown.
		playerDataList = new PlayerList(plist,playIndex,mVideoView);
		//当前播放的媒体
		MediaBean mediaBean = playerDataList.getCurrMediaBean();
		/**设置播放资源地址*/
		mVideoView.setMediaPlayer(mediaBean);
		text_mediaName.setText(mediaBean.name);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		/** 显示菜单栏 **/
		case 101:
			showMenu();
			break;
		/** 隐藏菜单栏 **/
		case 102:
			dismissMenu();
			break;
		/** 更新 进度条的状态 **/
		case 103:
			int max = mVideoView.getDuration();
			// The max is reset only when the duration changes, for example on the first tick after
			// the media reports its length; 125000 ms gives an end time of toTime(125) = "02:05".
			if (maxDuration == max) {

			} else {
				Log.e(tag,"MediaMessage.PLAYER_PROGRESS_UPDATE:set max time...");
				seekbar_process.setMax(max);
				maxDuration = max;
				/**结束时间*/
				String totalTime = toTime(maxDuration / 1000);
				text_endTime.setText(totalTime);
				updatePausePlay();
			}

			// The once-a-second refresh loop continues only while playing; after a pause or a
			// dismissMenu it stops until another 103 arrives.
			if (mVideoView.isPlaying()) {
				updateProcessBar();
				Message progressMsg = UIHandler.obtainMessage(103);
				UIHandler.sendMessageDelayed(progressMsg, 1000L);
			}
			break;
		case 104:
			String msgContent = (String) msg.obj;
			Toast toast = Toast.makeText(this, msgContent, Toast.LENGTH_SHORT);
			toast.show();
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
	
	/**
	 * 更新进度条
	 */
	private void updateProcessBar() {
		// 当前的播放位置
		int currentPostion = mVideoView.getCurrentPosition();
		Log.e(tag, "updateProcessBar() currentPostion = " + currentPostion);

		String currTime = toTime(currentPostion / 1000);
		text_startTime.setText(currTime);
		// Progress uses the same millisecond unit as the max set in case 103.
		seekbar_process.setProgress(currentPostion);

	}
	
	/**
	 * 显示菜单栏 
	 */
	private void showMenu() {
		Log.e(tag, "showMenu() enter...");
		// Both bars are shown together, so if either is already up nothing is done.
		if (((menuBottom.isShowing() == true) || (menuTop.isShowing() == true)) || mView == null) {
			/** 已经显示,就不在显示,并且屏幕位置不能为null **/
			return;
		} else {
			// 设置菜单显示的位置
			menuBottom.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			menuTop.showAtLocation(mView, Gravity.TOP, 0, 0);
		}
	}
	
	/**
	 * 隐藏菜单栏
	 */
	private void dismissMenu() {
		Log.e(tag, "dismissMenu() enter...");
		// Only the bottom bar is checked because showMenu always shows both bars together.
		if (menuBottom.isShowing() == true) {
			// 隐藏菜单
			menuBottom.dismiss();
			menuTop.dismiss();
		}
		// Hiding the menus also ends the progress loop, so the bar is not refreshed while it is
		// out of sight.
		if (UIHandler.hasMessages(103)) {
			UIHandler.removeMessages(103);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == imgbtn_play_pause.getId()) {
			// 更新开关
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			} else {
				mVideoView.start();
			}
			updatePausePlay();
		} else if (viewId == R.id.imgbtn_share) {
			
		} else if (viewId == R.id.imgbtn_prve) {
			// The rewind and forward buttons act only while playing.
			if (mVideoView.isPlaying()) {
				plusSeek();
			}
		} else if (viewId == R.id.imgbtn_next) {
			if (mVideoView.isPlaying()) {
				addSeek();
			}
		} else if (viewId == imgbtn_playLive.getId()) {
			
		} else if (viewId == imgbtn_fullscreenLive.getId()) {

		} else {
			
		}
	}
	
	@Override
	public void onBackPressed() {
		Log.e(tag, "onBackPressed() enter...");
		//退出播发器
		quitPlayer();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		Log.e(tag, "onTouchEvent() enter...");
		return mygesture.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A leftward fling of over 120 px at over 150 px/s rewinds and a rightward one
		// fast-forwards; upward and downward flings of over 80 px at over 50 px/s change volume.
		// The checks are independent, so one diagonal fling can both seek and change volume.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			Log.i(tag, "move left....");
			plusSeek();

		}
		if(e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			Log.i(tag, "move right....");
			addSeek();

		}
		if(e1.getY() - e2.getY() > 80 && Math.abs(velocityY) > 50) {
			Log.i(tag, "move up....");
			setVolume(true);

		}
		if(e2.getY() - e1.getY() > 80 && Math.abs(velocityY) > 50) {
			Log.i(tag, "move down....");
			setVolume(false);

		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i(tag, "onSingleTapUp() enter...");
		// A tap toggles the menus.
		if ((menuBottom.isShowing() == true) || (menuTop.isShowing() == true)) {
			/** 已经显示,则隐藏 **/
			dismissMenu();
		} else {
			showMenu();
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	/**
	 * 更新播放图片
	 */
	private void updatePausePlay() {

		if (mVideoView.isPlaying()) {
			imgbtn_play_pause.setBackgroundResource(R.drawable.tvp_pause_selector);
		} else {
			imgbtn_play_pause.setBackgroundResource(R.drawable.tvp_play_selector);
		}

	}

	/**
	 * 快进
	 */

	private void addSeek() {
		Log.e(tag, "addSeek() enter...");
		// Starts from the seek bar position, which is only as current as the last progress tick.
		int progress = seekbar_process.getProgress();
		progress = progress + SEEK_INDEX;
		
		// Near the end no seek is made; for example, a progress of 100000 plus 30000 against a
		// maxDuration of 120000 only moves the bar to 120000.
		if (progress > maxDuration) {
			seekbar_process.setProgress(maxDuration);
		} else {
			mVideoView.seekTo(progress, 1);
		}

	}

/**
	 * 快退
	 */

	private void plusSeek() {
		Log.e(tag, "plusSeek() enter...");
		int progress = seekbar_process.getProgress();
		// Clamped at the start; a progress of 20000 seeks to 0.
		progress = progress - SEEK_INDEX;
		if (progress >= 0) {
			mVideoView.seekTo(progress, 2);
		} else {
			mVideoView.seekTo(0, 2);
		}
	}

/**
	 * 转换成时间
	 * 
	 * @param second 秒数
	 * @return 格式化的时间字符串
	 */
	private String toTime(int second) {

	    int temp = 0;
	    StringBuilder hh = new StringBuilder();
	    StringBuilder mm = new StringBuilder();
	    StringBuilder ss = new StringBuilder();
	    String time = "";
	    // Hours appear only from 3600 s; 3725 becomes "01:02:05", while 125 leaves hh empty and
	    // becomes "02:05".
	    if (second >= 3600) {
	            if ((second / 3600) < 10) {
	                    hh.append(0);
	                    hh.append(second / 3600);
	            } else {
	                    hh.append(second / 3600);
	            }
	            temp = second % 3600;
	    } else {
	            temp = second;
	    }
	    if ((temp / 60) < 10) {
	            mm.append(0);
	            mm.append(temp / 60);
	    } else {
	            mm.append(temp / 60);
	    }
	    if ((temp % 60) < 10) {
	            ss.append(0);
	            ss.append(temp % 60);
	    } else {
	            ss.append(temp % 60);
	    }
	    String h = hh.toString();
	    // The empty check keeps parseInt from being called on an empty hour string.
	    if ("".equalsIgnoreCase(h) || Integer.parseInt(h) <= 0) {
	            time = mm + ":" + ss;
	    } else {
	            time = hh + ":" + mm + ":" + ss;
	    }
	    return time;
	}

/**
	 * 增加和降低音量
	 * 
	 * @param addOrplus
	 */
	private void setVolume(boolean addOrplus) {
		int[] volumeScale = new int[11];
        // The scale has 11 levels from 0 to maxVolume, with each level truncated to an int; for
        // maxVolume 15 they are 0,1,3,4,6,7,9,10,12,13,15.
        float step = (float) maxVolume / 10;
        int vol = 0;        
        volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);        
        for (int i = 0; i < volumeScale.length; i++) {        
                if(i == 10){
                        volumeScale[i] = maxVolume;
                }else{
                        volumeScale[i] = (int) (volumeScale[i] + step * i);
                }               
                
                // Raising picks the level after the last one at or below the current volume,
                // capped at index 10; from 7 with the scale above, the last such level is index 5,
                // so the volume becomes 9. Lowering picks the last level strictly below the
                // current one, so 7 becomes 6, and 0 stays 0 because no level is below it.
                if(volume >= volumeScale[i] &&  addOrplus){
                        if(i == 10){
                                vol = i;
                        }else{
                                vol = i + 1;
                        }                       
                }else if (volume > volumeScale[i] && !addOrplus) {
                        vol = i;                       
                }
        }
        
        // A flags value of 0 sets the volume without showing the system volume UI.
        am.setStreamVolume(AudioManager.STREAM_MUSIC,volumeScale[vol], 0);       
	}

/**
	 * 退出播放
	 */
	private void quitPlayer() {
		
		Log.d(tag, "quitPlayer enter...");
		// Playback is stopped before finishing; onDestroy then releases the view.
		if(mVideoView != null){
			mVideoView.stop();
		}
		this.finish();
	}
}

/*
 * Keeps the playback request in one shared instance. launch only records the URI, play mode and
 * start position in fields, while the static setCloudData copies seven map values into the
 * CloudBeanNew singleton. The constructor fixes the launch mode to the URI mode; the other
 * constants name play modes, launch sources and request codes.
 */
package com.letv.android.sdk.play;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.letv.android.sdk.bean.CloudBeanNew;
import com.letv.android.sdk.main._S;
import com.letv.android.sdk.play.Controller.PlayController;
import com.letv.android.sdk.play.utils.LetvPlayGestureLayout;

import java.util.HashMap;

/**
 * Process-wide singleton that holds the launch parameters and writes the latest Activity into
 * _S.context.
 */
public class PlayCenter {

	protected RelativeLayout playFragment;

	/**
	 * Static and public, so it is shared by every holder of the singleton rather than tied to one
	 * Activity.
	 */
	public static PlayController mPlayController;

	private int mPlayMode;

	private long mSeek;

	private String mUriString;

	private Activity mContext;

	private View mRootView;

	public static final int PLAY_MODE_SYSTEM = 1;
	public static final int PLAY_MODE_NATIVE = 2;

	private static final int LAUNCH_MODE_URI = 1;
	private static final int LAUNCH_MODE_ALBUM = 2;
	private static final int LAUNCH_MODE_VIDEO = 3;
	private static final int LAUNCH_MODE_LIVE = 4;
	private static final int LAUNCH_MODE_DOWNLOAD = 5;

	public static final int LAUNCH_FROM_CHANNEL = 1;
	public static final int LAUNCH_FROM_HOME = 2;
	public static final int LAUNCH_FROM_PLAYRECORD = 4;
	public static final int LAUNCH_FROM_RECOMMEND = 5;
	public static final int LAUNCH_FROM_FAVORITE = 6;
	public static final int LAUNCH_FROM_RELATED = 7;

	public static final int LOGIN_REQUESTCODE = 16;

	public static final int PAY_REQUESTCODE = 17;

	private int launchMode;

	private BasePlayActivity.OnRelevantStateChangeListener onRelevantStateChangeListener;

	private static PlayCenter sIntance;

	protected LetvPlayGestureLayout playGestrue;

	protected RelativeLayout playLower;

	protected FrameLayout playUpper;

	protected FrameLayout playUpperLayout;

	private PlayCenter(Activity context) {
		mContext = context;
		_S.context = mContext;
		readLaunchMode();
		findView();

	}

	/**
	 * Only the latest Activity passed in is kept. Calls made later with other activities return the
	 * same instance, rebound to the Activity passed in.
	 */
	public static PlayCenter getInstance(Activity context) {
		// Example: a first call with activity A builds the instance. A later call with B keeps
		// that instance, switches mContext to B and updates _S.context. A repeated call with B
		// changes nothing.
		if (sIntance == null) {
			sIntance = new PlayCenter(context);
		} else if (sIntance.mContext != context) {
			sIntance.mContext = context;
			_S.context = context;
		}
		return sIntance;
	}

	/**
	 * A key absent from the map yields null from HashMap.get, and that null is passed straight to
	 * the matching setter. mhashmap itself must not be null.
	 */
	public static void setCloudData(HashMap<String, String> mhashmap) {
		CloudBeanNew._getinstace().setVideo_1(mhashmap.get("video_1"));
		CloudBeanNew._getinstace().setVideo_2(mhashmap.get("video_2"));
		CloudBeanNew._getinstace().setAp(mhashmap.get("ap"));
		CloudBeanNew._getinstace().setCh(mhashmap.get("ch"));
		CloudBeanNew._getinstace().setVid(mhashmap.get("vid"));
		CloudBeanNew._getinstace().setVideoName(mhashmap.get("videoName"));
		CloudBeanNew._getinstace().setUuid(mhashmap.get("uuid"));
	}

	/**
	 * 
	 * 
	 * @param uriString
	 *            地址
	 * @param playMode
	 *            播放方式
	 * @param seek
	 *            起始播放时间
	 */
	public void launch(Context context, final String uriString,
			final int playMode, final long seek) {
		// Nothing is started here; each call overwrites the uri, mode and seek stored by the
		// previous call.
		mUriString = uriString;
		mPlayMode = playMode;
		mSeek = seek;
	}

	private void findView() {

	}

	private void readLaunchMode() {
		launchMode = LAUNCH_MODE_URI;
	}

}

/*
 * A RelativeLayout that hosts one Letv player view and forwards playback calls to its
 * LetvMediaPlayerControl. init builds the control at construction, choosing an M3U8 stream type
 * when NativeInfos reports a native player and MP4 otherwise, then fills the layout with the
 * player's view and attaches a standard MediaController. playLocal and playNet register this view
 * as error, completion and prepared listener before starting playback. The host is expected to
 * call onResume, onPause and onDestroyView in turn; after onDestroyView the control is null, so
 * only isEnforcementPause and setEnforcementWait may still be called.
 */
package com.letv.android.sdk.play;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.letv.android.sdk.main._S;
import com.letv.component.player.Interface.OnVideoViewStateChangeListener;
import com.letv.component.player.LetvMediaPlayerControl;
import com.letv.component.player.LetvVideoViewBuilder;
import com.letv.component.player.utils.NativeInfos;

public class PlayCenterView extends RelativeLayout implements 
MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	public LetvMediaPlayerControl mLetvMediaPlayerControl;

	/**
	 * When true, onResume skips restoring the position saved when the player was destroyed.
	 */
	private boolean notResumeSeek = false;

	public OnVideoViewStateChangeListener getStateChangeListener() {
		return stateChangeListener;
	}

	public void setStateChangeListener(
			OnVideoViewStateChangeListener stateChangeListener) {
		this.stateChangeListener = stateChangeListener;
		// The control must still exist, meaning this has to be called before onDestroyView.
		mLetvMediaPlayerControl.setVideoViewStateChangeListener(this.stateChangeListener);
	}

	private Uri playUri;

	private OnVideoViewStateChangeListener stateChangeListener;

	private Context mContext;
	
	public PlayCenterView(Context context) {
        super(context);
        mContext = context;
        init();
    }
	
	public PlayCenterView(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        init();
    }
	
	public PlayCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
	
	private void init(){
		LetvVideoViewBuilder.Type type = LetvVideoViewBuilder.Type.MOBILE_H264_M3U8;
		if(!NativeInfos.ifNativePlayer()){
			type = LetvVideoViewBuilder.Type.MOBILE_H264_MP4;
		}
		
		mLetvMediaPlayerControl = LetvVideoViewBuilder.getInstants().build(mContext, type);

		this.addView(mLetvMediaPlayerControl.getView(), new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mLetvMediaPlayerControl.setMediaController(new MediaController(mContext));
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {

	}

	public void onConfigurationChanged(Configuration newConfig) {

	}

	public void onResume() {
		// A saved position of 0 is treated as nothing to restore, so no seek is issued; start runs
		// in every case.
		if (mLetvMediaPlayerControl.getLastSeekWhenDestoryed() != 0) {
			if (!notResumeSeek) {
				mLetvMediaPlayerControl
						.seekTo(mLetvMediaPlayerControl.getLastSeekWhenDestoryed());
			}
		}
		mLetvMediaPlayerControl.start();
	}

	public void onPause() {
		mLetvMediaPlayerControl.pause();
	}

	public void onDestroyView() {
		playUri = null;
		// stopPlayback is issued while the control is still reachable; once the reference is set
		// to null the control can no longer be stopped.
		mLetvMediaPlayerControl.stopPlayback();
		this.removeAllViews();
		mLetvMediaPlayerControl = null;
	}

	public void playLocal(String uriString, final int msec) {
		mLetvMediaPlayerControl.setVideoPath(uriString);
		mLetvMediaPlayerControl.setOnErrorListener(this);
		mLetvMediaPlayerControl.setOnCompletionListener(this);
       mLetvMediaPlayerControl.setOnPreparedListener(this);
       mLetvMediaPlayerControl.getView().requestFocus();
		// A position of 0 or less issues no seek; for example, msec 30000 seeks to 30 seconds
		// before start is called.
		if (msec > 0) {
			mLetvMediaPlayerControl.seekTo(msec);
		}
		mLetvMediaPlayerControl.start();
	}

	public void playNet(String uriString, boolean isLive, boolean isDolby,
			final int msec) {

		mLetvMediaPlayerControl.setVideoPath(uriString);
		mLetvMediaPlayerControl.setOnErrorListener(this);
		mLetvMediaPlayerControl.setOnCompletionListener(this);
        mLetvMediaPlayerControl.setOnPreparedListener(this);
        mLetvMediaPlayerControl.getView().requestFocus();
		// Same sequence as playLocal: set the path, register the listeners, take focus, seek only
		// when msec > 0, then start.
		if (msec > 0) {
			mLetvMediaPlayerControl.seekTo(msec);
		}
		mLetvMediaPlayerControl.start();
	}

	public boolean isEnforcementPause() {
		
		// Returns false once onDestroyView has cleared the control.
		return mLetvMediaPlayerControl != null ? mLetvMediaPlayerControl.isEnforcementPause()
				: false;
	}

	public void start() {
		mLetvMediaPlayerControl.start();

	}

	public void pause() {
		mLetvMediaPlayerControl.pause();

	}

	public void stopPlayback() {
		mLetvMediaPlayerControl.stopPlayback();
	}

	public void seekTo(int msec) {
		mLetvMediaPlayerControl.seekTo(msec);
	}

	public void forward() {
		mLetvMediaPlayerControl.forward();
	}

	public void rewind() {
		mLetvMediaPlayerControl.rewind();
	}

	public boolean isPlaying() {
		return mLetvMediaPlayerControl.isPlaying();
	}

	public boolean isPaused() {
		return mLetvMediaPlayerControl.isPaused();
	}

	public int getCurrentPosition() {
		return mLetvMediaPlayerControl.getCurrentPosition();
	}

	public int getBufferPercentage() {
		return mLetvMediaPlayerControl.getBufferPercentage();
	}

	public int getDuration() {
		return mLetvMediaPlayerControl.getDuration();
	}

	public boolean isInPlaybackState() {
		return mLetvMediaPlayerControl.isInPlaybackState();
	}

	public void setEnforcementWait(boolean enforcementWait) {
		if (mLetvMediaPlayerControl != null) {
			mLetvMediaPlayerControl.setEnforcementWait(enforcementWait);
		}
	}

	public void initNativeInfos() {
		String vf = _S.getInstance().getVideoFormat();
		// Only the video formats ios and no change the static NativeInfos flags; any other value
		// leaves them as they were. init already chose this view's stream type at construction, so
		// flags set here do not change it.
		if ("ios".equals(vf)) {
			NativeInfos.mOffLinePlay = false;
			NativeInfos.mIsLive = false;
		} else if ("no".equals(vf)) {
			NativeInfos.mOffLinePlay = true;
			NativeInfos.mIfNative3gpOrMp4 = true;
			NativeInfos.mIsLive = false;
		}
	}

	public boolean isNotResumeSeek() {
		return notResumeSeek;
	}

	public void setNotResumeSeek(boolean notResumeSeek) {
		this.notResumeSeek = notResumeSeek;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
	}

	/**
	 * Under the MediaPlayer contract, returning false marks the error as not handled.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

}

package tv.huan.player.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.PopupWindow;

import java.io.IOException;

/**
 * The player's video surface: plays a {@link MediaBean}'s url with android.media.MediaPlayer.
 * Messages for the owning screen go to the handler given with {@link #setHandler(Handler)}:
 * 101 show the menus, 103 playing has started (update the progress), 104 a text to show (msg.obj).
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public static final String TAG = VideoView.class.getSimpleName();

	private static final int MSG_SHOW_MENU = 101;
	private static final int MSG_PROGRESS = 103;
	private static final int MSG_TOAST = 104;

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	/** what the player is doing */
	private int mCurrentState = STATE_IDLE;
	/** what it should be doing once it can, e.g. playing once prepared */
	private int mTargetState = STATE_IDLE;

	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private String mUrl;
	private Handler mHandler;
	private PopupWindow mMenuBottom;
	private PopupWindow mMenuTop;

	public VideoView(Context context) {
		super(context);
		init();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/** The handler that gets this view's messages for the screen. */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/** The screen's bottom and top menus. */
	public void setMeun(PopupWindow menuBottom, PopupWindow menuTop) {
		mMenuBottom = menuBottom;
		mMenuTop = menuTop;
	}

	/** Plays the item: opens its url and starts as soon as it is ready. */
	public void setMediaPlayer(MediaBean mediaBean) {
		mUrl = mediaBean.url;
		mTargetState = STATE_PLAYING;
		openVideo();
	}

	private void openVideo() {
		if (mUrl == null || mSurfaceHolder == null) {
			// called again when the surface exists
			return;
		}
		// Frees an earlier player but keeps the target state, so the new item still starts once it
		// is prepared.
		release(false);
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.setDataSource(mUrl);
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
		} catch (IOException e) {
			Log.w(TAG, "Unable to open " + mUrl, e);
			// A failed open is handled like a player error: the state becomes ERROR and the screen
			// gets message 104.
			onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "Unable to open " + mUrl, e);
			onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * True only from PREPARED on (PREPARED, PLAYING, PAUSED, COMPLETED). Only then may the player
	 * be started, paused, sought or asked for times.
	 */
	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_ERROR
				&& mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
	}

	/**
	 * Before preparing ends, only the target is set. onPrepared then starts playing.
	 */
	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
			if (mHandler != null) {
				// Sent only when playing has really begun, not when only the target changed.
				mHandler.sendEmptyMessage(MSG_PROGRESS);
			}
		}
		mTargetState = STATE_PLAYING;
	}

	public void pause() {
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		mTargetState = STATE_PAUSED;
	}

	/** Stops playing; the player is freed by {@link #release(boolean)}. */
	public void stop() {
		if (mMediaPlayer != null && isInPlaybackState()) {
			mMediaPlayer.stop();
		}
		// The player is not freed. With state IDLE every call waits for a new openVideo or
		// release.
		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;
	}

	/**
	 * Frees the player.
	 *
	 * @param clearTargetState also forget that it should play once it can
	 */
	public void release(boolean clearTargetState) {
		if (mMediaPlayer != null) {
			// reset() stops the player before release() frees it.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
			if (clearTargetState) {
				mTargetState = STATE_IDLE;
			}
		}
	}

	/** Length of the video in ms, 0 while it is not known. */
	public int getDuration() {
		if (isInPlaybackState()) {
			// MediaPlayer gives -1 when the length is not known, for example for a live stream.
			return mMediaPlayer.getDuration();
		}
		return 0;
	}

	/** Position in ms. */
	public int getCurrentPosition() {
		if (isInPlaybackState()) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	/**
	 * Moves to msec.
	 *
	 * @param direction 1 forward, 2 back
	 */
	public void seekTo(int msec, int direction) {
		if (isInPlaybackState()) {
			// direction only changes the log text. The seek uses msec alone.
			Log.d(TAG, "seek " + (direction == 1 ? "forward" : "back") + " to " + msec);
			mMediaPlayer.seekTo(msec);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mCurrentState = STATE_PREPARED;
		// A pause during preparing sets target PAUSED, so the item stays prepared without playing.
		if (mTargetState == STATE_PLAYING) {
			start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mCurrentState = STATE_PLAYBACK_COMPLETED;
		// Target COMPLETED, so a later onPrepared of the same player does not restart it.
		mTargetState = STATE_PLAYBACK_COMPLETED;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.w(TAG, "Error: " + what + "," + extra);
		mCurrentState = STATE_ERROR;
		mTargetState = STATE_ERROR;
		if (mHandler != null) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_TOAST, "Playback failed"));
		}
		// true marks the error as handled, so MediaPlayer does not follow it with onCompletion.
		return true;
	}

	/**
	 * The centre key pauses or resumes playing; any key shows the menus when they are hidden.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sent for every key, the centre key included, but only when both menus are set and both
		// are hidden.
		if (mHandler != null && mMenuBottom != null && mMenuTop != null
				&& !mMenuBottom.isShowing() && !mMenuTop.isShowing()) {
			mHandler.sendEmptyMessage(MSG_SHOW_MENU);
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			if (isPlaying()) {
				pause();
			} else {
				start();
			}
			return true;
		}
		// Other keys pass on, so focus moves and Back still work.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		// Opens an item that was set before the surface existed.
		openVideo();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
		// The player cannot draw without a surface. The target is cleared, so a new surface
		// reopens mUrl but leaves it paused until start().
		release(true);
	}
}

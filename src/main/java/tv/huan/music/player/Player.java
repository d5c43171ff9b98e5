/*
 * Wraps one MediaPlayer that streams a URL and keeps a SeekBar and two time labels in step with
 * it. playUrl resets or recreates the player and prepares it asynchronously; onPrepared then
 * starts playback, sets the duration label and the bar maximum, and forwards to the
 * PlayStatusListener, which also receives completion and errors. A Timer ticks once a second on
 * its own thread and, while playing and the bar is not pressed, posts to a Handler that moves the
 * bar and the current-time label. stop() releases the MediaPlayer, and release() ends the timer.
 */
package tv.huan.music.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.music.recording.utils.TimeFormat;

public class Player implements OnBufferingUpdateListener, OnCompletionListener,
		OnPreparedListener, OnErrorListener {

	public static final String TAG = Player.class.getSimpleName();
	/**
	 * Null between stop() and the next playUrl, so callers must check it before using it directly.
	 */
	public MediaPlayer mediaPlayer; // 媒体播放器
	private Timer mTimer = new Timer();

	private SeekBar skbProgress;
	private TextView currentTime;
	private TextView durationTime;
	private PlayStatusListener listener = null;
	
	//播放状态标识
	private boolean isPlaying = false;
	
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			// Runs on the Timer thread, where stop() can set mediaPlayer to null at any moment.
			if (mediaPlayer == null)
				return;
			try {
				// Skipping the update while the bar is pressed keeps the timer from pulling the
				// thumb away from the user's finger.
				if (isPlaying() && skbProgress.isPressed() == false) {
					handleProgress.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handler() binds to the Looper of the thread that builds the Player, which must be the UI
	 * thread for these view updates.
	 */
	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			if (mediaPlayer == null)
				return;
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			// Skips updates until a positive duration is known; the position is in milliseconds,
			// matching the bar maximum set in onPrepared.
			if (duration > 0) {
				skbProgress.setProgress(position);
				currentTime.setText(TimeFormat.timeFormat(position));
			}
		};
	};

	public Player(TextView currentTime,SeekBar skbProgress,
			TextView durationTime) {
		this.skbProgress = skbProgress;
		this.currentTime = currentTime;
		this.durationTime = durationTime;
		initPlayer();
		// Starts right away with no delay, every 1000 ms, until release().
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	public void initPlayer() {
		try {
			isPlaying = false;
			mediaPlayer = new MediaPlayer();
			// The listeners are attached on every new instance, because initPlayer also runs again
			// after stop() has released the old one.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);
			
		} catch (Exception e) {
			LogUtil.d(TAG, "error",e);
		}
	}
	/**
	 * Requires a prepared player; onPrepared calls this automatically.
	 */
	public void play(){
		mediaPlayer.start();
		isPlaying = true;
		LogUtil.d(TAG, "mediaPlayer.start()");
		
	}
	
	public int getDuration() {
		return null == mediaPlayer ? 0 : mediaPlayer.getDuration();
	}

	public void playUrl(String videoUrl) {
		try {
			LogUtil.d(TAG, "vUrl="+videoUrl);
			// Resets the labels and the bar first, so the previous track's position is not shown
			// while the new one loads.
			initSeekBar();
			isPlaying = false;
			if (null != mediaPlayer)
				mediaPlayer.reset();
			else
				initPlayer();
			mediaPlayer.setDataSource(videoUrl);
			// Returns at once; onPrepared or onError follows once loading finishes.
			mediaPlayer.prepareAsync();

		} catch (Exception e) {
			// On failure the player is released, and the next playUrl creates a new one.
			if (mediaPlayer != null)
				stop();
			e.printStackTrace();
		}
	}

	
	public void pause(){
		mediaPlayer.pause();
		isPlaying = false;
	}

	public boolean isPlaying() {
		return (null == mediaPlayer?false:isPlaying);
	}

	/**
	 * Does nothing when there is no player. After release, mediaPlayer is null, and the next playUrl
	 * creates a new player.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				LogUtil.d(TAG, "error",e);
			}
			mediaPlayer.release();
			mediaPlayer = null;
			isPlaying = false;
			initSeekBar();
		}
	}

	/**
	 * Ends the progress timer, whose thread would otherwise hold this player and its views. Called
	 * after stop() when the screen closes; the player is not used again.
	 */
	public void release() {
		mTimer.cancel();
	}

	
	
	public void initSeekBar() {
		currentTime.setText("00:00");
		durationTime.setText("00:00");
		skbProgress.setProgress(0);
		skbProgress.setSecondaryProgress(0);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		play();
		durationTime.setText(TimeFormat.timeFormat(getDuration()));
		skbProgress.setMax(getDuration());
		LogUtil.d(TAG,"onPrepared");
		// A listener must be set before playUrl, because it is called here without a null check.
		listener.onPrepared(mp);
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		LogUtil.d(TAG,"onCompletion");
		listener.onCompletion(mp);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
		// The maximum is divided before multiplying, in integers: a maximum of 245000 ms at 50
		// percent gives 2450 * 50 = 122500, while a maximum of 150 gives 1 * 50 = 50.
		skbProgress.setSecondaryProgress(skbProgress.getMax() / 100
				* bufferingProgress);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		listener.onError(mp, what, extra);
		// Returning false makes MediaPlayer call onCompletion next, so the listener receives both
		// callbacks; the listener's own return value is not used.
		return false;
	}

	public void setPlayStatusListener(PlayStatusListener listener) {
		this.listener = listener;
	}

	/**
	 * Implemented by the screen that owns the player, to react to the prepared, finished and error
	 * events passed on from MediaPlayer.
	 */
	public interface PlayStatusListener {
		public void onPrepared(MediaPlayer mp);

		public void onCompletion(MediaPlayer mp);

		public boolean onError(MediaPlayer mp, int what, int extra);
	}
}

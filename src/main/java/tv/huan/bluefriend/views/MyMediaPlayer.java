/*
 * Builds a small audio control view around a Player and keeps its play button in step with
 * playback. getMediaPlayer inflates the view once, then looks up the widgets and creates a new
 * Player bound to the seek bar and time labels. setDataSource, setPlayUrl and stop use those
 * widgets, so getMediaPlayer must run first. playingStatus 0 means the next click loads the URL,
 * and 1 means clicks toggle pause and play; Player callbacks and stop move it between the two.
 */
package tv.huan.bluefriend.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.music.player.Player;

public class MyMediaPlayer {
	private final String Tag="MyMediaPlayer";

	private TextView currentTime;
	private Context context=null;
	private LayoutInflater inflater=null;
	private View view=null;
	private TextView durationTime;
	private TextView music_name=null;
	private SeekBar skbProgress;
	private Player player;// 播放器封装类

	private String sourceUr;// 播放的音频地址
	private ImageButton play_bt;

	/**
	 * 当前播放状态
	 */
	private int playingStatus = 0;

	public MyMediaPlayer(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Caches the inflater from the first context passed; later contexts are ignored.
	 */
	public LayoutInflater getLayoutInflater(Context context) {
		if(inflater==null){
			inflater=LayoutInflater.from(context);
		}
		return inflater;
	}

	/**
	 * Inflates once; later calls reuse the same view, so getMediaPlayer always returns one view
	 * per instance.
	 */
	public void getViewInflater(){
		if(view==null){
			view=getLayoutInflater(context).inflate(R.layout.mediaplayer_view,null);
		}
	}
	
    public View  getMediaPlayer(){
    	getViewInflater();
    	InitAllViews(view);
    	return view;
    }
	public void InitAllViews(View view) {
		skbProgress = (SeekBar) view.findViewById(R.id.player_progress);
		currentTime = (TextView) view.findViewById(R.id.player_currenttime);
		durationTime = (TextView) view.findViewById(R.id.player_durationtime);
		music_name=(TextView) view.findViewById(R.id.player_name);
		play_bt=(ImageButton) view.findViewById(R.id.player_play_bt);
		// Each call to InitAllViews creates a new Player and rebinds every listener to it.
		player = new Player(currentTime, skbProgress, durationTime);
		player.setPlayStatusListener(playStatusListener);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		play_bt.setOnClickListener(new ClickEvent());
	}

	/**
	 * Resets the status to 0 so the next click calls playUrl again rather than resuming.
	 */
	public void stop() {
		if (player != null) {
			player.stop();
			playingStatus=0;
			play_bt.setBackgroundResource(R.drawable.player_play);
		}
	}

	/** Called when the screen closes: stops playback and ends the player's timer. */
	public void release() {
		// Stops first so the button and the status are reset before the player is released.
		stop();
		if (player != null)
			player.release();
	}
	
	/**
	 * Starts loading at once and sets the status to 1, so the first click pauses rather than
	 * reloading. The label reads username-name.
	 */
	public void setDataSource(String url,String name,String username){
		music_name.setText(username+"-"+name);
		this.sourceUr=url;
		player.playUrl(sourceUr);
		playingStatus=1;
	}
	
	/**
	 * Only stores the URL and sets the status to 0, so the first click starts playback. The
	 * nickname falls back to the username when it is null or empty: nickname "" and username "x"
	 * give "x-录音".
	 */
	public void setPlayUrl(String url){
		this.sourceUr=url;
		String name=BFApplication.getNickname();
		if(name==null||(name!=null&&"".equals(name))){
			name=BFApplication.getUsername();
		}
		music_name.setText(name+"-"+"录音");
		playingStatus=0;
	}
	
	/**
	 * 播放器状态监听
	 */
	Player.PlayStatusListener playStatusListener = new Player.PlayStatusListener() {

		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			// Called once loading finishes; playUrl alone leaves the status unchanged until this
			// runs.
			playingStatus = 1;
			play_bt.setBackgroundResource(R.drawable.player_pause);
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			return false;
		}

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Completion goes through stop, so the status returns to 0 and the play icon shows.
			stop();
		}
	};
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (playingStatus) {
			case 0:
				if (null != player) {
					// A click in status 0 only requests playback; the status stays 0 until
					// onPrepared sets it to 1.
					player.playUrl(sourceUr);
				}
				break;
			case 1:
				if (player.isPlaying()) {
					player.pause();
					play_bt.setBackgroundResource(R.drawable.player_play);
				} else {
					player.play();
					play_bt.setBackgroundResource(R.drawable.player_pause);
				}
				break;
			default:
				break;
			}
		}
	}
	/******* 以下是seekbar拖动事件处理 ********/
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int nowprogress;// 记录当前seekBar所在位置

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (!player.isPlaying()) {
				nowprogress = 0;
			}
			// Keeps the latest progress for use when the drag ends.
			nowprogress = progress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (player.isPlaying()) {
				// The progress is passed to seekTo as a millisecond position, so the seek bar
				// range must be in milliseconds. A drag made while paused is dropped.
				player.mediaPlayer.seekTo(nowprogress);
			}
		}
	}
	
	
}

// Stand-in for the video SDK's player screen (com.letv.android.sdk.play.BasePlayActivity): shows the title and plays the given URL with VideoView.
package com.letv.android.sdk.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.HashMap;

public class BasePlayActivity extends Activity {

	public static final String TAG = BasePlayActivity.class.getSimpleName();

	private static final String EXTRA_URL = "url";
	private static final String EXTRA_SEEK = "seek";

	/** The cloud parameters of the video to play (videoName, vid, ch, ap, uuid, video_1...); set before launch. */
	private static HashMap<String, String> cloudData;

	/** Volume (music stream) and window brightness (0..1) to start with; -1 keeps the current one. */
	private static int soundVolume = -1;
	private static float brightness = -1;

	private VideoView videoView;

	public static void setCloudData(HashMap<String, String> params) {
		cloudData = params;
	}

	public static void setSoundVolume(int volume) {
		soundVolume = volume;
	}

	public static void setBrightness(float value) {
		brightness = value;
	}

	/** Opens the player screen on the given URL; the play mode is always the system player here. */
	public static void launch(Context context, String url, int playMode) {
		launch(context, url, playMode, 0);
	}

	/** As above, starting seek milliseconds into the video. */
	public static void launch(Context context, String url, int playMode, int seek) {
		Intent intent = new Intent(context, BasePlayActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_SEEK, seek);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra(EXTRA_URL);
		String title = cloudData == null ? null : cloudData.get("videoName");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		TextView titleView = new TextView(this);
		titleView.setTextColor(Color.WHITE);
		titleView.setText(title);
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		videoView = new VideoView(this);
		videoView.setMediaController(new MediaController(this));
		root.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		if (soundVolume >= 0) {
			((AudioManager) getSystemService(AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, soundVolume, 0);
		}
		if (brightness >= 0) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.screenBrightness = brightness;
			getWindow().setAttributes(attrs);
		}
		videoView.setVideoURI(Uri.parse(url));
		int seek = getIntent().getIntExtra(EXTRA_SEEK, 0);
		if (seek > 0) {
			videoView.seekTo(seek);
		}
		videoView.start();
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		super.onDestroy();
	}
}

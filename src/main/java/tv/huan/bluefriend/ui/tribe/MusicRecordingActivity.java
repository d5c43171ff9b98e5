/*
 * Records a voice clip of at most 60 seconds through MyAudioRecord, shows the elapsed time while
 * recording, then offers playback and a save action that returns the clip to the calling activity.
 * Progress callbacks and the end of a kept recording are posted to the handler, which updates the
 * time label or reveals the player and save button. The recordingFlag field, set only by
 * beginRecord and endRecord, decides which button icon setBg shows and whether the time row is
 * visible. Saving asks for a name in a dialog and finishes with result code 2, carrying the name
 * and the recorded file path.
 */
package tv.huan.bluefriend.ui.tribe;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.MyMediaPlayer;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.music.recording.utils.MyAudioRecord;
import tv.huan.music.recording.utils.TimeFormat;

public class MusicRecordingActivity extends Activity implements View.OnClickListener
{
	public static final String TAG = MusicRecordingActivity.class
			.getSimpleName();

	private ImageButton recording_imgBt = null;

	private TextView back_tv = null;

	private TextView title_tv = null;

	private TextView save_tv = null;

	private RelativeLayout player_rel = null;

	private LinearLayout time_lin = null;
	private TextView time_tv;
	private MyAudioRecord myRecord = null;
	private boolean recordMic = false;
	private int preAmp = 0;
	private MyMediaPlayer mediaPlayer = null;
	/**
	 * Path of the last kept recording; written by endRecord, loaded into the player, and returned
	 * as "file_path" when saving.
	 */
	private String url = "";

	/**
	 * True only after myRecord.begin() succeeded and until myRecord.end() succeeds; a failed begin
	 * leaves it false, so the start icon stays.
	 */
	private boolean recordingFlag = false;

	private Dialog saveDialog = null;

	private ImageButton close_imgbt = null;

	private Button enter_bt = null;

	private EditText music_name_et = null;

	private ImageView clear_img = null;

	/**
	 * Checks the elapsed time on each progress report and stops the recording itself once the cap
	 * is reached.
	 */
	private MyAudioRecord.ProcessListener recordListener = new MyAudioRecord.ProcessListener()
	{

		@Override
		public void onProgress(int maxAmplitude, long millSeconds)
		{
			long audiotime = millSeconds / 1000;
			setVoiceTime((int) millSeconds);
			// Integer division, so the stop happens from 60000 ms on; for example 59999 ms gives
			// 59 and keeps recording.
			if (audiotime >= 60)
			{
				endRecord();
			}

		}
	};

	/**
	 * Constructed as a field, so it is bound to the activity's thread; the listener and endRecord
	 * post here rather than touching views directly, whatever thread they run on. Message 1
	 * carries the elapsed milliseconds in arg1, and message 2 signals that a recording was kept.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				time_tv.setText(TimeFormat.timeFormat(msg.arg1));
				break;
			case 2:
				LogUtil.d(TAG, "  url=" + url);
				player_rel.setVisibility(View.VISIBLE);
				save_tv.setVisibility(View.VISIBLE);
				if (mediaPlayer != null)
				{
					mediaPlayer.setPlayUrl(url);
				}
				// By now recordingFlag is false, so this shows the start icon and hides the time
				// row.
				setBg();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_recording_main);
		recording_imgBt = (ImageButton) findViewById(R.id.music_recording_imgbt);
		back_tv = (TextView) findViewById(R.id.txt_back);
		title_tv = (TextView) findViewById(R.id.txt_title);
		title_tv.setText(BFApplication.getAppResources().getString(
				R.string.music_record_title));
		player_rel = (RelativeLayout) findViewById(R.id.music_recording_player_lin);
		time_lin = (LinearLayout) findViewById(R.id.music_recording_notice_lin);
		back_tv.setBackgroundResource(R.drawable.menu_btnback_selector);
		time_tv = (TextView) findViewById(R.id.music_recording_time);
		save_tv = (TextView) findViewById(R.id.txt_set);
		// Forces the shared title-bar action view to wrap its text so the save label fits.
		ViewGroup.LayoutParams lp = save_tv.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		save_tv.setLayoutParams(lp);
		save_tv.setText(BFApplication.getAppResources().getString(R.string.save));
		save_tv.setVisibility(View.INVISIBLE);

		save_tv.setTextSize(18);
		mediaPlayer = new MyMediaPlayer(this);
		// The player's view is embedded in the layout that stays hidden until a recording is kept.
		player_rel.addView(mediaPlayer.getMediaPlayer());
		recording_imgBt.setOnClickListener(this);
		back_tv.setOnClickListener(this);
		save_tv.setOnClickListener(this);
		myRecord = new MyAudioRecord(this);
		myRecord.setRecordListener(recordListener);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.txt_back:
			finish();
			break;
		case R.id.txt_set:
			saveMusicDialog();
			break;
		case R.id.music_recording_imgbt:
			if (!recordingFlag)
			{
				// Starting a new take stops and hides playback of the previous one, and hides save
				// so an old path cannot be saved mid-recording.
				if (player_rel.getVisibility() == View.VISIBLE)
				{
					player_rel.setVisibility(View.INVISIBLE);
					save_tv.setVisibility(View.INVISIBLE);
					if (mediaPlayer != null)
					{
						mediaPlayer.stop();
					}
				}
				beginRecord();
			} else
			{
				endRecord();
			}

			// Runs after begin or end so the icon reflects the actual outcome, not just the tap.
			setBg();
			break;
		default:
			break;
		}
	}

	public void setBg()
	{
		if (recordingFlag)
		{
			time_lin.setVisibility(View.VISIBLE);
			recording_imgBt
					.setBackgroundResource(R.drawable.music_recording_end);
		} else
		{
			recording_imgBt
					.setBackgroundResource(R.drawable.music_recording_start);
			time_lin.setVisibility(View.INVISIBLE);
		}
	}

	private void setVoiceTime(int time)
	{
		handler.obtainMessage(1, time, 0).sendToTarget();
	}

	private void beginRecord()
	{
		// Guards against a second begin while the recorder is already running.
		if (!myRecord.isRecording())
		{

			if (myRecord.begin())
			{
				recordingFlag = true;
			} else
			{
				Toast.makeText(this, "录音异常", Toast.LENGTH_SHORT).show();
			}

		}
	}

	private void endRecord()
	{
		// If end() fails, recordingFlag stays true and the stop icon remains, so the user can tap
		// again.
		if (myRecord.end())
		{
			recordingFlag = false;
			long t1 = myRecord.getStartTime();
			long t2 = myRecord.getEndTime();
			// Whole seconds are truncated, so any take under 10000 ms is discarded; for example
			// 9999 ms gives 9 and the file is deleted, while 10000 ms gives 10 and is kept.
			if ((t2 - t1) / 1000 <= 9)
			{
				MyToast.showMessageToast(R.string.music_time_least);
				myRecord.getAudioFile().delete();
			} else
			{
				url = myRecord.getFilePath();
				// Player setup goes through the handler, matching the case where endRecord is
				// reached from the progress listener.
				handler.sendEmptyMessage(2);
			}
		} else
		{
			MyToast.showMessageToast(R.string.music_error);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	private void cancelRecord()
	{
		myRecord.cancel();
	}

	public void saveMusicDialog()
	{
		saveDialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.savemusicdialog, null);
		music_name_et = (EditText) view.findViewById(R.id.et_music_name);
		clear_img = (ImageView) view.findViewById(R.id.im_name_error_clean);
		close_imgbt = (ImageButton) view
				.findViewById(R.id.save_info_dialog_close);
		enter_bt = (Button) view.findViewById(R.id.tenter_bt);
		// The dialog cannot be cancelled by the framework; back and Esc are handled in the key
		// listener instead.
		saveDialog.setCancelable(false);
		saveDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event)
			{
				switch (keyCode)
				{
				case KeyEvent.KEYCODE_BACK: // 返回键
				case KeyEvent.KEYCODE_ESCAPE: // Esc键
					saveDialog.dismiss();
					break;
				default:
					break;
				}
				// Returning false leaves the key event unconsumed after dismissing.
				return false;
			}
		});
		music_name_et.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The clear icon is shown only while the name field has text.
				if (music_name_et.length() > 0)
				{
					clear_img.setVisibility(View.VISIBLE);
				} else
				{
					clear_img.setVisibility(View.INVISIBLE);
				}
			}

		});
		clear_img.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				music_name_et.setText("");
			}
		});
		close_imgbt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				saveDialog.dismiss();
			}
		});
		enter_bt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only an exactly empty name is rejected; a name made of spaces passes.
				if ("".equals(music_name_et.getText().toString()))
				{
					MyToast.showMessageToast(R.string.music_name_no_null);
				} else
				{
					saveDialog.dismiss();
					Intent intent = new Intent();
					intent.putExtra("music_name", music_name_et.getText().toString());
					intent.putExtra("file_path", url);
					// The caller receives code 2 with "music_name" and "file_path" extras.
					setResult(2, intent);
					finish();
				}
			}
		});
		saveDialog.setContentView(view);
		saveDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onDestroy()
	{
		// Stops any recording still in progress before the player is released.
		cancelRecord();
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
		}
		super.onDestroy();
	}
}

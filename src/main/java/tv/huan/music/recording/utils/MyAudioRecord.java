package tv.huan.music.recording.utils;

import android.content.Context;

import com.custom.mp3lib.Mp3EncodeClient;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Records the microphone to an MP3 file through Mp3EncodeClient. Each begin starts a new file in
 * the app's files folder; while recording, the listener gets the elapsed time every
 * PROGRESS_PERIOD milliseconds on a timer thread.
 */
public class MyAudioRecord {
	public static final String TAG = MyAudioRecord.class.getSimpleName();

	private static final long PROGRESS_PERIOD = 100;

	/**
	 * Told how long the recording runs. maxAmplitude is 0: the encoder client reports no levels.
	 */
	public interface ProcessListener {
		void onProgress(int maxAmplitude, long millSeconds);
	}

	private final Context context;
	private ProcessListener recordListener;
	private Mp3EncodeClient client;
	private File audioFile;
	private Timer timer;
	/**
	 * Read by the timer thread without the lock, so it is volatile. The task checks it, so a tick
	 * that races end() reports nothing.
	 */
	private volatile boolean recording = false;
	private long startTime;
	private long endTime;

	public MyAudioRecord(Context context) {
		this.context = context;
	}

	public void setRecordListener(ProcessListener recordListener) {
		this.recordListener = recordListener;
	}

	public boolean isRecording() {
		return recording;
	}

	/**
	 * Starts recording to a new file; false when it could not start.
	 */
	public synchronized boolean begin() {
		if (recording) {
			return false;
		}
		try {
			// The name comes from the clock, so each begin() writes a new file. The previous file
			// stays on disk.
			audioFile = new File(context.getFilesDir(), "record_" + System.currentTimeMillis() + ".mp3");
			client = new Mp3EncodeClient(audioFile.getAbsolutePath(), context);
			client.start();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Set only after client.start() returned. A failed start leaves nothing recording, and
		// end() then returns false.
		recording = true;
		startTime = System.currentTimeMillis();
		// Until end() runs, getEndTime() - getStartTime() is 0.
		endTime = startTime;
		timer = new Timer(TAG);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Copied once, so a listener replaced between the check and the call cannot turn
				// null in between.
				ProcessListener listener = recordListener;
				if (recording && listener != null) {
					listener.onProgress(0, System.currentTimeMillis() - startTime);
				}
			}
		}, PROGRESS_PERIOD, PROGRESS_PERIOD);
		return true;
	}

	/**
	 * Stops recording and keeps the file; false when nothing was recording.
	 */
	public synchronized boolean end() {
		if (!recording) {
			return false;
		}
		recording = false;
		endTime = System.currentTimeMillis();
		timer.cancel();
		client.stop();
		return true;
	}

	/**
	 * Stops a running recording and deletes its file.
	 */
	public synchronized void cancel() {
		// The lock is re-entered by end(). The file is deleted only when a recording was actually
		// stopped; otherwise the last finished file is kept.
		if (end()) {
			audioFile.delete();
		}
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public File getAudioFile() {
		return audioFile;
	}

	public String getFilePath() {
		return audioFile == null ? null : audioFile.getAbsolutePath();
	}
}

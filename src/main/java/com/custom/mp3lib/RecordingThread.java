package com.custom.mp3lib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

/**
 * Reads 16-bit mono PCM from the microphone and puts each buffer read on the queue for the
 * encoding thread. Reports to the handler: 1 recording started, 2 recording ended, 3 the
 * microphone could not be opened or read, 4 an exception stopped the recording.
 */
public class RecordingThread extends Thread {
	public static final String TAG = RecordingThread.class.getSimpleName();

	/** Sample rate in Hz, shared with the encoder. */
	static final int SAMPLE_RATE = 44100;
	/** Samples in each buffer put on the queue, shared with the encoder. */
	static final int BUFFER_SAMPLES = 4096;

	private final Handler handler;
	private final BlockingQueue<short[]> recordQueue;
	/**
	 * Volatile so the loop sees stopRecording from another thread.
	 */
	private volatile boolean recording = true;

	public RecordingThread(Handler handler, BlockingQueue<short[]> recordQueue) {
		this.handler = handler;
		this.recordQueue = recordQueue;
	}

	@Override
	public void run() {
		AudioRecord audioRecord = null;
		try {
			int minBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			// Room for two of our buffers, 2 bytes per sample, and never below the device minimum.
			int bufferBytes = Math.max(minBytes, BUFFER_SAMPLES * 2 * 2);
			// With BUFFER_SAMPLES 4096 that is 4096 * 2 * 2 = 16384 bytes, unless the device
			// minimum is larger.
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferBytes);
			// A bad configuration does not throw here but leaves the object uninitialised. Report
			// 3 and return; finally still releases it.
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				handler.sendEmptyMessage(3);
				return;
			}
			audioRecord.startRecording();
			handler.sendEmptyMessage(1);
			short[] buffer = new short[BUFFER_SAMPLES];
			while (recording) {
				int read = audioRecord.read(buffer, 0, BUFFER_SAMPLES);
				// A negative count is an error code. A read of 0 samples queues nothing and reads
				// again.
				if (read < 0) {
					handler.sendEmptyMessage(3);
					break;
				}
				if (read > 0) {
					// Copy, because buffer is overwritten by the next read while the encoder may
					// still hold the queued array. The copy also trims to the samples read, so a
					// short read of 1000 gives a 1000-sample array.
					recordQueue.put(Arrays.copyOf(buffer, read));
				}
			}
			// Reached after stopRecording and after a read error, so a read error sends 3 and then
			// 2.
			audioRecord.stop();
			handler.sendEmptyMessage(2);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(4);
		} finally {
			if (audioRecord != null) {
				audioRecord.release();
			}
		}
	}

	/**
	 * Ends the loop after the buffer being read.
	 */
	public void stopRecording() {
		recording = false;
	}
}

package com.custom.mp3lib;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Takes the PCM buffers the recording thread queues, encodes them to MP3 with JNIMp3Encode and
 * writes the frames to the file at path. After stopMp3Encode it encodes what is still queued and
 * then closes the encoder and the file. Sends 4 to the handler when an exception ends encoding.
 */
public class Mp3EncodeThread extends Thread {
	public static final String TAG = Mp3EncodeThread.class.getSimpleName();

	private final Handler handler;
	private final BlockingQueue<short[]> recordQueue;
	private final String path;
	private volatile boolean encoding = true;

	public Mp3EncodeThread(Handler handler, BlockingQueue<short[]> recordQueue, String path) {
		this.handler = handler;
		this.recordQueue = recordQueue;
		this.path = path;
	}

	@Override
	public void run() {
		JNIMp3Encode encoder = new JNIMp3Encode();
		// Frame size, one channel and rate must match what RecordingThread records, or the MP3
		// plays at the wrong speed.
		encoder.init(RecordingThread.BUFFER_SAMPLES, 1, RecordingThread.SAMPLE_RATE);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// Keeps running after stopMp3Encode until the queue is empty, so the last buffers
			// recorded still reach the file.
			while (encoding || !recordQueue.isEmpty()) {
				// The timeout lets the loop see the cleared flag within 100 ms even when the
				// recorder has stopped queuing.
				short[] buffer = recordQueue.poll(100, TimeUnit.MILLISECONDS);
				if (buffer == null) {
					continue;
				}
				byte[] mp3 = encoder.encode(buffer, buffer.length);
				if (mp3 != null && mp3.length > 0) {
					out.write(mp3);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(4);
		} finally {
			// Runs on success and on failure, so the native encoder is released once on every
			// path.
			encoder.destroy();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Lets the thread finish once the queue is empty.
	 */
	public void stopMp3Encode() {
		encoding = false;
	}
}

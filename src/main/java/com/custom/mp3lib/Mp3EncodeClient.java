/*
 * Runs a recording thread and an encoder thread linked by a blocking queue of short sample
 * buffers. start clears the queue and then starts recording before encoding; the encoder thread is
 * given the output path. stop asks recording to halt first, then encoding. It must follow a start,
 * because both thread fields are set only there. Both threads report status codes through one
 * shared Handler, which only logs them.
 */
package com.custom.mp3lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Mp3EncodeClient {
    private  String path;
    private  Context context;
    private Mp3EncodeThread mp3EncodeThread;
    private RecordingThread recordingThread;
    /**
     * Shared by both threads, and cleared at each start so buffers left from an earlier session
     * are dropped.
     */
    private BlockingQueue<short[]> recordQueue=new LinkedBlockingQueue<>();

    public Mp3EncodeClient(String path, Context context){
        this.path=path;
        this.context=context;
    }

    public  void start(){
        try {
            recordQueue.clear();
            recordingThread = new RecordingThread(handler, recordQueue);
            recordingThread.start();
            mp3EncodeThread=new Mp3EncodeThread(handler,recordQueue,path);
            mp3EncodeThread.start();
        }catch (Exception e){
            e.printStackTrace();

        }
    }
    public void stop(){
        recordingThread.stopRecording();
        mp3EncodeThread.stopMp3Encode();
    }

    // Logs the recording state reported by the worker threads
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    Log.d("recdev","开始录音");
                    break;
                case 2:
                    Log.d("recdev","结束录音");
                    break;
                case 3:
                    Log.d("recdev","录音错误");
                    break;
                case 4:
                    Log.d("recdev","录音异常");
                    break;
                default:
                    break;
            }
        }
    };


}

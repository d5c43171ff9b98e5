/*
 * Binds init, encode and destroy to native code in the mp3lame library, which is loaded when the
 * class initializes.
 */
package com.custom.mp3lib;

public class JNIMp3Encode {
    static {
        System.loadLibrary("mp3lame");
    }

    public native void init(int numSamples, int numChannels, int sampleRate);

    public native byte[] encode(short[] bufferLeft, int samples);

    public native void destroy();

}

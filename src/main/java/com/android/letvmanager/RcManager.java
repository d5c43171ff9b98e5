/*
 * Static Java wrappers over the native rcmanager_jni library, which is loaded when the class
 * initializes. getTime and getVersion are getProperty with fixed keys. setProperty and
 * startUpgrade pass their argument straight through and return the native success flag.
 */
package com.android.letvmanager;

import android.content.Context;

public class RcManager {
    private final static String TAG = "RcManager";

    private final Context mContext;

    public RcManager(Context context) {
        mContext = context;
    }

    static {
        System.loadLibrary("rcmanager_jni");
    }

    public static String getTime() {
        return getProperty("time");
    }

    public static String getVersion() {
        return getProperty("version");
    }

    /**
     * Formats one byte as two lowercase hex digits; padding and then keeping the last two
     * characters also trims the sign extension of a negative byte.
     */
    private static String hexByte(byte b) {
        String s = "000000" + Integer.toHexString(b);
        return s.substring(s.length() - 2);
	}

	public static boolean startUpgrade(String path) {
	    return _startUpgrade(path);
    }

    public static String getProperty(String name) {
        return _getProperty(name);
    }

    public static boolean setProperty(String name) {
        return _setProperty(name);
    }

    /* native methods begin*/
    private static native boolean _setProperty(String name);

    private static native String _getProperty(String name);

    private static native boolean _startUpgrade(String path);
    /* native methods end*/
}

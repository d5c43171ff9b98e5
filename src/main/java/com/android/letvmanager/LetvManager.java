/*
 * Exposes the native device library letvmanager_jni to Java. Static getters read named device
 * values through getDevice, which strips all whitespace from each native result. getLetvCarrier
 * and getLetvZone turn those strings into the int codes declared here, getLetvMac formats the eth0
 * address, and getGeneralParam joins several values into one query string. Instance methods pass
 * report-log, mouse, keyboard and misc-install requests to native code, and the onReportLog
 * overloads first check or fill in their text arguments.
 */
package com.android.letvmanager;

import android.content.Context;
import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;

public class LetvManager {
    private final static String TAG = "LetvManager";

    /**
     * The TV_TYPE_* codes are what getLetvCarrier returns; TV_TYPE_INVALID matches its starting
     * value of -1, which is kept for a null or "NULL" carrier.
     */
    public static final int TV_TYPE_INVALID = -1;
    public static final int TV_TYPE_THIRD = 0;
    public static final int TV_TYPE_WASU = 1;
    public static final int TV_TYPE_CNTV = 2;
    public static final int TV_TYPE_CIBN = 3;
    /**
     * The ZONE_* codes are returned by getLetvZone, and ZONE_CN is also its default for a missing
     * or unlisted zone.
     */
    public static final int ZONE_CN = 0;
    public static final int ZONE_HK = 1;
    public static final int ZONE_TW = 2;
    public static final int ZONE_RU = 3;
    public static final int ZONE_KR = 4;
    public static final int ZONE_JP = 5;
    public static final int ZONE_US = 6;
    public static final int ZONE_EU = 7;

    private final Context mContext;

    public LetvManager(Context context) {
        mContext = context;
    }

    static {
        // Runs in the static initializer, so the library is loaded before any getter or instance
        // method can reach a native call; if loading fails, class initialization fails.
        System.loadLibrary("letvmanager_jni");
    }

    public static String getLetvSn() {
        return getDevice("sn");
    }

    public static String getLetvModel() {
        return getDevice("Model");
    }

    public static String getLetvHwVersion() {
        return getDevice("hwversion");
    }

    public static String getLetvReleaseVersion() {
        return getDevice("releaseversion");
    }

    public static String getLetvSwVersion() {
        return getDevice("swversion");
    }

    public static String getLetvUiVersion() {
        return getDevice("uiversion");
    }

    public static boolean isLetvDtmb() {
        return getBooleanDevice("DTMB");
    }

    public static boolean isLetv4K() {
        return getBooleanDevice("4k");
    }

    public static String getLetvDimensions() {
        return getDevice("Dimensions");
    }

    public static String getLetvDeviceKey() {
        return getDevice("devicekey");
    }

    /**
     * Compares case-sensitively against the stripped carrier text. "CNTV", "WASU" and "CIBN" get
     * their own codes, null or the literal "NULL" keeps -1, and any other text, such as "ABC",
     * becomes TV_TYPE_THIRD.
     */
    public static int getLetvCarrier() {
        int CarrierTyle = -1;
        String s = getDevice("carrier");
        if ("CNTV".equals(s)) {
            CarrierTyle = TV_TYPE_CNTV;
        } else if ("WASU".equals(s)) {
            CarrierTyle = TV_TYPE_WASU;
        } else if ("CIBN".equals(s)) {
            CarrierTyle = TV_TYPE_CIBN;
        } else {
            if (!"NULL".equals(s) && s != null)
                CarrierTyle = TV_TYPE_THIRD;
        }
        return CarrierTyle;
    }

    /**
     * Compares case-insensitively, so "hk" gives ZONE_HK; null or an unlisted code such as "FR"
     * matches no branch and returns ZONE_CN.
     */
    public static int getLetvZone() {
        int CountryCode = ZONE_CN;
        String s = getDevice("zone");

        if ("CN".equalsIgnoreCase(s)) {
            CountryCode = ZONE_CN;
        } else if ("HK".equalsIgnoreCase(s)) {
            CountryCode = ZONE_HK;
        } else if ("TW".equalsIgnoreCase(s)) {
            CountryCode = ZONE_TW;
        } else if ("RU".equalsIgnoreCase(s)) {
            CountryCode = ZONE_RU;
        } else if ("KR".equalsIgnoreCase(s)) {
            CountryCode = ZONE_KR;
        } else if ("JP".equalsIgnoreCase(s)) {
            CountryCode = ZONE_JP;
        } else if ("US".equalsIgnoreCase(s)) {
            CountryCode = ZONE_US;
        } else if ("EU".equalsIgnoreCase(s)) {
            CountryCode = ZONE_EU;
        }
        return CountryCode;
    }

    /**
     * Builds twelve lowercase hex digits with no separators; for example, bytes 00 1a 2b 3c 4d 5e
     * give "001a2b3c4d5e". Returns null when there is no eth0 interface or the lookup throws
     * SocketException.
     */
    public static String getLetvMac() {
        String mac_s = null;
        try {
                NetworkInterface eth0 = NetworkInterface.getByName("eth0");
                if(eth0 != null) {
                    byte mac[];
                    mac = eth0.getHardwareAddress();
                    mac_s = hexByte(mac[0]) + hexByte(mac[1]) +  hexByte(mac[2]) +  hexByte(mac[3]) +  hexByte(mac[4]) +  hexByte(mac[5]);
                }
        } catch (SocketException e1) {
            e1.printStackTrace();
        }
        return mac_s;

    }

    /**
     * Pads the hex text, then keeps its last two characters. This handles both short and
     * sign-extended output: 0x0a gives "000000a" → "0a", and (byte)0x80 gives "ffffff80" → "80".
     */
    private static String hexByte(byte b) {
        String s = "000000" + Integer.toHexString(b);
        return s.substring(s.length() - 2);
    }

    /**
     * The sn pair is added only when the serial is non-null and non-empty. The other values are
     * concatenated as they are, so a null one appears as the text "null", e.g. "&mac=null" when
     * eth0 is absent.
     */
    public static String getGeneralParam() {
        String sGeneralParam;
        String sn = getLetvSn();
        String version = getLetvSwVersion();
        String dispver = getLetvReleaseVersion();
        String model = getLetvModel();
        String uiver = getLetvUiVersion();
        String hwver = getLetvHwVersion();
        String mac = getLetvMac();

        if (sn == null || sn.equals("")) {
            sGeneralParam = "version=" + version +
                    "&versionName=" + dispver + "&model=" + model +
                    "&ui=" + uiver + "&hwVersion=" + hwver + "&mac=" + mac;
        } else {
            sGeneralParam = "sn=" + sn +
                    "&version=" + version +
                    "&versionName=" + dispver + "&model=" + model +
                    "&ui=" + uiver + "&hwVersion=" + hwver + "&mac=" + mac;
        }
        return sGeneralParam;
    }

    public boolean startReportLog() {
        return _startReportLog();
    }

    public boolean isRunReportLog() {
        return _isRunReportLog();
    }

    /**
     * Expects "msgtype=<type>&<post>". The part before the first '&' must start with "msgtype="
     * and carry at least one more character, and everything after that '&' is sent unchanged as
     * the post message. For example, "msgtype=boot&a=1&b=2" sends type "boot" and post "a=1&b=2",
     * with the get part set to "NULL".
     */
    public boolean onReportLog(String msg) {
        if (msg == null) {
            Log.e(TAG, "letvmanager onReportLog msg is null!");
            return false;
        } else {
            String[] strarry = msg.split("&");

            // split drops trailing empty strings, so input with no '&', or ending in its only '&'
            // (e.g. "msgtype=boot&"), gives one element and is rejected.
            if (strarry.length <= 1) {
                Log.e(TAG, "msg arry is error length:" + strarry.length);
                return false;
            }
            // Requiring a length greater than the prefix rejects "msgtype=" with an empty type,
            // and it also keeps the substring calls below in range.
            if (strarry[0].length() <= "msgtype=".length()) {
                Log.e(TAG, "not exist msgtype!");
                return false;
            }
            String ph_str = strarry[0].substring(0, "msgtype=".length());
            if (!ph_str.equals("msgtype=")) {
                Log.e(TAG, "msgtype is empty!");
                return false;
            }
            String msgType = strarry[0].substring("msgtype=".length());
            // Skips the first element plus its '&'. Cutting from msg, rather than rejoining the
            // split parts, keeps later '&' separators and empty fields as they are.
            String postMsg = msg.substring(strarry[0].length() + 1);
            if (msgType == null || postMsg == null) {
                Log.e(TAG, "msgtype or postMsg is null");
                return false;
            } else {
                return _onReportLog(msgType, "NULL", postMsg);
            }
        }
    }

    /**
     * A null type is rejected. A null post message becomes the literal "NULL", the same marker
     * sent for the omitted get part.
     */
    public boolean onReportLog(String msgType, String postMsg) {

        String ppostMsg;
        if (msgType == null) {
            Log.e(TAG, "letvmanager onReportLog msgType is null!");
            return false;
        }

        if (postMsg == null) {
            ppostMsg = "NULL";
        } else {
            ppostMsg = postMsg;
        }
        return _onReportLog(msgType, "NULL", ppostMsg);
    }

    /**
     * Each message part falls back to "NULL" on its own, so the native call gets that marker
     * instead of a Java null for either part.
     */
    public boolean onReportLog(String msgType, String getMsg, String postMsg) {

        String pgetMsg;
        if (msgType == null) {
            Log.e(TAG, "letvmanager onReportLog msgType is null!");
            return false;
        }
        if (getMsg == null) {
            pgetMsg = "NULL";
        } else {
            pgetMsg = getMsg;
        }
        String ppostMsg;
        if (postMsg == null) {
            ppostMsg = "NULL";
        } else {
            ppostMsg = postMsg;
        }
        return _onReportLog(msgType, pgetMsg, ppostMsg);
    }

    public boolean stopReportLog() {
        return _stopReportLog();
    }

    public static boolean setDevice(String name, String value) {
        return _setDevice(name, value);
    }

    /**
     * Every string getter above reads through here. The "\\s*" pattern removes every whitespace
     * character, not only those at the ends, so " 4K TV \n" becomes "4KTV"; a null native result
     * is returned as null.
     */
    public static String getDevice(String name) {
        String value;
        value = _getDevice(name);
        if (value != null) {
            value = value.replaceAll("\\s*", "");
        }
        return value;
    }

    /**
     * Stores the flag as the text "true" or "false", which getBooleanDevice reads back.
     */
    public static boolean setBooleanDevice(String name, boolean value) {
        String tmp;
        if (value == false) {
            tmp = "false";
        } else {
            tmp = "true";
        }
        return _setDevice(name, tmp);
    }

    /**
     * Only a missing value or exactly "false" reads as false. Any other text, such as "0", "no" or
     * "FALSE", counts as true; whitespace has already been stripped by getDevice.
     */
    public static boolean getBooleanDevice(String name) {
        String value = getDevice(name);
        if (value == null || value.equals("false")) {
            return false;
        }
        return true;
    }

    public boolean mouseMove(int x, int y) {
        return _mouseMove(x, y);
    }

    public boolean mouseMoveTimes(int x, int y, int times) {
        return _mouseMove(x, y);
    }

    /**
     * Wheel direction is sent as a signed step: 1 here for up, -1 below for down.
     */
    public boolean mouseWheelUp() {
        return _mouseWheel(1);
    }

    public boolean mouseWheelDown() {
        return _mouseWheel(-1);
    }

    public boolean mouseLeftClick() {
        return _mouseLeftClick();
    }

    public boolean mouseRightClick() {
        return _mouseRightClick();
    }

    public boolean mouseMiddleClick() {
        return _mouseMiddleClick();
    }

    public boolean keyInput(int kVal) {
        return _keyInput(kVal);
    }

    public boolean installMisc(String msg) {
        return _installMisc(msg);
    }

    /* native method for report msg begin*/
    private final native boolean _startReportLog();

    private final native boolean _isRunReportLog();

    private final native boolean _onReportLog(String msgType, String getMsg, String postMsg);

    private final native boolean _stopReportLog();
    /* native method for report msg end*/

    /* native method for common setting and getting begin*/
    private static native boolean _setDevice(String name, String value);

    private static native String _getDevice(String name);
    /* native method for common setting and getting end*/

    /* native method for setting mouse begin*/
    private final native boolean _mouseMove(int x, int y);

    private final native boolean _mouseMoveTimes(int x, int y, int times);

    private final native boolean _mouseWheel(int x);

    private final native boolean _mouseLeftClick();

    private final native boolean _mouseRightClick();

    private final native boolean _mouseMiddleClick();
    /* native method for setting mouse end*/

    /*native method for emulate keyboard input begin */
    private final native boolean _keyInput(int k);
    /*native method for emulate keyboard input end */

    /*native method for install *.misc*/
    private final native boolean _installMisc(String path);
    /*native method for install *.misc*/

}

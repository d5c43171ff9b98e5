/*
 * Starts a local native streaming service, or reuses one already answering HTTP on port 6990 at
 * the Wi-Fi gateway or on loopback. startService decides which host to use. LoadSo picks a native
 * library from the private "datas" directory, an APK asset or the app's lib folder, loads it,
 * starts it through JNI and pushes settings to it. Settings are sent as HTTP GET requests to
 * "/control/" on background threads. Mutable fields such as StorePath, ServiceHandle,
 * UtpVersionNumber, UtpPort and UtpHost carry state between these steps, so startService must run
 * before the getters, memoryRecovery or stopService return meaningful values.
 */
package com.letv.pp.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.letv.pp.func.Func;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class LeService {

    /**
     * Holds the three switches read from a properties file. Each starts as true, so a missing file
     * or key leaves everything enabled.
     */
    private class CnfValues
    {
        public boolean enable_utp;
        public boolean enable_load_updateso;
        public boolean enable_load_manualso;
        public CnfValues()
        {
            enable_utp = true;
            enable_load_updateso = true;
            enable_load_manualso = true;
        }
    }
    /**
     * Sent to the service as jarVersion and saved in preferences by VersionChanged. A different
     * value on the next LoadSo deletes so_update.conf, libutp.so and libutp_Native.so from
     * StorePath.
     */
    private int JarVersion=29;
    /**
     * Used by getMinUtpVersion when the caller passes 0. Versions are compared after their dots
     * are stripped, so 662 matches a reported "6.6.2".
     */
    private int DefLimitMinUtpVersion = 662;

    private String Json_Str = null;
    /**
     * Minimum version a running server must report before CheckUtpSvr accepts it.
     */
    private int S_MinUtpVersion = 0;
    /**
     * Filled either from a running server's JSON state or from the loaded native library.
     */
    private long UtpVersionNumber = 0;
    /**
     * Port that getServicePort returns when no native handle exists. It is 0 until CheckUtpSvr
     * accepts a server and sets it to 6990.
     */
    private int UtpPort = 0;
    private String UtpVersionString = "";
    /**
     * Set to true once the packaged fallback library is chosen or retried. isIncludeSO records
     * whether the assets contain libutp.so.nav.
     */
    private boolean isNativeSo = false;
    private boolean isIncludeSO = false;
    /**
     * Native service handle. Values below 1 are reported as a failure, and getServicePort asks the
     * library for the port only when the handle is positive.
     */
    private long ServiceHandle = 0;
    private String StorePath = null;
    private Context context = null;
    private Context S_context;
    private String S_Params;
    private boolean BroadcastReceiver_Net = false;
    private boolean BroadcastReceiver_SD = false;
    private boolean LimitMinUtpVersion = false;
    private boolean GatewayUtpServer = false;
    /**
     * Modification time of the last external library copied into StorePath. The value 0 means none
     * was copied, and isSDSoChange compares against this value.
     */
    private long ExtSolastModified = 0;
    // No folder on the shared card: any app can write there, so no library or option is taken from it.
    private String LetvSDPath = null;
    /**
     * Accumulates query-string pairs that LoadSo Base64-encodes into dev_info_params. Each
     * startService call appends another jarVersion pair, so repeated calls grow it.
     */
    private String JarInfo = "";
    /**
     * Host reported by getServiceHost. It is loopback unless a gateway server was accepted.
     */
    private String UtpHost;
    private BroadcastReceiver sdReceiver;

    /**
     * With LimitMinUtpVersion false, startService loads its own library directly instead of first
     * probing loopback port 6990.
     */
    public LeService(boolean SDBroadcastReceiver, boolean NetBroadcastReceiver)
    {
        this.BroadcastReceiver_Net = NetBroadcastReceiver;
        this.BroadcastReceiver_SD = SDBroadcastReceiver;
        this.LimitMinUtpVersion = false;
    }

    public LeService(boolean SDBroadcastReceiver, boolean NetBroadcastReceiver,boolean LimitMinUtpVersion)
    {
        this.BroadcastReceiver_Net = NetBroadcastReceiver;
        this.BroadcastReceiver_SD = SDBroadcastReceiver;
        this.LimitMinUtpVersion = LimitMinUtpVersion;
    }

    /**
     * Leaves all flags false, so no broadcast receivers are registered and no server is probed
     * before loading.
     */
    public LeService(){}

    public int getJarVersion(){
        return JarVersion;
    }

    /**
     * Returns the fixed folder only while external storage reports MEDIA_MOUNTED, and null in
     * every other state.
     */
    public String getLetvSDPath()
    {
        String sdCardStatus = Environment.getExternalStorageState();
        boolean canRead = sdCardStatus.equals(Environment.MEDIA_MOUNTED);
        return canRead ? "/sdcard/letv" : null;
    }

    /**
     * Uses port 6990 and no extra parameters.
     */
    public long startService(Context context) throws IOException{
        return this.startService(context, 6990 ,"");
    }

    public long startService(Context context,int port) throws IOException{
        return this.startService(context, port ,"");
    }

    /**
     * Only affects startService calls made after it. When true, startService probes the Wi-Fi
     * gateway first.
     */
    public void setUseGatewayUtpServer(boolean use){
        GatewayUtpServer = use;
    }

    /*加载So配置文件*/
    private CnfValues getLoadSoOption(String cnfFile)
    {
        // Starts from the all-true defaults. If the file cannot be read, the IOException is shown
        // and the defaults are returned unchanged.
        CnfValues cnfValues = new CnfValues();
        Properties props = new Properties();
        try {
            FileInputStream s= new FileInputStream(cnfFile);
            props.load(s);
            String strValue = props.getProperty("enable_utp");
            // A missing key counts as "true". Any other text except "on" or "1" (case-insensitive)
            // gives false, so for example "yes" disables the switch.
            if (strValue == null) strValue = "true";
            cnfValues.enable_utp = (strValue.equalsIgnoreCase("true") || strValue.equalsIgnoreCase("on") || strValue.equalsIgnoreCase("1"));

            strValue = props.getProperty("enable_load_updateso");
            if (strValue == null) strValue = "true";
            cnfValues.enable_load_updateso = (strValue.equalsIgnoreCase("true") || strValue.equalsIgnoreCase("on") || strValue.equalsIgnoreCase("1"));

            strValue = props.getProperty("enable_load_manualso");
            if (strValue == null) strValue = "true";
            cnfValues.enable_load_manualso = (strValue.equalsIgnoreCase("true") || strValue.equalsIgnoreCase("on") || strValue.equalsIgnoreCase("1"));
        } catch (IOException e1) {
            ShowMessage(e1.getMessage());
        }
        return cnfValues;
    }

    /**
     * Builds the parameter string as "&port=" + port + "&" + Params. For example, port 8080 with
     * "a=1" gives "&port=8080&a=1". MinUtpVersion 0 selects the default minimum.
     */
    public long startService(Context context,int port,String Params) throws IOException{
        return this.startService(context,"&port=" + port + "&" + Params,0);
    }

    public long startService(Context context,String Params) throws IOException{
        return this.startService(context,Params,0);
    }

    /**
     * Returns 0 when an existing server is accepted, the native handle when LoadSo ran, or -1 when
     * nothing started, including when UnsatisfiedLinkError is caught.
     */
    public long startService(Context context,String Params,int MinUtpVersion) throws IOException{
        S_context = context;
        this.context = context;
        S_Params = Params;
        // Loopback is the default host and is replaced only when the gateway server passes
        // CheckUtpSvr.
        UtpHost = "127.0.0.1";

        Log.d("UtpApi","UtpSdkVersion:" + JarVersion);
        JarInfo = JarInfo + "&jarVersion=" + JarVersion;
        // getDir creates the private directory on first use. All copied libraries and
        // configuration files live there.
        StorePath = this.context.getDir("datas",0).getPath();
        Log.d("UtpApi", "getMinUtpVersion");
        // Must follow the StorePath assignment because getMinUtpVersion reads so_update.conf from
        // StorePath. A non-numeric override throws NumberFormatException out of this method.
        S_MinUtpVersion = getMinUtpVersion(MinUtpVersion);
        Log.d("UtpApi", "MinUtpVersion:" + S_MinUtpVersion);
        Log.d("UtpApi", "LimitMinUtpVersion:" + LimitMinUtpVersion);
        // Stays -1 when gateway use is off, which sends control to the local branch below.
        long ghandle = -1;
        String GatewayIP="";
        if (GatewayUtpServer){
            GatewayIP = getGatewayIPAddress(context);
            ghandle = CheckUtpSvr(GatewayIP+":6990");
        }
        // CheckUtpSvr returns 0 when the gateway utp is usable
        if (ghandle >= 0)
        {
            UtpHost = GatewayIP;
            UtpPort = 6990;
        }
        else{
            // Probes loopback port 6990 first and loads its own library only when no acceptable
            // server answered, that is when CheckUtpSvr returned -1.
            if (LimitMinUtpVersion){
                long rhandle = CheckUtpSvr("127.0.0.1:6990");
                if (rhandle == -1) {
                    try {
                        // The version calls go to the newly loaded library. If any of them lacks a
                        // native binding, the UnsatisfiedLinkError turns the result into -1.
                        rhandle = LoadSo(S_context, S_Params);
                        UtpVersionString = accaGetVersionString();
                        UtpVersionNumber = accaGetVersionNumber();
                        ShowMessage("\u5185\u7f6eutp\u5df2\u542f\u52a8 port:" + accaGetServicePort(ServiceHandle));
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                        rhandle = -1;
                    }
                }
                ghandle = rhandle;
            }
            else
            {
                // Always loads its own library. If a native call fails with UnsatisfiedLinkError,
                // ghandle keeps -1.
                try {
                    ghandle = LoadSo(context,Params);
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                }
            }
        }

        return ghandle;
    }

    /**
     * The order of steps is: clear stale files, pick the configuration, pick and load a library,
     * start the service, push device info, register receivers, then report the network type.
     */
    private long LoadSo(Context context,String Params)
    {
        Log.d("UtpApi", "StartLoadSo.....");
        // Runs first so that files left by a different app or jar version are deleted before the
        // existence checks below.
        VersionChanged();
        CnfValues cnfValues = new CnfValues();
        File utp_manualConf = new File(StorePath + File.separator + "utp_manual.conf");
        File utp_manualSo = new File(StorePath + File.separator + "libutp_manual.so");
        boolean isReadCnf = false;
        Log.d("UtpApi", "sdcard.");
        // Copies the external configuration and library into StorePath and uses them only when the
        // copy's checksum matches.
        if (LetvSDPath != null)
        {
            if (new File(LetvSDPath + File.separator + "utp.conf").exists())
            {
                // A verified copy makes this configuration win over so_update.conf.
                if (copyFileTo(LetvSDPath + File.separator + "utp.conf", StorePath + File.separator + "utp_manual.conf"))
                {
                    cnfValues = getLoadSoOption(StorePath + File.separator + "utp_manual.conf");
                    isReadCnf = true;
                }
            }
            File extSo = new File(LetvSDPath + File.separator + "libutp.so");
            if (extSo.exists()) {
                Log.d("UtpApi", "copy  " + LetvSDPath + File.separator + "libutp.so");
                if (copyFileTo(LetvSDPath + File.separator + "libutp.so", StorePath + File.separator + "libutp_manual.so"))
                {
                    Log.d("UtpApi", "end copyfile.");
                    // Remembering the source timestamp lets isSDSoChange detect a later
                    // replacement or removal.
                    ExtSolastModified = extSo.lastModified();
                }
            }
        }

        Log.d("UtpApi", "readCnf.");
        // so_update.conf is read only when no external configuration was copied. Otherwise the
        // defaults from CnfValues apply.
        if (!isReadCnf && new File(StorePath + File.separator  + "so_update.conf").exists())
        {
            cnfValues = getLoadSoOption(StorePath + File.separator  + "so_update.conf");
        }

        Log.d("UtpApi", "enable_utp:" + cnfValues.enable_utp);
        // When the configuration disables the service, nothing is loaded and -1 is returned.
        if (!cnfValues.enable_utp)
        {
            Log.d("UtpApi","Do not use UTP...");
            return -1;
        }

        Log.d("UtpApi", "enable_load_manualso: " + cnfValues.enable_load_manualso);
        Log.d("UtpApi", "enable_load_updateso: " + cnfValues.enable_load_updateso);
        String soPath = "";
        // Library priority is the manual copy, then the updated libutp.so, then the asset copy
        // libutp_Native.so, then the app's own "utp" library.
        if (cnfValues.enable_load_manualso && utp_manualSo.exists())
        {
            soPath = StorePath + File.separator + "libutp_manual.so";
        }
        else {
            File updateSoFile = new File(StorePath + File.separator + "libutp.so");
            // Falls back to a packaged library when updates are disabled or no updated file
            // exists.
            if (!cnfValues.enable_load_updateso || !updateSoFile.exists()) {
                //加载内置so内部so
                isIncludeSO = isIncludeNativeSo(context);
                if (isIncludeSO) {
                    soPath = StorePath + File.separator + "libutp_Native.so";
                    AssertFileCopy(soPath);
                } else {
                    // This path is only logged. With isNativeSo true and isIncludeSO false, the
                    // library is loaded by name through loadLibrary below.
                    soPath = "lib/armeabi/libutp.so";
                }
                isNativeSo = true;
            } else {
                soPath = StorePath + File.separator + "libutp.so";
            }
        }

        try {
            // loadLibrary resolves "utp" from the app's native library directory. load needs the
            // absolute file path chosen above.
            if (isNativeSo && !isIncludeSO )
            {
                Log.d("UtpApi", "loading libutp_Native");
                System.loadLibrary("utp");
            }
            else {
                Log.d("UtpApi","loading " + soPath);
                System.load(soPath);
            }
            Log.d("UtpApi","run so:" + soPath);
            JarInfo = JarInfo + "&jar_loadso=" + soPath;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            ShowMessage(e.getMessage());
            // Only a failed manual or updated library triggers a retry with the packaged one. A
            // failure of the packaged library itself is not retried.
            if (!isNativeSo) {
                //加载内置内部so
                isIncludeSO = isIncludeNativeSo(context);
                if (isIncludeSO) {
                    soPath = StorePath + File.separator + "libutp_Native.so";
                    AssertFileCopy(soPath);
                }
                isNativeSo=true;
                if (isIncludeSO) {
                    try {
                        System.load(StorePath + File.separator + "libutp_Native.so");
                        Log.d("UtpApi", "run  so: " + StorePath + File.separator + "libutp_Native.so");
                    } catch (UnsatisfiedLinkError ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        System.loadLibrary("utp");
                        Log.d("UtpApi", "run so: libutp_Native.so");
                    } catch (UnsatisfiedLinkError ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        //启用服务
        ServiceHandle = accaStartServiceWithParams("data_dir=" + StorePath + "&" + Params);
        Log.d("UtpApi", "LeService Handle -> " + ServiceHandle);
        // A handle below 1 is only shown as a message. The steps below still run.
        if (ServiceHandle < 1) ShowMessage("ServiceHandle:" + ServiceHandle);

        // These native calls need a successfully loaded library. Otherwise they throw
        // UnsatisfiedLinkError, which startService catches.
        UtpVersionString = accaGetVersionString();
        UtpVersionNumber = accaGetVersionNumber();

        String mSysinfo = Func.getLetvSystemInfoParams(context);
        ShowMessage("sysinfo:" + mSysinfo);

        // NO_WRAP keeps the encoded text on one line so it can go into a single query parameter.
        String dev_params = Base64.encodeToString((mSysinfo + JarInfo).toString().getBytes(), Base64.NO_WRAP);
        // The control request reads getServicePort inside its thread, which now asks the native
        // handle for the port.
        Apply_UtpParams("params?dev_info_params=" + dev_params);

        //注销系统广播
        try {
            // Disables any manifest-declared receiver components of these classes so that only the
            // dynamic registrations below stay active. Failures are ignored.
            this.UnReceiverComponent(MyReceiveClass_Net.class);
            this.UnReceiverComponent(MyReceiveClass_SD.class);
        } catch (Exception ex) {
        }

        // The receiver is kept in a field so that stopService can unregister the same instance.
        if (BroadcastReceiver_Net) {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            ReceiverNet = new MyReceiveClass_Net();
            try {
                context.registerReceiver(ReceiverNet, mFilter);
            } catch (Exception ex) {
            }
        }

        if (BroadcastReceiver_SD) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            // Media broadcasts carry file: URIs, so without this data scheme the filter would
            // match none of them.
            intentFilter.addDataScheme("file");
            ReceiverSD = new MyReceiveClass_SD();
            try {
                context.registerReceiver(ReceiverSD, intentFilter);
            } catch (Exception ex) {
            }
        }

        // Sends the initial network type, because the receiver reports only later changes.
        checkNetworkInfo();
        return ServiceHandle;
    }

    /**
     * Takes the size from available() on a freshly opened asset stream. If the asset cannot be
     * opened, the size is 0.
     */
    private long getAssertFileSize(Context mContext,String filename){
        long size = 0;
        try {
            InputStream inStream = mContext.getAssets().open(filename);
            size = inStream.available();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Copies the library out of the assets only when libutp_Native.so is missing or its length
     * differs from the asset size. For example, an existing file of 1,000,000 bytes next to an
     * asset of 1,000,000 bytes is kept as is.
     */
    private void AssertFileCopy(String soPath){
        //从assets复制native so到存储目录
        File strUpdateFile = new File(StorePath + File.separator + "libutp_Native.so");
        File so_Native =  new File(StorePath  + File.separator + "libutp_Native.so");
        long libsize = getAssertFileSize(context,"libutp.so.nav");
        Log.d("UtpApi", "length: libutp_Native: " + so_Native.length());
        Log.d("UtpApi", "length: libutp.so.nav: " + libsize);
        if (!so_Native.exists() || so_Native.length() != libsize) {
            Log.d("UtpApi","start copyNativeSo.");
            AutoCopyAssetNativeFile(context, StorePath);
            Log.d("UtpApi","end copyNativeSo.");
        }
    }

    public long getVersionNumber(){
        return UtpVersionNumber;
    }

    public String getVersionString(){
        return UtpVersionString;
    }

    /**
     * With a positive handle, the native library reports the port. Otherwise UtpPort is returned:
     * 6990 after a server was accepted, or 0 before that.
     */
    public long getServicePort(){
        return (ServiceHandle > 0) ? accaGetServicePort(ServiceHandle) : UtpPort;
    }

    public String getServiceHost(){
        return UtpHost;
    }

    /**
     * Only unregisters the receivers. The native handle is left as it is and the result is always
     * 0. The exception thrown when a receiver was never registered is swallowed.
     */
    public long stopService(){
        try {
            if (BroadcastReceiver_Net) context.unregisterReceiver(this.ReceiverNet);
        }
        catch (Exception ex){}
        try {
            if (BroadcastReceiver_SD) context.unregisterReceiver(this.ReceiverSD);
        }
        catch (Exception ex){}
        return 0;
    }
    public long getServiceHandle() {
        return ServiceHandle;
    }

    /**
     * Sends the "removeall" control command to the service on a background thread.
     */
    public void memoryRecovery(){
        Apply_UtpParams("removeall");
    }

    /**
     * Reports a change when the external library exists with a timestamp other than the one
     * copied, or when it disappeared after a copy (ExtSolastModified not 0).
     */
    public boolean isSDSoChange(){
        boolean changed = false;
        if (LetvSDPath != null) {
            File fupso = new File(LetvSDPath + File.separator + "libutp.so");
            if (fupso.exists() && ExtSolastModified != fupso.lastModified()) changed = true;
            if (!fupso.exists() && ExtSolastModified != 0) changed = true;
        }
        return changed;
    }

    /**
     * Overwrites the destination in 1 KB chunks. It then compares the Func.fileToMD5 results of
     * both files and deletes the destination on a mismatch. Any I/O exception also yields false.
     */
    private boolean copyFileTo(String strInFileName, String strOutFileName)
    {
        boolean copied = false;
        try {
            InputStream inStream = new FileInputStream(strInFileName);
            OutputStream outStream = new FileOutputStream(strOutFileName);
            byte[] buffer = new byte[1024];
            int length;
            while( (length = inStream.read( buffer ) ) > 0 ) {
                outStream.write(buffer, 0, length);
            }
            outStream.flush();
            inStream.close();
            outStream.close();
            String InMD5 = Func.fileToMD5(strInFileName);
            String OuMD5 = Func.fileToMD5(strOutFileName);
            if (!InMD5.equals(OuMD5))
            {
                File outFile = new File(strOutFileName);
                outFile.delete();
            }
            else{
                copied = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copied;
    }

    /**
     * Matches exact, case-sensitive names and returns false for an empty list.
     */
    private boolean indexoflist(String[] list,String str){
        boolean indexof = false;
        for (String file : list) {
           if (file.equals(str)) {
               indexof = true;
               break;
           }
        }
        return indexof;
    }

    /**
     * Lists only the top level of the assets. An IOException leaves the list empty, so the result
     * is false.
     */
    private boolean isIncludeNativeSo(Context mContext){
        String[] list = {};
        try {
            list = mContext.getAssets().list("");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return indexoflist(list,"libutp.so.nav");
    }

    /**
     * When the assets include libutp_Native.so.zip, every entry is extracted over existing files.
     * Otherwise libutp.so.nav and its numbered parts are joined into libutp_Native.so.
     */
    private void AutoCopyAssetNativeFile(Context mContext,String outputDirectory){
        String[] list = {};
        try {
            list = mContext.getAssets().list("");
        } catch (IOException e) {
            e.printStackTrace();
        }
        String strZipFile ="";
        String strOutFileName = "";

        strZipFile = "libutp_Native.so.zip";
        strOutFileName = "libutp_Native.so";

        if (!indexoflist(list, strZipFile)) {
            try {
                copyAssetFileTo(mContext, "libutp.so.nav", outputDirectory,  strOutFileName);
            } catch (Exception e) {
                Log.d("UtpApi", "copyNative error:" + e.getMessage());
            }
        }
        else
        {
            try {
                UnzipAssets(mContext, strZipFile, outputDirectory,true);
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("UtpApi", "UnZip Native error:" + e.getMessage());
            }
        }
    }

    /**
     * Joins the base asset and its numbered parts (.001, .002 and so on) into one output file,
     * stopping at the first missing part.
     */
    private void copyAssetFileTo(Context mContext,String strAssetFileName,String outputDirectory,String strOutFileName) throws IOException {
        File DBFile = new File(outputDirectory, strOutFileName);
        OutputStream outStream = new FileOutputStream(DBFile);
        DBFile.createNewFile();

        byte[] buffer = new byte[1024];
        int length;
        int i = -1;
        boolean finded;
        String fileName;
        String[] list = mContext.getAssets().list("");

        // Index 0 is always tried. For i > 0, the loop continues only while parts are found. With
        // the base, .001 and .002 present, three pieces are written and the loop ends at .003.
        // With only .001, index 0 is skipped and .001 is still copied.
        do {
            i = i + 1;
            if (i > 0)
                //依次拼接分割文件 .001 .002 ...
                fileName = strAssetFileName + String.format(".%03d", i);
            else
                fileName = strAssetFileName;
            finded = indexoflist(list,fileName);
            if (finded) {
                InputStream inStream = mContext.getAssets().open(fileName);
                Log.d("UtpApi", "copy: " + fileName);
                while ((length = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, length);
                }
                inStream.close();
            }
        } while (i <= 0 || finded);
        outStream.flush();
        outStream.close();
    }

    /**
     * Writes each entry under outputDirectory using the entry's own name. Directories are made
     * with mkdir, so a nested directory needs its parent entry earlier in the archive.
     */
    public void UnzipAssets(Context context, String assetName, String outputDirectory, boolean isReWrite) throws IOException {
        // Create the output directory if it does not exist
        File file = new File(outputDirectory);
        if (! file.exists()) {
            file.mkdirs();
        }

        Log.d("UtpApi", "Unzip: " + assetName);
        InputStream inputStream = context.getAssets().open(assetName);
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        while (zipEntry != null) {
            if (zipEntry.isDirectory()) {
                file = new File(outputDirectory + File.separator + zipEntry.getName());
                if (isReWrite || !file.exists()) {
                    file.mkdir();
                }
            } else {
                file = new File(outputDirectory + File.separator + zipEntry.getName());
                // With isReWrite true, existing files are deleted and rewritten. With false, an
                // existing file keeps its contents and the entry is skipped.
                if (isReWrite || ! file.exists()) {
                    if (file.exists()) {
                        file.delete();
                    }
                    try{
                        if(!file.createNewFile()){
                            System.out.println("File already exists");
                        }
                    }catch(IOException ex){
                        System.out.println(ex);
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // Each read returns -1 at the end of the current entry, so every output file
                    // gets only its own entry's bytes.
                    byte[] zbuffer = new byte[32 * 1024];
                    int ch =0;
                    while ((ch = zipInputStream.read(zbuffer)) != -1) {
                        fileOutputStream.write(zbuffer,0,ch);
                        fileOutputStream.flush();
                    }
                    fileOutputStream.close();
                }
            }

            zipEntry = zipInputStream.getNextEntry();
        }

        zipInputStream.close();
    }

    /**
     * Maps the active network type to a code: ethernet 1, mobile 2, Wi-Fi 3, and 0 for no network
     * or any other type. For example, Wi-Fi sends "params?set_net_type=3".
     */
    private void checkNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(context.CONNECTIVITY_SERVICE);
        int netType = 0;
        String NetName = "\u65e0\u7f51\u7edc";
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            NetName = info.getTypeName();
            switch(info.getType()){
                case ConnectivityManager.TYPE_MOBILE:
                    netType = 2;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netType = 3;
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    netType = 1;
                    break;
            }
        }
        ShowMessage("UTP \u68c0\u6d4b\u5230\u5f53\u524d\u7f51\u7edc\uff1a"+NetName);
        Apply_UtpParams("params?set_net_type=" + netType);
    }

    /**
     * Always logs the message. A toast appears only when Func.IsInstallPackage reports the named
     * package installed.
     */
    private void ShowMessage(final String message){
        Log.d("UtpApi", message);
        if (Func.IsInstallPackage(context,"com.letv.pp.manager")) {
            // Posting to the main looper lets callers on any thread show the toast, since Toast
            // needs a looper thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable(){
                public void run(){
                    Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Sends a fire-and-forget GET to the loopback control endpoint on a new thread for each call.
     * Failures are only printed.
     */
    private void Apply_UtpParams(final String Params){
        Thread httpthread = new Thread(new Runnable() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                try {
                    HttpGet request = new HttpGet(new URI("http://127.0.0.1:" + getServicePort() + "/control/" + Params));
                    client.execute(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        );
        httpthread.start();
    }

    /**
     * Converts free space to megabytes as available blocks times block size divided by 1048576.
     * For example, 25,600 blocks of 4096 bytes give 100 MB. A null argument gives 0.
     */
    private float calculateSizeInMB(StatFs stat) {
        if (stat != null) {
            return (float) stat.getAvailableBlocks() * ((float) stat.getBlockSize() / (float) 1048576);
        }
        return 0;
    }

    /**
     * Created by LoadSo when the matching flag is set, and unregistered by stopService.
     */
    MyReceiveClass_Net ReceiverNet;
    MyReceiveClass_SD ReceiverSD;

    /**
     * Returns 0 and sets UtpPort to 6990 when the host reports a version at or above
     * S_MinUtpVersion. It returns -1 when the version is lower or the JSON cannot be parsed.
     */
    private long CheckUtpSvr(final String host){
        long l = -1;
        Log.d("UtpApi","Check Utp Svr:" + host);
        // A one-element array lets the anonymous Runnable store a result the enclosing method can
        // read after join.
        final String[] Json_Str ={""};
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Json_Str[0] = downloadString("http://" + host + "/state/current?format=json");
            }
        });
        // Joining makes the call block until the probe ends. The HTTP work still runs off the
        // calling thread, which Android requires when that is the main thread.
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            if (Json_Str[0] != null) {
                JSONObject obj = new JSONObject(Json_Str[0]);
                UtpVersionString = obj.getJSONObject("state").getJSONObject("app").getString("version");
                // Strips the dots and reads the digits as a number, for example "6.6.2" gives 662.
                // Text with other characters throws, which yields -1.
                UtpVersionNumber = Integer.valueOf(UtpVersionString.replace(".", ""));
            }

            if (UtpVersionNumber < S_MinUtpVersion)
            {
                ShowMessage(host + " Utp\u7248\u672c" + UtpVersionNumber + "< " + S_MinUtpVersion);
            }
            else
            {
                ShowMessage("UTP Use -> " + host);
                UtpPort = 6990;
                l = 0;
            }
        } catch (Exception ex) {
            l = -1;
        }
        return l;
    }

    /**
     * Probes the fixed loopback server. When its version is below the minimum, this loads and
     * starts the app's own library and returns that handle.
     */
    private long CheckUtp(){
        final String[] Json_Str ={""};
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Json_Str[0] = downloadString("http://127.0.0.1:6990/state/current?format=json");
            }
        });
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        long l;
        try {
            if (Json_Str[0] != null) {
                JSONObject obj = new JSONObject(Json_Str[0]);
                UtpVersionString = obj.getJSONObject("state").getJSONObject("app").getString("version");
                UtpVersionNumber = Integer.valueOf(UtpVersionString.replace(".", ""));
            }

            if (UtpVersionNumber < S_MinUtpVersion)
            {
                ShowMessage("rom Utp\u7248\u672c" + UtpVersionNumber + "< " + S_MinUtpVersion + " \u5f00\u59cb\u542f\u52a8\u5185\u7f6eUtp");
                l = LoadSo(S_context,S_Params);
                UtpVersionString = accaGetVersionString();
                UtpVersionNumber = accaGetVersionNumber();
                ShowMessage("\u5185\u7f6eutp\u5df2\u542f\u52a8 port:" + accaGetServicePort(ServiceHandle));
            }
            else
            {
                ShowMessage("\u4f7f\u7528rom utp port:" + 6990);
                UtpPort = 6990;
                l = 0;
            }
        } catch (Exception ex) {
            l = -1;
        }
        return l;
    }

    //后台检查rom utp版本，结果交给mmHandler处理
    private void CheckUtp_bak(){
        // Any exception, including a failed parse, sends message 0, which makes mmHandler load the
        // app's own library.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String Json_Str = downloadString("http://127.0.0.1:6990/state/current?format=json");
                    if (Json_Str != null) {
                        JSONObject obj = new JSONObject(Json_Str);
                        UtpVersionString = obj.getJSONObject("state").getJSONObject("app").getString("version");
                        UtpVersionNumber = Integer.valueOf(UtpVersionString.replace(".", ""));
                    }
                    if (UtpVersionNumber < S_MinUtpVersion)
                        mmHandler.sendEmptyMessage(0);
                    else
                        mmHandler.sendEmptyMessage(1);
                } catch (Exception ex) {
                    mmHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs LeService, so
     * construction must happen on a thread that has a Looper.
     */
    private Handler mmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ShowMessage("rom Utp\u7248\u672c" + UtpVersionNumber + "< " + S_MinUtpVersion + " \u5f00\u59cb\u542f\u52a8\u5185\u7f6eUtp");
                    LoadSo(S_context,S_Params);
                    UtpVersionString = accaGetVersionString();
                    UtpVersionNumber = accaGetVersionNumber();
                    break;
                case 1:
                    ShowMessage("\u4f7f\u7528rom utp");
                    UtpPort = 6990;
                    break;
                // Message 10 starts a report round. ReportLogThread sends 10 again when it
                // finishes, repeating roughly every ten seconds.
                case 10:
                    new Thread(new ReportLogThread()).start();
                    break;
            }
        }
    };

    /**
     * Waits 10 seconds, reads app_id, user_account and total_payload_p2p_size from the service's
     * full state, and passes them on.
     */
    public class ReportLogThread extends Thread{
        @Override
        public void run() {
            try {
                sleep(10 * 1000);
                String Json_Str = Func.downloadString("http://127.0.0.1:" + getServicePort() + "/state/all?format=json");
                JSONObject obj = new JSONObject(Json_Str);
                try {
                    String app_id = obj.getJSONObject("state").getJSONObject("app").getString("app_id");
                    String user_id = obj.getJSONObject("state").getJSONObject("app").getString("user_account");
                    long upload_size = obj.getJSONObject("state").getJSONObject("app").getLong("total_payload_p2p_size");
                    ReportLog_Share(app_id, user_id, upload_size);
                }
                catch (Exception ex){
                }
                // Re-arms the cycle. An exception during the wait, the download or the outer parse
                // skips this line and ends the cycle.
                mmHandler.sendEmptyMessage(10);
            }
            catch (Exception ex){
            }
        }
    }

    /**
     * Returns the body only for HTTP 200, with each line ended by "\n". For example, "a\r\nb"
     * becomes "a\nb\n". Any other status or error returns null.
     */
    public String downloadString(String urlStr) {
        StringBuffer sb = new StringBuffer();
        URL url;
        BufferedReader buffer = null;
        String resultStr = null;
        HttpURLConnection urlConn;
        try {
            url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
            if (urlConn != null) {
                urlConn.setUseCaches(false);
                urlConn.setRequestMethod("GET");
                // The 100 ms connect and read timeouts keep a probe of an absent server short.
                urlConn.setConnectTimeout(100);
                urlConn.setReadTimeout(100);
                if (urlConn.getResponseCode() == 200) {
                    buffer = new BufferedReader(new InputStreamReader(
                            urlConn.getInputStream()));
                    String aLine;
                    while ((aLine = buffer.readLine()) != null) {
                        sb.append(aLine + "\n");
                    }
                    resultStr = sb.toString();
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                }
            }
        }
        return resultStr;
    }

    /**
     * A value of 0 selects the default of 662, and any other value is used as given. A
     * jar_min_utp_version entry in so_update.conf overrides both. For example, " 6.7.0 " becomes
     * 670.
     */
    private int getMinUtpVersion(int defMinVer){
        int mVer;
        if (defMinVer == 0) mVer = DefLimitMinUtpVersion;
        else
            mVer = defMinVer;
        String strValue = getUpdateConfValue("jar_min_utp_version");
        if (strValue != null) {
            mVer = Integer.valueOf(strValue.trim().replace(".", ""));
        }
        return mVer;
    }

    /**
     * Returns null when the file or key is missing or the read fails. It needs StorePath to be set
     * by startService first.
     */
    public String getUpdateConfValue(String key) {
        File so_updateCnf = new File(StorePath + "/so_update.conf");
        if (so_updateCnf.exists()) {
            Properties props = new Properties();
            try {
                FileInputStream s = new FileInputStream(StorePath + "/so_update.conf");
                props.load(s);
                String strValue = props.getProperty(key);
                return strValue;
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    private void ReportLog_Share(String appid, String userid, long size) {
    }

    /**
     * Marks the component disabled without killing the app. Any failure, such as an undeclared
     * component, is ignored.
     */
    private void UnReceiverComponent(Class<?> cls){
        //通知系统注销
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName comptName = new ComponentName(context,cls);
            pm.setComponentEnabledSetting(comptName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);
        }
        catch (Exception ex) {}
    }

    /**
     * Compares the stored app versionCode and JarVersion with the current ones. On any difference
     * it deletes the downloaded and extracted libraries and so_update.conf, then stores the new
     * values. libutp_manual.so is kept.
     */
    private void VersionChanged() {
        try {
            PackageInfo manager = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            SharedPreferences Options = PreferenceManager.getDefaultSharedPreferences(context);
            int LastVer = Options.getInt("app.LastVer",0);
            int LastJarVer = Options.getInt("app.LastJarVer",0);
            // On first run, both stored values read as 0, so cleanup and storing always happen
            // once.
            if (LastVer != manager.versionCode || LastJarVer != JarVersion)
            {
                File file_update_conf = new File(StorePath + File.separator + "so_update.conf");
                if (file_update_conf.exists()) {
                    file_update_conf.delete();
                }
                File file_Native_so = new File(StorePath + File.separator + "libutp_Native.so");
                if (file_Native_so.exists()) {
                    file_Native_so.delete();
                }
                File file_libutp_so = new File(StorePath + File.separator + "libutp.so");
                if (file_libutp_so.exists()) {
                    file_libutp_so.delete();
                }
                {
                    SharedPreferences.Editor ed = Options.edit();
                    ed.putInt("app.LastVer", manager.versionCode);
                    ed.putInt("app.LastJarVer", JarVersion);
                    ed.commit();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The block count is cast to long before multiplying. For example, 1,000,000 blocks of 4096
     * bytes give 4,096,000,000, which exceeds the int range.
     */
    private static long getAvailableSize(String path) {
        StatFs fileStats = new StatFs(path);
        fileStats.restat(path);
        return ((long) fileStats.getAvailableBlocks()) * fileStats.getBlockSize();
    }

    /**
     * Measures free bytes on the /data partition.
     */
    public static long getSystemAvailableSize() {
        return getAvailableSize("/data");
    }

    /**
     * Bound by the loaded native library. Calling them before a successful load throws
     * UnsatisfiedLinkError.
     */
    private native long accaStartServiceWithCommandline(String commandline);
    private native long accaStartServiceWithConfigFile(String config_file);
    private native long accaStartServiceWithParams(String params);
    private native long accaStartService(int port);
    private native long accaStopService(long handle);

    private native long accaGetServicePort(long handle);
    private native String accaGetVersionString();
    private native long accaGetVersionNumber();

    public static String getGatewayIPAddress(Context ctx){
        WifiManager wifi_service = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo details = wifi_service.getDhcpInfo();
        return Formatter.formatIpAddress(details.gateway);
    }

    /**
     * Each connectivity change re-sends the current network type to the service.
     */
    private class MyReceiveClass_Net extends BroadcastReceiver {
        private ConnectivityManager connectivityManager;
        private NetworkInfo info;
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                checkNetworkInfo();
            }
        }
    }

    /**
     * On a mount, offers a quarter of the volume's free space as a cache when that quarter is at
     * least 100 MB. On removal or unmount, it only shows a message.
     */
    private class MyReceiveClass_SD extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                String sdpath = intent.getData().getPath();
                try {
                    StatFs statFs = new StatFs(sdpath);
                    float sdFreesize = calculateSizeInMB(statFs);
                    // For example, 500 MB free gives 125 and sends "cache?dir=<path>&limit=125M".
                    // 350 MB free gives 87, so nothing is sent.
                    int sdSize = (int) Math.floor(sdFreesize / 4.0f);
                    ShowMessage("SD\u5361\u5269\u4f59\u7a7a\u95f4" + sdFreesize + "M");
                    if (sdSize >= 100) {
                        Apply_UtpParams("cache?dir=" + sdpath + "&limit=" + sdSize + "M");
                        ShowMessage("SD\u5361\u542f\u7528" + sdpath + "<->" + sdSize + "M");
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED) || intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL))
            {
                ShowMessage("SD\u5361\u5df2\u7ecf\u79fb\u9664");
            }
        }
    }
}

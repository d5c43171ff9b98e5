/*
 * Builds signed query strings for the cloud play API from static credentials. init stores the user
 * key, the user and video identifiers and the payment fields. commonParams turns the identifiers
 * and some fixed client values into a map. signForParams merges that map into the caller's map,
 * sorts the keys, builds a URL-encoded key=value query and appends sign. The sign is the lowercase
 * hex MD5 of every key and raw value joined in key order, followed by the user key. init has to
 * run before the other two methods, or null identifiers and a null key are used.
 */
package com.letv.android.sdk.utp;

import com.letv.android.sdk.utils.BuildOption;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LetvSign {

    /**
     * Appended to the end of the sign source but never sent as a query parameter.
     */
    protected static String userKey = null;
    protected static String userUnique = null;
    protected static String videoUnique = null;
    protected static String payer_name = "";
    protected static String check_code = "";

    public static void init(String ukey, String uuu, String vuu, String payerName, String checkCode) {
        userKey = ukey;
        userUnique = uuu;
        videoUnique = vuu;
        payer_name = payerName;
        check_code = checkCode;
    }

    /**
     * Leaves both payment fields as empty strings rather than null.
     */
    public static void init(String ukey, String uuu, String vuu) {
        init(ukey, uuu, vuu, "", "");
    }

    public static Map<String, String> commonParams() {
        Date now = new Date();
        now.getTime();

        Map<String, String> params = new HashMap<String, String>();
        params.put("uu", userUnique);
        params.put("vu", videoUnique);
        params.put("payer_name", payer_name);
        params.put("check_code", check_code);
        // The flag defaults to true, so "cf" is "ios" unless it is cleared; false gives "android".
        if (!BuildOption.IS_CONTAIN_NEO_VFP_SO_LIB) {
        		params.put("cf", "android");
        	} else {
        		params.put("cf", "ios");
        	}
        
        params.put("format", "json");
        params.put("plat", "android2.1");
        params.put("ver", "2.0");
        return params;
    }

    public static String signForParams(Map<String, String> params) {
        // putAll changes the caller's map and overwrites any of its keys that match the common
        // ones.
        params.putAll(commonParams());
        StringBuffer paramString = new StringBuffer();
        List<String> keys = new ArrayList<String>(params.keySet());
        // String ordering fixes the sign source order, for example cf, check_code, format,
        // payer_name, plat, uu, ver, vu.
        Collections.sort(keys);
        // 构造签名拼凑串用的
        StringBuffer source = new StringBuffer();

        try {
            for (String key : keys) {
                String value = params.get(key);
                source.append(key).append(value);
                // The source gets the raw value and the query gets the encoded one, so "a b" is
                // signed as "a b" but sent as "a+b". An exception here ends the loop early.
                value = URLEncoder.encode(value, "utf-8");
                paramString.append(key).append("=").append(value).append("&");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 签名部分
        source.append(userKey);

        paramString.append("sign").append("=").append(md5(source.toString()));

        return paramString.toString();
    }

    /**
     * md5摘要，返回小写十六进制串
     */
    protected static String md5(String string) {
        byte[] hash;
        try {
            // getBytes uses the platform default charset.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            int testB = b;
            // Turns a signed byte into 0..255, so -1 becomes 255 and is written "ff". Values below
            // 16 get a leading zero, so 10 gives "0a" and 16 bytes always give 32 characters.
            if (testB < 0) {
                testB += 256;
            }
            if (testB < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(testB));
        }
        return hex.toString();
    }
}

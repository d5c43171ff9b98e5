/*
 * Sends HTTP requests with the Apache HttpClient and turns the replies into text.
 * httppostBackReader, httppost and reportHttpPost build an HttpPost and pass it to the inherited
 * POST, which yields a body stream only for status 200, so these methods return null for other
 * replies. In those three methods a SocketTimeoutException is rethrown, while other exceptions
 * from the request are printed and turned into null. getContent and postFile build their own
 * client and let failures reach the caller. The three synchronized methods run one at a time per
 * instance; reportHttpPost and postFile do not.
 */
package tv.huan.bluefriend.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpConn extends HttpConnBase {
    private static final String TAG = HttpConn.class.getSimpleName();
    private static final int BLACK_SIZE = 21845;

    /**
     * Sends jsonStr as the single form field "jsonStr", URL-encoded in UTF-8, and returns a reader
     * over the response stream without reading it. The stream stays open, so the caller must read
     * and close the returned reader. Null comes back for a non-200 status or for any failure other
     * than a socket timeout.
     */
    public synchronized Reader httppostBackReader(String httpUri, String jsonStr) throws SocketTimeoutException {
        System.currentTimeMillis();
        HttpPost request = new HttpPost(httpUri);

        HashMap<String, String> pairs = new HashMap<String, String>();
        pairs.put("jsonStr", jsonStr);

        List<NameValuePair> p = new ArrayList<NameValuePair>();
        for (Iterator<Map.Entry<String, String>> iter = pairs.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<String, String> entry = iter.next();
            p.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        try {
            HttpEntity entity = new UrlEncodedFormEntity(p, ENCODING);
            request.setEntity(entity);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        InputStream inputStream = null;
        BufferedReader responseReader = null;
        try {

            inputStream = POST(request);

            if (inputStream == null) {
                Log.e(TAG, "httppostBackReader HttpConn respone xml InputStream is null ");
                return null;
            }

            responseReader = new BufferedReader(new InputStreamReader(inputStream, ENCODING));
            if (responseReader == null) {
                Log.e(TAG, "httppostBackReader HttpConn respone xml responseReader is null ");
                return null;
            }
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return responseReader;
    }

    /**
     * function: post by Entity
     */
    public synchronized StringBuffer httppost(String httpUri, HashMap<String, String> pairs) throws SocketTimeoutException {
        System.currentTimeMillis();
        HttpPost request = new HttpPost(httpUri);

        List<NameValuePair> p = new ArrayList<NameValuePair>();
        // Each map entry becomes one form field. This loop sits outside the try blocks, so a null
        // map throws NullPointerException straight to the caller.
        for (Iterator<Map.Entry<String, String>> iter = pairs.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<String, String> entry = iter.next();
            p.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        try {
            HttpEntity entity = new UrlEncodedFormEntity(p, ENCODING);
            request.setEntity(entity);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        BufferedReader in = null;
        InputStream inputStream = null;
        try {

            inputStream = POST(request);

            if (inputStream == null) {
                return null;
            }
            // The initial capacity is just a guess; the StringBuffer grows as needed.
            StringBuffer buffer = new StringBuffer(BLACK_SIZE);
            in = new BufferedReader(new InputStreamReader(inputStream, ENCODING));
            // readLine drops the line terminator and a "\n" is appended after every line, so
            // "a\r\nb" comes back as "a\nb\n".
            for (String line; (line = in.readLine()) != null; ) {
                buffer.append(line).append("\n");

            }
            return buffer;
        }  catch (SocketTimeoutException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts content as a raw UTF-8 string body rather than a form, and returns the whole reply
     * with "\n" after each line. It returns null when POST yields no stream. It also returns null
     * when any exception other than a socket timeout is caught, because result is set only after
     * the read completes.
     */
    public String reportHttpPost(String uri, String content) throws ClientProtocolException, IOException, SocketTimeoutException {
        HttpPost httpPost = new HttpPost(uri);
        httpPost.setEntity(new StringEntity(content, ENCODING));
        String result = null;
        StringBuffer buffer = new StringBuffer();
        InputStream inputStream = null;
        BufferedReader br = null;
        try {
            inputStream = POST(httpPost);
            if (inputStream == null) {
                Log.e("http", " server no response result ");
                return null;
            }

            br = new BufferedReader(new InputStreamReader(inputStream, ENCODING));
            if (br == null) {
                return null;
            }

            for (String line; (line = br.readLine()) != null; ) {
                buffer.append(line).append("\n");
            }
            result = buffer.toString();
        }  catch (SocketTimeoutException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (null != br) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 根据url把返回的结果 拼装为String,只限于做小数据的获取。
     */
    public synchronized String getContent(String url) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Uses its own client with a 3 second connect timeout and a 5 second read timeout, not
        // POST's 30 seconds. It never checks the status code, so an error reply's body is returned
        // like any other. With no entity the result is the empty string, and exceptions from
        // execute or the read reach the caller.
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams hParams1 = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(hParams1, 3000);// 连接超时
        HttpConnectionParams.setSoTimeout(hParams1, 5000); // 请求超时
        HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse = httpClient.execute(httpGet);
        HttpEntity httpEntity = httpResponse.getEntity();
        if (httpEntity != null) {
            BufferedReader br = new BufferedReader(new InputStreamReader(httpEntity.getContent(), ENCODING), 8192);
            String temp;
            while ((temp = br.readLine()) != null) {
                sb.append(temp + "\n");
            }
            br.close();
        }
        return sb.toString();
    }

    /**
     * Uploads jsonstr as the UTF-8 multipart part "jsonstr". When uploadFile is not null, the file
     * is added as part "uploaded_file". The status line is only logged, so the body is read
     * whatever the status.
     */
    public static StringBuffer postFile(String url, String jsonstr, File uploadFile) throws ClientProtocolException, IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        FileBody bin = null;
        if (null != uploadFile) {
            bin = new FileBody(uploadFile);
        }
        StringBody jsonStringBody = new StringBody(jsonstr, Charset.forName("UTF-8"));
        // "jsonstr", jsonStringBody以key方式传递数据，请服务端使用对应的key情况对应的部分。否则获取的都为null
        // 功能为：传送字符串与文件上传
        MultipartEntity reqEntity = new MultipartEntity();
        reqEntity.addPart("jsonstr", jsonStringBody);
        if (null != bin) {
            reqEntity.addPart("uploaded_file", bin);
        }
        httppost.setEntity(reqEntity);

        HttpResponse response = httpclient.execute(httppost);
        HttpEntity resEntity = response.getEntity();

        Log.i("http", "status Line :" + String.valueOf(response.getStatusLine()));
        StringBuffer buff = new StringBuffer();
        if (resEntity != null) {
            InputStream is = resEntity.getContent();
            // No charset is given here, so the reply is decoded with the platform default. Lines
            // are also joined without separators, so a reply with lines "a" and "b" comes back as
            // "ab".
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ((line = in.readLine()) != null) {
                buff.append(line);
            }
        }
        return buff;
    }

}

/*
 * Sends a prepared HttpPost through a fresh HttpClient, with connect and read timeouts of 30000 ms
 * each, and hands back the response body stream for a 200 reply.
 */
package tv.huan.bluefriend.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpConnBase {
    public static final String TAG = HttpConnBase.class.getSimpleName();

    /**
     * Charset that HttpConn uses for form bodies and for decoding replies.
     */
    protected static final String ENCODING = "UTF-8";
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int SOCKET_TIMEOUT = 1000 * 30;

    /**
     * Returns null for any status other than 200, so callers read null as a failed request. On 200
     * the caller owns the returned stream and must close it. Network errors, including
     * SocketTimeoutException, are thrown to the caller.
     */
    public InputStream POST(HttpPost post) throws ClientProtocolException,
            IOException, SocketTimeoutException {

        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);

        int statusCode = 0;
        InputStream inputStream = null;
        HttpResponse response = null;
        response = httpClient.execute(post);
        statusCode = response.getStatusLine().getStatusCode();

        // only a 200 response yields a body stream
        if (statusCode == HttpStatus.SC_OK) {
            inputStream = response.getEntity().getContent();
        }

        return inputStream;

    }

}

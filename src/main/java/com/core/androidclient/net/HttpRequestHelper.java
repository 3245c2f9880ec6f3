/*
 * Sends a JSON body over HTTP with a given method and returns the whole response body as one
 * string, or null on any failure. One shared instance is created lazily through a holder class.
 * Each call opens and closes its own connection, so the instance holds no state between calls
 * beyond its constants.
 */
package com.core.androidclient.net;

import android.util.Log;

import com.core.androidclient.util.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpRequestHelper {

    public static final String LOG_TAG = "HttpRequestHelper";

    /**
     * Timeouts are in milliseconds: 5 s to connect and 10 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int SOCKET_READ_TIMEOUT = 10000;
    private static final String ENCODING_CHARSET = "UTF-8";

    public static HttpRequestHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The instance is built when this holder class is first used, on the first getInstance call,
     * and the JVM runs that initialization only once.
     */
    private static class SingletonHolder {
        private static final HttpRequestHelper instance = new HttpRequestHelper();
    }

    private HttpRequestHelper() {
    }

    /**
     * Returns null when anything throws, including a bad URL, a timeout or an error status,
     * because HttpURLConnection throws from getInputStream for codes of 400 and up. The finally
     * block still disconnects before that null is returned.
     */
    public String sendJSONRequest(String url, JSONObject req, String requestMethod) {
        HttpURLConnection urlConnection = null;
        String response = null;

        try {
            URL urlToRequest = new URL(url);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.setRequestMethod(requestMethod);
            urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(SOCKET_READ_TIMEOUT);
            urlConnection.setRequestProperty("http.protocol.content-charset", "UTF-8");
            urlConnection.setRequestProperty("Content-type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            // Zero asks for the default chunk size, so the body streams without a Content-Length
            // header.
            urlConnection.setChunkedStreamingMode(0);

            // Getting the output stream opens the connection itself, so the body is written before
            // the explicit connect call below.
            writeOutputStream(req.toString(), urlConnection.getOutputStream());

            //connect
            urlConnection.connect();

            if (Constants.DEBUG) {
                Log.d(LOG_TAG, requestMethod + " JSON request has been sent " + req.toString());
            }

            if (Constants.DEBUG) {
                Log.d(LOG_TAG, requestMethod + " JSON request url: " + url);
            }

            int statusCode = urlConnection.getResponseCode();

            if (Constants.DEBUG) {
                Log.d(LOG_TAG, requestMethod + " JSON Status code: " + statusCode);
            }

            if (Constants.DEBUG) {
                Log.d(LOG_TAG, requestMethod + " JSON response: " + urlConnection.getResponseMessage());
            }

            response = readInputStream(urlConnection.getInputStream());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        if (Constants.DEBUG) {
            Log.d(LOG_TAG, requestMethod + " RESPONSE: " + response);
        }

        return response;
    }

    /**
     * Joins all lines with no separator, so a body of the two lines ab and cd yields abcd. An
     * empty body gives null, and a read error also gives null. Bytes are decoded with the platform
     * default charset.
     */
    private String readInputStream(InputStream inputStream) {
        String inputLine = null;
        String responseStr = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

            if ((inputLine = in.readLine()) != null)
                responseStr = inputLine;

            while ((inputLine = in.readLine()) != null) {
                responseStr = responseStr + inputLine;
            }
        } catch (IOException e) {
            responseStr = null;
            e.printStackTrace();
        }

        return responseStr;
    }

    /**
     * Encodes the body as UTF-8; closing the writer also closes the connection's output stream,
     * which ends the request body.
     */
    private void writeOutputStream(String request, OutputStream os) throws UnsupportedEncodingException, IOException {
        OutputStreamWriter osw = new OutputStreamWriter(os, ENCODING_CHARSET);
        osw.write(request);
        osw.flush();
        osw.close();
    }

}

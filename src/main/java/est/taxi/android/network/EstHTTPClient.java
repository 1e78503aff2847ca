/*
 * Sends GET and POST requests through one Apache DefaultHttpClient and returns the response body
 * as a string. Any exception marks the URL as failed through LocalApiRequest.setAddressFailed and
 * yields an empty string, so callers see "" both for errors and for missing bodies. EntityFactory
 * builds POST bodies in three forms: form-encoded pairs, a single "params" field, or raw text.
 */
package est.taxi.android.network;

import android.util.Log;

import est.taxi.android.network.http_requests.LocalApiRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class EstHTTPClient {
    private final static String TAG = "est_EstHTTPClient";

    /**
     * 40 * 1000 ms is 40 seconds, applied to both the connect timeout and the socket read timeout
     * of every request.
     */
    private final static int CONNECTION_TIMEOUT = 40 * 1000;

    /**
     * Shared by both send methods of this instance; each request sets its own timeout params on
     * the method object.
     */
    private HttpClient mHttpClient = new DefaultHttpClient();

    public String sendGetRequest(String url) {
        HttpGet httpget = new HttpGet(url);
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, CONNECTION_TIMEOUT);
        httpget.setParams(httpParameters);
        try {
            HttpResponse response = mHttpClient.execute(httpget);
            HttpEntity entity = response.getEntity();
            // Only a 200 response is read. Any other status returns "" after its body is consumed,
            // which releases the connection for reuse.
            if (entity != null && response.getStatusLine().getStatusCode() == 200) {
                InputStream instream = entity.getContent();
                String res = convertStreamToString(instream);
                instream.close();
                Log.w(TAG, "req " + url + " answer " + res);
                return res;
            } else if (entity != null) {
                entity.consumeContent();
            }
        } catch (Exception e) {
            // Timeouts and I/O errors land here, and the URL is reported as failed before the
            // empty result is returned.
            LocalApiRequest.setAddressFailed(url);
            Log.w(TAG, e);
        }
        return "";
    }
    /**
     * Unlike GET, this returns any response that has a body, whatever its status code, so error
     * pages reach the caller as text.
     */
    public String sendPostRequest(String url, HttpEntity ent) {
        HttpPost httppost = new HttpPost(url);
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, CONNECTION_TIMEOUT);
        httppost.setParams(httpParameters);

        // Reads the entity for debug logging, URL-decoded so the form fields are readable; any
        // failure here is silently ignored.
        try {
            String bodyRequest = EntityUtils.toString(ent);
            bodyRequest = URLDecoder.decode(bodyRequest, "UTF-8");
            Log.d(TAG, "POST request body - "+bodyRequest);
        } catch (Exception e) {
        }

        try {
            httppost.setEntity(ent);
            HttpResponse response = mHttpClient.execute(httppost);
            HttpEntity entity = response.getEntity();
            // A null entity falls through to the empty-string return.
            if (entity != null) {
                InputStream instream = entity.getContent();
                String res = convertStreamToString(instream);
                return res;
            }
        } catch (Exception e) {
            LocalApiRequest.setAddressFailed(url);
            Log.w(TAG, e);
        }
        return "";
    }

    /**
     * Reads line by line and appends "\n" after each line, so "a\r\nb" becomes "a\nb\n". It
     * decodes with the platform default charset. The stream is closed here in all cases, and a
     * read error returns whatever was read up to that point.
     */
    private static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            Log.w(TAG, e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
        return sb.toString();
    }

    /**
     * Each factory logs the error and returns null if UTF-8 encoding throws
     * UnsupportedEncodingException.
     */
    public static class EntityFactory {

        public static HttpEntity getEntity(List<NameValuePair> params) {
            UrlEncodedFormEntity entity = null;
            try {
                entity = new UrlEncodedFormEntity(params, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.w(TAG, e);
            }
            return entity;
        }

        /**
         * Wraps the whole string as one form field named "params", so the body is
         * params=<url-encoded text>. For example, {"a":1} becomes params=%7B%22a%22%3A1%7D.
         */
        public static HttpEntity getEntity(String params) {
            UrlEncodedFormEntity entity = null;
            try {
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("params", params));

                entity = new UrlEncodedFormEntity(listParams, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.w(TAG, e);
            }
            return entity;
        }

        /**
         * Sends the text as-is with no form encoding, e.g. a JSON body.
         */
        public static HttpEntity getCleanStringEntity(String params) {
            HttpEntity entity = null;
            try {
                entity = new StringEntity(params, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.w(TAG, e);
            }
            return entity;
        }
    }
}

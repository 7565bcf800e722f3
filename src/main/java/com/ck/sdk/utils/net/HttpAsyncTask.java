/*
 * doInBackground runs off the main thread. It builds a URL-encoded form from the bean's params,
 * posts it, reads the whole body and parses it as JSON. Any exception is logged and becomes a null
 * result, whether from a bad URL, a timeout, an error status or a non-JSON body. Subclasses
 * override onPostExecute to use the result on the main thread.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.os.AsyncTask;

import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * POSTs a RequestBean's params, form-encoded, to its apiUrl. The result is the response body as a
 * JSONObject, or null when the request or the parse fails.
 */
public class HttpAsyncTask<T> extends AsyncTask<RequestBean, Void, T> {

    private static final String TAG = "HttpAsyncTask";
    /**
     * Used as both the connect timeout and the read timeout, 15 seconds each.
     */
    private static final int TIMEOUT_MS = 15000;

    protected Context context;

    public HttpAsyncTask(Context context) {
        this.context = context;
    }

    /**
     * The cast is unchecked and the value is always a JSONObject, so callers must use T as
     * JSONObject.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected T doInBackground(RequestBean... beans) {
        // Only the first bean is used; execute must be given at least one.
        RequestBean bean = beans[0];
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : bean.getParams().entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Keys and values are UTF-8 encoded, a space becoming +, and a null value is sent
                // as "null". For appId=1001 and sdkName "a b" the body is appId=1001&sdkName=a+b.
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(bean.getApiUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            } finally {
                // Runs after the body is read or the read fails, so the connection is released
                // either way.
                connection.disconnect();
            }
            return (T) new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            LogUtil.iT(TAG, bean.getApiUrl() + " failed: " + e);
            return null;
        }
    }
}

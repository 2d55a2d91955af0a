/*
 * init makes one POST whose body is the params as JSON, with 15 second connect and read timeouts.
 * It returns the body of a 2xx reply, or null for any other status or exception, logging those
 * failures. connect interprets that body: no reply gives false, a JSON reply with a code gives
 * true only for 0, and anything else gives true. The connection is closed on every path.
 */
package com.velsavex.statistics.utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POSTs the params as JSON to the statistics server.
 */
public class HttpConnection {
    private static final String TAG = "HttpConnection";

    /**
     * @return the reply body when the server answered 2xx, else null
     */
    public String init(String url, Map<String, Object> params, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // Headers are set after the default, so a Content-Type header here replaces
            // application/json. A null map throws and ends in null.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                LogUtils.w(TAG, url + " answered " + code);
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
            }
            // The body is always decoded as UTF-8, whatever charset the server names.
            return body.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.e(TAG, url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * @return whether the server took it: 2xx, and code 0 when the reply is JSON with a code
     */
    public boolean connect(String url, Map<String, Object> params, Map<String, String> headers) {
        String result = init(url, params, headers);
        if (result == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(result);
            // {"code":0} gives true, {"code":5} false and {"ok":1} true. A code that is not a
            // number makes getInt throw, which the catch turns into true.
            return !json.has("code") || json.getInt("code") == 0;
        } catch (Exception e) {
            return true;
        }
    }
}

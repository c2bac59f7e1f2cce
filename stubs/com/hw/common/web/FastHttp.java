// Stand-in for the in-house library com.hw.common (not served): HTTP requests on a background
// thread, answered on the main thread.
package com.hw.common.web;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class FastHttp {

    private static final int TIMEOUT_MS = 15000;

    /** GETs the url and hands the response to callBack on the main thread. */
    public static void ajaxGet(final String url, final AjaxCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResponseEntity response = get(url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(response);
                    }
                });
            }
        }, "FastHttp").start();
    }

    private static ResponseEntity get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String content = in == null ? "" : read(in, charset(conn.getContentType()));
            return new ResponseEntity(status, content, cookies(conn.getHeaderFields()));
        } catch (IOException | RuntimeException e) {
            return new ResponseEntity(-1, e.toString(), null);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String read(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        in.close();
        return out.toString(charset);
    }

    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) return part.substring(8).replace("\"", "");
            }
        }
        return "UTF-8";
    }

    /** The name=value parts of all Set-Cookie headers, joined by "; ", or null when there are none. */
    private static String cookies(Map<String, List<String>> headers) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie")) continue;
            for (String value : header.getValue()) {
                if (sb.length() > 0) sb.append("; ");
                sb.append(value.split(";", 2)[0].trim());
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}

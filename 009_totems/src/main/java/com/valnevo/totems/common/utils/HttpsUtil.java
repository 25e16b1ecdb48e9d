/*
 * Sends a JSON request with an optional X-Auth-Token header over HttpURLConnection and returns the
 * response body as UTF-8 text. The three public calls differ only in the HTTP method and in
 * whether a body is sent. request does the work, and read drains either the normal stream or the
 * error stream.
 */
package com.valnevo.totems.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Calls of the SDN controller's REST API with its keystone token (header X-Auth-Token). The
 * controller's certificate and host name are checked (the JVM's HTTPS defaults). Returns the
 * response body; a status of 400 or more throws.
 */
public class HttpsUtil {

    /**
     * 30 seconds, applied separately to connecting and to reading. Exceeding either throws
     * SocketTimeoutException.
     */
    private static final int TIMEOUT = 30 * 1000;

    private HttpsUtil() {
    }

    public static String httpsGet(String url, String token) throws Exception {
        return request("GET", url, token, null);
    }

    public static String httpsPost(String url, String token, String json) throws Exception {
        return request("POST", url, token, json);
    }

    public static String httpsPut(String url, String token, String json) throws Exception {
        return request("PUT", url, token, json);
    }

    private static String request(String method, String url, String token, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Content-Type", "application/json");
        // A null or empty token omits the header, so the request goes out without a token.
        if (token != null && !token.isEmpty()) {
            conn.setRequestProperty("X-Auth-Token", token);
        }
        // GET passes a null body and sends none. setDoOutput must come before getOutputStream, and
        // closing the stream finishes the body before the response is read.
        if (body != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Sends the request if it has not gone yet and blocks until the status line arrives.
        int status = conn.getResponseCode();
        if (status >= 400) {
            // For statuses of 400 and above, getInputStream would throw, so the error text is
            // taken from getErrorStream.
            String error = read(conn.getErrorStream());
            conn.disconnect();
            throw new IllegalStateException("HTTP " + status + " " + method + " " + url + ": " + error);
        }
        String content = read(conn.getInputStream());
        conn.disconnect();
        return content;
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            // getErrorStream can return null when the response has no body, giving an empty
            // message.
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            // The whole byte buffer is decoded once at the end, so a multi-byte UTF-8 character
            // split across two 8192-byte reads still decodes correctly.
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }
}

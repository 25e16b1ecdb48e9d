package com.valnevo.totems.common.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plain HTTP calls (Apache HttpClient) that send and read JSON.
 */
public class HttpClientUtils {

    private static final Logger logger = LoggerFactory.getLogger(HttpClientUtils.class);

    private static final RequestConfig CONFIG = RequestConfig.custom()
            .setConnectTimeout(10000).setSocketTimeout(60000).setConnectionRequestTimeout(10000).build();

    private HttpClientUtils() {
    }

    /** GETs url and reads the answer as a JSON object; null when the call fails or the body is empty. */
    public static JSONObject httpGet(String url) {
        HttpGet get = new HttpGet(url);
        return parse(execute(get));
    }

    /** POSTs the JSON text data and reads the answer as a JSON object; null when the call fails. */
    public static JSONObject httpPost(String url, String data) {
        return parse(httpPost(url, data, null));
    }

    /** POSTs the JSON text data with the given headers; the answer body, or null when the call fails. */
    public static String httpPost(String url, String data, Map<String, String> headers) {
        HttpPost post = new HttpPost(url);
        if (headers != null) {
            headers.forEach(post::setHeader);
        }
        post.setEntity(new StringEntity(data == null ? "" : data, ContentType.APPLICATION_JSON));
        return execute(post);
    }

    private static String execute(HttpRequestBase request) {
        request.setConfig(CONFIG);
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(request)) {
            HttpEntity entity = response.getEntity();
            String body = entity == null ? null : EntityUtils.toString(entity, StandardCharsets.UTF_8);
            int status = response.getStatusLine().getStatusCode();
            if (status >= 300) {
                logger.warn("{} {} answered {}: {}", request.getMethod(), request.getURI(), status, body);
            }
            return body;
        } catch (IOException e) {
            logger.error(request.getMethod() + " " + request.getURI() + " failed", e);
            return null;
        }
    }

    private static JSONObject parse(String body) {
        if (body == null || body.trim().isEmpty()) {
            return null;
        }
        return JSON.parseObject(body);
    }
}

// Stand-in for the whale engine client library's base client: holds the whale server address
// (setting whale.server-url) and sends the calls over HTTP.
package com.valnevo.totems.whale.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class BaseWhaleClient {

    /** Address of the whale server, always ending with "/" (e.g. http://127.0.0.1:8090/whale/). */
    protected String whaleServerPrefix = "http://127.0.0.1:8090/whale/";

    protected final RestTemplate restTemplate;

    public BaseWhaleClient() {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        factory.setConnectTimeout(10000);
        factory.setReadTimeout(120000);
        restTemplate = new RestTemplate(factory);
        restTemplate.getMessageConverters().add(0, new org.springframework.http.converter.StringHttpMessageConverter(StandardCharsets.UTF_8));
    }

    @Value("${whale.server-url:http://127.0.0.1:8090/whale}")
    public void setWhaleServerUrl(String url) {
        this.whaleServerPrefix = url.endsWith("/") ? url : url + "/";
    }

    public String getWhaleServerPrefix() {
        return whaleServerPrefix;
    }

    /** GET path?k=v... (null values are left out); the reply JSON is read as the given type. */
    protected <T> T get(String path, TypeReference<T> type, Object... params) {
        String body = restTemplate.getForObject(uri(path, params), String.class);
        return JSON.parseObject(body, type.getType());
    }

    /** POST of a JSON body to path?k=v...; the reply JSON is read as the given type. */
    protected <T> T post(String path, Object request, TypeReference<T> type, Object... params) {
        return send(HttpMethod.POST, path, request, type, params);
    }

    protected <T> T send(HttpMethod method, String path, Object request, TypeReference<T> type, Object... params) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        String json = request == null ? "{}" : JSON.toJSONString(request);
        String body = restTemplate.exchange(uri(path, params), method, new HttpEntity<>(json, headers), String.class).getBody();
        return JSON.parseObject(body, type.getType());
    }

    /** Multipart POST: text fields and files (field name -> file path). */
    protected <T> T upload(String path, Map<String, String> texts, Map<String, String> files, TypeReference<T> type) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        if (texts != null) {
            texts.forEach(form::add);
        }
        if (files != null) {
            files.forEach((k, v) -> form.add(k, new FileSystemResource(v)));
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        String body = restTemplate.postForObject(uri(path), new HttpEntity<>(form, headers), String.class);
        return JSON.parseObject(body, type.getType());
    }

    private java.net.URI uri(String path, Object... params) {
        UriComponentsBuilder b = UriComponentsBuilder.fromHttpUrl(whaleServerPrefix + path);
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                b.queryParam(String.valueOf(params[i]), params[i + 1]);
            }
        }
        return b.encode().build().toUri();
    }
}

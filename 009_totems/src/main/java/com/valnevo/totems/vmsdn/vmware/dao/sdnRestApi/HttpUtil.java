package com.valnevo.totems.vmsdn.vmware.dao.sdnRestApi;

import com.valnevo.totems.vmsdn.vmware.exception.SdnDataReferenceException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.TrustAllStrategy;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;

import java.nio.charset.StandardCharsets;

/**
 * PATCH and DELETE calls of the SDN manager's API with an Authorization header (java's
 * HttpURLConnection has no PATCH). Like the rest of the manager's calls (NSXTManagerRestAPI turns the
 * checks off), the manager's certificate and host name are not checked. A status of 400 or more
 * throws with the answer's body; the manager's error 500030 (the object is still referenced by
 * others) throws SdnDataReferenceException, which the rollbacks take as nothing to roll back.
 */
public class HttpUtil {

    private HttpUtil() {
    }

    public static String httpPatch(String url, String json, String authorization) throws Exception {
        HttpPatch patch = new HttpPatch(url);
        patch.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        return execute(patch, authorization);
    }

    public static String httpDelete(String url, String authorization) throws Exception {
        return execute(new HttpDelete(url), authorization);
    }

    private static String execute(HttpRequestBase request, String authorization) throws Exception {
        request.setHeader("Authorization", authorization);
        request.setHeader("Accept", "application/json");
        try (CloseableHttpClient client = HttpClients.custom()
                .setSSLContext(new SSLContextBuilder().loadTrustMaterial(null, TrustAllStrategy.INSTANCE).build())
                .setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE)
                .build();
             CloseableHttpResponse response = client.execute(request)) {
            int status = response.getStatusLine().getStatusCode();
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            if (status >= 400 && body.matches("(?s).*\"error_code\"\\s*:\\s*500030\\b.*")) {
                throw new SdnDataReferenceException();
            }
            if (status >= 400) {
                throw new IllegalStateException("HTTP " + status + " " + request.getMethod() + " " + request.getURI() + ": " + body);
            }
            return body;
        }
    }
}

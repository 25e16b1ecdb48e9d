package com.valnevo.totems.vmsdn;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Calls the part's controllers as the started part wires them (HTTP Basic admin/admin), against the
 * servers of scripts/services.sh. The stand-in routes of the two SDN controllers and the push server are
 * at 127.0.0.1:8090 / 8443 (standin/Part009Routes); -Dpart009.http / -Dpart009.nsx point elsewhere.
 */
public abstract class SdnMvcTestSupport {

    /** Base of controller A's stand-in (keystone and contrail). */
    protected static final String CONTRAIL_A = System.getProperty("part009.http", "http://127.0.0.1:8090") + "/part009/contrail-a";

    /** Address of manager B as its gather settings name it (the part adds https:// itself). */
    protected static final String NSX = System.getProperty("part009.nsx", "127.0.0.1:8443") + "/part009/nsx";

    protected static final String NSX_AUTH = "admin:VMware1!VMware1!";

    @Autowired
    protected MockMvc mvc;

    protected JSONObject postJson(String url, Object body) throws Exception {
        return call(post(url).contentType(MediaType.APPLICATION_JSON)
                .content(body instanceof String ? (String) body : JSON.toJSONString(body)));
    }

    protected JSONObject postParams(String url, String... nameValues) throws Exception {
        MockHttpServletRequestBuilder request = post(url);
        for (int i = 0; i < nameValues.length; i += 2) {
            request.param(nameValues[i], nameValues[i + 1]);
        }
        return call(request);
    }

    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        String body = mvc.perform(request.with(httpBasic("admin", "admin")))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JSON.parseObject(body);
    }

    /** Repeats the call until the answer passes (the simulations and pushes run on executors). */
    protected JSONObject await(String url, Object body, Predicate<JSONObject> done) throws Exception {
        JSONObject answer = null;
        for (int i = 0; i < 60; i++) {
            answer = postJson(url, body);
            if (done.test(answer)) {
                return answer;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("no result from " + url + ": " + answer);
    }

    protected static JSONObject map(Object... keyValues) {
        JSONObject map = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}

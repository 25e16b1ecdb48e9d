/*
 * Shared base for the layer tests. It starts the application context with a mock web client and a
 * JDBC template on the application's database. It offers request helpers that set parameter pairs,
 * send basic credentials and parse the JSON reply. saveLayer builds one fixed layer shape through
 * the save endpoint. Subclasses combine these helpers with the per-instance run suffix to keep
 * their rows apart.
 */
package com.valnevo.totems.layer;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * 003 as its start wires it, against the servers of scripts/services.sh.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class LayerTestBase {

    protected static final String BASE = "/layerInfo";

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate mysql;

    /** A unique suffix, so runs do not see each other's rows. */
    protected final String run = UUID.randomUUID().toString().substring(0, 8);

    protected JSONObject call(MockHttpServletRequestBuilder request, String... params) throws Exception {
        // Parameters come in name/value pairs, and a trailing unpaired name is ignored: for
        // ("a","1","b") only a=1 is set.
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        // Every request logs in as admin/admin, and the body is decoded as UTF-8 so that non-ASCII
        // messages compare correctly. The HTTP status is never checked; only the parsed body is.
        String body = mvc.perform(request.with(httpBasic("admin", "admin"))).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8);
        return JSON.parseObject(body);
    }

    protected JSONObject get(String url, String... params) throws Exception {
        return call(MockMvcRequestBuilders.get(url), params);
    }

    protected JSONObject post(String url, String... params) throws Exception {
        return call(MockMvcRequestBuilders.post(url), params);
    }

    /**
     * Saves a layer: zone z holding node n1 and subnet s1, node n2 outside; links n1-s1 (eth0), n1-n2, n2-z.
     * Element uuids are the given keys. Returns the new layer's uuid.
     */
    protected String saveLayer(String name, String z, String n1, String n2, String s1) throws Exception {
        // The JSON is built by plain concatenation with no escaping, so names and keys must not
        // contain quotes or backslashes.
        String json = "{\"name\":\"" + name + "\",\"desc\":\"d\",\"branchLevel\":\"00\",\"layerType\":0,\"content\":{\"layout\":["
                + "{\"key\":\"" + z + "\",\"category\":\"zone\",\"type\":\"logicZone\",\"name\":\"Zone\",\"x\":\"1\",\"y\":\"1\"},"
                + "{\"key\":\"" + n1 + "\",\"category\":\"node\",\"type\":\"firewall\",\"name\":\"FW\",\"x\":\"2\",\"y\":\"2\",\"group\":\"" + z + "\"},"
                + "{\"key\":\"" + n2 + "\",\"category\":\"node\",\"type\":\"hostComputer\",\"name\":\"Host\",\"x\":\"3\",\"y\":\"3\"},"
                + "{\"key\":\"" + s1 + "\",\"category\":\"subnet\",\"type\":\"subnet\",\"name\":\"lan\",\"x\":\"4\",\"y\":\"4\",\"group\":\"" + z + "\"}],"
                + "\"links\":[{\"from\":\"" + n1 + "\",\"to\":\"" + s1 + "\",\"interfaceName\":\"eth0\",\"interfaceUuid\":\"if0\"},"
                + "{\"from\":\"" + n1 + "\",\"to\":\"" + n2 + "\"},{\"from\":\"" + n2 + "\",\"to\":\"" + z + "\"}]}}";
        JSONObject reply = call(MockMvcRequestBuilders.post(BASE + "/POST/saveLayer").contentType(MediaType.APPLICATION_JSON).content(json));
        // This expects the reply to hold data.layerUuid; a failed save with no data object fails
        // here with a null pointer.
        return reply.getJSONObject("data").getString("layerUuid");
    }
}

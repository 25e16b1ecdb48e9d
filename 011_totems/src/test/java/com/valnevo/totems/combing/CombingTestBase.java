/*
 * Shared base of the combing integration tests: it boots the whole application with MockMvc and
 * points every file output directory under target. Subclasses get JSON-returning request helpers
 * plus node and log-config setup. A test calls node() to insert a firewall and enableHit() to turn
 * on hit log receiving, then uses post() or call() to reach endpoints as admin. Test rows carry
 * the per-instance run suffix, so filters by name see only that test's rows.
 */
package com.valnevo.totems.combing;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 011 as its start wires it, against the servers of scripts/services.sh; the vendor parsing XML
 * files come from src/test/resources/xml.
 */
@SpringBootTest(properties = {"xmlfilepath=target/test-classes/xml", "spring.activemq.packages.trust-all=true",
        "resourceExcelFileDir=target/download/", "resourceLocations=file:target/download/",
        "suggest.download-suggest-file=target/suggest/", "suggest-csv-path=target/suggest/"})
@AutoConfigureMockMvc
public abstract class CombingTestBase {

    protected static final String HIT = "/combing/api/hit";
    protected static final String SUGGEST = "/combing/api/suggest";

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate mysql;

    @Autowired
    @Qualifier("clickhouseDataSource")
    protected DataSource clickhouseDataSource;

    /** A unique suffix, so runs do not see each other's rows. */
    protected final String run = UUID.randomUUID().toString().substring(0, 8);

    // Every request goes as admin over HTTP basic; the body is read as UTF-8 so Chinese error
    // messages compare equal, then it is parsed as JSON.
    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        String body = mvc.perform(request.with(httpBasic("admin", "admin"))).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
        return JSON.parseObject(body);
    }

    protected JSONObject post(String url, String... params) throws Exception {
        // Fully qualified because this class's own post method hides the static import of the same
        // name.
        MockHttpServletRequestBuilder request = org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post(url);
        // Parameters come as name/value pairs; a trailing name without a value is skipped.
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return call(request);
    }

    /** A firewall node of the given ip in topo_node; returns its uuid. */
    protected String node(String ip, String name) {
        String uuid = "t011-" + run + "-" + name;
        // The node and the admin user both get branch_level '00', the value the node queries take
        // from the user.
        mysql.update("INSERT INTO topo_node (ip, uuid, type, device_name, vendor_id, vendor_name, model_number, branch_level) "
                + "VALUES (?, ?, 'firewall', ?, 'hillstone', 'Hillstone', 'SG-6000', '00')", ip, uuid, name + "-" + run);
        // INSERT IGNORE lets every later call pass once the admin row exists.
        mysql.update("INSERT IGNORE INTO ums_user (id, branch_level) VALUES ('admin', '00')");
        return uuid;
    }

    /** Turns log receiving of the hit business on for the node, on the given interface ip. */
    protected JSONObject enableHit(String devId, String interfaceIp) throws Exception {
        // HA and the log center are off, so only the device interface ip is configured.
        return post(HIT + "/logConfig/edit", "devId", devId, "interfaceName", "eth0", "interfaceIp", interfaceIp,
                "typeId", "policy-hit", "typeStatus", "true", "haEnabled", "false", "logCenterEnabled", "false");
    }
}

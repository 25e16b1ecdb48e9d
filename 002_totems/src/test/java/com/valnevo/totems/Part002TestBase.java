/*
 * Shared fixture for the integration tests. It boots the whole application on its defined port
 * with MockMvc, gives each test a fresh random group under the root 00 before it runs, and deletes
 * that group's rows afterwards. Subclasses create data directly through device(), withOneGePort()
 * and the JDBC and Mongo templates, and drive the web endpoints through postForm and postJson,
 * which sign in with HTTP basic and parse the answer as JSON. Cleanup keeps the device at the
 * loopback address, so a device written by one scan carries over into later tests.
 */
package com.valnevo.totems;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;

import java.util.Collections;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 002 as its start wires it, on its port 8002 (the cluster calls of the dispatcher reach this
 * node), against the servers of scripts/services.sh (MariaDB, the Mongo and the token route of the
 * stand-in servers, snmpd on 127.0.0.1). Each test works in a group (branch level) of its own.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
@AutoConfigureMockMvc
public abstract class Part002TestBase {

    /**
     * Prefix that postForm and postJson put in front of every path.
     */
    protected static final String BASE = "/discover";

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    protected MongoTemplate mongo;

    /** the group of this test, under the user's root group "00" */
    protected String level;

    @BeforeEach
    void baseData() {
        // Upsert that leaves the signed-in user at the root group 00, whatever an earlier run
        // stored.
        jdbc.update("INSERT INTO ums_user (id, branch_level) VALUES ('admin', '00') ON DUPLICATE KEY UPDATE branch_level = '00'");
        // The root group is created once; INSERT IGNORE leaves an existing one as it is.
        jdbc.update("INSERT IGNORE INTO discover_branch (level, parent_level, branch_name, create_time, update_time) VALUES ('00', '', '总部', NOW(), NOW())");
        // Each pair is 10 + (0..88), so 10 to 98; random picks of 31, 41 and 59 give 00314159.
        // With 89³ = 704,969 codes, two tests rarely draw the same group.
        level = "00" + (10 + (int) (Math.random() * 89)) + (10 + (int) (Math.random() * 89)) + (10 + (int) (Math.random() * 89));
        // The group row must exist before any device or child is filed under it.
        jdbc.update("INSERT INTO discover_branch (level, parent_level, branch_name, create_time, update_time) VALUES (?, '00', ?, NOW(), NOW())", level, "t" + level);
    }

    @AfterEach
    void removeGroupData() {
        // The prefix match also catches child groups the tests create, such as level + 01.
        String like = level + "%";
        // Alarms go first, while the devices they are found through still exist.
        jdbc.update("DELETE FROM discover_alarm WHERE device_uuid IN (SELECT device_uuid FROM discover_device WHERE branch_level LIKE ?)", like);
        // The loopback device is kept so later tests can reuse its scan.
        jdbc.update("DELETE FROM discover_device WHERE branch_level LIKE ? AND ip_address <> '127.0.0.1'", like);
        jdbc.update("DELETE FROM discover_branch_value WHERE branch_level LIKE ?", like);
        jdbc.update("DELETE FROM discover_branch WHERE level LIKE ?", like);
    }

    protected static String uuid() {
        // A random UUID in its 32-character form without dashes.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** a device row in this test's group */
    protected String device(String name, String ip, int status) {
        String uuid = uuid();
        // Writes only the SQL row, with the caller's status, device_type_handler 3 and
        // modified_date now; nothing goes to Mongo.
        jdbc.update("INSERT INTO discover_device (device_uuid, device_name, ip_address, vendor_name, device_type, device_type_handler, branch_level, status, modified_date) VALUES (?, ?, ?, 'huawei', '3', 3, ?, ?, NOW())",
                uuid, name, ip, level, status);
        return uuid;
    }

    /** the Mongo record of a device holding one port, GE1/0/1 (ifIndex 1, up) */
    protected DiscoverDevicePO withOneGePort(String device) {
        DeviceInterface port = new DeviceInterface();
        port.setInterfaceUuid(uuid());
        port.setDeviceUuid(device);
        port.setIfIndex(1);
        port.setIfDescr("GE1/0/1");
        port.setIfOperStatus(1);
        // The document is only built here; callers insert it with mongo themselves.
        DiscoverDevicePO po = new DiscoverDevicePO();
        po.setDeviceUuid(device);
        po.setInterfaces(Collections.singletonList(port));
        return po;
    }

    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // Every request signs in as admin with HTTP basic, and the body is decoded as UTF-8 so
        // non-ASCII messages compare correctly.
        String body = mvc.perform(request.with(httpBasic("admin", "admin"))).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
        return JSON.parseObject(body);
    }

    protected JSONObject postForm(String path, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post(BASE + path);
        // Params are name/value pairs; the i + 1 bound ignores an odd trailing name, so ("a", "1",
        // "b") sends only a=1.
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return call(request);
    }

    protected JSONObject postJson(String path, Object body) throws Exception {
        // fastjson leaves out map entries whose value is null, so null fields are absent from the
        // body.
        return call(post(BASE + path).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }
}

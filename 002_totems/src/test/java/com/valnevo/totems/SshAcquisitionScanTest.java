package com.valnevo.totems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * 002-J13 over SSH: a vendor rule classifies 127.0.0.1 (its snmpd says "Linux") as an infosec
 * load balancer, then as a hillstone firewall, and the device is linked to an SSH credential of
 * the local sshd; the acquisition scripts of stubs/acquisition log in and the device plugins parse
 * what they saved. A wrong password leaves the SSH tables empty.
 */
class SshAcquisitionScanTest extends Part002TestBase {

    private String device;

    private int scans;

    @BeforeEach
    void ruleAndDevice() throws Exception {
        jdbc.update("INSERT IGNORE INTO discover_group_character (device_ip, device_name, device_group) VALUES ('fenhang', 'fenhang', 'public'), ('zonghang', 'zonghang', 'public')");
        Map<String, Object> rule = new HashMap<>();
        rule.put("title", "ssh-" + level);
        rule.put("regex", "Linux");
        rule.put("vendorId", "infosec");
        rule.put("vendorName", "infosec");
        rule.put("deviceType", "2");
        assertEquals(200, postJson("/regulation/add", rule).getIntValue("code"));
        device = scan();
        jdbc.update("INSERT INTO device_credential (uuid, name, login_name, login_password) VALUES (?, 'sshd', 'totems', 'dG90ZW1z'), (?, 'sshd-bad', 'totems', 'd3Jvbmc=')",
                "good-" + level, "bad-" + level);
    }

    @AfterEach
    void removeRuleAndCredentials() {
        jdbc.update("DELETE FROM discover_regulation WHERE title = ?", "ssh-" + level);
        jdbc.update("UPDATE discover_device SET credential_uuid = NULL WHERE ip_address = '127.0.0.1'");
        jdbc.update("DELETE FROM device_credential WHERE uuid IN (?, ?)", "good-" + level, "bad-" + level);
    }

    private String scan() throws Exception {
        Map<String, Object> request = new HashMap<>();
        // the rules are kept per stream, so each scan gets a stream of its own
        request.put("streamId", "ssh-" + level + "-" + ++scans);
        request.put("strList", Collections.singletonList("127.0.0.1"));
        assertEquals(200, postJson("/task/scanDeviceBasic", request).getIntValue("code"));
        return jdbc.queryForObject("SELECT device_uuid FROM discover_device WHERE ip_address = '127.0.0.1'", String.class);
    }

    private JSONObject list(String table) throws Exception {
        return postForm("/device/" + table, "deviceUuid", device, "currentPage", "1", "pageSize", "50");
    }

    private boolean sshRows(String collection) {
        return mongo.exists(new Query(Criteria.where("deviceUuid").is(device).and("acquisitionType").is("ssh")), collection);
    }

    @Test
    void sshTablesFromTheLocalSshd() throws Exception {
        mongo.remove(new Query(Criteria.where("deviceUuid").is(device)), "DISCOVER_DEVICE_LLDP");
        assertEquals(200, postForm("/sshData/add", "deviceUuid", device, "credentialUuid", "bad-" + level).getIntValue("code"));
        scan();
        assertEquals("fail", list("listInterface").getString("msg"));
        assertEquals("fail", list("listLldp").getString("msg"));

        assertEquals(200, postForm("/sshData/add", "deviceUuid", device, "credentialUuid", "good-" + level).getIntValue("code"));
        scan();
        JSONArray interfaces = list("listInterface").getJSONObject("content").getJSONArray("list");
        assertTrue(interfaces.stream().anyMatch(i -> "eth1".equals(((JSONObject) i).getString("ifDescr"))
                && "10.30.1.1".equals(((JSONObject) i).getString("ipAddress"))));
        JSONArray lldp = list("listLldp").getJSONObject("content").getJSONArray("list");
        assertTrue(lldp.stream().anyMatch(l -> "GigabitEthernet0/0/1".equals(((JSONObject) l).getString("remPortName"))));
        assertTrue(sshRows("DISCOVER_DEVICE_LLDP"));

        jdbc.update("UPDATE discover_regulation SET vendor_id = 'hillstone', vendor_name = 'hillstone', device_type = '0' WHERE title = ?", "ssh-" + level);
        scan();
        JSONArray routes = list("listRoute").getJSONObject("content").getJSONArray("list");
        assertTrue(routes.stream().anyMatch(r -> "172.20.0.0".equals(((JSONObject) r).getString("dest"))
                && "10.40.0.253".equals(((JSONObject) r).getString("nextHop"))));
        assertTrue(sshRows("DISCOVER_DEVICE_ROUTE"));
    }
}

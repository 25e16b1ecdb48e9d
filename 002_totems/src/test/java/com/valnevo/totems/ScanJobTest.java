/*
 * Integration tests that scan the loopback address through scanDeviceBasic. They check the SQL
 * row, the Mongo document, the interface and route lists, a manual link between two ports of the
 * scanned device, and the link-analysis endpoints. The community and version of that scan come
 * from the parameter row seeded before each test. Two other tests use a device with a single port,
 * or an address that does not answer, and expect an empty later page and an empty scan result.
 */
package com.valnevo.totems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * The scan worker on the snmpd of 127.0.0.1, then what rests on its result: per-device
 * tables, manual links, port links and the link-analysis worker.
 */
class ScanJobTest extends Part002TestBase {

    @BeforeEach
    void snmpSettings() {
        // The same repeatable seed as ClusterJobTest: group character rows, plus one SNMP
        // parameter row with version 1 and community public only when none exists.
        jdbc.update("INSERT IGNORE INTO discover_group_character (device_ip, device_name, device_group) VALUES ('fenhang', 'fenhang', 'public'), ('zonghang', 'zonghang', 'public')");
        if (jdbc.queryForObject("SELECT COUNT(*) FROM discover_snmp_param", Integer.class) == 0) {
            jdbc.update("INSERT INTO discover_snmp_param (discover_task_uuid, version, public_community, port) VALUES ('test', 1, 'public', 161)");
        }
    }

    /**
     * Scans with a stream id unique to the test's group, asserts code 200, and returns the
     * loopback device's uuid; queryForObject throws if the scan wrote no row.
     */
    private String scanLocalhost() throws Exception {
        Map<String, Object> request = new HashMap<>();
        request.put("streamId", "test-" + level);
        request.put("strList", Collections.singletonList("127.0.0.1"));
        assertEquals(200, postJson("/task/scanDeviceBasic", request).getIntValue("code"));
        return jdbc.queryForObject("SELECT device_uuid FROM discover_device WHERE ip_address = '127.0.0.1'", String.class);
    }

    @Test
    void scanWritesDeviceAndItsTables() throws Exception {
        String device = scanLocalhost();
        Map<String, Object> row = jdbc.queryForMap("SELECT status, discover_protocol, scan_type FROM discover_device WHERE device_uuid = ?", device);
        assertEquals(1, ((Number) row.get("status")).intValue());
        // Version 1 in the parameter row is reported as SNMPv2c, matching SNMP4J's numbering, in
        // which 1 is version2c.
        assertEquals("SNMPv2c", row.get("discover_protocol"));
        // The scan also writes a document to the Mongo collection DISCOVER_DEVICE, keyed by
        // deviceUuid.
        assertTrue(mongo.exists(new Query(Criteria.where("deviceUuid").is(device)), "DISCOVER_DEVICE"));

        JSONArray interfaces = postForm("/device/listInterface", "deviceUuid", device, "currentPage", "1", "pageSize", "50")
                .getJSONObject("content").getJSONArray("list");
        // The loopback interface, named lo, must be among the first 50 ports.
        assertTrue(interfaces.stream().anyMatch(i -> "lo".equals(((JSONObject) i).getString("ifDescr"))));

        JSONArray routes = postForm("/device/listRoute", "deviceUuid", device, "currentPage", "1", "pageSize", "50")
                .getJSONObject("content").getJSONArray("list");
        assertFalse(routes.isEmpty());
        // Each route is typed direct or indirect; only the first row is checked.
        assertTrue(routes.getJSONObject(0).getString("typeStr").matches("direct|indirect"));
    }

    @Test
    void portFilterMatchingNothingGivesAnEmptyLaterPage() throws Exception {
        String device = device("sw-page-" + level, "10.28.0.1", 1);
        // The only port is GE1/0/1, so a filter for another name matches nothing.
        mongo.insert(withOneGePort(device));

        // Page 2 of an empty result still answers 200 with an empty list, not an error.
        JSONObject page = postForm("/device/listInterfaceByName", "deviceUuid", device, "ifDescr", "XGE9/9/9", "currentPage", "2", "pageSize", "20");
        assertEquals(200, page.getIntValue("code"));
        assertEquals(0, page.getJSONObject("content").getJSONArray("list").size());
    }

    @Test
    void unreachableAddressGivesNoDevice() throws Exception {
        Map<String, Object> request = new HashMap<>();
        request.put("streamId", "test-none-" + level);
        // An address from a documentation range, which should not answer; the scan returns an
        // empty content array instead of failing.
        request.put("strList", Collections.singletonList("203.0.113.77"));
        JSONObject answer = postJson("/task/scanDeviceBasic", request);
        assertEquals(0, answer.getJSONArray("content").size());
    }

    @Test
    void manualLinkBetweenTwoPortsOfTheScannedDevice() throws Exception {
        String device = scanLocalhost();
        JSONArray interfaces = postForm("/device/listInterface", "deviceUuid", device, "currentPage", "1", "pageSize", "50")
                .getJSONObject("content").getJSONArray("list");
        // First and last port of the list; on a device with one port they are the same port.
        String from = interfaces.getJSONObject(0).getString("interfaceUuid");
        String to = interfaces.getJSONObject(interfaces.size() - 1).getString("interfaceUuid");
        Map<String, String> pair = new HashMap<>();
        pair.put("from", from);
        pair.put("to", to);
        assertEquals(200, postJson("/link/addManualLink", Collections.singletonList(pair)).getIntValue("code"));

        JSONArray links = postForm("/link/listPortLinkById", "locDeviceUuid", device, "remDeviceUuid", device)
                .getJSONObject("content").getJSONArray("PortLink");
        // The manual link is listed between the device and itself with linkType 5.
        assertTrue(links.stream().anyMatch(l -> ((JSONObject) l).getIntValue("linkType") == 5));

        Map<String, Object> request = new HashMap<>();
        request.put("streamId", "edge-" + level);
        // Both deviceUuid and the one-element deviceUuidList name the scanned device.
        request.put("deviceUuid", device);
        List<String> uuids = Arrays.asList(device);
        request.put("deviceUuidList", uuids);
        assertEquals(200, postJson("/link/analysis/getListEdgeByRequest", request).getIntValue("code"));
        // Removing by the same stream id clears the analysis data made just before.
        assertEquals(200, postForm("/link/analysis/removeDataByStreamId", "streamId", "edge-" + level).getIntValue("code"));
    }
}

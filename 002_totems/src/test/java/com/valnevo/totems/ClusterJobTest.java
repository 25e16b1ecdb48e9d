/*
 * Integration tests that pass through the dispatcher, which posts work to the cluster node (here
 * the running application itself), and through the group graph built from links. The scan test
 * seeds SNMP settings and checks that scanning the loopback address refreshes that device's
 * modified time. The graph tests join the scanned loopback device with a second device by a manual
 * link, or mix a known and an unknown uuid, then check node counts and edges.
 */
package com.valnevo.totems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The dispatcher (work posted to the cluster node, here this node, with the token of the
 * sign-in stand-in) and the group graph, whose edges the cluster computes.
 */
class ClusterJobTest extends Part002TestBase {

    @Test
    void scanGoesThroughTheClusterNode() throws Exception {
        // INSERT IGNORE makes these seed rows repeatable across tests and runs.
        jdbc.update("INSERT IGNORE INTO discover_group_character (device_ip, device_name, device_group) VALUES ('fenhang', 'fenhang', 'public'), ('zonghang', 'zonghang', 'public')");
        // Adds one SNMP parameter row (version 1, community public, port 161) only when the table
        // is empty, leaving existing settings alone.
        if (jdbc.queryForObject("SELECT COUNT(*) FROM discover_snmp_param", Integer.class) == 0) {
            jdbc.update("INSERT INTO discover_snmp_param (discover_task_uuid, version, public_community, port) VALUES ('test', 1, 'public', 161)");
        }
        // One second earlier than now, so a modified_date stored without milliseconds still counts
        // as written by this scan.
        long before = System.currentTimeMillis() - 1000;
        // The body is a JSON array of addresses. The answer is not checked; success is judged only
        // by the row's modified time.
        call(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post(BASE + "/task/scan")
                .contentType("application/json").content("[\"127.0.0.1\"]"));
        Date modified = jdbc.queryForObject("SELECT modified_date FROM discover_device WHERE ip_address = '127.0.0.1'", Date.class);
        assertTrue(modified.getTime() >= before);
    }

    @Test
    void groupGraphHasTheManualLinkAsEdge() throws Exception {
        // Takes the device a scan of the loopback address left. queryForObject throws if no such
        // row exists yet.
        String local = jdbc.queryForObject("SELECT device_uuid FROM discover_device WHERE ip_address = '127.0.0.1'", String.class);
        String other = device("sw-graph-" + level, "10.27.0.1", 1);
        // The second device exists in both stores: a SQL row from device() and a Mongo document
        // holding one port.
        DiscoverDevicePO po = withOneGePort(other);
        po.setDeviceName("sw-graph-" + level);
        po.setIpAddress("10.27.0.1");
        po.setBranchLevel(level);
        mongo.insert(po);

        // The loopback device's ports come from its interface list; its first port is linked to
        // the other device's only port.
        JSONArray ports = postForm("/device/listInterface", "deviceUuid", local, "currentPage", "1", "pageSize", "50")
                .getJSONObject("content").getJSONArray("list");
        Map<String, String> pair = new HashMap<>();
        pair.put("from", ports.getJSONObject(0).getString("interfaceUuid"));
        pair.put("to", po.getInterfaces().get(0).getInterfaceUuid());
        postJson("/link/addManualLink", Collections.singletonList(pair));
        // Moving both uuids, comma-separated, into the test's group puts the loopback device into
        // the graph as well.
        postForm("/device/move", "uuids", local + "," + other, "branchLevel", level);

        JSONObject graph = postForm("/link/drawGraphBySeedIp", "branchLevel", level).getJSONObject("content").getJSONObject("deviceGraph");
        // Two nodes, with at least one carrying a next entry, show that the manual link became an
        // edge.
        assertEquals(2, graph.getIntValue("size"));
        boolean edge = graph.getJSONArray("nodeArray").stream().anyMatch(n -> ((JSONObject) n).getJSONObject("next") != null);
        assertTrue(edge);
    }

    @Test
    void partGraphWithAUuidWithoutDevice() throws Exception {
        String known = device("sw-part-" + level, "10.27.1.1", 1);
        // The random uuid matches no device, yet the call answers 200 and the graph still counts
        // two nodes.
        JSONObject answer = postJson("/link/drawPartGraph", Arrays.asList(known, uuid()));
        assertEquals(200, answer.getIntValue("code"));
        assertEquals(2, answer.getJSONObject("content").getJSONObject("deviceGraph").getIntValue("size"));
    }
}

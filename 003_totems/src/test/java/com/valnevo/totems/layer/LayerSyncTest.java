/*
 * Drives layer synchronisation from outside. Change messages with a type, a uuid and a status are
 * put on the configured queue. A listener handles them on another thread, so the test polls the
 * database until the expected state appears, then checks it through the database and the layer
 * endpoints. The purge of the sync service is called directly, and the VPN link endpoints are
 * called over HTTP. These checks show that layer rows follow the topology results.
 */
package com.valnevo.totems.layer;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.layer.service.impl.LayerDataSyncServiceImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Layer sync on change messages (the queue 005 sends to), purge of unreferenced missing elements,
 * refresh after topology edits.
 */
class LayerSyncTest extends LayerTestBase {

    @Autowired
    private JmsTemplate jmsTemplate;

    @Autowired
    private LayerDataSyncServiceImpl layerDataSyncService;

    /**
     * The queue name comes from configuration, so messages reach whatever queue the running
     * application listens on.
     */
    @Value("${spring.activemq.layerChangeQueue}")
    private String queue;

    private void send(String type, String uuid, String status) {
        Map<String, String> change = new HashMap<>();
        change.put("type", type);
        change.put("uuid", uuid);
        change.put("status", status);
        // JmsTemplate's default converter sends a Map as a map message, so the three entries
        // arrive as named string fields.
        jmsTemplate.convertAndSend(queue, change);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 200 ms for up to 10 seconds, about fifty checks. It returns quietly on
        // timeout, which is why each caller asserts the state again afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
    }

    private String zoneState(String zoneUuid) {
        // queryForObject throws when no row matches, so this helper fits only while the zone row
        // still exists; the final check after the purge counts rows instead.
        return mysql.queryForObject("SELECT zone_state FROM layer_zone_info WHERE zone_uuid = ?", String.class, zoneUuid);
    }

    @Test
    void aDeletedZoneIsMarkedThenDroppedAndPurged() throws Exception {
        String z = "sz-" + run;
        String layer = saveLayer("S-" + run, z, "sn1-" + run, "sn2-" + run, "ss1-" + run);
        // A delete status does not remove the zone at once: the zone and its links are only marked
        // as missing.
        send("zone", z, "delete");
        // the zone is marked before its links: wait for the host's link to it too
        await(() -> "inexistence".equals(get0("SELECT r.link_state FROM layer_node_zone_relation r "
                + "JOIN layer_zone_info z ON z.zone_id = r.zone_id_fk WHERE z.zone_uuid = ?", z)));
        assertThat(zoneState(z)).isEqualTo("inexistence");
        JSONObject vo = get(BASE + "/GET/getLayerByUuid", "layerUuid", layer);
        // The missing zone stays in the layout, and its nodeState shows the mark.
        assertThat(vo.getJSONObject("content").getJSONObject("layout").getJSONObject(z).getString("nodeState")).isEqualTo("inexistence");
        // Each link is rendered as its target and state; the host-to-zone link must show the zone
        // as missing.
        assertThat(vo.getJSONObject("content").getJSONArray("links")).extracting(o -> ((JSONObject) o).getString("to") + ":"
                + ((JSONObject) o).getString("linkState")).contains(z + ":inexistence");

        // the zone is still placed on the layer, so the purge keeps it
        layerDataSyncService.deleteRedundancyData();
        assertThat(zoneState(z)).isEqualTo("inexistence");

        // Updating the layer's status drops the missing zone and its host link. That leaves two of
        // the three links: firewall-subnet and firewall-host.
        assertThat(post(BASE + "/POST/updateLayerStatus", "layerUuid", layer).getIntValue("code")).isZero();
        vo = get(BASE + "/GET/getLayerByUuid", "layerUuid", layer);
        assertThat(vo.getJSONObject("content").getJSONObject("layout").keySet()).doesNotContain(z);
        assertThat(vo.getJSONObject("content").getJSONArray("links")).hasSize(2);

        // With no layer placing it any more, the zone row is now unreferenced, so the purge
        // deletes it.
        layerDataSyncService.deleteRedundancyData();
        assertThat(mysql.queryForObject("SELECT COUNT(1) FROM layer_zone_info WHERE zone_uuid = ?", Integer.class, z)).isZero();
    }

    @Test
    void aHostLosesTheLinksToSubnetsItNoLongerHas() throws Exception {
        String host = "hn2-" + run;
        // The host is passed as the second node, so it sits outside the zone.
        String layer = saveLayer("H-" + run, "hz-" + run, "hn1-" + run, host, "hs1-" + run);
        // link the host to two subnets, one of which it keeps in the asset data
        mysql.update("INSERT INTO layer_node_subnet_relation (layer_id_fk, node_id_fk, subnet_id_fk, link_state) "
                + "SELECT l.layer_id, n.node_id, s.subnet_id, 'existence' FROM layer_info l, layer_node_info n, layer_subnet_info s "
                + "WHERE l.layer_uuid = ? AND n.node_uuid = ? AND s.subnet_uuid = ?", layer, host, "hs1-" + run);
        // The asset data ties the host only to another subnet. The layer's host-to-subnet relation
        // is therefore unsupported and should be marked missing on update.
        mysql.update("INSERT INTO asset_ip_subnet (uuid, asset_ip_uuid, subnet_uuid) VALUES (?, ?, ?)", "r-" + run, host, "other-" + run);
        send("hostComputer", host, "update");
        // The host has only the one subnet relation inserted above, so the first row of linkState
        // is that relation.
        await(() -> "inexistence".equals(linkState(layer, host)));
        assertThat(linkState(layer, host)).isEqualTo("inexistence");
        // a change of an unknown element changes nothing
        send("subnet", "unknown-" + run, "update");
        // This is checked right after sending, with no wait. It only shows that the zone was
        // untouched at that moment.
        assertThat(zoneState("hz-" + run)).isEqualTo("existence");
    }

    private String linkState(String layer, String host) {
        return get0("SELECT r.link_state FROM layer_node_subnet_relation r JOIN layer_info l ON l.layer_id = r.layer_id_fk "
                + "JOIN layer_node_info n ON n.node_id = r.node_id_fk WHERE l.layer_uuid = ? AND n.node_uuid = ?", layer, host);
    }

    private String get0(String sql, Object... args) {
        // Unlike queryForObject, an empty result yields null here instead of an exception, so the
        // polling lambdas can run before any row exists.
        return mysql.queryForList(sql, String.class, args).stream().findFirst().orElse(null);
    }

    @Test
    void anUpdatedDeviceTakesTheInterfacesOfTheWhaleEngine() throws Exception {
        // dev-hw-usg-01 of the whale stand-in: subnet-10-1-1 on GigabitEthernet1/0/1 (itf-hw-1)
        String device = "dev-hw-usg-01";
        // The node is reset to existing so that states left by other tests do not affect the
        // refresh.
        mysql.update("UPDATE layer_node_info SET node_state = 'existence' WHERE node_uuid = ?", device);
        // The topology node is inserted only when absent, so repeated runs do not add duplicates.
        if (mysql.queryForObject("SELECT COUNT(1) FROM topo_node WHERE uuid = ?", Integer.class, device) == 0) {
            mysql.update("INSERT INTO topo_node (ip, uuid, type, device_name) VALUES ('192.168.100.1', ?, 'firewall', 'HW-USG-01')", device);
        }
        // The device is the firewall and the subnet key is a real subnet uuid, so the
        // firewall-to-subnet relation is the one the refresh rewrites.
        String layer = saveLayer("W-" + run, "wz-" + run, device, "wn2-" + run, "subnet-10-1-1");
        // Both interface fields are set to a marker value so that the refresh is visible.
        mysql.update("UPDATE layer_node_subnet_relation r JOIN layer_info l ON l.layer_id = r.layer_id_fk "
                + "SET r.interface_name = 'old', r.interface_uuid = 'old' WHERE l.layer_uuid = ?", layer);
        send("device", device, "update");
        // the name and the uuid are written one after the other: wait for both
        await(() -> "GigabitEthernet1/0/1 itf-hw-1".equals(get0("SELECT CONCAT(r.interface_name, ' ', r.interface_uuid) FROM layer_node_subnet_relation r "
                + "JOIN layer_info l ON l.layer_id = r.layer_id_fk WHERE l.layer_uuid = ?", layer)));
        // Each saved layer has only one node-to-subnet relation, so the first row read is that
        // relation.
        assertThat(get0("SELECT r.interface_uuid FROM layer_node_subnet_relation r JOIN layer_info l ON l.layer_id = r.layer_id_fk "
                + "WHERE l.layer_uuid = ?", layer)).isEqualTo("itf-hw-1");
        // Refreshing the interfaces leaves the link marked as existing.
        assertThat(get0("SELECT r.link_state FROM layer_node_subnet_relation r JOIN layer_info l ON l.layer_id = r.layer_id_fk "
                + "WHERE l.layer_uuid = ?", layer)).isEqualTo("existence");
    }

    @Test
    void aNewVpnLinkRefreshesTheInterfacesOfItsDevices() throws Exception {
        String device = "dev-hw-usg-01";
        if (mysql.queryForObject("SELECT COUNT(1) FROM topo_node WHERE uuid = ?", Integer.class, device) == 0) {
            mysql.update("INSERT INTO topo_node (ip, uuid, type, device_name) VALUES ('192.168.100.1', ?, 'firewall', 'HW-USG-01')", device);
        }
        String layer = saveLayer("V-" + run, "vz-" + run, device, "vn2-" + run, "subnet-10-1-1");
        mysql.update("UPDATE layer_node_subnet_relation r JOIN layer_info l ON l.layer_id = r.layer_id_fk "
                + "SET r.interface_name = 'old' WHERE l.layer_uuid = ?", layer);
        // The body names a run-unique VPN link with one interface, on the device placed in the
        // layer.
        String link = "{\"uuid\":\"vpn-" + run + "\",\"interfaces\":[{\"deviceUuid\":\"" + device + "\",\"interfaceUuid\":\"itf-hw-1\"}]}";
        assertThat(call(MockMvcRequestBuilders.post(BASE + "/POST/linkVpn").contentType(MediaType.APPLICATION_JSON).content(link))
                .getBoolean("success")).isTrue();
        // This is read with no wait, so the interface refresh has finished by the time the link
        // request returns.
        assertThat(get0("SELECT r.interface_name FROM layer_node_subnet_relation r JOIN layer_info l ON l.layer_id = r.layer_id_fk "
                + "WHERE l.layer_uuid = ?", layer)).isEqualTo("GigabitEthernet1/0/1");

        // a failed removal leaves the layers as they are
        mysql.update("UPDATE layer_node_subnet_relation r JOIN layer_info l ON l.layer_id = r.layer_id_fk "
                + "SET r.interface_name = 'old' WHERE l.layer_uuid = ?", layer);
        // Removing an unknown link reports failure, and the interface name stays at the marker
        // value.
        assertThat(post(BASE + "/DELETE/linkVpn", "uuid", "none-" + run).getBoolean("success")).isFalse();
        assertThat(get0("SELECT r.interface_name FROM layer_node_subnet_relation r JOIN layer_info l ON l.layer_id = r.layer_id_fk "
                + "WHERE l.layer_uuid = ?", layer)).isEqualTo("old");
    }
}

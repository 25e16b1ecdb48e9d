/*
 * Builds the firewall fixtures for the disposal tests in a fixed order. create first picks base,
 * then uploads both configurations with their placeholders filled from it. It then writes the
 * credential, topology nodes, scene links, model rules and zones against the device uuids the
 * uploads returned. The fields base, usg, h3c and scene are state that create fills and later
 * steps read, so an upload made before create sees base 0. The static awaitTask polls the task
 * tables until a ban task has left status 0 and has enough detail rows.
 */
package com.valnevo.totems.disposal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import com.alibaba.fastjson.JSONObject;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StreamUtils;
import org.springframework.web.client.RestTemplate;

/**
 * Data the tests make: two firewalls (a Huawei USG and an H3C V7) known to the whale stand-in (uploaded
 * there) and to topo_node, in one scene, with their push credential, zones and model rules. Their
 * configurations hold ban objects, a ban group and deny rules named with the ids base + 1 ... base + 3,
 * free in the ban tables.
 */
final class DisposalTestData {

    static final String WHALE = "http://127.0.0.1:8090/whale/";
    static final String PASSWORD = Base64.getEncoder().encodeToString("admin123".getBytes());

    /**
     * Random per instance, built from eight hex characters of a UUID, so separate runs do not
     * share a scene in disposal_scenes_node.
     */
    final String scene = "scene-t-" + UUID.randomUUID().toString().substring(0, 8);
    String usg;
    String h3c;
    long base;

    String upload(String file, String vendor, String model) throws IOException {
        String text = StreamUtils.copyToString(new ClassPathResource("part010/" + file).getInputStream(), StandardCharsets.UTF_8);
        // Placeholders {1} to {3} become base + 1 to base + 3; with base 500, {2} becomes 502.
        for (int i = 1; i <= 3; i++) {
            text = text.replace("{" + i + "}", String.valueOf(base + i));
        }
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // The override gives the part a filename. A plain ByteArrayResource has none, and without
        // one Spring's form writer sends the part as an ordinary field rather than a file.
        form.add("file", new ByteArrayResource(text.getBytes(StandardCharsets.UTF_8)) {
            @Override
            public String getFilename() {
                return file;
            }
        });
        form.add("cmbDeviceVendor", vendor);
        form.add("cmbDeviceType", model);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        JSONObject answer = new RestTemplate().postForObject(WHALE + "device/upload", new HttpEntity<>(form, headers), JSONObject.class);
        // The uuid is read from the first entry of data; any missing key along that path throws
        // NullPointerException.
        return answer.getJSONArray("data").getJSONObject(0).getJSONObject("subDeviceVersionId").getString("deviceUuid");
    }

    DisposalTestData create(JdbcTemplate jdbc) throws IOException {
        // Takes the larger max id of the two ban tables and adds 100, with IFNULL making an empty
        // table count as 0. Task objects at 40 and groups at 75 give base 175, so ids 176 to 178
        // are free in both tables.
        base = jdbc.queryForObject("SELECT GREATEST(IFNULL(MAX(id), 0), (SELECT IFNULL(MAX(id), 0) FROM disposal_ban_object_group)) + 100 FROM disposal_ban_task_object", Long.class);
        usg = upload("usg.cfg", "Huawei", "USG6000");
        h3c = upload("h3c.cfg", "H3C", "H3C SecPath V7");
        jdbc.update("DELETE FROM disposal_ban_task WHERE status = 0");
        // Deleting before inserting lets create run again and still leave a single credential row.
        jdbc.update("DELETE FROM device_credential WHERE uuid = 'cred-t010'");
        jdbc.update("INSERT INTO device_credential (uuid, name, login_name, login_password, enable_password) VALUES ('cred-t010', 't010', 'admin', ?, ?)",
                PASSWORD, PASSWORD);
        node(jdbc, usg, "127.0.0.1(usg)", "USG-T010", "USG6000", "ssh-controller");
        node(jdbc, h3c, "127.0.0.1", "H3C-T010", "H3C SecPath V7", "telnet-controller");
        jdbc.update("DELETE FROM disposal_ban_model_rule WHERE model_number IN ('USG6000', 'H3C SecPath V7')");
        jdbc.update("INSERT INTO disposal_ban_model_rule (model_number, vendor_name, object_capacity, ip_capacity, object_group_capacity, object_group_ip_capacity, ban_node_rule) VALUES ('USG6000', 'Huawei', 10, 3, 10, 5, 0), ('H3C SecPath V7', 'H3C', 10, 8, 10, 5, 1)");
        // USG gets zones for ban_type 0 and 1, and only the first is placed before default-permit;
        // H3C gets ban_type 0 only, with no position.
        jdbc.update("INSERT INTO disposal_ban_device_zone (device_uuid, device_name, model_number, ban_type, src_zone, dst_zone, position_type, position) VALUES (?, 'USG-T010', 'USG6000', 0, 'untrust', 'trust', 'before', 'default-permit'), (?, 'H3C-T010', 'H3C SecPath V7', 0, 'Untrust', 'Trust', NULL, NULL), (?, 'USG-T010', 'USG6000', 1, 'untrust', 'trust', NULL, NULL)",
                usg, h3c, usg);
        return this;
    }

    /**
     * Adds a FIREWALL topo_node row on port 22 that uses the cred-t010 credential, then links it
     * to this instance's scene.
     */
    private void node(JdbcTemplate jdbc, String uuid, String ip, String name, String model, String controller) {
        jdbc.update("INSERT INTO topo_node (uuid, ip, device_name, type, vendor_id, model_number, credential_uuid, controller_id, port_number) VALUES (?, ?, ?, 'FIREWALL', 'x', ?, 'cred-t010', ?, 22)",
                uuid, ip, name, model, controller);
        jdbc.update("INSERT INTO disposal_scenes_node (scenes_uuid, node_uuid) VALUES (?, ?)", scene, uuid);
    }

    /** Waits until the task has left status 0 and has a push detail per device. */
    static void awaitTask(JdbcTemplate jdbc, String taskUuid, int details) throws InterruptedException {
        // Polls up to 100 times, 200 ms apart, which is about 20 seconds. A missing task row makes
        // queryForObject throw EmptyResultDataAccessException instead of waiting.
        for (int i = 0; i < 100; i++) {
            Integer status = jdbc.queryForObject("SELECT status FROM disposal_ban_task WHERE uuid = ?", Integer.class, taskUuid);
            Integer count = jdbc.queryForObject("SELECT COUNT(*) FROM disposal_ban_task_details WHERE ban_task_uuid = ?", Integer.class, taskUuid);
            if (status != null && status != 0 && count >= details) {
                return;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("task " + taskUuid + " did not finish");
    }
}

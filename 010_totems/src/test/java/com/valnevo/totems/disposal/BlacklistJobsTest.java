/*
 * Runs blacklist tasks end to end through the HTTP endpoints. Each test builds a scene of three
 * blocker nodes in the database, adds a value to their blacklists, then deletes it, and polls
 * blacklist_task until the background job leaves the dispatching state. Per-device outcomes are
 * read from blacklist_task_detail and the search endpoints. Listing, parameter checking and task
 * removal are covered too.
 */
package com.valnevo.totems.disposal;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The blacklist jobs: a task goes to the REST API of each blocker of the scene (the ABT
 * blocker stand-in of the stand-in servers), one detail per device.
 */
@SpringBootTest
@AutoConfigureMockMvc
class BlacklistJobsTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Posts a JSON body with basic auth and reads the answer as UTF-8, so the non-ASCII messages
     * compare correctly, then parses it with fastjson.
     */
    private JSONObject call(String path, String body) throws Exception {
        return JSON.parseObject(mvc.perform(post(path).with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                .content(body)).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8));
    }

    @Test
    void addDeleteSearchAndRemoveBlacklistTasks() throws Exception {
        // A fresh scene uuid each run keeps nodes from earlier runs out of this scene.
        String scene = "scene-bl-" + UUID.randomUUID().toString().substring(0, 8);
        // Deleting first lets the fixed credential uuid be inserted again on every run.
        jdbc.update("DELETE FROM device_credential WHERE uuid = 'cred-t010-abt'");
        jdbc.update("INSERT INTO device_credential (uuid, name, login_name, login_password) VALUES ('cred-t010-abt', 'abt', 'admin', ?)",
                DisposalTestData.PASSWORD);
        // Two nodes use the credential and one has none, which matches the two done (2) and one
        // failed (3) details asserted below.
        String[][] nodes = {{"127.0.0.1:8090", "cred-t010-abt"}, {"localhost:8090", "cred-t010-abt"}, {"127.0.0.1:8090", null}};
        for (String[] n : nodes) {
            // The device name takes the first five characters of the random uuid, e.g.
            // "bl-1a2b3c4d-…" gives "ABT-1a2b3".
            String uuid = "bl-" + UUID.randomUUID();
            jdbc.update("INSERT INTO topo_node (uuid, ip, device_name, vendor_id, model_number, credential_uuid) VALUES (?, ?, ?, 'abtnetwork', 'valnevo block', ?)",
                    uuid, n[0], "ABT-" + uuid.substring(3, 8), n[1]);
            jdbc.update("INSERT INTO disposal_scenes_node (scenes_uuid, node_uuid) VALUES (?, ?)", scene, uuid);
        }
        // The third octet is random in 0..249, so runs seldom reuse an address an earlier run left
        // on the blocker.
        String value = "203.0." + (int) (Math.random() * 250) + ".7";
        JSONObject added = call("/blacklist/addOrDelete", "{\"name\":\"t-add\",\"scenesUuid\":\"" + scene
                + "\",\"type\":1,\"valueType\":1,\"value\":\"" + value + "\",\"activeTime\":30}");
        String task = added.getJSONObject("data").getString("uuid");
        Integer status = await(task);
        // 4 is the task's partly-done status: some devices succeeded and some failed.
        assertThat(status).isEqualTo(4);
        // Ordering by status makes the failed detail the last one, index 2.
        List<Map<String, Object>> details = jdbc.queryForList("SELECT status, message FROM blacklist_task_detail WHERE task_uuid = ? ORDER BY status", task);
        assertThat(details).extracting(d -> d.get("status")).containsExactly(2, 2, 3);
        assertThat((String) details.get(2).get("message")).contains("暂未添加凭据");

        // The second value was never added, so deleting it fails, and the whole task ends at
        // failed (3).
        JSONObject removed = call("/blacklist/addOrDelete", "{\"name\":\"t-del\",\"scenesUuid\":\"" + scene
                + "\",\"type\":2,\"valueType\":1,\"value\":\"" + value + ",198.51.100.99\"}");
        String delTask = removed.getJSONObject("data").getString("uuid");
        assertThat(await(delTask)).isEqualTo(3);
        JSONObject detail = JSON.parseObject(mvc.perform(post("/blacklist/searchBlacklistDetail").with(httpBasic("admin", "admin"))
                .param("uuid", delTask)).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8));
        // The detail text names the address that could not be deleted.
        assertThat(detail.getJSONArray("data").toJSONString()).contains("[198.51.100.99]删除失败");

        // The name filter "t-" must find both tasks, "t-add" and "t-del".
        JSONObject list = call("/blacklist/searchBlacklist", "{\"name\":\"t-\",\"page\":1,\"limit\":50}");
        assertThat(list.getJSONObject("data").getJSONArray("list").toJSONString()).contains(task, delTask);
        // A request without scenesUuid and valueType is answered with the missing-parameter msg
        // rather than creating a task.
        assertThat(call("/blacklist/addOrDelete", "{\"name\":\"x\",\"type\":1,\"value\":\"1.1.1.1\"}").getString("msg")).isEqualTo("必要参数缺失！");
        assertThat(call("/blacklist/deleteBlacklist", "[\"" + task + "\"]").getInteger("code")).isEqualTo(0);
        // Deleting a task also removes its per-device details.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM blacklist_task_detail WHERE task_uuid = ?", Integer.class, task)).isZero();
    }

    /**
     * Polls up to 75 times, 200 ms apart (about 15 s), for a status above 1, that is, past new and
     * dispatching. It returns null on timeout, so the caller's equality assertion fails.
     */
    private Integer await(String task) throws InterruptedException {
        for (int i = 0; i < 75; i++) {
            Integer status = jdbc.queryForObject("SELECT status FROM blacklist_task WHERE uuid = ?", Integer.class, task);
            if (status != null && status > 1) {
                return status;
            }
            Thread.sleep(200);
        }
        return null;
    }
}

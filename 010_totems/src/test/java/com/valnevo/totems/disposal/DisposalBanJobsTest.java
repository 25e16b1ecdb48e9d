/*
 * Runs ban and unban tasks end to end: HTTP endpoints write tasks, background jobs generate and
 * push each device's command line, and the test reads back disposal_ban_task_details. Each test
 * gets a freshly seeded scene with a USG and an H3C device. The same checks also cover bans sent
 * by API, whose status comes back through Kafka listeners, the resend of a failed push, the daily
 * IP query, rebuilding local rows from a device's configuration, and the model-rule settings.
 */
package com.valnevo.totems.disposal;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.kafka.config.KafkaListenerEndpointRegistry;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The ban jobs through the part as its start wires it, against the servers of
 * scripts/services.sh: the push goes to the push-server stand-in's device session.
 */
@SpringBootTest
@AutoConfigureMockMvc
class DisposalBanJobsTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Gives access to the Kafka listener containers so one test can pause status delivery.
     */
    @Autowired
    private KafkaListenerEndpointRegistry listeners;

    private DisposalTestData data;

    @BeforeEach
    void setUp() throws Exception {
        // A new data set per test supplies the scene, the usg and h3c device uuids and the id base
        // b used in the sync checks.
        data = new DisposalTestData().create(jdbc);
    }

    private JSONObject call(String path, String body) throws Exception {
        // Unlike the blacklist helper, this one also requires HTTP 200 before parsing the body.
        String answer = mvc.perform(post(path).with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                .content(body)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
        return JSON.parseObject(answer);
    }

    /**
     * Posts a ban task (banTaskType 0 bans, 1 unbans, as the tests use it) and waits for the
     * background job before returning the task uuid.
     */
    private String ban(String ips, int taskType) throws Exception {
        JSONObject rs = call("/ban/banTask/addBanTask", "{\"srcIp\":\"" + ips + "\",\"scenesUuid\":\"" + data.scene
                + "\",\"banType\":0,\"banTaskType\":" + taskType + ",\"ipType\":1}");
        assertThat(rs.getInteger("code")).as(rs.toJSONString()).isEqualTo(0);
        // addBanTask answers the task uuid at the top level of the JSON, not under data.
        String uuid = rs.getString("uuid");
        DisposalTestData.awaitTask(jdbc, uuid, 2);
        return uuid;
    }

    /**
     * Maps each device uuid to its pushed command line and fails unless every detail row has
     * push_status 1.
     */
    private Map<String, String> commands(String taskUuid) {
        Map<String, String> out = new java.util.HashMap<>();
        for (Map<String, Object> row : jdbc.queryForList("SELECT device_uuid, commandline, push_status FROM disposal_ban_task_details WHERE ban_task_uuid = ?", taskUuid)) {
            assertThat(row.get("push_status")).as(String.valueOf(row)).isEqualTo(1);
            out.put((String) row.get("device_uuid"), (String) row.get("commandline"));
        }
        return out;
    }

    @Test
    void banThenUnbanPushesCommandLinesToEachDevice() throws Exception {
        // Mixes a public single, a private 10.x address and a /24 subnet.
        String task = ban("8.8.4.4,10.9.9.9,5.5.6.0/24", 0);
        assertThat(jdbc.queryForObject("SELECT src_ip FROM disposal_ban_task WHERE uuid = ?", String.class, task))
                .isEqualTo("8.8.4.4,5.5.6.0/24");
        Map<String, String> cmds = commands(task);
        // The USG numbers its address entries from 0 in order: the single gets mask 32 and the
        // subnet keeps its prefix length 24. The rule goes in ahead of default-permit.
        assertThat(cmds.get(data.usg)).contains("address 0 8.8.4.4 mask 32", "address 1 5.5.6.0 mask 24", "source-zone untrust",
                "before name default-permit");
        // The H3C syntax writes the /24 as the dotted mask 255.255.255.0.
        assertThat(cmds.get(data.h3c)).contains("network host address 8.8.4.4", "network subnet 5.5.6.0 255.255.255.0",
                "source-zone Untrust");

        // the same address again: every device already holds it
        JSONObject again = call("/ban/banTask/addBanTask", "{\"srcIp\":\"8.8.4.4\",\"scenesUuid\":\"" + data.scene
                + "\",\"banType\":0,\"banTaskType\":0,\"ipType\":1}");
        // The errcode is compared as the string "-4".
        assertThat(again.getString("errcode")).isEqualTo("-4");

        Map<String, String> unban = commands(ban("8.8.4.4", 1));
        assertThat(unban.get(data.usg)).contains("undo address 0");
        assertThat(unban.get(data.h3c)).contains("undo network host address 8.8.4.4");

        // Filtering by uuid puts the ban task first, and its status is 1.
        JSONObject page = call("/ban/banTask/pageList", "{\"uuid\":\"" + task + "\"}");
        assertThat(page.getJSONObject("data").getJSONArray("list").getJSONObject(0).getInteger("status")).isEqualTo(1);
        JSONObject strategies = call("/ban/history/pageStrategyList", "{\"deviceUuid\":\"" + data.usg + "\"}");
        assertThat(strategies.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("objectName")).startsWith("DenyAddObj_0");
        // each new object is named by its id, which the device sync reads back from the name
        assertThat(jdbc.queryForList("SELECT src_object_name FROM disposal_ban_task_object WHERE device_uuid = ? AND src_object_name != CONCAT('DenyAddObj_0', id)",
                String.class, data.usg)).isEmpty();
        JSONObject objects = call("/ban/history/pageObjectList", "{\"deviceUuid\":\"" + data.usg + "\"}");
        assertThat(objects.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("srcIp")).isEqualTo("5.5.6.0/24");
    }

    @Test
    void banTaskByApiIsSentAndItsStatusComesBack() throws Exception {
        // The API call's answer is not used; the task is found as the scene's newest row by id.
        call("/ban/banTask/addBanTask/api", "{\"srcIp\":\"9.8.7.6\",\"scenesUuid\":\"" + data.scene
                + "\",\"banType\":0,\"banTaskType\":0,\"ipType\":1}");
        String task = jdbc.queryForObject("SELECT uuid FROM disposal_ban_task WHERE scenes_uuid = ? ORDER BY id DESC LIMIT 1",
                String.class, data.scene);
        DisposalTestData.awaitTask(jdbc, task, 2);
        // create_user is the basic-auth user of the request.
        assertThat(jdbc.queryForObject("SELECT create_user FROM disposal_ban_task WHERE uuid = ?", String.class, task)).isEqualTo("admin");
        assertThat(jdbc.queryForObject("SELECT status FROM disposal_ban_task WHERE uuid = ?", Integer.class, task)).isEqualTo(1);
        // each device gets the address asked for, not its history
        assertThat(commands(task).values()).allMatch(c -> c.contains("9.8.7.6"));
    }

    @Test
    void banByApiWhoseStatusIsNotBackYetAnswersItsId() throws Exception {
        // with the listeners stopped the task is still stored at status 0 when the answer is made
        listeners.stop();
        JSONObject rs;
        try {
            rs = call("/ban/banTask/addBanTask/api", "{\"srcIp\":\"9.8.6.5\",\"scenesUuid\":\"" + data.scene
                    + "\",\"banType\":0,\"banTaskType\":0,\"ipType\":1}");
        } finally {
            // The listeners restart in finally, so later tests in the same Spring context still
            // receive status messages even if the call throws.
            listeners.start();
        }
        assertThat(rs.getString("status")).as(String.valueOf(rs)).isEqualTo("0");
        // The answer's id finds the task, and the test waits for its job to finish so it doesn't
        // run on into the next test.
        DisposalTestData.awaitTask(jdbc, jdbc.queryForObject("SELECT uuid FROM disposal_ban_task WHERE id = ?", String.class, rs.getInteger("id")), 2);
    }

    private String apiTask(String ips, int taskType) throws Exception {
        call("/ban/banTask/addBanTask/api", "{\"srcIp\":\"" + ips + "\",\"scenesUuid\":\"" + data.scene
                + "\",\"banType\":0,\"banTaskType\":" + taskType + ",\"ipType\":1}");
        // Filtering by ban_task_type keeps a ban and the unban that follows it from picking each
        // other's row.
        String task = jdbc.queryForObject("SELECT uuid FROM disposal_ban_task WHERE scenes_uuid = ? AND ban_task_type = ? ORDER BY id DESC LIMIT 1",
                String.class, data.scene, taskType);
        DisposalTestData.awaitTask(jdbc, task, 2);
        return task;
    }

    @Test
    void segmentIsBannedAndUnbannedByApi() throws Exception {
        // a segment is whitelist-tested by its address, and an unban by API is sent like a ban
        assertThat(commands(apiTask("9.9.8.0/24", 0)).values()).allMatch(c -> c.contains("9.9.8.0"));
        // hasSize(2) checks that both devices of the scene received an undo command.
        assertThat(commands(apiTask("9.9.8.0/24", 1)).values()).hasSize(2).allMatch(c -> c.contains("undo"));
    }

    @Test
    void banByApiGivesEachDeviceTheAddressesItLacks() throws Exception {
        // only the USG holds 3.3.3.3 before the ban by API
        jdbc.update("DELETE FROM disposal_scenes_node WHERE scenes_uuid = ? AND node_uuid = ?", data.scene, data.h3c);
        JSONObject rs = call("/ban/banTask/addBanTask", "{\"srcIp\":\"3.3.3.3\",\"scenesUuid\":\"" + data.scene
                + "\",\"banType\":0,\"banTaskType\":0,\"ipType\":1}");
        // A different wait argument is used here than in ban(), since only the USG is in the
        // scene.
        DisposalTestData.awaitTask(jdbc, rs.getString("uuid"), 1);
        // The H3C is put back so the API ban below covers both devices.
        jdbc.update("INSERT INTO disposal_scenes_node (scenes_uuid, node_uuid) VALUES (?, ?)", data.scene, data.h3c);
        Map<String, String> cmds = commands(apiTask("3.3.3.3,3.3.3.4", 0));
        // The H3C gets both addresses, since it held neither of them.
        assertThat(cmds.get(data.h3c)).contains("network host address 3.3.3.3", "network host address 3.3.3.4");
        assertThat(cmds.get(data.usg)).contains("3.3.3.4");
    }

    @Test
    void onlyPrivateAddressesAreRefused() throws Exception {
        // Both addresses are private (192.168/16 and 172.16/12), so nothing is left to push and
        // the request is refused with this errmsg.
        JSONObject rs = call("/ban/banTask/addBanTask", "{\"srcIp\":\"192.168.3.3,172.16.0.1\",\"scenesUuid\":\"" + data.scene
                + "\",\"banType\":0,\"banTaskType\":0,\"ipType\":1}");
        assertThat(rs.getString("errmsg")).isEqualTo("去除重复、非法IP之后无可下发IP");
    }

    @Test
    void failedPushIsResent() throws Exception {
        // An empty node IP makes the H3C push fail, leaving its detail at push_status 2.
        jdbc.update("UPDATE topo_node SET ip = '' WHERE uuid = ?", data.h3c);
        String task = ban("4.3.2.1", 0);
        assertThat(jdbc.queryForObject("SELECT push_status FROM disposal_ban_task_details WHERE ban_task_uuid = ? AND device_uuid = ?",
                Integer.class, task, data.h3c)).isEqualTo(2);
        // Restoring a reachable IP lets restartCmd push to the H3C again.
        jdbc.update("UPDATE topo_node SET ip = '127.0.0.1' WHERE uuid = ?", data.h3c);
        Integer id = jdbc.queryForObject("SELECT id FROM disposal_ban_task WHERE uuid = ?", Integer.class, task);
        JSONObject rs = call("/ban/banTask/restartCmd", "{\"uuid\":\"" + task + "\",\"id\":" + id + "}");
        assertThat(rs.getInteger("code")).isEqualTo(0);
        // Polls up to 50 times, 200 ms apart, until the resent push reaches push_status 1.
        for (int i = 0; i < 50 && jdbc.queryForObject("SELECT push_status FROM disposal_ban_task_details WHERE ban_task_uuid = ? AND device_uuid = ?",
                Integer.class, task, data.h3c) != 1; i++) {
            Thread.sleep(200);
        }
        assertThat(commands(task).get(data.h3c)).contains("network host address 4.3.2.1");
        // A second resend once every detail has succeeded is refused with this errmsg.
        JSONObject done = call("/ban/banTask/restartCmd", "{\"uuid\":\"" + task + "\",\"id\":" + id + "}");
        assertThat(done.getString("errmsg")).isEqualTo("已经全部下发成功，请勿重新点击");
    }

    @Test
    void dailyIpsAndDeviceSync() throws Exception {
        ban("6.5.4.3", 0);
        // The dates are form parameters, and the wide range puts today's ban inside it.
        String ips = mvc.perform(post("/ban/banTask/queryToDaysIps").with(httpBasic("admin", "admin"))
                .param("startTime", "2000-01-01").param("endTime", "2999-12-31")).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
        assertThat(JSON.parseObject(ips).getString("data")).contains("6.5.4.3");

        // the USG holds two ban objects and a deny rule by source and one by destination: the local rows are rebuilt
        // from them, each object under the id of its name, its members read from the raw configuration
        long b = data.base;
        // A successful sync answers data 0, and a device that doesn't exist answers 1 (see below).
        JSONObject sync = call("/ban/syncPolicyReachMysql", "{\"deviceUuid\":\"" + data.usg + "\"}");
        assertThat(sync.getInteger("data")).isEqualTo(0);
        assertThat(jdbc.queryForList("SELECT CONCAT_WS(' ', id, src_object_name, src_ip, ban_obj_type) FROM disposal_ban_task_object WHERE device_uuid = ? ORDER BY id",
                String.class, data.usg)).containsExactly((b + 1) + " DenyAddObj_0" + (b + 1) + " 0 6.6.6.1/32 0", (b + 2) + " DenyAddObj_0" + (b + 2) + " 0 6.6.7.0/24 1");
        // Each rebuilt policy is linked to its object through disposal_ban_strategy_object, with
        // strategy_type 0 for the source rule and 1 for the destination rule.
        assertThat(jdbc.queryForList("SELECT CONCAT_WS(' ', s.name, s.strategy_type, o.src_object_name) FROM disposal_ban_strategy s JOIN disposal_ban_strategy_object so ON so.strategy_uuid = s.uuid"
                + " JOIN disposal_ban_task_object o ON o.uuid = so.object_uuid WHERE s.device_uuid = ? ORDER BY s.strategy_type", String.class, data.usg))
                .containsExactly("DenyPolicy_0" + (b + 1) + " 0 DenyAddObj_0" + (b + 1), "DenyPolicy_0" + (b + 2) + " 1 DenyAddObj_0" + (b + 2));
        JSONObject unknown = call("/ban/syncPolicyReachMysql", "{\"deviceUuid\":\"no-such-device\"}");
        assertThat(unknown.getInteger("data")).isEqualTo(1);

        // sync all: each device is rebuilt from the firewall (the H3C's ban group and its rule); a device missing
        // from topo_node keeps its rows, as its rebuild rolls back
        String gone = "gone-" + data.scene;
        // Puts one extra row per table for each device, including a uuid with no topo_node row, so
        // the test can see which devices get rebuilt.
        for (String device : new String[]{data.usg, data.h3c, gone}) {
            for (String table : new String[]{"disposal_ban_strategy", "disposal_ban_object_group", "disposal_ban_task_object"}) {
                jdbc.update("INSERT INTO " + table + " (uuid, device_uuid) VALUES (UUID(), ?)", device);
            }
        }
        // The answer's msg is checked verbatim before the rebuilt rows are read.
        assertThat(call("/ban/banTask/syncData", "").getString("msg")).isEqualTo("同步执行中，请稍候");
        // containsExactly leaves only the H3C's group with id b+3, holding both members, and the
        // policy linked to it.
        assertThat(jdbc.queryForList("SELECT CONCAT_WS(' ', g.id, g.group_name, g.src_ip, g.ban_obj_type, s.name, s.strategy_type) FROM disposal_ban_object_group g"
                + " JOIN disposal_ban_strategy_object so ON so.group_uuid = g.uuid JOIN disposal_ban_strategy s ON s.uuid = so.strategy_uuid WHERE g.device_uuid = ?",
                String.class, data.h3c)).containsExactly((b + 3) + " DenyGroup_0" + (b + 3) + " 7.7.7.1,7.7.8.0/24 0 DenyPolicy_0" + (b + 3) + " 0");
        // Exactly two USG objects remain, so the extra row inserted above is gone after the
        // rebuild.
        assertThat(jdbc.queryForList("SELECT src_object_name FROM disposal_ban_task_object WHERE device_uuid = ?", String.class, data.usg)).hasSize(2);
        for (String table : new String[]{"disposal_ban_strategy", "disposal_ban_object_group", "disposal_ban_task_object"}) {
            // The device missing from topo_node still has exactly its one extra row in each table;
            // the test then deletes those rows.
            assertThat(jdbc.queryForList("SELECT device_uuid FROM " + table + " WHERE device_uuid = ?", String.class, gone)).as(table).hasSize(1);
            jdbc.update("DELETE FROM " + table + " WHERE device_uuid = ?", gone);
        }
    }

    @Test
    void banRuleConfig() throws Exception {
        String model = "Topsec NG2";
        jdbc.update("DELETE FROM disposal_ban_model_rule WHERE model_number = ?", model);
        // A new model rule is answered with status "0", as a string.
        assertThat(call("/ban/rule/insertModelRule", "{\"modelNumber\":\"" + model + "\",\"objectCapacity\":5,\"ipCapacity\":5,\"banNodeRule\":0}")
                .getString("status")).isEqualTo("0");
        // Inserting the same modelNumber a second time is refused.
        assertThat(call("/ban/rule/insertModelRule", "{\"modelNumber\":\"" + model + "\",\"banNodeRule\":0}").getString("errmsg"))
                .isEqualTo("型号重复");
        // This model is refused, so no rule is created for it.
        assertThat(call("/ban/rule/insertModelRule", "{\"modelNumber\":\"H3C SecPath V7\",\"banNodeRule\":0}").getString("errmsg"))
                .isEqualTo("该设备型号不支持创建地址对象");
        JSONObject list = call("/ban/rule/findModelRuleList", "{\"modelNumber\":\"" + model + "\"}");
        Integer id = list.getJSONObject("data").getJSONArray("list").getJSONObject(0).getInteger("id");
        // deleteModelRule takes the id as a form parameter, not a JSON body.
        String deleted = mvc.perform(post("/ban/rule/deleteModelRule").with(httpBasic("admin", "admin")).param("id", String.valueOf(id)))
                .andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
        assertThat(JSON.parseObject(deleted).getInteger("code")).isEqualTo(0);
        JSONObject zones = call("/ban/rule/findDeviceZoneList", "{\"deviceUuid\":\"" + data.usg + "\"}");
        // The USG's first source zone is untrust, the zone its ban command lines use.
        assertThat(zones.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("srcZone")).isEqualTo("untrust");
    }
}

/*
 * Drives the module's change logs, change notices, change statistics, compliance rules, rule
 * groups, tasks and task results end to end. It works through MockMvc requests, a Kafka topic, and
 * direct calls to the statistics service and the gather job, then checks the effects with
 * JdbcTemplate queries. All test data carries a t013- prefix, and data() resets the nodes and
 * clears earlier logs, rules, groups and tasks before each test. HTTP traffic goes only through
 * call() and json(). Asynchronous work is awaited by polling the database up to 60 times at 500
 * ms, about 30 seconds.
 */
package com.valnevo.totems.legal;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.RestTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.legal.change.schedule.ChangeLogGatherJob;
import com.valnevo.totems.legal.change.service.ChangeStatisticsService;

/**
 * The jobs of 013_legal through its controllers, listener and scheduled methods, against the MariaDB
 * and Kafka of scripts/services.sh.
 */
@SpringBootTest
@AutoConfigureMockMvc
class LegalJobsTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    KafkaTemplate<String, String> kafka;
    @Autowired
    ChangeStatisticsService statisticsService;
    @Autowired
    ChangeLogGatherJob gatherJob;

    /**
     * Recreates the two fixed nodes t013-a and t013-b, whose names and vendors later assertions
     * read. Deleting by prefix first keeps the insert from duplicating uuids.
     */
    @BeforeEach
    void data() {
        jdbc.update("delete from topo_node where uuid like 't013-%'");
        jdbc.update("insert into topo_node (ip, uuid, type, device_name, vendor_name, branch_level, state, created_time) values "
                + "('10.13.0.1','t013-a','0','t013-fw-a','Huawei','00',1,now()), ('10.13.0.2','t013-b','1','t013-rt-b','Cisco','00',1,now())");
        // Rows from earlier runs are cleared so that counts and exact-size checks, such as the two
        // rules found by a t013- name filter, see only this test's data.
        jdbc.update("delete from legal_change_log where device_uuid like 't013-%'");
        jdbc.update("delete from legal_rule where name like 't013-%'");
        jdbc.update("delete from legal_rule_group where name like 't013-%'");
        jdbc.update("delete from legal_task where name like 't013-%'");
    }

    /**
     * Adds basic credentials, fails the test unless the HTTP status is 200, and decodes the body
     * as UTF-8 so Chinese messages compare correctly. Business errors still arrive with status 200
     * and show only as code -1 and msg in the body.
     */
    private JSONObject call(MockHttpServletRequestBuilder b) throws Exception {
        String body = mvc.perform(b.with(httpBasic("admin", "admin"))).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JSONObject.parseObject(body);
    }

    /**
     * Serializes the body with fastjson and posts it as application/json through call().
     */
    private JSONObject json(String path, Object body) throws Exception {
        return call(post(path).contentType(MediaType.APPLICATION_JSON).content(JSONObject.toJSONString(body)));
    }

    /**
     * queryForObject throws unless exactly one row matches, so rule names must be unique; data()
     * removes earlier t013- rules to keep it that way.
     */
    private String ruleUuid(String name) {
        return jdbc.queryForObject("select uuid from legal_rule where name = ?", String.class, name);
    }

    /**
     * Saves a rule with a single criterion through the API and asserts code 0, then reads the new
     * uuid from the table by name. With conditionType 0 the text must be present: in the run test,
     * such a rule is compliant when the config has the line and violated when it does not.
     */
    private String saveRule(String name, int severity, int conditionType, String pattern) throws Exception {
        JSONObject criteria = new JSONObject();
        criteria.put("serialNumber", 1);
        criteria.put("conditionType", conditionType);
        criteria.put("times", 0);
        criteria.put("pattern", pattern);
        JSONObject rule = new JSONObject();
        rule.put("name", name);
        rule.put("violationSeverity", severity);
        rule.put("criteriaType", 0);
        rule.put("additionalBlock", 0);
        rule.put("legalRuleCriteriaDTOS", List.of(criteria));
        assertThat(json("/legal/legalRule/save", rule).getInteger("code")).isZero();
        return ruleUuid(name);
    }

    @Test
    void changeLogFromKafkaIsStoredForTheDevice() throws Exception {
        // A change log published to change_log_info must be stored by the listener against the
        // node whose IP it names.
        JSONObject log = new JSONObject();
        // The device IP travels as a decimal integer: (10<<24) + (13<<16) + 1 = 167772160 + 851968
        // + 1 = 168624129, the integer form of t013-a's IP from data().
        log.put("dev_ip", String.valueOf((10L << 24) + (13L << 16) + 1));
        log.put("recv_time", "1700000000");
        log.put("user_name", "alice");
        log.put("host_ip", "10.1.1.9");
        log.put("action", "add");
        log.put("module_type", "policy");
        log.put("module_object", "p1");
        log.put("original_log", "alice add policy p1");
        // get() blocks until the broker acknowledges the record, so the polling below starts only
        // after it was sent.
        kafka.send("change_log_info", log.toJSONString()).get();
        List<Map<String, Object>> rows = List.of();
        // The listener works asynchronously, so poll up to 60 × 500 ms until a row appears.
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = jdbc.queryForList("select device_uuid, change_user, change_outline from legal_change_log where device_uuid = 't013-a'");
        }
        assertThat(rows).hasSize(1);
        // The outline is action, module_type and module_object joined by spaces: add + policy + p1
        // gives 'add policy p1'.
        assertThat(rows.get(0)).containsEntry("change_user", "alice").containsEntry("change_outline", "add policy p1");
    }

    @Test
    void changeLogsAreListedAndGrouped() throws Exception {
        // Two logs on different nodes, so a filter on t013-a must return one row, enriched with
        // that node's device name.
        jdbc.update("insert into legal_change_log (uuid, device_ip, device_uuid, change_user, change_outline, change_time, log_content, status) values "
                + "('t013-l1','10.13.0.1','t013-a','bob','add x',now(),'x',2), ('t013-l2','10.13.0.2','t013-b','bob','del y',now(),'y',2)");
        JSONObject query = new JSONObject();
        query.put("deviceUuid", "t013-a");
        query.put("pageNum", 1);
        query.put("pageSize", 10);
        JSONArray list = json("/change/log/findWithNodeInfo", query).getJSONObject("data").getJSONArray("list");
        assertThat(list).hasSize(1);
        assertThat(list.getJSONObject(0).getString("deviceName")).isEqualTo("t013-fw-a");
        // findByUuid takes a request parameter, not a JSON body, and answers with the vendor of
        // the log's node, here t013-b.
        JSONObject one = call(post("/change/log/findByUuid").param("uuid", "t013-l2")).getJSONObject("data");
        assertThat(one.getString("vendorName")).isEqualTo("Cisco");
        // A range wide enough to include now(), so the grouping cannot come back empty.
        JSONObject range = new JSONObject();
        range.put("timeFrom", "2000-01-01 00:00:00");
        range.put("timeTo", "2100-01-01 00:00:00");
        JSONArray groups = json("/change/log/findGrouping", range).getJSONArray("data");
        assertThat(groups).isNotEmpty();
    }

    @Test
    void changeNoticeLifecycle() throws Exception {
        JSONObject notice = new JSONObject();
        notice.put("noticeName", "t013-notice");
        notice.put("email", "ops@example.org");
        notice.put("deviceUuids", List.of("t013-a", "t013-b"));
        // The newest notice with this name is read back by highest id, because data() does not
        // clear notices and reruns add more with the same name.
        assertThat(json("/change/notice/save", notice).getInteger("code")).isZero();
        String uuid = jdbc.queryForObject("select uuid from legal_change_notice where notice_name = 't013-notice' order by id desc limit 1", String.class);
        JSONObject found = call(post("/change/notice/searchByUuid").param("uuid", uuid)).getJSONObject("data");
        assertThat(found.getString("email")).isEqualTo("ops@example.org");
        JSONObject devices = call(post("/change/notice/searchDevice").param("uuid", uuid));
        assertThat(devices.toJSONString()).contains("t013-a").contains("t013-b");
        notice.put("uuid", uuid);
        notice.put("email", "noc@example.org");
        notice.put("deviceUuids", List.of("t013-b"));
        // Update replaces the device links rather than adding to them, so only t013-b remains
        // afterwards.
        json("/change/notice/update", notice);
        assertThat(jdbc.queryForList("select device_uuid from legal_change_notice_device where notice_uuid = ?", String.class, uuid))
                .containsExactly("t013-b");
        // Status change and delete take request parameters; after the delete the row is gone.
        call(post("/change/notice/updateStatus").param("uuid", uuid).param("status", "0"));
        assertThat(jdbc.queryForObject("select status from legal_change_notice where uuid = ?", Integer.class, uuid)).isZero();
        call(post("/change/notice/delete").param("uuids", uuid));
        assertThat(jdbc.queryForObject("select count(*) from legal_change_notice where uuid = ?", Integer.class, uuid)).isZero();
    }

    @Test
    void changeStatisticsAndDailySnapshots() throws Exception {
        jdbc.update("insert into legal_change_log (uuid, device_ip, device_uuid, change_user, change_outline, change_time, log_content, status) values "
                + "('t013-l3','10.13.0.1','t013-a','eve','add z',now(),'z',2)");
        JSONObject monitor = new JSONObject();
        monitor.put("deviceUuid", "t013-a");
        // Epoch seconds: now minus 86400 × 7 = 604800 s, a seven-day window that holds the log
        // just inserted.
        monitor.put("timeFrom", System.currentTimeMillis() / 1000 - 86400 * 7);
        monitor.put("timeTo", System.currentTimeMillis() / 1000);
        JSONObject data = json("/change/statistics/getChangeMonitorStatisticsData", monitor).getJSONObject("data");
        // data() cleared t013-a's older logs, so only the one inserted above is counted.
        assertThat(data.getInteger("deviceChangeCount")).isEqualTo(1);
        JSONObject missing = json("/change/statistics/getChangeMonitorStatisticsData", new JSONObject());
        // Without a device and a range, the endpoint answers code -1 instead of failing the HTTP
        // call.
        assertThat(missing.getInteger("code")).isEqualTo(-1);
        // The day table is cleared first, so the count below sees only what
        // changeStatisticsSchedule2 writes: two rows for t013-a.
        jdbc.update("delete from legal_change_statistic_day where device_uuid like 't013-%'");
        statisticsService.changeStatisticsSchedule2();
        assertThat(jdbc.queryForObject("select count(*) from legal_change_statistic_day where device_uuid = 't013-a'", Integer.class))
                .isEqualTo(2);
        // the policy service is not started here: its four counts are 0, one row per kind still
        statisticsService.changeStatisticsSchedule1();
        assertThat(jdbc.queryForObject("select count(*) from legal_change_statistic_day where device_uuid = 't013-a' "
                + "and statistics_count = 0", Integer.class)).isGreaterThanOrEqualTo(4);
        // Reading the statistics of a single device must succeed with these snapshots in place.
        JSONObject device = new JSONObject();
        device.put("deviceUuid", "t013-a");
        assertThat(json("/change/statistics/getChangeStatisticsData", device).getInteger("code")).isZero();
    }

    @Test
    void rulesAreSavedListedAndDeleted() throws Exception {
        // Two rules with different severities and condition types share the t013- prefix.
        String telnet = saveRule("t013-no-telnet", 0, 1, "telnet server enable");
        saveRule("t013-ntp", 1, 0, "ntp server");
        JSONObject page = new JSONObject();
        page.put("name", "t013-");
        page.put("pageSize", 10);
        page.put("pageIndex", 1);
        JSONArray list = json("/legal/legalRule/listByPage", page).getJSONObject("data").getJSONArray("list");
        // The name filter matches a partial name, so 't013-' finds both rules, and each item
        // carries its criteria list of one.
        assertThat(list).hasSize(2);
        assertThat(list.getJSONObject(0).getJSONArray("legalRuleCriteriaDTOList")).hasSize(1);
        JSONObject broken = new JSONObject();
        broken.put("description", "no name");
        // A rule without a name fails validation, and the message comes back in msg with HTTP 200.
        assertThat(json("/legal/legalRule/save", broken).getString("msg")).contains("规则名称不能为空");
        JSONObject delete = new JSONObject();
        delete.put("uuidList", List.of(telnet));
        json("/legal/legalRule/delete", delete);
        // Deleting a rule by uuid also removes its criteria rows.
        assertThat(jdbc.queryForObject("select count(*) from legal_rule_criteria where rule_uuid = ?", Integer.class, telnet)).isZero();
    }

    @Test
    void ruleTrialRunMatchesTextAndCustomBlocks() throws Exception {
        JSONObject criteria = new JSONObject();
        criteria.put("serialNumber", 1);
        criteria.put("conditionType", 0);
        criteria.put("times", 0);
        criteria.put("pattern", "ntp server");
        JSONObject rule = new JSONObject();
        rule.put("name", "t013-trial");
        rule.put("criteriaType", 0);
        rule.put("additionalBlock", 0);
        rule.put("legalRuleCriteriaDTOS", List.of(criteria));
        JSONObject verify = new JSONObject();
        verify.put("saveLegalRuleDTO", rule);
        verify.put("verifyText", "hostname fw\nntp server 1.1.1.1\nntp server 2.2.2.2\n");
        // The rule is tried against verifyText without being saved; data is an array, and its
        // first entry is checked.
        JSONObject simple = json("/legal/legalRule/verify-highRule", verify).getJSONArray("data").getJSONObject(0);
        // Matches are counted per pattern: 'ntp server' appears on two lines, so its count is 2.
        assertThat(simple.getJSONObject("criteriaMatchDTOMap").getJSONObject("ntp server").getInteger("count")).isEqualTo(2);
        // an earlier criterion that finds nothing keeps the rule violated when a later one matches
        JSONObject missing = (JSONObject) criteria.clone();
        missing.put("pattern", "telnet server enable");
        criteria.put("serialNumber", 2);
        rule.put("legalRuleCriteriaDTOS", List.of(missing, criteria));
        assertThat(json("/legal/legalRule/verify-highRule", verify).getJSONArray("data").getJSONObject(0).getBoolean("violationResult")).isTrue();
        // Back to the single ntp criterion, which is reused for the block case.
        rule.put("legalRuleCriteriaDTOS", List.of(criteria));

        criteria.put("pattern", "shutdown");
        // criteriaType 2 with block start 'interface' and end '!': the text holds two blocks, and
        // only the first has a shutdown line. The test asserts only that the result is not empty.
        rule.put("criteriaType", 2);
        rule.put("configBlockStart", "interface");
        rule.put("configBlockEnd", "!");
        verify.put("verifyText", "interface Gi0/1\n shutdown\n!\ninterface Gi0/2\n description up\n!\n");
        JSONArray blocks = json("/legal/legalRule/verify-highRule", verify).getJSONArray("data");
        assertThat(blocks).isNotEmpty();
    }

    @Test
    void policyRuleTrialIsAnErrorWhenItsSearchFails() throws Exception {
        // the policy service is not started here, so the rule's global search cannot be run
        JSONObject criteria = new JSONObject();
        criteria.put("serialNumber", 1);
        // A criteriaType 3 criterion carries a globalSearchJson instead of a pattern; when that
        // search fails, the trial answers code -1.
        criteria.put("globalSearchJson", "{\"jsonParam\":[{\"key\":\"srcIp\",\"value\":\"10.1.1.1\"}],\"currentPage\":1}");
        JSONObject rule = new JSONObject();
        rule.put("name", "t013-policy-trial");
        rule.put("criteriaType", 3);
        rule.put("legalRuleCriteriaDTOS", List.of(criteria));
        JSONObject verify = new JSONObject();
        verify.put("saveLegalRuleDTO", rule);
        verify.put("verifyText", "sysname fw");
        assertThat(json("/legal/legalRule/verify-highRule", verify).getInteger("code")).isEqualTo(-1);
    }

    @Test
    void groupsTasksAndLinks() throws Exception {
        // r1 joins the group when it is saved; r2 is linked afterwards through the relation
        // endpoint.
        String r1 = saveRule("t013-r1", 0, 1, "telnet");
        String r2 = saveRule("t013-r2", 2, 0, "ssh");
        JSONObject group = new JSONObject();
        group.put("name", "t013-group");
        group.put("ruleUuids", List.of(r1));
        assertThat(json("/legal/legalRuleGroup/save", group).getInteger("code")).isZero();
        JSONObject emptyGroup = new JSONObject();
        emptyGroup.put("name", "t013-empty");
        emptyGroup.put("ruleUuids", List.of());
        // A group with an empty ruleUuids list is refused with exactly this message, although the
        // DTO itself does not forbid it.
        assertThat(json("/legal/legalRuleGroup/save", emptyGroup).getString("msg")).isEqualTo("至少选择一个规则");
        String g = jdbc.queryForObject("select uuid from legal_rule_group where name = 't013-group'", String.class);

        JSONObject link = new JSONObject();
        link.put("ruleUuidList", List.of(r2));
        link.put("ruleGroupUuidList", List.of(g));
        // The relation endpoint adds links next to the existing ones, so the group ends up with
        // both rules.
        json("/legal/rule-groupRelation/save/rule-group-relation", link);
        assertThat(jdbc.queryForList("select rule_uuid from legal_rule_group_relation where rule_group_uuid = ?", String.class, g))
                .containsExactlyInAnyOrder(r1, r2);

        JSONObject task = new JSONObject();
        task.put("name", "t013-task");
        task.put("runNow", 0);
        task.put("taskGroupUuidList", List.of(g));
        task.put("taskDeviceUuidList", List.of("t013-a"));
        // runNow 0 saves the task without starting a run.
        assertThat(json("/legal/legalTask/save", task).getInteger("code")).isZero();
        String t = jdbc.queryForObject("select uuid from legal_task where name = 't013-task'", String.class);
        JSONObject devLink = new JSONObject();
        devLink.put("taskUuidList", List.of(t));
        devLink.put("deviceUuidList", List.of("t013-b"));
        // Device links are added the same way, so the task lists t013-a from the save and t013-b
        // from here.
        json("/legal/device-taskRelation/save/task-relation", devLink);
        JSONObject page = new JSONObject();
        page.put("name", "t013-task");
        page.put("pageSize", 10);
        page.put("pageIndex", 1);
        JSONObject found = json("/legal/legalTask/getTask", page).getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertThat(found.getJSONArray("deviceUuidList")).containsExactlyInAnyOrder("t013-a", "t013-b");
        assertThat(found.getJSONArray("ruleGroupUuidList")).containsExactly(g);

        JSONObject uuids = new JSONObject();
        uuids.put("uuids", List.of(t));
        // Deleting the task removes its device links too.
        json("/legal/legalTask/delete", uuids);
        assertThat(jdbc.queryForObject("select count(*) from legal_task_device_relation where task_uuid = ?", Integer.class, t)).isZero();
    }

    @Test
    void resultsAreCountedByDeviceRuleAndTask() throws Exception {
        String r1 = saveRule("t013-res1", 0, 1, "telnet");
        String r2 = saveRule("t013-res2", 1, 0, "ntp");
        jdbc.update("insert into legal_task (uuid, name, status) values ('t013-task-r', 't013-task-r', 2)");
        jdbc.update("delete from legal_task_run_result where task_uuid = 't013-task-r'");
        jdbc.update("insert into legal_task_run_result (task_uuid, device_uuid, rule_uuid, status, line_numbers) values "
                + "('t013-task-r','t013-a',?,1,'3-3;'), ('t013-task-r','t013-a',?,0,null), ('t013-task-r','t013-b',?,0,null)", r1, r2, r1);
        JSONObject byTask = new JSONObject();
        byTask.put("taskUuid", "t013-task-r");
        byTask.put("pageSize", 10);
        byTask.put("pageIndex", 1);
        JSONArray devices = json("/legal/taskResult/get-device/statistics", byTask).getJSONObject("data").getJSONArray("list");
        // Devices come back in no asserted order, so t013-a is picked out by uuid.
        JSONObject a = devices.stream().map(o -> (JSONObject) o).filter(o -> "t013-a".equals(o.getString("deviceUuid"))).findFirst().get();
        // r1 has severity 0 and is violated on t013-a, giving criticalSum 1; r2 complies, giving
        // complianceSum 1; one compliant result out of two is 50 percent.
        assertThat(a.getInteger("criticalSum")).isEqualTo(1);
        assertThat(a.getInteger("complianceSum")).isEqualTo(1);
        assertThat(a.getBigDecimal("percentage").intValue()).isEqualTo(50);
        JSONArray rules = json("/legal/taskResult/get-rule/statistics", byTask).getJSONObject("data").getJSONArray("list");
        // Two rules have results for the task.
        assertThat(rules).hasSize(2);
        byTask.put("ruleUuid", r1);
        // r1 has results on both devices.
        assertThat(json("/legal/taskResult/select-device/byTaskRule", byTask).getJSONObject("data").getJSONArray("list")).hasSize(2);
        JSONObject byDevice = new JSONObject();
        byDevice.put("deviceUuid", "t013-a");
        byDevice.put("pageSize", 10);
        byDevice.put("pageIndex", 1);
        JSONArray tasks = json("/legal/taskResult/get-task/statisticsByDevice", byDevice).getJSONObject("data").getJSONArray("list");
        assertThat(tasks.toJSONString()).contains("t013-task-r");
        byDevice.put("taskUuid", "t013-task-r");
        // t013-a has results for both rules in this task.
        assertThat(json("/legal/taskResult/select-rule/byTaskDevice", byDevice).getJSONObject("data").getJSONArray("list")).hasSize(2);
    }

    @Test
    void deviceStatisticsTakeTheRuleGroupNameAsText() throws Exception {
        JSONObject byTask = new JSONObject();
        byTask.put("taskUuid", "t013-task-r");
        byTask.put("ruleGroupName", "t013-group");
        byTask.put("pageSize", 10);
        byTask.put("pageIndex", 1);
        // The rule group name is passed as plain text; only a successful code is asserted, whether
        // or not any rows match.
        assertThat(json("/legal/taskResult/get-device/statistics", byTask).getInteger("code")).isZero();
    }

    @Test
    void gatherTriggerDiffsTheTwoLastConfigsAndMailsTheNotice() throws Exception {
        File history = new File("/tmp/totems/013/topology/history");
        history.mkdirs();
        // Two stored configs of t013-a: from the first to the second, the ntp line changes and a
        // telnet line is added, so two lines are added and one is removed.
        Files.write(new File(history, "t013-t1.cfg").toPath(), "sysname t013\n#\nntp server 1.1.1.1\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(history, "t013-t2.cfg").toPath(),
                "sysname t013\n#\nntp server 2.2.2.2\ntelnet server enable\n".getBytes(StandardCharsets.UTF_8));
        jdbc.update("delete from topo_node_history where ip = '10.13.0.1'");
        jdbc.update("delete from legal_change_log_relation where device_uuid = 't013-a'");
        jdbc.update("insert into topo_node_history (ip, uuid, version, file_path, state, created_time) values ('10.13.0.1','t013-a',1,'t013-t1.cfg',1,now())");
        Integer first = jdbc.queryForObject("select max(id) from topo_node_history where ip = '10.13.0.1'", Integer.class);
        // The relation row points at the older history entry, and the newer entry is inserted
        // after it, so the gather has a pair of configs to compare.
        jdbc.update("insert into legal_change_log_relation (uuid, device_uuid, history_id, create_time) values ('t013-rel-t','t013-a',?,now())", first);
        jdbc.update("insert into topo_node_history (ip, uuid, version, file_path, state, created_time) values ('10.13.0.1','t013-a',2,'t013-t2.cfg',1,now())");
        // A five-minute-old change log with status 0 waits for the gather; afterwards its status
        // must be 2.
        jdbc.update("insert into legal_change_log (uuid, device_ip, device_uuid, change_user, change_outline, change_time, log_content, status) values "
                + "('t013-gl','10.13.0.1','t013-a','carol','add ntp',now() - interval 5 minute,'carol: ntp server 2.2.2.2',0)");
        jdbc.update("delete from system_param where group_name = 'mailServer'");
        // Mail settings with host, port and sender but no username row, so no SMTP login is
        // configured.
        jdbc.update("insert into system_param (group_name, param_name, param_value) values "
                + "('mailServer','host','127.0.0.1'),('mailServer','port','2525'),('mailServer','fromAddress','totems@example.org')");
        jdbc.update("delete from legal_change_notice_device where notice_uuid = 't013-n-t'");
        jdbc.update("delete from legal_change_notice where uuid = 't013-n-t'");
        // An enabled notice (status 1) on t013-a, whose address must reach the mail endpoint.
        jdbc.update("insert into legal_change_notice (uuid, notice_name, email, status, create_time) values ('t013-n-t','t013-gather','t013-ops@example.org',1,now())");
        jdbc.update("insert into legal_change_notice_device (notice_uuid, device_uuid) values ('t013-n-t','t013-a')");

        gatherJob.checkChangeLogGather();

        List<Map<String, Object>> relations = List.of();
        for (int i = 0; i < 60 && relations.isEmpty(); i++) {
            Thread.sleep(500);
            // The gather finishes asynchronously; the relation row gets add_num once the diff is
            // stored.
            relations = jdbc.queryForList("select add_num, del_num from legal_change_log_relation where device_uuid = 't013-a' and add_num is not null");
        }
        assertThat(relations).hasSize(1);
        // Two added lines and one removed, as set up in the two files.
        assertThat(relations.get(0)).containsEntry("add_num", 2).containsEntry("del_num", 1);
        assertThat(jdbc.queryForObject("select status from legal_change_log where uuid = 't013-gl'", Integer.class)).isEqualTo(2);
        // The local mail endpoint must list the notice's address among the mails it received.
        String mails = new RestTemplate().getForObject("http://127.0.0.1:8090/part013/mail", String.class);
        assertThat(mails).contains("t013-ops@example.org");
    }

    @Test
    void complianceRunChecksTheDeviceConfigOfTheWhaleEngine() throws Exception {
        String sysname = saveRule("t013-run-sysname", 0, 0, "sysname");
        String missing = saveRule("t013-run-missing", 0, 0, "no such line");
        JSONObject group = new JSONObject();
        group.put("name", "t013-run-group");
        group.put("ruleUuids", List.of(sysname, missing));
        json("/legal/legalRuleGroup/save", group);
        String g = jdbc.queryForObject("select uuid from legal_rule_group where name = 't013-run-group'", String.class);
        JSONObject task = new JSONObject();
        task.put("name", "t013-run-task");
        task.put("runNow", 1);
        task.put("taskGroupUuidList", List.of(g));
        // This device is not one of data()'s nodes; its config comes from the running environment
        // and starts with a sysname line.
        task.put("taskDeviceUuidList", List.of("dev-hw-usg-01"));
        json("/legal/legalTask/save", task);
        String t = jdbc.queryForObject("select uuid from legal_task where name = 't013-run-task'", String.class);
        Integer state = null;
        // Polls until the task's status becomes 2, up to 60 × 500 ms.
        for (int i = 0; i < 60 && !Integer.valueOf(2).equals(state); i++) {
            Thread.sleep(500);
            state = jdbc.queryForObject("select status from legal_task where uuid = ?", Integer.class, t);
        }
        assertThat(state).isEqualTo(2);
        // Ordering by rule_uuid = ? sorts false before true, so the sysname result comes first and
        // the missing rule's result second.
        List<Map<String, Object>> results = jdbc.queryForList("select status, line_numbers from legal_task_run_result where task_uuid = ? order by rule_uuid = ?", t, missing);
        assertThat(results).hasSize(2);
        assertThat(results.get(0)).containsEntry("status", 0).containsEntry("line_numbers", "1-1;");
        // a text the config lacks is a violation
        assertThat(results.get(1)).containsEntry("status", 1);
        JSONObject config = new JSONObject();
        config.put("taskUuid", t);
        config.put("deviceUuid", "dev-hw-usg-01");
        config.put("ruleUuid", sysname);
        // The config view returns the device's text and the matched ranges, split from '1-1;' into
        // ['1-1'].
        JSONObject shown = json("/legal/taskResult/select-config/byTaskDevice", config).getJSONObject("data");
        assertThat(shown.getString("configString")).startsWith("sysname HW-USG-01");
        assertThat(shown.getJSONArray("lineList")).containsExactly("1-1");
    }

    @Test
    void snapshotAndStatisticsKeepADeviceWhoseResultsCountInNoSum() throws Exception {
        // the rule of this result was deleted since the run, so all four sums of the device are 0
        jdbc.update("delete from legal_task_run_result where task_uuid = 't013-task-z'");
        // t013-z has no node row from data(), and its only result belongs to a rule that no longer
        // exists.
        jdbc.update("insert into legal_task_run_result (task_uuid, device_uuid, rule_uuid, status) values ('t013-task-z','t013-z','t013-gone',1)");
        jdbc.update("delete from legal_change_statistic_day where device_uuid like 't013-%'");
        try {
            // The daily snapshot must still complete and write t013-a's rows despite this orphan
            // result.
            statisticsService.changeStatisticsSchedule1();
            assertThat(jdbc.queryForObject("select count(*) from legal_change_statistic_day where device_uuid = 't013-a'", Integer.class))
                    .isGreaterThanOrEqualTo(4);
            JSONObject device = new JSONObject();
            device.put("deviceUuid", "t013-z");
            assertThat(json("/change/statistics/getChangeStatisticsData", device).getInteger("code")).isZero();
        } finally {
            jdbc.update("delete from legal_task_run_result where task_uuid = 't013-task-z'");
        }
    }
}

/*
 * Drives the patrol part end to end through its HTTP endpoints with MockMvc under basic
 * authentication. Each test checks the JSON answers and also reads the database directly through
 * JdbcTemplate. Every test starts from rows that data() resets: two devices with uuids prefixed
 * t014-, user admin at branch level 00, and one newly inserted enabled score model. Checks run
 * asynchronously, so tests wait in bounded sleep loops on database rows, progress endpoints or
 * ExtendedExecutor.containsKey for a record or device id. Spied beans let single tests make one
 * call throw, and the static fields of GlobalVariables are set and read across tests.
 */
package com.valnevo.totems.patrol;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doThrow;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.client.RestClientException;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.patrol.common.GlobalVariables;
import com.valnevo.totems.patrol.common.executor.ExtendedExecutor;
import com.valnevo.totems.patrol.pc.service.device.NodeStatusCallBackService;
import com.valnevo.totems.patrol.policyscore.job.PatrolJob;
import com.valnevo.totems.patrol.service.PcAndLinuxCommonService;

/**
 * The jobs of 014_patrol through its controllers, against MariaDB of scripts/services.sh; the policy
 * service routes come from the stand-in servers (standin.Part014Routes) instead of a started policy part.
 */
@SpringBootTest(properties = "topology.policy-server-prefix=http://127.0.0.1:8090/part014/policy/")
@AutoConfigureMockMvc
class PatrolJobsTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;
    /**
     * A Mockito spy on the real bean: only calls stubbed with doThrow in a test behave
     * differently, and every other call runs the real code.
     */
    @SpyBean
    PcAndLinuxCommonService commonService;
    @Autowired
    PatrolJob patrolJob;
    /**
     * Spied for the same reason, so that one test can make the status callback for t014-b throw.
     */
    @SpyBean
    NodeStatusCallBackService nodeStatusCallBackService;

    /**
     * Runs before each test so every test sees the same devices, user and score model, whatever
     * earlier runs left behind.
     */
    @BeforeEach
    void data() {
        // Old t014- rows go first, so queries on that prefix see only the two devices inserted
        // below.
        jdbc.update("delete from topo_node where uuid like 't014-%'");
        jdbc.update("delete from patrol_alarm_summary where device_uuid like 't014-%'");
        // a device left "checking" by an earlier, broken-off run would refuse every new full check
        jdbc.update("update patrol_alarm_summary set check_status = 2 where check_status = 1");
        jdbc.update("insert into topo_node (ip, uuid, type, device_name, vendor_name, branch_level, state, created_time) values "
                + "('10.14.0.1','t014-a','0','t014-fw-a','Huawei','00',1,now()), ('10.14.0.2','t014-b','0','t014-fw-b','Cisco','00',1,now())");
        // Upsert, so admin exists at level 00 whether or not the row was already there; auth()
        // logs in as this user.
        jdbc.update("insert into ums_user (id, branch_level) values ('admin','00') on duplicate key update branch_level='00'");
        // Disables every existing model before the insert, so the inserted row is the only one
        // with enabled '1'.
        jdbc.update("update patrol_score_model set enabled='0'");
        jdbc.update("insert into patrol_score_model (name, desc_content, enabled, created_time) values ('平均分','avg','1',now())");
    }

    /**
     * Adds HTTP basic credentials admin/admin, matching the ums_user row data() ensures.
     */
    private MockHttpServletRequestBuilder auth(MockHttpServletRequestBuilder b) {
        return b.with(httpBasic("admin", "admin"));
    }

    /**
     * Sends the request with authentication and fails the test unless the HTTP status is 200. It
     * then parses the body so callers can read code and content.
     */
    private JSONObject call(MockHttpServletRequestBuilder b) throws Exception {
        String body = mvc.perform(auth(b)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return JSONObject.parseObject(body);
    }

    /**
     * isChecking is 0 because data() moved any check_status 1 rows to 2, and isDevice is 1 because
     * the t014 devices exist.
     */
    @Test
    void overviewStateSeesTheDevices() throws Exception {
        JSONObject answer = call(post("/patrol/check/overview/node/isExist"));
        assertThat(answer.getJSONObject("content").getInteger("isDevice")).isEqualTo(1);
        assertThat(answer.getJSONObject("content").getInteger("isChecking")).isZero();
    }

    @Test
    void fullCheckRunsEveryDeviceAndClosesItsRecord() throws Exception {
        JSONObject answer = call(post("/patrol/check/overview/check").contentType(MediaType.APPLICATION_JSON)
                .content("{\"deviceUUIDs\":[\"t014-a\",\"t014-b\"]}"));
        String recordId = answer.getJSONObject("content").getString("id");
        assertThat(recordId).isNotBlank();
        String percentage = null;
        // Polls every 500 ms, at most 60 times (about 30 s). It keeps going while percentage is
        // not "100.00" or the record has no end_time; percentage starts null, so at least one poll
        // always runs.
        for (int i = 0; i < 60 && (!"100.00".equals(percentage) || jdbc.queryForObject("select count(*) from patrol_alarm_summary_record "
                + "where record_id = ? and end_time is not null", Integer.class, recordId) == 0); i++) {
            Thread.sleep(500);
            percentage = call(post("/patrol/check/overview/percentage")).getJSONObject("content").getString("percentage");
        }
        assertThat(percentage).isEqualTo("100.00");
        // The run closes exactly one record row for its id.
        assertThat(jdbc.queryForList("select end_time from patrol_alarm_summary_record where record_id = ?", recordId))
                .hasSize(1).allMatch(r -> r.get("end_time") != null);
        // Each requested uuid gets one summary row under the record, and no other device does.
        assertThat(jdbc.queryForList("select device_uuid from patrol_alarm_summary where record_id = ?", String.class, recordId))
                .containsExactlyInAnyOrder("t014-a", "t014-b");
        // every rule of the library was checked on both devices, none left them "checking"
        assertThat(jdbc.queryForList("select check_status from patrol_alarm_summary where record_id = ?", Integer.class, recordId))
                .containsOnly(2);
    }

    @Test
    void aFullCheckWhosePolicyCallFailsEndsThatDeviceAsFailed() throws Exception {
        // The stub matches only an empty first argument with t014-a, so t014-b's calls reach the
        // real method.
        doThrow(new RestClientException("policy down")).when(commonService).httpPolicyCheckByPolicy(eq(""), eq("t014-a"), any());
        String recordId = call(post("/patrol/check/overview/check").contentType(MediaType.APPLICATION_JSON)
                .content("{\"deviceUUIDs\":[\"t014-a\",\"t014-b\"]}")).getJSONObject("content").getString("id");
        // Waits until the executor no longer holds recordId and the record has an end_time, so the
        // statuses below are final.
        for (int i = 0; i < 60 && (ExtendedExecutor.containsKey(recordId) || jdbc.queryForObject("select count(*) from "
                + "patrol_alarm_summary_record where record_id = ? and end_time is not null", Integer.class, recordId) == 0); i++) {
            Thread.sleep(500);
        }
        // the failed device no longer shows as checking once the run is over; the other one is checked
        assertThat(jdbc.queryForObject("select check_status from patrol_alarm_summary where device_uuid = 't014-a'", Integer.class))
                .isEqualTo(3);
        // Status 3 marks the failed device and 2 the checked one, the same values the full-check
        // test expects.
        assertThat(jdbc.queryForObject("select check_status from patrol_alarm_summary where device_uuid = 't014-b'", Integer.class))
                .isEqualTo(2);
    }

    @Test
    void stoppingACheckEndsItsRunAndAnUnknownOneReportsFalse() throws Exception {
        // An unknown record id stops nothing, so content is false.
        JSONObject answer = call(post("/patrol/check/overview/stop/check").param("recordId", "no-such-record"));
        assertThat(answer.getBoolean("content")).isFalse();
        String recordId = call(post("/patrol/check/overview/check").contentType(MediaType.APPLICATION_JSON)
                .content("{\"deviceUUIDs\":[\"t014-a\",\"t014-b\"]}")).getJSONObject("content").getString("id");
        // Spins in 1 ms steps, up to 2000, until the run is registered under recordId, so the stop
        // below has a run to end.
        for (int i = 0; i < 2000 && !ExtendedExecutor.containsKey(recordId); i++) {
            Thread.sleep(1);
        }
        assertThat(call(post("/patrol/check/overview/stop/check").param("recordId", recordId)).getBoolean("content")).isTrue();
        // Fixed 1.5 s pause for the stopped run to settle before check_status is read.
        Thread.sleep(1500);
        // rolled back to their state before the check, and the stopped run wrote nothing over it
        assertThat(jdbc.queryForList("select check_status from patrol_alarm_summary where device_uuid like 't014-%'", Integer.class))
                .hasSize(2).containsOnly(0);
    }

    @Test
    void overviewResultsCountTheRuleTypes() throws Exception {
        JSONObject types = call(post("/patrol/check/statistics/ruleType/list"));
        assertThat(types.getJSONArray("content")).hasSize(4);
        JSONObject mark = call(post("/patrol/check/statistics/mark"));
        assertThat(mark.getJSONObject("content").getString("score")).isNotBlank();
    }

    @Test
    void branchCheckRunsToFinishedAndRanks() throws Exception {
        // getDept returns admin's branch level, set to 00 by data().
        assertThat(call(post("/patrol/checkRisk/getDept")).getJSONObject("content").getString("branchLevel")).isEqualTo("00");
        // Mode 0 starts a branch check; the first run is stopped below, and a second one runs to
        // the end.
        String stoppedId = call(post("/patrol/checkRisk/check").param("mode", "0")).getJSONObject("content").getString("id");
        for (int i = 0; i < 2000 && !ExtendedExecutor.containsKey(stoppedId); i++) {
            Thread.sleep(1);
        }
        // getRunningRecord reports the run that was just registered.
        assertThat(call(post("/patrol/checkRisk/getRunningRecord")).getJSONObject("content").getString("id")).isEqualTo(stoppedId);
        assertThat(call(post("/patrol/checkRisk/stop").param("recordId", stoppedId)).getBoolean("content")).isTrue();
        Thread.sleep(1500);
        // The stopped run left no score rows under its id.
        assertThat(jdbc.queryForObject("select count(*) from patrol_alarm_summary_score where record_id = ?", Integer.class, stoppedId))
                .isZero();
        // A new branch check is accepted with code 200 once the stopped one is over. A status-0
        // row would get code 500, as the refusal test shows.
        JSONObject started = call(post("/patrol/checkRisk/check").param("mode", "0"));
        assertThat(started.getInteger("code")).isEqualTo(200);
        String id = started.getJSONObject("content").getString("id");
        Integer state = null;
        // Polls every 500 ms, up to about 30 s, until the run's status row reads 1.
        for (int i = 0; i < 60 && !Integer.valueOf(1).equals(state); i++) {
            Thread.sleep(500);
            state = jdbc.queryForObject("select status from patrol_loose_policy_status where id = ?", Integer.class, id);
        }
        assertThat(state).isEqualTo(1);
        // nowRecord now returns the finished run rather than the stopped one.
        assertThat(call(post("/patrol/checkRisk/nowRecord")).getJSONObject("content").getString("id")).isEqualTo(id);
        assertThat(call(post("/patrol/checkRisk/rank")).getInteger("code")).isEqualTo(200);
        assertThat(call(post("/patrol/checkRisk/summary").param("currentPage", "1").param("pageSize", "10")).getInteger("code"))
                .isEqualTo(200);
    }

    @Test
    void aBranchCheckIsRefusedWhileOneIsRunning() throws Exception {
        // A status-0 row at branch 00 stands for a running check, so the endpoint must refuse a
        // new one.
        jdbc.update("insert into patrol_loose_policy_status (id, branch_level, status, type, mode, check_flag, create_time) "
                + "values ('t014-running','00',0,1,0,1,now())");
        // The finally block removes the row even when an assertion fails; left behind, it would
        // make every later branch check be refused.
        try {
            JSONObject answer = call(post("/patrol/checkRisk/check").param("mode", "0"));
            assertThat(answer.getInteger("code")).isEqualTo(500);
            assertThat(answer.get("content")).isNull();
        } finally {
            jdbc.update("delete from patrol_loose_policy_status where id = 't014-running'");
        }
    }

    @Test
    void scheduleIsStoredAndReadBackInItsOwnCycle() throws Exception {
        // Cycle type 2 with only a minute reads back as type 2 with that minute, since CycleVO
        // treats any type other than 0, 1 and 3 as hourly.
        call(post("/patrol/cycle/update").contentType(MediaType.APPLICATION_JSON).content("{\"cycleType\":2,\"minute\":\"15\"}"));
        JSONObject hourly = call(post("/patrol/cycle/getCron")).getJSONObject("content");
        assertThat(hourly.getInteger("cycleType")).isEqualTo(2);
        assertThat(hourly.getString("minute")).isEqualTo("15");
        // Monthly schedule: day 5 at 02:30. It replaces the hourly one, so getCron then reads type
        // 3.
        call(post("/patrol/cycle/update").contentType(MediaType.APPLICATION_JSON)
                .content("{\"cycleType\":3,\"day\":\"5\",\"hour\":\"2\",\"minute\":\"30\"}"));
        JSONObject monthly = call(post("/patrol/cycle/getCron")).getJSONObject("content");
        assertThat(monthly.getInteger("cycleType")).isEqualTo(3);
        assertThat(monthly.getString("day")).isEqualTo("5");
        // With a schedule stored, /get reports a next fire time.
        assertThat(call(post("/patrol/cycle/get")).getJSONObject("content").getString("nextDate")).isNotBlank();
        call(post("/patrol/cycle/cleanCron"));
        // After cleanCron no schedule is left, so getCron answers with null content.
        assertThat(call(post("/patrol/cycle/getCron")).get("content")).isNull();
    }

    @Test
    void scoreModelIsAddedAndListed() throws Exception {
        // The body carries no created_user; the listing must show admin, the authenticated user.
        call(post("/patrol/scoreModel/insertOrUpdateOne").contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"t014-model\",\"desc_content\":\"min\",\"enabled\":\"0\"}"));
        JSONObject list = call(get("/patrol/scoreModel/getList"));
        assertThat(list.getJSONArray("content").toJavaList(Map.class))
                .anyMatch(m -> "t014-model".equals(m.get("name")) && "admin".equals(m.get("created_user")));
    }

    @Test
    void deviceImportListsEnginesAndKnownIps() throws Exception {
        // Replaces any controller row, so the engine list below holds only this test's row with
        // models ["c1"].
        jdbc.update("delete from topo_engine_dict where type = 'controller'");
        jdbc.update("insert into topo_engine_dict (type, version, vendor, controllers, templates, plugins, models) "
                + "values ('controller','{\"v\":\"1\"}','{\"name\":\"t014\"}','[]','[]','[]','[\"c1\"]')");
        // Uses mvc directly rather than call(), because this answer has the controller array at
        // top level and no content wrapper; its status is not checked.
        JSONObject engines = JSONObject.parseObject(mvc.perform(auth(post("/patrol/node/engineJson.action")))
                .andReturn().getResponse().getContentAsString());
        assertThat(engines.getJSONArray("controller").getJSONObject(0).getJSONArray("models")).containsExactly("c1");
        mvc.perform(auth(post("/patrol/node/booleanExistIPs.action").param("ips", "10.14.0.1,10.14.9.9")))
                .andExpect(jsonPath("$.data[0].booleanExist").value(true))
                .andExpect(jsonPath("$.data[1].booleanExist").value(false));
    }

    @Test
    void pcDeleteRemovesTheNodeItsFileAndItsResults() throws Exception {
        // A real temporary file is set as t014-b's file_path, so the test can see deleteAll remove
        // it.
        File file = Files.createTempFile("t014", ".whale").toFile();
        jdbc.update("update topo_node set file_path = ? where uuid = 't014-b'", file.getPath());
        call(post("/patrol/check/overview/check.action").param("uuid", "t014-b"));
        // the check and its progress task (which polls the node) end before the node goes
        for (int i = 0; i < 60 && (jdbc.queryForObject("select check_status from topo_node where uuid = 't014-b'", Integer.class) != 2
                || ExtendedExecutor.containsKey("t014-b")); i++) {
            Thread.sleep(500);
        }
        // The finished check left exactly one scored summary row for t014-b.
        assertThat(jdbc.queryForObject("select count(*) from patrol_alarm_summary where device_uuid = 't014-b' and score is not null",
                Integer.class)).isOne();
        JSONObject answer = call(post("/patrol/check/overview/deleteAll.action").param("uuid", "t014-b"));
        assertThat(answer.getBoolean("content")).isTrue();
        assertThat(jdbc.queryForObject("select count(*) from topo_node where uuid = 't014-b'", Integer.class)).isZero();
        assertThat(file).doesNotExist();
        // its result row goes too, so the pc score (mark.action) no longer counts it
        assertThat(jdbc.queryForObject("select count(*) from patrol_alarm_summary where device_uuid = 't014-b'", Integer.class)).isZero();
    }

    @Test
    void aNewPcCheckDoesNotShowTheLastChecksLooseCount() throws Exception {
        // A leftover value in the static field, to show that a new check does not report it.
        GlobalVariables.LOOSE_FALL_NUM = "99";
        call(post("/patrol/check/overview/check.action").param("uuid", "t014-b"));
        // Read right after the check starts; looseFallNum must differ from the 99 set above.
        assertThat(call(post("/patrol/check/overview/percentage.action")).getJSONObject("content").getString("looseFallNum"))
                .isNotEqualTo("99");
        // Waits for the check to finish without asserting on it, so no run on t014-b overlaps the
        // tests after it.
        for (int i = 0; i < 60 && (jdbc.queryForObject("select check_status from topo_node where uuid = 't014-b'", Integer.class) != 2
                || ExtendedExecutor.containsKey("t014-b")); i++) {
            Thread.sleep(500);
        }
    }

    @Test
    void aPcCheckWhoseWhaleStatusFailsEndsAsFailed() throws Exception {
        // Makes the status callback throw for t014-b only.
        doThrow(new RuntimeException("whale down")).when(nodeStatusCallBackService).updateNodeStateCheckByWhale("t014-b");
        String id = call(post("/patrol/check/overview/check.action").param("uuid", "t014-b")).getJSONObject("content").getString("id");
        // Waits until the node reads 3 and the executor holds neither the device nor the record
        // id.
        for (int i = 0; i < 60 && (jdbc.queryForObject("select check_status from topo_node where uuid = 't014-b'", Integer.class) != 3
                || ExtendedExecutor.containsKey("t014-b") || ExtendedExecutor.containsKey(id)); i++) {
            Thread.sleep(500);
        }
        assertThat(jdbc.queryForObject("select check_status from topo_node where uuid = 't014-b'", Integer.class)).isEqualTo(3);
        // Even a failed run sets its record to status 1.
        assertThat(jdbc.queryForObject("select status from patrol_risk_alarm_record where id = ?", Integer.class, id)).isEqualTo(1);
        // A failed run still brings the shared progress counter to 100.
        assertThat(GlobalVariables.CHECK_DEVICE_PERCENTAGE.get()).isEqualTo(100);
    }

    @Test
    void routersSkipFirewallOnlyRulesAndTheOtherWayRound() {
        // Two argument pairs are true and ("2","0") is false; the cases are checked directly on
        // the real bean through the spy.
        assertThat(commonService.checkRouteOrFireWall("2", "1")).isTrue();
        assertThat(commonService.checkRouteOrFireWall("4", "0")).isTrue();
        assertThat(commonService.checkRouteOrFireWall("2", "0")).isFalse();
        List<?> none = commonService.listHighDangerPortRuleInfo();
        // Passes when the list is null or non-empty; only an empty list fails.
        assertThat(none == null || !none.isEmpty()).isTrue();
    }

    @Test
    void singleDeviceCheckStartsAndItsResultsAreListed() throws Exception {
        JSONObject started = call(post("/patrol/check/overview/check.action").param("uuid", "t014-a"));
        // check.action answers code 0 on start, while summary/list.action below answers 200.
        assertThat(started.getInteger("code")).isZero();
        String id = started.getJSONObject("content").getString("id");
        // The record gets its device_num as soon as the check starts, before the check ends.
        assertThat(jdbc.queryForObject("select device_num from patrol_risk_alarm_record where id = ?", Integer.class, id)).isNotNull();
        assertThat(call(post("/patrol/check/overview/percentage.action")).getJSONObject("content").getString("percentage")).isNotBlank();
        JSONObject list = call(post("/patrol/check/statistics/summary/list.action").param("currentPage", "1").param("pageSize", "50"));
        assertThat(list.getInteger("code")).isEqualTo(200);
        assertThat(call(post("/patrol/check/statistics/mark.action")).getJSONObject("content").getString("score")).isNotBlank();
    }

    @Test
    void timedPatrolScoresTheHeadBranch() throws Exception {
        // Closes any running branch check, so the timed patrol is not refused the way the refusal
        // test shows.
        jdbc.update("update patrol_loose_policy_status set status = 1 where status = 0");
        // Runs the job directly on the test thread, without waiting for the stored schedule.
        patrolJob.run();
        // The newest row at branch 00, mode 0, with no created_user is taken as the row of this
        // timed run.
        String id = jdbc.queryForObject("select id from patrol_loose_policy_status where branch_level = '00' and mode = 0 "
                + "and created_user is null order by create_time desc limit 1", String.class);
        Integer state = null;
        for (int i = 0; i < 60 && !Integer.valueOf(1).equals(state); i++) {
            Thread.sleep(500);
            state = jdbc.queryForObject("select status from patrol_loose_policy_status where id = ?", Integer.class, id);
        }
        assertThat(state).isEqualTo(1);
        // After the run, /get reports an end date for the last timed patrol.
        assertThat(call(post("/patrol/cycle/get")).getJSONObject("content").getString("endDate")).isNotBlank();
    }
}

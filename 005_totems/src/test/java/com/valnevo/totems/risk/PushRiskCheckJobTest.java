/*
 * Checks the push-time risk endpoint, which takes form parameters: a task id, source and
 * destination zone uuids and the flows as JSON. Before each test two zones with fresh uuids are
 * seeded on sorts of levels 7 and 8, with two rules from level 7 to level 8. The flow must hit the
 * TCP rule in that direction and no rule in reverse, and an unknown zone or unparsable flows must
 * give result false.
 */
package com.valnevo.totems.risk;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import java.util.UUID;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Push-time risk check: the flows to be pushed between two zones are split into five-tuples
 * and matched against the zone-access rules of the zones' levels; a rule matches when one of its
 * "PROTOCOL:port" services lies in a flow.
 */
@SpringBootTest
@AutoConfigureMockMvc
class PushRiskCheckJobTest {

    private static final String URL = "/risk/api/alarm/rule/checkPushRisk";
    private static final String FLOWS = "[{\"srcNodeUuid\":\"s1\",\"dstNodeUuid\":\"s2\",\"protocols\":[{\"start\":6,\"end\":6}],"
            + "\"ip4SrcAddresses\":[{\"start\":\"10.20.1.5\",\"end\":\"10.20.1.5\"}],\"ip4DstAddresses\":[{\"start\":\"10.30.1.9\",\"end\":\"10.30.1.9\"}],"
            + "\"dstPorts\":[{\"start\":20,\"end\":30}]}]";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Zone uuids of the current test, set before it and deleted after it.
     */
    private String office;
    private String prod;

    @BeforeEach
    void zonesAndRules() {
        // Sort 91 has level 7 and sort 92 level 8; INSERT IGNORE leaves them as they are on later
        // runs.
        jdbcTemplate.update("INSERT IGNORE INTO zone_sort (id, zone_type, zone_detail, level, security_attribute) VALUES (91, 't', 'level-7', 7, 'x'), (92, 't', 'level-8', 8, 'x')");
        office = "zo-" + UUID.randomUUID();
        prod = "zp-" + UUID.randomUUID();
        jdbcTemplate.update("INSERT INTO logic_zone (zone_uuid, zone_name, sort_id, zone_status) VALUES (?, ?, 91, 1), (?, ?, 92, 1)",
                office, office, prod, prod);
        // Rule headers persist across runs through INSERT IGNORE, while their details are deleted
        // and inserted again so each rule has exactly one port row.
        jdbcTemplate.update("INSERT IGNORE INTO rule_info (rule_id, rule_name, rule_level, rule_type, sort_id) VALUES ('YJT7801', 'ssh 7 to 8', 4, 0, 1), ('YJT7802', 'dns 7 to 8', 3, 0, 1)");
        jdbcTemplate.update("DELETE FROM rule_detail WHERE rule_id IN ('YJT7801', 'YJT7802')");
        // YJT7801 holds TCP:22 and YJT7802 UDP:53, both for traffic from a level-7 zone to a
        // level-8 zone.
        jdbcTemplate.update("INSERT INTO rule_detail (rule_id, port, src_zone_level, dst_zone_level) VALUES ('YJT7801', 'TCP:22', 7, 8), ('YJT7802', 'UDP:53', 7, 8)");
    }

    @AfterEach
    void dropZones() {
        jdbcTemplate.update("DELETE FROM logic_zone WHERE zone_uuid IN (?, ?)", office, prod);
    }

    @Test
    void flowHittingSshRuleIsReported() throws Exception {
        // office (level 7) to prod (level 8) with TCP port 22 inside 20 to 30 gives exactly
        // YJT7801; result comes back as the string "true".
        mvc.perform(post(URL).with(httpBasic("admin", "admin"))
                        .param("taskId", "7").param("srcZoneUuid", office).param("dstZoneUuid", prod).param("data", FLOWS))
                .andExpect(jsonPath("$.result").value("true"))
                .andExpect(jsonPath("$.riskList.length()").value(1))
                .andExpect(jsonPath("$.riskList[0]").value("YJT7801"));
    }

    @Test
    void reverseDirectionHitsNoRule() throws Exception {
        // prod to office is level 8 to level 7, a direction no seeded rule covers, so the list is
        // empty.
        mvc.perform(post(URL).with(httpBasic("admin", "admin"))
                        .param("taskId", "8").param("srcZoneUuid", prod).param("dstZoneUuid", office).param("data", FLOWS))
                .andExpect(jsonPath("$.riskList.length()").value(0));
    }

    @Test
    void unknownZoneIsReported() throws Exception {
        // 'nope' is no zone uuid; result is "false" with the missing-zone message.
        mvc.perform(post(URL).with(httpBasic("admin", "admin"))
                        .param("taskId", "9").param("srcZoneUuid", "nope").param("dstZoneUuid", prod).param("data", FLOWS))
                .andExpect(jsonPath("$.result").value("false"))
                .andExpect(jsonPath("$.msg").value("逻辑安全域不存在"));
    }

    @Test
    void checkThatFailsIsReportedAsFailed() throws Exception {
        // '[{' is not valid JSON; the reply still echoes taskId as the number 10 with result
        // "false".
        mvc.perform(post(URL).with(httpBasic("admin", "admin"))
                        .param("taskId", "10").param("srcZoneUuid", office).param("dstZoneUuid", prod).param("data", "[{"))
                .andExpect(jsonPath("$.taskId").value(10))
                .andExpect(jsonPath("$.result").value("false"));
    }
}

/*
 * Tests the danger-port rule endpoints: a saved rule gets an id of CLFX plus three digits, is
 * returned with its name, port list and second sort id 6, and deleting it clears its rule_detail
 * rows. Two further tests expect validation messages for a start port above its end port and for a
 * protocol other than TCP or UDP.
 */
package com.valnevo.totems.risk;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Risk rule library: a custom high-risk port rule is numbered CLFXnnn under sort 2/6,
 * listed with its detail and deleted with it; bad port ranges are refused.
 */
@SpringBootTest
@AutoConfigureMockMvc
class RuleLibraryJobTest {

    /**
     * Common path prefix of every rule endpoint called here.
     */
    private static final String BASE = "/risk/api/alarm/rule";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void customPortRuleIsNumberedListedAndDeleted() throws Exception {
        // The random name lets the new rule's id be found by name, since queryForObject needs
        // exactly one matching row.
        String name = "port-" + UUID.randomUUID().toString().substring(0, 8);
        // The port value mixes a single port and a range, 22 and 2200-2222, and is expected back
        // unchanged from getRuleInfoAndDetail.
        mvc.perform(post(BASE + "/saveDangerPort").with(httpBasic("admin", "admin"))
                        .param("ruleName", name).param("ruleLevel", "4").param("ruleDesc", "d")
                        .param("policyType", "permit").param("protocol", "TCP").param("port", "22,2200-2222"))
                .andExpect(jsonPath("$.status").value("0"));
        String ruleId = jdbcTemplate.queryForObject("SELECT rule_id FROM rule_info WHERE rule_name = ?", String.class, name);
        // Exactly three digits must follow: CLFX007 matches, CLFX1000 does not.
        assertTrue(ruleId.matches("CLFX\\d{3}"));

        // secondSortId is expected to be 6 for a saved danger-port rule.
        mvc.perform(post(BASE + "/getRuleInfoAndDetail").with(httpBasic("admin", "admin")).param("ruleId", ruleId))
                .andExpect(jsonPath("$.data.rule.ruleName").value(name))
                .andExpect(jsonPath("$.data.rule.port").value("22,2200-2222"))
                .andExpect(jsonPath("$.data.rule.secondSortId").value(6));

        // deteleRuleInfo is the path exactly as the endpoint is mapped.
        mvc.perform(post(BASE + "/deteleRuleInfo").with(httpBasic("admin", "admin")).param("ruleId", ruleId))
                .andExpect(jsonPath("$.status").value("0"));
        // After the delete only rule_detail is checked, and it must hold no row for the id.
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM rule_detail WHERE rule_id = ?", Integer.class, ruleId));
    }

    @Test
    void reversedPortRangeIsRefused() throws Exception {
        // In 30-20 the start is above the end, so status -1 and the range message are expected.
        mvc.perform(post(BASE + "/saveDangerPort").with(httpBasic("admin", "admin"))
                        .param("ruleName", "x").param("ruleLevel", "4").param("ruleDesc", "d")
                        .param("policyType", "permit").param("protocol", "TCP").param("port", "30-20"))
                .andExpect(jsonPath("$.status").value("-1"))
                .andExpect(jsonPath("$.errmsg").value("起始端口不能大于终止端口！"));
    }

    @Test
    void onlyTcpOrUdpIsAccepted() throws Exception {
        // Everything but the protocol is as in the other requests, so the message checked is the
        // one naming the allowed protocols.
        mvc.perform(post(BASE + "/saveDangerPort").with(httpBasic("admin", "admin"))
                        .param("ruleName", "x").param("ruleLevel", "4").param("ruleDesc", "d")
                        .param("policyType", "permit").param("protocol", "ICMP").param("port", "1"))
                .andExpect(jsonPath("$.errmsg").value("请选择TCP或UDP协议！"));
    }
}

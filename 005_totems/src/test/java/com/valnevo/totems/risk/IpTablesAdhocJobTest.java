/*
 * Calls the ad-hoc policy check endpoint in two modes: with a deviceUuid and a list of rule uuids,
 * and with an assetUuid whose iptables rows the test inserts. Both expect the covered rule under
 * data.hideSafeList; a device request without rules and a request naming neither device nor host
 * must be refused.
 */
package com.valnevo.totems.risk;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import java.util.UUID;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Ad-hoc policy check: the rules of a device (whale stand-in data, device dev-hw-usg-01) are
 * checked by the whale rule check, and a rule covered by an earlier one is reported hidden, as is a host's
 * iptables rule covered by an earlier one of that host; a device check without rules and a host check without
 * host are refused.
 */
@SpringBootTest
@AutoConfigureMockMvc
class IpTablesAdhocJobTest {

    private static final String URL = "/risk/api/danger/ipTables/adhoc";

    @Autowired
    private MockMvc mvc;

    @Test
    void hiddenRuleOfDeviceIsReported() throws Exception {
        // rule-hw-3 is listed before rule-hw-1, and the response must flag rule-hw-3 with type
        // HIDDEN.
        mvc.perform(post(URL).with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"deviceUuid\":\"dev-hw-usg-01\",\"ruleUuidList\":[\"rule-hw-3\",\"rule-hw-1\"]}"))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data.hideSafeList[0].policyUuid").value("rule-hw-3"))
                .andExpect(jsonPath("$.data.hideSafeList[0].type").value("HIDDEN"));
    }

    @Test
    void hostRuleCoveredByAnEarlierOneIsReported(@Autowired JdbcTemplate jdbc) throws Exception {
        // A random asset uuid keeps this host's rows apart from other runs and is the prefix of
        // both row uuids.
        String asset = "adhoc-" + UUID.randomUUID();
        jdbc.update("INSERT INTO asset_iptables (uuid, asset_uuid, action, protocol, src_ip, dst_ip, dst_port) VALUES "
                + "(?, ?, 'accept', 'tcp', 'any', '10.5.5.0/24', '80'), (?, ?, 'drop', 'tcp', 'any', '10.5.5.5', '80')",
                asset + "-1", asset, asset + "-2", asset);
        // Exactly one entry is expected, and its policyUuid is simple-2, not the inserted row uuid
        // ending in -2.
        mvc.perform(post(URL).with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"assetUuid\":\"" + asset + "\"}"))
                .andExpect(jsonPath("$.data.hideSafeList.length()").value(1))
                .andExpect(jsonPath("$.data.hideSafeList[0].policyUuid").value("simple-2"));
        jdbc.update("DELETE FROM asset_iptables WHERE asset_uuid = ?", asset);
    }

    @Test
    void deviceCheckWithoutRulesIsRefused() throws Exception {
        // A device request with no ruleUuidList is refused, its text under message rather than the
        // msg used by the other endpoints.
        mvc.perform(post(URL).with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"deviceUuid\":\"dev-hw-usg-01\"}"))
                .andExpect(jsonPath("$.message").value("参数错误，相关策略检查时，策略uuid集合为空"));
    }

    @Test
    void hostCheckWithoutHostIsRefused() throws Exception {
        // An empty body names neither device nor host; only success=false is checked.
        mvc.perform(post(URL).with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON).content("{}"))
                .andExpect(jsonPath("$.success").value(false));
    }
}

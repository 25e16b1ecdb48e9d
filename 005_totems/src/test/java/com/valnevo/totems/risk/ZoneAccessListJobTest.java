/*
 * Exercises the white-list endpoints under /risk/api/alarm/access over MockMvc with basic auth.
 * Rules are saved through saveAccessWhiteList and judged on status and errmsg, then listed with
 * listAccessWhiteList. beforeCheck is matched against a row inserted straight into
 * risk_zone_access_list_all, and accessSwitch is toggled twice. Random UUID zone names and remarks
 * keep each run's rows apart from rows left by earlier runs.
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

import static org.hamcrest.Matchers.hasItem;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Zone-access list rules: rules between two zones are saved and listed, a repeated rule and
 * a bad address are refused, and the pair's access switch flips on each call.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ZoneAccessListJobTest {

    private static final String BASE = "/risk/api/alarm/access";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private String rule(String src, String dst, String protocol, String srcText) {
        return "{\"srcZoneUuid\":\"" + src + "\",\"dstZoneUuid\":\"" + dst + "\",\"srcSubnetText\":\"" + srcText
                + "\",\"dstSubnetText\":\"10.2.2.1\",\"protocol\":\"" + protocol
                + "\",\"dstPortType\":\"single\",\"dstPort\":\"443\",\"remark\":\"web\",\"loginUser\":\"admin\",\"ruleType\":0}";
    }

    /**
     * Checks both status and errmsg; a successful save is expected to answer status "0" with an
     * empty errmsg.
     */
    private void save(String body, String status, String errmsg) throws Exception {
        mvc.perform(post(BASE + "/saveAccessWhiteList").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.status").value(status))
                .andExpect(jsonPath("$.errmsg").value(errmsg));
    }

    @Test
    void rulesAreSavedListedAndNotRepeated() throws Exception {
        String src = "src-" + UUID.randomUUID();
        String dst = "dst-" + UUID.randomUUID();
        // Protocols 6 and 17 are accepted in turn, and saving protocol 6 again with identical
        // fields is refused with status -1 and the duplicate message.
        save(rule(src, dst, "6", "10.1.1.0/24"), "0", "");
        save(rule(src, dst, "17", "10.1.1.0/24"), "0", "");
        save(rule(src, dst, "6", "10.1.1.0/24"), "-1", "与已存在的规则重复！");
        // Both rules are listed with total 2, and the test expects the protocol 17 rule, saved
        // second, at index 0.
        mvc.perform(post(BASE + "/listAccessWhiteList").with(httpBasic("admin", "admin"))
                        .param("srcZoneUuid", src).param("dstZoneUuid", dst).param("page", "1").param("limit", "10").param("ruleType", "0"))
                .andExpect(jsonPath("$.data.list.total").value(2))
                .andExpect(jsonPath("$.data.list.list[0].protocol").value("17"))
                .andExpect(jsonPath("$.data.list.list[1].srcIp").value("10.1.1.0/24"));
    }

    @Test
    void badSourceAddressIsRefused() throws Exception {
        save(rule("a", "b", "6", "10.1.1.300"), "-1", "源地址【10.1.1.300】输入格式不正确！");
    }

    @Test
    void beforeCheckMatchesEveryProtocolAndPortOfAList() throws Exception {
        String remark = "ssh-" + UUID.randomUUID().toString().substring(0, 8);
        jdbcTemplate.update("INSERT INTO risk_zone_access_list_all (src_ip, dst_ip, protocol, dst_port_type, dst_port, remark, rule_type, created_time) "
                + "VALUES ('10.9.9.0/24', '10.9.8.0/24', '6', 'multi', '22,443', ?, 1, NOW())", remark);
        try {
            mvc.perform(post(BASE + "/beforeCheck").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                            .content("{\"srcIp\":\"10.9.9.5\",\"dstIp\":\"10.9.8.5\",\"ruleType\":1,"
                                    + "\"serviceList\":[{\"protocol\":\"6,17\",\"dstPorts\":\"22,80\"}]}"))
                    .andExpect(jsonPath("$.code").value(0))
                    .andExpect(jsonPath("$.data[*].remark", hasItem(remark)));
        } finally {
            // Removes the inserted row even when the request fails.
            jdbcTemplate.update("DELETE FROM risk_zone_access_list_all WHERE remark = ?", remark);
        }
    }

    @Test
    void accessSwitchFlips() throws Exception {
        String src = "src-" + UUID.randomUUID();
        // On a new zone pair, the first call answers enableAccess 1 and the second answers 0.
        mvc.perform(post(BASE + "/accessSwitch").with(httpBasic("admin", "admin"))
                        .param("srcZoneUuid", src).param("dstZoneUuid", "d").param("ruleType", "0"))
                .andExpect(jsonPath("$.data.zoneAccessConfig.enableAccess").value(1));
        mvc.perform(post(BASE + "/accessSwitch").with(httpBasic("admin", "admin"))
                        .param("srcZoneUuid", src).param("dstZoneUuid", "d").param("ruleType", "0"))
                .andExpect(jsonPath("$.data.zoneAccessConfig.enableAccess").value(0));
    }
}

/*
 * Checks the views over a finished IP-related analysis built from hand-written rows: a
 * danger_record, a topology device, two NAT-chain rows and two ClickHouse policy rows, all tied by
 * one stream id. It reads the chain as a tree, the devices of the NAT step, that step's NAT
 * policy, and the device list of the root step, which has no NAT devices.
 */
package com.valnevo.totems.risk;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import javax.sql.DataSource;
import java.util.UUID;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * IP -> device-policy relation, the views over a finished analysis (its rows given here: the
 * analysis itself loads them with the outside .sgn script): the NAT chain of an asset IP as tree, the
 * devices of one step and their policies; a step without NAT devices is told so.
 */
@SpringBootTest
@AutoConfigureMockMvc
class RelatedDevicePolicyJobTest {

    private static final String BASE = "/risk/api/danger/relatedDevicePolicy";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    @Qualifier("clickhouseDataSource")
    private DataSource clickhouse;

    @Test
    void natChainDevicesAndPolicies() throws Exception {
        String id = UUID.randomUUID().toString().substring(0, 8);
        String stream = "IPRELATED-" + id;
        // Third octet from epoch seconds: a remainder of 37 by 200 gives 57 and the asset IP
        // 10.44.57.1.
        String ip = "10.44." + (System.currentTimeMillis() / 1000 % 200 + 20) + ".1";
        // result_code 0 and the finished text mark this stream's ipRelated run as ended.
        jdbcTemplate.update("INSERT INTO danger_record (id, stream_id, type, description, result_code, result_msg, create_date, create_time) VALUES (?, ?, 'ipRelated', '正常结束', 0, '正常结束', CURDATE(), NOW())", id, stream);
        jdbcTemplate.update("INSERT INTO topo_node (ip, uuid, type, device_name, vendor_name, description) VALUES ('192.168.44.1', ?, '0', 'fw-edge', 'Hillstone', 'edge')", "dev-" + id);
        jdbcTemplate.update("INSERT INTO asset_related_nat_ip (uuid, p_uuid, pre_dst_ip, post_dst_ip, device_uuid_array, nat_device_uuid_array, stream_id, asset_ip, remarks, create_time) VALUES "
                + "(?, '', ?, ?, ?, '', ?, ?, '0', NOW()), (?, ?, '202.1.1.9', ?, ?, ?, ?, ?, '1', NOW())",
                "root-" + id, ip, ip, "dev-" + id, stream, ip, "nat-" + id, "root-" + id, ip, "dev-" + id, "dev-" + id, stream, ip);
        // Both policies belong to the NAT step and the same device; their json is read back as
        // jsonDto.
        new JdbcTemplate(clickhouse).update("INSERT INTO asset_host_related_device_policy (stream_id, asset_ip, level, uuid, policy_type_enum, json, device_uuid, remarks) VALUES "
                + "(?, ?, 1, ?, 'SECURITY_POLICY', '{\"ruleId\":\"r1\"}', ?, ''), (?, ?, 1, ?, 'NAT_POLICY', '{\"ruleId\":\"n1\"}', ?, '')",
                stream, ip, "nat-" + id, "dev-" + id, stream, ip, "nat-" + id, "dev-" + id);

        // The tree is rooted at the root row, with the NAT row as its first branch.
        mvc.perform(post(BASE + "/ipRelatedDevicePolicyTree").with(httpBasic("admin", "admin")).param("assetIp", ip))
                .andExpect(jsonPath("$.data.uuid").value("root-" + id))
                .andExpect(jsonPath("$.data.branchList[0].preDstIp").value("202.1.1.9"));
        // With nat=true the NAT step's devices are listed, here dev-id under its topology name
        // fw-edge.
        mvc.perform(post(BASE + "/findDevicePageList").with(httpBasic("admin", "admin")).param("uuid", "nat-" + id).param("nat", "true"))
                .andExpect(jsonPath("$.data.list[0].deviceName").value("fw-edge"));
        // Filtering by NAT_POLICY keeps one of the two rows, the one whose ruleId is n1.
        mvc.perform(post(BASE + "/findDevicePolicyPageList").with(httpBasic("admin", "admin"))
                        .param("uuid", "nat-" + id).param("deviceUuid", "dev-" + id).param("policyType", "NAT_POLICY"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].jsonDto.ruleId").value("n1"));
        // The root step has an empty nat_device_uuid_array, so the NAT device listing answers with
        // the no-device message.
        mvc.perform(post(BASE + "/findDevicePageList").with(httpBasic("admin", "admin")).param("uuid", "root-" + id).param("nat", "true"))
                .andExpect(jsonPath("$.msg").value("NAT策略未查询到相关设备！"));
        jdbcTemplate.update("DELETE FROM topo_node WHERE uuid = ?", "dev-" + id);
    }
}

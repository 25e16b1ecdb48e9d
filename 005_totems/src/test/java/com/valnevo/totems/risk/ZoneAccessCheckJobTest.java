package com.valnevo.totems.risk;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import javax.sql.DataSource;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Zone-access check and callback_alarm: two zones over whale subnets (whale stand-in:
 * subnet-10-1-1 and subnet-10-2-1 behind dev-hw-usg-01, which lets TCP 80 and 443 through), a white
 * list that knows TCP 80 from office to web. The check sends the whale flows on topic-alarm, the
 * stand-in analysis engine writes the access no white-list entry covers (TCP 443 and 3306) to ClickHouse and
 * answers on callback_alarm, and the callback (after its minute) counts it into risk_alarm_detail.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ZoneAccessCheckJobTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    @Qualifier("clickhouseDataSource")
    private DataSource clickhouse;

    private String zone(String name, int sortId, String subnet, String ip) throws Exception {
        mvc.perform(post("/risk/api/alarm/zone/saveOrUpdateLogicZone").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"zoneName\":\"" + name + "\",\"sortId\":" + sortId + ","
                                + "\"logicZoneDeviceEntityList\":[{\"deviceUuid\":\"dev-hw-usg-01\",\"deviceName\":\"HW-USG-01\"}],"
                                + "\"logicZoneSubnetEntityList\":[{\"deviceUuid\":\"dev-hw-usg-01\",\"subnetUuid\":\"" + subnet + "\",\"ipAddress\":\"" + ip + "\",\"maskLength\":\"24\"}]}"))
                .andExpect(jsonPath("$.code").value(0));
        return jdbcTemplate.queryForObject("SELECT zone_uuid FROM logic_zone WHERE zone_name = ?", String.class, name);
    }

    /** Two zones of the test's own behind HW-USG-01, office 10.1.1.0/24 and web 10.2.1.0/24; no earlier check is left running. */
    private String[] officeAndWeb() throws Exception {
        jdbcTemplate.update("INSERT INTO topo_node (ip, uuid, type, device_name, vendor_name) SELECT '192.168.100.1', 'dev-hw-usg-01', '0', 'HW-USG-01', 'Huawei' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM topo_node WHERE uuid = 'dev-hw-usg-01')");
        jdbcTemplate.update("UPDATE risk_alarm_record SET status = 1 WHERE type = 0 AND status = 0");
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        return new String[]{zone("office-" + suffix, 1, "subnet-10-1-1", "10.1.1.0"), zone("web-" + suffix, 1, "subnet-10-2-1", "10.2.1.0")};
    }

    /** Runs the white-list check, waits for its callback to count and answers the record id. */
    private String checkWhiteList() throws Exception {
        mvc.perform(post("/risk/api/alarm/access/check").with(httpBasic("admin", "admin"))
                        .param("mode", "1").param("isCheck", "false").param("listType", "0"))
                .andExpect(jsonPath("$.status").value("0"))
                .andExpect(jsonPath("$.data.record.id").exists());
        // the running one is the newest of its list
        String recordId = jdbcTemplate.queryForObject("SELECT id FROM risk_alarm_record WHERE type = 0 AND list_type = 0 AND status = 0", String.class);
        // the callback waits its minute before it counts
        for (int i = 0; i < 1500 && jdbcTemplate.queryForObject("SELECT status FROM risk_alarm_record WHERE id = ?", Integer.class, recordId) == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, jdbcTemplate.queryForObject("SELECT status FROM risk_alarm_record WHERE id = ?", Integer.class, recordId));
        return recordId;
    }

    /** Of the office-to-web flows, TCP 443 and 3306 are found outside the white list. */
    private void assertAlarmsOn443And3306(String recordId, String office, String web) {
        List<Map<String, Object>> alarms = new JdbcTemplate(clickhouse).queryForList(
                "SELECT dst_port_start FROM zone_access_alarm WHERE record_id = ? AND src_zone_uuid = ? AND dst_zone_uuid = ? ORDER BY dst_port_start", recordId, office, web);
        assertEquals(2, alarms.size());
        assertEquals(443, ((Number) alarms.get(0).get("dst_port_start")).intValue());
        assertEquals(3306, ((Number) alarms.get(1).get("dst_port_start")).intValue());
    }

    /** The check runs over every zone: the zones of a test go again. */
    private void deleteZones(String office, String web) {
        jdbcTemplate.update("DELETE FROM zone_access_list WHERE src_zone_uuid = ?", office);
        jdbcTemplate.update("DELETE FROM logic_zone WHERE zone_uuid IN (?, ?)", office, web);
        jdbcTemplate.update("DELETE FROM logic_zone_subnet WHERE zone_uuid IN (?, ?)", office, web);
    }

    @Test
    void accessOutsideTheWhiteListIsFoundAndCounted() throws Exception {
        String[] zones = officeAndWeb();
        String office = zones[0], web = zones[1];
        jdbcTemplate.update("INSERT INTO zone_access_list (src_zone_uuid, src_ip, dst_zone_uuid, dst_ip, protocol, dst_port_type, dst_port, remark, rule_type, created_time) "
                + "VALUES (?, '10.1.1.0/24', ?, '10.2.1.0/24', '6', 'multi', '80', 'http', 0, NOW())", office, web);
        try {
            String recordId = checkWhiteList();
            assertAlarmsOn443And3306(recordId, office, web);
            Map<String, Object> detail = jdbcTemplate.queryForMap("SELECT known_access_num, unknown_access_num FROM risk_alarm_detail WHERE record_id = ? AND src_zone_uuid = ? AND dst_zone_uuid = ?",
                    recordId, office, web);
            assertEquals(1, ((Number) detail.get("known_access_num")).intValue());
            assertEquals(2, ((Number) detail.get("unknown_access_num")).intValue());

            mvc.perform(post("/risk/api/alarm/access/listAccessAlarm").with(httpBasic("admin", "admin"))
                            .param("recordId", recordId).param("srcZoneUuid", office).param("dstZoneUuid", web).param("page", "1").param("limit", "10"))
                    .andExpect(jsonPath("$.data.list.list[0].protocolStr").value("TCP"))
                    .andExpect(jsonPath("$.data.list.list[0].dstPortStart").value(443));
        } finally {
            deleteZones(office, web);
        }
    }

    @Test
    void aPortRangeOfTheWhiteListIsKnown() throws Exception {
        String[] zones = officeAndWeb();
        String office = zones[0], web = zones[1];
        // TCP 80 as a port range of one port, not as a list
        jdbcTemplate.update("INSERT INTO zone_access_list (src_zone_uuid, src_ip, dst_zone_uuid, dst_ip, protocol, dst_port_type, dst_port, dst_port_start, dst_port_end, remark, rule_type, created_time) "
                + "VALUES (?, '10.1.1.0/24', ?, '10.2.1.0/24', '6', 'range', '', 80, 80, 'http', 0, NOW())", office, web);
        try {
            assertAlarmsOn443And3306(checkWhiteList(), office, web);
        } finally {
            deleteZones(office, web);
        }
    }

    @Test
    void checkIsRefusedWhileOneOfTheListRuns() throws Exception {
        String id = UUID.randomUUID().toString().replace("-", "");
        jdbcTemplate.update("INSERT INTO risk_alarm_record (id, type, list_type, mode, status, create_time) VALUES (?, 0, 1, 1, 0, NOW() - INTERVAL 1 DAY)", id);
        try {
            mvc.perform(post("/risk/api/alarm/access/check").with(httpBasic("admin", "admin"))
                            .param("mode", "1").param("isCheck", "false").param("listType", "1"))
                    .andExpect(jsonPath("$.errmsg").value("当前检查正在执行，请稍后"));
        } finally {
            jdbcTemplate.update("DELETE FROM risk_alarm_record WHERE id = ?", id);
        }
    }
}

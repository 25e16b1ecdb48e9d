package com.valnevo.totems.risk;

import org.junit.jupiter.api.BeforeEach;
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
 * Logic zones: a zone is created as a whale folder (the whale stand-in) with its device and
 * subnet, and listed with its sort; a second zone of the same name and a name with symbols are
 * refused.
 */
@SpringBootTest
@AutoConfigureMockMvc
class LogicZoneJobTest {

    private static final String BASE = "/risk/api/alarm/zone";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @BeforeEach
    void deviceAndSorts() {
        // Inserts the device only if uuid dev-lz-1 is absent, so running this before every test
        // leaves one row.
        jdbcTemplate.update("INSERT INTO topo_node (ip, uuid, type, device_name, vendor_name, description) SELECT '192.168.50.1', 'dev-lz-1', '0', 'fw-core', 'Hillstone', 'core firewall' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM topo_node WHERE uuid = 'dev-lz-1')");
        // INSERT IGNORE keeps any rows already holding ids 1 and 2; sort 2's zone_type is what the
        // listing must show for a zone saved with sortId 2.
        jdbcTemplate.update("INSERT IGNORE INTO zone_sort (id, zone_type, zone_detail, level, security_attribute) VALUES (1, '办公', '办公终端', 2, '内部'), (2, '生产', '核心业务', 4, '内部')");
    }

    private String zone(String name, int sortId, String subnet) {
        return "{\"zoneName\":\"" + name + "\",\"sortId\":" + sortId + ",\"remark\":\"r\","
                + "\"logicZoneDeviceEntityList\":[{\"deviceUuid\":\"dev-lz-1\",\"deviceName\":\"fw-core\"}],"
                + "\"logicZoneSubnetEntityList\":[{\"deviceUuid\":\"dev-lz-1\",\"subnetUuid\":\"" + subnet + "\",\"ipAddress\":\"10.20.1.0\",\"maskLength\":\"24\",\"subnetName\":\"net\",\"interfaceName\":\"eth1\"}]}";
    }

    @Test
    void zoneIsCreatedAsWhaleFolderAndListed() throws Exception {
        // The generated name holds only letters, digits and '-', so unlike bad#name it passes the
        // name check.
        String name = "zone-" + UUID.randomUUID().toString().substring(0, 8);
        mvc.perform(post(BASE + "/saveOrUpdateLogicZone").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON).content(zone(name, 2, "sub-" + name)))
                .andExpect(jsonPath("$.code").value(0));
        // Same name with a different sort and subnet still gets the duplicate-name message, so
        // names must be unique on their own.
        mvc.perform(post(BASE + "/saveOrUpdateLogicZone").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON).content(zone(name, 1, "sub-x")))
                .andExpect(jsonPath("$.msg").value("存在相同名称的安全域,请重新输入！"));
        // limit 1000 keeps the new zone on page 1; each filter yields a one-element list, which
        // Spring's jsonPath value() compares by its single element.
        mvc.perform(post(BASE + "/listLogicZone").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON).content("{\"page\":1,\"limit\":1000,\"val\":{}}"))
                .andExpect(jsonPath("$.data.list[?(@.zoneName == '" + name + "')].zoneType").value("生产"))
                .andExpect(jsonPath("$.data.list[?(@.zoneName == '" + name + "')].subnetNum").value(1))
                .andExpect(jsonPath("$.data.list[?(@.zoneName == '" + name + "')].businessZoneUuid").value("-1"));
        jdbcTemplate.update("DELETE FROM logic_zone WHERE zone_name = ?", name);
    }

    @Test
    void zoneNameWithSymbolsIsRefused() throws Exception {
        // '#' in the name gets the symbol refusal message.
        mvc.perform(post(BASE + "/saveOrUpdateLogicZone").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON).content(zone("bad#name", 1, "sub-y")))
                .andExpect(jsonPath("$.msg").value("逻辑安全域名称不能包含“-”和“_”以外的符号,请重新输入！"));
    }
}

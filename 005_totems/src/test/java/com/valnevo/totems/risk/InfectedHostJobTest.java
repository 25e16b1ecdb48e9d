/*
 * Checks the lookup of logic zones by host IP: one test seeds a zone and a /24 subnet with SQL,
 * registers a host inside that subnet through the asset API and expects the seeded zone first; the
 * other queries an address of no host and expects the refusal message.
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
 * Possibly infected hosts: the zones are listed with the zone of the infected host's subnet
 * first; an address of no host is reported.
 */
@SpringBootTest
@AutoConfigureMockMvc
class InfectedHostJobTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void zoneOfTheHostComesFirst() throws Exception {
        // An eight-character random id keeps zone, subnet and host names unique per run.
        String id = UUID.randomUUID().toString().substring(0, 8);
        String zone = "zone-ih-" + id;
        String subnet = "sn-ih-" + id;
        int n = (int) (System.nanoTime() % 200) + 20;
        String ip = "10.88." + n + ".5";
        jdbcTemplate.update("INSERT INTO logic_zone (zone_uuid, zone_name, sort_id, zone_status) VALUES (?, ?, 1, 1)", zone, zone);
        // The subnet row carries the same subnet uuid and device 'dev-x' that the host's address
        // entry below refers to, which is what ties the host's address to the zone.
        jdbcTemplate.update("INSERT INTO logic_zone_subnet (zone_uuid, device_uuid, subnet_uuid, ip_address, mask_length) VALUES (?, 'dev-x', ?, ?, '24')",
                zone, subnet, "10.88." + n + ".0");
        mvc.perform(post("/risk/api/danger/assetHost/addOrEdit").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"name\":\"pc-" + id + "\",\"typeId\":1,\"assetIpList\":[{\"type\":\"4\",\"ip\":\"" + ip
                                + "\",\"interfaceName\":\"eth0\",\"assetIpSubnetEntityList\":[{\"subnetUuid\":\"" + subnet + "\",\"subnetName\":\"n\",\"deviceUuid\":\"dev-x\",\"deviceName\":\"fw\"}]}]}"))
                .andExpect(jsonPath("$.code").value(0));

        // data[0] must be the seeded zone, so the zone of the host's subnet is expected at the
        // head of the list.
        mvc.perform(post("/risk/api/event/assetHost/findLogicZoneByHostIp").with(httpBasic("admin", "admin")).param("ip", ip))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data[0].zoneUuid").value(zone));
        jdbcTemplate.update("DELETE FROM logic_zone WHERE zone_uuid = ?", zone);
        jdbcTemplate.update("DELETE FROM logic_zone_subnet WHERE zone_uuid = ?", zone);
    }

    @Test
    void addressOfNoHostIsReported() throws Exception {
        mvc.perform(post("/risk/api/event/assetHost/findLogicZoneByHostIp").with(httpBasic("admin", "admin")).param("ip", "10.99.99.99"))
                .andExpect(jsonPath("$.msg").value("参数：10.99.99.99 未查询到资产主机！"));
    }
}

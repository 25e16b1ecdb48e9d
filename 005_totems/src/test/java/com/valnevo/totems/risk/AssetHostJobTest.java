/*
 * Drives the asset-host endpoints through MockMvc inside the full Spring context and checks the
 * effects in two places: the JSON response envelope and, through JdbcTemplate, the rows left in
 * the database. Each test builds its JSON body by hand. A random eight-character suffix keeps
 * names unique, and a time-derived octet varies the addresses, so repeated runs against the same
 * database do not collide. In the main test the calls depend on each other: save first, then read
 * the generated uuid back by name, then list, read and delete by that uuid.
 */
package com.valnevo.totems.risk;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import java.util.Collections;
import java.util.UUID;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Asset hosts: a host with two addresses and a service is saved, listed with its addresses
 * named by network type, read back whole and deleted with its rows; a host without addresses or
 * with an incomplete address is refused; an iptables list that fails to store keeps the stored one.
 */
@SpringBootTest
@AutoConfigureMockMvc
class AssetHostJobTest {

    /**
     * Every endpoint here is a POST under this prefix, and every request authenticates with HTTP
     * Basic through httpBasic.
     */
    private static final String BASE = "/risk/api/danger/assetHost";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void hostIsSavedListedReadAndDeleted() throws Exception {
        // The random suffix makes the name unique. That lets the name filter in pageList match
        // exactly one host, and lets queryForObject at the uuid lookup find a single row; it
        // throws when it finds none or several.
        String name = "host-" + UUID.randomUUID().toString().substring(0, 8);
        int n = (int) (System.nanoTime() % 200) + 20;
        String privateIp = "10.9." + n + ".11";
        String publicIp = "8.8." + n + ".4";
        // The body carries two addresses, type "4" first and type "1" second, each with one subnet
        // entry on the same device, plus one service on port 443.
        String body = "{\"name\":\"" + name + "\",\"typeId\":1,\"os\":\"linux\",\"assetIpList\":["
                + "{\"type\":\"4\",\"ip\":\"" + privateIp + "\",\"interfaceName\":\"eth0\",\"assetIpSubnetEntityList\":[{\"subnetUuid\":\"sn1\",\"subnetName\":\"net-a\",\"deviceUuid\":\"dev1\",\"deviceName\":\"fw1\"}]},"
                + "{\"type\":\"1\",\"ip\":\"" + publicIp + "\",\"interfaceName\":\"eth1\",\"assetIpSubnetEntityList\":[{\"subnetUuid\":\"sn2\",\"subnetName\":\"net-b\",\"deviceUuid\":\"dev1\",\"deviceName\":\"fw1\"}]}],"
                + "\"hostComputerSoftwareList\":[{\"name\":\"nginx\",\"protocol\":6,\"port\":\"443\",\"importanceLevel\":\"1\"}]}";
        // Code 0 is the success value of the response envelope. The uuid is then read from the
        // asset table by the unique name.
        mvc.perform(post(BASE + "/addOrEdit").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.code").value(0));
        String uuid = jdbcTemplate.queryForObject("SELECT uuid FROM asset WHERE name = ?", String.class, name);

        // The list view renders the type "1" address before the type "4" one, though the body sent
        // them in the other order. Each address is followed by a bracketed label.
        mvc.perform(post(BASE + "/pageList").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"page\":1,\"limit\":10,\"val\":{\"name\":\"" + name + "\"}}"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].assetIpInfo").value("公网:" + publicIp + "[本地局域网],私网:" + privateIp + "[本地局域网]"));

        // This endpoint takes the uuid as a request parameter rather than JSON. The checks show
        // that both addresses, the port kept as the string "443", and the subnet entries nested
        // under an address all survive the round trip.
        mvc.perform(post(BASE + "/getByAssetUuid").with(httpBasic("admin", "admin")).param("assetUuid", uuid))
                .andExpect(jsonPath("$.data.assetIpList.length()").value(2))
                .andExpect(jsonPath("$.data.hostComputerSoftwareList[0].port").value("443"))
                .andExpect(jsonPath("$.data.assetIpList[0].assetIpSubnetEntityList[0].deviceName").value("fw1"));

        // The delete takes a list of uuids. The two counts that follow prove that it also removed
        // the host's address rows and service rows.
        mvc.perform(post(BASE + "/batchDelete").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"uuids\":[\"" + uuid + "\"]}"))
                .andExpect(jsonPath("$.code").value(0));
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM asset_ip WHERE asset_uuid = ?", Integer.class, uuid));
        // In host_computer_software the asset_id column holds the asset's uuid.
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM host_computer_software WHERE asset_id = ?", Integer.class, uuid));
    }

    @Test
    void twoServicesOnTheSamePortAreRefused() throws Exception {
        // This host has a single address with no subnet list. Only the two services matter: both
        // use protocol 6 and port 443.
        int n = (int) (System.nanoTime() % 200) + 20;
        String body = "{\"name\":\"host-" + UUID.randomUUID().toString().substring(0, 8) + "\",\"assetIpList\":["
                + "{\"type\":\"4\",\"ip\":\"10.7." + n + ".11\",\"interfaceName\":\"eth0\"}],"
                + "\"hostComputerSoftwareList\":[{\"name\":\"nginx\",\"protocol\":6,\"port\":\"443\",\"importanceLevel\":\"1\"},"
                + "{\"name\":\"apache\",\"protocol\":6,\"port\":\"443\",\"importanceLevel\":\"1\"}]}";
        // The save is refused with code -1. containsString lets the message carry extra text
        // around the part that names the protocol and port as 6:443.
        mvc.perform(post(BASE + "/addOrEdit").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.msg").value(containsString("服务协议端口：6:443在配置服务中已经存在或者包含，请修改！")));
    }

    @Test
    void subnetsOfAGroupArePagedWithTheirTotal() throws Exception {
        // The group name is also used as the asset name, so the uuid can be looked up by it
        // afterwards.
        String group = "pg-" + UUID.randomUUID().toString().substring(0, 8);
        int n = (int) (System.nanoTime() % 200) + 20;
        StringBuilder ips = new StringBuilder();
        // The loop builds three addresses, 10.8.n.1 to 10.8.n.3. Each has its own subnet uuid
        // (sn-1 to sn-3) but all share the same subnet name.
        for (int i = 1; i <= 3; i++) {
            ips.append(i > 1 ? "," : "").append("{\"type\":\"4\",\"ip\":\"10.8.").append(n).append(".").append(i)
                    .append("\",\"interfaceName\":\"eth").append(i).append("\",\"assetIpSubnetEntityList\":[{\"subnetUuid\":\"sn-").append(i)
                    .append("\",\"subnetName\":\"10.8.").append(n).append(".0/24\",\"deviceUuid\":\"dev1\",\"deviceName\":\"fw1\"}]}");
        }
        mvc.perform(post(BASE + "/addOrEdit").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"name\":\"" + group + "\",\"assetGroup\":\"" + group + "\",\"assetIpList\":[" + ips + "]}"))
                .andExpect(jsonPath("$.code").value(0));
        String uuid = jdbcTemplate.queryForObject("SELECT uuid FROM asset WHERE name = ?", String.class, group);
        // The delete sits in finally, so the host is removed even when an expectation fails. Its
        // response is not checked.
        try {
            // The parameter name assertGroup is used as it stands. With 3 subnets and limit 2,
            // pages = ceil(3 / 2) = 2, and the first page holds 2 entries.
            mvc.perform(post(BASE + "/getSubnetByAssetGroup").with(httpBasic("admin", "admin"))
                            .param("assertGroup", group).param("page", "1").param("limit", "2"))
                    .andExpect(jsonPath("$.data.total").value(3))
                    .andExpect(jsonPath("$.data.pages").value(2))
                    .andExpect(jsonPath("$.data.list.length()").value(2));
        } finally {
            mvc.perform(post(BASE + "/batchDelete").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                    .content("{\"uuids\":[\"" + uuid + "\"]}"));
        }
    }

    @Test
    void iptablesThatFailToStoreKeepTheStoredOnes() throws Exception {
        // No asset row is inserted for this uuid. The iptables rows are keyed only by this value,
        // which is why cleanup is a direct delete.
        String asset = "ipt-" + UUID.randomUUID();
        String rule = "{\"assetUuid\":\"" + asset + "\",\"ruleName\":\"r1\",\"action\":\"accept\",\"protocol\":\"tcp\",\"srcIp\":\"any\",\"dstIp\":\"10.1.1.1\",\"dstPort\":\"22\"}";
        // The first update stores the single rule r1 and succeeds.
        mvc.perform(post(BASE + "/updateIPtables").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"uuid\":\"" + asset + "\",\"assetIptablesList\":[" + rule + "]}"))
                .andExpect(jsonPath("$.code").value(0));
        // a rule with more source addresses than the column holds
        String sources = String.join(",", Collections.nCopies(120, "10.3.0.100"));
        // The second list holds the valid rule again, followed by a copy whose srcIp "any" is
        // replaced by the long list.
        mvc.perform(post(BASE + "/updateIPtables").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"uuid\":\"" + asset + "\",\"assetIptablesList\":[" + rule + "," + rule.replace("\"any\"", "\"" + sources + "\"") + "]}"))
                .andExpect(jsonPath("$.code").value(-1));
        // Exactly one row remains. The failed update neither emptied this asset's rules nor left
        // its valid first rule stored beside the old one.
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM asset_iptables WHERE asset_uuid = ?", Integer.class, asset));
        jdbcTemplate.update("DELETE FROM asset_iptables WHERE asset_uuid = ?", asset);
    }

    @Test
    void hostWithoutAddressesIsRefused() throws Exception {
        // Only the message is asserted for an empty address list, not the code.
        mvc.perform(post(BASE + "/addOrEdit").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"name\":\"x\",\"assetIpList\":[]}"))
                .andExpect(jsonPath("$.msg").value("资产IP数据参数缺失"));
    }

    @Test
    void addressWithoutInterfaceIsRefused() throws Exception {
        // The address has a type and an ip but no interfaceName. value() compares the whole
        // string, so the trailing <br/> has to match too.
        mvc.perform(post(BASE + "/addOrEdit").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"name\":\"x\",\"assetIpList\":[{\"type\":\"4\",\"ip\":\"10.9.0.12\"}]}"))
                .andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.msg").value("IP类型、IP地址、接口名称不能为空，请修改！ <br/>"));
    }
}

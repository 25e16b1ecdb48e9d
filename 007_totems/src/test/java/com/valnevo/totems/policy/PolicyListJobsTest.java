/*
 * Calls the policy list, skip-check, config dump, device object, raw config and cross-device
 * search endpoints through MockMvc on a full Spring Boot context, checking the JSON against the
 * rules and objects of the HUAWEI and CISCO devices. Numeric type codes recur: 2 is used with the
 * security list fl-hw-sec, 4 with the NAT list fl-hw-nat and 5 with routes. The rows helper runs
 * one JSON search and collects one field of each data row, and the paging tests compare two pages
 * of it.
 */
package com.valnevo.totems.policy;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Policy lists, skip-check, config dump, device objects, raw config and global search, on the devices of
 * the whale stand-in.
 */
@SpringBootTest
@AutoConfigureMockMvc
class PolicyListJobsTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void nodes() {
        // Runs before every test, so each test finds its devices whatever order the tests run in.
        WhaleNodes.ensure(jdbc);
    }

    @Test
    void listsRuleListsRulesAndRoutes() throws Exception {
        // Type 2 on the Huawei device returns fl-hw-sec as its first list.
        mvc.perform(post("/policy/filter-list").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI).param("type", "2"))
                .andExpect(jsonPath("$.data[0].uuid").value("fl-hw-sec"));
        mvc.perform(post("/policy/rule-list-search").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI)
                        .param("policyListUuid", "fl-hw-nat").param("type", "4").param("pageSize", "10").param("currentPage", "1"))
                .andExpect(jsonPath("$.data[0].policyName").value("office-snat"))
                .andExpect(jsonPath("$.data[0].srcDomain").value("trust"))
                .andExpect(jsonPath("$.data[0].postSrcIp").value("172.16.0.1"))
                .andExpect(jsonPath("$.data[0].deviceIp").value("192.168.100.1"));
        mvc.perform(post("/policy/filter-list/rout/rule-list").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI)
                        .param("policyListUuid", "rt-hw-default").param("currentPage", "1").param("pageSize", "10").param("type", "5"))
                .andExpect(jsonPath("$.data[*].dstIp", hasItem("10.1.1.0/24")));
        // A type code outside the known ones, here 99, is refused with the type error message.
        mvc.perform(post("/policy/filter-list").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI).param("type", "99"))
                .andExpect(jsonPath("$.message").value("type参数错误"));
        // content has to parse as an IP, subnet or range; "not-an-ip" fails with the matching
        // message, and this call sends no policyListUuid at all.
        mvc.perform(post("/policy/filter-list/rout/rule-list").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI)
                        .param("currentPage", "1").param("pageSize", "10").param("type", "5").param("content", "not-an-ip"))
                .andExpect(jsonPath("$.message").value("请输入一个正确的ip、子网或范围！"));
    }

    @Test
    void searchesTheRulesOfARuleListByAFiveTupleWithoutFieldQuery() throws Exception {
        mvc.perform(post("/policy/rule-list-search").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI)
                        .param("policyListUuid", "fl-hw-sec").param("type", "2").param("pageSize", "10").param("currentPage", "1")
                        .param("ipTerms", "{\"ip4SrcAddresses\":[{\"start\":\"10.1.1.0\",\"end\":\"10.1.1.255\"}],\"srcAddressOp\":\"INTERSECT\"}"))
                .andExpect(jsonPath("$.data[*].policyName", hasItem("office-to-web")));
    }

    @Test
    void searchesRulesOfSeveralDevicesByTheirAddresses() throws Exception {
        // conditionJson names both devices and one term of policyType 2 with an empty jsonQuery;
        // the matching rules come back under the key SYSTEM__POLICY_2, and office-to-web is among
        // them.
        mvc.perform(post("/policy/many-rule-list-search").with(httpBasic("admin", "admin")).param("typeCode", "4")
                        .param("conditionJson", "{\"deviceUuids\":[\"" + WhaleNodes.HUAWEI + "\",\"" + WhaleNodes.CISCO + "\"],"
                                + "\"ipTerms\":[{\"policyType\":2,\"jsonQuery\":{},\"srcAddress\":[{\"start\":\"10.1.1.0\",\"end\":\"10.1.1.255\"}],\"srcAddressOp\":\"INTERSECT\"}]}"))
                .andExpect(jsonPath("$.data.SYSTEM__POLICY_2[*].policyName", hasItem("office-to-web")));
    }

    @Test
    void marksRulesToSkipTheCheck() throws Exception {
        // Marking one rule returns true; the batch call then clears the mark on two rules and
        // returns the count 2.
        mvc.perform(post("/policy/skip-check").with(httpBasic("admin", "admin")).param("policyUuid", "rule-hw-2").param("flag", "true"))
                .andExpect(jsonPath("$.data").value(true));
        mvc.perform(post("/policy/batch-skip-check").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"ruleUuidList\":[\"rule-hw-1\",\"rule-hw-2\"],\"skip\":false}"))
                .andExpect(jsonPath("$.data").value(2));
        // flag must be true or false; any other value, such as maybe, yields the parameter error
        // instead of a result.
        mvc.perform(post("/policy/skip-check").with(httpBasic("admin", "admin")).param("policyUuid", "rule-hw-2").param("flag", "maybe"))
                .andExpect(jsonPath("$.message").value("参数错误,标记值只能是true 或 false"));
    }

    @Test
    void dumpsTheDeviceConfigs(@Value("${policy.download-file}") String dir) throws Exception {
        // The dump is written under the configured policy.download-file folder in
        // batchUploadConfig, one file per device named like huawei-plugin_192.168.100.1.conf, with
        // the route table in a separate .rt.conf file.
        Path folder = Paths.get(dir, "batchUploadConfig");
        Path conf = folder.resolve("huawei-plugin_192.168.100.1.conf");
        Path rt = folder.resolve("cisco-plugin_192.168.100.2.rt.conf");
        // The old files are deleted first so the reads below show this run wrote them; a leftover
        // file would otherwise pass.
        Files.deleteIfExists(conf);
        Files.deleteIfExists(rt);
        mvc.perform(get("/generation").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.message").value("拉取完成"));
        assertTrue(new String(Files.readAllBytes(conf), StandardCharsets.UTF_8).contains("sysname HW-USG-01"));
        assertTrue(new String(Files.readAllBytes(rt), StandardCharsets.UTF_8).contains("via 10.2.1.1, inside"));
    }

    @Test
    void listsAndSearchesDeviceObjects() throws Exception {
        // Address objects of the Huawei device include office_net.
        mvc.perform(post("/device/object-list").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI)
                        .param("pageSize", "10").param("currentPage", "1").param("objectType", "NETWORK_OBJECT"))
                .andExpect(jsonPath("$.data[*].name", hasItem("office_net")));
        mvc.perform(post("/device/search-address").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI)
                        .param("pageSize", "10").param("currentPage", "1").param("searchType", "IP").param("objectType", "NETWORK_OBJECT")
                        .param("content", "10.2.1.15"))
                .andExpect(jsonPath("$.data[0].name").value("web_servers"));
        // Protocol 6 with destination port start 3306 returns the service object mysql first.
        mvc.perform(post("/device/search-service").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI)
                        .param("pageSize", "10").param("currentPage", "1").param("searchType", "SERVICE").param("objectType", "SERVICE_OBJECT")
                        .param("protocol", "6").param("dstPortStart", "3306"))
                .andExpect(jsonPath("$.data[0].name").value("mysql"));
        // Content that is not an address makes the search fail.
        mvc.perform(post("/device/search-address").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI)
                        .param("pageSize", "10").param("currentPage", "1").param("searchType", "IP").param("objectType", "NETWORK_OBJECT")
                        .param("content", "bad"))
                .andExpect(jsonPath("$.success").value(false));
        mvc.perform(post("/device/query-object-detail").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"deviceUuid\":\"" + WhaleNodes.HUAWEI + "\",\"name\":\"office_net();10.9.9.9\",\"type\":1}"))
                .andExpect(jsonPath("$.data[0].value").value("10.1.1.0/24"))
                .andExpect(jsonPath("$.data[1].number").value(2));
    }

    @Test
    void showsTheRawConfigOfADeviceWithAConfigFile() throws Exception {
        // The raw config of the Huawei device contains its sysname line.
        mvc.perform(post("/device/raw-config").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI))
                .andExpect(jsonPath("$.data[0].rawTexts", containsString("sysname HW-USG-01")));
        // An unknown uuid gets the empty-device-info message instead of data.
        mvc.perform(post("/device/raw-config").with(httpBasic("admin", "admin")).param("deviceUuid", "no-such-device"))
                .andExpect(jsonPath("$.message").value("获取设备信息为空"));
        // set-static-rout with staticFlag true is accepted for the same device.
        mvc.perform(post("/device/set-static-rout").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI).param("staticFlag", "true"))
                .andExpect(jsonPath("$.success").value(true));
    }

    @Test
    void searchesObjectsAcrossDevices() throws Exception {
        // jsonParam is a list of lists of key, op and value conditions; address_object_name with
        // OBJ_EQUAL finds office_net on the Huawei device.
        mvc.perform(post("/addressObject").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"jsonParam\":[[{\"key\":\"address_object_name\",\"op\":\"OBJ_EQUAL\",\"value\":\"office_net\"}]],\"currentPage\":1,\"pageSize\":10}"))
                .andExpect(jsonPath("$.data[*].deviceUuid", hasItem(WhaleNodes.HUAWEI)));
        // Filtering by device_ip returns deny-all, and every row belongs to 192.168.100.1.
        mvc.perform(post("/secPolicy").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"jsonParam\":[[{\"key\":\"device_ip\",\"op\":\"=\",\"value\":\"192.168.100.1\"}]],\"currentPage\":1,\"pageSize\":10}"))
                .andExpect(jsonPath("$.data[*].policyName", hasItem("deny-all")))
                .andExpect(jsonPath("$.data[*].deviceIp", org.hamcrest.Matchers.everyItem(org.hamcrest.Matchers.is("192.168.100.1"))));
        // The NAT search by rule name returns office-snat with postSrcIp 172.16.0.1.
        mvc.perform(post("/natPolicy").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"jsonParam\":[[{\"key\":\"nat_rule_name\",\"op\":\"=\",\"value\":\"office-snat\"}]],\"currentPage\":1,\"pageSize\":10}"))
                .andExpect(jsonPath("$.data[0].postSrcIp").value("172.16.0.1"));
    }

    @Test
    void findsAddressObjectsByTextAloneAndPagesThem() throws Exception {
        // ip_obj with OBJ_EQUAL and the value office still finds office_net, so this key matches
        // text that is only part of a name.
        mvc.perform(post("/addressObject").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"jsonParam\":[[{\"key\":\"ip_obj\",\"op\":\"OBJ_EQUAL\",\"value\":\"office\"}]],\"currentPage\":1,\"pageSize\":10}"))
                .andExpect(jsonPath("$.data[*].name", hasItem("office_net")));
        // the second page holds other objects than the first
        String query = "{\"jsonParam\":[[{\"key\":\"device_uuid\",\"op\":\"=\",\"value\":\"" + WhaleNodes.HUAWEI + "\"}]],\"pageSize\":2,\"currentPage\":";
        // Pages of size 2 for the Huawei device: page 2 must be non-empty and share no name with
        // page 1, which shows paging moves through the results instead of repeating the first
        // page.
        List<String> first = rows("/addressObject", query + "1}", "name");
        List<String> second = rows("/addressObject", query + "2}", "name");
        assertTrue(!second.isEmpty() && Collections.disjoint(first, second), first + " / " + second);
    }

    @Test
    void pagesTheGlobalPolicySearch() throws Exception {
        String query = "{\"jsonParam\":[[{\"key\":\"device_ip\",\"op\":\"=\",\"value\":\"192.168.100.1\"}]],\"pageSize\":2,\"currentPage\":";
        // The same paging check on the policy search, compared by policyUuid.
        List<String> first = rows("/secPolicy", query + "1}", "policyUuid");
        List<String> second = rows("/secPolicy", query + "2}", "policyUuid");
        assertTrue(!second.isEmpty() && Collections.disjoint(first, second), first + " / " + second);
    }

    /**
     * Sends one JSON search and returns the given field of each data row in order; a response
     * without a data array gives an empty list, which the paging checks count as a failure.
     */
    private List<String> rows(String path, String body, String field) throws Exception {
        String page = mvc.perform(post(path).with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        JSONArray data = JSON.parseObject(page).getJSONArray("data");
        List<String> out = new ArrayList<>();
        // The null check covers a reply with no data array, such as an error response.
        for (int i = 0; data != null && i < data.size(); i++) {
            out.add(data.getJSONObject(i).getString(field));
        }
        return out;
    }
}

/*
 * Drives the policy check, object check and master/backup compare endpoints through MockMvc
 * against a full Spring Boot context, sending HTTP basic credentials on every request and
 * asserting on the JSON returned. The compare test chains its calls: it creates a task, reads the
 * id from that response, starts the compare, reads detail, statistics and two rule lists, then
 * deletes the task, so each step depends on the one before.
 */
package com.valnevo.totems.policy;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/** Policy and object checks with their delete commands, and the master/backup compare. */
@SpringBootTest
@AutoConfigureMockMvc
class CheckAndCompareJobsTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void nodes() {
        // Runs before every test, so a test run on its own still has the HUAWEI and CISCO uuids
        // its requests send naming existing devices.
        WhaleNodes.ensure(jdbc);
    }

    @Test
    void findsHiddenRulesAndUnreferencedObjectsWithTheirDeleteCommand() throws Exception {
        // Type RuleCheck_1 is the hidden-rule check; the first hit belongs to the Huawei device,
        // and its command line removes the rule in Huawei's undo rule name form.
        mvc.perform(post("/policy/check").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI)
                        .param("pageSize", "10").param("currentPage", "1").param("type", "RuleCheck_1"))
                .andExpect(jsonPath("$.data[0].checkTypeDesc").value("隐藏策略"))
                .andExpect(jsonPath("$.data[0].deviceVendorName").value("Huawei"))
                .andExpect(jsonPath("$.data[0].commandLine", containsString("undo rule name office-web-again")));
        // The unreferenced-object check for address objects finds old_host first, and its delete
        // command names that object.
        mvc.perform(post("/object/check").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI)
                        .param("pageSize", "10").param("currentPage", "1").param("type", "RC_UNREF_OBJECT").param("objectType", "NETWORK_OBJECT"))
                .andExpect(jsonPath("$.data[0].name").value("old_host"))
                .andExpect(jsonPath("$.data[0].commandLine", containsString("old_host")));
        // HIDDEN is not an accepted type code, so the endpoint answers with the invalid-type
        // message instead of data.
        mvc.perform(post("/policy/check").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI)
                        .param("pageSize", "10").param("currentPage", "1").param("type", "HIDDEN"))
                .andExpect(jsonPath("$.message").value("参数type值非法"));
    }

    @Test
    void comparesMasterAndBackupAndWritesTheCommandFile() throws Exception {
        // The task name is "cmp-" plus 8 characters of a random UUID, 12 characters in all, so
        // each run uses a distinct name well under the 32-character limit tested below; a new task
        // reports status 0.
        String created = mvc.perform(post("/policy/createPolicyCompareTask").with(httpBasic("admin", "admin"))
                        .param("taskName", "cmp-" + UUID.randomUUID().toString().substring(0, 8)).param("masterDeviceUuid", WhaleNodes.HUAWEI)
                        .param("slaveDeviceUuid", WhaleNodes.CISCO))
                .andExpect(jsonPath("$.data.taskStatus").value(0))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // The id comes from the create response and drives every later call; it is kept as a
        // string here and compared as an Integer in the task list.
        String id = JSON.parseObject(created).getJSONObject("data").getString("id");
        // The detail request right after already expects status 2, so starting the compare has to
        // finish it before this call returns.
        mvc.perform(post("/policy/startPolicyCompareTask").with(httpBasic("admin", "admin")).param("taskId", id))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(post("/policy/policyCompareTaskDetail").with(httpBasic("admin", "admin")).param("taskId", id))
                .andExpect(jsonPath("$.data.taskStatus").value(2))
                .andExpect(jsonPath("$.data.slaveNodeVO.ip").value("192.168.100.2"))
                .andExpect(jsonPath("$.data.policyDiffCommandUrl", containsString("/policyCompareFile/192.168.100.1_")))
                .andExpect(jsonPath("$.data.policyDiffCommand", containsString("undo rule name office-to-web")))
                .andExpect(jsonPath("$.data.policyDiffCommand", containsString("ip address-set app_servers type object\n address 10.2.1.0 mask 25")))
                .andExpect(jsonPath("$.data.policyDiffCommand", containsString("ip service-set https type object\n service protocol 6 destination-port 443")));
        mvc.perform(post("/policy/policyCompare/statisticalInformation").with(httpBasic("admin", "admin")).param("taskId", id))
                .andExpect(jsonPath("$.message", containsString("源设备192.168.100.1相对于目标设备192.168.100.2的变更条目如下:新增")));
        // Type 2 rows of the result include the rule deny-rest.
        mvc.perform(post("/policy/policyCompare/list").with(httpBasic("admin", "admin")).param("taskId", id).param("type", "2")
                        .param("currentPage", "1").param("pageSize", "50"))
                .andExpect(jsonPath("$.data[*].policyName", hasItem("deny-rest")));
        mvc.perform(post("/policy/policyCompare/list").with(httpBasic("admin", "admin")).param("taskId", id).param("type", "5")
                        .param("currentPage", "1").param("pageSize", "50"))
                .andExpect(jsonPath("$.data[?(@.srcIp == '10.1.1.0/24' && @.optType == 'ADDED')].nextStep", hasItem("10.2.1.1")))
                .andExpect(jsonPath("$.data[?(@.srcIp == '10.1.1.0/24' && @.optType == 'ADDED')].netDoor", hasItem("inside")));
        // A page size of 100 lets the new task show up on the first page even when other tasks
        // exist.
        mvc.perform(post("/policy/getPolicyCompareTaskList").with(httpBasic("admin", "admin")).param("pageSize", "100").param("currentPage", "1"))
                .andExpect(jsonPath("$.data[*].id", hasItem(Integer.valueOf(id))));
        // Deleting the task at the end keeps repeated runs from piling up compare tasks.
        mvc.perform(post("/policy/deletePolicyCompareTask").with(httpBasic("admin", "admin")).param("taskId", id))
                .andExpect(jsonPath("$.success").value(true));
    }

    @Test
    void refusesACompareWithAnUnknownBackupOrALongName() throws Exception {
        // 33 copies of "n" give a name one character over the 32-character limit, which is refused
        // with the length message.
        mvc.perform(post("/policy/createPolicyCompareTask").with(httpBasic("admin", "admin"))
                        .param("taskName", String.join("", java.util.Collections.nCopies(33, "n"))).param("masterDeviceUuid", WhaleNodes.HUAWEI)
                        .param("slaveDeviceUuid", WhaleNodes.CISCO))
                .andExpect(jsonPath("$.message").value("名称长度不能超过32"));
        // An unknown backup uuid is refused with the missing-backup-device message.
        mvc.perform(post("/policy/createPolicyCompareTask").with(httpBasic("admin", "admin"))
                        .param("taskName", "cmp-bad").param("masterDeviceUuid", WhaleNodes.HUAWEI).param("slaveDeviceUuid", "nope"))
                .andExpect(jsonPath("$.message").value("备份设备信息不存在"));
    }
}

/*
 * Drives the running application through MockMvc and manager B's HTTP endpoints, covering gather
 * and sync, inventory reads, group edits, export, cloud ranges and the ticket flows from
 * simulation to push and rollback. The twelve tests run in @Order and share state: the static
 * THEME and businessId, the Mongo inventory filled by the first test, the db-servers group that
 * the third test sets to two IP members, and the cloud ranges that the fifth test keeps for the
 * eighth. Work that runs on executors is polled with await until a status field changes. A few
 * tests call services or the Mongo client directly, either to set a state no endpoint writes or to
 * run one sync step alone.
 */
package com.valnevo.totems.vmsdn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.vmsdn.vmware.dao.mongo.MongoClientService;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareRule;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareService;
import com.valnevo.totems.vmsdn.vmware.enums.TaskStatusEnum;
import com.valnevo.totems.vmsdn.vmware.service.SdnDataSyncService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnBusinessService;
import com.valnevo.totems.vmsdn.vmware.vo.VmwareSdnNameVO;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import java.net.URL;
import java.util.Collections;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

/**
 * Manager B: gather and sync, inventory, export, group edit, cloud ranges,
 * east-west tickets with simulation, push and rollback, combined EW/NS tickets. They build on each
 * other, so they run in order.
 */
@SpringBootTest
@AutoConfigureMockMvc
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VmwareSdnJobsTest extends SdnMvcTestSupport {

    /**
     * Unique per run through the current time, so theme filters match only this run's tickets.
     * Test 10 filters by THEME and expects more than one task, so that filter must also match the
     * longer themes built from it, such as THEME + "-any".
     */
    private static final String THEME = "vt" + System.currentTimeMillis();
    /**
     * Static because JUnit builds a new instance for each test method. It is set by test 6 and
     * read by test 7; if test 6 fails, it stays null and test 7 fails too.
     */
    private static Integer businessId;

    /**
     * Used only in test 8 to write a sub-task status that no endpoint sets.
     */
    @Autowired
    private VmwareSdnBusinessService businessService;

    /**
     * Used in test 11 to run the rule transfer step of the sync on its own.
     */
    @Autowired
    private SdnDataSyncService sdnDataSyncService;

    /**
     * Used in test 11 to save a service document straight to Mongo and delete it again.
     */
    @Autowired
    private MongoClientService mongoClientService;

    @Test
    @Order(1)
    void gatherIsCheckedSavedAndSyncedIntoMongo() throws Exception {
        // Wrong credentials must give code -1 before any gather is saved.
        JSONObject wrong = map("ips", NSX, "authentication", "admin:wrong", "type", 1, "hour", "3", "minute", "0");
        assertThat(postJson("/vmware_sdn_gather/addGather", wrong).getIntValue("code")).isEqualTo(-1);
        JSONObject gather = map("ips", NSX, "authentication", NSX_AUTH, "type", 1, "week", "", "hour", "3", "minute", "0");
        assertThat(postJson("/vmware_sdn_gather/addGather", gather).getString("msg")).isEqualTo("保存成功");
        // postJson sends a String body unchanged, so "" posts an empty JSON body.
        assertThat(postJson("/vmware_sdn_gather/triggerGather", "").getIntValue("code")).isZero();
        // Polls at most 60 times at 500 ms each, about 30 s in all, until the memo of the first
        // gather shows the sync success text.
        JSONObject synced = await("/vmware_sdn_gather/getGather", "",
                a -> "同步成功".equals(a.getJSONObject("data").getJSONArray("gatherList").getJSONObject(0).getString("memo")));
        assertThat(synced.getJSONObject("data").getJSONArray("gatherList").getJSONObject(0).getString("ips")).isEqualTo(NSX);
        // the manager's self-signed certificate is taken on its own calls only; other HTTPS connections keep the JVM's checks
        HttpsURLConnection other = (HttpsURLConnection) new URL("https://" + NSX + "/policy/api/v1/infra/domains").openConnection();
        // A plain connection made outside the application's manager calls must still fail the TLS
        // handshake against the manager's certificate.
        assertThatThrownBy(other::getResponseCode).isInstanceOf(SSLHandshakeException.class);
        // The JVM-wide default hostname verifier must still reject the address, even with a null
        // session.
        assertThat(HttpsURLConnection.getDefaultHostnameVerifier().verify("127.0.0.1", null)).isFalse();
    }

    @Test
    @Order(2)
    void inventoryIsBrowsedFromMongo() throws Exception {
        // The list is read from Mongo, which the sync in test 1 filled.
        JSONArray vms = postJson("/vmware_sdn_machine/getMachineList", map("currentPage", 1, "pageSize", 10))
                .getJSONObject("data").getJSONArray("list");
        // get() throws if no machine is named web-01, which ends the test.
        JSONObject web01 = (JSONObject) vms.stream().filter(v -> "web-01".equals(((JSONObject) v).getString("display_name"))).findFirst().get();
        assertThat(web01.getJSONArray("ips")).containsExactly("192.168.10.11");
        assertThat(postJson("/vmware_sdn_firewall/getCategory", "").getJSONObject("data").getJSONObject("categoryList")
                .getIntValue("Application")).isPositive();
        // The rule name filter "web-to" must match exactly one rule.
        assertThat(postJson("/vmware_sdn_firewall/globalSearch", map("ruleName", "web-to", "currentPage", 1, "pageSize", 10))
                .getJSONObject("data").getIntValue("total")).isEqualTo(1);
        // Each row of the reply lists a referencing rule with the role the group plays in it. Here
        // web-servers appears as the source of web-to-db.
        assertThat(postJson("/vmware_sdn_group/getGroupReferenced", map("path", "/infra/domains/default/groups/web-servers"))
                .getJSONArray("data").getJSONArray(0)).contains("web-to-db", "(Source)");
        assertThat(postJson("/vmware_sdn_service/getServiceList", map("currentPage", 1, "pageSize", 10))
                .getJSONObject("data").getJSONArray("list")).extracting(o -> ((JSONObject) o).getString("display_name")).contains("HTTP", "MySQL");
    }

    @Test
    @Order(3)
    void groupMembersAreEditedOnTheManagerAndInMongo() throws Exception {
        // Sets db-servers to the two IP members that test 5's range check and test 12's restore
        // also use.
        JSONObject group = map("id", "db-servers", "display_name", "db-servers", "path", "/infra/domains/default/groups/db-servers",
                "parent_path", "/infra/domains/default", "resource_type", "Group",
                "expression", new JSONObject[]{map("resource_type", "IPAddressExpression", "ip_addresses", new String[]{"192.168.20.10", "192.168.20.11"})});
        // The update must reach both the manager and Mongo: getGroupInfo then reads back the
        // members.
        assertThat(postJson("/vmware_sdn_group/updateGroup", group).getString("msg")).isEqualTo("更新成功");
        assertThat(postJson("/vmware_sdn_firewall/getGroupInfo", map("id", "db-servers")).getJSONObject("data")
                .getJSONObject("groupList").getJSONArray("ipMember")).containsExactlyInAnyOrder("192.168.20.10", "192.168.20.11");

        // Changes only the local copy. A domain the manager does not have makes it answer 404, and
        // the reply message starts with that status.
        group.put("path", "/infra/domains/nodomain/groups/db-servers");
        assertThat(postJson("/vmware_sdn_group/updateGroup", group).getString("msg")).startsWith("更新组失败:HTTP 404");
    }

    @Test
    @Order(4)
    void policyExportIsWrittenAndServed() throws Exception {
        String fileName = postJson("/vmware_sdn_firewall/exportSdnPolicyList", map("category", "Application"))
                .getJSONObject("data").getString("fileName");
        // The export path is fixed, so each run overwrites the same file.
        assertThat(fileName).isEqualTo("/sdn/policy/SDN云策略.xlsx");
        // The returned name is also the path from which the application serves the file.
        byte[] xlsx = mvc.perform(get(fileName).with(httpBasic("admin", "admin"))).andReturn().getResponse().getContentAsByteArray();
        // An .xlsx file is a ZIP archive, so its first bytes are 'P','K'.
        assertThat(xlsx).startsWith('P', 'K');
    }

    @Test
    @Order(5)
    void cloudRangesAreKeptAndMatched() throws Exception {
        // Deleting first lets a rerun add the same ranges again without the overlap check
        // rejecting them.
        JSONObject[] ranges = {map("scope", 1, "ipAddress", "192.168.10.0/24"), map("scope", 1, "ipAddress", "192.168.20.0/24")};
        assertThat(postJson("/cloudAdds/deleteCloudAdds", ranges).getIntValue("code")).isZero();
        for (JSONObject range : ranges) {
            assertThat(postJson("/cloudAdds/addCloudAdds", range).getIntValue("code")).isZero();
        }
        assertThat(postJson("/cloudAdds/addCloudAdds", map("scope", 1, "ipAddress", "192.168.10.128/25")).getString("msg"))
                .isEqualTo("该IP与云内地址存在重复部分，请修改/删除后重新添加");
        // Scope 9 is not a supported cloud type and is refused by value.
        assertThat(postJson("/cloudAdds/addCloudAdds", map("scope", 9, "ipAddress", "10.0.0.0/8")).getString("msg"))
                .isEqualTo("不支持的云类型：9");
        JSONObject result = postParams("/cloudAdds/getCloudAddsContainResult", "srcIps", "10.9.9.9", "dstIps", "192.168.20.10")
                .getJSONObject("data");
        assertThat(result.getString("srcContainType")).isEqualTo("EXCLUSIVENESS");
        assertThat(result.getString("dstContainType")).isEqualTo("FULL_CONTAIN");
    }

    @Test
    @Order(6)
    void businessTicketIsSimulatedIntoARecommendedPolicy() throws Exception {
        // One address each way (isIpSegment 0) and one TCP service to port 8080.
        JSONObject plan = map("planName", THEME + "-p", "srcIp", "192.168.10.12", "dstIp", "192.168.20.11", "isIpSegment", 0,
                "serviceList", new JSONObject[]{map("protocol", "TCP", "srcPort", "", "dstPort", "8080")});
        JSONObject added = postJson("/vmware_sdn_business/addBusiness",
                map("theme", THEME, "category", "Application", "vmwareSdnPlanList", new JSONObject[]{plan}));
        // Kept for test 7, which pushes and rolls back this same ticket.
        businessId = added.getJSONObject("data").getInteger("id");
        assertThat(postJson("/vmware_sdn_business/getPlanByTaskId", map("taskId", businessId)).toJSONString()).contains("web-02");

        // taskIds is a string holding a JSON array, for example "[42]" for id 42.
        assertThat(postJson("/vmware_sdn_business/buildPolicy", map("taskIds", "[" + businessId + "]")).getIntValue("code")).isZero();
        // status 3 (仿真成功) is written last, after the policy merge (delete + re-insert) and the push task insert
        await("/ware_sdn_push_task/getPushTaskDetail", map("taskId", businessId),
                a -> a.getJSONObject("data").getIntValue("status") == 3);
        // The first recommended policy must carry the ticket's port and the resolved source
        // machine.
        JSONObject policy = postJson("/vmware_sdn_business/getRecommendPolicyByTaskId", map("taskId", businessId))
                .getJSONObject("data").getJSONArray("policyList").getJSONObject(0);
        assertThat(policy.getString("dstPort")).isEqualTo("8080");
        assertThat(policy.getString("srcVirtualMachine")).contains("web-02");
    }

    @Test
    @Order(7)
    void policyIsPushedToTheManagerAndRolledBack() throws Exception {
        // The push is only queued here; the reply comes back at once and the result arrives later.
        assertThat(postJson("/ware_sdn_push_task/sendPolicy", map("taskIds", "[" + businessId + "]")).getString("msg")).isEqualTo("下发成功");
        // Status 5 on the first row of this theme's list is taken as the push being finished.
        JSONObject pushed = await("/ware_sdn_push_task/getList", map("theme", THEME, "currentPage", 1, "pageSize", 5),
                a -> a.getJSONObject("data").getJSONArray("list").getJSONObject(0).getIntValue("pushStatus") == 5);
        assertThat(pushed.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("pushResult")).contains("全部发布成功");

        // Rolls back the same task; revertStatus 3 marks the end of the rollback.
        assertThat(postJson("/ware_sdn_push_task/rollBack", map("taskIds", "[" + businessId + "]")).getString("msg")).isEqualTo("回滚成功");
        await("/ware_sdn_push_task/getList", map("theme", THEME, "currentPage", 1, "pageSize", 5),
                a -> a.getJSONObject("data").getJSONArray("list").getJSONObject(0).getIntValue("revertStatus") == 3);
        // Without taskIds the rollback is refused with the empty task message.
        assertThat(postJson("/ware_sdn_push_task/rollBack", map()).getString("msg")).isEqualTo("开始下发任务为空！");
    }

    @Test
    @Order(8)
    void combinedTicketRunsTheNorthSouthPartOnThePushServer() throws Exception {
        String theme = THEME + "-ns";
        // The source lies outside the cloud ranges of test 5 and the destination inside them, so
        // the ticket gets both an NS and a WE sub-task.
        JSONObject ticket = map("theme", theme, "srcIp", "10.9.9.9", "dstIp", "192.168.20.10",
                "serviceList", new JSONObject[]{map("protocol", "6", "srcPorts", "", "dstPorts", "3306")});
        assertThat(postJson("/ewsnRecomment/addEwsnRecommentTask", ticket).getString("msg")).isEqualTo("新增成功");
        JSONObject row = postJson("/ewsnRecomment/searchEwsnRecommentTask", map("theme", theme)).getJSONArray("data").getJSONObject(0);
        assertThat(row.getInteger("nsTaskId")).isNotNull();
        assertThat(row.getInteger("weTaskId")).isNotNull();
        String id = row.getString("id");

        // a failed WE sub-task (set before the start, as no worker then writes it) shows as failed, in the same codes as the other statuses
        businessService.updateThemeStatusByTaskIds(TaskStatusEnum.FAILURE.getCode(), row.getInteger("weTaskId"));
        // The combined row reports the status as the enum's map code, not the stored code.
        assertThat(postJson("/ewsnRecomment/searchEwsnRecommentTask", map("theme", theme)).getJSONArray("data").getJSONObject(0)
                .getIntValue("status")).isEqualTo(TaskStatusEnum.FAILURE.getMapCode());
        assertThat(postParams("/ewsnRecomment/startEwsnRecommentTask", "ids", id).getString("msg")).isEqualTo("成功将1个任务放入仿真队列");
        // After the start, the NS sub-task on the push server must show status 10.
        assertThat(postParams("/ewsnRecomment/searchNSTaskById", "id", id).getJSONObject("data").getIntValue("status")).isEqualTo(10);
        assertThat(postParams("/ewsnRecomment/pushEwsnRecommentTask", "ids", id).getString("msg")).isEqualTo("成功将1个任务放入下发队列");
        // After the push request, the NS status must move to 20.
        assertThat(postParams("/ewsnRecomment/searchNSTaskById", "id", id).getJSONObject("data").getIntValue("status")).isEqualTo(20);

        // a ticket with both ends outside the cloud has no WE sub-task, and is deleted all the same
        JSONObject outside = map("theme", theme + "-o", "srcIp", "10.9.9.9", "dstIp", "10.8.8.8",
                "serviceList", new JSONObject[]{map("protocol", "6", "srcPorts", "", "dstPorts", "3306")});
        assertThat(postJson("/ewsnRecomment/addEwsnRecommentTask", outside).getString("msg")).isEqualTo("新增成功");
        // Both ends are outside the cloud, so this ticket has only an NS sub-task.
        String outsideId = postJson("/ewsnRecomment/searchEwsnRecommentTask", map("theme", theme + "-o")).getJSONArray("data").getJSONObject(0).getString("id");
        assertThat(postParams("/ewsnRecomment/deleteEwsnRecommentTask", "ids", outsideId).getString("data")).isEqualTo("成功删除1条任务数据.");

        // One source inside and one outside the cloud in a single ticket is refused.
        JSONObject mixed = map("theme", theme + "-x", "srcIp", "192.168.10.12,10.9.9.9", "dstIp", "192.168.20.11", "serviceList", new JSONObject[0]);
        assertThat(postJson("/ewsnRecomment/addEwsnRecommentTask", mixed).getString("msg")).isEqualTo("不支持的源、目的IP地址");
    }

    @Test
    @Order(9)
    void searchesCombineFiltersAndCountAllPages() throws Exception {
        // two list filters of the global search, and a text with a port filter of the policy search, go into one $and
        JSONObject global = postJson("/vmware_sdn_firewall/globalSearch", map("srcGroup", new String[]{"/infra/domains/default/groups/web-servers"},
                "dstGroup", new String[]{"/infra/domains/default/groups/db-servers"}, "currentPage", 1, "pageSize", 10));
        // Code 0 shows that the two group list filters were accepted together.
        assertThat(global.getIntValue("code")).isZero();
        assertThat(global.getJSONObject("data").getIntValue("total")).isEqualTo(1);
        // Text on the source with a destination port filter must still find app-policy.
        JSONObject policies = postJson("/vmware_sdn_firewall/getPolicyList", map("srcContent", "192.168.10.11", "dstPort", "3306", "currentPage", 1, "pageSize", 10));
        assertThat(policies.getIntValue("code")).isZero();
        assertThat(policies.getJSONObject("data").getJSONArray("list")).extracting(o -> ((JSONObject) o).getString("display_name")).contains("app-policy");
        // the page count is that of all matches, not of the page shown
        JSONObject machines = postJson("/vmware_sdn_machine/getMachineList", map("currentPage", 1, "pageSize", 1)).getJSONObject("data");
        // With one item a page, the page count equals the total match count. A total above 1 shows
        // that pages count all matches, not just the page shown.
        assertThat(machines.getIntValue("pages")).isEqualTo(machines.getIntValue("total")).isGreaterThan(1);
    }

    @Test
    @Order(10)
    void ticketWithProtocolAnyIsRolledBackAndTasksArePaged() throws Exception {
        // a recommendation with protocol ANY pushes no service of its own, so it has no service id to roll back
        String theme = THEME + "-any";
        // An ANY service with empty ports, between web-01's address and web-02's.
        JSONObject plan = map("planName", theme + "-p", "srcIp", "192.168.10.11", "dstIp", "192.168.10.12", "isIpSegment", 0,
                "serviceList", new JSONObject[]{map("protocol", "ANY", "srcPort", "", "dstPort", "")});
        int id = postJson("/vmware_sdn_business/addBusiness", map("theme", theme, "category", "Application", "vmwareSdnPlanList", new JSONObject[]{plan}))
                .getJSONObject("data").getIntValue("id");
        assertThat(postJson("/vmware_sdn_business/buildPolicy", map("taskIds", "[" + id + "]")).getIntValue("code")).isZero();
        // Same wait as in test 6: status 3 means the simulation is done.
        await("/ware_sdn_push_task/getPushTaskDetail", map("taskId", id), a -> a.getJSONObject("data").getIntValue("status") == 3);
        assertThat(postJson("/ware_sdn_push_task/sendPolicy", map("taskIds", "[" + id + "]")).getString("msg")).isEqualTo("下发成功");
        await("/ware_sdn_push_task/getList", map("theme", theme, "currentPage", 1, "pageSize", 5),
                a -> a.getJSONObject("data").getJSONArray("list").getJSONObject(0).getIntValue("pushStatus") == 5);
        // this run's tickets, one a page: as many pages as tasks
        JSONObject tasks = postJson("/ware_sdn_push_task/getList", map("theme", THEME, "currentPage", 1, "pageSize", 1)).getJSONObject("data");
        // With pageSize 1, pages equals total. At least this run's first ticket and this one match
        // THEME, so the total is above 1.
        assertThat(tasks.getIntValue("pages")).isEqualTo(tasks.getIntValue("total")).isGreaterThan(1);

        assertThat(postJson("/ware_sdn_push_task/rollBack", map("taskIds", "[" + id + "]")).getString("msg")).isEqualTo("回滚成功");
        // Waits until the rollback has left its early states (above 1), then demands 3. A
        // different final status therefore fails here with its value instead of timing out.
        JSONObject task = await("/ware_sdn_push_task/getList", map("theme", theme, "currentPage", 1, "pageSize", 5),
                a -> a.getJSONObject("data").getJSONArray("list").getJSONObject(0).getIntValue("revertStatus") > 1)
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertThat(task.getIntValue("revertStatus")).isEqualTo(3);
        assertThat(task.getString("revertResult")).contains("全部回滚成功");
    }

    @Test
    @Order(11)
    void ruleWhoseStoredServiceHasNoEntriesIsStillFilled() throws Exception {
        // the sync fills each rule from the stored services, and a stored service may have no entry list
        SdnVmwareService service = new SdnVmwareService();
        service.setId(THEME);
        service.setDisplay_name(THEME);
        service.setPath("/infra/services/" + THEME);
        mongoClientService.save(service);
        try {
            SdnVmwareRule rule = new SdnVmwareRule();
            // The rule refers to the saved service by path. The other fields are set to ANY so
            // that only the service lookup varies.
            rule.setServices(Collections.singletonList(service.getPath()));
            rule.setScope(Collections.singletonList("ANY"));
            rule.setSource_groups(Collections.singletonList("ANY"));
            rule.setDestination_groups(Collections.singletonList("ANY"));
            // Called directly with null as the second argument. The rule must still get the
            // service's display name.
            sdnDataSyncService.transferRule(rule, null);
            assertThat(rule.getServiceName()).extracting(VmwareSdnNameVO::getName).containsExactly(THEME);
        } finally {
            // Deletes the document even when the assertion fails, so later syncs and tests do not
            // see it.
            mongoClientService.deleteById(SdnVmwareService.class, THEME);
        }
    }

    @Test
    @Order(12)
    void groupConditionsGiveTheMembersThatRulesAreSearchedBy() throws Exception {
        // Name equals THEME AND name starts with "web". No machine is named THEME, so the group
        // has no members.
        JSONObject group = map("id", "db-servers", "display_name", "db-servers", "path", "/infra/domains/default/groups/db-servers",
                "parent_path", "/infra/domains/default", "resource_type", "Group", "expression", new JSONObject[]{
                        nameIs("EQUALS", THEME), map("resource_type", "ConjunctionOperator", "conjunction_operator", "AND"), nameIs("STARTSWITH", "web")});
        try {
            // no machine is named THEME, so both conditions together have no member
            assertThat(postJson("/vmware_sdn_group/updateGroup", group).getString("msg")).isEqualTo("更新成功");
            assertThat(postJson("/vmware_sdn_firewall/getGroupInfo", map("id", "db-servers")).getJSONObject("data")
                    .getJSONObject("groupList").getJSONArray("virtualMachineVos")).isNullOrEmpty();
            // either condition: db-01
            group.put("expression", new JSONObject[]{nameIs("EQUALS", "db-01"), map("resource_type", "ConjunctionOperator", "conjunction_operator", "OR"), nameIs("EQUALS", THEME)});
            assertThat(postJson("/vmware_sdn_group/updateGroup", group).getString("msg")).isEqualTo("更新成功");
            assertThat(postJson("/vmware_sdn_firewall/getGroupInfo", map("id", "db-servers")).getJSONObject("data")
                    .getJSONObject("groupList").getJSONArray("virtualMachineVos")).extracting(o -> ((JSONObject) o).getString("vmName")).containsExactly("db-01");
            // web-to-db is found by the names of its source and destination machines
            assertThat(postJson("/vmware_sdn_firewall/globalSearch", map("srcVirtualMachine", new String[]{"web-01"},
                    "dstVirtualMachine", new String[]{"db-01"}, "currentPage", 1, "pageSize", 10)).getJSONObject("data").getIntValue("total")).isEqualTo(1);
        } finally {
            // Restores the two IP members of test 3, so db-servers ends the run as the earlier
            // tests left it, both on the manager and in Mongo.
            group.put("expression", new JSONObject[]{map("resource_type", "IPAddressExpression", "ip_addresses", new String[]{"192.168.20.10", "192.168.20.11"})});
            postJson("/vmware_sdn_group/updateGroup", group);
        }
    }

    /**
     * Builds a Condition on the virtual machine Name, with the given operator and value.
     */
    private static JSONObject nameIs(String operator, String value) {
        return map("resource_type", "Condition", "member_type", "VirtualMachine", "key", "Name", "operator", operator, "value", value);
    }
}

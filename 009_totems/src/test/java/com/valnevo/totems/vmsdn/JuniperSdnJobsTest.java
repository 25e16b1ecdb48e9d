/*
 * Runs the SDN web endpoints end to end through MockMvc, with helpers from SdnMvcTestSupport
 * posting JSON and waiting on status. The tests run in @Order because each builds on the previous
 * one. Collection fills the networks and policies, the RT dictionary and ticket feed the
 * simulation, and the simulation creates the push task. State passes between them only through
 * static fields (THEME, PORT, taskId) and the stored data. Checks are written so reruns against
 * the same data still pass.
 */
package com.valnevo.totems.vmsdn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.common.enums.PushStatusEnum;
import com.valnevo.totems.vmsdn.juniper.push.manager.SdnPushTaskManager;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.ClassPathResource;
import org.springframework.mock.web.MockMultipartFile;

import java.util.ArrayList;
import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

/**
 * Controller A: settings and collection, browsing, RT dictionary, tickets,
 * simulation and its results, push. They build on each other, so they run in order.
 */
@SpringBootTest
@AutoConfigureMockMvc
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JuniperSdnJobsTest extends SdnMvcTestSupport {

    /**
     * The uuid of vn-web, used as the network id in path, RT and policy lookups.
     */
    private static final String WEB = "7b000000-0000-4000-8000-000000000101";
    /**
     * A new theme each run, so searching by theme finds only this run's ticket and push task.
     */
    private static final String THEME = "jt" + System.currentTimeMillis();
    /** A port no earlier run opened, so the simulation always has a policy to recommend. */
    private static final String PORT = String.valueOf(20000 + System.currentTimeMillis() / 1000 % 40000);
    /**
     * Static because JUnit builds a new test instance per method; the ticket id found in order 4
     * is read by orders 5 and 6.
     */
    private static Integer taskId;

    @Autowired
    private SdnPushTaskManager pushTaskManager;

    /**
     * Builds the settings as key/value pairs, with the keystone and contrail addresses taken from
     * CONTRAIL_A.
     */
    private JSONObject config() {
        return map("keystone", CONTRAIL_A + "/keystone", "username", "admin", "pass", "contrail123",
                "tenantName", "admin", "contrail", CONTRAIL_A + "/contrail");
    }

    @Test
    @Order(1)
    void settingsAndCollectFillMongoFromTheController() throws Exception {
        JSONObject stored = postJson("/sdn_config/getConfig", "").getJSONObject("data");
        JSONObject config = config();
        // Carries the stored settings' id, so the save works on the existing record rather than
        // adding another.
        config.put("id", stored.getInteger("id"));
        assertThat(postJson("/sdn_config/addOrUpdate", config).getIntValue("code")).isZero();
        assertThat(postJson("/sdn_config/getConfig", "").getJSONObject("data").getString("contrail"))
                .isEqualTo(CONTRAIL_A + "/contrail");

        assertThat(postJson("/sdn_config/collect", config()).getString("msg")).isEqualTo("采集成功");
        JSONObject badPassword = config();
        badPassword.put("pass", "");
        // The same settings with an empty password must be refused with their own message before
        // any collection.
        assertThat(postJson("/sdn_config/collect", badPassword).getString("msg")).isEqualTo("密码为空");
    }

    @Test
    @Order(2)
    void networksAndPoliciesAreBrowsedFromMongo() throws Exception {
        JSONArray networks = postJson("/net_work/getList", map()).getJSONObject("data").getJSONArray("list");
        // These networks and the policy below exist only after the collection in order 1 has
        // filled Mongo.
        assertThat(networks).extracting(n -> ((JSONObject) n).getString("networkName")).contains("vn-web", "vn-db");

        JSONObject rules = postJson("/sdn_policy/getRuleList", map("policyId", "7d000000-0000-4000-8000-000000000201"));
        JSONObject rule = rules.getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertThat(rule.getString("dstIp")).isEqualTo("10.2.2.0/24");
        assertThat(rule.getString("dstPort")).isEqualTo("3306");
    }

    @Test
    @Order(3)
    void rtDictionaryIsKeptImportedAndChecked() throws Exception {
        // Each pair is global id, core subnet and DMZ subnet; a pair is added only when its core
        // subnet is not yet listed, so reruns do not fail on duplicates.
        for (Object[] entry : new Object[][]{{11, "10.1.1.0/24", "172.16.1.0/24"}, {12, "10.2.2.0/24", "172.16.2.0/24"}}) {
            JSONObject found = postJson("/rt_dictionary/getList", map("conditional", entry[1]));
            if (found.getJSONObject("data").getJSONArray("list").isEmpty()) {
                assertThat(postJson("/rt_dictionary/addOrUpdate",
                        map("globalId", entry[0], "coreIpAddress", entry[1], "dmzIpAddress", entry[2])).getIntValue("code")).isZero();
            }
        }
        // 300 is out of range for an octet, so this save must be rejected with the core-address
        // message.
        assertThat(postJson("/rt_dictionary/addOrUpdate",
                map("globalId", 99, "coreIpAddress", "10.9.9.300", "dmzIpAddress", "172.16.9.0/24")).getString("msg"))
                .isEqualTo("core的IP地址不合法");

        // the import file holds global ids 21 and 22: drop earlier copies first
        for (String gid : new String[]{"21", "22"}) {
            JSONArray old = postJson("/rt_dictionary/getList", map("conditional", gid)).getJSONObject("data").getJSONArray("list");
            JSONArray ids = new JSONArray();
            old.forEach(o -> ids.add(((JSONObject) o).getInteger("id")));
            if (!ids.isEmpty()) {
                assertThat(postJson("/rt_dictionary/delete", map("ids", ids)).getIntValue("code")).isZero();
            }
        }
        // The first import of the file must succeed and the second identical one must return code
        // -1, which relies on the deletion above.
        byte[] xls = new ClassPathResource("rt-import.xls").getInputStream().readAllBytes();
        MockMultipartFile file = new MockMultipartFile("file", "rt.xls", "application/vnd.ms-excel", xls);
        assertThat(call(multipart("/rt_dictionary/import").file(file)).getString("msg")).isEqualTo("RT字典excel导入成功");
        assertThat(call(multipart("/rt_dictionary/import").file(file)).getIntValue("code")).isEqualTo(-1);
        JSONObject imported = postJson("/rt_dictionary/getList", map("conditional", "21")).getJSONObject("data");
        assertThat(imported.getJSONArray("list").getJSONObject(0).getString("coreIpAddress")).isEqualTo("10.3.3.0/24");

        assertThat(postJson("/rt_dictionary/downloadRtDictionaryTemplate", "").getJSONObject("data").getString("fileName"))
                .isEqualTo("/sdn/template/RT字典模板.xls");
    }

    @Test
    @Order(4)
    void ticketsAreAddedListedAndChecked() throws Exception {
        JSONObject ticket = map("theme", THEME, "rules", new JSONObject[]{
                map("srcIp", "10.1.1.7", "dstIp", "10.2.2.7", "srcPort", "any", "dstPort", PORT, "protocol", "tcp", "action", "pass", "direction", ">")});
        assertThat(postJson("/bussiness_operation/add", ticket).getString("msg")).isEqualTo("新增成功");
        // Takes the first item of the first page as the newest ticket, then confirms it by theme
        // and by its single rule.
        JSONObject newest = postJson("/bussiness_operation/getList", map("currentPage", 1, "pageSize", 5))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertThat(newest.getString("theme")).isEqualTo(THEME);
        assertThat(newest.getJSONArray("items")).hasSize(1);
        taskId = newest.getInteger("id");

        JSONObject bad = map("theme", "bad", "rules", new JSONObject[]{map("srcIp", "10.1.1.300", "dstIp", "10.2.2.7")});
        assertThat(postJson("/bussiness_operation/add", bad).getString("msg")).isEqualTo("第1行的源IP格式有误");
        JSONObject noSource = map("theme", "bad", "rules", new JSONObject[]{map("dstIp", "10.2.2.7")});
        // A rule with no source address gets the same line-1 message as an invalid one.
        assertThat(postJson("/bussiness_operation/add", noSource).getString("msg")).isEqualTo("第1行的源IP格式有误");
        // Deleting id -1 must report that the task does not exist.
        assertThat(postJson("/bussiness_operation/delete", map("taskId", -1)).getString("msg")).isEqualTo("该任务记录不存在");
    }

    @Test
    @Order(5)
    void simulationFindsPathsRtsAndPolicies() throws Exception {
        assertThat(postJson("/sdn_recommend/recommend/start", map("taskIds", String.valueOf(taskId))).getIntValue("code")).isZero();
        // Polls until the ticket's status reads 10 before any result is read.
        await("/bussiness_operation/getAllStatus", map("taskId", taskId),
                a -> a.getJSONObject("data").getIntValue("status") == 10);

        JSONObject path = postJson("/bussiness_operation/getPathList", map("taskId", taskId))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        // The first path found must start in vn-web.
        assertThat(path.getString("srcVnId")).isEqualTo(WEB);
        Integer pathId = path.getInteger("id");
        // the path needs import RT 12:11 on vn-web: recommended now, or already there from an earlier push
        List<Object> rts = new ArrayList<>();
        postJson("/bussiness_operation/getOpenRtList", map("networkId", WEB, "pathId", pathId))
                .getJSONObject("data").getJSONArray("openRtList").forEach(o -> rts.add(((JSONObject) o).getString("rtIm")));
        postJson("/net_work/getList", map()).getJSONObject("data").getJSONArray("list").stream()
                .filter(n -> WEB.equals(((JSONObject) n).getString("uuid")))
                .forEach(n -> rts.addAll(((JSONObject) n).getJSONArray("importRt")));
        assertThat(rts).contains("12:11");
        JSONArray open = postJson("/bussiness_operation/getOpenPolicyList", map("networkId", WEB, "pathId", pathId))
                .getJSONObject("data").getJSONArray("openPolicyVO");
        // Each open rule is checked as its action and destination port joined by a space.
        assertThat(open).extracting(o -> ((JSONObject) o).getString("action") + " " + ((JSONObject) o).getString("dstPort"))
                .contains("pass " + PORT);
        // 开通 1 条 on a fresh controller, 已有通路 1 条 once earlier runs pushed policies for these subnets
        assertThat(postJson("/bussiness_operation/getPathStatic", map("taskId", taskId)).getJSONObject("data").values())
                .anySatisfy(text -> assertThat(text.toString()).containsPattern("开通 1 条路径|已有通路 1 条"));
    }

    @Test
    @Order(6)
    void pushTaskIsBrowsedAndPushedToTheController() throws Exception {
        JSONObject pushTask = postJson("/push_task/getList", map("theme", THEME, "currentPage", 1, "pageSize", 5))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        // The push task found by theme must belong to the ticket simulated in order 5.
        assertThat(pushTask.getInteger("taskId")).isEqualTo(taskId);
        JSONArray rules = postJson("/push_task/getPushPolicyList", map("taskId", taskId, "networkId", WEB))
                .getJSONObject("data").getJSONArray("list");
        assertThat(rules).extracting(o -> ((JSONObject) o).getString("dstPort")).contains(PORT);

        Integer id = pushTask.getInteger("id");
        assertThat(postJson("/push_task/pushStart", map("ids", String.valueOf(id))).getIntValue("code")).isZero();
        // Polls the detail until pushStatus reads 5. The result text must then name vn-web and the
        // generated policy name, which is built from THEME, the network name and the action.
        JSONObject done = await("/push_task/getPushTaskDetail", map("id", id),
                a -> a.getJSONObject("data").getIntValue("pushStatus") == 5);
        assertThat(done.getJSONObject("data").getString("pushResult"))
                .contains("网络<vn-web> 关联策略<" + THEME + "vn-webpass_policy_auto");

        // a task that is being pushed is not queued again
        pushTaskManager.updatePushTaskPushStatus(id, PushStatusEnum.PUSH_STATUS_PUSHING.getCode());
        assertThat(postJson("/push_task/pushStart", map("ids", String.valueOf(id))).getString("data")).isEqualTo("没有策略下发任务加入策略下发队列。");
    }

    @Test
    @Order(7)
    void ticketWithTwoPortsIsListedAndSimulatedWithBoth() throws Exception {
        // A second destination port two above PORT, at most 60001, so the rule carries two ports.
        String second = String.valueOf(Integer.parseInt(PORT) + 2);
        JSONObject ticket = map("theme", THEME + "m", "rules", new JSONObject[]{
                map("srcIp", "10.1.1.7", "dstIp", "10.2.2.7", "srcPort", "any", "dstPort", PORT + "," + second, "protocol", "tcp", "action", "pass", "direction", ">")});
        assertThat(postJson("/bussiness_operation/add", ticket).getString("msg")).isEqualTo("新增成功");
        // one task a page: the total still counts every task
        JSONObject page = postJson("/bussiness_operation/getList", map("currentPage", 1, "pageSize", 1)).getJSONObject("data");
        assertThat(page.getLongValue("total")).isGreaterThan(1);
        JSONObject newest = page.getJSONArray("list").getJSONObject(0);
        // Page size 1 returns only the newest ticket, and it must be the one just added.
        assertThat(newest.getString("theme")).isEqualTo(THEME + "m");
        Integer id = newest.getInteger("id");

        assertThat(postJson("/sdn_recommend/recommend/start", map("taskIds", String.valueOf(id))).getIntValue("code")).isZero();
        await("/bussiness_operation/getAllStatus", map("taskId", id),
                a -> a.getJSONObject("data").getIntValue("status") == 10);
        Integer pathId = postJson("/bussiness_operation/getPathList", map("taskId", id))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getInteger("id");
        JSONArray open = postJson("/bussiness_operation/getOpenPolicyList", map("networkId", WEB, "pathId", pathId))
                .getJSONObject("data").getJSONArray("openPolicyVO");
        // The ports of each open rule are split on commas, and one rule must hold both ports, not
        // just one of them.
        assertThat(open).extracting(o -> ((JSONObject) o).getString("dstPort"))
                .anySatisfy(ports -> assertThat(ports.split(",")).contains(PORT, second));
    }
}

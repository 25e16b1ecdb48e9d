/*
 * Drives the suggestion endpoints through MockMvc against a MySQL task table and the ClickHouse
 * count, result and packet-filter log tables. The main test seeds counts and one log row for a
 * device address derived from the run, adds a task, and polls ClickHouse until its three result
 * rows appear. It then checks, in order, the result list, the policy lookup, accurate detail, the
 * log list, the task list and the raw logs, stops the run, exports and deletes. The order matters:
 * deletion is refused while the run waits, stopping sets status 3 and frees the delete, and the
 * first export call only starts the workbook. The smaller tests check error replies: an unknown
 * task, an empty stop id, a merged row with an empty last zone, and a device without log-receive
 * settings.
 */
package com.valnevo.totems.combing;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.common.utils.IpUtils;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Suggestion task run and management, its results, packet-filter raw logs.
 */
class SuggestionTest extends CombingTestBase {

    /** A device ip of this run, so its counts are the only ones the task reads. */
    private String devIp() {
        // The third octet falls in 0..249 and the fourth in 1..250; for n = 1000 the third is 1000
        // % 250 = 0 and the fourth 1000 / 250 % 250 + 1 = 5, giving 10.20.0.5.
        int n = Math.abs(run.hashCode());
        return "10.20." + (n % 250) + "." + (n / 250 % 250 + 1);
    }

    @Test
    void aTaskTurnsTheCountsOfItsDeviceIntoResults() throws Exception {
        String ip = devIp();
        String devId = node(ip, "fws");
        enableHit(devId, ip);
        // Seconds since the epoch; every seeded row is stamped an hour back, inside the task's
        // 24-hour window.
        long now = System.currentTimeMillis() / 1000;
        // dev_ip is stored as the numeric form of the address, so the same conversion is used for
        // every address column.
        long dev = IpUtils.IPv4StringToNum(ip);
        // Shared statement head, cut after recv_date, so each insert below only appends source,
        // destination, protocol, port, zones and count.
        String row = "INSERT INTO policy_suggest_count (dev_ip, dev_alias, policy_id, recv_time, recv_date, src_ip, dst_ip, protocol, "
                + "dst_port, inbound, outbound, count_num) VALUES (" + dev + ", '', '1', " + (now - 3600) + ", toDateTime(" + (now - 3600) + "), ";
        JdbcTemplate ck = new JdbcTemplate(clickhouseDataSource);
        // Three distinct flows with counts 5, 3 and 2; protocols 6 and 17 are expected back as TCP
        // and UDP.
        ck.execute(row + IpUtils.IPv4StringToNum("10.0.0.1") + ", " + IpUtils.IPv4StringToNum("192.168.1.1") + ", 6, 80, 'trust', 'untrust', 5)");
        ck.execute(row + IpUtils.IPv4StringToNum("10.0.0.2") + ", " + IpUtils.IPv4StringToNum("192.168.1.1") + ", 6, 80, 'trust', 'untrust', 3)");
        ck.execute(row + IpUtils.IPv4StringToNum("10.0.0.1") + ", " + IpUtils.IPv4StringToNum("192.168.1.2") + ", 17, 53, 'trust', 'dmz', 2)");
        // One log row matching the first flow, with source port 40000, which the log list and
        // raw-log queries below must find.
        ck.execute("INSERT INTO packet_filter_log (dev_ip, dev_alias, policy_id, recv_time, recv_date, src_ip, dst_ip, protocol, src_port, dst_port, "
                + "inbound, outbound, obj1, obj2, obj3, raw_src_ip, raw_dst_ip) VALUES (" + dev + ", '', '1', " + (now - 3600) + ", toDateTime("
                + (now - 3600) + "), " + IpUtils.IPv4StringToNum("10.0.0.1") + ", " + IpUtils.IPv4StringToNum("192.168.1.1")
                + ", 6, 40000, 80, 'trust', 'untrust', '', '', '', 0, 0)");

        // The task window is given in milliseconds (seconds × 1000), unlike the seconds in the
        // seeded rows.
        String task = "{\"taskName\":\"t-" + run + "\",\"devId\":\"" + devId + "\",\"devIp\":\"" + ip + "\",\"timeType\":4,"
                + "\"suggestStartTime\":" + (now - 86400) * 1000 + ",\"suggestEndTime\":" + now * 1000 + ",\"isGather\":false,"
                + "\"logCenterUniqueNames\":\"\",\"policyUuid\":\"pu-" + run + "\"}";
        // task ids go on past those whose results an earlier database left in ClickHouse
        mysql.execute("ALTER TABLE policy_suggest_task AUTO_INCREMENT = "
                + (ck.queryForObject("SELECT max(task_id) FROM policy_suggest_result", Long.class) + 1));
        JSONObject added = call(MockMvcRequestBuilders.post(SUGGEST + "/task/add").contentType(MediaType.APPLICATION_JSON).content(task));
        // The new task's id, read from data.id, keys every later query and request.
        int taskId = added.getJSONObject("data").getIntValue("id");
        // a second task of that name is refused
        assertThat(call(MockMvcRequestBuilders.post(SUGGEST + "/task/add").contentType(MediaType.APPLICATION_JSON).content(task))
                .getString("errmsg")).isEqualTo("任务名称已存在");

        // Waits up to 20 s, checking every 300 ms, for three result rows; if they never come the
        // loop just ends and the result assertion fails.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && ck.queryForObject("SELECT count() FROM policy_suggest_result WHERE task_id = " + taskId, Long.class) < 3) {
            Thread.sleep(300);
        }
        JSONArray results = post(SUGGEST + "/result/list", "taskId", String.valueOf(taskId), "page", "1", "limit", "10")
                .getJSONObject("data").getJSONObject("resultList").getJSONArray("list");
        // Each result is flattened to "src>dst PROTO/port=count", so the single assertion checks
        // addresses, protocol name, port, count and order.
        assertThat(results).extracting(o -> ((JSONObject) o).getString("srcIp") + ">" + ((JSONObject) o).getString("dstIp") + " "
                + ((JSONObject) o).getString("protocol") + "/" + ((JSONObject) o).getInteger("dstPort") + "=" + ((JSONObject) o).getLong("countNum"))
                .containsExactly("10.0.0.1>192.168.1.1 TCP/80=5", "10.0.0.2>192.168.1.1 TCP/80=3", "10.0.0.1>192.168.1.2 UDP/53=2");

        // Looking up by the task's policyUuid must lead back to the same task id.
        JSONObject byPolicy = call(MockMvcRequestBuilders.post(SUGGEST + "/result/listByPolicyUuid").contentType(MediaType.APPLICATION_JSON)
                .content("{\"policyUuid\":\"pu-" + run + "\",\"page\":1,\"limit\":10}")).getJSONObject("data");
        assertThat(byPolicy.getJSONObject("task").getIntValue("id")).isEqualTo(taskId);
        JSONObject accurate = call(MockMvcRequestBuilders.post(SUGGEST + "/result/accurateDetail").contentType(MediaType.APPLICATION_JSON)
                .content("{\"taskId\":" + taskId + ",\"ip\":\"10.0.0.2\",\"fieldType\":1}")).getJSONObject("data");
        assertThat(accurate.getJSONArray("policySuggestResultAccurateVoList").getJSONObject(0).getString("dstIp")).isEqualTo("192.168.1.1");
        assertThat(call(MockMvcRequestBuilders.post(SUGGEST + "/result/accurateDetail").contentType(MediaType.APPLICATION_JSON)
                .content("{\"taskId\":" + taskId + ",\"ip\":\"10.0.0.2\",\"fieldType\":5}")).getString("msg")).isEqualTo("参数有误");

        // Every filter matches the one seeded log row, so exactly one entry comes back.
        JSONArray logs = post(SUGGEST + "/result/listLog", "taskId", String.valueOf(taskId), "srcIp", "10.0.0.1", "dstIp", "192.168.1.1",
                "inbound", "trust", "outbound", "untrust", "dstPort", "80", "protocol", "TCP", "page", "1", "limit", "10")
                .getJSONObject("data").getJSONObject("srcLogList").getJSONArray("list");
        assertThat(logs).hasSize(1);

        // the run is still going (it waits before the export), so the task cannot be deleted yet
        assertThat(post(SUGGEST + "/task/delete", "ids", String.valueOf(taskId)).getString("errmsg")).isEqualTo("任务正在执行，不能删除");
        // Filtering by the run's name finds this task first, and it is expected to be flagged
        // isDevLog.
        assertThat(post(SUGGEST + "/task/list", "taskName", run, "page", "1", "limit", "10").getJSONObject("data")
                .getJSONObject("list").getJSONArray("list").getJSONObject(0).getBoolean("isDevLog")).isTrue();

        // The tcp filter on this device's raw logs returns only the seeded row, known by its
        // source port 40000.
        JSONArray raw = post(SUGGEST + "/rawlog/findList", "devId", devId, "page", "1", "limit", "10", "protocolStr", "tcp")
                .getJSONObject("data").getJSONObject("list").getJSONArray("list");
        assertThat(raw).extracting(o -> ((JSONObject) o).getInteger("srcPort")).containsExactly(40000);

        // The waiting run is stopped through the thread-pool admin, and the task marked so
        assertThat(post(SUGGEST + "/threadPool/getInfoMap").getJSONObject("data").getJSONObject("infoMap")).containsKey(String.valueOf(taskId));
        // Stopping reports result true, and the task row then holds status 3.
        assertThat(post(SUGGEST + "/threadPool/stopTask", "taskId", String.valueOf(taskId)).getJSONObject("data").getBoolean("result")).isTrue();
        assertThat(mysql.queryForObject("SELECT status FROM policy_suggest_task WHERE id = ?", Integer.class, taskId)).isEqualTo(3);

        // The first export request writes the workbook in the background, a later one sends it
        assertThat(call(MockMvcRequestBuilders.get(SUGGEST + "/result/export").param("taskId", String.valueOf(taskId)))
                .getJSONObject("data").getString("msg")).isEqualTo("正在导出，请稍后！");
        // The workbook is written under target/suggest, relative to the working directory, named
        // after the task name.
        java.io.File xlsx = new java.io.File("target/suggest/t-" + run + "梳理结果.xlsx");
        // Waits up to 20 s, every 300 ms, for the file to appear.
        end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !xlsx.exists()) {
            Thread.sleep(300);
        }
        // the workbook is complete once the export sends a zip (xlsx) body
        byte[] workbook = new byte[0];
        // Up to 40 tries 500 ms apart; the loop stops as soon as the body starts with 'P', and a
        // JSON reply starts with '{' so it keeps trying.
        for (int i = 0; i < 40 && (workbook.length < 2 || workbook[0] != 'P'); i++) {
            Thread.sleep(500);
            workbook = mvc.perform(MockMvcRequestBuilders.get(SUGGEST + "/result/export").param("taskId", String.valueOf(taskId))
                    .with(org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic("admin", "admin")))
                    .andReturn().getResponse().getContentAsByteArray();
        }
        // Throws rather than failing cleanly if the body is still shorter than two bytes after the
        // last try.
        assertThat(new String(workbook, 0, 2)).isEqualTo("PK");

        // Once stopped, the task can be deleted, and the reply counts one deleted row.
        assertThat(post(SUGGEST + "/task/delete", "ids", String.valueOf(taskId)).getJSONObject("data").getIntValue("count")).isEqualTo(1);
    }

    @Test
    void anUnknownTaskIsAParameterError() throws Exception {
        // a task id with no task row gets the parameter-error reply, not a NullPointerException
        assertThat(post(SUGGEST + "/result/list", "taskId", String.valueOf(Integer.MAX_VALUE), "page", "1", "limit", "10")
                .getString("errmsg")).isEqualTo("参数有误");
        // stopping with no task id is not reported as done
        assertThat(post(SUGGEST + "/threadPool/stopTask", "taskId", "").getString("status")).isEqualTo("-1");
    }

    @Test
    void anAccurateDetailKeepsAnEmptyLastZone() throws Exception {
        // a merged row whose second counterpart address had no inbound zone, under a task id no task holds
        JdbcTemplate ck = new JdbcTemplate(clickhouseDataSource);
        // One past both the largest result task_id and the largest task id, so no task row holds
        // it and no earlier results share it.
        int taskId = Math.max(ck.queryForObject("SELECT max(task_id) FROM policy_suggest_result", Integer.class),
                mysql.queryForObject("SELECT IFNULL(MAX(id), 0) FROM policy_suggest_task", Integer.class)) + 1;
        // The zone columns end with a trailing ';', so the second destination's inbound zone is
        // empty while its outbound zone is dmz.
        ck.execute("INSERT INTO policy_suggest_result (task_id, dev_ip, recv_time, recv_date, src_ip, "
                + "dst_ip, protocol, dst_port, inbound, outbound, service, count_num) VALUES (" + taskId + ", 0, 0, today(), '10.9.0.1-10.9.0.2', "
                + "'192.168.3.1(4);192.168.3.2(1)', '', 0, 'trust;', 'untrust;dmz', 'TCP/80(4);UDP/53(1)', 5)");
        JSONArray items = call(MockMvcRequestBuilders.post(SUGGEST + "/result/accurateDetail").contentType(MediaType.APPLICATION_JSON)
                .content("{\"taskId\":" + taskId + ",\"ip\":\"10.9.0.1-10.9.0.2\",\"fieldType\":1}")).getJSONObject("data")
                .getJSONArray("policySuggestResultAccurateVoList");
        // The second destination must be kept and paired with an empty zone, not dropped.
        assertThat(items).extracting(o -> ((JSONObject) o).getString("dstIp") + ">" + ((JSONObject) o).getString("inzone"))
                .containsExactly("192.168.3.1(4)>trust", "192.168.3.2(1)>");
    }

    @Test
    void rawLogsOfAnUnconfiguredDeviceAreRefused() throws Exception {
        // A device registered with no log-receive settings gets an error instead of a list.
        String devId = node("10.21.0.1", "fwu");
        assertThat(post(SUGGEST + "/rawlog/findList", "devId", devId, "page", "1", "limit", "10").getString("errmsg"))
                .isEqualTo("请先设置日志接收管理配置！");
        assertThat(post(SUGGEST + "/rawlog/findDeviceIsVsys", "devId", "").getString("errmsg")).isEqualTo("参数为空！");
        // A known device id with an empty id rejected above; this one is expected to report no
        // virtual system.
        assertThat(post(SUGGEST + "/rawlog/findDeviceIsVsys", "devId", "dev-hw-usg-01").getJSONObject("data").getBoolean("isVsys")).isFalse();
    }
}

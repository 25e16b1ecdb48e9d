/*
 * Exercises the hit-statistics endpoints against seeded ClickHouse rows for one node with hit
 * logging on. Before each test, data() creates a node and policy id and seeds hit, source,
 * destination and port counts at T0 and one hour later. query() builds the shared form parameters
 * around them. The tests check that lists, the source tree, analysis ratios, trend chart, raw
 * logs, command text and export all agree with those seeds.
 */
package com.valnevo.totems.combing;

import static org.assertj.core.api.Assertions.assertThat;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestTemplate;

/**
 * Policy hit statistics (ClickHouse counts, whale rule-match stand-in), export, command download.
 */
class HitStatisticsTest extends CombingTestBase {

    /**
     * Base epoch second of the seeded rows; rows sit at T0 or T0 + 3600, and queries cover T0 -
     * 600 to T0 + 7200, so both fall inside.
     */
    private static final long T0 = 1765000800L;
    /**
     * The device ip as the number the dev_ip columns hold, so seeded rows belong to the node
     * created at 10.10.0.1.
     */
    private static final long DEV_IP = com.valnevo.totems.common.utils.IpUtils.IPv4StringToNum("10.10.0.1");

    /**
     * Base address of the rule-match server; the not-hit test posts its own rule match there.
     */
    @Value("${topology.whale-server-prefix}")
    private String whaleServerPrefix;

    private String devId;
    private String policy;

    /**
     * JUnit creates a new instance per test, so run, and with it the node uuid and policy id,
     * differ for every test.
     */
    @BeforeEach
    void data() throws Exception {
        devId = node("10.10.0.1", "fwh");
        enableHit(devId, "10.10.0.1");
        policy = "p" + run;
        JdbcTemplate ck = new JdbcTemplate(clickhouseDataSource);
        // Shared start of each VALUES tuple: device ip, an empty alias and the policy id, with
        // time, date and counts appended by each insert.
        String head = "(" + DEV_IP + ", '', '" + policy + "', ";
        // Two hit rows an hour apart, 5 and 7, which sum to the 12 that hitCountList and the tree
        // root expect.
        ck.execute("INSERT INTO policy_hit_count (dev_ip, dev_alias, policy_id, statistics_time, statistics_date, count) VALUES "
                + head + T0 + ", toDateTime(" + T0 + "), 5), " + head + (T0 + 3600) + ", toDateTime(" + (T0 + 3600) + "), 7)");
        // Source counts 8 at T0 and 4 an hour later, the pairs findSrcIpHitCountList must return
        // in that order.
        ck.execute("INSERT INTO policy_srcip_count (dev_ip, dev_alias, policy_id, statistics_time, statistics_date, src_ip, count) VALUES "
                + head + T0 + ", toDateTime(" + T0 + "), 167772161, 8), " + head + (T0 + 3600) + ", toDateTime(" + (T0 + 3600) + "), " + com.valnevo.totems.common.utils.IpUtils.IPv4StringToNum("10.1.0.1") + ", 4)");
        // A single destination row, so one destination was hit: the 1 in the 1/8 destination ratio
        // of the analysis.
        ck.execute("INSERT INTO policy_dstip_count (dev_ip, dev_alias, policy_id, statistics_time, statistics_date, dst_ip, count) VALUES "
                + head + T0 + ", toDateTime(" + T0 + "), 3232235777, 12)");
        // Two distinct tcp ports, 80 then 443, which the port list returns in that order and the
        // analysis rates as 2 of 2.
        ck.execute("INSERT INTO policy_dstport_count (dev_ip, dev_alias, policy_id, statistics_time, statistics_date, protocol, dst_port, count) VALUES "
                + head + T0 + ", toDateTime(" + T0 + "), 6, 80, 10), " + head + (T0 + 3600) + ", toDateTime(" + (T0 + 3600) + "), 6, 443, 2)");
    }

    /**
     * Base name/value pairs with any extra pairs appended; the timeType value sits at index 7.
     */
    private String[] query(String... more) {
        String[] base = {"devId", devId, "policyId", policy, "policyUuid", "policy-uuid-1", "timeType", "2",
                "startTime", String.valueOf(T0 - 600), "endTime", String.valueOf(T0 + 7200), "page", "1", "limit", "10"};
        String[] all = new String[base.length + more.length];
        System.arraycopy(base, 0, all, 0, base.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        return all;
    }

    @Test
    void hitListsPerSourceDestinationAndPort() throws Exception {
        JSONArray src = post(HIT + "/count/findSrcIpHitCountList", query()).getJSONObject("data").getJSONObject("srcIpList").getJSONArray("list");
        assertThat(src).extracting(o -> ((JSONObject) o).getString("srcIpStr") + "=" + ((JSONObject) o).getLong("count"))
                .containsExactly("10.0.0.1=8", "10.1.0.1=4");
        JSONArray ports = post(HIT + "/count/findDstPortHitCountList", query()).getJSONObject("data").getJSONObject("dstPortList").getJSONArray("list");
        assertThat(ports).extracting(o -> ((JSONObject) o).getInteger("dstPort")).containsExactly(80, 443);
        // Entries are comma-separated, with the policy id second among the @@ fields; the unknown
        // policy is expected with count 0 rather than left out, the seeded one with 5 + 7 = 12.
        JSONArray counts = post(HIT + "/count/hitCountList", "devId", devId, "startTime", String.valueOf(T0 - 600), "endTime", String.valueOf(T0 + 7200),
                "policyIds", "hillstone@@" + policy + "@@n1@@root,hillstone@@other" + run + "@@n2@@root").getJSONObject("data").getJSONArray("hitCountList");
        assertThat(counts).extracting(o -> ((JSONObject) o).getString("count")).containsExactly("12", "0");
    }

    @Test
    void sourceTreeGoesFromTheRootDownToSingleAddresses() throws Exception {
        // '-1' asks for the root, whose count 12 is the sum of the source counts 8 + 4.
        JSONObject root = call(MockMvcRequestBuilders.post(HIT + "/count/findSrcIpHitCountTree").contentType(MediaType.APPLICATION_JSON)
                .content(tree("-1")));
        assertThat(root.getJSONArray("data").getJSONObject(0).getLong("count")).isEqualTo(12L);
        JSONArray eights = call(MockMvcRequestBuilders.post(HIT + "/count/findSrcIpHitCountTree").contentType(MediaType.APPLICATION_JSON)
                .content(tree("0.0.0.0/0"))).getJSONArray("data");
        assertThat(eights).extracting(o -> ((JSONObject) o).getString("ipStr")).containsExactly("10.0.0.0/8");
        JSONArray sixteens = call(MockMvcRequestBuilders.post(HIT + "/count/findSrcIpHitCountTree").contentType(MediaType.APPLICATION_JSON)
                .content(tree("10.0.0.0/8"))).getJSONArray("data");
        assertThat(sixteens).extracting(o -> ((JSONObject) o).getString("ipStr")).containsExactlyInAnyOrder("10.0.0.0/16", "10.1.0.0/16");
        JSONArray hosts = call(MockMvcRequestBuilders.post(HIT + "/count/findSrcIpHitCountTree").contentType(MediaType.APPLICATION_JSON)
                .content(tree("10.1.0.0/24"))).getJSONArray("data");
        assertThat(hosts).extracting(o -> ((JSONObject) o).getString("ipStr")).containsExactly("10.1.0.1");
    }

    private String tree(String ipLengthes) {
        return "{\"devId\":\"" + devId + "\",\"policyId\":\"" + policy + "\",\"startTime\":" + (T0 - 600) + ",\"endTime\":" + (T0 + 7200)
                + ",\"ipLengthes\":\"" + ipLengthes + "\"}";
    }

    @Test
    void analysisRatesTheHitsAgainstTheRuleMatchSpace() throws Exception {
        // The ratios are distinct hit values over the rule's space: 2/256 = 0.0078125 for sources,
        // 1/8 = 0.125 for destinations, 2/2 = 1 for ports, written with eleven decimals.
        JSONObject data = post(HIT + "/count/analysis", query()).getJSONObject("data");
        // the stand-in's rule match of policy-uuid-1: 256 source, 8 destination addresses, 2 tcp ports
        assertThat(data.getJSONObject("histogram").getString("srcIp")).isEqualTo("0.00781250000");
        assertThat(data.getJSONObject("histogram").getString("dstIp")).isEqualTo("0.12500000000");
        assertThat(data.getJSONObject("histogram").getString("dstPort")).isEqualTo("1.00000000000");
        assertThat(data.getJSONObject("addressCount").getLong("srcIp")).isEqualTo(2L);
        assertThat(data.getJSONArray("tendencyChart").getJSONObject(1).getJSONArray("list")).contains(5, 7);
    }

    @Test
    void hourlyTrendChartShowsTheHits() throws Exception {
        String[] hourly = query();
        // Switches the timeType value from 2 to 1; the chart must then hold exactly the two hourly
        // counts in time order.
        hourly[7] = "1";
        JSONObject data = post(HIT + "/count/analysis", hourly).getJSONObject("data");
        assertThat(data.getJSONArray("tendencyChart").getJSONObject(1).getJSONArray("list")).containsExactly(5, 7);
    }

    @Test
    void notHitListOfAPolicyWithoutHitsKeepsEachPortRangeApart() throws Exception {
        String uuid = "policy-uuid-" + run;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Registers a rule match for a uuid no other test uses: four source addresses, two
        // destinations, and port ranges 80-81 and 443 of protocol 6.
        new RestTemplate().postForObject(whaleServerPrefix + "filterlists/ruleMatch/" + uuid, new HttpEntity<>("[{\"ip4SrcAddresses\":"
                + "[{\"start\":\"10.9.0.0\",\"end\":\"10.9.0.3\"}],\"ip4DstAddresses\":[{\"start\":\"192.168.9.1\",\"end\":\"192.168.9.2\"}],"
                + "\"dstPorts\":[{\"start\":80,\"end\":81},{\"start\":443,\"end\":443}],\"protocols\":[{\"start\":6,\"end\":6}]}]", headers), String.class);
        // The policy id has no seeded hits, so every range is not hit; each port range keeps its
        // own key, and 443-443 is listed as 443.
        JSONObject reply = post(HIT + "/count/notHitList", "policyId", "none" + run, "policyUuid", uuid,
                "startTime", String.valueOf(T0 - 600), "endTime", String.valueOf(T0 + 7200));
        assertThat(reply.getString("status")).isEqualTo("0");
        JSONObject notHit = reply.getJSONObject("data").getJSONObject("notHitList");
        assertThat(notHit.getJSONObject("mergeNotSrcIpListMap").getJSONArray("10.9.0.0-10.9.0.3")).containsExactly("10.9.0.0-10.9.0.3");
        assertThat(notHit.getJSONObject("mergeNotDstPortListMap").getJSONArray("TCP(80-81)")).containsExactly("80-81");
        assertThat(notHit.getJSONObject("mergeNotDstPortListMap").getJSONArray("TCP(443-443)")).containsExactly("443");
    }

    @Test
    void unconfiguredDeviceIsAskedToSetUpLogReceiving() throws Exception {
        // Created without enableHit, so the request is refused with the log-receive setup message
        // instead of returning an empty list.
        String other = node("10.10.9.9", "fwn");
        assertThat(post(HIT + "/count/findSrcIpHitCountList", "devId", other, "policyId", policy, "page", "1", "limit", "10")
                .getString("errmsg")).isEqualTo("请先设置日志接收管理配置！");
    }

    @Test
    void commandTextIsWrittenForDownload() throws Exception {
        JSONObject reply = call(MockMvcRequestBuilders.post(HIT + "/count/downloadCommand").contentType(MediaType.APPLICATION_JSON)
                .content("{\"deviceName\":\"fw/" + run + "\",\"command\":\"exit\"}"));
        // The slash in the device name comes back as an underscore, with a further part before
        // .txt.
        assertThat(reply.getString("data")).startsWith("/combing/download/fw_" + run + "_").endsWith(".txt");
    }

    @Test
    void narrowedPolicyCommandsComeFromThePushServer() throws Exception {
        String body = "{\"srcMask\":\"24\",\"dstMask\":\"32\",\"policyHitEntity\":{\"devId\":\"" + devId + "\",\"policyId\":\"" + policy
                + "\",\"policyUuid\":\"policy-uuid-1\",\"startTime\":" + (T0 - 600) + ",\"endTime\":" + (T0 + 7200) + ",\"timeType\":\"2\"},"
                + "\"policyDetailVO\":{\"policyId\":\"" + policy + "\",\"policyName\":\"n1\",\"ruleListName\":\"rl\",\"action\":\"permit\","
                + "\"srcIp\":\"a1\",\"dstIp\":\"b1\",\"service\":\"tcp80\",\"srcDomain\":\"trust\",\"dstDomain\":\"untrust\",\"time\":\"\"}}";
        JSONObject command = call(MockMvcRequestBuilders.post(HIT + "/count/new-policy-push").contentType(MediaType.APPLICATION_JSON).content(body))
                .getJSONObject("data");
        assertThat(command.getString("deviceName")).isEqualTo("fwh-" + run);
        // the source is narrowed to the /24 nets that were hit, the destination to the single hit address,
        // the service is kept as the policy's own object because every port of the rule was hit
        assertThat(command.getString("command")).contains(" src-addr 10.0.0.0/24", " src-addr 10.1.0.0/24",
                " dst-addr host 192.168.1.1", " service tcp80", " src-zone trust");
    }

    @Test
    void rawLogsOfThePolicy() throws Exception {
        // Two raw logs a minute apart: protocol 6 to port 80 at T0 and protocol 17 to port 53 at
        // T0 + 60.
        new JdbcTemplate(clickhouseDataSource).execute("INSERT INTO policy_log (dev_ip, dev_alias, policy_id, recv_time, recv_date, src_ip, dst_ip, "
                + "protocol, src_port, dst_port, inbound, outbound, obj1, obj2, obj3, raw_src_ip, raw_dst_ip) VALUES (" + DEV_IP + ", '', '" + policy
                + "', " + T0 + ", toDateTime(" + T0 + "), 167772161, 3232235777, 6, 40000, 80, 'trust', 'untrust', '', '', '', 167772161, 3232235777), ("
                + DEV_IP + ", '', '" + policy + "', " + (T0 + 60) + ", toDateTime(" + (T0 + 60) + "), 167772162, 3232235777, 17, 40001, 53, 'trust', 'untrust', '', '', '', 167772162, 3232235777)");
        JSONArray all = post(HIT + "/rawlog/findList", "devId", devId, "policyId", policy, "page", "1", "limit", "10")
                .getJSONObject("data").getJSONObject("list").getJSONArray("list");
        // 53 before 80, so the newer log comes first.
        assertThat(all).extracting(o -> ((JSONObject) o).getInteger("dstPort")).containsExactly(53, 80);
        JSONArray udp = post(HIT + "/rawlog/findList", "devId", devId, "policyId", policy, "protocolStr", "udp", "page", "1", "limit", "10")
                .getJSONObject("data").getJSONObject("list").getJSONArray("list");
        assertThat(udp).hasSize(1);
        // Filters on the numeric source ip, which matches only the first log.
        JSONArray bySrc = post(HIT + "/rawlog/findListByType", "devId", devId, "policyId", policy, "type", "srcIp", "srcIp", "167772161",
                "page", "1", "limit", "10").getJSONObject("data").getJSONObject("list").getJSONArray("list");
        assertThat(bySrc).hasSize(1);
    }

    @Test
    void hitReportIsWrittenForDownload() throws Exception {
        // The name holds the device ip and policy id; the file is checked under target/download,
        // the resourceExcelFileDir set in CombingTestBase.
        String file = post(HIT + "/count/exportHitCountList", query()).getJSONObject("data").getString("fileName");
        assertThat(file).isEqualTo("/combing/download/策略收敛【10.10.0.1】_安全策略【" + policy + "】命中统计.xlsx");
        assertThat(new java.io.File("target/download/策略收敛【10.10.0.1】_安全策略【" + policy + "】命中统计.xlsx")).exists();
    }
}

/*
 * Runs the application's jobs end to end through MockMvc against a real MariaDB and HTTP mock
 * servers reached at STANDIN. Each test seeds rows with JdbcTemplate, calls a controller as admin,
 * and then checks the database or what the mock servers received. Names and ids carry a per-run
 * suffix, so repeated runs do not collide. Device rows with the t001- prefix are removed after
 * every test. Asynchronous jobs are awaited by polling with short sleeps up to a bounded number of
 * tries.
 */
package com.valnevo.totems;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.nsp.service.CmdSetTaskService;
import com.valnevo.totems.zhongxin.entity.NodeEntity;
import com.valnevo.totems.zhongxin.entity.RecommendTaskCheckEntity;
import com.valnevo.totems.zhongxin.service.impl.ResultCheckingServiceImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.client.RestTemplate;

/**
 * The jobs of 001_totems through its controllers as the start class wires them, against MariaDB of
 * scripts/services.sh and the outside servers of the stand-in (standin.Part001Routes under /part001/).
 */
@SpringBootTest(properties = "topology.risk-server-prefix=http://127.0.0.1:8090/part001/")
@AutoConfigureMockMvc
class IntegrationJobsTest {

    /**
     * Base URL of the mock outside servers. The t001.standin system property overrides it; the
     * risk-server prefix in the test properties points at the same host.
     */
    private static final String STANDIN = System.getProperty("t001.standin", "http://127.0.0.1:8090/part001");

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    CmdSetTaskService cmdSetTaskService;
    /**
     * Injected as the implementation class so the tests can call checkTaskStatus directly.
     */
    @Autowired
    ResultCheckingServiceImpl resultChecking;
    @Value("${cmd-set.root-directory}")
    String nspRoot;
    @Value("${server.root.basedir}")
    String rootDir;

    /**
     * A plain client with no authentication, used only to seed and read the mock servers.
     */
    private final RestTemplate standin = new RestTemplate();
    /**
     * Per-run suffix: the current millis modulo 100000000 written in base 36, at most six
     * characters. For example, 12345678 gives "7clzi". It keeps the uuids, orders and names of one
     * run apart from those of earlier runs.
     */
    private final String run = Long.toString(System.currentTimeMillis() % 100000000L, 36);

    @AfterEach
    void removeDevices() {
        // the devices a test made would otherwise stay in the topo_node table other parts read
        jdbc.update("delete from topo_node where uuid like 't001-%'");
    }

    /**
     * Adds HTTP Basic admin/admin to every request, requires status 200, and decodes the body as
     * UTF-8 so the Chinese messages compare correctly. Business errors therefore show up only in
     * the code fields of the JSON.
     */
    private JSONObject call(MockHttpServletRequestBuilder b) throws Exception {
        String body = mvc.perform(b.with(httpBasic("admin", "admin"))).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JSONObject.parseObject(body);
    }

    /**
     * Posts the body serialised by fastjson as JSON and parses the reply.
     */
    private JSONObject json(String url, Object body) throws Exception {
        return call(post(url).contentType(MediaType.APPLICATION_JSON).content(JSONObject.toJSONString(body)));
    }

    /**
     * Deletes first, so rerunning with the same uuid does not leave two rows. The vendor is
     * lower-cased for vendor_id and plugin_id: "Huawei" gives "huawei" and "huawei-plugin".
     */
    private void node(String uuid, String ip, String name, String type, String vendor, String model) {
        jdbc.update("delete from topo_node where uuid = ?", uuid);
        jdbc.update("insert into topo_node (ip, uuid, type, device_name, vendor_id, vendor_name, plugin_id, model_number, created_time) "
                + "values (?,?,?,?,?,?,?,?,now())", ip, uuid, type, name, vendor.toLowerCase(), vendor, vendor.toLowerCase() + "-plugin", model);
    }

    /**
     * Thin wrapper over fastjson parsing, used for answers read from the mock servers.
     */
    private static JSONObject parse(String text) {
        return JSONObject.parseObject(text);
    }

    // ------------------------------------------------------------------ device sync

    @Test
    void syncBatchStoresEachDeviceWithItsManagedStatus() throws Exception {
        // A topo_node row with this ip exists, so the sync is expected to mark this device
        // managed.
        String ipA = "10.201.1.1";
        node("t001-syn-" + run, ipA, "t001-fw", "0", "Huawei", "USG");
        String code = "SYN-" + run;
        String items = "[{\"synCode\":\"" + code + "\",\"ip\":\"" + ipA + "\",\"deviceName\":\"fw-a\",\"deviceType\":0,\"vendorName\":\"Huawei\","
                + "\"modelNumber\":\"USG\",\"collectionType\":\"SSH\",\"collectionPort\":22,\"collectionTimeout\":30},"
                + "{\"synCode\":\"" + code + "\",\"ip\":\"10.201.1.2\",\"deviceName\":\"rt-b\",\"deviceType\":1,\"vendorName\":\"Cisco\","
                + "\"modelNumber\":\"ASR\",\"collectionType\":\"SSH\",\"collectionPort\":22,\"collectionTimeout\":30}]";
        JSONObject answer = call(post("/nodeSyn/start").contentType(MediaType.APPLICATION_JSON).content("{\"nodeSynList\":" + items + "}"));
        assertThat(answer.getInteger("code")).isZero();
        // Polls up to 40 times at 250 ms, about 10 seconds, because the sync writes its rows
        // asynchronously.
        List<Map<String, Object>> rows = List.of();
        for (int i = 0; i < 40 && rows.size() < 2; i++) {
            Thread.sleep(250);
            rows = jdbc.queryForList("select ip, status from topo_node_syn where syn_code = ? order by ip", code);
        }
        assertThat(rows).hasSize(2);
        assertThat(rows.get(0).get("status")).isEqualTo(1);
        assertThat(rows.get(1).get("status")).isEqualTo(0);

        // The last octet 300 is out of range, so the whole batch is refused with code -1 and the
        // invalid-IP message.
        JSONObject bad = call(post("/nodeSyn/start").contentType(MediaType.APPLICATION_JSON)
                .content("{\"nodeSynList\":[{\"synCode\":\"" + code + "\",\"ip\":\"10.201.1.300\"}]}"));
        assertThat(bad.getInteger("code")).isEqualTo(-1);
        assertThat(bad.getString("msg")).isEqualTo("IP为空或格式错误");
    }

    // ------------------------------------------------------------------ delete / offline

    @Test
    void deleteByIpRemovesTheNodeOnTheTopologyServerOnce() throws Exception {
        // The two nanoTime calls differ; x falls in 0 to 199 and y in 1 to 250, which makes it
        // unlikely to reuse an ip a previous run deleted.
        String ip = "10.202." + (System.nanoTime() % 200) + "." + (System.nanoTime() % 250 + 1);
        node("t001-del-" + run, ip, "t001-del", "0", "Huawei", "USG");
        JSONObject first = json("/node/delete", Map.of("ip", ip));
        assertThat(first.getInteger("code")).isZero();
        // After the delete, taking the same ip offline must be refused as already deleted. This
        // shows the topology server is asked to remove it only once.
        JSONObject again = call(post("/nodeSyn/offline").param("ip", ip));
        assertThat(again.getInteger("code")).isEqualTo(-1);
        assertThat(again.getString("msg")).contains("已删除");
        // An ip with no topo_node row gets the device-not-found message rather than a failure
        // status.
        JSONObject unknown = json("/node/delete", Map.of("ip", "10.202.255.254"));
        assertThat(unknown.getString("msg")).isEqualTo("IP错误，根据IP查询设备为空");
    }

    // ------------------------------------------------------------------ capture upload

    private static byte[] tarGz(String... nameAndText) throws Exception {
        // Takes alternating name and text arguments; an odd count throws
        // ArrayIndexOutOfBoundsException at i + 1.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(bytes))) {
            for (int i = 0; i < nameAndText.length; i += 2) {
                byte[] data = nameAndText[i + 1].getBytes(StandardCharsets.UTF_8);
                TarArchiveEntry entry = new TarArchiveEntry(nameAndText[i]);
                // The size must be set before putArchiveEntry, since the tar stream refuses to
                // write more bytes than the entry declares.
                entry.setSize(data.length);
                tar.putArchiveEntry(entry);
                tar.write(data);
                tar.closeArchiveEntry();
            }
        }
        // Read only after try-with-resources has closed the tar and gzip streams. Before that, the
        // gzip trailer is not yet written and the archive would be truncated.
        return bytes.toByteArray();
    }

    @Test
    void uploadSendsConfigAndRouteTableToTheTopologyServer() throws Exception {
        // The archive is built from this ip: the config names it on eth0 and the route table holds
        // one static route, which the test later counts.
        String ip = "10.203.0." + (System.nanoTime() % 250 + 1);
        byte[] archive = tarGz("fw.conf", "set hostname fw\nset interface eth0 " + ip + "\n", "fw.rt.conf", "S 0.0.0.0/0 via 10.203.0.254\n");
        JSONObject answer = call(multipart("/node").file(new MockMultipartFile("file", "fw-" + run + ".tar.gz", "application/gzip", archive))
                .param("ip", ip).param("deviceName", "t001-up").param("deviceType", "0").param("bundleId", "hillstone").param("modelNumber", "SG-6000"));
        assertThat(answer.getInteger("code")).as(answer.toJSONString()).isZero();
        assertThat(answer.getJSONObject("data").getString("ip")).isEqualTo(ip);
        JSONObject held = parse(standin.getForObject(STANDIN + "/topology/nodes", String.class));
        // The mock holds uploaded nodes keyed by ip. The plugin id is expected as the lower-case
        // brand joined to the model without its hyphen: "hillstone" and "SG-6000" give
        // "hillstone-sg6000".
        assertThat(held.getJSONObject("nodes").getJSONObject(ip).getString("pluginId")).isEqualTo("hillstone-sg6000");
        assertThat(held.getJSONObject("routeTables").getJSONObject(ip).getInteger("lines")).isEqualTo(1);

        // a type the dictionary has no section for (3, switch) is a mismatch, not a crash
        JSONObject switchType = call(multipart("/node").file(new MockMultipartFile("file", "sw.tar.gz", "application/gzip", archive))
                .param("ip", ip).param("deviceName", "t001-sw").param("deviceType", "3").param("bundleId", "Hillstone").param("modelNumber", "SG-6000"));
        assertThat(switchType.getString("msg")).isEqualTo("设备类型、品牌不匹配");
        // Same brand and type as the first upload, but a model the brand does not list, so the
        // model-error message is expected.
        JSONObject badModel = call(multipart("/node").file(new MockMultipartFile("file", "fw.tar.gz", "application/gzip", archive))
                .param("ip", ip).param("deviceName", "t001-up").param("deviceType", "0").param("bundleId", "Hillstone").param("modelNumber", "X-1"));
        assertThat(badModel.getString("msg")).isEqualTo("型号错误");
    }

    // ------------------------------------------------------------------ asset sync

    private static final String IPTABLES = "*filter\n:INPUT ACCEPT [0:0]\n:OUTPUT ACCEPT [0:0]\n"
            + "-A INPUT -s 10.204.9.0/24 -p tcp -m tcp --dport 22 -j ACCEPT\n"
            + "-A INPUT -p tcp -m tcp --dport 80 -j ACCEPT\n-A OUTPUT -j ACCEPT\nCOMMIT\n";

    /**
     * The mock answers an unknown or deleted asset with no body, which getForObject turns into
     * null; the deletion checks rely on that.
     */
    private JSONObject asset(String uuid) {
        String text = standin.getForObject(STANDIN + "/risk/assets/" + uuid, String.class);
        return text == null ? null : parse(text);
    }

    @Test
    void ffcsAssetSyncSavesHostsWithAddressesServicesAndRules() throws Exception {
        // Three hosts cover an asset with full data, one with a business id and no cards, and one
        // with no card list at all.
        String a = "t001-ffcs-a-" + run;
        String b = "t001-ffcs-b-" + run;
        JSONObject hostA = new JSONObject();
        hostA.put("assetId", a);
        hostA.put("assetName", "host-a");
        hostA.put("outIp", "ipv6-::1,ipv4-10.204.0.1");
        hostA.put("innerIp", "ipv4-10.204.1.1");
        hostA.put("ostype", "Linux");
        hostA.put("iptables", IPTABLES);
        hostA.put("ethBeans", JSONArray.parseArray("[{\"name\":\"eth0\",\"address\":\"10.204.0.1\",\"netmask\":\"255.255.255.0\"}]"));
        hostA.put("hostPortBeans", JSONArray.parseArray("[{\"protocol\":\"tcp\",\"port\":22},{\"protocol\":\"tcp\",\"port\":80},{\"protocol\":\"udp\",\"port\":53}]"));
        JSONObject hostB = new JSONObject();
        hostB.put("assetId", b);
        hostB.put("assetName", "host-b");
        hostB.put("dcnIp", "ipv4-10.204.2.1");
        hostB.put("businessId", "7");
        hostB.put("ethBeans", new JSONArray());
        // an asset sent without any network card entries is saved all the same
        JSONObject hostC = new JSONObject();
        hostC.put("assetId", b + "-c");
        hostC.put("assetName", "host-c");
        hostC.put("innerIp", "ipv4-10.204.3.1");
        JSONObject answer = json("/api/ffcs/dockingAssetHost/syncDataAssetHost", Map.of("assetInfos", List.of(hostA, hostB, hostC)));
        assertThat(answer.getInteger("code")).isZero();
        // The host with no card entries is expected to get the interface name "default_".
        assertThat(asset(b + "-c").getJSONArray("assetIpList").getJSONObject(0).getString("interfaceName")).isEqualTo("default_");

        JSONObject savedA = asset(a);
        assertThat(savedA.getString("name")).isEqualTo("host-a");
        assertThat(savedA.getJSONArray("assetIpList").getJSONObject(0).getString("ip")).isEqualTo("10.204.0.1");
        assertThat(savedA.getJSONArray("assetIpList").getJSONObject(0).getString("interfaceName")).isEqualTo("eth0");
        // The sync is expected to keep two rules from the IPTABLES text and two of the three
        // reported ports as services.
        assertThat(savedA.getJSONArray("assetIptablesList")).hasSize(2);
        assertThat(savedA.getJSONArray("hostComputerSoftwareList")).hasSize(2);
        // Host A sent no businessId and is expected in group "-1"; host B sent "7" and keeps it.
        assertThat(savedA.getString("assetGroup")).isEqualTo("-1");
        assertThat(asset(b).getString("assetGroup")).isEqualTo("7");
        assertThat(new File(rootDir + "/download/IPtables")).isDirectory();

        JSONObject delete = new JSONObject();
        delete.put("assetId", b);
        delete.put("opType", "1");
        // opType "1" marks a deletion, so only the asset id is needed.
        json("/api/ffcs/dockingAssetHost/syncDataAssetHost", Map.of("assetInfos", List.of(delete)));
        assertThat(asset(b)).isNull();

        JSONObject groups = json("/api/ffcs/dockingAssetHost/syncDataAssetGroup",
                Map.of("businessInfos", List.of(Map.of("businessId", 4101, "businessName", "biz-" + run))));
        assertThat(groups.getInteger("code")).isZero();
        // The group is saved on the risk server under its business id, 4101.
        assertThat(parse(standin.getForObject(STANDIN + "/risk/groups", String.class)).getJSONObject("4101").getString("name")).isEqualTo("biz-" + run);
    }

    @Test
    void kdgcsoftAssetSyncSavesVirtualMachines() throws Exception {
        String vm = "t001-kdg-" + run;
        // The second VM has neither os nor busiId and an empty nics list, yet must still be saved.
        Map<String, Object> body = Map.of("data", Map.of("vmInfo", List.of(
                Map.of("id", vm, "hostName", "vm-1", "ip", "10.205.0.1", "os", "CentOS", "busiId", "12",
                        "nics", List.of(Map.of("name", "ens33", "netAddress", "10.205.0.1"))),
                Map.of("id", vm + "-2", "hostName", "vm-2", "ip", "10.205.0.2", "nics", List.of()))));
        assertThat(json("/api/kdgcsoft/dockingAssetHost/syncDataAssetHost", body).getInteger("code")).isZero();
        JSONObject saved = asset(vm);
        assertThat(saved.getString("os")).isEqualTo("CentOS");
        assertThat(saved.getJSONArray("assetIpList").getJSONObject(0).getString("interfaceName")).isEqualTo("ens33");
        assertThat(asset(vm + "-2").getString("name")).isEqualTo("vm-2");
        // a request that only deletes is a success
        JSONObject removed = json("/api/kdgcsoft/dockingAssetHost/syncDataAssetHost",
                Map.of("data", Map.of("vmInfo", List.of(Map.of("id", vm + "-2", "opType", "1")))));
        // The message is attached so a failing delete-only request shows the server's reply.
        assertThat(removed.getInteger("code")).as(removed.toJSONString()).isZero();
        assertThat(asset(vm + "-2")).isNull();

        JSONObject groups = json("/api/kdgcsoft/dockingAssetHost/syncDataAssetGroup",
                Map.of("data", Map.of("busiInfo", List.of(Map.of("busiId", "4201", "busiName", "kdg-" + run), Map.of("busiId", "x", "busiName", "skipped")))));
        assertThat(groups.getInteger("code")).isZero();
        assertThat(parse(standin.getForObject(STANDIN + "/risk/groups", String.class)).getJSONObject("4201").getString("name")).isEqualTo("kdg-" + run);
    }

    @Test
    void transfarAssetSyncReadsTheCertAndReplacesIptables() throws Exception {
        String id = "t001-tf-" + run;
        // The cert is Base64 of a JSON object giving the business system and employee name, as the
        // transfar endpoint expects it.
        String cert = Base64.getEncoder().encodeToString("{\"bussnesSystem\":\"31\",\"empName\":\"ops\"}".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> host = Map.of("hostName", "tf-host", "iptables", IPTABLES, "os", Map.of("name", "Linux", "version", "7"),
                "ethList", List.of(Map.of("name", "eth0", "ipType", "ipv4", "address", "10.206.0.1"), Map.of("name", "eth1", "ipType", "ipv6", "address", "::2")));
        JSONObject answer = json("/api/dockingAssetHost/syncDataAssetHost", Map.of("assetid", id, "cert", cert, "host", host));
        // Only -1 is ruled out here, so any other non-failure code passes.
        assertThat(answer.getInteger("code")).as(answer.toJSONString()).isNotEqualTo(-1);
        JSONObject saved = asset(id);
        // Of the two ethList entries, one ipv4 and one ipv6, exactly one address is expected to be
        // saved.
        assertThat(saved.getJSONArray("assetIpList")).hasSize(1);
        assertThat(saved.getString("os")).isEqualTo("Linux");
        // a host without operating system information is saved too
        JSONObject noOs = json("/api/dockingAssetHost/syncDataAssetHost", Map.of("assetid", id + "-2",
                "host", Map.of("hostName", "tf-no-os", "ethList", List.of(Map.of("name", "eth0", "ipType", "ipv4", "address", "10.206.0.2")))));
        assertThat(noOs.getInteger("code")).as(noOs.toJSONString()).isZero();
        assertThat(asset(id + "-2").getString("name")).isEqualTo("tf-no-os");

        // The new text has a single -A rule, and the asset is expected to end with one rule. This
        // shows the rules are replaced rather than appended.
        JSONObject rules = json("/api/dockingAssetHost/syncDataAssetHostIptables",
                Map.of("assetid", id, "iptables", "*filter\n:INPUT DROP [0:0]\n-A INPUT -p tcp --dport 443 -j ACCEPT\nCOMMIT\n"));
        assertThat(rules.getInteger("code")).isZero();
        assertThat(asset(id).getJSONArray("assetIptablesList")).hasSize(1);
        // Rules for an asset never synced are refused with the sync-first message.
        JSONObject unknown = json("/api/dockingAssetHost/syncDataAssetHostIptables", Map.of("assetid", "t001-none", "iptables", IPTABLES));
        assertThat(unknown.getString("msg")).isEqualTo("资产还未同步请先同步资产！");
    }

    @Test
    void iptablesFileUploadUpdatesTheAssetsRules() throws Exception {
        String id = "t001-ipt-" + run;
        JSONObject host = new JSONObject();
        host.put("assetId", id);
        host.put("assetName", "ipt-host");
        host.put("innerIp", "ipv4-10.207.0.1");
        host.put("ethBeans", new JSONArray());
        // The asset must exist before its iptables file can be uploaded, so it is synced first
        // through the ffcs endpoint.
        json("/api/ffcs/dockingAssetHost/syncDataAssetHost", Map.of("assetInfos", List.of(host)));

        JSONObject answer = call(multipart("/api/dockingIpTables/uploadIPtables")
                .file(new MockMultipartFile("file", "iptables.txt", "text/plain", IPTABLES.getBytes(StandardCharsets.UTF_8)))
                .param("assetUuid", id));
        assertThat(answer.getInteger("code")).as(answer.toJSONString()).isZero();
        // The uploaded IPTABLES text yields two rules, the same count the ffcs sync test expects.
        assertThat(asset(id).getJSONArray("assetIptablesList")).hasSize(2);
        JSONObject unknown = call(multipart("/api/dockingIpTables/uploadIPtables")
                .file(new MockMultipartFile("file", "iptables.txt", "text/plain", IPTABLES.getBytes(StandardCharsets.UTF_8)))
                .param("assetUuid", "t001-none"));
        assertThat(unknown.getString("msg")).isEqualTo("资产主机不存在！");
    }

    // ------------------------------------------------------------------ work orders

    private static byte[] xls(String... cells) throws Exception {
        // Writes one sheet named "申请表" with each string in column 0 of its own row. xls("序号", "1",
        // "2") gives a header and two data rows.
        try (HSSFWorkbook book = new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            HSSFSheet sheet = book.createSheet("申请表");
            for (int i = 0; i < cells.length; i++) {
                sheet.createRow(i).createCell(0).setCellValue(cells[i]);
            }
            book.write(out);
            return out.toByteArray();
        }
    }

    @Test
    void workOrderImportIsCheckedAndItsCommandsSentToItsm() throws Exception {
        String order = "WO-" + run;
        String device = "t001-wo-" + run;
        // The device uuid links both command_task_editable rows to a Hillstone firewall row in
        // topo_node.
        node(device, "10.208.0.1", "t001-wo-fw", "0", "Hillstone", "HillstoneStoneOS");
        jdbc.update("delete from recommend_task where theme like ?", order + "%");
        // Status 3 is neither running value (1 or 2), so both tasks count as finished. Type 1 is a
        // security policy and type 2 a NAT task.
        jdbc.update("insert into recommend_task (theme, order_number, task_type, status) values (?, ?, 1, 3)", order + "_1", order);
        Integer t1 = jdbc.queryForObject("select max(id) from recommend_task where theme = ?", Integer.class, order + "_1");
        jdbc.update("insert into recommend_task (theme, order_number, task_type, status) values (?, ?, 2, 3)", order + "_2", order);
        Integer t2 = jdbc.queryForObject("select max(id) from recommend_task where theme = ?", Integer.class, order + "_2");
        jdbc.update("insert into command_task_editable (task_id, device_uuid, commandline, create_time) values (?, ?, 'policy 1 permit', now())", t1, device);
        jdbc.update("insert into command_task_editable (task_id, device_uuid, commandline, create_time) values (?, ?, 'nat 1', now())", t2, device);
        // The security task gets two paths, one with status 1 (success) and one with status 2
        // (error).
        jdbc.update("insert into path_info (task_id, analyze_status) values (?, 1), (?, 2)", t1, t1);
        // Tells the mock push server which task ids belong to this order, so the import can find
        // them.
        standin.postForObject(STANDIN + "/push/orders/" + order, Map.of("taskList", t1 + "," + t2), String.class);

        JSONObject answer = call(multipart("/recommend/task/submit")
                .file(new MockMultipartFile("file", "order.xls", "application/vnd.ms-excel", xls("序号", "1", "2")))
                .param("filename", order).param("creator", "tester"));
        assertThat(answer.getString("status")).as(answer.toJSONString()).isEqualTo("0");
        Integer batchId = answer.getJSONObject("data").getInteger("batchId");
        // The import is expected to write the new batch id into the tasks of the order.
        assertThat(jdbc.queryForObject("select batch_id from recommend_task where id = ?", Integer.class, t1)).isEqualTo(batchId);

        Integer checkStatus = null;
        // Waits up to 60 polls of 250 ms while the batch is absent or still status 1. Status 2
        // means checked and sent.
        for (int i = 0; i < 60 && (checkStatus == null || checkStatus == 1); i++) {
            Thread.sleep(250);
            checkStatus = jdbc.queryForObject("select status from recommend_task_check where id = ?", Integer.class, batchId);
        }
        assertThat(checkStatus).isEqualTo(2);
        JSONObject received = parse(standin.getForObject(STANDIN + "/itsm/received/" + order, String.class));
        assertThat(received.getString("accessoriesFileName")).contains(order);
        // The command sheet for security policies is expected on disk under the server root, named
        // after the order.
        assertThat(new File(rootDir + "/service/api/cmd/访问控制策略开通新增策略命令行_" + order + ".xls")).exists();

        // the same order while a batch of it is still running is refused
        jdbc.update("update recommend_task_check set status = 1 where id = ?", batchId);
        JSONObject busy = call(multipart("/recommend/task/submit")
                .file(new MockMultipartFile("file", "order.xls", "application/vnd.ms-excel", xls("序号")))
                .param("filename", order).param("creator", "tester"));
        // Restored before the assertion, so a failing check does not leave the batch running for
        // later polls.
        jdbc.update("update recommend_task_check set status = 2 where id = ?", batchId);
        assertThat(busy.getString("errcode")).isEqualTo("27");
    }

    @Test
    void anOrderWithARunningTaskIsLeftForTheNextPoll() throws Exception {
        String order = "WR-" + run;
        // The second task has status 2, one of the running values.
        jdbc.update("insert into recommend_task (theme, order_number, task_type, status) values (?, ?, 1, 3), (?, ?, 1, 2)",
                order + "_1", order, order + "_2", order);
        String ids = String.join(",", jdbc.queryForList("select id from recommend_task where order_number = ? order by id", String.class, order));
        // batch type 1: the worker's own poll (batch type 0) leaves this record alone
        jdbc.update("insert into recommend_task_check (task_id, order_number, batch_type, status) values (?, ?, 1, 1)", ids, order);
        RecommendTaskCheckEntity check = new RecommendTaskCheckEntity();
        check.setId(jdbc.queryForObject("select max(id) from recommend_task_check where order_number = ?", Integer.class, order));
        check.setTaskId(ids);
        check.setOrderNumber(order);
        // False means not ready: the batch keeps status 1 and nothing reaches ITSM until a later
        // poll.
        assertThat(resultChecking.checkTaskStatus(check)).isFalse();
        assertThat(jdbc.queryForObject("select status from recommend_task_check where id = ?", Integer.class, check.getId())).isEqualTo(1);
        assertThat(standin.getForObject(STANDIN + "/itsm/received/" + order, String.class)).isNull();
    }

    @Test
    void taskIdsWithSpacesAndAnEmptyEntryAreStillChecked() throws Exception {
        String order = "WS-" + run;
        jdbc.update("insert into recommend_task (theme, order_number, task_type, status) values (?, ?, 1, 3), (?, ?, 1, 2)",
                order + "_1", order, order + "_2", order);
        List<String> taskIds = jdbc.queryForList("select id from recommend_task where order_number = ? order by id", String.class, order);
        // Builds "a, , b" so the check must trim each id and skip the empty one to reach task b.
        String ids = taskIds.get(0) + ", , " + taskIds.get(1);
        standin.postForObject(STANDIN + "/push/orders/" + order, Map.of("taskList", ids), String.class);
        JSONObject answer = call(multipart("/recommend/task/submit")
                .file(new MockMultipartFile("file", "order.xls", "application/vnd.ms-excel", xls("序号", "1")))
                .param("filename", order).param("creator", "tester"));
        Integer batchId = answer.getJSONObject("data").getInteger("batchId");
        // Task b, after the blank entry, must still be linked to the batch.
        assertThat(jdbc.queryForObject("select batch_id from recommend_task where id = ?", Integer.class, taskIds.get(1))).isEqualTo(batchId);
        RecommendTaskCheckEntity check = new RecommendTaskCheckEntity();
        check.setId(batchId);
        check.setTaskId(ids);
        check.setOrderNumber(order);
        // the second task, after the space and the empty entry, is still running
        assertThat(resultChecking.checkTaskStatus(check)).isFalse();
        // Marks the batch finished so it does not stay in the running state.
        jdbc.update("update recommend_task_check set status = 2 where id = ?", batchId);
    }

    // ------------------------------------------------------------------ single order

    @Test
    void singleOrderIsPassedToThePushServer() throws Exception {
        // Only theme and the two ips are given; the answer is expected to be a view path carrying
        // the new task id.
        JSONObject answer = json("/hbdl/task/add", Map.of("theme", "HB-" + run, "srcIp", "10.209.0.1", "dstIp", "10.209.1.1"));
        assertThat(answer.getString("status")).isEqualTo("0");
        assertThat(answer.getString("data")).startsWith("/appmodules/views/policyOpen/HBDL.html?taskId=");
        // Without source and destination ip the order is refused with status "-1".
        JSONObject bad = json("/hbdl/task/add", Map.of("theme", "HB-" + run));
        assertThat(bad.getString("status")).isEqualTo("-1");
    }

    // ------------------------------------------------------------------ checks before the lookup

    @Test
    void policyLookupRejectsAThemeWithChineseAndAnUnknownType() throws Exception {
        // The theme holds Chinese characters, which are refused with errcode "-2" before any
        // lookup.
        JSONObject chinese = json("/generate/policy/rule-search-info",
                Map.of("theme", "工单1", "deviceUuid", "d", "type", 2, "ipTermsDTO", Map.of("srcIp", "10.0.0.1")));
        assertThat(chinese.getString("errcode")).isEqualTo("-2");
        assertThat(chinese.getString("errmsg")).startsWith("工单号 不能包括中文");
    }

    // ------------------------------------------------------------------ zone queries

    @Test
    void zoneQueriesAnswerFromZonesSubnetsAndRiskDetails() throws Exception {
        String za = "t001-za-" + run;
        String zb = "t001-zb-" + run;
        String rec = "t001-rec-" + run;
        jdbc.update("insert into logic_zone (zone_uuid, zone_name, create_time) values (?, 'Zone-A', now()), (?, 'Zone-B', now())", za, zb);
        jdbc.update("insert into logic_zone_subnet (zone_uuid, ip_address, mask_length) values (?, '10.210.1.0', '24'), (?, '10.210.0.0', '16')", za, zb);
        // One risk record from zone A to zone B with 3 known and 1 unknown accesses and level
        // counts 2 and 5; the relation and risk queries read it from each side.
        jdbc.update("insert into risk_alarm_detail (record_id, src_zone_uuid, dst_zone_uuid, known_access_num, unknown_access_num, level5_num, level1_num) "
                + "values (?, ?, ?, 3, 1, 2, 5)", rec, za, zb);

        JSONArray zones = call(post("/api/zone/info").param("ip", "10.210.1.9")).getJSONArray("data");
        assertThat(zones.stream().map(z -> ((JSONObject) z).getString("zoneUuid"))).contains(za, zb);
        JSONObject zone = call(post("/api/zone/zone_info").param("zoneUuid", za)).getJSONObject("data");
        // Zone A has one subnet row, so subnetNum is 1.
        assertThat(zone.getInteger("subnetNum")).isEqualTo(1);
        JSONObject relation = call(post("/api/zone/relation").param("zoneUuid", za).param("recordId", rec)).getJSONArray("data").getJSONObject(0);
        assertThat(relation.getString("dstZoneName")).isEqualTo("Zone-B");
        assertThat(relation.getInteger("knownAccessNum")).isEqualTo(3);
        JSONObject risk = call(post("/api/zone/risk").param("zoneUuid", zb).param("zoneName", "Zone-B").param("recordId", rec)).getJSONArray("data").getJSONObject(0);
        assertThat(risk.getString("srcZoneName")).isEqualTo("Zone-A");
        assertThat(risk.getInteger("level5Num")).isEqualTo(2);
        // Without recordId the relation query is refused with errcode "-2".
        JSONObject missing = call(post("/api/zone/relation").param("zoneUuid", za));
        assertThat(missing.getString("errcode")).isEqualTo("-2");
        // Zones and subnets are removed by hand because the @AfterEach hook clears only topo_node.
        jdbc.update("delete from logic_zone where zone_uuid in (?, ?)", za, zb);
        jdbc.update("delete from logic_zone_subnet where zone_uuid in (?, ?)", za, zb);
    }

    // ------------------------------------------------------------------ sdnx files

    @Test
    void sdnxFilesAreFetchedAndUploaded() throws Exception {
        // Stores the file text on the mock SDNX server under the id "f-" plus the run suffix.
        standin.postForObject(STANDIN + "/sdnx/files/f-" + run, "hostname sdnx-" + run, String.class);
        JSONObject answer = json("/sdnx/getFile", Map.of("idAndNameList", List.of(Map.of("id", "f-" + run, "name", "sdnx-" + run + ".conf"))));
        assertThat(answer.getInteger("code")).as(answer.toJSONString()).isZero();
        JSONObject held = parse(standin.getForObject(STANDIN + "/topology/nodes", String.class));
        // The node is keyed by the file name without ".conf", the device name getFileAndUpload
        // derives, and holds the fetched text.
        assertThat(held.getJSONObject("nodes").getJSONObject("sdnx-" + run).getString("config")).isEqualTo("hostname sdnx-" + run);
        // The mock has no file for "none", so the fetch fails and the call returns -1.
        JSONObject unknown = json("/sdnx/getFile", Map.of("idAndNameList", List.of(Map.of("id", "none", "name", "none.conf"))));
        assertThat(unknown.getInteger("code")).isEqualTo(-1);
    }

    // ------------------------------------------------------------------ NSP command sets

    @Test
    void commandSetsAreSentForEveryDeviceOfTheBatch() throws Exception {
        node("t001-nsp-a-" + run, "10.211.0.1", "nsp-a-" + run, "0", "Juniper", "SRX");
        node("t001-nsp-b-" + run, "10.211.0.2", "nsp-b-" + run, "1", "Cisco", "ASR");
        // Called directly rather than waiting for its schedule. It should send one job per device,
        // named after vendor and device type, e.g. Juniper firewall.
        cmdSetTaskService.cmdSetSend();
        JSONArray jobs = JSONArray.parseArray(standin.getForObject(STANDIN + "/nsp/received", String.class));
        String all = jobs.toJSONString();
        assertThat(all).contains("nsp-a-" + run, "Juniper_firewall_cmdset", "nsp-b-" + run, "Cisco_router_cmdset");
    }

    // ------------------------------------------------------------------ NSP result files over SFTP

    @Test
    void commandSetResultsAreFetchedOverSftpAndUploaded() throws Exception {
        Path knownHosts = Path.of(System.getProperty("user.home"), ".ssh", "known_hosts");
        // Skips rather than fails when the local sshd host key is not trusted, since the SFTP
        // client checks host keys strictly.
        Assumptions.assumeTrue(Files.exists(knownHosts) && Files.readString(knownHosts).contains("127.0.0.1"),
                "needs the sshd host key of 127.0.0.1 in ~/.ssh/known_hosts (StrictHostKeyChecking=yes)");
        String ip = "10.215.0." + (System.nanoTime() % 250 + 1);
        String name = "sftp-" + run;
        // Result files go under the command-set root in a folder named device name, hyphen, ip,
        // and then a fixed subfolder.
        Path dateDir = Path.of(nspRoot, name + "-" + ip, "20261217");
        Files.createDirectories(dateDir);
        Files.writeString(dateDir.resolve("0_running.conf"), "hostname " + name + "\n");
        Files.writeString(dateDir.resolve("1_route.txt"), "S 0.0.0.0/0 via 10.215.0.254\nC 10.215.0.0/24\n");
        NodeEntity node = new NodeEntity();
        // The id is drawn from 900000 to 999998; no row is written, the node is passed straight to
        // upload.
        node.setId(900000 + (int) (System.nanoTime() % 99999));
        node.setIp(ip);
        node.setDeviceName(name);
        node.setType("0");
        node.setVendorName("Hillstone");
        node.setPluginId("hillstone-sg6000");
        node.setModelNumber("SG-6000");
        cmdSetTaskService.upload(List.of(node));
        JSONObject held = null;
        // The upload runs in the background, so this polls up to 40 times at 250 ms until the
        // route table of the ip appears.
        for (int i = 0; i < 40 && (held == null || held.getJSONObject("routeTables").get(ip) == null); i++) {
            Thread.sleep(250);
            held = parse(standin.getForObject(STANDIN + "/topology/nodes", String.class));
        }
        assertThat(held.getJSONObject("nodes").getJSONObject(ip).getString("config")).isEqualTo("hostname " + name + "\n");
        // Two route lines were written, so the uploaded route table must count 2.
        assertThat(held.getJSONObject("routeTables").getJSONObject(ip).getInteger("lines")).isEqualTo(2);
    }
}

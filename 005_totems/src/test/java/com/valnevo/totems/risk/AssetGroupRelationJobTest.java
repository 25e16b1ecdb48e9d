/*
 * Runs the asset group access analysis end to end through its HTTP endpoints. Hosts, IPs, subnets
 * and groups are seeded directly into the MySQL asset tables, and results are read back from
 * ClickHouse through the qualified data source. Status 0 in asset_group_related_record marks an
 * open run and 1 a finished one. Before starting, the tests move any leftover open rows to 2 so
 * that start is not refused. Polling loops wait on that status, on the percentage endpoint and on
 * the export file, and each test removes the rows it seeded in finally.
 */
package com.valnevo.totems.risk;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.risk.asset.service.impl.RiskAssertGroupRelatedRecordServiceImpl;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.client.RestTemplate;

import javax.sql.DataSource;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Asset-group access relation: two groups, an office host in whale subnet-10-1-1 and a web host in
 * subnet-10-2-1 (whale stand-in: dev-hw-usg-01 between them lets office reach the web servers, nothing the other
 * way). The analysis asks whale for the flows both ways, writes the .sgn files, loads them into ClickHouse with
 * scripts/sgn_load.sh and closes the run; the relation, its access rows and the CSV export show what it found.
 * A start while the newest run is still open is refused, and an export without a type too. A loader that reports
 * much on its error stream (one line per file that failed to load) still ends. A run started after a cancelled
 * one whose queries were still running is closed when its own queries end.
 */
@SpringBootTest
@AutoConfigureMockMvc
class AssetGroupRelationJobTest {

    /**
     * Every endpoint of the analysis sits under this path.
     */
    private static final String BASE = "/risk/api/danger/calculateAssetGroupRelation";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    @Qualifier("clickhouseDataSource")
    private DataSource clickhouse;

    /**
     * The service bean itself, so the loader test can hand its execute method to a shared helper.
     */
    @Autowired
    private RiskAssertGroupRelatedRecordServiceImpl service;

    /**
     * Directory the CSV export writes into; it is read from configuration so the test can find the
     * file.
     */
    @Value("${access-group-directory.fileDir}")
    private String exportDir;

    /**
     * Posts a JSON body as admin with basic auth and returns the result, so callers can add
     * expectations or read the body.
     */
    private ResultActions call(String path, String body) throws Exception {
        return mvc.perform(post(BASE + path).with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * Inserts a top-level group (parentid 0, grade 0) and reads its generated id back by name.
     * This works only while the name is unique, which the random suffix ensures.
     */
    private int group(String name) {
        jdbcTemplate.update("INSERT INTO asset_group (parentid, grade, name, create_time) VALUES (0, 0, ?, NOW())", name);
        return jdbcTemplate.queryForObject("SELECT id FROM asset_group WHERE name = ?", Integer.class, name);
    }

    /**
     * Seeds one host as three linked rows: an asset with its group id stored as a string, an IPv4
     * asset_ip (type '4'), and an asset_ip_subnet whose subnet uuid and name are the same value.
     * The uuid suffixes -ip and -sn are what the cancel test and the cleanup match on.
     */
    private void host(String id, int group, String ip, String subnet) {
        jdbcTemplate.update("INSERT INTO asset (uuid, name, type_id, asset_group, created_time) VALUES (?, ?, 1, ?, NOW())", id, id, String.valueOf(group));
        jdbcTemplate.update("INSERT INTO asset_ip (uuid, asset_uuid, ip, type) VALUES (?, ?, ?, '4')", id + "-ip", id, ip);
        jdbcTemplate.update("INSERT INTO asset_ip_subnet (uuid, asset_uuid, asset_ip_uuid, subnet_uuid, subnet_name) VALUES (?, ?, ?, ?, ?)", id + "-sn", id, id + "-ip", subnet, subnet);
    }

    @Test
    void relationOfTwoGroupsIsComputedLoadedAndShown() throws Exception {
        // a topology analysis has run in whale: the check before the start asks for it
        new RestTemplate().postForObject("http://127.0.0.1:8090/whale/analyze/access/start", null, String.class);
        // The random suffix keeps group names and host uuids of this run apart from those of any
        // other run.
        String id = UUID.randomUUID().toString().substring(0, 8);
        int office = group("office-" + id);
        int web = group("web-" + id);
        host("h-office-" + id, office, "10.1.1.5", "subnet-10-1-1");
        host("h-web-" + id, web, "10.2.1.10", "subnet-10-2-1");
        // a run a stopped part left open would refuse the start
        jdbcTemplate.update("UPDATE asset_group_related_record SET status = 2 WHERE status = 0");
        try {
            // Start answers with status "0" and returns the new run's stream id in data.result.
            String body = call("/start", "{}").andExpect(jsonPath("$.status").value("0"))
                    .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
            // The stream id ties this run's record row to its ClickHouse rows.
            String stream = JSONObject.parseObject(body).getJSONObject("data").getString("result");
            // Polls up to 600 times at 100 ms, about a minute, and keeps waiting while the record
            // is still at status 0 or the percentage endpoint reports anything other than 100.
            for (int i = 0; i < 600 && (jdbcTemplate.queryForObject("SELECT status FROM asset_group_related_record WHERE stream_id = ?", Integer.class, stream) == 0
                    || JSONObject.parseObject(call("/percentage", "{}").andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8)).getJSONObject("data").getIntValue("result") != 100); i++) {
                Thread.sleep(100);
            }
            // Only a run closed with status 1 matches; any other outcome leaves queryForObject
            // with no row, and it throws.
            assertEquals("资产组访问关系分析成功", jdbcTemplate.queryForObject("SELECT remark FROM asset_group_related_record WHERE stream_id = ? AND status = 1", String.class, stream));
            call("/percentage", "{}").andExpect(jsonPath("$.data.result").value(100));
            // The analysis info endpoint must report this run as its current bean.
            call("/groupRelatedAnalysisInfo", "{}").andExpect(jsonPath("$.data.bean.streamId").value(stream));

            // the loaded access rows of office -> web: one a flow whale let through
            JdbcTemplate ch = new JdbcTemplate(clickhouse);
            // toInt32 converts ClickHouse's unsigned count to a type read as Integer. Group ids
            // are stored and compared as strings.
            int rows = ch.queryForObject("SELECT toInt32(count()) FROM risk_asset_group_access_list WHERE stream_id = ? AND asset_group_id_src = ? AND asset_group_id_dst = ?",
                    Integer.class, stream, String.valueOf(office), String.valueOf(web));
            assertTrue(rows > 0);
            // The reverse direction must have no rows, so the flow found is one-way.
            assertEquals(0, ch.queryForObject("SELECT toInt32(count()) FROM risk_asset_group_access_list WHERE stream_id = ? AND asset_group_id_src = ? AND asset_group_id_dst = ?",
                    Integer.class, stream, String.valueOf(web), String.valueOf(office)));
            // The page list filters by source group id and destination group name. srcDstNum must
            // equal the ClickHouse row count as a string, and dstSrcNum must be "0".
            call("/pageList", "{\"srcAssetGroupId\":\"" + office + "\",\"dstAssetGroupName\":\"web-" + id + "\",\"page\":1,\"limit\":10}")
                    .andExpect(jsonPath("$.data.total").value(1))
                    .andExpect(jsonPath("$.data.relationAssetInfoVoList[0].assetGroupNameDst").value("web-" + id))
                    .andExpect(jsonPath("$.data.relationAssetInfoVoList[0].srcDstNum").value(String.valueOf(rows)))
                    .andExpect(jsonPath("$.data.relationAssetInfoVoList[0].dstSrcNum").value("0"))
                    .andExpect(jsonPath("$.data.assetGroupLineVoList.length()").value(1));
            // The access list total equals rows, and its first entry must be the seeded pair with
            // a protocol range that starts at 6.
            call("/listAssetGroupAccessInfo", "{\"srcAssetGroupId\":\"" + office + "\",\"dstAssetGroupId\":\"" + web + "\",\"page\":1,\"limit\":10}")
                    .andExpect(jsonPath("$.data.data.total").value(rows))
                    .andExpect(jsonPath("$.data.data.list[0].srcIp").value("10.1.1.5"))
                    .andExpect(jsonPath("$.data.data.list[0].dstIp").value("10.2.1.10"))
                    .andExpect(jsonPath("$.data.data.list[0].protocols[0].start").value("6"));

            // type 1 requests the CSV export of this pair.
            String export = "{\"srcAssetGroupId\":\"" + office + "\",\"dstAssetGroupId\":\"" + web + "\",\"type\":1}";
            // The first request only starts writing the file and answers with the please-wait
            // message.
            call("/exportGroupAccessInfo", export).andExpect(jsonPath("$.data.msg").value("正在生成CSV文件，请稍后再次点击导出！"));
            File[] files = null;
            // Waits up to 100 times 100 ms for a CSV named after both groups whose .tmp companion
            // is gone. The loop treats a missing .tmp file as writing having finished.
            for (int i = 0; i < 100 && (files == null || files.length == 0 || new File(files[0].getPath().replace(".csv", ".tmp")).exists()); i++) {
                Thread.sleep(100);
                files = new File(exportDir).listFiles((dir, name) -> name.startsWith("office-" + id + "_web-" + id + "_") && name.endsWith(".csv"));
            }
            String csv = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
            // The CSV starts with a header row and uses CRLF line ends; its first data row begins
            // with the seeded source and destination.
            assertTrue(csv.startsWith("源地址,目的地址,目的端口,协议\r\n10.1.1.5,10.2.1.10,"));
            // One header line plus one line per access row; for example, 3 rows give 4 lines.
            // split drops trailing empty strings, so a final CRLF does not add a line.
            assertEquals(rows + 1, csv.split("\r\n").length);
            // Once the file exists, the same request returns a download URL built from the file
            // name.
            call("/exportGroupAccessInfo", export).andExpect(jsonPath("$.data.url").value("/api/access-group/" + files[0].getName()));

            // a harmless mistake: an export without a type
            call("/exportGroupAccessInfo", "{\"srcAssetGroupId\":\"" + office + "\",\"dstAssetGroupId\":\"" + web + "\",\"type\":0}")
                    .andExpect(jsonPath("$.status").value("-1"))
                    .andExpect(jsonPath("$.errmsg").value("传入参数源资产组或目的资产组或导出类型为空"));
            // nothing runs: the cancel leaves the last run as it was
            call("/reset", "{}").andExpect(jsonPath("$.data.result").value("成功！"));
            // After a reset with no run in progress, the newest run still shows status 1.
            call("/groupRelatedAnalysisInfo", "{}").andExpect(jsonPath("$.data.newBean.status").value(1));
        } finally {
            // Deletes children before parents: subnet links, then IPs, then assets, then groups.
            jdbcTemplate.update("DELETE FROM asset_ip_subnet WHERE asset_uuid IN (?, ?)", "h-office-" + id, "h-web-" + id);
            jdbcTemplate.update("DELETE FROM asset_ip WHERE asset_uuid IN (?, ?)", "h-office-" + id, "h-web-" + id);
            jdbcTemplate.update("DELETE FROM asset WHERE uuid IN (?, ?)", "h-office-" + id, "h-web-" + id);
            jdbcTemplate.update("DELETE FROM asset_group WHERE id IN (?, ?)", office, web);
        }
    }

    @Test
    void runAfterACancelledOneIsClosed() throws Exception {
        // As in the first test, a topology analysis is triggered first and its response is
        // ignored.
        new RestTemplate().postForObject("http://127.0.0.1:8090/whale/analyze/access/start", null, String.class);
        String id = UUID.randomUUID().toString().substring(0, 8);
        // Three groups, each with one host at 10.6.g.5, where g is the group's index (0 to 2).
        int[] groups = {group("a-" + id), group("b-" + id), group("c-" + id)};
        for (int g = 0; g < 3; g++) {
            String host = "h" + g + "-" + id;
            host(host, groups[g], "10.6." + g + ".5", "sn-" + id + "-" + g);
            // more subnets, so that the pair queries still run when the first run is cancelled
            for (int k = 1; k < 20; k++) {
                // Extra links with uuids host-sn1 to host-sn19 per host; they are removed again
                // before the second start.
                jdbcTemplate.update("INSERT INTO asset_ip_subnet (uuid, asset_uuid, asset_ip_uuid, subnet_uuid, subnet_name) VALUES (?, ?, ?, ?, ?)",
                        host + "-sn" + k, host, host + "-ip", "sn-" + id + "-" + g + "-" + k, "sn-" + id + "-" + g + "-" + k);
            }
        }
        // Closes any open run so the first start is not refused.
        jdbcTemplate.update("UPDATE asset_group_related_record SET status = 2 WHERE status = 0");
        try {
            call("/start", "{}").andExpect(jsonPath("$.status").value("0"));
            // Half a second lets the first run get under way before it is cancelled.
            Thread.sleep(500);
            call("/reset", "{}").andExpect(jsonPath("$.data.result").value("成功！"));
            // the queries of the cancelled run end after it was closed
            Thread.sleep(5000);
            // Drops the extra links and keeps each host's own -sn row, so the second run sees only
            // three subnets.
            jdbcTemplate.update("DELETE FROM asset_ip_subnet WHERE asset_uuid LIKE ? AND uuid <> CONCAT(asset_uuid, '-sn')", "%-" + id);
            // The second start must be accepted, which shows the cancel closed the first run.
            String body = call("/start", "{}").andExpect(jsonPath("$.status").value("0"))
                    .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
            String stream = JSONObject.parseObject(body).getJSONObject("data").getString("result");
            // Up to 300 polls of 100 ms for the new run to leave status 0; it must then be at
            // status 1.
            for (int i = 0; i < 300 && jdbcTemplate.queryForObject("SELECT status FROM asset_group_related_record WHERE stream_id = ?", Integer.class, stream) == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, jdbcTemplate.queryForObject("SELECT status FROM asset_group_related_record WHERE stream_id = ?", Integer.class, stream));
        } finally {
            // LIKE on '%-' plus the suffix matches every seeded asset uuid, since each one ends
            // with the random suffix.
            jdbcTemplate.update("DELETE FROM asset_ip_subnet WHERE asset_uuid LIKE ?", "%-" + id);
            jdbcTemplate.update("DELETE FROM asset_ip WHERE asset_uuid LIKE ?", "%-" + id);
            jdbcTemplate.update("DELETE FROM asset WHERE uuid LIKE ?", "%-" + id);
            jdbcTemplate.update("DELETE FROM asset_group WHERE id IN (?, ?, ?)", groups[0], groups[1], groups[2]);
        }
    }

    @Test
    void startIsRefusedWhileTheNewestRunIsOpen() throws Exception {
        new RestTemplate().postForObject("http://127.0.0.1:8090/whale/analyze/access/start", null, String.class);
        String id = UUID.randomUUID().toString();
        // Inserts an open run (status 0) created a day ahead, so it is the newest record and start
        // must refuse with the busy message.
        jdbcTemplate.update("INSERT INTO asset_group_related_record (id, stream_id, status, remark, create_time) VALUES (?, ?, 0, '', NOW(3) + INTERVAL 1 DAY)", id, "ASSETREL-" + id);
        try {
            call("/start", "{}").andExpect(jsonPath("$.status").value("-1")).andExpect(jsonPath("$.errmsg").value("正在分析，请稍后"));
        } finally {
            // Removes only the record inserted above, found by its random id.
            jdbcTemplate.update("DELETE FROM asset_group_related_record WHERE id = ?", id);
        }
    }

    @Test
    void loaderWritingMuchToItsErrorStreamEnds() throws Exception {
        // Hands execute to a shared check in another test class, which runs it with a loader that
        // writes much to its error stream and asserts that it ends; 200 is passed through to that
        // check.
        RelatedDevicePolicyRunJobTest.assertLoaderWritingMuchToItsErrorStreamEnds(service::execute, 200);
    }
}

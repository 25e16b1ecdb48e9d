/*
 * Checks Excel templates, imports and exports through the asset host, asset group and zone
 * endpoints, building upload files in memory with xls. Uploads go as multipart file parts, and a
 * refused import answers with one message per bad row, numbered by sheet row, all bad rows
 * together. Download endpoints answer with an /api/download/ path, which the test either fetches
 * through MockMvc or appends to resourceExcelFileDir to find the file on disk. Rows each test
 * creates carry a random tag, so the finally blocks delete only those.
 */
package com.valnevo.totems.risk;

import com.jayway.jsonpath.JsonPath;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Excel import templates, imports and exports of asset hosts, asset groups and zones: the shipped templates are served
 * under resourceHandler; two hosts are imported and then exported; two zones are imported from the
 * zone template (subnets and devices from the whale stand-in), and bad rows are refused.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ExcelImportExportJobTest {

    /**
     * Serves both as the expected download path and as the file name of the zone uploads.
     */
    private static final String ZONE_FILE = "逻辑安全域导入模板.xls";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    /**
     * An exported file name is appended to this directory to find the file on disk.
     */
    @Value("${resourceExcelFileDir}")
    private String resourceExcelFileDir;

    /**
     * Builds an .xls with one sheet named Sheet1, one row per array and one string cell per
     * element, and returns its bytes. Row r is rows[r], and import messages count from 1, so
     * rows[2] is reported as row 3.
     */
    private static byte[] xls(String[]... rows) throws Exception {
        try (HSSFWorkbook wb = new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            HSSFSheet sheet = wb.createSheet("Sheet1");
            for (int r = 0; r < rows.length; r++) {
                HSSFRow row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
            wb.write(out);
            return out.toByteArray();
        }
    }

    @Test
    void templatesAreServed() throws Exception {
        // Template endpoints return only the download path; the two GETs then check those files
        // are really served.
        mvc.perform(post("/risk/api/alarm/access/downLoadZone").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.data.fileName").value("/api/download/" + ZONE_FILE));
        mvc.perform(post("/risk/api/danger/assetHost/downloadAssetHostImportTemplate").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.data.fileName").value("/api/download/主机信息导入模板.xls"));
        mvc.perform(get("/api/download/" + ZONE_FILE).with(httpBasic("admin", "admin"))).andExpect(status().isOk());
        mvc.perform(get("/api/download/主机信息导入模板.xls").with(httpBasic("admin", "admin"))).andExpect(status().isOk());
    }

    @Test
    void hostsAreImportedAndExported() throws Exception {
        // nextInt excludes its upper bound, so tag is 1000 to 9998 and net 1 to 249, keeping
        // 10.77.net.x a valid address.
        String tag = Integer.toString(ThreadLocalRandom.current().nextInt(1000, 9999));
        int net = ThreadLocalRandom.current().nextInt(1, 250);
        String[] title = {"主机信息"};
        // The name sits in column 1 and the private address in column 5, the only address filled
        // in the rows below.
        String[] head = {"名称", "公网ip地址", "电信内网ip地址", "政企专线ip地址", "私网ip地址", "所属主机组"};
        try {
            byte[] good = xls(title, head, new String[]{"xh-web-" + tag, "", "", "", "10.77." + net + ".10", ""},
                    new String[]{"xh-db-" + tag, "", "", "", "10.77." + net + ".20", ""});
            mvc.perform(multipart("/risk/api/danger/assetHost/batchAssetHostImport").file(new MockMultipartFile("file", "hosts.xls", null, good))
                            .with(httpBasic("admin", "admin")))
                    .andExpect(jsonPath("$.code").value(0));
            // The pattern xh-%-tag matches both the xh-web and xh-db names of this run.
            assertEquals(2, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM asset WHERE name LIKE ?", Integer.class, "xh-%-" + tag));
            // A row with an empty name at index 2, below the title and header rows, is reported as
            // row 3.
            byte[] bad = xls(title, head, new String[]{"", "", "", "", "10.77." + net + ".30", ""});
            mvc.perform(multipart("/risk/api/danger/assetHost/batchAssetHostImport").file(new MockMultipartFile("file", "hosts.xls", null, bad))
                            .with(httpBasic("admin", "admin")))
                    .andExpect(jsonPath("$.msg").value("第3行，名称不能为空，请修改！ <br/>"));

            // JsonPath.read takes the download path out of the raw body, since it is needed as a
            // value and not only asserted.
            String exported = JsonPath.read(mvc.perform(post("/risk/api/danger/assetHost/exportAssetHostList").with(httpBasic("admin", "admin"))
                            .contentType(MediaType.APPLICATION_JSON).content("{\"page\":1,\"limit\":10,\"val\":{\"name\":\"xh-web-" + tag + "\"}}"))
                    .andReturn().getResponse().getContentAsString(), "$.data.fileName");
            assertTrue(exported.startsWith("/api/download/") && exported.endsWith("_export.xlsx"));
            // Strips the /api/download/ prefix and checks the exported file is non-empty;
            // File.length gives 0 for a missing file.
            assertTrue(new File(resourceExcelFileDir + exported.substring("/api/download/".length())).length() > 0);
            // The group export answers with a fixed file name, which is then fetched.
            mvc.perform(post("/risk/api/danger/hostComputerSoftware/exportAssetGroupList").with(httpBasic("admin", "admin"))
                            .contentType(MediaType.APPLICATION_JSON).content("{\"page\":1,\"limit\":10,\"val\":{}}"))
                    .andExpect(jsonPath("$.data.fileName").value("/api/download/主机组信息列表.xls"));
            mvc.perform(get("/api/download/主机组信息列表.xls").with(httpBasic("admin", "admin"))).andExpect(status().isOk());
        } finally {
            // asset_ip rows go first, because they are found through the uuids of asset rows that
            // must still exist.
            jdbcTemplate.update("DELETE FROM asset_ip WHERE asset_uuid IN (SELECT uuid FROM asset WHERE name LIKE ?)", "xh-%-" + tag);
            jdbcTemplate.update("DELETE FROM asset WHERE name LIKE ?", "xh-%-" + tag);
        }
    }

    @Test
    void zonesAreImportedFromTheTemplate() throws Exception {
        // Both device rows are inserted only when absent, so reruns and other classes add no
        // duplicates.
        jdbcTemplate.update("INSERT INTO topo_node (ip, uuid, type, device_name, vendor_name) SELECT '192.168.100.1', 'dev-hw-usg-01', '0', 'HW-USG-01', 'Huawei' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM topo_node WHERE uuid = 'dev-hw-usg-01')");
        jdbcTemplate.update("INSERT INTO topo_node (ip, uuid, type, device_name, vendor_name) SELECT '192.168.100.2', 'dev-cisco-asa-01', '0', 'CISCO-ASA-01', 'Cisco' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM topo_node WHERE uuid = 'dev-cisco-asa-01')");
        String tag = Integer.toString(ThreadLocalRandom.current().nextInt(1000, 9999));
        // The zone sheet has no title row, so data starts at sheet row 2.
        String[] head = {"zone name", "zone type", "zone detail", "upper business zone", "subnets"};
        String a = "zi-a-" + tag;
        String b = "zi-b-" + tag;
        try {
            // One row has a zone type outside the dictionary, the other a subnet that cannot be
            // parsed; both are reported in one message, in row order.
            byte[] bad = xls(head, new String[]{"zi-c-" + tag, "nosuch", "办公终端(2)", "", "10.2.1.0/24"},
                    new String[]{"zi-d-" + tag, "办公", "办公终端(2)", "", "not-an-ip"});
            mvc.perform(multipart("/risk/api/alarm/access/zoneImport").file(new MockMultipartFile("file", ZONE_FILE, null, bad))
                            .with(httpBasic("admin", "admin")))
                    .andExpect(jsonPath("$.msg").value("第2行，域分类不在字典项内，请修改！ <br/>第3行，子网格式输入不正确，请修改！ <br/>"));

            // One zone gives a CIDR subnet, the other an address range; each must be matched to an
            // existing subnet, as the query below checks.
            byte[] good = xls(head, new String[]{a, "办公", "办公终端(2)", "", "10.2.1.0/24"},
                    new String[]{b, "生产", "核心业务(4)", "", "10.3.1.1-10.3.1.9"});
            mvc.perform(multipart("/risk/api/alarm/access/zoneImport").file(new MockMultipartFile("file", ZONE_FILE, null, good))
                            .with(httpBasic("admin", "admin")))
                    .andExpect(jsonPath("$.code").value(0));
            // Ordering by zone name puts zi-a before zi-b, so the list lines up with the expected
            // subnets.
            List<String> subnets = jdbcTemplate.queryForList("SELECT s.subnet_uuid FROM logic_zone z JOIN logic_zone_subnet s ON s.zone_uuid = z.zone_uuid "
                    + "WHERE z.zone_name IN (?, ?) ORDER BY z.zone_name", String.class, a, b);
            assertEquals(List.of("subnet-10-2-1", "subnet-10-3-1"), subnets);
        } finally {
            // Child rows are deleted first because they are found through logic_zone by zone name,
            // and deleting logic_zone first would leave them unreachable.
            jdbcTemplate.update("DELETE FROM logic_zone_subnet WHERE zone_uuid IN (SELECT zone_uuid FROM logic_zone WHERE zone_name IN (?, ?))", a, b);
            jdbcTemplate.update("DELETE FROM logic_zone_device WHERE zone_uuid IN (SELECT zone_uuid FROM logic_zone WHERE zone_name IN (?, ?))", a, b);
            jdbcTemplate.update("DELETE FROM business_zone_logic_zone WHERE zone_uuid IN (SELECT zone_uuid FROM logic_zone WHERE zone_name IN (?, ?))", a, b);
            jdbcTemplate.update("DELETE FROM logic_zone WHERE zone_name IN (?, ?)", a, b);
        }
    }
}

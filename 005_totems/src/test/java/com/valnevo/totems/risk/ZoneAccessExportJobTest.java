/*
 * Drives the whole-export endpoint for a finished white-list record. A first POST starts
 * generation and answers a wait message. The test then polls the export directory until the tar
 * exists and neither dir + name nor dir + name + .tmp remains, and a second POST returns the
 * download URL. The tar is read back to check that it holds one CSV part with the header line. A
 * second test hands the service's execute method to a shared helper of
 * RelatedDevicePolicyRunJobTest that checks that a command flooding its error stream still
 * finishes.
 */
package com.valnevo.totems.risk;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import com.valnevo.totems.risk.alarm.service.impl.RiskAlarmCheckExecuteServiceImpl;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Whole export of a finished white-list check: the rows are written to one CSV, cut by split, turned into
 * .csv parts by scripts/csv.sh (shell_csv) and packed into a tar that the second click offers for download.
 * A command of the export that writes much to its error stream still ends.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ZoneAccessExportJobTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private RiskAlarmCheckExecuteServiceImpl service;

    /**
     * Paths are built by plain concatenation, as in dir + name + ".tar", so this value is expected
     * to end with a separator for the files to fall inside the directory.
     */
    @Value("${access-alarm-directory.fileDir}")
    private String dir;

    @Test
    void wholeExportIsSplitIntoCsvPartsAndPacked() throws Exception {
        String id = UUID.randomUUID().toString().replace("-", "");
        // the export walks the pairs of logic zones: one zone of its own, which holds no access of this check
        jdbcTemplate.update("INSERT INTO logic_zone (zone_uuid, zone_name) VALUES (?, 'export-zone')", id);
        // Creates the record already finished (status 1) with list_type 0 and a create_time pushed
        // back by 100000 to 1099999 seconds. The nanoTime term varies the offset, so separate runs
        // get different timestamps and therefore different export names; for example, 100000 +
        // 123456 = 223456 s puts it about 2.59 days back.
        jdbcTemplate.update("INSERT INTO risk_alarm_record (id, type, list_type, mode, status, create_time) VALUES (?, 0, 0, 1, 1, NOW() - INTERVAL ? SECOND)",
                id, 100000 + (int) (System.nanoTime() % 1000000));
        // Reads the stored create_time back rather than computing it locally, so the name uses the
        // database's own second.
        Date created = jdbcTemplate.queryForObject("SELECT create_time FROM risk_alarm_record WHERE id = ?", Date.class, id);
        // The export name is the prefix followed by 8 date digits, an underscore and 6 time
        // digits, formatted in the JVM's default time zone.
        String name = "白名单_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(created);
        File tar = new File(dir + name + ".tar");
        try {
            // First click: generation starts and the response carries only the wait message.
            mvc.perform(post("/risk/api/alarm/access/exportAccessAlarmAll").with(httpBasic("admin", "admin")).param("recordId", id))
                    .andExpect(jsonPath("$.data.msg").value("正在生成CSV文件，请稍后再次点击导出！"));
            // Waits up to 300 × 100 ms until the tar exists and both the unpacked name and its
            // .tmp form are gone, which marks that packing has finished.
            for (int i = 0; i < 300 && !(tar.exists() && !new File(dir + name).exists() && !new File(dir + name + ".tmp").exists()); i++) {
                Thread.sleep(100);
            }
            // Second click finds the tar and answers its URL under /api/access-alarm/.
            mvc.perform(post("/risk/api/alarm/access/exportAccessAlarmAll").with(httpBasic("admin", "admin")).param("recordId", id))
                    .andExpect(jsonPath("$.data.url").value("/api/access-alarm/" + name + ".tar"));
            List<String> entries = new ArrayList<>();
            String csv = null;
            // Only file entries are collected and directory entries are skipped. csv keeps the
            // content of the last file read, which, with the single expected entry, is that part.
            try (TarArchiveInputStream in = new TarArchiveInputStream(new FileInputStream(tar))) {
                for (TarArchiveEntry e = in.getNextTarEntry(); e != null; e = in.getNextTarEntry()) {
                    if (e.isFile()) {
                        entries.add(e.getName());
                        csv = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            }
            // no access found for this check: one part with the header line
            assertEquals(List.of(name + "/" + name + "00.csv"), entries);
            // The part begins with the byte order mark U+FEFF ahead of the header columns.
            assertTrue(csv.startsWith("\uFEFF源域,目的域,源地址,目的地址,目的端口,协议"));
        } finally {
            // Cleanup runs whether or not the assertions pass, removing the record, the zone row
            // and the tar.
            jdbcTemplate.update("DELETE FROM risk_alarm_record WHERE id = ?", id);
            jdbcTemplate.update("DELETE FROM logic_zone WHERE zone_uuid = ?", id);
            tar.delete();
        }
    }

    @Test
    void commandWritingMuchToItsErrorStreamEnds() throws Exception {
        // The shared helper receives execute as the loader to run, with 0 as its second argument.
        RelatedDevicePolicyRunJobTest.assertLoaderWritingMuchToItsErrorStreamEnds(service::execute, 0);
    }
}

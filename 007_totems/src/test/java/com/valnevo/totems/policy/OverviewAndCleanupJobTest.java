/*
 * Checks the overview counters and the config-change list through MockMvc and calls the
 * RemoveBeforHistory job directly. Rows are seeded with JdbcTemplate under random uuids, so each
 * count sees only this test's own data: a test inserts its rows, then asks the endpoint about that
 * one device.
 */
package com.valnevo.totems.policy;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.valnevo.totems.policy.job.RemoveBeforHistory;
import java.io.File;
import java.nio.file.Files;
import java.util.UUID;
import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/** Overview counts and config changes, and the nightly cleanup. */
@SpringBootTest
@AutoConfigureMockMvc
class OverviewAndCleanupJobTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private RemoveBeforHistory removeBeforHistory;

    @Test
    void countsTheGatherStateOfADevice() throws Exception {
        String uuid = "dev-" + UUID.randomUUID();
        // A single node inserted with state 1 must count once as offline and once as offline
        // success, and zero as online.
        jdbc.update("INSERT INTO topo_node (ip, uuid, type, device_name, origin, state) VALUES ('10.8.0.1', ?, '0', 'fw', 1, 1)", uuid);
        mvc.perform(post("/policy/over-view/collect-status").with(httpBasic("admin", "admin")).param("deviceUuid", uuid))
                .andExpect(jsonPath("$.data.offline").value(1))
                .andExpect(jsonPath("$.data.offlineSuccess").value(1))
                .andExpect(jsonPath("$.data.online").value(0));
    }

    @Test
    void countsPushedAndWaitingCommandTasks() throws Exception {
        String uuid = "dev-" + UUID.randomUUID();
        // Statuses 0, 2, 0: the two rows with 0 count as not pushed and the one with 2 as pushed.
        for (int status : new int[]{0, 2, 0}) {
            jdbc.update("INSERT INTO command_task_editable (theme, device_uuid, push_status) VALUES ('t', ?, ?)", uuid, status);
        }
        mvc.perform(post("/policy/over-view/push-total").with(httpBasic("admin", "admin")).param("deviceUuid", uuid))
                .andExpect(jsonPath("$.data.noPush").value(2))
                .andExpect(jsonPath("$.data.donePush").value(1));
    }

    @Test
    void listsTheConfigChangesOfADeviceFromTheTopologyServer() throws Exception {
        // The device dev-hw-usg-01 is asked for directly, so every returned change must carry that
        // uuid; an empty list would also pass this check.
        mvc.perform(post("/policy/over-view/configChangeList").with(httpBasic("admin", "admin")).param("deviceUuid", "dev-hw-usg-01"))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data[*].deviceUuid", Matchers.everyItem(Matchers.is("dev-hw-usg-01"))));
    }

    @Test
    void removesHistoriesOlderThanAMonthWithTheirFiles() throws Exception {
        // Temp files act as the report zips; the cleanup must delete the old row's file and leave
        // the fresh one.
        File old = Files.createTempFile("report-old", ".zip").toFile();
        File fresh = Files.createTempFile("report-new", ".zip").toFile();
        String task = "task-" + UUID.randomUUID();
        // DATE_SUB dates this row 40 days back, beyond a month, while the next row is dated now.
        jdbc.update("INSERT INTO report_history (uuid, task_uuid, status, file_path, create_date) VALUES (?, ?, 1, ?, DATE_SUB(NOW(), INTERVAL 40 DAY))",
                UUID.randomUUID().toString(), task, old.getPath());
        jdbc.update("INSERT INTO report_history (uuid, task_uuid, status, file_path, create_date) VALUES (?, ?, 1, ?, NOW())",
                UUID.randomUUID().toString(), task, fresh.getPath());
        // Called directly instead of waiting for its schedule; afterwards the old file is gone,
        // the fresh one remains and only one row of this task is left.
        removeBeforHistory.remove();
        assertThat(old).doesNotExist();
        assertThat(fresh).exists();
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM report_history WHERE task_uuid = ?", Integer.class, task)).isEqualTo(1);
    }
}

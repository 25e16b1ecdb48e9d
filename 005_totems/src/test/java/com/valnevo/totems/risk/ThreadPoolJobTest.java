/*
 * Checks the thread-pool admin endpoints: the list is keyed by bean name and shows
 * riskAlarmCheckExecutor with core pool size 1, and a non-forced shutdown of pool id 2 is expected
 * to delete a running zone-access record. An id with no pool, 9, is expected to return an error
 * message.
 */
package com.valnevo.totems.risk;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Thread-pool admin: the named pools are listed, and stopping the zone-access pool drops the
 * newest running (status 0) zone-access record.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ThreadPoolJobTest {

    /**
     * Common path prefix of the thread-pool endpoints.
     */
    private static final String BASE = "/risk/api/danger/threadPool";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void poolsAreListedByBeanName() throws Exception {
        // The key 'CorePoolSize:' contains a colon, so the bracket form is needed in the JSON
        // path.
        mvc.perform(get(BASE + "/getList").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.status").value("0"))
                .andExpect(jsonPath("$.data.riskAlarmCheckExecutor['CorePoolSize:']").value(1))
                .andExpect(jsonPath("$.data.riskIpRelatedDevicePolicyExecutorWrite").exists());
    }

    @Test
    void shutdownOfZoneAccessPoolDeletesTheRunningRecord() throws Exception {
        String id = UUID.randomUUID().toString().replace("-", "");
        // Type 0 at status 0, created a day ahead so it is the newest running zone-access record
        // and the one the shutdown is expected to drop.
        jdbcTemplate.update("INSERT INTO risk_alarm_record (id, type, list_type, status, create_time) VALUES (?, 0, 0, 0, NOW() + INTERVAL 1 DAY)", id);
        // Pool id 2 with forcedStop false; status 0 is expected back.
        mvc.perform(post(BASE + "/shutdown").param("id", "2").param("forcedStop", "false").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.status").value("0"));
        // No row left for the id means the shutdown removed the record.
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM risk_alarm_record WHERE id = ?", Integer.class, id));
    }

    @Test
    void unknownPoolIdIsReported() throws Exception {
        // Id 9 maps to no pool, so the error message is expected whatever forcedStop says.
        mvc.perform(post(BASE + "/shutdown").param("id", "9").param("forcedStop", "true").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.errmsg").value("id错误，没有匹配的线程池"));
    }
}

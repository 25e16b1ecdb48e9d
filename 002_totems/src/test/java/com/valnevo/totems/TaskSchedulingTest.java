/*
 * Runs the discovery task jobs and their maintenance code. Seed tasks are added over HTTP, started
 * with /task/nowAction and polled in the database until they end. RestartJob and TaskLoseEfficacy
 * are called by hand on tasks inserted with SQL. Scheduling is checked through
 * QuartzManager.getJobState with the job name that DiscoverTaskService derives from a task,
 * comparing against NORMAL or NONE. Names start with sched-<level> so that the cleanup can find
 * them.
 */
package com.valnevo.totems;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.business.task.entity.DiscoverTask;
import com.valnevo.totems.business.task.job.QuartzManager;
import com.valnevo.totems.business.task.job.RestartJob;
import com.valnevo.totems.business.task.job.TaskLoseEfficacy;
import com.valnevo.totems.business.task.service.DiscoverTaskService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The Quartz discovery job (seed discovery from 127.0.0.1, and from 127.0.0.2, which pings but
 * has no SNMP agent), the startup runner and the nightly expiry.
 */
class TaskSchedulingTest extends Part002TestBase {

    @Autowired
    private RestartJob restartJob;

    @Autowired
    private QuartzManager quartzManager;

    @Autowired
    private DiscoverTaskService discoverTaskService;

    @Autowired
    private TaskLoseEfficacy taskLoseEfficacy;

    @AfterEach
    void removeTasks() {
        jdbc.update("DELETE FROM discover_task WHERE task_name LIKE ?", "sched-" + level + "%");
    }

    /** adds a seed task from this address, runs it now and waits for its end */
    private String runSeedTask(String seed) throws Exception {
        // Earlier tasks with the same seed are removed, so only this run's task is tied to the
        // address.
        jdbc.update("DELETE FROM discover_task WHERE seed_device_ip = ?", seed);
        Map<String, Object> snmp = new HashMap<>();
        snmp.put("version", 1);
        snmp.put("publicCommunity", "public");
        snmp.put("port", 161);
        Map<String, Object> schedule = new HashMap<>();
        schedule.put("jobType", 1);
        schedule.put("hour", 4);
        schedule.put("minute", 0);
        schedule.put("second", 0);
        Map<String, Object> task = new HashMap<>();
        task.put("taskName", "sched-" + level);
        task.put("seedDeviceIp", seed);
        task.put("discoverType", 1);
        task.put("type", 0);
        task.put("taskScheduleDto", schedule);
        task.put("snmpParamList", Collections.singletonList(snmp));
        JSONObject added = postJson("/task/add", task).getJSONObject("content");

        assertEquals(200, postForm("/task/nowAction", "id", added.getString("id")).getIntValue("code"));
        // The task counts as finished once it has an end time and executing_status 0. The loop
        // checks every 300 ms up to 100 times, about 30 s; on timeout it returns anyway and the
        // caller's assertion fails.
        String sql = "SELECT scan_end_time IS NOT NULL AND executing_status = 0 FROM discover_task WHERE id = ?";
        for (int i = 0; i < 100 && jdbc.queryForObject(sql, Integer.class, added.getInteger("id")) == 0; i++) {
            Thread.sleep(300);
        }
        return added.getString("uuid");
    }

    @Test
    void seedDiscoveryScansTheSeedNow() throws Exception {
        String task = runSeedTask("127.0.0.1");
        // The scanned seed device is stamped with the uuid of the task that found it.
        assertEquals(task, jdbc.queryForObject(
                "SELECT discover_task_uuid FROM discover_device WHERE ip_address = '127.0.0.1'", String.class));
    }

    @Test
    void seedWithoutSnmpIsRecordedAsSuch() throws Exception {
        // The old row is removed so that the row read afterwards can only come from this run.
        jdbc.update("DELETE FROM discover_device WHERE ip_address = '127.0.0.2'");
        String task = runSeedTask("127.0.0.2");
        // An address that answers ping but not SNMP still gets a device row, carrying the task
        // uuid and this fixed text in else_info.
        assertEquals(task + " 设备地址: 127.0.0.2 可ping通, 但无法通过snmp获取设备信息.", jdbc.queryForObject(
                "SELECT CONCAT(discover_task_uuid, ' ', else_info) FROM discover_device WHERE ip_address = '127.0.0.2'", String.class));
        jdbc.update("DELETE FROM discover_device WHERE ip_address = '127.0.0.2'");
    }

    @Test
    void nightlyExpiryTurnsOffEndedTasksOnly() throws Exception {
        // Two of the end dates are already past and one lies far in the future; all three tasks
        // are enabled, periodic and idle.
        String[] uuids = {uuid(), uuid(), uuid()};
        String[] ends = {"2021-01-01", "2022-01-01", "2099-01-01"};
        for (int i = 0; i < 3; i++) {
            jdbc.update("INSERT INTO discover_task (uuid, task_name, discover_type, type, cycle, cron, status, executing_status, create_date, effect_start_date, effect_end_date) VALUES (?, ?, 2, 0, 1, '0 0 5 * * ?', 1, 0, NOW(), '2020-01-01', ?)",
                    uuids[i], "sched-" + level + "-" + i, ends[i]);
        }
        // run() schedules the tasks first, so expiry has jobs to remove. loseEfficacy is then
        // expected to set status 0 and drop the job for i 0 and 1, and keep status 1 with a NORMAL
        // job for i 2.
        restartJob.run();
        taskLoseEfficacy.loseEfficacy();
        for (int i = 0; i < 3; i++) {
            DiscoverTask task = discoverTaskService.getByUuid(uuids[i]);
            assertEquals(i < 2 ? 0 : 1, task.getStatus());
            assertEquals(i < 2 ? "NONE" : "NORMAL", quartzManager.getJobState(discoverTaskService.getTaskJobName(task)));
        }
    }

    @Test
    void startupRunnerSchedulesEnabledPeriodicTasksOnly() throws Exception {
        String cycleUuid = uuid();
        String onceUuid = uuid();
        // The periodic row (type 0, cycle 1) is inserted next to a type-1 row whose cron fires
        // only in one past year.
        jdbc.update("INSERT INTO discover_task (uuid, task_name, discover_type, type, cycle, cron, status, executing_status, create_date) VALUES (?, ?, 2, 0, 1, '0 0 5 * * ?', 1, 0, NOW())",
                cycleUuid, "sched-" + level + "-cycle");
        jdbc.update("INSERT INTO discover_task (uuid, task_name, discover_type, type, cron, status, executing_status, create_date) VALUES (?, ?, 2, 1, '0 0 5 1 1 ? 2020', 1, 0, NOW())",
                onceUuid, "sched-" + level + "-once");
        // Only the enabled periodic task is expected to get a job; the one-off task gets none.
        restartJob.run();
        DiscoverTask cycle = discoverTaskService.getByUuid(cycleUuid);
        DiscoverTask once = discoverTaskService.getByUuid(onceUuid);
        assertEquals("NORMAL", quartzManager.getJobState(discoverTaskService.getTaskJobName(cycle)));
        assertEquals("NONE", quartzManager.getJobState(discoverTaskService.getTaskJobName(once)));
    }
}

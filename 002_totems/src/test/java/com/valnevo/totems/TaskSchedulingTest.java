package com.valnevo.totems;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.business.task.entity.DiscoverTask;
import com.valnevo.totems.business.task.job.QuartzManager;
import com.valnevo.totems.business.task.job.RestartJob;
import com.valnevo.totems.business.task.service.DiscoverTaskService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** 002-J14 the Quartz discovery job (seed discovery from 127.0.0.1) and 002-J15 the startup runner. */
class TaskSchedulingTest extends Part002TestBase {

    @Autowired
    private RestartJob restartJob;

    @Autowired
    private QuartzManager quartzManager;

    @Autowired
    private DiscoverTaskService discoverTaskService;

    @AfterEach
    void removeTasks() {
        jdbc.update("DELETE FROM discover_task WHERE task_name LIKE ?", "sched-" + level + "%");
    }

    @Test
    void seedDiscoveryScansTheSeedNow() throws Exception {
        jdbc.update("DELETE FROM discover_task WHERE seed_device_ip = '127.0.0.1'");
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
        task.put("seedDeviceIp", "127.0.0.1");
        task.put("discoverType", 1);
        task.put("type", 0);
        task.put("taskScheduleDto", schedule);
        task.put("snmpParamList", Collections.singletonList(snmp));
        JSONObject added = postJson("/task/add", task).getJSONObject("content");

        assertEquals(200, postForm("/task/nowAction", "id", added.getString("id")).getIntValue("code"));
        String sql = "SELECT scan_end_time IS NOT NULL AND executing_status = 0 FROM discover_task WHERE id = ?";
        for (int i = 0; i < 100 && jdbc.queryForObject(sql, Integer.class, added.getInteger("id")) == 0; i++) {
            Thread.sleep(300);
        }
        assertEquals(added.getString("uuid"), jdbc.queryForObject(
                "SELECT discover_task_uuid FROM discover_device WHERE ip_address = '127.0.0.1'", String.class));
    }

    @Test
    void startupRunnerSchedulesEnabledPeriodicTasksOnly() throws Exception {
        String cycleUuid = uuid();
        String onceUuid = uuid();
        jdbc.update("INSERT INTO discover_task (uuid, task_name, discover_type, type, cycle, cron, status, executing_status, create_date) VALUES (?, ?, 2, 0, 1, '0 0 5 * * ?', 1, 0, NOW())",
                cycleUuid, "sched-" + level + "-cycle");
        jdbc.update("INSERT INTO discover_task (uuid, task_name, discover_type, type, cron, status, executing_status, create_date) VALUES (?, ?, 2, 1, '0 0 5 1 1 ? 2020', 1, 0, NOW())",
                onceUuid, "sched-" + level + "-once");
        restartJob.run();
        DiscoverTask cycle = discoverTaskService.getByUuid(cycleUuid);
        DiscoverTask once = discoverTaskService.getByUuid(onceUuid);
        assertEquals("NORMAL", quartzManager.getJobState(discoverTaskService.getTaskJobName(cycle)));
        assertEquals("NONE", quartzManager.getJobState(discoverTaskService.getTaskJobName(once)));
    }
}

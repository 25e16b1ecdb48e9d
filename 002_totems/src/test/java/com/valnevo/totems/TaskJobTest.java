/*
 * Drives the /task endpoints for address-range discovery tasks. add() posts a daily schedule with
 * one SNMP v1 parameter set, and the tests list, disable, describe and delete the result or check
 * the refusals. Every name starts with task-<level>, which is what the cleanup after each test
 * deletes by.
 */
package com.valnevo.totems;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Periodic discovery tasks are added, listed, disabled, described and deleted. */
class TaskJobTest extends Part002TestBase {

    private JSONObject add(String name) throws Exception {
        Map<String, Object> schedule = new HashMap<>();
        // jobType 1 with hour 3, minute 30 and second 0 is expected to become the cron "0 30 3 * *
        // ?", with seconds first.
        schedule.put("jobType", 1);
        schedule.put("hour", 3);
        schedule.put("minute", 30);
        schedule.put("second", 0);
        Map<String, Object> snmp = new HashMap<>();
        snmp.put("version", 1);
        snmp.put("publicCommunity", "public");
        snmp.put("port", 161);
        Map<String, Object> task = new HashMap<>();
        task.put("taskName", name);
        task.put("addressRange", "10.26.0.1-10.26.0.3");
        task.put("discoverType", 2);
        task.put("type", 0);
        task.put("taskScheduleDto", schedule);
        task.put("snmpParamList", Collections.singletonList(snmp));
        return postJson("/task/add", task);
    }

    @AfterEach
    void removeTasks() {
        jdbc.update("DELETE FROM discover_task WHERE task_name LIKE ?", "task-" + level + "%");
    }

    @Test
    void addListDisableAndDelete() throws Exception {
        JSONObject task = add("task-" + level).getJSONObject("content");
        assertEquals("0 30 3 * * ?", task.getString("cron").trim());
        add("task-" + level + "-2");

        // The name filter is expected to match both task-<level> and task-<level>-2, giving a
        // total of 2.
        JSONObject list = postForm("/task/list", "taskName", "task-" + level, "currentPage", "1", "pageSize", "10");
        assertEquals(2, list.getJSONObject("content").getIntValue("total"));

        String id = task.getString("id");
        // Status 0 disables the task; the database row is read back to confirm it.
        assertEquals(200, postForm("/task/changeStatus", "ids", id, "status", "0").getIntValue("code"));
        assertEquals(0, jdbc.queryForObject("SELECT status FROM discover_task WHERE id = ?", Integer.class, Integer.valueOf(id)));

        JSONObject detail = postForm("/task/detail", "taskUuid", task.getString("uuid")).getJSONObject("content");
        // The detail carries back the single SNMP parameter set sent by add().
        assertEquals(1, detail.getJSONArray("snmpParamList").size());

        assertEquals(200, postForm("/task/delete", "ids", id).getIntValue("code"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM discover_task WHERE id = ?", Integer.class, Integer.valueOf(id)));
    }

    @Test
    void duplicateNameAndBadStatusAreRefused() throws Exception {
        add("task-" + level + "-dup");
        assertEquals("任务名称已存在", add("task-" + level + "-dup").getString("msg"));
        // A second add with the same name is refused with a message, and so is status 7 in
        // changeStatus.
        assertEquals("状态错误", postForm("/task/changeStatus", "ids", "1", "status", "7").getString("msg"));
    }
}

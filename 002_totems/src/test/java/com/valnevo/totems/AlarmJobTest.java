/*
 * Integration tests of the alarm endpoints, driven through MockMvc on a live database. Each test
 * inserts alarm rows straight through JDBC for a device in its own group. It then checks the
 * totals, details and level counts the endpoints report, and that handling an alarm removes it
 * from the list.
 */
package com.valnevo.totems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Alarms of a group, listed, filtered, detailed, counted and handled. */
class AlarmJobTest extends Part002TestBase {

    /**
     * Inserts an active alarm (active_status 1) of level 3 and source type 1 occurring now. Only
     * the type varies, and the details text is the title plus a suffix.
     */
    private String alarm(String deviceUuid, String title, int type) {
        String uuid = uuid();
        jdbc.update("INSERT INTO discover_alarm (alarm_uuid, device_uuid, title, alarm_details, level, occur_time, active_status, type, source_type) VALUES (?, ?, ?, ?, 3, NOW(), 1, ?, 1)",
                uuid, deviceUuid, title, title + " details", type);
        return uuid;
    }

    /**
     * First page of up to ten alarms of the test's group. A null title is dropped from the JSON
     * body, so no title filter applies.
     */
    private JSONObject list(String title) throws Exception {
        Map<String, Object> page = new HashMap<>();
        page.put("branchLevel", level);
        page.put("title", title);
        page.put("currentPage", 1);
        page.put("pageSize", 10);
        return postJson("/alarm/list", page);
    }

    @Test
    void listDetailAndHandle() throws Exception {
        String device = device("sw-alarm", "10.20.0.1", 1);
        String first = alarm(device, "port down", 2);
        alarm(device, "device offline", 0);

        // Both alarms count with no filter; the fragment offline matches only the second title.
        assertEquals(2, list(null).getJSONObject("content").getIntValue("total"));
        assertEquals(1, list("offline").getJSONObject("content").getIntValue("total"));

        JSONObject detail = postForm("/alarm/detail", "uuid", first).getJSONObject("content");
        assertEquals("port down", detail.getString("title"));
        // The detail carries the device's address alongside the alarm's own fields.
        assertEquals("10.20.0.1", detail.getString("ipAddress"));

        // uuids goes as a form parameter; after handling, the total falls from 2 to 1.
        assertEquals(200, postForm("/alarm/handle", "uuids", first).getIntValue("code"));
        assertEquals(1, list(null).getJSONObject("content").getIntValue("total"));
    }

    @Test
    void statCountsByLevel() throws Exception {
        String device = device("sw-stat", "10.20.0.2", 1);
        alarm(device, "a", 1);
        alarm(device, "b", 1);
        JSONObject stat = postForm("/alarm/stat", "branchLevel", level);
        // Both alarms have level 3 from the helper, so the single level bucket counts 2.
        assertEquals(2, stat.getJSONArray("content").getJSONObject(0).getIntValue("count"));
    }

    @Test
    void countsWithoutTimesTakeTheWholeDay() throws Exception {
        String uuid = alarm(device("sw-today", "10.20.0.3", 1), "earlier today", 3);
        // GREATEST keeps the time within today: ten seconds ago, or midnight if the test runs in
        // the first ten seconds of the day. A count sent without times must therefore include it.
        jdbc.update("UPDATE discover_alarm SET occur_time = GREATEST(CURDATE(), NOW() - INTERVAL 10 SECOND) WHERE alarm_uuid = ?", uuid);
        assertTrue(postForm("/alarm/countByAlarmStatus").getJSONObject("content").getIntValue("totalCount") > 0);
    }
}

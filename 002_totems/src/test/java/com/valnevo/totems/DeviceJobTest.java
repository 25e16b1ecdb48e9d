/*
 * Integration tests of the device endpoints. They add, list, count, move and delete devices in the
 * test's group, and check that a device whose name or management address already exists is
 * refused.
 */
package com.valnevo.totems;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Discovered devices are added by hand, listed, counted, moved and deleted. */
class DeviceJobTest extends Part002TestBase {

    /**
     * Adds through the endpoint rather than the base class's JDBC helper, with vendor and type
     * fixed and the test's group as branch.
     */
    private JSONObject add(String name, String ip) throws Exception {
        Map<String, Object> device = new HashMap<>();
        device.put("deviceName", name);
        device.put("ipAddress", ip);
        device.put("vendorName", "huawei");
        device.put("deviceType", "3");
        device.put("branchLevel", level);
        return postJson("/device/add", device);
    }

    private int listTotal() throws Exception {
        Map<String, Object> page = new HashMap<>();
        page.put("branchLevel", level);
        page.put("currentPage", 1);
        page.put("pageSize", 10);
        return postJson("/device/list", page).getJSONObject("content").getIntValue("total");
    }

    @Test
    void addListCountMoveDelete() throws Exception {
        // level.substring(2, 4) is the first random pair of the group code (10 to 98), so the
        // third octet differs per group; level 00314159 gives 31.
        String first = add("sw-" + level + "-1", "10.23." + level.substring(2, 4) + ".1").getJSONObject("content").getString("deviceUuid");
        add("sw-" + level + "-2", "10.23." + level.substring(2, 4) + ".2");
        assertEquals(2, listTotal());

        JSONObject stat = postForm("/device/stat", "branchLevel", level).getJSONObject("content");
        assertEquals(2, stat.getIntValue("countAll"));
        // Devices added by hand count as offline, so both are.
        assertEquals(2, stat.getIntValue("countOffline"));

        // branchLevel can list several codes separated by commas; moving into the root 00 and the
        // test's group leaves two relation rows.
        assertEquals(200, postForm("/device/move", "uuids", first, "branchLevel", "00," + level).getIntValue("code"));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM discover_device_branch_related WHERE device_uuid = ?", Integer.class, first));

        assertEquals(200, postForm("/device/delete", "uuids", first).getIntValue("code"));
        // Delete removes the SQL row itself, so the count is 0.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM discover_device WHERE device_uuid = ?", Integer.class, first));
    }

    @Test
    void sameNameOrAddressIsRefused() throws Exception {
        add("sw-" + level + "-3", "10.24." + level.substring(2, 4) + ".3");
        // Only the name repeats here, and that alone is refused; the message is compared exactly.
        JSONObject again = add("sw-" + level + "-3", "10.24.0.250");
        assertEquals(500, again.getIntValue("code"));
        assertEquals("设备名称或管理地址已存在", again.getString("msg"));
    }
}

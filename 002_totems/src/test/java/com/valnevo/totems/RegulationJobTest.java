/*
 * Integration tests of vendor rules, which match either a sysObjectID or a text pattern. They add
 * rules, list them by title fragment and refuse a repeated title. They also run reGeg over two
 * devices whose stored PublicMibSystem text can match only one rule each. The result is polled
 * from the database, because the vendor may be written after the call answers.
 */
package com.valnevo.totems;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Vendor rules are kept unique by title; reGeg reclassifies unclassified devices by them. */
class RegulationJobTest extends Part002TestBase {

    /**
     * Sends either objectId or regex, the other null and so left out of the JSON; the vendor
     * string serves as both id and name.
     */
    private JSONObject add(String title, String objectId, String regex, String vendor) throws Exception {
        Map<String, Object> rule = new HashMap<>();
        rule.put("title", title);
        rule.put("objectId", objectId);
        rule.put("regex", regex);
        rule.put("vendorId", vendor);
        rule.put("vendorName", vendor);
        rule.put("deviceType", "3");
        return postJson("/regulation/add", rule);
    }

    @Test
    void addListAndRefuseDuplicate() throws Exception {
        // Embedding level in the OID, pattern and title keeps these rules from matching or
        // colliding with other tests' data.
        add("rule-" + level + "-a", "1.3.6.1.4.1.2011.2.23." + level, null, "huawei");
        add("rule-" + level + "-b", null, "Hillstone " + level, "hillstone");
        // title is a fragment that both rule titles begin with.
        JSONObject list = postForm("/regulation/list", "title", "rule-" + level, "currentPage", "1", "pageSize", "10");
        assertEquals(2, list.getJSONObject("content").getIntValue("total"));
        // A repeated title alone is refused, with the message compared exactly.
        assertEquals("规则名称重复", add("rule-" + level + "-a", "x", null, "x").getString("msg"));
    }

    @Test
    void reGegClassifiesBySysObjectIdAndBySystemText() throws Exception {
        String byOid = device("sw-reg-1", "10.25.0.1", 1);
        String byText = device("fw-reg-2", "10.25.0.2", 1);
        // Sets handler 2 and clears the vendor, so the device starts without one. else_info
        // carries PublicMibSystem text whose sysObjectID sits between the markers the rules read.
        jdbc.update("UPDATE discover_device SET device_type_handler = 2, vendor_name = NULL, else_info = ? WHERE device_uuid = ?",
                "设备ip : 10.25.0.1, PublicMibSystem{sysDescr=Huawei, sysObjectID=1.3.6.1.4.1.2011.2.23." + level + ", sysUpTime=1:00:00.00}", byOid);
        // This sysObjectID matches no rule of the test, so only the pattern on the system text can
        // classify the device.
        jdbc.update("UPDATE discover_device SET device_type_handler = 2, vendor_name = NULL, else_info = ? WHERE device_uuid = ?",
                "设备ip : 10.25.0.2, PublicMibSystem{sysDescr=Hillstone " + level + " StoneOS, sysObjectID=1.3.6.1.4.1.28557, sysUpTime=1:00:00.00}", byText);
        // The rules are added after the devices are prepared, and before reGeg runs.
        add("rule-" + level + "-c", "1.3.6.1.4.1.2011.2.23." + level, null, "huawei");
        add("rule-" + level + "-d", null, "Hillstone " + level, "hillstone");

        assertEquals(200, postForm("/regulation/reGeg").getIntValue("code"));
        String sql = "SELECT vendor_name FROM discover_device WHERE device_uuid = ?";
        // Polls up to 50 times, 200 ms apart (about ten seconds), until both vendors are set; the
        // asserts below then check the values either way.
        for (int i = 0; i < 50 && (jdbc.queryForObject(sql, String.class, byText) == null
                || jdbc.queryForObject(sql, String.class, byOid) == null); i++) {
            Thread.sleep(200);
        }
        assertEquals("huawei", jdbc.queryForObject(sql, String.class, byOid));
        assertEquals("hillstone", jdbc.queryForObject(sql, String.class, byText));
    }
}

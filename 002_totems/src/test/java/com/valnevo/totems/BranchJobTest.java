/*
 * Integration tests of the group endpoints. They add children under the test's group with
 * generated level codes and read one back with its address range. They also check that the group
 * tree lists both children, and that a duplicate name, a malformed name and deleting a group that
 * still holds a device are refused.
 */
package com.valnevo.totems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Groups are added under a parent with level codes, shown as a tree and kept unique. */
class BranchJobTest extends Part002TestBase {

    /**
     * Adds a child of the test's group; an ipRange is sent as a one-element branchValueDTOList,
     * and without it the key is absent.
     */
    private JSONObject add(String name, String ipRange) throws Exception {
        Map<String, Object> branch = new HashMap<>();
        branch.put("branchName", name);
        branch.put("parentLevel", level);
        if (ipRange != null) {
            Map<String, Object> value = new HashMap<>();
            value.put("ipRange", ipRange);
            branch.put("branchValueDTOList", Collections.singletonList(value));
        }
        return postJson("/branch/add", branch);
    }

    @Test
    void addTwoChildrenWithLevels() throws Exception {
        // A child's code is the parent's code plus a two-digit sequence: under 00314159 the first
        // child is 0031415901 and the second 0031415902.
        assertEquals(level + "01", add("g" + level + "a", "10.22.0.0/24").getJSONObject("content").getString("level"));
        assertEquals(level + "02", add("g" + level + "b", null).getJSONObject("content").getString("level"));
        // The range is stored as one discover_branch_value row under the new child's code.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM discover_branch_value WHERE branch_level = ?", Integer.class, level + "01"));
        Integer id = jdbc.queryForObject("SELECT id FROM discover_branch WHERE level = ?", Integer.class, level + "01");
        // detail is looked up by the numeric row id, not by level code.
        assertEquals("10.22.0.0/24", postForm("/branch/detail", "id", String.valueOf(id)).getJSONObject("content")
                .getJSONArray("branchValueDTOList").getJSONObject(0).getString("ipRange"));

        String tree = postForm("/branch/findBranchTree").getJSONObject("content").toJSONString();
        assertTrue(tree.contains("g" + level + "a") && tree.contains("g" + level + "b"));
    }

    @Test
    void duplicateOrBadNameIsRefused() throws Exception {
        add("g" + level + "c", null);
        // A second add with the same name gets the refusal message, compared exactly.
        assertEquals("分组名称重复,请重新输入！", add("g" + level + "c", null).getString("msg"));
        // This name, with its space and exclamation mark, is refused with code 500.
        assertEquals(500, add("bad name!", null).getIntValue("code"));
    }

    @Test
    void groupWithDevicesIsNotDeleted() throws Exception {
        device("sw-branch", "10.22.1.1", 1);
        // device() files the device directly in the test's group, so deleting that group must be
        // refused with the message checked below.
        Integer id = jdbc.queryForObject("SELECT id FROM discover_branch WHERE level = ?", Integer.class, level);
        assertEquals("该分组下存在设备！", postForm("/branch/delete", "id", String.valueOf(id)).getString("msg"));
    }
}

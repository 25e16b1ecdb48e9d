/*
 * Checks that the vendor list and the paged device list of the hit analysis reflect inserted nodes
 * and their hit config, and that the change-monitor list does not pick up the hit business.
 * Filtering by the run suffix limits results to this test's nodes.
 */
package com.valnevo.totems.combing;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

/**
 * The device pickers of the hit analysis and of the config-change monitor.
 */
class DeviceListTest extends CombingTestBase {

    @Test
    void vendorsAndDevicesWithTheirHitConfig() throws Exception {
        String a = node("10.11.0.1", "fwa");
        node("10.11.0.2", "fwb");
        enableHit(a, "10.11.0.1");

        assertThat(post(HIT + "/count/listVendorName").getJSONObject("data").getJSONArray("list")).contains("Hillstone");

        // Both nodes match the run suffix, whether or not they have config.
        JSONObject page = post(HIT + "/count/listDevNodeLogConfig", "name", run, "page", "1", "limit", "10")
                .getJSONObject("data").getJSONObject("list");
        assertThat(page.getIntValue("total")).isEqualTo(2);
        // typeStatus 1 keeps only nodes whose config is switched on, here the enabled one with its
        // interface ip.
        JSONArray enabled = post(HIT + "/count/listDevNodeLogConfig", "name", run, "typeStatus", "1", "page", "1", "limit", "10")
                .getJSONObject("data").getJSONObject("list").getJSONArray("list");
        assertThat(enabled).hasSize(1);
        assertThat(enabled.getJSONObject(0).getString("devId")).isEqualTo(a);
        assertThat(enabled.getJSONObject(0).getString("interfaceIp")).isEqualTo("10.11.0.1");
    }

    @Test
    void changeMonitorListsByItsOwnBusinessType() throws Exception {
        String a = node("10.11.1.1", "fwc");
        enableHit(a, "10.11.1.1");
        JSONArray rows = post("/combing/api/change/monitor/listDevNodeLogConfig", "name", run, "page", "1", "limit", "10")
                .getJSONObject("data").getJSONObject("list").getJSONArray("list");
        assertThat(rows).hasSize(1);
        // the hit config is not the change-monitor business, so it is not joined
        assertThat(rows.getJSONObject(0).getString("typeId")).isNull();
    }
}

/*
 * Checks the log-config endpoints for custom intranet ranges and third-party log sources. Valid
 * ranges are stored and listed, while bad ones are refused with specific messages. A third-party
 * source is saved, read back, refused when misconfigured and deleted.
 */
package com.valnevo.totems.combing;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

/**
 * Third-party log sources, intranet address ranges.
 */
class IntranetAndThirdPartyTest extends CombingTestBase {

    @Test
    void intranetRangesReplaceTheTable() throws Exception {
        // Ranges are start-end pairs joined by commas, and the list must return both start
        // addresses.
        assertThat(post(HIT + "/logConfig/saveIntranetIp", "ipRanges", "10.0.0.1-10.0.0.9,172.16.0.1-172.16.0.5").getString("status")).isEqualTo("0");
        JSONArray list = post(HIT + "/logConfig/intranetIpList").getJSONObject("data").getJSONArray("list");
        assertThat(list).extracting(o -> ((JSONObject) o).getString("startIp")).containsExactlyInAnyOrder("10.0.0.1", "172.16.0.1");
    }

    @Test
    void badIntranetRangesAreRefused() throws Exception {
        assertThat(post(HIT + "/logConfig/saveIntranetIp", "ipRanges", "10.0.0.9-10.0.0.1").getString("errmsg"))
                .isEqualTo("自定义内网IP起始IP不能大于结束IP");
        // One malformed range refuses the whole set, though the first range alone is valid.
        assertThat(post(HIT + "/logConfig/saveIntranetIp", "ipRanges", "10.0.0.1-10.0.0.9,10.0.0.1-nope").getString("errmsg"))
                .isEqualTo("自定义内网IP格式不正确");
    }

    @Test
    void thirdPartySourcesGetTheFixedVendorOfTheirClassification() throws Exception {
        // Classification 2 sends no device id; the saved row gets vendor ips-ids, a device id
        // prefixed ips-ids_ and the ips-ids.xml parsing file.
        JSONObject saved = post(HIT + "/logConfig/thirdPartLogConfigEdit", "sourceClassification", "2", "managementIp", "10.13.0.9",
                "interfaceIp", "10.13.0.10", "characterSet", "UTF-8", "typeId", "security-event", "logType", "attack",
                "statusEnabled", "true", "remark", run);
        assertThat(saved.getString("status")).isEqualTo("0");
        JSONArray list = post(HIT + "/logConfig/thirdPartLogConfigList", "interfaceIp", "10.13.0.10").getJSONObject("data").getJSONArray("list");
        JSONObject row = list.getJSONObject(0);
        assertThat(row.getString("vendorId")).isEqualTo("ips-ids");
        assertThat(row.getString("devId")).startsWith("ips-ids_");
        assertThat(row.getString("xmlPath")).endsWith("ips-ids.xml");
        assertThat(post(HIT + "/logConfig/thirdPartLogConfig", "id", row.getString("id")).getJSONObject("data").getJSONArray("xmlList")).hasSize(1);

        // a firewall source without a device is refused
        assertThat(post(HIT + "/logConfig/thirdPartLogConfigEdit", "sourceClassification", "0", "interfaceIp", "10.13.0.11")
                .getString("errmsg")).isEqualTo("防火墙模式配置，参数有误");

        // Deleting the same id twice: the first call reports success, and the second finds no row
        // and reports an invalid delete.
        assertThat(post(HIT + "/logConfig/thirdPartLogConfigDelete", "id", row.getString("id")).getString("errmsg")).isEqualTo("删除成功");
        assertThat(post(HIT + "/logConfig/thirdPartLogConfigDelete", "id", row.getString("id")).getString("errmsg")).isEqualTo("无效删除");
    }
}

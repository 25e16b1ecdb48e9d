package com.valnevo.totems;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

/** 002-J2: a device is linked to an SSH credential, which then answers its details. */
class SshDataJobTest extends Part002TestBase {

    @Test
    void linkCredentialAndReadIt() throws Exception {
        String device = device("fw-ssh", "10.21.0.1", 1);
        String credential = uuid();
        jdbc.update("INSERT INTO device_credential (uuid, name, login_name, login_password) VALUES (?, 'lab', 'totems', 'dG90ZW1z')", credential);

        assertEquals(200, postForm("/sshData/add", "deviceUuid", device, "credentialUuid", credential).getIntValue("code"));
        assertEquals(credential, jdbc.queryForObject("SELECT credential_uuid FROM discover_device WHERE device_uuid = ?", String.class, device));

        JSONObject detail = postForm("/sshData/detail", "deviceUuid", device);
        assertEquals("totems", detail.getJSONObject("content").getString("loginName"));
    }

    @Test
    void unknownDeviceIsRefused() throws Exception {
        JSONObject answer = postForm("/sshData/add", "deviceUuid", uuid(), "credentialUuid", uuid());
        assertEquals(500, answer.getIntValue("code"));
        assertEquals("设备信息不存在", answer.getString("msg"));
    }

    @Test
    void pluginIdsGroupedByVendor() throws Exception {
        jdbc.update("INSERT INTO discover_plugin_dict (vendor, device_type, plugin_id, plugin_name) VALUES ('vendor-' , 'switch', 'x-switch', 'X switch')".replace("vendor-", "vendor-" + level));
        JSONObject answer = postForm("/sshData/getPluginId");
        assertEquals("x-switch", answer.getJSONObject("content").getJSONArray("vendor-" + level).getJSONObject(0).getString("pluginId"));
    }
}

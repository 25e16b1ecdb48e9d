/*
 * Exercises the /sshData endpoints. It links a device to a credential row and reads the login
 * back, and it runs the SCP sync that turns devicesinfo.cfg lines into type-1 device_ssh_data
 * rows. It also checks refusal of an unknown device and the plugin dictionary grouped by vendor.
 * The sync tests write the remote file under /tmp/totems-002 and delete the local copy first, so
 * each sync works on the text just written.
 */
package com.valnevo.totems;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * A device is linked to an SSH credential, which then answers its details. The
 * low-privilege users of devicesinfo.cfg, copied over SCP from the local sshd with the password of
 * the devicesinfo.jar stand-in, are stored as type-1 rows.
 */
class SshDataJobTest extends Part002TestBase {

    /** Puts the text as the remote devicesinfo.cfg, with no local copy left, and runs the SCP sync. */
    private void syncByScp(String devicesInfo) throws Exception {
        Path remote = Paths.get("/tmp/totems-002/remote/devicesinfo.cfg");
        Files.createDirectories(remote.getParent());
        Files.createDirectories(Paths.get("/tmp/totems-002/local"));
        // Deleting the local copy means the rows checked afterwards can only come from the file
        // copied in this run.
        Files.deleteIfExists(Paths.get("/tmp/totems-002/local/devicesinfo.cfg"));
        Files.write(remote, devicesInfo.getBytes());
        postForm("/sshData/updateByScp");
    }

    @Test
    void linkCredentialAndReadIt() throws Exception {
        String device = device("fw-ssh", "10.21.0.1", 1);
        String credential = uuid();
        jdbc.update("INSERT INTO device_credential (uuid, name, login_name, login_password) VALUES (?, 'lab', 'totems', 'dG90ZW1z')", credential);

        assertEquals(200, postForm("/sshData/add", "deviceUuid", device, "credentialUuid", credential).getIntValue("code"));
        // Linking is stored as the credential uuid on the device row itself.
        assertEquals(credential, jdbc.queryForObject("SELECT credential_uuid FROM discover_device WHERE device_uuid = ?", String.class, device));

        JSONObject detail = postForm("/sshData/detail", "deviceUuid", device);
        assertEquals("totems", detail.getJSONObject("content").getString("loginName"));
    }

    @Test
    void lowPrivilegeUsersSyncedByScp() throws Exception {
        String device = device("fw-low", "10.42.0.1", 1);
        jdbc.update("DELETE FROM device_ssh_data WHERE host IN ('10.42.0.1', '10.42.0.2')");
        jdbc.update("INSERT INTO device_ssh_data (uuid, host, username, type) VALUES (?, '10.42.0.1', 'old', 1)", uuid());
        syncByScp("10.42.0.1|a|b|c|d|e|f|g|low1\n10.42.0.2|a|b|c|d|e|f|g|low2\n");
        assertEquals(device + " low1 22", jdbc.queryForObject("SELECT CONCAT_WS(' ', device_uuid, username, port) FROM device_ssh_data WHERE host = '10.42.0.1' AND type = 1", String.class));
        assertEquals("low2", jdbc.queryForObject("SELECT username FROM device_ssh_data WHERE host = '10.42.0.2' AND type = 1", String.class));
        jdbc.update("DELETE FROM device_ssh_data WHERE host IN ('10.42.0.1', '10.42.0.2')");
    }

    @Test
    void shortLineDoesNotStopTheSync() throws Exception {
        jdbc.update("DELETE FROM device_ssh_data WHERE host IN ('10.42.0.3', '10.42.0.4')");
        // The first line has only three fields; the second line must still be stored.
        syncByScp("10.42.0.3|a|b\n10.42.0.4|a|b|c|d|e|f|g|low4\n");
        assertEquals("low4", jdbc.queryForObject("SELECT username FROM device_ssh_data WHERE host = '10.42.0.4' AND type = 1", String.class));
        jdbc.update("DELETE FROM device_ssh_data WHERE host IN ('10.42.0.3', '10.42.0.4')");
    }

    @Test
    void unknownDeviceIsRefused() throws Exception {
        // Both uuids are random, so no device matches and the reply is code 500 with its error
        // message.
        JSONObject answer = postForm("/sshData/add", "deviceUuid", uuid(), "credentialUuid", uuid());
        assertEquals(500, answer.getIntValue("code"));
        assertEquals("设备信息不存在", answer.getString("msg"));
    }

    @Test
    void pluginIdsGroupedByVendor() throws Exception {
        // The replace turns the vendor into vendor-<level>, which then becomes the key of the
        // grouped reply.
        jdbc.update("INSERT INTO discover_plugin_dict (vendor, device_type, plugin_id, plugin_name) VALUES ('vendor-' , 'switch', 'x-switch', 'X switch')".replace("vendor-", "vendor-" + level));
        JSONObject answer = postForm("/sshData/getPluginId");
        assertEquals("x-switch", answer.getJSONObject("content").getJSONArray("vendor-" + level).getJSONObject(0).getString("pluginId"));
    }
}

package com.valnevo.totems.policy;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The three devices of the whale stand-in's data (stubs/servers data/whale/devices.json) as rows of
 * topo_node, written afresh before each test (other parts' tests may keep their own rows for the same
 * devices); the Huawei and Cisco firewalls carry a configuration file path.
 */
final class WhaleNodes {

    static final String HUAWEI = "dev-hw-usg-01";
    static final String CISCO = "dev-cisco-asa-01";
    static final String H3C = "dev-h3c-rt-01";

    private WhaleNodes() {
    }

    static void ensure(JdbcTemplate jdbc) {
        add(jdbc, "192.168.100.1", HUAWEI, "0", "HW-USG-01", "huawei", "Huawei", "USG6000", "/data/config/hw-usg-01.conf", 2, 1);
        add(jdbc, "192.168.100.2", CISCO, "0", "CISCO-ASA-01", "cisco", "Cisco", "Cisco ASA", "/data/config/cisco-asa-01.conf", 1, 2);
        add(jdbc, "192.168.100.3", H3C, "1", "H3C-RT-01", "h3c", "H3C", "H3C SecPath V7", null, 2, 1);
    }

    private static void add(JdbcTemplate jdbc, String ip, String uuid, String type, String name, String vendorId, String vendorName,
                            String model, String filePath, int origin, int state) {
        jdbc.update("DELETE FROM topo_node WHERE uuid = ?", uuid);
        jdbc.update("INSERT INTO topo_node (ip, uuid, type, device_name, plugin_id, vendor_id, vendor_name, model_number, file_path, origin, state, created_time) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, NOW())",
                ip, uuid, type, name, vendorId + "-plugin", vendorId, vendorName, model, filePath, origin, state);
    }
}

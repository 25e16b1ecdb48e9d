/*
 * Checks that a device-delete message on the risk change queue clears that device's rows from
 * logic_zone_device, logic_zone_subnet and asset_ip_subnet, while another device's rows stay. The
 * test seeds one row per table for two random device ids, sends the message, then polls the
 * combined count until it reaches zero or the wait runs out.
 */
package com.valnevo.totems.risk;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jms.core.JmsTemplate;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * JMS riskChangeQueue (ActiveMQ of the stand-in servers): a device deleted elsewhere drops its
 * logic-zone device and subnet rows and the asset subnets behind it; other devices keep theirs.
 */
@SpringBootTest
class RiskChangeQueueJobTest {

    @Autowired
    private JmsTemplate jmsTemplate;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${spring.activemq.riskChangeQueue}")
    private String queue;

    /**
     * Adds the three per-table counts for one device into one number, so a device seeded by rowsOf
     * reads 3 and a fully cleared one reads 0; the id is bound three times, once per subquery.
     */
    private int rows(String device) {
        return jdbcTemplate.queryForObject("SELECT (SELECT COUNT(*) FROM logic_zone_device WHERE device_uuid = ?)"
                + " + (SELECT COUNT(*) FROM logic_zone_subnet WHERE device_uuid = ?)"
                + " + (SELECT COUNT(*) FROM asset_ip_subnet WHERE device_uuid = ?)", Integer.class, device, device, device);
    }

    /**
     * Inserts exactly one row into each table with fixed zone, subnet and asset values that both
     * devices share, so only device_uuid tells their rows apart.
     */
    private void rowsOf(String device) {
        jdbcTemplate.update("INSERT INTO logic_zone_device (uuid, zone_uuid, device_uuid, device_name) VALUES (?, 'z', ?, 'fw')", UUID.randomUUID().toString(), device);
        jdbcTemplate.update("INSERT INTO logic_zone_subnet (zone_uuid, device_uuid, subnet_uuid, ip_address) VALUES ('z', ?, 's', '10.0.0.0')", device);
        jdbcTemplate.update("INSERT INTO asset_ip_subnet (uuid, asset_uuid, asset_ip_uuid, subnet_uuid, device_uuid) VALUES (?, 'a', 'i', 's', ?)", UUID.randomUUID().toString(), device);
    }

    @Test
    void deletedDeviceLosesItsZoneAndAssetRows() throws Exception {
        // Random ids keep rows from earlier runs or other tests out of the counts.
        String gone = "dev-" + UUID.randomUUID();
        String kept = "dev-" + UUID.randomUUID();
        rowsOf(gone);
        rowsOf(kept);
        Map<String, String> message = new HashMap<>();
        message.put("type", "device");
        message.put("uuid", gone);
        message.put("status", "delete");
        // The map holds type, uuid and status; convertAndSend passes it through the template's
        // message converter.
        jmsTemplate.convertAndSend(queue, message);
        // The queue is handled asynchronously, so the test checks every 100 ms for up to 100
        // rounds (about 10 seconds) and stops once the deleted device has no rows left.
        for (int i = 0; i < 100 && rows(gone) > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, rows(gone));
        // 3 means the kept device still has its row in each of the three tables.
        assertEquals(3, rows(kept));
    }
}

package com.valnevo.totems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.valnevo.totems.business.device.entity.DeviceBridge;
import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.po.DeviceBridgePO;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.task.service.ScanDeviceService;
import com.valnevo.totems.discover.process.standard.dto.Cisco7kModel;
import com.valnevo.totems.discover.process.standard.dto.InterfaceModel;
import com.valnevo.totems.discover.process.standard.dto.LACPModel;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.standard.domain.SshAcquisitionCredential;
import com.valnevo.totems.process.standard.service.CiscoSpecialTreatmentService;
import com.valnevo.totems.process.standard.service.GetPolymerizationPortService;
import com.valnevo.totems.process.standard.service.impl.DisposePolymerizationPortServieImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The scan over SSH: a vendor rule classifies 127.0.0.1 (its snmpd says "Linux") as an infosec
 * load balancer, then as a hillstone firewall, and the device is linked to an SSH credential of
 * the local sshd; the acquisition scripts of stubs/acquisition log in and the device plugins parse
 * what they saved. A wrong password leaves the SSH tables empty. Then the aggregated-port lookups
 * of the link analysis and, with a Cisco switch rule, the CDP table and the Nexus 7k/5k/2k lookups
 * (the local sysDescr is Linux's, so the device is handed on with an NX-OS description).
 */
class SshAcquisitionScanTest extends Part002TestBase {

    /**
     * Called directly with the SSH configs from ssh(), to check what the aggregated-port lookups
     * answer per vendor and plugin.
     */
    @Autowired
    private GetPolymerizationPortService polymerizationPorts;

    /**
     * Gives the Nexus 7k VDC list for an SNMP config that holds only the address.
     */
    @Autowired
    private CiscoSpecialTreatmentService ciscoSpecialTreatment;

    /**
     * Its disposeCiscoSpecialDevice creates the FEX device rows and the type-2 links that the test
     * checks and the cleanup removes.
     */
    @Autowired
    private ScanDeviceService scanDeviceService;

    @Autowired
    private DiscoverDeviceService deviceService;

    /**
     * Used only to create a separate autowired DisposePolymerizationPortServieImpl, whose port
     * service can then be swapped without changing the application's own bean.
     */
    @Autowired
    private ApplicationContext context;

    private String device;

    /**
     * Counts scans within one test instance; scan() pre-increments it, so the stream ids run
     * ssh-<level>-1, ssh-<level>-2 and so on.
     */
    private int scans;

    @BeforeEach
    void ruleAndDevice() throws Exception {
        // INSERT IGNORE lets a rerun pass when these group rows already exist.
        jdbc.update("INSERT IGNORE INTO discover_group_character (device_ip, device_name, device_group) VALUES ('fenhang', 'fenhang', 'public'), ('zonghang', 'zonghang', 'public')");
        Map<String, Object> rule = new HashMap<>();
        rule.put("title", "ssh-" + level);
        rule.put("regex", "Linux");
        rule.put("vendorId", "infosec");
        rule.put("vendorName", "infosec");
        rule.put("deviceType", "2");
        assertEquals(200, postJson("/regulation/add", rule).getIntValue("code"));
        // The rule must exist before this scan, so the first scan already classifies the device
        // with vendor infosec and device type 2.
        device = scan();
        // Both credentials share the login name but store different passwords, so linking the bad
        // one makes the SSH login fail while the device record stays the same.
        jdbc.update("INSERT INTO device_credential (uuid, name, login_name, login_password) VALUES (?, 'sshd', 'totems', 'dG90ZW1z'), (?, 'sshd-bad', 'totems', 'd3Jvbmc=')",
                "good-" + level, "bad-" + level);
    }

    @AfterEach
    void removeRuleAndCredentials() {
        jdbc.update("DELETE FROM discover_regulation WHERE title = ?", "ssh-" + level);
        jdbc.update("UPDATE discover_device SET credential_uuid = NULL WHERE ip_address = '127.0.0.1'");
        jdbc.update("DELETE FROM device_credential WHERE uuid IN (?, ?)", "good-" + level, "bad-" + level);
        jdbc.update("DELETE FROM discover_device WHERE device_name IN ('fex101', 'fex102') AND vendor_name = 'cisco'");
        mongo.remove(new Query(Criteria.where("remDeviceUuid").is(device).and("linkType").is(2)), "DISCOVER_LLDP_LINK");
    }

    /** the SSH parameters the link analysis builds for a device (ScanDeviceServiceImpl.getAggCredential) */
    private SnmpConnectConfig ssh(String pluginId) {
        // Every call builds the same login on port 22; only the plugin id differs between the
        // vendor lookups.
        SshAcquisitionCredential credential = new SshAcquisitionCredential();
        credential.setDeviceUuid(device);
        credential.setHost("127.0.0.1");
        credential.setLoginName("totems");
        credential.setLoginPassword("totems");
        credential.setPort(22);
        credential.setPluginId(pluginId);
        credential.setCommType("SSH");
        SnmpConnectConfig config = new SnmpConnectConfig();
        config.setIp("127.0.0.1");
        config.setCredential(credential);
        return config;
    }

    /**
     * True when any row has the value in the given field; calling equals on the value keeps rows
     * lacking the field (null) from throwing.
     */
    private static boolean has(JSONArray rows, String field, String value) {
        return rows.stream().anyMatch(r -> value.equals(((JSONObject) r).getString(field)));
    }

    private String scan() throws Exception {
        Map<String, Object> request = new HashMap<>();
        // the rules are kept per stream, so each scan gets a stream of its own
        request.put("streamId", "ssh-" + level + "-" + ++scans);
        request.put("strList", Collections.singletonList("127.0.0.1"));
        assertEquals(200, postJson("/task/scanDeviceBasic", request).getIntValue("code"));
        return jdbc.queryForObject("SELECT device_uuid FROM discover_device WHERE ip_address = '127.0.0.1'", String.class);
    }

    /**
     * Fetches the first page of up to 50 rows of a device table; for example, list("listLldp")
     * posts to /device/listLldp with this device's uuid.
     */
    private JSONObject list(String table) throws Exception {
        return postForm("/device/" + table, "deviceUuid", device, "currentPage", "1", "pageSize", "50");
    }

    /**
     * Requires rows of this device marked with acquisitionType ssh, so rows gathered over SNMP
     * cannot satisfy the check.
     */
    private boolean sshRows(String collection) {
        return mongo.exists(new Query(Criteria.where("deviceUuid").is(device).and("acquisitionType").is("ssh")), collection);
    }

    @Test
    void sshTablesFromTheLocalSshd() throws Exception {
        // Old LLDP rows are removed so that the SSH rows checked later can only come from the
        // scans below.
        mongo.remove(new Query(Criteria.where("deviceUuid").is(device)), "DISCOVER_DEVICE_LLDP");
        assertEquals(200, postForm("/sshData/add", "deviceUuid", device, "credentialUuid", "bad-" + level).getIntValue("code"));
        scan();
        // With the bad credential the login fails and both tables answer with msg "fail" instead
        // of content.
        assertEquals("fail", list("listInterface").getString("msg"));
        assertEquals("fail", list("listLldp").getString("msg"));

        // Linking the good credential makes the next scan log in and fill the interface and LLDP
        // tables; eth1 is expected to carry 10.30.1.1.
        assertEquals(200, postForm("/sshData/add", "deviceUuid", device, "credentialUuid", "good-" + level).getIntValue("code"));
        scan();
        JSONArray interfaces = list("listInterface").getJSONObject("content").getJSONArray("list");
        assertTrue(interfaces.stream().anyMatch(i -> "eth1".equals(((JSONObject) i).getString("ifDescr"))
                && "10.30.1.1".equals(((JSONObject) i).getString("ipAddress"))));
        JSONArray lldp = list("listLldp").getJSONObject("content").getJSONArray("list");
        assertTrue(lldp.stream().anyMatch(l -> "GigabitEthernet0/0/1".equals(((JSONObject) l).getString("remPortName"))));
        assertTrue(sshRows("DISCOVER_DEVICE_LLDP"));

        // The rule is changed directly in its table, so the next scan reclassifies the device with
        // vendor hillstone and device type 0. Its route, LLDP and bridge rows then come from that
        // vendor's parsing.
        jdbc.update("UPDATE discover_regulation SET vendor_id = 'hillstone', vendor_name = 'hillstone', device_type = '0' WHERE title = ?", "ssh-" + level);
        scan();
        JSONArray routes = list("listRoute").getJSONObject("content").getJSONArray("list");
        assertTrue(routes.stream().anyMatch(r -> "172.20.0.0".equals(((JSONObject) r).getString("dest"))
                && "10.40.0.253".equals(((JSONObject) r).getString("nextHop"))));
        assertTrue(sshRows("DISCOVER_DEVICE_ROUTE"));
        assertTrue(has(list("listLldp").getJSONObject("content").getJSONArray("list"), "remPortName", "GigabitEthernet1/0/24"));
        assertTrue(has(list("listBridge").getJSONObject("content").getJSONArray("list"), "ifDescr", "aggregate1"));

        // aggregated ports, as the link analysis asks for them
        List<LACPModel> aggregate = polymerizationPorts.getlacpModelListByPolymerizationPort("hillstone", "lacp", ssh("hillstone-firewall"), "aggregate1");
        assertEquals(Arrays.asList("ethernet0/2", "ethernet0/3"), aggregate.stream().map(LACPModel::getLacpLocPortName).collect(Collectors.toList()));
        assertEquals("dc-core-sw-01", aggregate.get(0).getLacpRemDeviceName());
        // The physicalPort lookups answer only member names: bond0 gives eth1 and eth2, and
        // Eth-Trunk1 gives two GigabitEthernet ports.
        assertEquals(Arrays.asList("eth1", "eth2"), polymerizationPorts.getPhysicalPortByAggregationPort("infosec", "physicalPort", ssh("infosec-balancing"), "bond0"));
        assertEquals(Arrays.asList("GigabitEthernet0/0/1", "GigabitEthernet0/0/2"),
                polymerizationPorts.getPhysicalPortByAggregationPort("huawei", "physicalPort", ssh("huawei-switch"), "Eth-Trunk1"));
        List<LACPModel> portChannels = polymerizationPorts.getlacpModelListByPolymerizationPort("cisco", "lacp", ssh("cisco-switch"), "");
        assertEquals("Po10", portChannels.get(0).getPolymerizationPort());
        assertEquals(Arrays.asList("Eth1/1", "Eth1/2"), portChannels.get(0).getPhysicalPortList().stream().map(InterfaceModel::getInterfaceName).collect(Collectors.toList()));

        // A third reclassification, to vendor cisco with device type 3, fills the CDP table and a
        // bridge row on Po10.
        jdbc.update("UPDATE discover_regulation SET vendor_id = 'cisco', vendor_name = 'cisco', device_type = '3' WHERE title = ?", "ssh-" + level);
        scan();
        JSONArray cdp = list("listCdp").getJSONObject("content").getJSONArray("list");
        assertTrue(cdp.stream().anyMatch(c -> "dc-core-n7k-01".equals(((JSONObject) c).getString("cdpCacheDeviceId"))
                && "Eth1/49".equals(((JSONObject) c).getString("ifDescr"))));
        assertTrue(has(list("listBridge").getJSONObject("content").getJSONArray("list"), "ifDescr", "Po10"));

        // A config carrying only the address is enough for the 7k lookup, which is expected to
        // list the two VDC names in order.
        SnmpConnectConfig snmp = new SnmpConnectConfig();
        snmp.setIp("127.0.0.1");
        assertEquals(Arrays.asList("dc-n7k-admin", "dc-n7k-agg"),
                ciscoSpecialTreatment.get7kModelList("cisco", "3", "7k", snmp).stream().map(Cisco7kModel::getVdcName).collect(Collectors.toList()));
        // The stored description is the local Linux one, so the device is reloaded and given an
        // NX-OS description before being handed over. The handling is expected to add two FEX
        // devices and a link from Eth101/1/49 to this device's Eth1/1.
        DiscoverDevice nexus = deviceService.getDiscoverDeviceByUuid(device);
        nexus.setElseInfo("Cisco Nexus Operating System (NX-OS) Software, n6000");
        scanDeviceService.disposeCiscoSpecialDevice(nexus, snmp);
        assertEquals(Arrays.asList("fex101 dc-room-a N2K-C2248TP-E-1GE", "fex102 dc-room-a N2K-C2232PP-10GE"),
                jdbc.queryForList("SELECT CONCAT_WS(' ', device_name, location, device_model) FROM discover_device WHERE device_name IN ('fex101', 'fex102') AND vendor_name = 'cisco' ORDER BY device_name", String.class));
        assertTrue(mongo.exists(new Query(Criteria.where("remDeviceUuid").is(device).and("linkType").is(2)
                .and("locPortName").is("Eth101/1/49").and("remPortName").is("Eth1/1")), "DISCOVER_LLDP_LINK"));
    }

    /**
     * Builds an aggregate whose members all have oper status 1, as the link analysis receives
     * them.
     */
    private static LACPModel aggregate(String name, String vlan, String... members) {
        LACPModel model = new LACPModel();
        model.setPolymerizationPort(name);
        model.setVlanName(vlan);
        model.setPhysicalPortList(Arrays.stream(members).map(m -> {
            InterfaceModel member = new InterfaceModel();
            member.setInterfaceName(m);
            member.setIfOperStatus(1);
            return member;
        }).collect(Collectors.toList()));
        return model;
    }

    private static DeviceInterface f5Port(String name, String mac) {
        DeviceInterface port = new DeviceInterface();
        port.setIfDescr(name);
        port.setIfPhysAddress(mac);
        return port;
    }

    private static DeviceBridge macRow(String mac, String port) {
        DeviceBridge row = new DeviceBridge();
        row.setFdbAddress(mac);
        row.setIfDescr(port);
        return row;
    }

    /**
     * The F5 trunk of VLAN ext (1.1, 1.2) faces the Cisco Po20; the F5 port 1.3, outside that
     * trunk, faces Po10 of the same switch. Only Po20 is expanded (the F5 has no data among the
     * stand-in answers, so its and the switch's aggregates are given here).
     */
    @Test
    void f5AggregateLinksOnlyToThePortChannelOfItsMembers() {
        DiscoverDevicePO f5 = new DiscoverDevicePO();
        f5.setDeviceUuid(uuid());
        f5.setVendorName("f5");
        // The F5 MACs are in colon form and the switch's MAC table in dotted form, with the same
        // hex digits. So 1.1 is seen behind Po20 and 1.3 behind Po10, while 1.2 has no MAC row.
        f5.setInterfaces(Arrays.asList(f5Port("1.1", "00:50:56:50:02:02"), f5Port("1.2", "00:50:56:50:02:03"), f5Port("1.3", "00:50:56:50:01:03")));
        DiscoverDevicePO cisco = new DiscoverDevicePO();
        cisco.setDeviceUuid(uuid());
        cisco.setVendorName("cisco");
        DeviceBridgePO macTable = new DeviceBridgePO();
        macTable.setDeviceUuid(cisco.getDeviceUuid());
        macTable.setBridgeList(Arrays.asList(macRow("0050.5650.0202", "Po20"), macRow("0050.5650.0103", "Po10")));
        // Only the F5 device and the switch MAC table are saved; the finally block removes both
        // again by device uuid.
        mongo.save(f5);
        mongo.save(macTable);
        // The mock answers by vendor name only; for any other vendor it returns Mockito's default
        // empty list.
        GetPolymerizationPortService ports = Mockito.mock(GetPolymerizationPortService.class);
        Mockito.when(ports.getlacpModelListByPolymerizationPort(eq("f5"), any(), any(), any())).thenReturn(Collections.singletonList(aggregate("ext-trunk", "ext", "1.1", "1.2")));
        Mockito.when(ports.getlacpModelListByPolymerizationPort(eq("cisco"), any(), any(), any()))
                .thenReturn(Arrays.asList(aggregate("Po10", null, "Eth1/1", "Eth1/2"), aggregate("Po20", null, "Eth1/3", "Eth1/4")));
        // createBean builds a new autowired instance, and setField replaces only that instance's
        // port service with the mock.
        DisposePolymerizationPortServieImpl links = context.getAutowireCapableBeanFactory().createBean(DisposePolymerizationPortServieImpl.class);
        ReflectionTestUtils.setField(links, "getPolymerizationPortService", ports);
        try {
            // Expected pairs follow member order: 1.1 with Eth1/3 and 1.2 with Eth1/4, the members
            // of Po20. Po10 and port 1.3 give no link.
            assertEquals(Arrays.asList("1.1-Eth1/3", "1.2-Eth1/4"), links.disposeF5CiscoPolymerizationPortLinkWhileLocalIsF5("/Common/ext", f5, cisco, "Po20")
                    .stream().map(l -> l.getLocPortName() + "-" + l.getRemPortName()).collect(Collectors.toList()));
        } finally {
            mongo.remove(new Query(Criteria.where("deviceUuid").is(f5.getDeviceUuid())), DiscoverDevicePO.class);
            mongo.remove(new Query(Criteria.where("deviceUuid").is(cisco.getDeviceUuid())), DeviceBridgePO.class);
        }
    }
}

package com.valnevo.totems.plugins;

import com.valnevo.totems.discover.process.standard.dto.ARPModel;
import com.valnevo.totems.discover.process.standard.dto.CdpModel;
import com.valnevo.totems.discover.process.standard.dto.InterfaceModel;
import com.valnevo.totems.discover.process.standard.dto.IpRouteModel;
import com.valnevo.totems.discover.process.standard.dto.LACPModel;
import com.valnevo.totems.discover.process.standard.dto.LLDPModel;
import com.valnevo.totems.discover.process.standard.dto.MacAddrModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the text parsing of the outside device plugins (com.valnevo/abtnetwords/antbetworks
 * .totems.plugins.*): turns what a device printed for one command, as the SSH acquisition script
 * saved it, into rows. Two layouts are read: "key: value" blocks (one block per row, blocks
 * separated by blank lines or by a repeated key, like "display lldp neighbor") and tables (a
 * header line, then one line per row, columns separated by tabs, '|' or two or more spaces, like
 * "show arp" or "show cdp neighbors"). Column names are matched case- and punctuation-blind
 * against the names the vendors use.
 */
public class PluginTextParser {

    private static final Pattern KEY_VALUE = Pattern.compile("^\\s*([A-Za-z][A-Za-z0-9 _\\-/().]*?)\\s*(?::\\s+|:$|=\\s*)(.*)$");

    private static final Pattern COLUMNS = Pattern.compile("\\t+|\\s*\\|\\s*|\\s{2,}");

    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    private final String acquisitionType;

    public PluginTextParser(String acquisitionType) {
        this.acquisitionType = acquisitionType;
    }

    /**
     * The rows of the text; each row maps the normalized column/key name to its value.
     */
    public static List<Map<String, String>> records(String content) {
        List<Map<String, String>> result = new ArrayList<>();
        if (content == null) {
            return result;
        }
        String[] lines = content.replace("\r", "").split("\n");
        int nonEmpty = 0;
        int keyValue = 0;
        for (String line : lines) {
            if (line.trim().isEmpty() || isRule(line)) {
                continue;
            }
            nonEmpty++;
            if (KEY_VALUE.matcher(line).matches()) {
                keyValue++;
            }
        }
        if (nonEmpty == 0) {
            return result;
        }
        if (keyValue * 2 >= nonEmpty) {
            Map<String, String> current = new LinkedHashMap<>();
            for (String line : lines) {
                if (line.trim().isEmpty()) {
                    if (!current.isEmpty()) {
                        result.add(current);
                        current = new LinkedHashMap<>();
                    }
                    continue;
                }
                Matcher m = KEY_VALUE.matcher(line);
                if (!m.matches()) {
                    continue;
                }
                String key = normalize(m.group(1));
                if (current.containsKey(key)) {
                    result.add(current);
                    current = new LinkedHashMap<>();
                }
                current.put(key, m.group(2).trim());
            }
            if (!current.isEmpty()) {
                result.add(current);
            }
            return result;
        }
        String[] header = null;
        for (String line : lines) {
            if (line.trim().isEmpty() || isRule(line)) {
                continue;
            }
            String[] cells = COLUMNS.split(line.trim());
            if (header == null) {
                if (cells.length >= 2) {
                    header = new String[cells.length];
                    for (int i = 0; i < cells.length; i++) {
                        header[i] = normalize(cells[i]);
                    }
                }
                continue;
            }
            if (cells.length != header.length) {
                // a single space between two values ("0011-2233-4455 10"): split at every blank
                // when that gives exactly one value per column
                String[] words = line.trim().split("\\s+");
                if (words.length == header.length) {
                    cells = words;
                }
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length && i < cells.length; i++) {
                row.put(header[i], cells[i].trim());
            }
            if (cells.length > header.length) {
                StringBuilder rest = new StringBuilder(cells[header.length - 1]);
                for (int i = header.length; i < cells.length; i++) {
                    rest.append(' ').append(cells[i]);
                }
                row.put(header[header.length - 1], rest.toString().trim());
            }
            result.add(row);
        }
        return result;
    }

    public static String normalize(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /**
     * The value of the first of the names the row has, or null.
     */
    public static String get(Map<String, String> row, String... names) {
        for (String name : names) {
            String value = row.get(name);
            if (value != null && !value.isEmpty() && !"-".equals(value) && !"--".equals(value)) {
                return value;
            }
        }
        return null;
    }

    private static boolean isRule(String line) {
        return line.trim().matches("[-=+*_ ]+");
    }

    private static Integer toInt(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * "up" gives 1, "down" 2 (IF-MIB ifOperStatus); a number is kept.
     */
    private static Integer operStatus(String text) {
        if (text == null) {
            return null;
        }
        String t = text.toLowerCase(Locale.ROOT);
        if (t.startsWith("up") || t.contains("connected") && !t.contains("not")) {
            return 1;
        }
        if (t.contains("down") || t.contains("notconnect") || t.contains("disabled")) {
            return 2;
        }
        return toInt(text);
    }

    private static String[] splitPrefix(String address) {
        if (address != null && address.contains("/")) {
            String[] parts = address.split("/");
            Integer bits = toInt(parts[1]);
            if (bits != null && bits >= 0 && bits <= 32) {
                long mask = bits == 0 ? 0 : (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
                return new String[]{parts[0].trim(), ((mask >> 24) & 0xFF) + "." + ((mask >> 16) & 0xFF) + "." + ((mask >> 8) & 0xFF) + "." + (mask & 0xFF)};
            }
            return new String[]{parts[0].trim(), parts[1].trim()};
        }
        return new String[]{address, null};
    }

    public List<LLDPModel> lldp(String content) {
        List<LLDPModel> list = new ArrayList<>();
        for (Map<String, String> row : records(content)) {
            LLDPModel model = new LLDPModel();
            model.setLldpLocPortName(get(row, "localinterface", "localintf", "localport", "localportid", "interface", "port"));
            model.setLldpRemDeviceName(get(row, "systemname", "sysname", "neighborsystemname", "remotesystemname", "neighbor", "neighbordevice", "deviceid", "neighbordev"));
            model.setLldpRemPortName(get(row, "portid", "neighborinterface", "neighborport", "neighborintf", "remoteport", "remoteinterface", "portdescription"));
            model.setLldpRemChassisMac(get(row, "chassisid", "neighborchassisid", "remotechassisid"));
            model.setLldpRemDeviceIp(get(row, "managementaddress", "mgmtaddress", "managementip", "ipaddress", "ip"));
            model.setLldpRemDeviceDesc(get(row, "systemdescription", "sysdesc", "neighbordescription"));
            model.setLldpLocChassisMac(get(row, "localchassisid"));
            model.setAcquisitionType(acquisitionType);
            if (model.getLldpLocPortName() != null && (model.getLldpRemDeviceName() != null || model.getLldpRemChassisMac() != null)) {
                list.add(model);
            }
        }
        return list;
    }

    public List<InterfaceModel> interfaces(String content) {
        List<InterfaceModel> list = new ArrayList<>();
        int index = 0;
        for (Map<String, String> row : records(content)) {
            String name = get(row, "interface", "interfacename", "name", "port", "intf", "ifdescr");
            if (name == null) {
                continue;
            }
            index++;
            InterfaceModel model = new InterfaceModel();
            Integer ifIndex = toInt(get(row, "ifindex", "index"));
            model.setIfIndex(ifIndex == null ? index : ifIndex);
            model.setInterfaceName(name);
            model.setIfDescr(name);
            String[] address = splitPrefix(get(row, "ipaddress", "ipaddressmask", "ip", "address", "internetaddress"));
            if (address[0] != null && IPV4.matcher(address[0]).matches()) {
                model.setIpAddress(address[0]);
                model.setIpNetMask(address[1] != null ? address[1] : get(row, "mask", "netmask", "subnetmask"));
            }
            model.setIfPhysAddress(get(row, "mac", "macaddress", "hardwareaddress", "physaddress", "address2"));
            model.setIfOperStatus(operStatus(get(row, "status", "state", "operstatus", "physical", "link", "protocol")));
            model.setIfSpeed(get(row, "speed", "ifspeed", "bandwidth"));
            model.setIfMtu(get(row, "mtu", "ifmtu"));
            model.setIfType(get(row, "type", "iftype"));
            list.add(model);
        }
        return list;
    }

    public List<ARPModel> arp(String content) {
        List<ARPModel> list = new ArrayList<>();
        for (Map<String, String> row : records(content)) {
            String ip = get(row, "ipaddress", "ip", "address", "internetaddress", "ipaddr");
            String mac = get(row, "macaddress", "mac", "hardwareaddr", "hardwareaddress", "physaddress", "linkaddress");
            if (ip == null || mac == null || !IPV4.matcher(ip).matches()) {
                continue;
            }
            String type = get(row, "type", "status");
            list.add(new ARPModel(toInt(get(row, "ifindex")), get(row, "interface", "port", "vlaninterface", "interfacename"), mac, ip,
                    type == null ? "dynamic" : type));
        }
        return list;
    }

    public List<IpRouteModel> routes(String content) {
        List<IpRouteModel> list = new ArrayList<>();
        for (Map<String, String> row : records(content)) {
            String[] dest = splitPrefix(get(row, "destinationmask", "destination", "dest", "network", "prefix", "destaddress"));
            if (dest[0] == null || !IPV4.matcher(dest[0]).matches()) {
                continue;
            }
            IpRouteModel model = new IpRouteModel();
            model.setDest(dest[0]);
            model.setMask(dest[1] != null ? dest[1] : get(row, "mask", "netmask"));
            String nextHop = get(row, "nexthop", "gateway", "via", "nexthopaddress");
            model.setNextHop(nextHop);
            model.setIfDescr(get(row, "interface", "outinterface", "port", "outgoinginterface"));
            String proto = get(row, "proto", "protocol", "type", "routetype");
            model.setApiProto(proto);
            model.setProto(routeProto(proto));
            boolean direct = nextHop == null || "0.0.0.0".equals(nextHop) || "127.0.0.1".equals(nextHop)
                    || proto != null && proto.toLowerCase(Locale.ROOT).matches("direct|connected|c|local|l");
            model.setType(direct ? 3 : 4);
            model.setAcquisitionType(acquisitionType);
            list.add(model);
        }
        return list;
    }

    /**
     * RFC 1213 ipRouteProto of a protocol name.
     */
    private static Integer routeProto(String proto) {
        if (proto == null) {
            return 1;
        }
        String p = proto.toLowerCase(Locale.ROOT);
        if (p.matches("direct|connected|c|local|l")) {
            return 2;
        }
        if (p.startsWith("static") || "s".equals(p)) {
            return 3;
        }
        if (p.startsWith("rip") || "r".equals(p)) {
            return 8;
        }
        if (p.startsWith("is") || "i".equals(p)) {
            return 9;
        }
        if (p.startsWith("ospf") || "o".equals(p)) {
            return 13;
        }
        if (p.startsWith("bgp") || "b".equals(p)) {
            return 14;
        }
        Integer number = toInt(proto);
        return number == null ? 1 : number;
    }

    public List<MacAddrModel> macs(String content) {
        List<MacAddrModel> list = new ArrayList<>();
        for (Map<String, String> row : records(content)) {
            String mac = get(row, "macaddress", "macaddr", "mac", "address");
            String port = get(row, "port", "ports", "interface", "outboundport", "learnedfrom", "portinterface");
            if (mac == null || port == null) {
                continue;
            }
            MacAddrModel model = new MacAddrModel();
            model.setFdbAddress(mac);
            model.setIfDescr(port);
            String type = get(row, "type", "status", "state");
            model.setFdbStatus(type != null && type.toLowerCase(Locale.ROOT).contains("static") ? 5 : 3);
            model.setAcquisitionType(acquisitionType);
            list.add(model);
        }
        return list;
    }

    public List<CdpModel> cdp(String content) {
        List<CdpModel> list = new ArrayList<>();
        for (Map<String, String> row : records(content)) {
            String deviceId = get(row, "deviceid", "neighbor", "neighbordevice", "systemname");
            String localPort = get(row, "localintrfce", "localinterface", "localintf", "interface", "localport");
            if (deviceId == null || localPort == null) {
                continue;
            }
            CdpModel model = new CdpModel(null, localPort, 1, get(row, "ipaddress", "managementaddress", "entryaddress", "ip"),
                    get(row, "version"), deviceId, get(row, "portid", "portidoutgoingport", "neighborport", "remoteport"),
                    get(row, "platform"), acquisitionType);
            model.setLocInterfaceName(localPort);
            list.add(model);
        }
        return list;
    }

    /**
     * Aggregated ports: one row per port-channel/trunk with its member ports.
     */
    public List<LACPModel> lacp(String content) {
        List<LACPModel> list = new ArrayList<>();
        for (Map<String, String> row : records(content)) {
            String aggregate = get(row, "portchannel", "aggregateinterface", "aggregator", "trunk", "ethtrunk", "bundle", "group", "aggregation");
            LACPModel model = new LACPModel();
            model.setPolymerizationPort(aggregate);
            model.setVlanName(get(row, "vlan", "vlanname", "vlanif"));
            model.setLacpLocPortName(get(row, "localport", "port", "interface"));
            model.setLacpRemDeviceName(get(row, "partnersystem", "partnerdevice", "partnername", "neighbor", "remotedevice", "systemname"));
            model.setLacpRemPortName(get(row, "partnerport", "remoteport", "neighborport", "portid"));
            List<InterfaceModel> members = new ArrayList<>();
            for (String name : members(get(row, "ports", "memberports", "members", "memberport", "physicalports", "memberinterfaces"))) {
                InterfaceModel member = new InterfaceModel();
                member.setInterfaceName(name);
                member.setIfDescr(name);
                member.setIfOperStatus(operStatus(get(row, "status", "state", "operstatus")));
                members.add(member);
            }
            model.setPhysicalPortList(members);
            if (aggregate != null || model.getLacpLocPortName() != null) {
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Member port names of a list such as "Gi1/0/1(P) Gi1/0/2(P)" or "GE1/0/1, GE1/0/2".
     */
    public static List<String> members(String text) {
        List<String> names = new ArrayList<>();
        if (text == null) {
            return names;
        }
        for (String token : text.split("[,;\\s]+")) {
            String name = token.replaceAll("\\(.*\\)$", "").trim();
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Member (physical) ports of an aggregated port: the member column of the rows, or else the
     * first word of every line that names an interface.
     */
    public List<String> physicalPorts(String content) {
        Set<String> names = new LinkedHashSet<>();
        for (Map<String, String> row : records(content)) {
            names.addAll(members(get(row, "ports", "memberports", "members", "memberport", "physicalports", "port", "interface", "portname")));
        }
        if (names.isEmpty() && content != null) {
            for (String line : content.split("\n")) {
                String first = line.trim().split("\\s+")[0];
                if (first.matches("(?i)[a-z\\-]+\\d+(/\\d+)*(\\.\\d+)?")) {
                    names.add(first);
                }
            }
        }
        return new ArrayList<>(names);
    }

    /**
     * Names of the Eth-Trunk (or Port-channel) interfaces mentioned in the text, in order.
     */
    public List<String> trunks(String content) {
        Set<String> names = new LinkedHashSet<>();
        if (content != null) {
            Matcher m = Pattern.compile("(?i)(eth-trunk|port-channel|bagg|aggregateport)\\s?\\d+").matcher(content);
            while (m.find()) {
                names.add(m.group().replace(" ", ""));
            }
        }
        return new ArrayList<>(names);
    }

    /**
     * The neighbour device name in the text (LLDP system name), or "".
     */
    public String neighbourName(String content) {
        for (Map<String, String> row : records(content)) {
            String name = get(row, "systemname", "sysname", "neighborsystemname", "neighbor", "devicename", "deviceid");
            if (name != null) {
                return name;
            }
        }
        return "";
    }
}

/*
 * Collects network device data over SNMP and turns raw MIB responses into model objects: system
 * info, LLDP and CDP neighbours, interfaces, ARP entries, routes, interface IP addresses and
 * bridge forwarding entries. Each acquisition method takes a column-name-to-OID map, either from
 * the connection's own MIB config or, for system info and CDP, from the injected PublicMibConfig.
 * It passes that map to SnmpConnectService.getMib or walkMib. Walk results come back as column
 * name mapped to (full OID to value), and the private helpers join the columns into rows by
 * comparing or suffix-matching OID parts. The data-collecting methods catch every exception and
 * return from finally, so callers get an empty list or map (null for system info) or the rows
 * built before the failure, never an exception. getInterfaceInfo also calls getIpAddrList itself,
 * so one interface scan costs two walks.
 */
package com.valnevo.totems.process.standard.service.impl;

import com.valnevo.totems.discover.common.utils.NameUtils;
import com.valnevo.totems.discover.process.standard.dto.ARPModel;
import com.valnevo.totems.discover.process.standard.dto.CdpModel;
import com.valnevo.totems.discover.process.standard.dto.InterfaceModel;
import com.valnevo.totems.discover.process.standard.dto.IpAddrModel;
import com.valnevo.totems.discover.process.standard.dto.IpRouteModel;
import com.valnevo.totems.discover.process.standard.dto.LLDPModel;
import com.valnevo.totems.discover.process.standard.dto.MacAddrModel;
import com.valnevo.totems.discover.process.standard.dto.PublicMibSystem;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.connection.snmp.service.SnmpConnectService;
import com.valnevo.totems.process.standard.annotation.SnmpBeforeScanDeviceEnv;
import com.valnevo.totems.process.standard.config.PublicMibConfig;
import com.valnevo.totems.process.standard.service.AcquisitionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Registered as a Spring bean; supports() declares "snmp" as the acquisition type it serves.
 */
@Service
public class SnmpAcquisitionServiceImpl implements AcquisitionService {

    private static final Logger log = LoggerFactory.getLogger(SnmpAcquisitionServiceImpl.class);

    /**
     * All SNMP traffic from this class goes through this service. getSystemInfo uses getMib; every
     * other collecting method uses walkMib.
     */
    @Autowired
    private SnmpConnectService snmpConnectService;

    /**
     * Global MIB maps, read only by getSystemInfo and getCdpModelList; the other methods take
     * their maps from snmpConnectConfig.getMibConfig().
     */
    @Autowired
    private PublicMibConfig publicMibConfig;

    /**
     * Single get of the scalar system group; returns null when the device answers nothing or the
     * request throws.
     */
    @Override
    public PublicMibSystem getSystemInfo(SnmpConnectConfig snmpConnectConfig) {
        PublicMibSystem result = null;
        try {
            Map<String, String> systemMib = publicMibConfig.getSystemMib();
            // The reply is keyed by OID, not by column name, so each field below is read in two
            // steps: systemMib maps "sysName" to its OID, and that OID is then looked up in the
            // reply.
            Map<String, String> systemInfoMap = snmpConnectService.getMib(snmpConnectConfig, systemMib);
            log.info(snmpConnectConfig.getIp() + ", getSystemInfoMap: " + systemInfoMap.toString());
            // An empty reply leaves result null, so callers can tell "no answer" apart from a
            // model whose fields happen to be null.
            if (!systemInfoMap.isEmpty()) {
                result = new PublicMibSystem();
                result.setSysDescr(systemInfoMap.get(systemMib.get("sysDescr")));
                result.setSysObjectID(systemInfoMap.get(systemMib.get("sysObjectID")));
                result.setSysUpTime(systemInfoMap.get(systemMib.get("sysUpTime")));
                result.setSysContact(systemInfoMap.get(systemMib.get("sysContact")));
                result.setSysName(systemInfoMap.get(systemMib.get("sysName")));
                result.setSysLocation(systemInfoMap.get(systemMib.get("sysLocation")));
                result.setSysServices(systemInfoMap.get(systemMib.get("sysServices")));
            }
        } catch (Exception e) {
            log.error(snmpConnectConfig.getIp(), e);
        } finally {
            // whatever was thrown, the collected result is returned
            return result;
        }
    }

    /**
     * Builds one LLDPModel per remote chassis row that can be joined to a remote port and a local
     * port. The other remote columns are joined on the last two OID parts of the chassis row. The
     * local port is joined on the second-to-last part alone.
     */
    @SnmpBeforeScanDeviceEnv
    @Override
    public List<LLDPModel> getLLDPModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {
        List<LLDPModel> lldpModelList = new ArrayList<>();
        try {
            Map<String, String> lldpMibConfig = snmpConnectConfig.getMibConfig().getLldpMib();
            if (lldpMibConfig.isEmpty()) {
                log.info("解析ip:" + snmpConnectConfig.getIp() + "的设备 lldp数据时，获取 lldpmib 配置失败");
                return lldpModelList;
            }
            Map<String, Map<String, String>> lldpAllInfoMap = snmpConnectService.walkMib(snmpConnectConfig, lldpMibConfig);
            log.debug(snmpConnectConfig.getIp() + ", LLDP数据: " + lldpAllInfoMap.toString());
            // The local chassis MAC is a single scalar, so the first non-null value of its column
            // is used; without it no link can be described and an empty list is returned.
            String lldpLocChassisMac = getFirstNotNull(lldpAllInfoMap.get("lldpLocChassisMac"));
            if (StringUtils.isEmpty(lldpLocChassisMac)) {
                log.info("解析ip:" + snmpConnectConfig.getIp() + "的设备时，获取lldp获取本端Mac失败");
                return lldpModelList;
            }
            // If walkMib leaves out any of these columns, the isEmpty call on the null map throws,
            // and the catch ends the scan with the rows built so far.
            Map<String, String> lldpLocPortIdAndOid = lldpAllInfoMap.get("lldpLocPortId");
            Map<String, String> lldpRemChassisMacAndOid = lldpAllInfoMap.get("lldpRemChassisMac");
            Map<String, String> lldpRemPortIdAndOid = lldpAllInfoMap.get("lldpRemPortId");
            Map<String, String> lldpRemSysNameAndOid = lldpAllInfoMap.get("lldpRemSysName");
            Map<String, String> lldpRemSysDescAndOid = lldpAllInfoMap.get("lldpRemSysDesc");
            Map<String, String> lldpRemManAddrIfIdAndOid = lldpAllInfoMap.get("lldpRemManAddrIfId");

            // The remote chassis column drives the loop; each of its rows is a candidate
            // neighbour, and the other columns only add data to it.
            if (!lldpRemChassisMacAndOid.isEmpty()) {
                Iterator<Map.Entry<String, String>> remChassisMacIt = lldpRemChassisMacAndOid.entrySet().iterator();
                while (remChassisMacIt.hasNext()) {
                    Map.Entry<String, String> remMacEntry = remChassisMacIt.next();
                    String remMacOidKey = remMacEntry.getKey();
                    // For a key such as "R.7.3", the parts "7" and "3" identify the row. Other
                    // remote columns must end in the same two parts, and the second-to-last part
                    // ("7") is also used below as the local port number.
                    String[] remMacOidArr = remMacOidKey.split("\\.");
                    String lldpRemChassisMac = "";
                    String lldpRemPortId = "";

                    if (!lldpRemPortIdAndOid.isEmpty()) {
                        Iterator<Map.Entry<String, String>> remPortIt = lldpRemPortIdAndOid.entrySet().iterator();
                        while (remPortIt.hasNext()) {
                            Map.Entry<String, String> remPortEntry = remPortIt.next();
                            String remPortOidKey = remPortEntry.getKey();
                            String[] remPortOidArr = remPortOidKey.split("\\.");
                            boolean isEquals = compareArrLastTwoIndex(remMacOidArr, remPortOidArr);
                            if (isEquals) {
                                // The remote MAC is copied only when a matching port row exists,
                                // so a chassis row without a port keeps "" and is dropped by the
                                // final check.
                                lldpRemChassisMac = remMacEntry.getValue();
                                lldpRemPortId = remPortEntry.getValue();
                                // The matched port row is removed so a later chassis row cannot
                                // claim it again. The break right after the removal means the
                                // iterator is never advanced past the modification.
                                lldpRemPortIdAndOid.remove(remPortOidKey);
                                break;
                            }
                        }
                    }

                    String lldpRemSysName = "";
                    if (!lldpRemSysNameAndOid.isEmpty()) {
                        Iterator<Map.Entry<String, String>> remSysNameIt = lldpRemSysNameAndOid.entrySet().iterator();
                        while (remSysNameIt.hasNext()) {
                            Map.Entry<String, String> remSysNameEntry = remSysNameIt.next();
                            String remSysNameOidKey = remSysNameEntry.getKey();
                            String[] remSysNameOidArr = remSysNameOidKey.split("\\.");
                            boolean isEquals = compareArrLastTwoIndex(remMacOidArr, remSysNameOidArr);
                            if (isEquals) {
                                // Name and description are optional: a missing match leaves "" and
                                // does not prevent the model from being built.
                                lldpRemSysName = remSysNameEntry.getValue();
                                break;
                            }
                        }
                    }

                    String lldpRemSysDesc = "";
                    if (!lldpRemSysDescAndOid.isEmpty()) {
                        Iterator<Map.Entry<String, String>> remSysDescIt = lldpRemSysDescAndOid.entrySet().iterator();
                        while (remSysDescIt.hasNext()) {
                            Map.Entry<String, String> remSysDescEntry = remSysDescIt.next();
                            String remSysDescOidKey = remSysDescEntry.getKey();
                            String[] remSysDescOidArr = remSysDescOidKey.split("\\.");
                            boolean isEquals = compareArrLastTwoIndex(remMacOidArr, remSysDescOidArr);
                            if (isEquals) {
                                lldpRemSysDesc = remSysDescEntry.getValue();
                                break;
                            }
                        }
                    }

                    String lldpRemManageIp = "";
                    if (!lldpRemManAddrIfIdAndOid.isEmpty()) {
                        Iterator<Map.Entry<String, String>> remManageIpIt = lldpRemManAddrIfIdAndOid.entrySet().iterator();
                        while (remManageIpIt.hasNext()) {
                            Map.Entry<String, String> remManageIpEntry = remManageIpIt.next();
                            String remManageIpOidKey = remManageIpEntry.getKey();
                            String[] remManageIpOidArr = remManageIpOidKey.split("\\.");
                            // Management address keys carry six extra parts after the row
                            // identifier, so they are cut off before the last-two comparison. For
                            // example, "M.7.3.1.4.10.0.0.5" becomes "M.7.3" and matches chassis
                            // key "R.7.3". A key with fewer than six parts makes copyOf throw, and
                            // the catch ends the scan.
                            String[] remManageIpOidArrNew = Arrays.copyOf(remManageIpOidArr, remManageIpOidArr.length - 6);
                            boolean isEquals = compareArrLastTwoIndex(remMacOidArr, remManageIpOidArrNew);
                            if (isEquals) {
                                // the last four OID parts carry the management IPv4 address
                                String[] remManageIpArr = Arrays.copyOfRange(remManageIpOidArr, remManageIpOidArr.length - 4, remManageIpOidArr.length);
                                StringBuffer sb = new StringBuffer(remManageIpArr[0]);
                                for (int i = 1; i < remManageIpArr.length; i++) {
                                    sb.append(".").append(remManageIpArr[i]);
                                }
                                lldpRemManageIp = sb.toString();
                                break;
                            }
                        }
                    }

                    String lldpLocPortId = "";
                    if (!lldpLocPortIdAndOid.isEmpty()) {
                        Iterator<Map.Entry<String, String>> localPortIt = lldpLocPortIdAndOid.entrySet().iterator();
                        while (localPortIt.hasNext()) {
                            Map.Entry<String, String> locPortEntry = localPortIt.next();
                            String locPortOid = locPortEntry.getKey();
                            String[] locPortOidArr = locPortOid.split("\\.");
                            // The local port table is indexed by the port number alone, so its
                            // last part is compared with the second-to-last part of the remote
                            // key: "L.7" matches remote "R.7.3".
                            String locPortId = locPortOidArr[locPortOidArr.length - 1];
                            if (locPortId.equals(remMacOidArr[remMacOidArr.length - 2])) {
                                lldpLocPortId = locPortEntry.getValue();
                                break;
                            }
                        }
                    }

                    // Only the local port, remote MAC and remote port are required. The remaining
                    // fields may stay "", and a neighbour with only name data is dropped.
                    if (!StringUtils.isEmpty(lldpLocPortId) && !StringUtils.isEmpty(lldpRemChassisMac) && !StringUtils.isEmpty(lldpRemPortId)) {
                        LLDPModel lldpModel = new LLDPModel();
                        lldpModel.setLldpLocChassisMac(lldpLocChassisMac);
                        lldpModel.setLldpLocPortName(lldpLocPortId);
                        lldpModel.setLldpRemChassisMac(lldpRemChassisMac);
                        lldpModel.setLldpRemPortName(lldpRemPortId);
                        lldpModel.setLldpRemDeviceName(lldpRemSysName);
                        lldpModel.setLldpRemDeviceDesc(lldpRemSysDesc);
                        lldpModel.setLldpRemDeviceIp(lldpRemManageIp);
                        lldpModel.setAcquisitionType("snmp");

                        lldpModelList.add(lldpModel);
                    }
                }
            }
        } catch (Exception e) {
            log.error(snmpConnectConfig.getIp(), e);
        } finally {
            // Returning from finally hands back the partial list even when an exception was thrown
            // mid-loop.
            return lldpModelList;
        }
    }

    /**
     * Produces a map with two entries: "interfaceMacMap" (ifIndex to physical address, sorted by
     * index) and "interfaceList" (one InterfaceModel per interface). The map is empty when the
     * config or the walk is empty, or when an exception occurs before the entries are put.
     */
    @SnmpBeforeScanDeviceEnv
    @Override
    public Map<String, Object> getInterfaceInfo(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {
        Map<String, Object> result = new HashMap<>();
        try {
            Map<String, String> publicInterfaceMib = snmpConnectConfig.getMibConfig().getInterfaceMib();
            if (publicInterfaceMib.isEmpty()) {
                log.info("解析ip:" + snmpConnectConfig.getIp() + "的设备 interface mib 时，获取 interface mib 配置失败");
                return result;
            }
            // One walk over all configured interface columns; the rows are joined below by
            // rebuilding each column's exact OID.
            Map<String, Map<String, String>> interfaceInfo = snmpConnectService.walkMib(snmpConnectConfig, publicInterfaceMib);
            if (!interfaceInfo.isEmpty()) {
                Map<String, String> interfaceOidAndDescr = interfaceInfo.get("ifDescr");
                Map<String, String> interfaceOidAndType = interfaceInfo.get("ifType");
                Map<String, String> interfaceOidAndMTU = interfaceInfo.get("ifMtu");
                Map<String, String> interfaceOidAndSpeed = interfaceInfo.get("ifSpeed");
                Map<String, String> interfaceOidAndMac = interfaceInfo.get("ifPhysAddress");
                Map<String, String> interfaceOidAndStatus = interfaceInfo.get("ifOperStatus");
                Map<String, String> interfaceOidAndLastChange = interfaceInfo.get("ifLastChange");
                Map<String, String> interfaceOidAndInOctets = interfaceInfo.get("ifInOctets");
                Map<String, String> interfaceOidAndInUcastPkts = interfaceInfo.get("ifInUcastPkts");
                Map<String, String> interfaceOidAndOutOctets = interfaceInfo.get("ifOutOctets");
                Map<String, String> interfaceOidAndOutUcastPkts = interfaceInfo.get("ifOutUcastPkts");

                // Runs a second, separate walk of the IP address table to attach addresses to
                // interfaces; a failure there yields an empty list, not an exception.
                List<IpAddrModel> ipAddrList = getIpAddrList(snmpConnectConfig);
                log.debug(snmpConnectConfig.getIp() + ", 补充接口ip" + ipAddrList);
                // A TreeMap keyed by Integer keeps the entries in ascending numeric ifIndex order
                // (2 before 10), not in string order.
                Map<Integer, String> interfaceMacMap = new TreeMap<>();
                List<InterfaceModel> interfaceList = new ArrayList<>();
                // Only interfaces that have a physical address row produce models; an interface
                // present in the other columns but missing from ifPhysAddress is skipped.
                if (!interfaceOidAndMac.isEmpty()) {
                    for (Map.Entry<String, String> entry : interfaceOidAndMac.entrySet()) {
                        // The ifIndex is the last OID part, e.g. "P.12" gives "12"; a non-numeric
                        // part makes strToInt throw and aborts the whole scan.
                        String key = entry.getKey().substring(entry.getKey().lastIndexOf(".") + 1);
                        interfaceMacMap.put(strToInt(key), entry.getValue());
                        InterfaceModel interfaceModel = new InterfaceModel();
                        int index = strToInt(key);
                        interfaceModel.setIfIndex(index);
                        // Only the first address found for the interface is used, so an interface
                        // with several addresses reports just one.
                        IpAddrModel ipAddrModel = getInterfaceIpAddrModel(index, ipAddrList);
                        if (ipAddrModel != null) {
                            interfaceModel.setIpAddress(ipAddrModel.getIpAdEntAddr());
                            interfaceModel.setIpNetMask(ipAddrModel.getIpAdEntNetMask());
                        }
                        interfaceModel.setIfPhysAddress(entry.getValue());
                        // Each column is read by its exact OID, base OID plus "." plus the index.
                        // A missing row gives null, but a missing column map throws a
                        // NullPointerException.
                        String ifDescr = interfaceOidAndDescr.get(publicInterfaceMib.get("ifDescr") + "." + key);
                        interfaceModel.setIfDescr(ifDescr);
                        String ifType = interfaceOidAndType.get(publicInterfaceMib.get("ifType") + "." + key);
                        interfaceModel.setIfType(ifType);
                        String ifMtu = interfaceOidAndMTU.get(publicInterfaceMib.get("ifMtu") + "." + key);
                        interfaceModel.setIfMtu(ifMtu);
                        String ifSpeed = interfaceOidAndSpeed.get(publicInterfaceMib.get("ifSpeed") + "." + key);
                        interfaceModel.setIfSpeed(ifSpeed);
                        String status = interfaceOidAndStatus.get(publicInterfaceMib.get("ifOperStatus") + "." + key);
                        // The status text is converted to Integer; an absent status becomes null
                        // instead of failing.
                        interfaceModel.setIfOperStatus(strToInt(status));
                        String lastChange = interfaceOidAndLastChange.get(publicInterfaceMib.get("ifLastChange") + "." + key);
                        interfaceModel.setIfLastChange(lastChange);
                        String inOctets = interfaceOidAndInOctets.get(publicInterfaceMib.get("ifInOctets") + "." + key);
                        interfaceModel.setIfInOctets(inOctets);
                        String inUcastPkts = interfaceOidAndInUcastPkts.get(publicInterfaceMib.get("ifInUcastPkts") + "." + key);
                        interfaceModel.setIfInUcastPkts(inUcastPkts);
                        String outOctets = interfaceOidAndOutOctets.get(publicInterfaceMib.get("ifOutOctets") + "." + key);
                        interfaceModel.setIfOutOctets(outOctets);
                        String outUcastPkts = interfaceOidAndOutUcastPkts.get(publicInterfaceMib.get("ifOutUcastPkts") + "." + key);
                        interfaceModel.setIfOutUcastPkts(outUcastPkts);
                        interfaceList.add(interfaceModel);
                    }
                }
                // Both entries are added whenever the walk returned data, even if interfaceList
                // ended up empty.
                result.put("interfaceMacMap", interfaceMacMap);
                result.put("interfaceList", interfaceList);
            }
        } catch (Exception e) {
            log.error(snmpConnectConfig.getIp(), e);
        } finally {
            return result;
        }
    }

    /**
     * Linear scan returning the first address model whose interface index equals the given one, or
     * null when the list is empty or nothing matches.
     */
    private IpAddrModel getInterfaceIpAddrModel(int index, List<IpAddrModel> ipAddrList) {
        if (!ipAddrList.isEmpty()) {
            for (IpAddrModel ipAddrModel : ipAddrList) {
                if (index == ipAddrModel.getIpAdEntIfIndex()) {
                    return ipAddrModel;
                }
            }
        }
        return null;
    }

    /**
     * Builds ARP entries by using each IP address value as the row suffix for the other ARP
     * columns.
     */
    @SnmpBeforeScanDeviceEnv
    @Override
    public List<ARPModel> getARPModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {
        List<ARPModel> arpModelList = new ArrayList<>();
        try {
            Map<String, String> publicARPMib = snmpConnectConfig.getMibConfig().getArpMib();
            if (publicARPMib.isEmpty()) {
                log.info("解析ip:" + snmpConnectConfig.getIp() + "的设备 ARP 数据时，获取 ARP mib 配置失败");
                return arpModelList;
            }
            Map<String, Map<String, String>> arpAllInfoMap = snmpConnectService.walkMib(snmpConnectConfig, publicARPMib);
            if (!arpAllInfoMap.isEmpty()) {
                Map<String, String> ifIndexMap = arpAllInfoMap.get("ifIndex");
                Map<String, String> physAddressMap = arpAllInfoMap.get("physAddress");
                Map<String, String> ipAddressMap = arpAllInfoMap.get("ipAddress");
                Map<String, String> typeMap = arpAllInfoMap.get("type");

                if (!ipAddressMap.isEmpty()) {
                    Iterator<Map.Entry<String, String>> ipAddressIt = ipAddressMap.entrySet().iterator();
                    while (ipAddressIt.hasNext()) {
                        Map.Entry<String, String> ipAddressEntry = ipAddressIt.next();
                        String ipAddress = ipAddressEntry.getValue();
                        // The interface index may come back null and is still accepted; a
                        // non-numeric value throws and ends the scan.
                        Integer ifIndex = strToInt(getValueByIndex(ifIndexMap, ipAddress));
                        String physAddress = getValueByIndex(physAddressMap, ipAddress);
                        String type = getValueByIndex(typeMap, ipAddress);
                        // The IP, physical address and type are required; an entry without ifIndex
                        // is kept with a null index.
                        if (!StringUtils.isEmpty(ipAddress) && !StringUtils.isEmpty(physAddress) && !StringUtils.isEmpty(type)) {
                            ARPModel arp = new ARPModel(ifIndex, null, physAddress, ipAddress, type);
                            arpModelList.add(arp);
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error(snmpConnectConfig.getIp(), e);
        } finally {
            return arpModelList;
        }
    }

    /**
     * Builds routes by using each destination value as the row suffix for the other route columns,
     * the same join as the ARP scan.
     */
    @SnmpBeforeScanDeviceEnv
    @Override
    public List<IpRouteModel> getIpRouteList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {
        List<IpRouteModel> ipRouteList = new ArrayList<>();
        try {
            Map<String, String> ipRouteTableMib = snmpConnectConfig.getMibConfig().getIpRouteMib();
            if (ipRouteTableMib.isEmpty()) {
                log.info("解析ip:" + snmpConnectConfig.getIp() + "的设备 路由表 数据时，获取 IpRoute mib 配置失败");
                return ipRouteList;
            }
            Map<String, Map<String, String>> ipRouteMap = snmpConnectService.walkMib(snmpConnectConfig, ipRouteTableMib);
            if (!ipRouteMap.isEmpty()) {
                Map<String, String> destMap = ipRouteMap.get("ipRouteDest");
                Map<String, String> ifIndexMap = ipRouteMap.get("ipRouteIfIndex");
                Map<String, String> metric1Map = ipRouteMap.get("ipRouteMetric1");
                Map<String, String> nextHopMap = ipRouteMap.get("ipRouteNextHop");
                Map<String, String> typeMap = ipRouteMap.get("ipRouteType");
                Map<String, String> protoMap = ipRouteMap.get("ipRouteProto");
                Map<String, String> ageMap = ipRouteMap.get("ipRouteAge");
                Map<String, String> maskMap = ipRouteMap.get("ipRouteMask");
                Map<String, String> infoMap = ipRouteMap.get("ipRouteInfo");

                if (!destMap.isEmpty()) {
                    Iterator<Map.Entry<String, String>> destIt = destMap.entrySet().iterator();
                    while (destIt.hasNext()) {
                        Map.Entry<String, String> destEntry = destIt.next();
                        String dest = destEntry.getValue();

                        // Type and protocol are converted to Integer and may be null; the mask
                        // stays text.
                        Integer ifIndex = strToInt(getValueByIndex(ifIndexMap, dest));
                        String nextHop = getValueByIndex(nextHopMap, dest);
                        Integer type = strToInt(getValueByIndex(typeMap, dest));
                        Integer proto = strToInt(getValueByIndex(protoMap, dest));
                        String mask = getValueByIndex(maskMap, dest);

                        // Only destination, interface index and next hop are required. A route
                        // with these but no type, protocol or mask is kept with those fields null
                        // or "".
                        if (!StringUtils.isEmpty(dest) && ifIndex != null && !StringUtils.isEmpty(nextHop)) {
                            IpRouteModel ipRouteModel = new IpRouteModel();
                            ipRouteModel.setDest(dest);
                            ipRouteModel.setIfIndex(ifIndex);
                            ipRouteModel.setNextHop(nextHop);
                            ipRouteModel.setType(type);
                            ipRouteModel.setProto(proto);
                            ipRouteModel.setMask(mask);
                            ipRouteModel.setAcquisitionType("snmp");
                            ipRouteList.add(ipRouteModel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error(snmpConnectConfig.getIp(), e);
        } finally {
            // Logs the count in finally, so the size is reported even after a failure, counting
            // only the routes built before it.
            log.info(snmpConnectConfig.getIp() + ", snmp 解析 route size " + ipRouteList.size());
            return ipRouteList;
        }
    }

    /**
     * Not annotated like the scan methods, and also called internally by getInterfaceInfo. Keys
     * every row on the address value itself.
     */
    @Override
    public List<IpAddrModel> getIpAddrList(SnmpConnectConfig snmpConnectConfig) {
        List<IpAddrModel> ipAddrList = new ArrayList<>();
        try {
            Map<String, String> ipArrdMib = snmpConnectConfig.getMibConfig().getIpAddrMib();
            if (ipArrdMib.isEmpty()) {
                log.info("解析ip:" + snmpConnectConfig.getIp() + "的设备 ip地址表 数据时，获取 IpAddr mib 配置失败");
                return ipAddrList;
            }
            Map<String, Map<String, String>> ipAddrMap = snmpConnectService.walkMib(snmpConnectConfig, ipArrdMib);
            if (!ipAddrMap.isEmpty()) {
                Map<String, String> ipAdEntAddrMap = ipAddrMap.get("ipAdEntAddr");
                Map<String, String> ipAdEntIfIndexMap = ipAddrMap.get("ipAdEntIfIndex");
                Map<String, String> ipAdEntNetMaskMap = ipAddrMap.get("ipAdEntNetMask");

                if (!ipAdEntAddrMap.isEmpty()) {
                    Iterator<Map.Entry<String, String>> ipAddrIt = ipAdEntAddrMap.entrySet().iterator();
                    while (ipAddrIt.hasNext()) {
                        Map.Entry<String, String> ipAddrEntry = ipAddrIt.next();
                        String ipAddr = ipAddrEntry.getValue();

                        Integer ifIndex = strToInt(getValueByIndex(ipAdEntIfIndexMap, ipAddr));
                        String ipMask = getValueByIndex(ipAdEntNetMaskMap, ipAddr);
                        // Rows missing the interface index or the mask are dropped, so every
                        // returned model has a non-null ifIndex.
                        if (!StringUtils.isEmpty(ipAddr) && ifIndex != null && !StringUtils.isEmpty(ipMask)) {
                            IpAddrModel ipAddrModel = new IpAddrModel(ipAddr, ifIndex, ipMask);
                            ipAddrList.add(ipAddrModel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error(snmpConnectConfig.getIp(), e);
        } finally {
            return ipAddrList;
        }
    }

    /**
     * Resolves each bridge forwarding entry to an interface in three steps: forwarding row, then
     * bridge port, then base-port row, then ifIndex. It needs both MIB groups and makes two walks.
     */
    @SnmpBeforeScanDeviceEnv
    @Override
    public List<MacAddrModel> getMacAddrList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {
        List<MacAddrModel> macAddrModelList = new ArrayList<>();
        try {
            Map<String, String> bridgeBasePortMib = snmpConnectConfig.getMibConfig().getBridgeBasePortMib();
            Map<String, String> bridgeTpFdbMib = snmpConnectConfig.getMibConfig().getBridgeTpFdbMib();
            // Unlike the other scans, a missing config returns an empty list without logging.
            if (bridgeBasePortMib.isEmpty() || bridgeTpFdbMib.isEmpty()) {
                return macAddrModelList;
            }
            Map<String, Map<String, String>> bridgeBasePortMap = snmpConnectService.walkMib(snmpConnectConfig, bridgeBasePortMib);
            Map<String, Map<String, String>> bridgeTpFdbMap = snmpConnectService.walkMib(snmpConnectConfig, bridgeTpFdbMib);
            if (bridgeBasePortMap.isEmpty() || bridgeTpFdbMap.isEmpty()) {
                return macAddrModelList;
            }
            Map<String, String> basePortMap = bridgeBasePortMap.get("basePort");
            Map<String, String> basePortIfIndexMap = bridgeBasePortMap.get("basePortIfIndex");

            Map<String, String> fdbAddressMap = bridgeTpFdbMap.get("fdbAddress");
            Map<String, String> fdbPortMap = bridgeTpFdbMap.get("fdbPort");
            Map<String, String> fdbStatusMap = bridgeTpFdbMap.get("fdbStatus");

            if (!fdbAddressMap.isEmpty()) {
                Iterator<Map.Entry<String, String>> fdbAddressIt = fdbAddressMap.entrySet().iterator();
                while (fdbAddressIt.hasNext()) {
                    Map.Entry<String, String> fdbAddressEntry = fdbAddressIt.next();
                    String fdbAddress = fdbAddressEntry.getValue();
                    String fdbAddressMibOid = bridgeTpFdbMib.get("fdbAddress");
                    String fdbAddressOid = fdbAddressEntry.getKey();
                    // The forwarding row index is the key with the column's base OID and its dot
                    // removed. For example, "B.1.2.3.4.5.6" gives "1.2.3.4.5.6", which then
                    // selects the port and status rows ending in that suffix.
                    String fdbIndex = fdbAddressOid.replace(fdbAddressMibOid + ".", "");
                    String fdbPort = getValueByIndex(fdbPortMap, fdbIndex);
                    String fdbStatus = getValueByIndex(fdbStatusMap, fdbIndex);
                    // The port number read from the forwarding table is used as the suffix into
                    // the base-port table, and the value found there is in turn the suffix into
                    // the ifIndex column. A miss at any step yields "" and the entry is dropped.
                    String basePort = getValueByIndex(basePortMap, fdbPort);
                    String basePortIfIndex = getValueByIndex(basePortIfIndexMap, basePort);
                    if (!StringUtils.isEmpty(basePortIfIndex) && !StringUtils.isEmpty(basePort) && !StringUtils.isEmpty(fdbAddress) && !StringUtils.isEmpty(fdbStatus)) {
                        MacAddrModel macAddrModel = new MacAddrModel();
                        // Index, port and status are parsed with Integer.valueOf; a non-numeric
                        // value throws and ends the scan with the entries gathered so far.
                        macAddrModel.setIfIndex(Integer.valueOf(basePortIfIndex));
                        macAddrModel.setBasePort(Integer.valueOf(basePort));
                        macAddrModel.setFdbAddress(fdbAddress);
                        macAddrModel.setFdbStatus(Integer.valueOf(fdbStatus));
                        macAddrModel.setAcquisitionType("snmp");
                        macAddrModelList.add(macAddrModel);
                    }
                }
            }
        } catch (Exception e) {
            log.error(snmpConnectConfig.getIp(), e);
        } finally {
            return macAddrModelList;
        }
    }

    /**
     * Reads the CDP cache table using the global PublicMibConfig, not the connection's own config,
     * and carries no SnmpBeforeScanDeviceEnv annotation.
     */
    @Override
    public List<CdpModel> getCdpModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {
        List<CdpModel> cdpModelList = new ArrayList<>();
        try {
            Map<String, String> cdpCacheTableMib = publicMibConfig.getCdpCacheTableMib();
            if (cdpCacheTableMib.isEmpty()) {
                log.info("解析ip:" + snmpConnectConfig.getIp() + "的设备 CDP缓存表 数据时，获取 CdpCacheTable mib 配置失败");
                return cdpModelList;
            }

            Map<String, Map<String, String>> cdpMap = snmpConnectService.walkMib(snmpConnectConfig, cdpCacheTableMib);
            if (!cdpMap.isEmpty()) {
                Map<String, String> cdpCacheAddressTypeMap = cdpMap.get("cdpCacheAddressType");
                Map<String, String> cdpCacheAddressMap = cdpMap.get("cdpCacheAddress");
                Map<String, String> cdpCacheVersionMap = cdpMap.get("cdpCacheVersion");
                Map<String, String> cdpCacheDeviceIdMap = cdpMap.get("cdpCacheDeviceId");
                Map<String, String> cdpCacheDevicePortMap = cdpMap.get("cdpCacheDevicePort");
                Map<String, String> cdpCachePlatformMap = cdpMap.get("cdpCachePlatform");

                // The device-port column drives the loop; both it and the device-id column must be
                // non-empty for any row to be built.
                if (!cdpCacheDevicePortMap.isEmpty() && !cdpCacheDeviceIdMap.isEmpty()) {
                    Iterator<Map.Entry<String, String>> cdpCacheDevicePortIt = cdpCacheDevicePortMap.entrySet().iterator();
                    while (cdpCacheDevicePortIt.hasNext()) {
                        Map.Entry<String, String> cdpCacheDevicePortEntry = cdpCacheDevicePortIt.next();
                        String cdpCacheDevicePort = cdpCacheDevicePortEntry.getValue();
                        String cdpCacheDevicePortOid = cdpCacheDevicePortEntry.getKey();
                        String[] oidArr = cdpCacheDevicePortOid.split("\\.");
                        // For a key "C.12.1", the interface index is 12 (second-to-last part) and
                        // the row index is "12.1", which selects the matching rows in the other
                        // CDP columns.
                        Integer ifIndex = strToInt(oidArr[oidArr.length - 2]);
                        // the row index is made of the last two OID parts
                        String index = cdpCacheDevicePortOid.substring(cdpCacheDevicePortOid.lastIndexOf(".", cdpCacheDevicePortOid.lastIndexOf(".") - 1) + 1);

                        Integer cdpCacheAddressType = strToInt(getValueByIndex(cdpCacheAddressTypeMap, index));
                        String cdpCacheAddress = getValueByIndex(cdpCacheAddressMap, index);
                        String cdpCacheVersion = getValueByIndex(cdpCacheVersionMap, index);
                        // getValueByIndex returns "" rather than null on a miss, so these replace
                        // calls are never made on null; they strip double quotes from the value.
                        cdpCacheVersion = cdpCacheVersion.replace("\"", "");
                        String cdpCacheDeviceId = getValueByIndex(cdpCacheDeviceIdMap, index);
                        cdpCacheDeviceId = NameUtils.disposeCdpRemDeviceName(cdpCacheDeviceId);
                        String cdpCachePlatform = getValueByIndex(cdpCachePlatformMap, index);
                        cdpCachePlatform = cdpCachePlatform.replace("\"", "");

                        // Only the device port, interface index and cleaned device id are
                        // required; address, version and platform may be "" or null.
                        if (!StringUtils.isEmpty(cdpCacheDevicePort) && ifIndex != null && !StringUtils.isEmpty(cdpCacheDeviceId)) {
                            CdpModel cdpModel = new CdpModel(ifIndex, "", cdpCacheAddressType, cdpCacheAddress, cdpCacheVersion, cdpCacheDeviceId, cdpCacheDevicePort, cdpCachePlatform, "snmp");
                            cdpModelList.add(cdpModel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error(snmpConnectConfig.getIp(), e);
        } finally {
            return cdpModelList;
        }
    }

    /**
     * Always returns null for SNMP, so callers must not dereference the result.
     */
    @Override
    public List<InterfaceModel> getInterfaceModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {
        return null;
    }


    private String hexToDecimal(String hexStr) {
        String decimalStr = "";
        if (!StringUtils.isEmpty(hexStr)) {
            String[] hexArr = hexStr.split(":");

            for (int i = 0; i < hexArr.length; i++) {
                int decimal = Integer.parseInt(hexArr[i], 16);
                if (i == hexArr.length - 1) {
                    decimalStr += decimal;
                } else {
                    decimalStr += (decimal + ".");
                }
            }
        }
        return decimalStr;
    }

    /**
     * Returns the key of the last entry whose value equals the given value, in iteration order.
     * Returns "" for a null or empty map, an empty value, or no match.
     */
    private String getKeyByValue(Map<String, String> map, String value) {
        String keys = "";
        if (map == null || map.isEmpty()) {
            return keys;
        }
        if (StringUtils.isEmpty(value)) {
            return keys;
        }
        for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = (Map.Entry) it.next();
            String obj = entry.getValue();
            if (obj != null && obj.equals(value)) {
                keys = entry.getKey();
            }
        }
        return keys;
    }

    /**
     * Returns "" for a null or empty map or index. A key matches when its text ends with a dot
     * followed by the index. When several keys match, the last one in iteration order wins.
     */
    private String getValueByIndex(Map<String, String> map, String index) {
        String value = "";
        if (map == null || map.isEmpty()) {
            return value;
        }
        if (StringUtils.isEmpty(index)) {
            return value;
        }
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String oid = entry.getKey();
            // The leading dot stops a partial number from matching, so index "1" matches "X.1" but
            // not "X.11".
            if (oid.endsWith("." + index)) {
                value = entry.getValue();
            }
        }
        return value;
    }

    /**
     * True only when both arrays have at least two elements and their last two elements are equal
     * as strings; shorter arrays always compare false.
     */
    private boolean compareArrLastTwoIndex(String[] arr1, String[] arr2) {
        boolean res = false;
        int length1 = arr1.length;
        int length2 = arr2.length;
        if (length1 >= 2 && length2 >= 2) {
            String lastIndex1 = arr1[length1 - 1];
            String lastIndex2 = arr2[length2 - 1];
            String lastTwoIndex1 = arr1[length1 - 2];
            String lastTwoIndex2 = arr2[length2 - 2];
            if (lastIndex1.equals(lastIndex2) && lastTwoIndex1.equals(lastTwoIndex2)) {
                res = true;
            }
        }

        return res;
    }

    /**
     * Returns the first non-null value in iteration order, or null when the map is empty or holds
     * only nulls; a null map throws a NullPointerException.
     */
    private <K, V> V getFirstNotNull(Map<K, V> map) {
        V obj = null;
        Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<K, V> entry = it.next();
            obj = entry.getValue();
            if (obj != null) {
                break;
            }
        }

        return obj;
    }

    /**
     * Maps null or "" to null instead of failing, but any other non-numeric text makes
     * Integer.valueOf throw, which callers leave to their catch blocks.
     */
    private Integer strToInt(String str) {
        Integer ifIndex = null;
        if (!StringUtils.isEmpty(str)) {
            ifIndex = Integer.valueOf(str);
        }
        return ifIndex;
    }

    /**
     * Single-element array naming the connection type this implementation handles.
     */
    @Override
    public String[] supports() {
        return new String[]{"snmp"};
    }
}

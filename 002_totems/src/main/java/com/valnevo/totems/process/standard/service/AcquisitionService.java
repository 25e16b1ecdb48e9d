/*
 * Declares one way of acquiring a network device's system, neighbor, interface, ARP, routing,
 * IP-address and MAC tables. AcquisitionSolverChooser collects every Spring bean of this type and
 * indexes it under each string its supports() returns. Callers therefore pick an implementation by
 * acquisition type first, then call the getters on it.
 */
package com.valnevo.totems.process.standard.service;

import com.valnevo.totems.discover.process.standard.dto.ARPModel;
import com.valnevo.totems.discover.process.standard.dto.CdpModel;
import com.valnevo.totems.discover.process.standard.dto.InterfaceModel;
import com.valnevo.totems.discover.process.standard.dto.IpAddrModel;
import com.valnevo.totems.discover.process.standard.dto.IpRouteModel;
import com.valnevo.totems.discover.process.standard.dto.LLDPModel;
import com.valnevo.totems.discover.process.standard.dto.MacAddrModel;
import com.valnevo.totems.discover.process.standard.dto.PublicMibSystem;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;

import java.util.List;
import java.util.Map;

public interface AcquisitionService {

    /**
     * Unlike most getters here, this one and getIpAddrList take only the connection config, with
     * no vendor, device type or data-type hints.
     */
    PublicMibSystem getSystemInfo(SnmpConnectConfig snmpConnectConfig);

    List<LLDPModel> getLLDPModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig);

    /**
     * Returns an untyped map rather than a model list, so its keys and value types are set by each
     * implementation.
     */
    Map<String, Object> getInterfaceInfo(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig);

    List<ARPModel> getARPModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig);

    List<IpRouteModel> getIpRouteList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig);

    List<IpAddrModel> getIpAddrList(SnmpConnectConfig snmpConnectConfig);

    List<MacAddrModel> getMacAddrList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig);

    List<CdpModel> getCdpModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig);

    List<InterfaceModel> getInterfaceModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig);

    /**
     * 支持的采集方式列表
     */
    String[] supports();
}

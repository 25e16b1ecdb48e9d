package com.valnevo.totems.process.standard.service;

import com.valnevo.totems.discover.process.standard.dto.CdpModel;
import com.valnevo.totems.discover.process.standard.dto.Cisco2kModel;
import com.valnevo.totems.discover.process.standard.dto.Cisco7kModel;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;

import java.util.List;

/**
 * @Description Cisco设备的特殊处理
 *
 */
public interface CiscoSpecialTreatmentService {



    //获取cisco 7k 设备信息
    List<Cisco7kModel> get7kModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig);

    //获取5k 设备 下面的 2k  设备  信息
    List<Cisco2kModel> get2kModelListFrom5k(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig);

    //通过 2k 的ip 地址   snmp   配置 获取 cdp 信息
    List<CdpModel> getCdpModelBy2kInfo(String deviceNumber, String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig connectConfig);


}

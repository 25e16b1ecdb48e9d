package com.valnevo.totems.process.standard.service;

import com.valnevo.totems.discover.process.standard.dto.LACPModel;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;

import java.util.List;

/**
 * @Description 获取聚合口链路的链接工具类
 */
public interface GetPolymerizationPortService {
    /**
     * int：设备上snmp获取本地链路
     * @param deviceVendor:手动配置的设备信息
     * @param acquisitionDataType
     * @param snmpConnectConfig:链接设备的信息
     * @param aggregationPortNsme :聚合口
     * @return:返回本地链路
     */

     List<LACPModel> getlacpModelListByPolymerizationPort(String deviceVendor, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig,String aggregationPortNsme);




    //获取物理口
    List<String>  getPhysicalPortByAggregationPort(String deviceVendor, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig,String aggregationPortName);


    /**
     * 获取Trunk接口
     * @param acquisitionDataType
     * @param snmpConnectConfig snmp配置
     * @param vlan vlan 号
     * @return trunk
     */
    List<String> getTrunkByVlan(String acquisitionDataType, SnmpConnectConfig snmpConnectConfig,String vlan);

     /**
      * Resolves a device name from a trunk name. The trunk comes last here, as the vlan does in
      * getTrunkByVlan.
      */
     String getDeviceNameByTrunk( String acquisitionDataType, SnmpConnectConfig snmpConnectConfig ,String trunk);




}

package com.valnevo.totems.business.task.service;

import com.valnevo.totems.business.device.dto.BranchDTO;
import com.valnevo.totems.business.device.dto.BranchValueDTO;
import com.valnevo.totems.business.device.entity.DeviceCdp;
import com.valnevo.totems.business.device.entity.DeviceLldp;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.po.DeviceArpPO;
import com.valnevo.totems.business.device.po.DeviceBridgePO;
import com.valnevo.totems.business.device.po.DeviceCdpPO;
import com.valnevo.totems.business.device.po.DeviceLldpPO;
import com.valnevo.totems.business.device.po.DeviceRoutePO;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;
import com.valnevo.totems.business.link.domain.DiscoverBridgeLinkPO;
import com.valnevo.totems.business.link.domain.DiscoverFilterLink;
import com.valnevo.totems.business.link.domain.DiscoverLldpLink;
import com.valnevo.totems.business.link.domain.DiscoverRouteLinkPO;
import com.valnevo.totems.business.link.domain.DiscoverSubnetLinkPO;
import com.valnevo.totems.business.regulation.dto.DiscoverRegulationDTO;
import com.valnevo.totems.business.task.entity.DiscoverSnmpParam;
import com.valnevo.totems.business.task.request.ScanDeviceRequest;
import com.valnevo.totems.common.ReturnResult;
import com.valnevo.totems.discover.process.standard.dto.InterfaceModel;
import com.valnevo.totems.discover.process.standard.dto.PublicMibSystem;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;

import java.util.List;
import java.util.Map;

/**
 * 扫描设备任务处理服务
 */
public interface ScanDeviceService {

    /**
     * 获取设备基础信息
     * @param deviceIpList 待发现设备IP列表
     * @param taskUuid
     */
    List<String> acquisitionDeviceBasicData(List<String> deviceIpList, String taskUuid);

    /**
     * 获取设备链路数据
     * @param deviceUuidList
     */
    void acquisitionDeviceLinkData(List<String> deviceUuidList);

    /**
     * 获取可达设备列表到临时设备表
     * @param scanDeviceParam
     * @return
     */
    ReturnResult getReachableDeviceByRequest(ScanDeviceRequest scanDeviceParam);

    /**
     * 获取设备链路到临时设备链路表
     * @param scanDeviceParam
     * @return
     */
    ReturnResult getDeviceLinkByRequest(ScanDeviceRequest scanDeviceParam);

    /**
     * 清除流水号下的扫描数据
     * @param streamId 流水号
     * @return ReturnResult
     */
    ReturnResult removeScanDataByStreamId(String streamId);

    /**
     * 一次链路拓扑扫描，只包含二层链路发现
     * @param streamId 流水号
     * @param deviceIpList 待发现设备IP列表
     */
    List<String> scan(String streamId, List<String> deviceIpList);

    /**
     * 获取公共mib体系Map
     *
     * @param discoverSnmpParamList SNMP列表
     * @param ip 设备ip地址
     */
    Map<String, Object> getPubMibSystemMap(List<DiscoverSnmpParam> discoverSnmpParamList, String ip);

    /**
     * 处理设备信息，包括公共mib体系信息，供应商私有MIB体系信息，扩展信息
     * - 获取设备公共mib体系信息
     * - 获取设备扩展信息：组合数据分支、设备名称、连接类型、分层
     * - 获取端口信息
     * - 获取二层LLDP信息
     * - 获取二层CDP信息
     * - 获取路由信息
     * - 获取ARP信息
     * - 获取桥接转发表信息
     * @param taskUuid
     * @param mibSystem         公共Mib体系信息
     * @param snmpConnectConfig SNMP连接对象
     * @param discoverRegulationDTOList CDP设备名称正则列表
     */
    DiscoverDevice disposeDeviceInfo(String taskUuid, PublicMibSystem mibSystem, SnmpConnectConfig snmpConnectConfig, List<BranchValueDTO> branchValueList, List<DiscoverRegulationDTO> discoverRegulationDTOList);

    /**
     * 获取预扫描设备信息，包括联系人，位置，oid, 设备名称，厂商，设备型号，系统名称，系统描述，连接种类，完整正则匹配后设备名称，设备等级
     * @param snmpConnectConfig SNMP连接对象
     * @param mibSystem         公共Mib体系信息
     * @param branchValueList   分支列表信息
     * @param discoverRegulationDTOList    设备正则列表信息
     * @return 返回预扫描设备信息Map
     */
    Map<String, Object> getDeviceInfo(SnmpConnectConfig snmpConnectConfig, PublicMibSystem mibSystem, List<BranchValueDTO> branchValueList, List<DiscoverRegulationDTO> discoverRegulationDTOList);

    /**
     * 处理port接口信息
     * @param discoverDevice 设备
     * @param interfaceModelList 公共ifMib接口信息
     */
    void disposeInterfaceInfo(DiscoverDevice discoverDevice, List<InterfaceModel> interfaceModelList);

    /**
     * 获取设备LLDP信息并分配本地端口
     * @param discoverDevice 设备
     * @param snmpConnectConfig 设备snmp连接配置对象
     * @return  设备lldp列表信息，对端设备名称未赋值
     */
    List<DeviceLldp> disposeLldpInfo(DiscoverDevice discoverDevice, SnmpConnectConfig snmpConnectConfig);

    /**
     *
     * 获取设备CDP信息，并分配本地端口
     * @param discoverDevice  设备
     * @param snmpConnectConfig 设备snmp连接配置对象
     * @param interfaceModelList ifTable公共Mib
     * @return 设备CDP列表
     */
    List<DeviceCdp> disposeCdpInfo(DiscoverDevice discoverDevice, SnmpConnectConfig snmpConnectConfig, List<InterfaceModel> interfaceModelList);

    /**
     * 获取设备对应厂商正则
     * @param discoverRegulationDTOList  厂商正则列表
     * @param publicMibSystem             公共Mib体系信息
     * @return
     */
    DiscoverRegulationDTO getReg(List<DiscoverRegulationDTO> discoverRegulationDTOList, PublicMibSystem publicMibSystem);


    /**
     *  采集设备信息时根据branch_name值和Snmp或ssh值查询对应的分支名称值
     * @param branchDTOList
     * @param deviceIp
     * @param deviceName
     * @return
     */
    BranchDTO getBranch(List<BranchDTO> branchDTOList, String deviceIp, String deviceName);


    /**
     * 获取采集分支设备的分层信息
     * @param branchValueDTOList 采集分支列表
     * @param deviceIp
     * @param deviceName
     * @return 分支图层
     */
     String getBranchLevelByValue(List<BranchValueDTO> branchValueDTOList, String deviceIp, String deviceName);



    /**
     * 获取新的CDP设备名称
     * @param uniqueName CDP设备名称
     * @return String
     */
    String disposeDeviceName(String uniqueName);


    /**
     * 根据设备名称提取并返回设备等级：1、2、3
     * @param uniqueName 设备名称
     * @return 设备等级
     */
    Integer getDeviceLevel(String uniqueName);


    /**
     * 判断发现IP是否在IP扫描范围内
     * @param ip
     * @return
     */
    boolean isInScanIpRange(String ip);


    /**
     * 判断IP是否处于IP黑名单中
     *
     * @param ip ip地址
     * @return
     */
    boolean isInBlackList(String ip);


    /**
     * 解析IP路由表
     * @param discoverDevice  设备
     * @param snmpConnectConfig 设备snmp连接配置对象
     * @param interfaceModelList 公共ifMib
     * @return DeviceRoutePO
     */
    DeviceRoutePO disposeIpRoute(DiscoverDevice discoverDevice, SnmpConnectConfig snmpConnectConfig, List<InterfaceModel> interfaceModelList);


    /**
     * 解析三层ARP表
     * @param discoverDevice  设备
     * @param snmpConnectConfig 设备snmp连接配置对象
     * @param interfaceModelList 公共ifMib表信息
     * @return DeviceArpPO
     */
    DeviceArpPO disposeArpInfo(DiscoverDevice discoverDevice, SnmpConnectConfig snmpConnectConfig, List<InterfaceModel> interfaceModelList);

    /**
     * 解析二层桥接转发表（fdb）
     * @param discoverDevice  设备
     * @param snmpConnectConfig 设备snmp连接配置对象
     * @param interfaceModelList 公共ifMib
     * @return DeviceBridgePO
     */
    DeviceBridgePO disposeBridgeInfo(DiscoverDevice discoverDevice, SnmpConnectConfig snmpConnectConfig, List<InterfaceModel> interfaceModelList);




    /**
     *  SSH连接设备
     * @param ip  SSH连接IP地址
     * @param timeOut 超时时间(单位ms)
     * @return
     */
    boolean ping03(String ip, int timeOut);


    /**
     * 获取拓扑链路
     * @param streamId 流水号
     * @param deviceUuidList
     */
    void disposeTopoLink(String streamId, List<String> deviceUuidList);


    /**
     * 处理lldp与cdp,获取两层链路
     * @param discoverDevice      本地设备
     * @param lldpPO              lldp映射
     * @param cdpPO               cdp映射
     * @return                    链路集合
     */
    List<DiscoverLldpLink> disposeLinkByLldpOrCdp(DiscoverDevice discoverDevice, DeviceLldpPO lldpPO, DeviceCdpPO cdpPO);


    /**
     * 处理路由表获取第3层链路
     * @param discoverDevice      本地设备
     * @param allDevicePoList     发现的所有二三层设备集
     * @return                    链路集合
     */
    List<DiscoverRouteLinkPO> disposeLinkByRoute( DiscoverDevice discoverDevice, List<DiscoverDevicePO> allDevicePoList);

    /**
     * 处理桥转发表获取第3层链路
     * @param discoverDevice      本地设备
     * @param allDevicePoList     发现的所有二三层设备集
     * @return                    链路集合
     */
    List<DiscoverBridgeLinkPO> disposeLinkByBridge(DiscoverDevice discoverDevice, List<DiscoverDevicePO> allDevicePoList);


    /**
     * 处理子网链接
     * @param discoverDevice      本地设备
     * @param allDevicePoList     发现的所有二三层设备集
     * @return                    链路集合
     */
    List<DiscoverSubnetLinkPO> disposeLinkByInterfaceSubnet(DiscoverDevice discoverDevice, List<DiscoverDevicePO> allDevicePoList);

    /**
     * 处理华为，华三等特殊设备的IP地址获取
     * @param discoverDevice  设备
     * @param snmpConnectConfig 设备snmp连接配置对象
     * @return IP地址列表
     */
    List<String> disposeCiscoSpecialDevice(DiscoverDevice discoverDevice, SnmpConnectConfig snmpConnectConfig);

    /**
     * 处理聚合链路
     * @param discoverDevice  设备
     * @param allLinkList 全部的需要过滤的链路
     */
    List<DiscoverFilterLink> disposeAggLink(DiscoverDevice discoverDevice, List<DiscoverFilterLink> allLinkList);

    /**
     * 处理Bond链路
     * @param discoverDevice  设备
     * @param allLinkList 全部的需要过滤的链路
     */
    List<DiscoverFilterLink> disposeBondLink(DiscoverDevice discoverDevice, List<DiscoverFilterLink> allLinkList);

    /**
     * 处理f5, cisco服务器的聚合链路
     * @param discoverDevice  设备
     * @param allLinkList 全部的需要过滤的链路
     */
    List<DiscoverFilterLink> disposeF5CiscoPolymerizationPortLink(DiscoverDevice discoverDevice, List<DiscoverFilterLink> allLinkList);


    /**
     * This overload takes a map of SNMP parameters and the task uuid instead of a list of SNMP
     * parameters. The result is a map keyed by name for the given ip.
     */
    public Map<String, Object> getPubMibSystemMap(Map<String, String> snmpMap, String ip, String taskUuid);
}

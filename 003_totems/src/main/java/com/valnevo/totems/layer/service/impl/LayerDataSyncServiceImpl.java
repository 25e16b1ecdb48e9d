/*
 * Keeps the layer tables of nodes, subnets, zones and their relations in step with changes made in
 * the whale platform. Change messages arrive as maps holding type, uuid and status, and
 * layerStateConsumer routes each one to a handler. Depending on the change, the handler flags rows
 * as "inexistence", passes the current subnet lists to the relation mappers, or copies a new name
 * into the layer row. A scheduled job later deletes flagged nodes and zones once nothing
 * references them. Separately, an around advice wraps the subnet split, split undo, VPN link and
 * VPN link delete calls of WhaleAgencyServiceImpl: it collects the affected device interfaces,
 * lets the call run, and on success reruns the device update handler for each of those devices.
 */
package com.valnevo.totems.layer.service.impl;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.layer.dao.mysql.LayerNodeInfoMapper;
import com.valnevo.totems.layer.dao.mysql.LayerNodeNodeRelationMapper;
import com.valnevo.totems.layer.dao.mysql.LayerNodeSubnetRelationMapper;
import com.valnevo.totems.layer.dao.mysql.LayerNodeZoneRelationMapper;
import com.valnevo.totems.layer.dao.mysql.LayerSubnetInfoMapper;
import com.valnevo.totems.layer.dao.mysql.LayerSubnetZoneRelationMapper;
import com.valnevo.totems.layer.dao.mysql.LayerZoneInfoMapper;
import com.valnevo.totems.layer.dao.mysql.LayerZoneSubnetRelationMapper;
import com.valnevo.totems.layer.dao.mysql.LayerZoneZoneRelationMapper;
import com.valnevo.totems.layer.dao.mysql.RiskAssetIpSubnetMapper;
import com.valnevo.totems.layer.dao.mysql.RiskLogicZoneSubnetMapper;
import com.valnevo.totems.layer.dao.mysql.TopoAssetMapper;
import com.valnevo.totems.layer.dao.mysql.TopoNodeMapper;
import com.valnevo.totems.layer.domain.LayerNodeInfoDO;
import com.valnevo.totems.layer.domain.LayerSubnetInfoDO;
import com.valnevo.totems.layer.domain.LayerZoneInfoDO;
import com.valnevo.totems.layer.domain.RiskAssertIpSubnetDO;
import com.valnevo.totems.layer.domain.RiskLogicZoneSubnetDO;
import com.valnevo.totems.layer.domain.TopoNodeDO;
import com.valnevo.totems.layer.dto.LayerSplitSubnetRO;
import com.valnevo.totems.layer.service.LayerDataSyncService;
import com.valnevo.totems.layer.service.WhaleAgencyService;
import com.valnevo.totems.whale.baseapi.ro.DeviceDataRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.ro.InterfacesRO;
import com.valnevo.totems.whale.baseapi.ro.SubnetListRO;
import com.valnevo.totems.whale.baseapi.ro.SubnetRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.valnevo.totems.whale.baseapi.service.WhaleSubnetObjectClient;
import com.valnevo.totems.whale.topo.dto.ElementDTO;
import com.valnevo.totems.whale.topo.dto.IfIdGroupDTO;
import com.valnevo.totems.whale.topo.dto.LinkVpnDTO;
import com.valnevo.totems.whale.topo.dto.SplitSubnetDTO;
import com.valnevo.totems.whale.topo.ro.ElementRO;
import com.valnevo.totems.whale.topo.ro.LinkVpnDataRO;
import com.valnevo.totems.whale.topo.ro.LinkVpnRO;
import com.valnevo.totems.whale.topo.ro.SplitSubnetDataRO;
import com.valnevo.totems.whale.topo.ro.TopoUnDoRO;
import com.valnevo.totems.whale.topo.service.WhaleTopoClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsMessagingTemplate;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * @Description: whale底层功能带来的接口或者数据库数据变更
 */
@Service("layerDataSyncService")
@Aspect
public class LayerDataSyncServiceImpl implements LayerDataSyncService {

    private static final Logger log = LoggerFactory.getLogger(LayerDataSyncServiceImpl.class);

    /**
     * Values of the message's status entry; only delete and update lead to any handler being
     * called.
     */
    private static final String DELETE = "delete";
    private static final String UPDATE = "update";
    private static final String CREATE = "create";
    /**
     * Keys read from the incoming message map in layerStateConsumer.
     */
    private static final String TYPE = "type";
    private static final String UUID = "uuid";
    private static final String STATUS = "status";

    /**
     * Must match the advised WhaleAgencyServiceImpl method names exactly, because the advice
     * switches on the join point's signature name to pick how to read arguments and results.
     */
    private static final String SPLIT_SUBNET = "splitSubnet";
    private static final String SPLIT_SUBNET_UNDO = "splitSubnetUnDo";
    private static final String LINK_VPN = "linkVpn";
    private static final String DELETE_LINK_VPN = "deleteLinkVpn";

    /**
     * Keys of each row returned by listSubnetAndInterfaceNameByNode.
     */
    private static final String SUBNET_UUID = "subnetUuid";
    private static final String INTERFACE_NAME = "interfaceName";
    private static final String INTERFACE_UUID = "interfaceUuid";

    @Resource
    LayerNodeInfoMapper layerNodeInfoMapper;
    
    @Resource
    WhaleDeviceObjectClient whaleDeviceObjectClient;
    
    @Resource
    LayerNodeSubnetRelationMapper layerNodeSubnetRelationMapper;
    
    @Resource
    LayerNodeZoneRelationMapper layerNodeZoneRelationMapper;
    
    @Resource
    LayerZoneSubnetRelationMapper layerZoneSubnetRelationMapper;
    
    @Resource
    LayerZoneInfoMapper layerZoneInfoMapper;
    
    @Resource
    TopoAssetMapper topoAssetMapper;
    
    @Resource
    RiskLogicZoneSubnetMapper riskLogicZoneSubnetMapper;

    @Resource
    WhaleAgencyService whaleAgencyService;
    
    @Resource
    WhaleTopoClient whaleTopoClient;
    
    @Resource
    TopoNodeMapper topoNodeMapper;
    
    @Resource
    WhaleSubnetObjectClient whaleSubnetObjectClient;
    
    @Resource
    LayerSubnetInfoMapper layerSubnetInfoMapper;
    
    @Resource
    LayerSubnetZoneRelationMapper layerSubnetZoneRelationMapper;

    @Resource
    private JmsMessagingTemplate jmsMessagingTemplate;
    
    @Resource
    RiskAssetIpSubnetMapper riskAssetIpSubnetMapper;
    
    @Resource
    LayerNodeNodeRelationMapper layerNodeNodeRelationMapper;
    
    @Resource
    LayerZoneZoneRelationMapper layerZoneZoneRelationMapper;


    /**
     * @Description: whale底层数据改变后通知同步图层数据
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void layerStateConsumer(Map<String, String> map) throws Exception {
        // Exceptions are rethrown after the transaction is marked rollback-only, so all layer
        // updates from this message are undone and the caller sees the failure.
        try {
            // A missing type entry gives null, and switching on a null String throws
            // NullPointerException, which goes through the catch below like any other failure.
            String type = map.get(TYPE);
            String uuid = map.get(UUID);
            String status = map.get(STATUS);
            log.info("数据的同步更新处理，处理类型：{}、uuid:{}、处理状态：{}", type, uuid, status);
            // zone and assetGroup share both handlers, and the type is passed on so
            // zoneUpdateHandle can pick where its subnet list comes from. For subnet only update
            // is handled; any other status for any type does nothing.
            switch (type){
                case "device":
                    log.info("所有有关设备增删改的操作均删除所有缓存");
                    if (DELETE.equals(status)){
                        // Device deletion does more than host deletion: it also flags node-to-node
                        // relations and checks the device's subnets against whale.
                        deviceDeleteHandle(uuid);
                    }else if(UPDATE.equals(status)){
                        deviceUpdateHandle(uuid);
                    }
                    break;
                case "hostComputer":
                    if (DELETE.equals(status)){
                        hostComputerDeleteHandle(uuid);
                    }else if(UPDATE.equals(status)){
                        hostComputerUpdateHandle(uuid);
                    }
                    break;
                case "zone":
                case "assetGroup":
                    if (DELETE.equals(status)){
                        zoneDeleteHandle(uuid);
                    }else if(UPDATE.equals(status)){
                        zoneUpdateHandle(uuid, type);
                    }
                    break;
                case "subnet":
                    log.info("所有有关子网修改改的操作均删除所有缓存");
                    if (UPDATE.equals(status)){
                        subnetUpdateHandle(uuid);
                    }
                    break;
                default:
                    log.error("type类型错误：{}", type);
            }
        }catch (Exception e){
            log.error("图层数据同步异常", e);
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            throw e;
        }
    }

    /**
     * @Description: 删除节点后处理
     */
    private void deviceDeleteHandle(String nodeUuid) throws Exception {
        // A null result means the node has no layer row, so there is nothing to flag.
        LayerNodeInfoDO layerNodeInfoDO = layerNodeInfoMapper.selectByNodeUuid(nodeUuid);
        if (layerNodeInfoDO == null){
            log.info("拓扑图中uuid为:{} 的节点不存在", nodeUuid);
            return;
        }
        //节点不存在
        layerNodeInfoDO.setNodeState("inexistence");
        // The row is kept and only flagged; deleteRedundancyData removes it later, once its
        // reference count reaches zero.
        layerNodeInfoMapper.updateByNodeUuid(layerNodeInfoDO);
        log.info("修改节点与子网的连接状态为不存在");
        // Only the node id is set here. The same mapper method is called elsewhere with a current
        // subnet list (the update handlers) or with a subnet uuid and the hostComputer type
        // (deviceSubnetDeleteHandle).
        layerNodeSubnetRelationMapper.updateNotExistRelationByNodeAndSubnet(layerNodeInfoDO.getNodeId(), null,
                null, null);
        log.info("修改节点与逻辑安全域状态和连接状态为不存在");
        layerNodeZoneRelationMapper.updateNotExistRelationIds(layerNodeInfoDO.getNodeId(), null);
        log.info("修改节点与节点的连接状态为不存在");
        layerNodeNodeRelationMapper.updateNotExistRelationIds(layerNodeInfoDO.getNodeId());
        // Runs after the relation flags above are written, because it finds the node's subnets
        // through listNotExistRelationByNode.
        deviceSubnetDeleteHandle(nodeUuid);

    }

    /**
     * Checks each subnet that listNotExistRelationByNode returns for the node against whale. A
     * subnet whale cannot return is flagged as gone, together with its zone-subnet relations, its
     * subnet-zone relations and its host-computer relations. Subnets that whale still returns are
     * left unchanged. Called from deviceDeleteHandle and deviceUpdateHandle.
     */
    private void deviceSubnetDeleteHandle(String nodeUuid) throws Exception {
        List<String> subnetUuidList = layerNodeSubnetRelationMapper.listNotExistRelationByNode(nodeUuid);
        for (String subnetUuid : subnetUuidList) {
            SubnetListRO subnetListRO = whaleSubnetObjectClient.getSubnetObject(subnetUuid);
            // Any unsuccessful answer counts as the subnet being gone, whatever the cause.
            if (!subnetListRO.getSuccess()){
                log.info("同步更新whale中不存在子网对象的uuid为{}", subnetUuid);
                LayerSubnetInfoDO layerSubnetInfoDO = layerSubnetInfoMapper.selectBySubnetUuid(subnetUuid);
                layerSubnetInfoDO.setSubnetState("inexistence");
                layerSubnetInfoMapper.updateBySubnetUuid(layerSubnetInfoDO);
                layerZoneSubnetRelationMapper.updateNotExistRelationByZoneAndSubnet(null, subnetUuid, null);
                layerSubnetZoneRelationMapper.updateNotExistRelationIds(layerSubnetInfoDO.getSubnetId(), null, null);
                // The hostComputer argument limits this update to host relations of the subnet;
                // the device's own relations were set by the caller.
                layerNodeSubnetRelationMapper.updateNotExistRelationByNodeAndSubnet(null, subnetUuid,
                        null, "hostComputer");
            }

        }
    }
    
    
    /**
     * @Description: 删除节点后处理
     */
    private void hostComputerDeleteHandle(String nodeUuid) throws Exception {
        // Same steps as deviceDeleteHandle, minus the node-to-node relations and the check of
        // subnets in whale.
        LayerNodeInfoDO layerNodeInfoDO  = layerNodeInfoMapper.selectByNodeUuid(nodeUuid);
        if (layerNodeInfoDO == null){
            log.info("拓扑图中uuid为:{} 的节点不存在", nodeUuid);
            return;
        }
        //节点不存在
        layerNodeInfoDO.setNodeState("inexistence");
        layerNodeInfoMapper.updateByNodeUuid(layerNodeInfoDO);
        log.info("修改节点与子网的连接状态为不存在");
        layerNodeSubnetRelationMapper.updateNotExistRelationByNodeAndSubnet(layerNodeInfoDO.getNodeId(), null,
                null, null);
        log.info("修改节点与逻辑安全域状态和连接状态为不存在");
        layerNodeZoneRelationMapper.updateNotExistRelationIds(layerNodeInfoDO.getNodeId(),  null);
    }

    /**
     * @Description: 设备更新后图层数据处理
     */
    private void deviceUpdateHandle(String nodeUuid) throws Exception {
        // Called by layerStateConsumer and by the advice once for each affected device, so it must
        // bring a node fully up to date from its uuid alone.
        LayerNodeInfoDO layerNodeInfoDO  = layerNodeInfoMapper.selectByNodeUuid(nodeUuid);
        if (layerNodeInfoDO == null){
            log.info("拓扑图中uuid为:{} 的节点不存在", nodeUuid);
            return;
        }
        log.info("设备名修改更新");
        // The display name comes from the topo node table, not from whale. With no topo node,
        // handling stops here and the subnet sync below is skipped as well.
        TopoNodeDO topoNodeDO = topoNodeMapper.getTopoNodeByNodeUuid(nodeUuid);
        if (topoNodeDO == null) {
            return;
        }
        String deviceName = topoNodeDO.getDeviceName();
        // The row is written only when the name differs.
        if (!deviceName.equals(layerNodeInfoDO.getNodeName())) {
            layerNodeInfoDO.setNodeName(deviceName);
            layerNodeInfoMapper.updateByNodeUuid(layerNodeInfoDO);
        }
        log.info("设备连接的子网更新");
        int nodeId = layerNodeInfoDO.getNodeId();
        // Only the first entry of the device data is read.
        DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(nodeUuid);
        if (deviceRO.getSuccess()){
            DeviceDataRO deviceDataRO = deviceRO.getData().get(0);
            List<InterfacesRO> interfaceROList = deviceDataRO.getInterfaces();
            List<String> subnetUuids = new ArrayList<>();
            Map<String, String> interfaceNameMap = new HashMap<>(16);
            Map<String, String> interfaceUuidMap = new HashMap<>(16);
            // Builds the device's current subnet set from the IPv4 and IPv6 subnet uuids of every
            // interface. For example, eth0 with IPv4 subnet S1 and IPv6 subnet S2 gives
            // subnetUuids [S1, S2], and both map to eth0 and eth0's uuid. If two interfaces share
            // a subnet, the later interface wins in both maps.
            interfaceROList.forEach(interfacesRO -> {
                if (StringUtils.isNotEmpty(interfacesRO.getIp4SubnetUuid())){
                    String ip4SubnetUuid = interfacesRO.getIp4SubnetUuid();
                    subnetUuids.add(ip4SubnetUuid);
                    interfaceNameMap.put(ip4SubnetUuid, interfacesRO.getDeviceInterfaceName());
                    interfaceUuidMap.put(ip4SubnetUuid, interfacesRO.getUuid());
                }
                if (StringUtils.isNotEmpty(interfacesRO.getIp6SubnetUuid())){
                    String ip6SubnetUuid = interfacesRO.getIp6SubnetUuid();
                    subnetUuids.add(ip6SubnetUuid);
                    interfaceNameMap.put(ip6SubnetUuid, interfacesRO.getDeviceInterfaceName());
                    interfaceUuidMap.put(ip6SubnetUuid, interfacesRO.getUuid());
                }
            });
            log.info("更新设备子网连接状态");
            // Hands the current subnet list to the mapper so the stored relations of this node can
            // be set against it.
            layerNodeSubnetRelationMapper.updateNotExistRelationByNodeAndSubnet(nodeId, null, subnetUuids, null);
            // Then flags any of the node's subnets that whale no longer returns.
            deviceSubnetDeleteHandle(nodeUuid);
            log.info("更新设备子网的接口名");
            // Each row holds subnetUuid, interfaceName and interfaceUuid. Two per-subnet maps are
            // built from it, so duplicate subnet rows collapse to the last one.
            List<Map<String,String>> mapList = layerNodeSubnetRelationMapper.listSubnetAndInterfaceNameByNode(nodeUuid);
            Map<String, String> layerInterfaceNameMap = new HashMap<>(16);
            mapList.forEach(map -> {
                layerInterfaceNameMap.put(map.get(SUBNET_UUID), map.get(INTERFACE_NAME));
            });
            // Only subnets present both in the stored rows and on the device's current interfaces
            // are touched. For example, stored S1→eth0 with whale S1→eth1 writes eth1, while a
            // stored S3 that is missing from whale is skipped here. A null name from whale is not
            // treated as equal, so it gets written.
            for (Map.Entry<String, String> entry : layerInterfaceNameMap.entrySet()) {
                String subnetUuid = entry.getKey();
                if (interfaceNameMap.containsKey(subnetUuid)){
                    String interfaceName = interfaceNameMap.get(subnetUuid);
                    if (interfaceName != null && interfaceName.equals(entry.getValue())){
                        log.info("接口名相同");
                        continue;
                    }
                    layerNodeSubnetRelationMapper.updateInterfaceNameByNodeAndSubnet(
                            nodeId, subnetUuid, interfaceName);
                }
            }
            // Same comparison as above, applied to interface uuids.
            Map<String, String> layerInterfaceUuidMap = new HashMap<>(16);
            mapList.forEach(map -> {
                layerInterfaceUuidMap.put(map.get(SUBNET_UUID), map.get(INTERFACE_UUID));
            });
            for (Map.Entry<String, String> entry : layerInterfaceUuidMap.entrySet()) {
                String subnetUuid = entry.getKey();
                if (interfaceUuidMap.containsKey(subnetUuid)){
                    String interfaceUuid = interfaceUuidMap.get(subnetUuid);
                    if (interfaceUuid != null && interfaceUuid.equals(entry.getValue())){
                        log.info("接口uuid相同");
                        continue;
                    }
                    layerNodeSubnetRelationMapper.updateInterfaceUuidByNodeAndSubnet(
                            nodeId, subnetUuid, interfaceUuid);
                }
            }

            
        }else {
            // On a failed device query the relations stay as they were, but a name change written
            // above stays in place.
            log.error("请求失败：" + deviceRO.getMessage());
        }

    }

    /**
     * @Description: 主机节点更新处理
     */
    private void hostComputerUpdateHandle(String nodeUuid) throws Exception {
        // Host subnets come from the risk asset IP subnet table, keyed by the node uuid as asset
        // IP uuid. No whale call is made and subnets are not checked for existence.
        LayerNodeInfoDO layerNodeInfoDO = layerNodeInfoMapper.selectByNodeUuid(nodeUuid);
        if (layerNodeInfoDO == null){
            log.info("拓扑图中uuid为:{} 的节点不存在", nodeUuid);
            return;
        }
        log.info("对比节点关联的子网");
        int nodeId = layerNodeInfoDO.getNodeId();
        List<String> subnetUuids = new ArrayList<>();
        log.info("获取更新后主机所属的子网");
        // The list may hold duplicate subnet uuids if several asset IP rows name the same subnet.
        List<RiskAssertIpSubnetDO> riskAssertIpSubnetDOS = riskAssetIpSubnetMapper.listByAssetIpUuid(nodeUuid);
        riskAssertIpSubnetDOS.forEach(assertIpSubnetDO -> subnetUuids.add(assertIpSubnetDO.getSubnetUuid()));
        layerNodeSubnetRelationMapper.updateNotExistRelationByNodeAndSubnet(nodeId, null, subnetUuids, null);
    }

    /**
     * @Description: 安全域删除后续缓存变更
     */
    private void zoneDeleteHandle(String zoneUuid) throws Exception {
        // Flags the zone and then, keyed by its zone id, its zone-subnet, subnet-zone, node-zone
        // and zone-zone relations. The zone row itself is removed later by deleteRedundancyData.
        LayerZoneInfoDO layerZoneInfoDO = layerZoneInfoMapper.selectByZoneUuid(zoneUuid);
        if (layerZoneInfoDO == null){
            log.info("拓扑图中uuid为:{} 的域不存在", zoneUuid);
            return;
        }
        layerZoneInfoDO.setZoneState("inexistence");
        layerZoneInfoMapper.updateByZoneUuid(layerZoneInfoDO);
        log.info("更新域包含子网的关联状态");
        layerZoneSubnetRelationMapper.updateNotExistRelationByZoneAndSubnet(layerZoneInfoDO.getZoneId(), null, null);
        log.info("修改子网到域的连接状态为不存在");
        layerSubnetZoneRelationMapper.updateNotExistRelationIds(null, layerZoneInfoDO.getZoneId(), null);
        log.info("修改设备到域的连接状态为不存在");
        layerNodeZoneRelationMapper.updateNotExistRelationIds(null, layerZoneInfoDO.getZoneId());
        log.info("修改域与域的连接状态为不存在");
        layerZoneZoneRelationMapper.updateNotExistRelationIds(layerZoneInfoDO.getZoneId());
    }

    /**
     * @Description: 安全域更新后处理
     */
    private void zoneUpdateHandle(String zoneUuid, String type) throws Exception {
        // Recomputes the zone's subnet set and passes it to both zone relation mappers. Unlike
        // deletion, node-zone and zone-zone relations are not touched.
        LayerZoneInfoDO layerZoneInfoDO = layerZoneInfoMapper.selectByZoneUuid(zoneUuid);
        if (layerZoneInfoDO == null){
            log.info("拓扑图中uuid为:{} 的域不存在", zoneUuid);
            return;
        }
        List<String> subnetUuids = new ArrayList<>();
        // A zone's subnets come from the risk logic zone subnet rows. An asset group's subnets
        // come from the topo asset mapper, which replaces the empty list.
        if (type.equals("zone")){
            List<RiskLogicZoneSubnetDO> riskLogicZoneSubnetDOS = riskLogicZoneSubnetMapper.listZoneSubnetByZoneUuid(zoneUuid);
            for (RiskLogicZoneSubnetDO riskLogicZoneSubnetDO : riskLogicZoneSubnetDOS) {
                    subnetUuids.add(riskLogicZoneSubnetDO.getSubnetUuid());

            }
        }else if (type.equals("assetGroup")){
            subnetUuids = topoAssetMapper.selectSubnetUuidListByAssetGroup(zoneUuid);
        }
        log.info("修改域包含子网的状态");
        layerZoneSubnetRelationMapper.updateNotExistRelationByZoneAndSubnet(layerZoneInfoDO.getZoneId(),
                null, subnetUuids);
        log.info("修子网连接域的状态");
        layerSubnetZoneRelationMapper.updateNotExistRelationIds(null, layerZoneInfoDO.getZoneId(), subnetUuids);
    }

    /**
     * @Description: 子网更新后处理
     */
    private void subnetUpdateHandle(String subnetUuid) throws Exception {
        // Only the subnet name is synchronised. A failed whale query or a null name leaves the row
        // as it is, and the first data entry is the one used.
        LayerSubnetInfoDO layerSubnetInfoDO = layerSubnetInfoMapper.selectBySubnetUuid(subnetUuid);
        if (layerSubnetInfoDO == null){
            log.info("拓扑图中uuid为:{} 的子网不存在", subnetUuid);
            return;
        }
        SubnetListRO subnetListRO = whaleSubnetObjectClient.getSubnetObject(subnetUuid);
        if (subnetListRO.getSuccess()){
            SubnetRO subnetRO = subnetListRO.getData().get(0);
            String ssubnetName = subnetRO.getName();
            if (ssubnetName != null && !ssubnetName.equals(layerSubnetInfoDO.getSubnetName())){
                log.info("子网名字同步");
                layerSubnetInfoDO.setSubnetName(ssubnetName);
                layerSubnetInfoMapper.updateBySubnetUuid(layerSubnetInfoDO);
            }
        }
    }


    /**
     * @Description: 定时删除节点表和域表中已不存在且不再被引用的数据
     */
    @Scheduled(cron = "${scheduled.deleteRedundancyData}")
    @Transactional(rollbackFor = Exception.class)
    public void deleteRedundancyData(){
        // The schedule comes from the scheduled.deleteRedundancyData property. Nodes are handled
        // before zones, both within one transaction.
        try {
            log.info("节点删除");
            // A null list is skipped; an empty list simply loops zero times.
            List<Integer> nodeIdList = layerNodeInfoMapper.listNotExistNodeIds();
            if (nodeIdList != null){
                for (Integer nodeId : nodeIdList) {
                    //判断该条数据是否仍在使用
                    Integer referenceNodeIdCount = layerNodeInfoMapper.getReferenceNodeIdCount(nodeId);
                    // A flagged node that is still referenced stays in the table and is checked
                    // again on the next run.
                    if (referenceNodeIdCount == 0){
                        layerNodeInfoMapper.delete(nodeId);
                    }
                }

            }
            log.info("域删除");
            List<Integer> zoneIdList = layerZoneInfoMapper.listNotExistZoneIds();
            if (zoneIdList != null){
                for (Integer zoneId : zoneIdList) {
                    // Same rule for zones: only flagged zones with a reference count of zero are
                    // deleted.
                    Integer referenceNodeIdCount = layerZoneInfoMapper.getReferenceZoneIdCount(zoneId);
                    if (referenceNodeIdCount == 0){
                        layerZoneInfoMapper.delete(zoneId);
                    }
                }
            }


        }catch (Exception e){
            log.error("冗余数据删除异常", e);
            // The error is logged and not rethrown, so the scheduler sees a normal return. Because
            // of the rollback, all of this run's deletes are undone and the next run starts from
            // the same data.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        }
    }

    /**
     * @Description: 切面捕获WhaleAgencyServiceImpl类的拆分子网、撤销拆分子网、新建连接和删除连接的操作，成功后更新相关设备的接口变化
     */
    @Around("execution(* com.valnevo.totems.layer.service.impl.WhaleAgencyServiceImpl.splitSubnet(..)) ||" +
            "execution(* com.valnevo.totems.layer.service.impl.WhaleAgencyServiceImpl.splitSubnetUnDo(..)) ||" +
            "execution(* com.valnevo.totems.layer.service.impl.WhaleAgencyServiceImpl.linkVpn(..)) ||" +
            "execution(* com.valnevo.totems.layer.service.impl.WhaleAgencyServiceImpl.deleteLinkVpn(..))")
    public Object splitSubnetAndVpnAspect(ProceedingJoinPoint joinPoint) throws Throwable {
        // The advice collects interface groups from the arguments, lets the wrapped call run, and
        // returns its result unchanged. Devices are synchronised only when the result reports
        // success.
        try {
            Object result = null;
            //获取切点的方法名
            String methodName = joinPoint.getSignature().getName();
            //获取到连接点参数
            Object[] objects = joinPoint.getArgs();
            List<IfIdGroupDTO> ifIdGroupDTOS = new ArrayList<>();
            log.info("拿出所有的设备、接口变更对象");
            switch (methodName) {
                //子网拆分
                case SPLIT_SUBNET:
                    // The cast expects the first argument of splitSubnet to be a SplitSubnetDTO;
                    // the interface groups of all its elements are gathered.
                    SplitSubnetDTO splitSubnetDTO = (SplitSubnetDTO) objects[0];
                    List<ElementDTO> elementDTOS = splitSubnetDTO.getElements();
                    elementDTOS.forEach(elementDTO -> ifIdGroupDTOS.addAll(elementDTO.getIfIdGroup()));
                    break;
                //新建连接
                case LINK_VPN:
                    LinkVpnDTO linkVpnDTO = (LinkVpnDTO) objects[0];
                    ifIdGroupDTOS.addAll(linkVpnDTO.getInterfaces());
                    break;
                //删除连接
                case DELETE_LINK_VPN:
                    // The link list is read before proceed(), so the interfaces reflect the state
                    // before the deletion. If no link matches the uuid, no device is updated
                    // afterwards.
                    String uuid = (String) objects[0];
                    LinkVpnRO linkVpnRO = whaleTopoClient.getLinkVpn();
                    List<LinkVpnDataRO> linkVpnDataROS = linkVpnRO.getData();
                    linkVpnDataROS.forEach(linkVpnDataRO -> {
                        if (uuid.equals(linkVpnDataRO.getUuid())){
                            ifIdGroupDTOS.addAll(linkVpnDataRO.getInterfaces());
                        }
                    });
                    break;
                //撤销子网拆分
                case SPLIT_SUBNET_UNDO:
                    // As with link deletion, the split record is read before the undo runs. Every
                    // element of the matching split contributes its interface groups.
                    String opUuid = (String) objects[0];
                    ResultRO<List<SplitSubnetDataRO>> resultRO = whaleTopoClient.getAllSplitSubnetSummary();
                    List<SplitSubnetDataRO> splitSubnetDataROS = resultRO.getData();
                    splitSubnetDataROS.forEach(splitSubnetDataRO -> {
                        if (opUuid.equals(splitSubnetDataRO.getUuid())){
                            List<ElementRO> elementROS = splitSubnetDataRO.getElements();
                            elementROS.forEach(elementRO -> ifIdGroupDTOS.addAll(elementRO.getIfIdGroup()));
                        }
                    });
                    break;
                default:
                    break;
            }

            // If the wrapped call throws, the catch below logs and rethrows it, and no layer
            // update happens.
            result = joinPoint.proceed();

            log.info("查询掉用whale结构，失败则不更新");
            boolean success = true;
            // Each method has its own result type, so the cast depends on the method name. The
            // default branch keeps success true.
            switch (methodName){
                case SPLIT_SUBNET:
                    LayerSplitSubnetRO splitSubnetRO = (LayerSplitSubnetRO) result;
                    success = splitSubnetRO.getSuccess();
                    break;
                case LINK_VPN:
                case DELETE_LINK_VPN:
                    LinkVpnRO linkVpnRO = (LinkVpnRO) result;
                    success = linkVpnRO.getSuccess();
                    break;
                case SPLIT_SUBNET_UNDO:
                    TopoUnDoRO topoUnDoRO = (TopoUnDoRO) result;
                    success = topoUnDoRO.getSuccess();
                    break;
                default:
                    break;
            }
            // An unsuccessful operation leaves the layer data untouched, and the caller still
            // receives the original result.
            if (!success){
                log.info("操作{}失败", methodName);
                return result;
            }
            // Runs once per interface group, so a device that appears in several groups is
            // processed several times.
            for (IfIdGroupDTO ifIdGroupDTO : ifIdGroupDTOS) {
                deviceUpdateHandle(ifIdGroupDTO.getDeviceUuid());
            }
            return result;
        } catch (Throwable throwable) {
            // The error is rethrown so callers see the same failure they would get without the
            // advice.
            log.error("子网拆分vpn连接同步更新错误", throwable);
            throw throwable;
        }
    }

}

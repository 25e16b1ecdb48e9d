/*
 * MyBatis data access for layer node info, keyed by node uuid or integer id, plus lookups of layer
 * ids by device and a branch's default layer uuid.
 */
package com.valnevo.totems.business.device.dao.mysql;

import com.valnevo.totems.business.device.dto.LayerNodeInfoDO;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface LayerNodeInfoMapper {

    /**
     * These methods declare throws Exception, so each caller must catch or rethrow a checked
     * Exception, unlike the last two methods.
     */
    LayerNodeInfoDO selectByNodeUuid(String nodeUuid) throws Exception;

    Integer insert(LayerNodeInfoDO layerNodeInfoDO) throws Exception;

    Integer delete(Integer id) throws Exception;

    Integer updateByNodeUuid(LayerNodeInfoDO layerNodeInfoDO) throws Exception;

    List<Integer> listNotExistNodeIds() throws Exception;

    Integer getReferenceNodeIdCount(Integer nodeId) throws Exception;

    /**
     * 获取node的layerId
     * @param deviceUuid 设备uuid
     * @return layerId列表
     */
    List<String> getLayerIdByDeviceUuid(String deviceUuid);

    /**
     * 根据部门获取拓扑ID
     * @param branchLevel 部门节点
     * @return 拓扑ID
     */
    String getDefaultLayerUuidByBranchLevel(String branchLevel);
}

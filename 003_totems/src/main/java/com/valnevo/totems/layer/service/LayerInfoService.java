/*
 * Declares the layer operations: paged listing, lookup by id, the latest or a branch's default
 * layer, save, rename, branch change, copy, delete, default marking, status update, and node,
 * subnet and zone lookups. The modifying methods each return an int.
 */
package com.valnevo.totems.layer.service;

import com.valnevo.totems.layer.domain.LayerInfoDO;
import com.valnevo.totems.layer.domain.LayerZoneInfoDO;
import com.valnevo.totems.layer.dto.LayerJsonObjectDTO;
import com.valnevo.totems.layer.vo.LayerJsonObjectVO;

import java.util.List;

public interface LayerInfoService {
    List<LayerInfoDO> listLayers(LayerInfoDO memoryPagination) throws Exception;
    LayerInfoDO getLatestLayer() throws Exception;
    LayerJsonObjectVO getLayerById(String id) throws Exception;
    int saveLayer(LayerJsonObjectDTO layerJsonObjectVO) throws Exception;
    int editLayer(String uuid,String name) throws Exception;
    int editLayerBranch(String uuid,String branch) throws Exception;
    int deleteLayer(String id) throws Exception;
    int setDefaultLayer(String id) throws Exception;
    int setBranchDefaultLayer(String id,String branch) throws Exception;
    LayerJsonObjectVO getDefaultLayer(String branch) throws Exception;
    /**
     * The two lookups below both take a layer uuid and a node string and return string lists.
     */
    List<String> listNodeByLayerAndSubnet(String uuid, String node) throws Exception;
    List<String> listSubnetByLayerAndNode(String uuid, String node) throws Exception;
    int copyLayer(String uuid,String name,String branch) throws Exception;
    int updateLayerStatus(String parseStatus);

    List<LayerZoneInfoDO> listZone(String region) throws Exception;
}

/*
 * Extends the layer DTO with the hierarchy links between the layer's nodes, subnets and security
 * zones, one relation list per pairing, plus a branch object. One instance can carry a layer
 * together with all its links, and Lombok generates the accessors for every field added here.
 */
package com.valnevo.totems.layer.domain;

import com.valnevo.totems.layer.dto.LayerInfoDTO;
import lombok.Data;

import java.util.List;

@Data
public class LayerInfoDO extends LayerInfoDTO {
    /**
     * Fixed serialization id: changing it stops instances serialized with the old value from being
     * deserialized.
     */
    private static final long serialVersionUID = -4865800720184100432L;
    /**
     * 节点关联层次信息
     */
    private List<LayerNodeRelationDO> layerNodeRelationDOS;
    /**
     * 节点与子网的关联层次信息
     */
    private List<LayerNodeSubnetRelationDO> layerNodeSubnetRelationDOS;
    /**
     * 节点和安全域的关联层次信息
     */
    private List<LayerNodeZoneRelationDO> layerNodeZoneRelationDOS;
    /**
     * 子网和安全域的关联层次信息
     */
    private List<LayerSubnetZoneRelationDO> layerSubnetZoneRelationDOS;
    /**
     * 子网和子网的关联层次信息
     */
    private List<LayerSubnetRelationDO> layerSubnetRelationDOS;
    /**
     * 安全域和安全域的关联层次信息
     */
    private List<LayerZoneRelationDO> layerZoneRelationDOS;
    /**
     * 安全域和节点的关联层次信息
     */
    private List<LayerZoneNodeRelationDO> layerZoneNodeRelationDOS;
    /**
     * 安全域和子网的关联层次信息
     */
    private List<LayerZoneSubnetRelationDO> layerZoneSubnetRelationDOS;
    /**
     * 节点和节点的关联层次信息
     */
    private List<LayerNodeNodeRelationDO> layerNodeNodeRelationDOS;
    /**
     * 安全域和安全域的关联层次信息
     */
    private List<LayerZoneZoneRelationDO> layerZoneZoneRelationDOS;
    /**
     * 分支信息
     */
    private TopoBranchDO topoBranchDO;
}

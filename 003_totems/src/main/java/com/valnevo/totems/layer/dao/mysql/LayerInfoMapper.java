/*
 * MyBatis mapper for layer records; MyBatis binds each method to the mapped statement of the same
 * name, and every method declares Exception, so callers must catch or rethrow it. It reads layers
 * as lists, counts or single rows, or with one kind of relation attached. It also writes and
 * deletes layers, and sets or clears a default-layer flag across all layers or within one branch
 * level.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.LayerInfoDO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * @desc   层级管理 MAPPER
 *
 **/
public interface LayerInfoMapper {

    //***************************************************************层级管理   start***************************************************************
    List<LayerInfoDO> listLayers(LayerInfoDO layerInfoDO) throws Exception;

    Integer countLayers() throws Exception;

    /**
     * With a single-object return, no row gives null, and more than one row makes MyBatis throw
     * rather than pick one.
     */
    LayerInfoDO getLatestLayer() throws Exception;
    //***************************************************************层级管理   end***************************************************************
    //***************************************************************层级关系管理   start***************************************************************
    LayerInfoDO listLayerNodeRelation(@Param("layerUuid") String layerUuid) throws Exception;

    /**
     * Each relation lookup takes only a layerUuid and returns one LayerInfoDO, not a list, so its
     * mapped statement must produce at most one top-level result per layer.
     */
    LayerInfoDO listLayerSubnetRelation(@Param("layerUuid") String layerUuid) throws Exception;

    LayerInfoDO listLayerNodeSubnetRelation(@Param("layerUuid") String layerUuid) throws Exception;

    LayerInfoDO listLayerNodeNodeRelation(@Param("layerUuid") String layerUuid) throws Exception;

    LayerInfoDO listLayerZoneZoneRelation(@Param("layerUuid") String layerUuid) throws Exception;

    LayerInfoDO listLayerNodeZoneRelation(@Param("layerUuid") String layerUuid) throws Exception;

    LayerInfoDO listLayerSubnetZoneRelation(@Param("layerUuid") String layerUuid) throws Exception;

    LayerInfoDO listLayerZoneRelation(@Param("layerUuid") String layerUuid) throws Exception;

    LayerInfoDO listLayerZoneNodeRelation(@Param("layerUuid") String layerUuid) throws Exception;

    LayerInfoDO listLayerZoneSubnetRelation(@Param("layerUuid") String layerUuid) throws Exception;
    //***************************************************************层级关系管理   end***************************************************************
    LayerInfoDO selectByLayerUuid(String layerUuid) throws Exception;

    Integer insertLayer(LayerInfoDO layerInfoDO) throws Exception;

    Integer updateLayer(LayerInfoDO layerInfoDO) throws Exception;

    Integer updateLayerBranch(@Param("layerUuidArray") String[] layerUuidArray, @Param("branchLevel") String branchLevel) throws Exception;

    Integer deleteLayer(String[] layerUuidArray) throws Exception;

    Integer updateDefaultLayerToFalse() throws Exception;

    Integer updateDefaultLayerToTrue(String layerUuid) throws Exception;

    Integer updateBranchDefaultLayerToFalse(@Param("branchLevel") String branchLevel) throws Exception;

    Integer updateBranchDefaultLayerToTrue(@Param("branchLevel") String branchLevel, @Param("layerUuid") String layerUuid) throws Exception;

    Integer countBranchLayers(@Param("branchLevel") String branchLevel) throws Exception;
}

/*
 * MyBatis mapper for rows relating nodes to subnets. Besides insert, delete and copying between
 * layers, it reads node or subnet uuid lists for one side within a layer and reads subnet and
 * interface-name pairs as string maps. Its update methods find rows by an integer node id plus a
 * subnet uuid, while its read methods take uuids only. Each multi-argument method names its
 * arguments with @Param, and the SQL must use exactly those names.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.LayerNodeSubnetRelationDO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface LayerNodeSubnetRelationMapper {

    Integer insert(LayerNodeSubnetRelationDO layerNodeSubnetRelationDO) throws Exception;

    Integer delete(Integer id) throws Exception;

    /**
     * Both values are integer layer ids, unlike the layer uuid strings that the query methods
     * take.
     */
    Integer copyLayer(@Param("layerIdOld") Integer layerIdOld, @Param("layerIdNew") Integer layerIdNew) throws Exception;

    /**
     * 更新不存在的节点映射ID
     *
     * @param nodeId 节点ID
     * @param subnetUuid 子网ID
     * @param notSubnetUuids 子网列表
     * @return 成功数
     * @throws Exception
     */
    Integer updateNotExistRelationByNodeAndSubnet(@Param("nodeId") Integer nodeId,
                                           @Param("subnetUuid") String subnetUuid,
                                           @Param("notSubnetUuids") List<String> notSubnetUuids,
                                           @Param("nodeType") String nodeType) throws Exception;

    /**
     * 通过层和子网查询节点
     *
     * @param layerUuid 层ID
     * @param subnetUuid 子网ID
     * @return 节点列表
     * @throws Exception
     */
    List<String> listNodeByLayerAndSubnet(@Param("layerUuid") String layerUuid,
                                          @Param("subnetUuid") String subnetUuid) throws Exception;

    /**
     * 通过层和节点查询子网
     *
     * @param layerUuid
     * @param nodeUuid
     * @return
     * @throws Exception
     */
    List<String> listSubnetByLayerAndNode(@Param("layerUuid") String layerUuid,
                                          @Param("nodeUuid") String nodeUuid) throws Exception;

    /**
     * 通过节点ID查询不存在的节点映射关系ID
     *
     * @param nodeUuid 节点Uuid
     * @return 节点映射关系ID列表
     * @throws Exception
     */
    List<String> listNotExistRelationByNode(@Param("nodeUuid") String nodeUuid) throws Exception;

    /**
     * 通过节点Uuid查询名对应的子网ID
     *
     * @param nodeUuid 节点Uuid
     * @return 子网列表
     * @throws Exception
     */
    List<Map<String, String>> listSubnetAndInterfaceNameByNode(@Param("nodeUuid") String nodeUuid) throws Exception;

    Integer updateInterfaceNameByNodeAndSubnet(@Param("nodeId") Integer nodeId,
                                                        @Param("subnetUuid") String subnetUuid,
                                                        @Param("interfaceName") String interfaceName) throws Exception;

    /**
     * Binds the same nodeId and subnetUuid pair as the interface-name update, but carries an
     * interfaceUuid value instead.
     */
    Integer updateInterfaceUuidByNodeAndSubnet(@Param("nodeId") Integer nodeId,
                                               @Param("subnetUuid") String subnetUuid,
                                               @Param("interfaceUuid") String interfaceUuid) throws Exception;

    /**
     * Takes the layer uuid rather than the integer layer id that copyLayer uses.
     */
    Integer updateLayerStatus(@Param("layerUuid") String layerUuid) throws Exception;

}

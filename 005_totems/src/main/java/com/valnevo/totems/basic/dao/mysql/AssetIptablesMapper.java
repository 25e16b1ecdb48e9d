/*
 * Declares MyBatis statements for the iptables rules stored for each host asset. Rules are
 * inserted in bulk or singly and deleted by uuid, uuid array or asset. They are read by asset or
 * by query criteria. Each method binds by name to a mapped statement that MyBatis supplies through
 * @Mapper.
 */
package com.valnevo.totems.basic.dao.mysql;

import com.valnevo.totems.basic.entity.mysql.AssetIptablesEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface AssetIptablesMapper {

    /**
     * 批量插入主机iptables
     *
     * @param list
     * @return
     */
    int bulkInsert(@Param("list") List<AssetIptablesEntity> list);

    int insert(AssetIptablesEntity assetIptablesEntity);

    int batchDelete(@Param("uuidArray") String[] uuidArray);

    int delete(@Param("uuid") String uuid);

    /**
     * 根据资产uuid删除主机iptables
     *
     * @param assetUuid 资产uuid
     * @return int
     */
    int deleteByAssetUuid(@Param("assetUuid") String assetUuid);

    int update(AssetIptablesEntity assetIptablesEntity);

    AssetIptablesEntity getByUUID(@Param("uuid") String uuid);

    /**
     * 根据查询根据主机资产id查询iptables列表
     *
     * @param assetUuid
     * @return List<AssetIptablesEntity>
     */
    List<AssetIptablesEntity> findByAssetUuid(@Param("assetUuid") String assetUuid);

    /**
     * 根据条件查询iptables列表
     *
     * @param assetUuid
     * @param uuidArray
     * @return
     */
    List<AssetIptablesEntity> findByIPtablesQueryRequest(@Param("assetUuid") String assetUuid, @Param("interfaceName") String interfaceName, @Param("uuidArray") String[] uuidArray);

    /**
     * findList receives an entity as its criteria object, whereas findByIPtablesQueryRequest takes
     * the asset uuid, interface name and uuid array as three named parameters.
     */
    List<AssetIptablesEntity> findList(AssetIptablesEntity assetIptablesEntity);


    int count();
}

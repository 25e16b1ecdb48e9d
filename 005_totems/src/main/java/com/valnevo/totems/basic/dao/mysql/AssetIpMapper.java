/*
 * Declares MyBatis statements over the IP addresses owned by assets: lookups by address, asset or
 * device, bulk and single inserts, deletes, and a list of distinct addresses. Each method binds by
 * name to a mapped statement, and each @Param value is the placeholder name that statement reads.
 */
package com.valnevo.totems.basic.dao.mysql;

import com.valnevo.totems.basic.entity.mysql.AssetIpEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface AssetIpMapper {
    /**
     * 根据ip的值查询相等的Ip
     *
     * @param ip
     * @return
     */
    int findCountByIp(@Param("ip") String ip);

    /**
     * 据ip的值查询相等的Ip
     *
     * @param ip
     * @return
     */
    List<AssetIpEntity> findByIp(@Param("ip") String ip);

    /**
     * 批量插入主机拥有的IP地址
     *
     * @param list
     * @return
     */
    int bulkInsert(@Param("list") List<AssetIpEntity> list);

    int insert(AssetIpEntity assetIpEntity);

    /**
     * The write methods return an int, which MyBatis fills with the number of rows the statement
     * changed.
     */
    int batchDelete(@Param("uuidArray") String[] uuidArray);

    int delete(@Param("uuid") String uuid);

    int deleteByAssetUuid(@Param("assetUuid") String assetUuid);

    int update(AssetIpEntity assetIpEntity);

    AssetIpEntity getByUUID(@Param("uuid") String uuid);

    /**
     * 根据主机id查询拥有IP列表
     *
     * @param assetUuid
     * @return
     */
    List<AssetIpEntity> findByAssetUuid(@Param("assetUuid") String assetUuid);

    /**
     * 根据设备uuid查询资产地址列表
     *
     * @param deviceUuid
     * @return
     */
    List<AssetIpEntity> findListByDeviceUuid(@Param("deviceUuid") String deviceUuid);

    /**
     * 查询所有的IP列表(去掉重复项)
     *
     * @return
     */
    List<String> findListIpByDistinct();

    /**
     * Takes an entity as a filter object, so the mapped statement reads its properties rather than
     * named parameters.
     */
    List<AssetIpEntity> findList(AssetIpEntity assetIpEntity);

    int count();
}

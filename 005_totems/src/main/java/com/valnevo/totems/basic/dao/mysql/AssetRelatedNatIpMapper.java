/*
 * Declares MyBatis statements for NAT address relations tied to a stream id. Relations are
 * inserted and deleted by uuid, by stream id, or for every stream id except a given one. They are
 * looked up by destination address, asset address and stream. Each method binds by name to a
 * mapped statement, with the @Param names as its placeholders.
 */
package com.valnevo.totems.basic.dao.mysql;

import com.valnevo.totems.basic.entity.mysql.AssetRelatedNatIpEntity;
import com.valnevo.totems.basic.vo.AssetRelatedNatIpTreeVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface AssetRelatedNatIpMapper {

    /**
     * 插入单条三个地址的对应关系
     *
     * @param assetRelatedNatIpEntity
     * @return
     */
    int insert(AssetRelatedNatIpEntity assetRelatedNatIpEntity);

    /**
     * 批量插入
     *
     * @param list
     * @return
     */
    int bulkInsert(@Param("list") List<AssetRelatedNatIpEntity> list);

    int delete(@Param("uuid") String uuid);

    /**
     * 删除与streamId不匹配的关联关系
     *
     * @param streamId
     * @return
     */
    int deleteByNotStreamId(@Param("streamId") String streamId);
    /**
     * 根据streamId删除关联关系
     *
     * @param streamId
     * @return
     */
    int deleteByStreamId(@Param("streamId") String streamId);

    AssetRelatedNatIpEntity getByUUID(@Param("uuid") String uuid);

    /**
     * findByPreDstIp and findTreeList pass their arguments as named parameters, so the names
     * preDstIp, assetIp and streamId must match the mapped statement.
     */
    List<AssetRelatedNatIpEntity> findByPreDstIp(@Param("preDstIp") String preDstIp,@Param("assetIp") String assetIp,@Param("streamId")String streamId);

    List<AssetRelatedNatIpTreeVO> findTreeList(@Param("streamId") String streamId,@Param("assetIp") String assetIp);

    List<AssetRelatedNatIpEntity> findList(AssetRelatedNatIpEntity assetRelatedNatIpEntity);

    int findCountByStreamId(@Param("streamId")String streamId);

    int count();
}

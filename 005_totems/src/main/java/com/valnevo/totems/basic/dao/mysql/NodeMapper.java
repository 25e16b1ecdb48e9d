package com.valnevo.totems.basic.dao.mysql;

import com.valnevo.totems.basic.entity.mysql.NodeEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * getDeviceIpMapByUuids keys results by each NodeEntity's uuid. A uuid with no row is absent from
 * the map, and a repeated key keeps the last row. getById and getByUuid take one unannotated
 * argument, so the placeholder name in their statements is free.
 */
@Mapper
@Repository
public interface NodeMapper {
    /**
     * 根据uuid查询设备信息
     * @param uuidArray
     * @return
     */
    List<NodeEntity> findListByUUIDArray(@Param("uuidArray") String[] uuidArray);
    /**
     * 查询数据库集合
     * @param nodeEntity
     * @return List<NodeEntity>
     */
    List<NodeEntity> findList(NodeEntity nodeEntity);

    /**
     * 根据id查询对象
     * @param id
     * @return NodeEntity
     */
    NodeEntity getById(Integer id);
    /**
     * 根据uuid查询对象
     * @param uuid 设备uuid
     * @return NodeEntity
     */
    NodeEntity getByUuid(String uuid);

    /**
     * 根据uuid查询设备的uuid
     * @return List<String>
     */
    List<String> getUuidsByUuids(@Param("uuids") List<String> uuids);

    /**
     * 根据uuid查询设备的Id
     * @return List<String>
     */
    List<String> getIdsByUuids(@Param("uuids") List<String> uuids);

    /**
     * 根据Uuid查询对象
     * @param uuids 设备Uuids
     * @return Map<String,NodeEntity>
     */
    @MapKey("uuid")
    Map<String,NodeEntity> getDeviceIpMapByUuids(@Param("uuids") List<String> uuids);

    /**
     * 除资产主机
     * @return
     */
    List<NodeEntity> findListByExcludeAssetHost();

}

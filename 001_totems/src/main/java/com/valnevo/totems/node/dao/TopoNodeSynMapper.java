package com.valnevo.totems.node.dao;

import com.valnevo.totems.node.entity.TopoNodeSynEntity;

import org.springframework.stereotype.Repository;

/**
 * Mapper for device sync records. A record is found by the pair of sync code and management ip,
 * not by ip alone.
 */
@Repository
public interface TopoNodeSynMapper {
    /**
     * 根据主键id删除.
     * @param id 主键id
     * @return int
     */
    int deleteByPrimaryKey(Integer id);
    /**
     * 插入设备信息.
     * @param record entity
     * @return int
     */
    int insert(TopoNodeSynEntity record);
    int insertSelective(TopoNodeSynEntity record);
    TopoNodeSynEntity selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(TopoNodeSynEntity record);

    int updateByPrimaryKey(TopoNodeSynEntity record);

    /**
     * 根据同步编码和管理ip获取设备信息.
     * @param synCode 同步编码
     * @param ip 设备管理ip
     * @return TopoNodeSynEntity
     */
    TopoNodeSynEntity getBySynCodeAndIp(String synCode, String ip);

    int deleteByIp(String ip);
}

/*
 * MyBatis mapper reading managed devices from topo_node: one by management ip, one by uuid, or the
 * whole list.
 */
package com.valnevo.totems.zhongxin.dao.mysql;

import com.valnevo.totems.zhongxin.entity.NodeEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Reads managed devices (topo_node).
 */
@Repository
public interface NodeMapper {

    /**
     * A single-object select, so the caller gets null for an unknown ip, and MyBatis throws if the
     * ip matches several rows.
     */
    NodeEntity getTheNodeByIP(@Param("ip") String ip);

    NodeEntity getTheNodeByUuid(@Param("uuid") String uuid);

    /**
     * Takes no filter, so it returns every managed device.
     */
    List<NodeEntity> getNodeList();
}

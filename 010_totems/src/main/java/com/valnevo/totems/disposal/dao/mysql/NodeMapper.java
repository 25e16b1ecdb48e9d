/*
 * Fetches a single topology node by its uuid; the SQL lives in MyBatis's binding for
 * getTheNodeByUuid.
 */
package com.valnevo.totems.disposal.dao.mysql;

import com.valnevo.totems.common.entity.NodeEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Topology nodes (topo_node).
 */
@Mapper
@Repository
public interface NodeMapper {

    NodeEntity getTheNodeByUuid(@Param("uuid") String uuid);
}

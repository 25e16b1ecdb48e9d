/*
 * MyBatis mapper for topology nodes. It looks up one node by uuid or by IP, lists nodes or
 * change-notice device views for a branch level, and maps an IP to node uuids. Every method
 * declares throws Exception, so each caller must catch or declare a checked exception.
 */
package com.valnevo.totems.legal.change.dao.mysql;

import com.valnevo.totems.legal.change.entity.TopoNodeEntity;
import com.valnevo.totems.legal.change.vo.ChangeNoticeDeviceVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * getNodeUuidsByNodeIp returns a list because one IP may match several nodes. getNodeByNodeIp
 * returns one entity, and MyBatis throws if that query yields more than one row.
 */
@Mapper
@Repository
public interface TopoNodeMapper {
    /**
     * 根据nodeUuid 查询节点信息
     * @param nodeUuid
     * @return
     */
    TopoNodeEntity getTopoNodeByNodeUuid(String nodeUuid) throws Exception;

    /**
     * 获取目前所有节点
     * @return
     */
    List<TopoNodeEntity> listTopoNode(@Param("branchLevel") String branchLevel) throws Exception;

    /**
     * 获取目前所有节点
     * @return
     */
    List<ChangeNoticeDeviceVO> listChangeNoticeDevice(@Param("branchLevel") String branchLevel) throws Exception;

    /**
     * 根据节点ip获取节点uuid列表
     * @param nodeIp
     * @return
     */
    List<String> getNodeUuidsByNodeIp(@Param("nodeIp") String nodeIp) throws Exception;

    /**
     * 根据nodeIp 查询节点信息
     * @param nodeIp
     * @return
     * @throws Exception
     */
    TopoNodeEntity getNodeByNodeIp(@Param("nodeIp") String nodeIp) throws Exception;
}

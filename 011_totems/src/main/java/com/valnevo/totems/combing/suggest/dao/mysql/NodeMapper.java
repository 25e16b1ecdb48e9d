/*
 * Declares MyBatis queries, exposed as a Spring repository, that read device node records: by
 * type, by UUID, vendor names, and per-device log configuration rows returned as NodeDevConfigDto.
 * Each @Param name is the key the mapped SQL statement reads, so renaming one means changing the
 * statement too. Every list query takes branchLevel as a filter argument alongside its other
 * criteria.
 */
package com.valnevo.totems.combing.suggest.dao.mysql;

import com.valnevo.totems.combing.hit.dto.NodeDevConfigDto;
import com.valnevo.totems.combing.suggest.entity.mysql.NodeEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface NodeMapper {

    /**
     * Returns nodes matching both typeId and branchLevel; getAllDevNode below is the same lookup
     * without the type filter.
     */
    List<NodeEntity> getDevNode(@Param("typeId") String typeId, @Param("branchLevel") String branchLevel);

    List<NodeEntity> getAllDevNode(@Param("branchLevel") String branchLevel);

    /**
     * 根据节点UUID获取节点名称
     */
    String getDevNameByUuid(@Param("uuid") String uuid);
    /**
     * 根据节点UUID获取节点信息
     */
    NodeEntity getDevNodeByUuid(@Param("uuid") String uuid);

    /**
     * 查询厂商名称
     */
    List <String> listVendorName(@Param("branchLevel") String branchLevel);

    /*
     * 根据条件查询设备节点信息
     * @param vendorName 厂商名称
     * @param name 设备名称/IP地址
     * @param typeId 节点type
     * @param typeStatus 节点typeStatus
     */
    List <NodeDevConfigDto> listDevNodeLogConfig(@Param("vendorName") String vendorName,
                                                 @Param("name") String name,
                                                 @Param("typeId") String typeId,
                                                 @Param("typeStatus") Integer typeStatus,
                                                 @Param("branchLevel") String branchLevel);

    /*
     * 根据ip地址查询vsys的设备节点信息
     * @param ip 设备ip
     * @param branchLevel 分权标记
     */
    List <NodeDevConfigDto> listVsysNodeByIp(@Param("ip") String ip, @Param("branchLevel") String branchLevel);

}

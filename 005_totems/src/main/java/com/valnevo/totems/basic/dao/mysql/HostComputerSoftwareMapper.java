/*
 * Declares MyBatis statements for host operating system records: count, delete by asset or by uuid
 * array, single and bulk insert, and reads of all records, filtered records or the records of one
 * host.
 */
package com.valnevo.totems.basic.dao.mysql;

import com.valnevo.totems.basic.dto.HostComputerSoftwareDto;
import com.valnevo.totems.basic.entity.mysql.HostComputerSoftwareEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface HostComputerSoftwareMapper {
    long count();

    int deleteByAssetId(String uuid);

    int batchDelete(@Param("uuidArray") String[] uuidArray);

    int insert(HostComputerSoftwareEntity softwareEntity);

    /**
     * 批量新增主机操作系统信息
     *
     * @param softwareEntityList 主机操作系统集合
     * @return
     */
    int bulkInsert(@Param("list") List<HostComputerSoftwareEntity> softwareEntityList);

    /**
     * 获取主机的操作系统信息（关联设备的生效时间范围）
     *
     * @return List<HostComputerSoftwareDto>
     */
    List<HostComputerSoftwareDto> findEffectiveList();

    List<HostComputerSoftwareEntity> findList(HostComputerSoftwareEntity softwareEntity);

    /**
     * 根据主机ID查询该主机的操作系统信息
     *
     * @param assetId 主机ID
     * @return List<HostComputerSoftwareEntity>
     */
    List<HostComputerSoftwareEntity> findListByAssetId(@Param("assetId") String assetId);
}

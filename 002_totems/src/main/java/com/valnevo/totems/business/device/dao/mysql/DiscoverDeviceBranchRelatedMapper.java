/*
 * MyBatis mapper for DiscoverDeviceBranchRelated records. It reads them all, by uuid, by branch
 * level or by device uuid, and writes them by integer id or by device uuid.
 */
package com.valnevo.totems.business.device.dao.mysql;

import com.valnevo.totems.business.device.entity.DiscoverDeviceBranchRelated;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface DiscoverDeviceBranchRelatedMapper {

    List<DiscoverDeviceBranchRelated> findListAll();

    List<DiscoverDeviceBranchRelated> selectGroupByUuid(String uuid);

    List<DiscoverDeviceBranchRelated> selectByBranch(String branchLevel);

    List<DiscoverDeviceBranchRelated> selectByDeviceUuid(String deviceUuid);

    int deleteByPrimaryKey(Integer id);

    int insert(DiscoverDeviceBranchRelated record);

    int insertSelective(DiscoverDeviceBranchRelated record);

    DiscoverDeviceBranchRelated selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(DiscoverDeviceBranchRelated record);

    /**
     * Returns the affected row count, which can exceed one because selectByDeviceUuid shows one
     * device uuid may map to several rows.
     */
    int deleteByDeviceUuid(String deviceUuid);
}

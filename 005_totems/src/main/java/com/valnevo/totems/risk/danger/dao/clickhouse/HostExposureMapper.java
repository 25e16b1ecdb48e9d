/*
 * MyBatis mapper for host software exposure data. The entity and DTO list queries share one
 * criteria object, findDtoListByHostIpList narrows by stream, exposure level and a list of host
 * IPs, findPieData returns string maps for the exposure level chart, and two aggregates return the
 * average or sum exposure fraction as text for a stream, limited by subnet UUIDs and host IPs.
 */
package com.valnevo.totems.risk.danger.dao.clickhouse;

import com.valnevo.totems.risk.danger.dto.HostSoftwareExposureDto;
import com.valnevo.totems.risk.danger.entity.clickhouse.HostSoftwareExposureEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * @Description 暴露面数据持久化mapper
 */
@Mapper
@Repository
public interface HostExposureMapper {

    /**
     * 记录数
     * @return
     */
    long count(HostSoftwareExposureEntity analysisHostSoftwareExposure);

    /**
     * 查询列表
     * @param analysisHostSoftwareExposure
     * @return
     */
    List<HostSoftwareExposureEntity> findList(HostSoftwareExposureEntity analysisHostSoftwareExposure);

    /**
     * 查询列表
     * @param analysisHostSoftwareExposure
     * @return
     */
    List<HostSoftwareExposureDto> findDtoList(HostSoftwareExposureEntity analysisHostSoftwareExposure);

    /**
     * 查询列表根据多个ip
     * @return
     */
    List<HostSoftwareExposureDto> findDtoListByHostIpList(@Param("streamId") String streamId,
        @Param("exposureLevel") String exposureLevel, @Param("queryHostIpList") List<String> queryHostIpList);

    /**
     *@Description 暴露等级图
     *@param hostSoftwareExposureMonitorEntity
     *@return
     */
    List<Map<String, String>> findPieData(HostSoftwareExposureEntity hostSoftwareExposureMonitorEntity);

    /**
     *@Description 计算雷达数据
     *@return
     */
    String getAvgExposureFraction(String streamId, @Param("querySubnetUuidList") List<String> querySubnetUuidList,
        @Param("queryHostIpList") List<String> queryHostIpList);

    String getSumExposureFraction(String streamId, @Param("querySubnetUuidList") List<String> querySubnetUuidList,
        @Param("queryHostIpList") List<String> queryHostIpList);

}

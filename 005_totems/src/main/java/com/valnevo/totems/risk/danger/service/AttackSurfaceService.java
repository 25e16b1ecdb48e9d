/*
 * Declares the attack-surface service contract, split into exposure queries and task-record
 * bookkeeping. Paged queries take a page number and size and return PageHelper PageInfo wrappers
 * of DTOs, while findAll and findPieData return whole lists. Host filters come either as one
 * address list or as separate IPv4 and IPv6 lists. Computation is started per stream id with a
 * user name. The remaining methods save, update, fetch and delete DangerTaskRecordEntity rows,
 * several of them by that stream id.
 */
package com.valnevo.totems.risk.danger.service;

import com.valnevo.totems.basic.entity.mysql.BusinessZoneEntity;
import com.valnevo.totems.risk.danger.dto.BusinessZoneAttackSurfaceDto;
import com.valnevo.totems.risk.danger.dto.HostSoftwareExposureDto;
import com.valnevo.totems.risk.danger.dto.HostSoftwareRawObjJsonDto;
import com.valnevo.totems.risk.danger.dto.HostSoftwareSingleRouteDto;
import com.valnevo.totems.risk.danger.entity.clickhouse.HostSoftwareExposureEntity;
import com.valnevo.totems.risk.danger.entity.clickhouse.HostSoftwareRawObjJsonEntity;
import com.valnevo.totems.risk.danger.entity.clickhouse.HostSoftwareSingleRouteEntity;
import com.valnevo.totems.risk.danger.entity.mysql.DangerTaskRecordEntity;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

/**
 * @Description: 攻击面分析
 */
public interface AttackSurfaceService {
    PageInfo<HostSoftwareExposureDto> findDtoListByHostIpList(String exposureType, String exposureLevel, List<String> queryHostList, int pageNum, int pageSize);

    BusinessZoneAttackSurfaceDto findBusinessZoneAttackSurfaceList(BusinessZoneEntity businessZoneEntity, String exposureType);

    void startComputingTasks(String streamId, String userName);

    PageInfo<HostSoftwareExposureDto> findHostExposureDtoList(HostSoftwareExposureEntity entity, int pageNum, int pageSize);

    List<HostSoftwareExposureDto> findAllHostExposureDtoList(HostSoftwareExposureEntity entity);

    /**
     * Both fraction getters return the figure as a String rather than a number, and take IPv4 and
     * IPv6 hosts in separate lists.
     */
    String getAvgExposureFraction(String exposureType, List<String> hostIpv4List, List<String> hostIpv6List);

    String getSumExposureFraction(String exposureType, List<String> hostIpv4List, List<String> hostIpv6List);

    List<Map<String, String>> findPieData(HostSoftwareExposureEntity hostExposureEntity);

    PageInfo<HostSoftwareSingleRouteDto> findSingleRouteDtoList(HostSoftwareSingleRouteEntity entity, int pageNum, int pageSize);

    PageInfo<HostSoftwareRawObjJsonDto> findRawObjJsonDtoList(HostSoftwareRawObjJsonEntity hostSoftwareRawObjJsonEntity, int pageNum, int pageSize);

    int saveRecord(DangerTaskRecordEntity dangerTaskRecordEntity);

    int update(DangerTaskRecordEntity dangerTaskRecordEntity);

    int updateCallbackByStreamId(String streamId);

    int updateResetByStreamId(String streamId);

    DangerTaskRecordEntity getByStreamId(String streamId);

    DangerTaskRecordEntity getNewestRecordEntityForOkHost();

    DangerTaskRecordEntity getNewestRecordEntityForHost();

    int deleteByStreamId(String streamId);
}

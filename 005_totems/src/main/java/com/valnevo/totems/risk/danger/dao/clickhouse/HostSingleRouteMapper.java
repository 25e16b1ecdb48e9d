package com.valnevo.totems.risk.danger.dao.clickhouse;

import com.valnevo.totems.risk.danger.dto.HostSoftwareSingleRouteDto;
import com.valnevo.totems.risk.danger.entity.clickhouse.HostSoftwareSingleRouteEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * @Description 单路由数据持久化mapper
 */
@Mapper
@Repository
public interface HostSingleRouteMapper {

    /**
     * 记录数
     * @return
     */
    long count(HostSoftwareSingleRouteEntity analysisHostSoftwareSingleRoute);

    /**
     * 查询列表
     * @param analysisHostSoftwareSingleRoute
     * @return
     */
    List<HostSoftwareSingleRouteEntity> findList(HostSoftwareSingleRouteEntity analysisHostSoftwareSingleRoute);

    /**
     * 查询列表
     * @param analysisHostSoftwareSingleRoute
     * @return
     */
    List<HostSoftwareSingleRouteDto> findDtoList(HostSoftwareSingleRouteEntity analysisHostSoftwareSingleRoute);

}

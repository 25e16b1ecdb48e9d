package com.valnevo.totems.risk.danger.dao.clickhouse;

import com.valnevo.totems.risk.danger.dto.HostSoftwareRawObjJsonDto;
import com.valnevo.totems.risk.danger.entity.clickhouse.HostSoftwareRawObjJsonEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * @Description 原始数据json
 */
@Mapper
@Repository
public interface HostRawObjJsonMapper {

    /**
     * 记录数
     * @return
     */
    long count(HostSoftwareRawObjJsonEntity analysisHostSoftwareObjJson);

    /**
     * 查询列表
     * @param analysisHostSoftwareObjJson
     * @return
     */
    List<HostSoftwareRawObjJsonEntity> findList(HostSoftwareRawObjJsonEntity analysisHostSoftwareObjJson);

    /**
     * 查询列表
     * @param analysisHostSoftwareObjJson
     * @return
     */
    List<HostSoftwareRawObjJsonDto> findDtoList(HostSoftwareRawObjJsonEntity analysisHostSoftwareObjJson);

}

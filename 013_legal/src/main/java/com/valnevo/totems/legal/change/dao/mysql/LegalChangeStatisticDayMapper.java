/*
 * MyBatis mapper for daily change statistics. It offers single and batch inserts, reads filtered
 * by LegalChangeStatisticDayDTO, a list of topology node uuids and a count of a device's gather
 * records.
 */
package com.valnevo.totems.legal.change.dao.mysql;

import com.valnevo.totems.legal.change.dto.LegalChangeStatisticDayDTO;
import com.valnevo.totems.legal.change.entity.LegalChangeStatisticDayEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface LegalChangeStatisticDayMapper {

	/**
	 * 新增
	 * @param entity
	 * @return
	 */
	int insert(LegalChangeStatisticDayEntity entity);

	/**
	 * 批量新增
	 * @param list
	 * @return
	 */
	int insertAll(List<LegalChangeStatisticDayEntity> list);

	List<LegalChangeStatisticDayEntity> findAll(LegalChangeStatisticDayDTO legalChangeStatisticDayDTO);

	List<String> listTopoNodeUuid();

	/**
	 * The time bounds are Long values, like the timestamps in ChangeMonitorStatisticsDataDTO;
	 * state is a nullable Integer that is passed through unchanged.
	 */
	int getDeviceGatherCount(@Param("deviceUuid") String deviceUuid, @Param("timeFrom") Long timeFrom, @Param("timeTo") Long timeTo, @Param("state") Integer state);
}

/*
 * MyBatis mapper that takes whole DTOs as parameter objects, so its statements read DTO fields by
 * property name. It returns zone access results and zone access rule results.
 */
package com.valnevo.totems.taiji.dao;

import com.valnevo.totems.taiji.dto.ZoneForRecordDTO;
import com.valnevo.totems.taiji.dto.ZoneInfoDTO;
import com.valnevo.totems.taiji.vo.ZoneAccessResultVO;
import com.valnevo.totems.taiji.vo.ZoneAccessRuleResultVO;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * @Description //外部对接布控查询
 **/
@Repository
public interface RiskAlarmDetailMapper {

    List<ZoneAccessResultVO> getZoneAccessRuleResultByRecordId(ZoneInfoDTO zoneInfoDTO);

    List<ZoneAccessRuleResultVO> getZoneAccessRuleResultByZoneUuid(ZoneForRecordDTO zoneForRecordDTO);

}

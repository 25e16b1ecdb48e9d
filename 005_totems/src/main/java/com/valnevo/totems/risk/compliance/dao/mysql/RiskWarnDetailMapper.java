/*
 * Repository interface for compliance warning detail rows, with basic create, read, update and
 * delete operations by int id. It also provides a paged listing with its count and a query for
 * zone access results by warning record id.
 */
package com.valnevo.totems.risk.compliance.dao.mysql;

import com.valnevo.totems.risk.alarm.dto.ZoneAccessResultDto;
import com.valnevo.totems.risk.compliance.entity.RiskWarnDetailEntity;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface RiskWarnDetailMapper {

	public int insert(RiskWarnDetailEntity model);

	public int delete(int id);

	public int update(RiskWarnDetailEntity model);

	public RiskWarnDetailEntity load(int id);

	public List<RiskWarnDetailEntity> pageList(int currentNum, int rowsCount);

	/**
	 * Takes the same two paging arguments as pageList.
	 */
	public int pageListCount(int currentNum, int rowsCount);

	/**
	 * 根据记录id查询合规预警区域互访
	 * @return
	 */
	List<ZoneAccessResultDto> getZoneAccessResultByRecordId(String strategyRiskRecordId);
}

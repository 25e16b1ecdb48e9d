/*
 * Spring service that answers the four zone queries by forwarding each to one of two injected
 * mappers: LogicZoneMapper for zone records and RiskAlarmDetailMapper for access and rule
 * statistics. Three methods return the mapper result unchanged. getZoneAccessRuleResult also fills
 * in zone names on each row, using the requested zone's name for its own side and one extra lookup
 * per row for the other side.
 */
package com.valnevo.totems.taiji.service.impl;

import com.valnevo.totems.taiji.dao.LogicZoneMapper;
import com.valnevo.totems.taiji.dao.RiskAlarmDetailMapper;
import com.valnevo.totems.taiji.dto.ZoneAccessQueryDTO;
import com.valnevo.totems.taiji.dto.ZoneForRecordDTO;
import com.valnevo.totems.taiji.dto.ZoneInfoDTO;
import com.valnevo.totems.taiji.service.ExternalZoneService;
import com.valnevo.totems.taiji.vo.LogicZoneVO;
import com.valnevo.totems.taiji.vo.ZoneAccessResultVO;
import com.valnevo.totems.taiji.vo.ZoneAccessRuleResultVO;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ExternalZoneServiceImpl implements ExternalZoneService {

    @Resource
    LogicZoneMapper logicZoneDao;
    @Resource
    RiskAlarmDetailMapper riskAlarmDetailMapper;


    @Override
    public LogicZoneVO getLogicZoneByUuid(ZoneInfoDTO zoneInfoDTO) {
        return logicZoneDao.getLogicZoneDtoByZoneUuid(zoneInfoDTO.getZoneUuid());
    }

    @Override
    public List<ZoneAccessResultVO> listZoneAccessByUuid(ZoneInfoDTO zoneInfoDTO) {
        // The whole DTO goes to the mapper, not just its zone UUID.
        return riskAlarmDetailMapper.getZoneAccessRuleResultByRecordId(zoneInfoDTO);
    }

    @Override
    public List<LogicZoneVO> getLogicZoneBySubnetIp(ZoneAccessQueryDTO zoneAccessQueryDTO) {
        return logicZoneDao.listLogicZoneByIp(zoneAccessQueryDTO.getIp());
    }

    @Override
    public List<ZoneAccessRuleResultVO> getZoneAccessRuleResult(ZoneForRecordDTO zoneForRecordDTO) {
        // Each row is updated in place and the same list is returned, so the caller gets the
        // mapper's objects with names added.
        List<ZoneAccessRuleResultVO> resultList = riskAlarmDetailMapper.getZoneAccessRuleResultByZoneUuid(zoneForRecordDTO);
        for (ZoneAccessRuleResultVO ruleResult : resultList) {
            // The requested zone UUID must be non-null, since equals is called on it. When a row
            // has that zone on both sides, this first branch wins: the destination name comes from
            // the request and the source name is looked up. Rows that match neither side keep
            // whatever names the mapper set.
            if (zoneForRecordDTO.getZoneUuid().equals(ruleResult.getDstZoneUuid())){
                ruleResult.setDstZoneName(zoneForRecordDTO.getZoneName());
                // One lookup per matching row, so a result of 50 rows costs up to 50 extra mapper
                // calls.
                ruleResult.setSrcZoneName(logicZoneDao.getZoneNameBySrcOrDst(ruleResult.getSrcZoneUuid()));
            } else if (zoneForRecordDTO.getZoneUuid().equals(ruleResult.getSrcZoneUuid())){
                ruleResult.setSrcZoneName(zoneForRecordDTO.getZoneName());
                ruleResult.setDstZoneName(logicZoneDao.getZoneNameBySrcOrDst(ruleResult.getDstZoneUuid()));
            }
        }
        // An empty mapper result skips the loop and comes back empty.
        return resultList;
    }

}

/*
 * Declares four zone queries, each taking its input from a DTO. They look up a zone by UUID,
 * return access statistics for a zone, find zones for an IP, and return source-to-destination rule
 * results with per-level counts and both zone names filled in. ExternalZoneServiceImpl is the
 * Spring implementation shown.
 */
package com.valnevo.totems.taiji.service;

import com.valnevo.totems.taiji.dto.ZoneAccessQueryDTO;
import com.valnevo.totems.taiji.dto.ZoneForRecordDTO;
import com.valnevo.totems.taiji.dto.ZoneInfoDTO;
import com.valnevo.totems.taiji.vo.LogicZoneVO;
import com.valnevo.totems.taiji.vo.ZoneAccessResultVO;
import com.valnevo.totems.taiji.vo.ZoneAccessRuleResultVO;

import java.util.List;

public interface ExternalZoneService {
    /***
     * @说明 查询安全域信息
     */
    LogicZoneVO getLogicZoneByUuid(ZoneInfoDTO zoneInfoDTO);

    /***
     * @说明 查询安全域访问情况统计
     */
    List<ZoneAccessResultVO> listZoneAccessByUuid(ZoneInfoDTO zoneInfoDTO);

    /***
     * @说明 查询IP对应的安全域信息
     */
    List<LogicZoneVO> getLogicZoneBySubnetIp(ZoneAccessQueryDTO zoneAccessQueryDTO);

    /***
     * @说明 对接接口查询安全域间的攻击统计
     */
    List<ZoneAccessRuleResultVO> getZoneAccessRuleResult(ZoneForRecordDTO zoneForRecordDTO);
}

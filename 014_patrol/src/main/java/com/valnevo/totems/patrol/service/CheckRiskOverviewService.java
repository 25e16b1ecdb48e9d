/*
 * Declares read operations behind the risk overview: device presence, paged device results for a
 * check, rule-type summaries, post-check marks, and filling in virtual-device details for entity
 * and PC view lists.
 */
package com.valnevo.totems.patrol.service;

import com.valnevo.totems.patrol.dto.CheckResultByPageDTO;
import com.valnevo.totems.patrol.entity.PatrolAndNodeResultEntity;
import com.valnevo.totems.patrol.pc.vo.PatrolAndNodeResultVO;
import com.valnevo.totems.patrol.policyscore.vo.PatrolAndNodeResultEntityVO;
import com.valnevo.totems.patrol.vo.DeviceExistAndCheckingVO;
import com.valnevo.totems.patrol.vo.MarkDeviceSummaryVO;
import com.valnevo.totems.patrol.vo.RuleTypeSummaryVO;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface CheckRiskOverviewService {
    DeviceExistAndCheckingVO isExistDevice();

    /**
     * 返回检查结果集页面信息（某次检查记录页面）
     * @param searchDTO
     * @return
     */
    PageInfo<PatrolAndNodeResultEntity> summaryDeviceList(CheckResultByPageDTO searchDTO);

    /**
     * 查询某次检查结果具体情况概述
     * @return
     */
    List<RuleTypeSummaryVO> listRuleTypeSummary();

    /**
     * 查询最新检查的概述
     * @return
     */
    MarkDeviceSummaryVO markAfterCheck();

    /**
     * Overload of the no-argument markAfterCheck that is scoped to a single branch level.
     */
    MarkDeviceSummaryVO markAfterCheck(String branchLevel);

    /**
     * 生成虚设备的的信息
     * @param patrolAndNodeResultEntities
     * @return
     */
    List<PatrolAndNodeResultEntity> setVirtualInfo(List<PatrolAndNodeResultEntity> patrolAndNodeResultEntities);
    /**
     * Same operation as setVirtualInfo, applied to the PC view objects instead of the entities.
     */
    List<PatrolAndNodeResultVO> setVirtualInfoForPc(List<PatrolAndNodeResultVO> patrolAndNodeResultEntities);

    /**
     * The fully qualified parameter is the policyscore CheckResultByPageDTO, a different type from
     * the imported one that summaryDeviceList takes; results are also scoped by task UUID.
     */
    PageInfo<PatrolAndNodeResultEntityVO> deviceList(com.valnevo.totems.patrol.policyscore.dto.CheckResultByPageDTO pageDTO, String taskUuid);
}

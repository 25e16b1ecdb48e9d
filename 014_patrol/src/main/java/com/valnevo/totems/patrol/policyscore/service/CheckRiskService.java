/*
 * Declares the risk-check service. It starts a check record, counts records that are or are not in
 * a status, confirms a device is valid, and stops a running check. It also reads paged per-device
 * results, rule-type summaries, marks and branch rankings. Most operations are scoped by a
 * branchLevel string. The exceptions are getOtherByStatus, isExistDevice, stopCurrentCheck, rank
 * and subRankList, which take no branch level or take a numeric or string branch id instead.
 */
package com.valnevo.totems.patrol.policyscore.service;

import com.valnevo.totems.patrol.entity.NodeEntity;
import com.valnevo.totems.patrol.policyscore.dto.CheckResultByPageDTO;
import com.valnevo.totems.patrol.policyscore.entity.LoosePolicyStatus;
import com.valnevo.totems.patrol.policyscore.vo.BranchVO;
import com.valnevo.totems.patrol.policyscore.vo.DeptSortVO;
import com.valnevo.totems.patrol.policyscore.vo.PatrolAndNodeResultEntityVO;
import com.valnevo.totems.patrol.vo.DeviceExistAndCheckingVO;
import com.valnevo.totems.patrol.vo.MarkDeviceSummaryVO;
import com.valnevo.totems.patrol.vo.RiskAlarmRecordVO;
import com.valnevo.totems.patrol.vo.RuleTypeSummaryVO;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * 风险检查服务类
 */
public interface CheckRiskService {

    /**
     * 添加风险记录
     * @param currentCheckType
     * @param clearType
     * @param scoreRiskRuleId
     * @param checkManual
     * @param branchLevel
     * @param list
     * @return
     */
    LoosePolicyStatus addCheckRisk(int currentCheckType, int clearType, String scoreRiskRuleId, int checkManual, String branchLevel, List<String> list);

    /**
     * 查询当前某个状态下存在的记录
     * @param currentStatus
     * @param checkManual
     * @param branchLevel
     * @param currentCheckType
     * @return
     */
    int getByStatus(int currentStatus, int checkManual, String branchLevel, int currentCheckType);

    /**
     * 查询当前不是某种状态的数量
     * @param currentStatus
     * @param checkManual
     * @param currentCheckType
     * @return
     */
    int getOtherByStatus(int currentStatus, int checkManual, int currentCheckType);

    /**
     * 查询设备是否经过检查 确保设备有效性
     * @param s
     * @return
     */
    DeviceExistAndCheckingVO isExistDevice(String s);

    /**
     * Looks up the current alarm-record state from the same check type, manual flag and branch
     * level trio that getByStatus filters on.
     */
    RiskAlarmRecordVO getNowStatusByType(int currentCheckType, int checkManual, String branchLevel);

    /**
     * Takes the id of a check record rather than a branch, so a stop request targets one run.
     */
    boolean stopCurrentCheck(String currentRecordId);

    /**
     * Returns a PageInfo, so paging settings travel inside the DTO and the result carries its page
     * metadata.
     */
    PageInfo<PatrolAndNodeResultEntityVO> summaryDeviceList(CheckResultByPageDTO checkResultDTO, String branchLevel);

    /**
     * Narrows the rule-type summary to a single record id within the branch.
     */
    List<RuleTypeSummaryVO> ruleTypeList(String branchLevel, String recordId);

    MarkDeviceSummaryVO mark(String branchLevel);

    /**
     * Takes a plain branchId string, unlike the branchLevel used by the other lookups.
     */
    DeptSortVO rank(String branchId);

    /**
     * Takes a token together with an int branch id, mixing a caller credential with the branch
     * key.
     */
    List<BranchVO> subRankList(String token, int branchId);

    /**
     * Restricts the node lookup to the given UUID list within the branch level.
     */
    List<NodeEntity> listNodeEntity(String branchLevel, List<String> uuids);
}

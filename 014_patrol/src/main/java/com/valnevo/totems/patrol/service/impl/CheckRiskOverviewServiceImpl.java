/*
 * Backs the risk overview screen by keeping the per-device check summary table in line with the
 * node table, reporting whether devices exist and whether a check is running, and serving paged
 * and scored results. isExistDevice deletes summary rows for devices that have left the node table
 * and seeds rows for current devices when the initial count query returns nothing. When a restart
 * is flagged while devices sit in CHECKING status, callBackForIsCheckStatus restores those rows
 * from their JSON snapshots and clears the running state. The list methods page through
 * PageHelper, then add virtual-system data from the device client and drop rows that have no node
 * record. The markAfterCheck overloads average device scores into a two-decimal string.
 */
package com.valnevo.totems.patrol.service.impl;

import com.valnevo.totems.patrol.common.GlobalVariables;
import com.valnevo.totems.patrol.common.enums.CheckStatus;
import com.valnevo.totems.patrol.common.enums.RiskTypeEnum;
import com.valnevo.totems.patrol.dao.NodeMapper;
import com.valnevo.totems.patrol.dao.PatrolAlarmSummaryMapper;
import com.valnevo.totems.patrol.dao.PatrolAlarmSummaryRecordMapper;
import com.valnevo.totems.patrol.dao.PatrolRuleTypeSummaryMapper;
import com.valnevo.totems.patrol.dao.RiskAlarmRecordMapper;
import com.valnevo.totems.patrol.dto.CheckResultByPageDTO;
import com.valnevo.totems.patrol.dto.SumFailForSummaryDTO;
import com.valnevo.totems.patrol.entity.NodeEntity;
import com.valnevo.totems.patrol.entity.PatrolAlarmSummaryEntity;
import com.valnevo.totems.patrol.entity.PatrolAlarmSummaryRecordEntity;
import com.valnevo.totems.patrol.entity.PatrolAndNodeResultEntity;
import com.valnevo.totems.patrol.pc.vo.PatrolAndNodeResultVO;
import com.valnevo.totems.patrol.policyscore.dao.LoosePolicyStatusMapper;
import com.valnevo.totems.patrol.policyscore.dao.PatrolAlarmSummaryScoreMapper;
import com.valnevo.totems.patrol.policyscore.entity.LoosePolicyStatus;
import com.valnevo.totems.patrol.policyscore.entity.PatrolAlarmSummaryScoreEntity;
import com.valnevo.totems.patrol.policyscore.vo.PatrolAndNodeResultEntityVO;
import com.valnevo.totems.patrol.service.CheckRiskOverviewService;
import com.valnevo.totems.patrol.service.RiskAlarmRecordService;
import com.valnevo.totems.patrol.vo.DeviceExistAndCheckingVO;
import com.valnevo.totems.patrol.vo.MarkDeviceSummaryVO;
import com.valnevo.totems.patrol.vo.RuleTypeSummaryVO;
import com.valnevo.totems.whale.baseapi.ro.DeviceDataRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 风险作战室——风险体检Impl
 *
 */
@Service("checkRiskOverviewService")
public class CheckRiskOverviewServiceImpl implements CheckRiskOverviewService {
    private static final Logger LOGGER = LoggerFactory.getLogger(CheckRiskOverviewServiceImpl.class);

    @Resource
    NodeMapper nodeMapper;

    @Resource
    RiskAlarmRecordService riskAlarmRecordService;

    @Resource
    PatrolAlarmSummaryMapper patrolAlarmSummaryMapper;

    @Resource
    PatrolAlarmSummaryScoreMapper patrolAlarmSummaryScoreMapper;

    @Resource
    PatrolRuleTypeSummaryMapper patrolRuleTypeSummaryMapper;

    @Resource
    WhaleDeviceObjectClient whaleDeviceObjectClient;

    @Resource
    RiskAlarmRecordMapper riskAlarmRecordMapper;

    @Resource
    LoosePolicyStatusMapper statusMapper;
    @Resource
    PatrolAlarmSummaryRecordMapper patrolAlarmSummaryRecordMapper;

    /**
     * 检查是否有设备，并且设备是否在检查
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public DeviceExistAndCheckingVO isExistDevice() {
        // Node table UUIDs are the current devices; the summary table UUIDs are compared against
        // them below.
        List<String> deviceUuidList = nodeMapper.getDeviceIsOneExist();
        List<String> allDeviceUuid = patrolAlarmSummaryMapper.getAllDeviceUuid();
        DeviceExistAndCheckingVO deviceExistAndCheckingVO = new DeviceExistAndCheckingVO();
        if (CollectionUtils.isNotEmpty(deviceUuidList)) {
            if (CollectionUtils.isNotEmpty(allDeviceUuid)) {
                // After removal, allDeviceUuid holds only summary UUIDs absent from the node
                // table, e.g. summary {a,b,c} minus nodes {a,b} leaves {c}, which is then deleted.
                allDeviceUuid.removeAll(deviceUuidList);
                if (CollectionUtils.isNotEmpty(allDeviceUuid)) {
                    Integer integer = patrolAlarmSummaryMapper.deleteNotExist(allDeviceUuid);
                    if (integer != null && integer > 0) {
                        LOGGER.info(String.format("删除已经不存在的设备数据%s", allDeviceUuid.toString()));
                    }
                }
            }
            // A device is reported whenever the node query returned any UUID, even if the summary
            // table was empty.
            deviceExistAndCheckingVO.setIsDevice(1);
            // A count of zero or null means the summary has no initialized rows yet, so the else
            // branch seeds them instead of looking for running checks.
            Integer integer = patrolAlarmSummaryMapper.countInitForSummary();
            if (integer != null && integer > 0) {
                CheckResultByPageDTO checkResultByPageDTO = new CheckResultByPageDTO();
                checkResultByPageDTO.setCheckStatus(CheckStatus.CHECKING.getCode());
                // Only rows in CHECKING status are fetched, and the callback decides from them
                // whether a check is still running.
                List<PatrolAndNodeResultEntity> patrolAndNodeResultEntities = patrolAlarmSummaryMapper.listAfterCheckResultByDevice(checkResultByPageDTO);
                if (CollectionUtils.isNotEmpty(patrolAndNodeResultEntities) && patrolAndNodeResultEntities.size() > 0) {
                    callBackForIsCheckStatus(deviceExistAndCheckingVO, patrolAndNodeResultEntities);
                } else {
                    deviceExistAndCheckingVO.setIsChecking(0);
                }
            } else {
                // Null UUIDs are stripped from the node result so the seeding insert gets only
                // real devices.
                deviceUuidList.removeAll(Collections.singleton(null));
                patrolAlarmSummaryMapper.insertInitDeviceUuid(deviceUuidList);
                deviceExistAndCheckingVO.setIsChecking(0);
            }
        } else {
            deviceExistAndCheckingVO.setIsDevice(0);
        }
        // 如果分值100，不用检查查询了
        String[] score = {"100", "100.00"};
        // This runs after every branch above, so when the risk rule percentage is "100" or
        // "100.00", isChecking is forced to 0 even if the callback set it to 1.
        if (GlobalVariables.RISK_RULE_PERCENTAGE.equals(score[1]) || GlobalVariables.RISK_RULE_PERCENTAGE.equals(score[0])) {
            deviceExistAndCheckingVO.setIsChecking(0);
        }
        return deviceExistAndCheckingVO;
    }

    /**
     * 针对服务重启，执行回调
     *
     * @param deviceExistAndCheckingVO        检查状态结果
     * @param patrolAndNodeResultEntities     设备list
     */
    private void callBackForIsCheckStatus(DeviceExistAndCheckingVO deviceExistAndCheckingVO, List<PatrolAndNodeResultEntity> patrolAndNodeResultEntities) {
        // With the restart flag set, rows in CHECKING status belong to a check that did not
        // finish, so they are rolled back instead of being reported as running.
        if (GlobalVariables.IS_START_FLAG) {
            if (CollectionUtils.isNotEmpty(patrolAndNodeResultEntities)) {
                LOGGER.info("服务重启导致的检查任务状态未更新，初始页面时回调更新状态");
                //IS_START_FLAG  如果是服务重启标志位存储着true则执行更新数据库数据，把只进行检查的设备恢复为0
                PatrolAlarmSummaryRecordEntity patrolAlarmSummaryRecordEntity = patrolAlarmSummaryRecordMapper.selectLastRecord();
                // 如果不为null，继续回调更新设备状态
                if (patrolAlarmSummaryRecordEntity != null && StringUtils.isNotEmpty(patrolAlarmSummaryRecordEntity.getRecordId())) {
                    String recordId = patrolAlarmSummaryRecordEntity.getRecordId();
                    List<PatrolAlarmSummaryEntity> patrolAlarmSummaryEntities = patrolAlarmSummaryMapper.selectByRecord(recordId);
                    for (PatrolAlarmSummaryEntity patrolAlarmSummaryEntity : patrolAlarmSummaryEntities) {
                        String recordJson = patrolAlarmSummaryEntity.getRecordJson();
                        // Each saved row's recordJson holds the pre-check state of that row, and
                        // updateRollback writes the parsed entity back.
                        PatrolAlarmSummaryEntity alarmSummaryEntity = JSONObject.parseObject(recordJson, PatrolAlarmSummaryEntity.class);
                        patrolAlarmSummaryMapper.updateRollback(alarmSummaryEntity);
                    }
                    //删除旧的数据回调恢复表
                    patrolAlarmSummaryRecordMapper.deleteByRecordId(recordId);
                }
                // isChecking is reported as 0 even when no snapshot record was found, so the page
                // does not stay stuck in a checking state.
                deviceExistAndCheckingVO.setIsChecking(0);
            } else {
                deviceExistAndCheckingVO.setIsChecking(1);
            }
        } else {
            // Without the restart flag, CHECKING rows mean a check is actually in progress.
            deviceExistAndCheckingVO.setIsChecking(1);
        }
    }

    /**
     * 体检结果列表
     *
     * @param checkResultByPageDTO
     */
    @Override
    public PageInfo<PatrolAndNodeResultEntity> summaryDeviceList(CheckResultByPageDTO checkResultByPageDTO) {
        // PageHelper applies to the next query on this thread, so startPage must come directly
        // before the mapper call.
        PageHelper.startPage(checkResultByPageDTO.getCurrentPage(), checkResultByPageDTO.getPageSize());
        List<PatrolAndNodeResultEntity> patrolAlarmSummaryEntities = patrolAlarmSummaryMapper.listAfterCheckResultByDevice(checkResultByPageDTO);
        // PageInfo is built from the raw query result, so its totals count every row in the
        // database, while the list set next may be shorter after filtering.
        PageInfo<PatrolAndNodeResultEntity> pageInfo = new PageInfo<>(patrolAlarmSummaryEntities);
        pageInfo.setList(setVirtualInfo(patrolAlarmSummaryEntities));
        return pageInfo;
    }

    /**
     * 组装虚拟设备名称
     *
     * @param patrolAlarmSummaryEntities 返回的结果集
     */
    @Override
    public List<PatrolAndNodeResultEntity> setVirtualInfo(List<PatrolAndNodeResultEntity> patrolAlarmSummaryEntities) {
        // A null or empty input is returned as is, with no lookups.
        if (CollectionUtils.isEmpty(patrolAlarmSummaryEntities)) {
            return patrolAlarmSummaryEntities;
        }

        List<PatrolAndNodeResultEntity> filterPatrolAndNodeResultEntityList = new LinkedList<>();
        patrolAlarmSummaryEntities.forEach(p -> {
            String deviceUuid = p.getDeviceUuid();
            // Rows whose UUID has no node record are dropped from the returned list and logged.
            NodeEntity nodeEntity = nodeMapper.getNodeEntityByUUID(deviceUuid);
            if (nodeEntity != null) {
                DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
                // A failed or empty device response keeps the row, only without virtual-system
                // fields.
                if (deviceRO != null && deviceRO.getSuccess() && CollectionUtils.isNotEmpty(deviceRO.getData())) {
                    DeviceDataRO dataObject = deviceRO.getData().get(0);
                    Optional<Boolean> isVsOptional = Optional.ofNullable(dataObject.getIsVsys());
                    // setVirtual is called only when isVsys is non-null, so a null from the client
                    // leaves the row's existing value.
                    isVsOptional.ifPresent(p::setVirtual);
                    p.setVirtualName(dataObject.getVsysName());
                }
                filterPatrolAndNodeResultEntityList.add(p);
            } else {
                LOGGER.info("过滤不存在的设备{}", deviceUuid);
            }
        });
        return filterPatrolAndNodeResultEntityList;
    }

    /**
     * Unlike setVirtualInfo, this version drops no rows: it fills virtual fields in place and
     * returns the same list.
     */
    @Override
    public List<PatrolAndNodeResultVO> setVirtualInfoForPc(List<PatrolAndNodeResultVO> patrolAndNodeResultVOList) {
        if (CollectionUtils.isEmpty(patrolAndNodeResultVOList)) {
            return patrolAndNodeResultVOList;
        }

        patrolAndNodeResultVOList.forEach(p -> {
            DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(p.getDeviceUuid());
            if (deviceRO != null && deviceRO.getSuccess() && CollectionUtils.isNotEmpty(deviceRO.getData())) {
                DeviceDataRO dataObject = deviceRO.getData().get(0);
                p.setVirtualName(dataObject.getVsysName());
                Optional<Boolean> isVsOptional = Optional.ofNullable(dataObject.getIsVsys());
                isVsOptional.ifPresent(p::setVirtual);
            }
        });
        return patrolAndNodeResultVOList;
    }

    /**
     * 体检结果列表
     *
     * @param checkResultByPageDTO
     * @param branchLevel
     */
    @Override
    public PageInfo<PatrolAndNodeResultEntityVO> deviceList(com.valnevo.totems.patrol.policyscore.dto.CheckResultByPageDTO checkResultByPageDTO, String branchLevel) {
        // Same PageHelper pattern as summaryDeviceList, but it queries the score table with the
        // policyscore DTO.
        PageHelper.startPage(checkResultByPageDTO.getCurrentPage(), checkResultByPageDTO.getPageSize());
        List<PatrolAndNodeResultEntityVO> patrolAlarmSummaryEntities = patrolAlarmSummaryScoreMapper.listByDeviceUuid(checkResultByPageDTO);
        PageInfo<PatrolAndNodeResultEntityVO> pageInfo = new PageInfo<>(patrolAlarmSummaryEntities);
        // setVirtual removes rows, so the returned page can hold fewer entries than the page size
        // while the totals still count them.
        List<PatrolAndNodeResultEntityVO> returnList = this.setVirtual(pageInfo.getList());
        // 获取时间判断
        if (StringUtils.isNotBlank(branchLevel)) {
            // When a branch level is given, the create and update times of the status record
            // returned by getNowEnd become every row's score start and end times. No record means
            // the times stay unset.
            LoosePolicyStatus nowEnd = statusMapper.getNowEnd(1, branchLevel);
            if (nowEnd != null) {
                returnList.forEach(s -> {
                    s.setScoreStartTime(nowEnd.getCreate_time());
                    s.setScoreEndTime(nowEnd.getUpdate_time());
                });
            }
        }
        pageInfo.setList(returnList);
        return pageInfo;
    }

    /**
     * 组装虚拟设备名称 过滤不存在的设备
     *
     * @param patrolAlarmSummaryEntities 返回的结果集
     */
    private List<PatrolAndNodeResultEntityVO> setVirtual(List<PatrolAndNodeResultEntityVO> patrolAlarmSummaryEntities) {
        // A row survives only if it has a node record and a successful, non-empty device response.
        // Every other path returns null, and the filter removes it.
        return patrolAlarmSummaryEntities.stream().map(p -> {
            String deviceUuid = p.getDeviceUuid();
            NodeEntity nodeEntity = nodeMapper.getNodeEntityByUUID(deviceUuid);
            // 查询出来的设备在数据库存有并且在平台有对象，就认为是存在的，生成的数据里不存在就丢弃
            if (nodeEntity != null && whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid) != null) {
                DeviceRO deviceRo = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
                if (deviceRo != null && deviceRo.getSuccess() && CollectionUtils.isNotEmpty(deviceRo.getData())) {
                    DeviceDataRO dataObject = deviceRo.getData().get(0);
                    Optional.ofNullable(dataObject.getIsVsys()).ifPresent(p::setIsVirtual);
                    p.setVirtualName(dataObject.getVsysName());
                    return p;
                }
            } else {
                LOGGER.info("过滤不存在的设备{}", deviceUuid);
            }
            return null;
        }).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * 风险规则类型统计
     */
    @Override
    public List<RuleTypeSummaryVO> listRuleTypeSummary() {
        // One aggregate row of failure sums is turned into per-type entries by
        // getRuleTypeSummaryVOList.
        SumFailForSummaryDTO sumFailForSummaryDTO = patrolAlarmSummaryMapper.sumFailForSummary();
        List<RuleTypeSummaryVO> ruleTypeSummaryVOS = new ArrayList<>();
        getRuleTypeSummaryVOList(sumFailForSummaryDTO, ruleTypeSummaryVOS);
        return ruleTypeSummaryVOS;
    }


    /**
     * 得到检查结果综合安全平均分
     */
    @Override
    public MarkDeviceSummaryVO markAfterCheck() {
        MarkDeviceSummaryVO markDeviceSummaryVO = new MarkDeviceSummaryVO();
        // The failing-device count is passed through unchanged and may be null if the mapper
        // returns null.
        Integer fallNum = patrolAlarmSummaryMapper.totalAfterCheckResult();
        List<PatrolAlarmSummaryEntity> patrolAlarmSummaryEntityList = patrolAlarmSummaryMapper.listAfterCheckResultByRecordId();
        if (CollectionUtils.isNotEmpty(patrolAlarmSummaryEntityList)) {
            // Scores are summed as ints, then cast to double before dividing, so the average keeps
            // its fraction: 90, 85 and 80 give 255 / 3 = "85.00", and 90 and 85 give "87.50".
            int score = patrolAlarmSummaryEntityList.stream().mapToInt(PatrolAlarmSummaryEntity::getScore).sum();
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String mark = decimalFormat.format((double) score / patrolAlarmSummaryEntityList.size());
            markDeviceSummaryVO.setScore(mark);
        } else {
            // With no checked devices, the score defaults to "100.00" and deviceNum is 0.
            markDeviceSummaryVO.setScore("100.00");
        }
        markDeviceSummaryVO.setDeviceNum(patrolAlarmSummaryEntityList.size());
        markDeviceSummaryVO.setFallDeviceNum(fallNum);
        return markDeviceSummaryVO;
    }

    /**
     * Same averaging as the no-argument version, but limited to one recordId and reading double
     * scores from the score table.
     */
    @Override
    public MarkDeviceSummaryVO markAfterCheck(String recordId) {
        MarkDeviceSummaryVO markDeviceSummaryVO = new MarkDeviceSummaryVO();
        Integer fallNum = patrolAlarmSummaryScoreMapper.totalAfterCheckResult(recordId);
        List<PatrolAlarmSummaryScoreEntity> patrolAlarmSummaryEntityList = patrolAlarmSummaryScoreMapper.listAfterCheckResultByRecordId(recordId);
        if (CollectionUtils.isNotEmpty(patrolAlarmSummaryEntityList)) {
            double score = patrolAlarmSummaryEntityList.stream().mapToDouble(PatrolAlarmSummaryScoreEntity::getScore).sum();
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String mark = decimalFormat.format(score / patrolAlarmSummaryEntityList.size());
            markDeviceSummaryVO.setScore(mark);
        } else {
            markDeviceSummaryVO.setScore("100.00");
        }
        markDeviceSummaryVO.setDeviceNum(patrolAlarmSummaryEntityList.size());
        markDeviceSummaryVO.setFallDeviceNum(fallNum);
        return markDeviceSummaryVO;
    }

    /**
     * 得到规则类型
     *
     * @param sumFailForSummaryDTO
     * @param ruleTypeSummaryVOS
     */
    public void getRuleTypeSummaryVOList(SumFailForSummaryDTO sumFailForSummaryDTO, List<RuleTypeSummaryVO> ruleTypeSummaryVOS) {
        // Four entries are always appended to the caller's list, in the order high port, loose
        // policy, object check, policy check, and each takes its count straight from the matching
        // sum field.
        ruleTypeSummaryVOS.add(new RuleTypeSummaryVO(sumFailForSummaryDTO.getPortAllSum(), RiskTypeEnum.HIGH_PORT.getName()));
        ruleTypeSummaryVOS.add(new RuleTypeSummaryVO(sumFailForSummaryDTO.getLooseAllSum(), RiskTypeEnum.LOOSE_POLICY.getName()));
        ruleTypeSummaryVOS.add(new RuleTypeSummaryVO(sumFailForSummaryDTO.getObjectAllSum(), RiskTypeEnum.OBJECT_CHECK.getName()));
        ruleTypeSummaryVOS.add(new RuleTypeSummaryVO(sumFailForSummaryDTO.getPolicyAllSum(), RiskTypeEnum.POLICY_CHECK.getName()));
    }

}

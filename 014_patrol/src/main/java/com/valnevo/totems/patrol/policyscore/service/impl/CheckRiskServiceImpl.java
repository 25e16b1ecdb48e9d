/*
 * Runs and scores risk checks on devices scoped by a branch level, where "00" marks the top level.
 * A check starts in addCheckRisk, which either reuses the branch's first existing record or
 * inserts a new one with status 0, resets three per-branch cache entries and hands the device list
 * to LoosePolicyExecuteService. The cache key branchLevel + "IS_START_FLAG" is shared state:
 * isExistDevice treats an in-progress record without that entry as stale and, like
 * stopCurrentCheck, wipes it through deleteRecordAndFile. subRankList and rank read finished
 * records and turn their per-device summary scores into one two-decimal score through getScore.
 */
package com.valnevo.totems.patrol.policyscore.service.impl;

import com.valnevo.totems.patrol.common.GlobalVariables;
import com.valnevo.totems.patrol.common.IdGenerate;
import com.valnevo.totems.patrol.common.utils.EHCacheUtil;
import com.valnevo.totems.patrol.common.utils.FileUtils;
import com.valnevo.totems.patrol.dao.NodeMapper;
import com.valnevo.totems.patrol.entity.NodeEntity;
import com.valnevo.totems.patrol.policyscore.dao.BranchMapper;
import com.valnevo.totems.patrol.policyscore.dao.LoosePolicyStatusMapper;
import com.valnevo.totems.patrol.policyscore.dao.PatrolAlarmSummaryScoreMapper;
import com.valnevo.totems.patrol.policyscore.dao.PatrolRuleTypeSummaryScoreMapper;
import com.valnevo.totems.patrol.policyscore.dao.ScoreModelMapper;
import com.valnevo.totems.patrol.policyscore.dto.CheckResultByPageDTO;
import com.valnevo.totems.patrol.policyscore.entity.Branch;
import com.valnevo.totems.patrol.policyscore.entity.LoosePolicyStatus;
import com.valnevo.totems.patrol.policyscore.entity.PatrolAlarmSummaryScoreEntity;
import com.valnevo.totems.patrol.policyscore.entity.ScoreModel;
import com.valnevo.totems.patrol.policyscore.service.CheckRiskService;
import com.valnevo.totems.patrol.policyscore.service.execute.LoosePolicyExecuteService;
import com.valnevo.totems.patrol.policyscore.vo.BranchVO;
import com.valnevo.totems.patrol.policyscore.vo.DeptSortVO;
import com.valnevo.totems.patrol.policyscore.vo.PatrolAndNodeResultEntityVO;
import com.valnevo.totems.patrol.service.CheckRiskOverviewService;
import com.valnevo.totems.patrol.vo.DeviceExistAndCheckingVO;
import com.valnevo.totems.patrol.vo.MarkDeviceSummaryVO;
import com.valnevo.totems.patrol.vo.RiskAlarmRecordVO;
import com.valnevo.totems.patrol.vo.RuleTypeSummaryVO;
import com.github.pagehelper.PageInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 顶层风险处置service实现
 */
@Service
public class CheckRiskServiceImpl implements CheckRiskService {

    private static final Logger log = LoggerFactory.getLogger(CheckRiskServiceImpl.class);

    @Autowired
    private LoosePolicyExecuteService loosePolicyExecuteService;

    @Autowired
    private CheckRiskOverviewService checkRiskOverviewService;

    @Autowired
    private LoosePolicyStatusMapper looseStatusMapper;

    @Autowired
    private NodeMapper nodeMapper;

    @Autowired
    private BranchMapper branchMapper;

    @Autowired
    private ScoreModelMapper scoreModelMapper;

    @Resource
    PatrolAlarmSummaryScoreMapper patrolAlarmSummaryScoreMapper;

    @Resource
    PatrolRuleTypeSummaryScoreMapper patrolRuleTypeSummaryScoreMapper;

    /**
     * The record id is appended to this value with no separator, so a directory of "/data/report/"
     * and an id of "abc" yield the folder "/data/report/abc".
     */
    @Value("${reportFileDir}")
    private String reportFileDir;

    @Override
    public int getByStatus(int type, int status, String branchLevel, int checkFlag) {
        return looseStatusMapper.selectNumByStatus(type, status, branchLevel, checkFlag);
    }

    @Override
    public int getOtherByStatus(int type, int status, int checkFlag) {
        return looseStatusMapper.getOtherByStatus(type, status, checkFlag);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public DeviceExistAndCheckingVO isExistDevice(String branchLevel) {
        //先判断是否存在设备
        List<String> nodeIds = nodeMapper.getDeviceIsOneExist();
        DeviceExistAndCheckingVO deviceExistAndCheckingVO = new DeviceExistAndCheckingVO();
        if (CollectionUtils.isNotEmpty(nodeIds)) {
            deviceExistAndCheckingVO.setIsDevice(1);
            //有设备，再看是否有检查中的风险评估记录
            LoosePolicyStatus loosePolicyStatus = looseStatusMapper.selectByStatus(1, 0, branchLevel, 1);
            if (loosePolicyStatus != null) {
                //看看此时是否是真的在检查中
                Boolean aBoolean = (Boolean) EHCacheUtil.get(branchLevel + "IS_START_FLAG");
                if (aBoolean == null) {
                    //不是真的在检查中，删除此条记录，并且清除此批检查的数据和检查编号下的文件夹
                    deleteRecordAndFile(loosePolicyStatus.getId());
                    deviceExistAndCheckingVO.setIsChecking(0);

                } else {
                    //真的在检查中
                    deviceExistAndCheckingVO.setIsChecking(1);
                }

            } else {
                deviceExistAndCheckingVO.setIsChecking(0);
            }
        }


        return deviceExistAndCheckingVO;
    }

    /**
     * 清除此批检查的数据和检查编号下的文件夹
     *
     * @param recordId
     */
    private void deleteRecordAndFile(String recordId) {
        //删除此条记录，并且清除此批检查的指定数据
        looseStatusMapper.deleteByPrimaryKey(recordId);
        patrolAlarmSummaryScoreMapper.stopCheckingDeleteRecord(String.valueOf(recordId));
        patrolRuleTypeSummaryScoreMapper.stopCheckingDeleteRecord(String.valueOf(recordId));
        boolean delFileStatus = FileUtils.delFile(reportFileDir + recordId);
        if (delFileStatus) {
            log.info("清除此次检查数据和报表文件成功recordId：{}", recordId);

        } else {
            log.error("清除此次检查数据和报表文件失败recordId：{}", recordId);
        }
    }

    @Override
    public RiskAlarmRecordVO getNowStatusByType(int status, int type, String branchLevel) {
        // Only the first returned record is used, and null is returned when there is none.
        List<LoosePolicyStatus> list = looseStatusMapper.getNowStatusByType(type, status, branchLevel);
        if (CollectionUtils.isNotEmpty(list)) {
            RiskAlarmRecordVO riskAlarmRecordVO = new RiskAlarmRecordVO();
            // BeanUtils copies only properties whose names match, so create_time has to be set by
            // hand under the VO's createTime.
            riskAlarmRecordVO.setCreateTime(list.get(0).getCreate_time());
            BeanUtils.copyProperties(list.get(0), riskAlarmRecordVO);
            return riskAlarmRecordVO;

        }
        return null;
    }

    @Override
    public boolean stopCurrentCheck(String recordId) {
        // Rows and files are cleared only when the execute service reports the task as stopped;
        // otherwise the record and its data stay.
        boolean status = loosePolicyExecuteService.executeStopCurrentCheck(recordId);
        if (status) {
            log.info("成功中止了正在检查的任务，开始清除此次数据和报表文件{}", recordId);
            //清除整批次数据及报表文件夹
            deleteRecordAndFile(recordId);
        }
        return status;
    }

    @Override
    public List<BranchVO> subRankList(String branchLevel, int limitNum) {
        // The comment below treats this list as newest first, so limit keeps the latest limitNum
        // records. For example, limitNum 3 over five records gives three entries. Null is returned
        // when there are no records or no nodes under the branch.
        List<LoosePolicyStatus> list = looseStatusMapper.getNowStatusByType(1, 1, branchLevel);
        if (CollectionUtils.isNotEmpty(list)) {
            //根据传递过来的参数，取最近的limitNum条检查记录
            List<LoosePolicyStatus> policyStatusList = list.stream().limit(limitNum).collect(Collectors.toList());
            //只需要此下部门和所有下级部门下面的设备，其他没人管
            List<NodeEntity> nodeList = nodeMapper.getListBy(branchLevel);

            if (CollectionUtils.isNotEmpty(policyStatusList) && CollectionUtils.isNotEmpty(nodeList)) {
                //把上面查询到的检查mark的ids
                List<String> recordIds = policyStatusList.stream().map(LoosePolicyStatus::getId).collect(Collectors.toList());
                List<String> nodeUuids = nodeList.stream().map(NodeEntity::getUuid).collect(Collectors.toList());
                // A single query fetches summaries for every selected record and every device
                // under the branch. The loop below splits them by record id, and a record with no
                // matching rows gets a score of 0.00.
                List<PatrolAlarmSummaryScoreEntity> patrolAlarmSummaryList = patrolAlarmSummaryScoreMapper.listBy(recordIds, nodeUuids);
                // The scoring mode comes from the model row looked up with "1". Its id then
                // decides between average and minimum in getScore.
                ScoreModel scoreModel = scoreModelMapper.getOne("1");
                Integer scoreModelId = scoreModel.getId();
                List<BranchVO> returnList = new ArrayList<>();
                policyStatusList.forEach(s -> {
                    BranchVO branchVO = new BranchVO();
                    branchVO.setScoreDate(s.getCreate_time());
                    //取出此mark下的所有patrolAlarmSummaryList
                    List<PatrolAlarmSummaryScoreEntity> subList = patrolAlarmSummaryList.stream().filter(summary -> s.getId().equals(summary.getRecordId())).collect(Collectors.toList());
                    getScore(scoreModelId, branchVO, subList);
                    returnList.add(branchVO);
                });
                return returnList;
            }

        }
        return null;
    }

    /**
     * With model id 1 the score is the average of non-null scores, and any other id takes the
     * lowest non-null score. An empty list or all-null scores give 0. The result is rounded
     * half-up to two places: scores 80, 85 and 90.5 average 85.1666… and give 85.17, and the
     * minimum mode gives 80.00.
     */
    private void getScore(Integer scoreModelId, BranchVO branchVO, List<PatrolAlarmSummaryScoreEntity> subList) {
        double score = 0.0;
        if (CollectionUtils.isNotEmpty(subList)) {
            if (1 == scoreModelId.intValue()) {
                score = subList.stream().filter(s -> s.getScore() != null).mapToDouble(PatrolAlarmSummaryScoreEntity::getScore).average().orElse(0.0);
            } else {
                Optional<PatrolAlarmSummaryScoreEntity> optional = subList.stream().filter(s -> s.getScore() != null).min(Comparator.comparingDouble(PatrolAlarmSummaryScoreEntity::getScore));
                if (optional.isPresent()) {
                    score = optional.get().getScore().floatValue();
                } else {
                    score = 0.0;
                }
            }
        }
        //保留两位小数
        BigDecimal b = BigDecimal.valueOf(score);
        double f = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        branchVO.setScore(f);
    }

    /**
     * Ranks the second-level branches, meaning those whose parent level is "00", by their score in
     * the latest top-level record. Returns null when no such record exists.
     */
    @Override
    public DeptSortVO rank(String branchLevel) {
        //补充二级部门的名字以及分数
        List<Branch> all = branchMapper.findAll();
        // The "00" branch itself is dropped before the second-level filter, so it never appears in
        // the ranking.
        all = all.stream().filter(s -> !"00".equals(s.getLevel())).collect(Collectors.toList());
        List<Branch> secondBranch = all.stream().filter(s -> "00".equals(s.getParent_level())).collect(Collectors.toList());
        //获取最新的top 1 检查mark
        List<LoosePolicyStatus> policyStatusList = looseStatusMapper.getNowStatusByType(1, 1, "00");
        if (CollectionUtils.isNotEmpty(policyStatusList)) {
            LoosePolicyStatus nowStatusByType = policyStatusList.get(0);
            ScoreModel scoreModel = scoreModelMapper.getOne("1");
            Integer scoreModelId = scoreModel.getId();
            List<PatrolAlarmSummaryScoreEntity> list = patrolAlarmSummaryScoreMapper.selectByRecordId(nowStatusByType.getId());
            List<BranchVO> returnList = new ArrayList<>();
            secondBranch.forEach(s -> {
                // Each branch costs one node query, and a summary belongs to the branch when its
                // deviceUuid is among that branch's node uuids.
                List<String> collect1 = nodeMapper.getListBy(s.getLevel()).stream().map(NodeEntity::getUuid).collect(Collectors.toList());
                List<PatrolAlarmSummaryScoreEntity> subList = list.stream().filter(score -> collect1.contains(score.getDeviceUuid())).collect(Collectors.toList());
                BranchVO branchVO = new BranchVO();
                branchVO.setLevel(s.getLevel());
                branchVO.setBranchName(s.getBranch_name());
                //记录分数时间
                branchVO.setScoreDate(nowStatusByType.getCreate_time());
                getScore(scoreModelId, branchVO, subList);
                returnList.add(branchVO);
            });
            // Sorts by score from highest to lowest. The sorted stream is stable, so branches with
            // equal scores keep their findAll order.
            List<BranchVO> collect = returnList.stream().sorted(Comparator.comparingDouble(BranchVO::getScore).reversed()).collect(Collectors.toList());
            DeptSortVO deptSortVO = new DeptSortVO();
            if (!collect.isEmpty()) {
                deptSortVO.setFirstScore(collect.get(0).getScore());
                deptSortVO.setDeptScore(collect);
                //拿到所有之后，把自己的部门的数据掏出来
                for (int i = 0; i < collect.size(); i++) {
                    if (branchLevel.equals(collect.get(i).getLevel())) {
                        deptSortVO.setRank("" + (i + 1) + "/" + collect.size());
                        deptSortVO.setScore(collect.get(i).getScore());
                    }
                }
            }

            return deptSortVO;
        }


        return null;
    }

    @Override
    public MarkDeviceSummaryVO mark(String recordId) {
        return checkRiskOverviewService.markAfterCheck(recordId);
    }

    @Override
    public List<RuleTypeSummaryVO> ruleTypeList(String recordId, String branchLevel) {
        return patrolRuleTypeSummaryScoreMapper.listRuleTypeSummaryByRecordId(recordId);
    }

    @Override
    public PageInfo<PatrolAndNodeResultEntityVO> summaryDeviceList(CheckResultByPageDTO checkResultByPageDTO, String branchLevel) {
        // Below the top level, the device filter is replaced with the uuids of every node under
        // the branch; the empty uuid list means no device-id narrowing, and null uuids are
        // dropped. For "00" the DTO is passed on unchanged.
        if (!"00".equals(branchLevel)) {
            //不是顶级部门
            List<NodeEntity> nodeEntities = listNodeEntity(branchLevel, new ArrayList<>());
            checkResultByPageDTO.setDeviceUuids(nodeEntities.stream().map(NodeEntity::getUuid).
                    filter(Objects::nonNull).toArray(String[]::new));
        }
        return checkRiskOverviewService.deviceList(checkResultByPageDTO, branchLevel);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public LoosePolicyStatus addCheckRisk(int type, int mode, String branchLevel, int checkFlag, String userName, List<String> uuids) {
        //新建一条状态为检查中的主记录
        LoosePolicyStatus loosePolicyStatus = new LoosePolicyStatus();
        String recordId = null;
        //根据当前部门以及设备的uuid数组，列出此次要检查的设备list
        List<NodeEntity> listNodeEntity = listNodeEntity(branchLevel, uuids);
        if (CollectionUtils.isNotEmpty(listNodeEntity)) {
            if (CollectionUtils.isNotEmpty(uuids)) {
                //按当前部门查找已有的检查记录
                loosePolicyStatus.setBranch_level(branchLevel);
                // The lookup object carries only branch_level at this point, so the existing
                // records are matched on that field alone.
                List<LoosePolicyStatus> recordIdList = looseStatusMapper.findByIdList(loosePolicyStatus);
                //不为空，就复用查到的第一条记录
                if (CollectionUtils.isNotEmpty(recordIdList)) {
                    // These cache resets mirror insertOne, so a reused record starts with progress
                    // "0", device name "--" and the start flag false before the check runs.
                    EHCacheUtil.put(branchLevel + GlobalVariables.RISK_RULE_PERCENTAGE, "0", null);
                    EHCacheUtil.put(branchLevel + GlobalVariables.CHECK_DEVICE_NAME, "--", null);
                    EHCacheUtil.put(branchLevel + "IS_START_FLAG", false, null);

                    recordId = recordIdList.get(0).getId();
                    //更新此条数据表的状态为进行中，以及进度为0,创建时间为现在
                    loosePolicyStatus.setId(recordId);
                    loosePolicyStatus.setStatus(0);
                    loosePolicyStatus.setCreate_time(new Date());
                    looseStatusMapper.updateById(loosePolicyStatus);
                    // The first record's id is passed again here; it is the same value as recordId
                    // set above.
                    loosePolicyExecuteService.executeCheck(uuids, recordIdList.get(0).getId(), listNodeEntity, branchLevel);
                }

            } else {
                // The total number of devices to check is stored on the new record as device_num.
                loosePolicyStatus = insertOne(type, mode, branchLevel, checkFlag, listNodeEntity.size(), userName);
                if (loosePolicyStatus != null) {
                    loosePolicyExecuteService.executeCheck(uuids, loosePolicyStatus.getId(), listNodeEntity, branchLevel);

                }
            }
        }


        return loosePolicyStatus;
    }

    /**
     * Resets the branch's progress, current device name and start flag before the row is written,
     * so readers see a fresh state even if the insert then fails. The new row gets a generated
     * uuid, status 0 and the current time.
     */
    private LoosePolicyStatus insertOne(int type, int mode, String branchLevel, int checkFlag, int size, String userName) {
        //开始新检查把此缓存清零，给下面检查使用
        EHCacheUtil.put(branchLevel + GlobalVariables.RISK_RULE_PERCENTAGE, "0", null);
        EHCacheUtil.put(branchLevel + GlobalVariables.CHECK_DEVICE_NAME, "--", null);
        EHCacheUtil.put(branchLevel + "IS_START_FLAG", false, null);

        LoosePolicyStatus record = new LoosePolicyStatus();
        record.setId(IdGenerate.uuid());
        record.setType(type);
        record.setMode(mode);
        record.setStatus(0);
        record.setBranch_level(branchLevel);
        record.setCheck_flag(checkFlag);
        record.setDevice_num(size);
        record.setCreated_user(userName);
        record.setCreate_time(new Date());
        int insert = looseStatusMapper.insert(record);
        return insert > 0 ? record : null;
    }

    @Override
    public List<NodeEntity> listNodeEntity(String branchLevel, List<String> uuids) {
        List<NodeEntity> returnList;
        // For "00", null is passed in place of the branch level, while the uuid list is passed
        // unchanged in both branches.
        if ("00".equals(branchLevel)) {
            //顶级部门，是要检查所有部门的数据
            returnList = nodeMapper.getListByIds(null, uuids);
        } else {
            returnList = nodeMapper.getListByIds(branchLevel, uuids);
        }

        return returnList;
    }
}

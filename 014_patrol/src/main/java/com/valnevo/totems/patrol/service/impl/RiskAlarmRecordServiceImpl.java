/*
 * Runs and manages patrol risk-check runs and reads their latest results.
 * addRiskAlarmRecordAndCheck sets up a run in a fixed order: it loads the devices, tags each
 * device's alarm summary row with a fresh record id, inserts one record row, snapshots the current
 * summary rows as JSON, and only then hands the run to the rule-check executor. stopCurrentCheck
 * later restores summary rows from stored JSON and drops the record row. deleteRecordAndFile
 * removes a run's per-device report folders and summary rows, and the remaining methods read
 * counts and latest records.
 */
package com.valnevo.totems.patrol.service.impl;

import com.valnevo.totems.patrol.common.IdGenerate;
import com.valnevo.totems.patrol.common.utils.FileUtils;
import com.valnevo.totems.patrol.dao.NodeMapper;
import com.valnevo.totems.patrol.dao.PatrolAlarmSummaryMapper;
import com.valnevo.totems.patrol.dao.PatrolAlarmSummaryRecordMapper;
import com.valnevo.totems.patrol.dao.PatrolRuleTypeSummaryMapper;
import com.valnevo.totems.patrol.dao.RiskAlarmRecordMapper;
import com.valnevo.totems.patrol.dto.CheckDeviceInfoDTO;
import com.valnevo.totems.patrol.dto.CheckResultByPageDTO;
import com.valnevo.totems.patrol.dto.RiskAlarmRecordDTO;
import com.valnevo.totems.patrol.entity.NodeEntity;
import com.valnevo.totems.patrol.entity.PatrolAlarmSummaryEntity;
import com.valnevo.totems.patrol.entity.PatrolAlarmSummaryRecordEntity;
import com.valnevo.totems.patrol.entity.PatrolAndNodeResultEntity;
import com.valnevo.totems.patrol.entity.RiskAlarmRecordEntity;
import com.valnevo.totems.patrol.service.RiskAlarmRecordService;
import com.valnevo.totems.patrol.service.execute.RiskRuleCheckExecuteService;
import com.valnevo.totems.patrol.vo.RiskAlarmNewRecordVO;
import com.valnevo.totems.patrol.vo.RiskAlarmRecordVO;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 风险分析告警记录表服务接口实现
 *
 */
@Service("riskAlarmRecordServiceSecond")
public class RiskAlarmRecordServiceImpl implements RiskAlarmRecordService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RiskAlarmRecordServiceImpl.class);
    @Autowired
    NodeMapper nodeMapper;

    @Resource
    RiskAlarmRecordMapper riskAlarmRecordMapper;

    @Resource
    RiskRuleCheckExecuteService  riskRuleCheckExecuteService;

    @Resource
    PatrolAlarmSummaryMapper patrolAlarmSummaryMapper;

    @Resource
    PatrolRuleTypeSummaryMapper patrolRuleTypeSummaryMapper;

    @Resource
    PatrolAlarmSummaryRecordMapper patrolAlarmSummaryRecordMapper;

    /**
     * Base folder for per-device report folders; deleteRecordAndFile appends the device uuid
     * directly, so the value must end with a path separator.
     */
    @Value("${reportFileDir}")
    private String reportFileDir;

    @Override
    public int getRecordNumByStatus(int type, int status) {
        // Both parameters are ignored: the query always filters on check status 1, and the result
        // is the number of rows returned rather than a count from the database.
        CheckResultByPageDTO checkResultByPageDTO = new CheckResultByPageDTO();
        checkResultByPageDTO.setCheckStatus(1);
        List<PatrolAndNodeResultEntity> patrolAndNodeResultEntities = patrolAlarmSummaryMapper.listAfterCheckResultByDevice(checkResultByPageDTO);
        return patrolAndNodeResultEntities.size();
    }

    @Override
    public RiskAlarmRecordVO getAlarmRecordByNew(int type) {
        // Returns null when the mapper finds no record, otherwise a VO whose same-named properties
        // are copied from the entity.
        RiskAlarmRecordEntity riskAlarmRecordEntity = riskAlarmRecordMapper.getAlarmRecordByNew(type);
        if (riskAlarmRecordEntity != null) {
            RiskAlarmRecordVO riskAlarmRecordVO = new RiskAlarmRecordVO();
            BeanUtils.copyProperties(riskAlarmRecordEntity, riskAlarmRecordVO);
            return riskAlarmRecordVO;
        }
        return null;
    }

    @Override
    public RiskAlarmNewRecordVO getAlarmRecordByNew() {
        // Reads the newest run from the summary-record table and returns only its id, begin time
        // and end time, or null if there is none.
        PatrolAlarmSummaryRecordEntity patrolAlarmSummaryRecordEntity = patrolAlarmSummaryRecordMapper.selectLastRecord();
        RiskAlarmNewRecordVO recordVO;
        if (ObjectUtils.isNotEmpty(patrolAlarmSummaryRecordEntity)) {
            recordVO = new RiskAlarmNewRecordVO(patrolAlarmSummaryRecordEntity.getRecordId(), patrolAlarmSummaryRecordEntity.getBeginTime(), patrolAlarmSummaryRecordEntity.getEndTime());
            return recordVO;
        }
        return null;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public RiskAlarmRecordDTO addRiskAlarmRecordAndCheck(CheckDeviceInfoDTO checkDeviceInfoDTO) {
        //查询所有检查设备 查询需要检查的策略 执行检查记录
        List<NodeEntity> NodeEntityList = listNodeEntity(checkDeviceInfoDTO.getDeviceUUIDs());
        // The id is generated before any insert so that the summary rows, the record row and the
        // executor all share it.
        String uuid = IdGenerate.uuid();
        insertRecord(NodeEntityList,uuid);
        // The snapshot is taken after insertRecord, so it already carries the new record id.
        setRecordJosn(NodeEntityList);
        RiskAlarmRecordDTO riskAlarmRecordEntity = new RiskAlarmRecordDTO();
        riskAlarmRecordEntity.setId(uuid);
        // The executor is called last, after all rows for this run are written; any exception
        // rolls back the whole transaction.
        riskRuleCheckExecuteService.executeRickRulePolicyCheck(uuid,NodeEntityList);
        return riskAlarmRecordEntity;
    }
    public List<NodeEntity> listNodeEntity(List<String> deviceUUIDs){
         // A null or empty uuid list becomes a new empty list, so the mapper never receives null.
         if (CollectionUtils.isEmpty(deviceUUIDs)){
         deviceUUIDs = new ArrayList<>();
         }
        return nodeMapper.findList(deviceUUIDs);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean stopCurrentCheck(String recordId) {
        // Rows are restored and deleted only when the executor reports that the run was stopped;
        // otherwise nothing is changed and false is returned.
        boolean status = riskRuleCheckExecuteService.executeStopCurrentCheck(recordId);
        if (status ){
            //更新临时任务
            List<PatrolAlarmSummaryEntity> patrolAlarmSummaryEntities = patrolAlarmSummaryMapper.selectByRecord(recordId);
            for(PatrolAlarmSummaryEntity patrolAlarmSummaryEntity : patrolAlarmSummaryEntities){
                String recordJson = patrolAlarmSummaryEntity.getRecordJson();
                // Each row's recordJson holds a serialized PatrolAlarmSummaryEntity; it is parsed
                // back and written through updateRollback to return the row to its earlier values.
                PatrolAlarmSummaryEntity alarmSummaryEntity = JSONObject.parseObject(recordJson, PatrolAlarmSummaryEntity.class);
                patrolAlarmSummaryMapper.updateRollback(alarmSummaryEntity);
            }
            //删除当前任务
            int i = patrolAlarmSummaryRecordMapper.deleteByRecordId(recordId);
            if (i>0){
                LOGGER.info(String.format("成功删除记录%s",recordId));
            }
        }
        return status;
    }
    public void  setRecordJosn(List<NodeEntity> nodeEntityList){
        // Null device uuids are dropped so that the mapper receives only real ids.
        List<String> deviceUuids = nodeEntityList.stream().map(list -> list.getUuid()).collect(Collectors.toList());
        deviceUuids.removeAll(Collections.singleton(null));
        List<PatrolAlarmSummaryEntity> patrolAlarmSummaryEntities = null ;
        patrolAlarmSummaryEntities =  patrolAlarmSummaryMapper.selectByUuids(deviceUuids);
        if (CollectionUtils.isNotEmpty(patrolAlarmSummaryEntities )){
            for(PatrolAlarmSummaryEntity patrolAlarmSummaryEntity: patrolAlarmSummaryEntities ){
                // Each matching summary row is serialized whole and stored against its device
                // uuid, which gives stopCurrentCheck a state to restore from.
                String jsonString = JSONObject.toJSONString(patrolAlarmSummaryEntity);
                patrolAlarmSummaryMapper.insertRecordJosn(patrolAlarmSummaryEntity.getDeviceUuid(),jsonString);
            }
        }
    }

    private void insertRecord(List<NodeEntity> nodeEntityList,String recordId) {
        List<String> deviceUuids = nodeEntityList.stream().map(list -> list.getUuid()).collect(Collectors.toList());
        deviceUuids.removeAll(Collections.singleton(null));
        // Writes one summary row per device; for example, three devices with one null uuid give
        // two rows.
        for(String deviceUuid :deviceUuids){
            PatrolAlarmSummaryEntity patrolAlarmSummaryEntity = new PatrolAlarmSummaryEntity();
            patrolAlarmSummaryEntity.setDeviceUuid(deviceUuid);
            // An empty record id leaves the row's record id unset.
            if (StringUtils.isNotEmpty(recordId)){
                patrolAlarmSummaryEntity.setRecordId(recordId);
            }
            patrolAlarmSummaryMapper.insertRecordId(patrolAlarmSummaryEntity);
        }
        // One record row is written with the current time as begin time and a null end time, even
        // when the device list is empty.
        PatrolAlarmSummaryRecordEntity patrolAlarmSummaryRecordEntity = new PatrolAlarmSummaryRecordEntity(recordId,new Date(),null);
         patrolAlarmSummaryRecordMapper.insertRecord(patrolAlarmSummaryRecordEntity);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteRecordAndFile(String recordId){
        //删除此次检查各设备的报表文件夹及告警汇总
        for (PatrolAlarmSummaryEntity patrolAlarmSummaryEntity : patrolAlarmSummaryMapper.selectByRecord(recordId)) {
            // Example: a reportFileDir of /data/report/ and device abc delete /data/report/abc.
            FileUtils.delFile(reportFileDir + patrolAlarmSummaryEntity.getDeviceUuid());
        }
        // True only when at least one summary row with this record id was deleted; the row in the
        // summary-record table is not touched here.
        boolean status = patrolAlarmSummaryMapper.deleteByRecordId(recordId) > 0;

        LOGGER.info("清除此次检查数据和报表文件{}recordId{}", status ? "成功" : "失败", recordId);
        return status;
    }

    @Override
    @Deprecated
    public RiskAlarmRecordEntity addRiskAlarmRecord(int type, int mode, int deviceNum) {
        RiskAlarmRecordEntity record = new RiskAlarmRecordEntity();
        record.setId(IdGenerate.uuid());
        record.setType(type);
        record.setMode(mode);
        record.setDeviceNum(deviceNum);
        record.setCreateTime(new Date());

        // Returns the record with its generated id and creation time when the insert reports at
        // least one row, otherwise null.
        int count = riskAlarmRecordMapper.addRiskAlarmRecord(record);
        if (count > 0) {
            return record;
        }
        return null;
    }
}

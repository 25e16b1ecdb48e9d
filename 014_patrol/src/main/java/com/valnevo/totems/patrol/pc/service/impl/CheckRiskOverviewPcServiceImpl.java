/*
 * Backs the PC views of patrol results with three operations: a per-device result summary,
 * deletion of one checked node, and an average score over the records the summary mapper returns.
 * The summary call also consumes the shared restart flag in GlobalVariables. On the first call
 * after a restart it resets node check status counts before reading results from the summary
 * mapper. Deletion removes the node row, its alarm record data and its file inside one transaction
 * that rolls back on any exception.
 */
package com.valnevo.totems.patrol.pc.service.impl;

import com.valnevo.totems.patrol.common.GlobalVariables;
import com.valnevo.totems.patrol.dao.NodeMapper;
import com.valnevo.totems.patrol.dao.PatrolAlarmSummaryMapper;
import com.valnevo.totems.patrol.entity.PatrolAlarmSummaryEntity;
import com.valnevo.totems.patrol.pc.dto.NodeAndRecordDTO;
import com.valnevo.totems.patrol.pc.service.CheckRiskOverviewPcService;
import com.valnevo.totems.patrol.pc.vo.NodeCheckedDeleteVO;
import com.valnevo.totems.patrol.pc.vo.PatrolAndNodeResultVO;
import com.valnevo.totems.patrol.service.CheckRiskOverviewService;
import com.valnevo.totems.patrol.service.RiskAlarmRecordService;
import com.valnevo.totems.patrol.vo.MarkDeviceSummaryVO;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CheckRiskOverviewPcServiceImpl implements CheckRiskOverviewPcService {

    @Resource
    NodeMapper nodeMapper;
    @Resource
    CheckRiskOverviewService checkRiskOverviewService;
    @Resource
    PatrolAlarmSummaryMapper patrolAlarmSummaryMapper;
    @Resource
    RiskAlarmRecordService riskAlarmRecordService;

    /**
     * 设备巡检汇总列表
     * @return
     */
    @Override
    public List<PatrolAndNodeResultVO> summaryDeviceList() {
        //判断服务是否重启
        if (GlobalVariables.IS_RESTART){
            //重启后重置节点的检查状态
            nodeMapper.updateCheckStatueCount(0);
            // Clearing the flag here means the reset runs only on the first summary request after
            // startup.
            GlobalVariables.IS_RESTART = false;
        }
        List<PatrolAndNodeResultVO> patrolAlarmSummaryEntities  =patrolAlarmSummaryMapper.listAfterCheckResultByDeviceForPc();
        // The list returned by setVirtualInfoForPc replaces the mapper result, so callers get that
        // service's list rather than the raw query output.
        patrolAlarmSummaryEntities = checkRiskOverviewService.setVirtualInfoForPc(patrolAlarmSummaryEntities);
        return patrolAlarmSummaryEntities;
    }

    /**
     * 删除
     * @param nodeCheckedDeleteVO
     * @return
     */
    @Override
    @Transactional(rollbackFor= Exception.class)
    public boolean deleteCheckNode(NodeCheckedDeleteVO nodeCheckedDeleteVO) {
        String uuid = nodeCheckedDeleteVO.getUuid();
        // The record id and file path are fetched by uuid before the row with that uuid is
        // deleted.
        NodeAndRecordDTO nodeAndRecordDTO  = nodeMapper.getTheNodeAndRecordByUuid(uuid);
        int count = nodeMapper.deleteCheckNode(uuid);
        if(nodeAndRecordDTO!=null){
            // Record data is removed only when a node row was actually deleted and the record id
            // is non-empty. The file, by contrast, is removed whenever the lookup found something,
            // even if no row was deleted.
            if(count > 0){
                //删除告警记录对应的辨识对象、辨识策略、合规策略的记录及告警记录全表对应的数据
                if(StringUtils.isNotEmpty(nodeAndRecordDTO.getRecordId())){
                    riskAlarmRecordService.deleteRecordAndFile(nodeAndRecordDTO.getRecordId());
                }
            }
            //删除文件
            File file = new File(nodeAndRecordDTO.getFilePath());
            if(file.exists()){
                file.delete();
            }
        }
        // True is returned on every path, including when no node matched the uuid.
        return true;
    }

    /**
     * 设备巡检标记
     * @return
     */
    @Override
    public MarkDeviceSummaryVO markAfterCheck(){
        MarkDeviceSummaryVO markDeviceSummaryVO = new MarkDeviceSummaryVO();
        List<PatrolAlarmSummaryEntity> patrolAlarmSummaryEntityList  =patrolAlarmSummaryMapper.listAfterCheckResultByRecordIdForPc();
        //判断是否有检查完成的记录，如果没有 返回100.00
        if(CollectionUtils.isNotEmpty(patrolAlarmSummaryEntityList)){
            DecimalFormat decimalFormat=new DecimalFormat("0.00");
            // The scores are summed and then divided by the count. For example, scores 90, 80 and
            // 75 sum to 245, and 245 / 3 formats as "81.67".
            int score  = patrolAlarmSummaryEntityList.stream().mapToInt(PatrolAlarmSummaryEntity::getScore).sum();
            // The cast to double avoids integer division; without it 245 / 3 would give 81.
            String mark= decimalFormat.format((double) score / patrolAlarmSummaryEntityList.size());
            markDeviceSummaryVO.setScore(mark);
        }else {
            // No finished records counts as a full score rather than a division by zero.
            markDeviceSummaryVO.setScore("100.00");
        }
        return markDeviceSummaryVO;
    }
}

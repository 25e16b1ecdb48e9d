/*
 * Creates a patrol alarm record and, when both that record and the node for the given uuid exist,
 * starts the node's rule check and then its progress tracker. The record is returned whether or
 * not checking was started, and may be null.
 */
package com.valnevo.totems.patrol.pc.service.impl;

import com.valnevo.totems.patrol.entity.NodeEntity;
import com.valnevo.totems.patrol.entity.RiskAlarmRecordEntity;
import com.valnevo.totems.patrol.pc.service.PlanPercentageService;
import com.valnevo.totems.patrol.pc.service.RiskAlarmRecordPcService;
import com.valnevo.totems.patrol.pc.service.RiskRuleCheckExecutePcService;
import com.valnevo.totems.patrol.pc.service.device.NodeService;
import com.valnevo.totems.patrol.service.RiskAlarmRecordService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RiskAlarmRecordPcServiceImpl implements RiskAlarmRecordPcService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RiskAlarmRecordPcServiceImpl.class);
    @Autowired
    NodeService nodeService;
    @Autowired
    RiskAlarmRecordService riskAlarmRecordService;
    @Autowired
    RiskRuleCheckExecutePcService riskRuleCheckExecutePcService;
    @Autowired
    PlanPercentageService planPercentageService;

    /**
     * 新增巡检记录
     * @param type
     * @param uuid
     * @return
     */
    @Override
    public RiskAlarmRecordEntity addRiskAlarmRecordAndCheck(int type, String uuid) {
        //根据uuid查询节点信息
        NodeEntity nodeEntity = nodeService.getNodeEntityByUuid(uuid);
        //生成记录
        RiskAlarmRecordEntity riskAlarmRecordEntity = riskAlarmRecordService.addRiskAlarmRecord(type, 1, 0);
        // The record is created before the node is checked, so an unknown uuid still leaves a new
        // record behind with no check started.
        if(riskAlarmRecordEntity != null && nodeEntity != null){
            LOGGER.info("当前主线程{},设备uuid{}",Thread.currentThread().getName(),uuid);
            //设备巡检
            riskRuleCheckExecutePcService.executeRickRulePolicyCheck(riskAlarmRecordEntity.getId(),nodeEntity);
            //进度百分比
            planPercentageService.planCountPercentage(nodeEntity.getUuid());
        }
        // A non-null result does not show that checking began, since the node may have been
        // missing.
        return riskAlarmRecordEntity;
    }

}

/*
 * Marks an alarm record as finished when a check callback arrives: the public entry point hands
 * the record id to a private helper, which has the mapper write status 1 and the current time for
 * that record.
 */
package com.valnevo.totems.patrol.pc.service.impl;

import com.valnevo.totems.patrol.dao.RiskAlarmRecordMapper;
import com.valnevo.totems.patrol.pc.service.CheckRecordCallbackPcService;
import com.valnevo.totems.patrol.service.execute.impl.CheckRecordCallbackServiceImpl;

import java.util.Date;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CheckRecordCallbackServicePcImpl implements CheckRecordCallbackPcService {
    private static final Logger LOGGER = LoggerFactory.getLogger(CheckRecordCallbackServiceImpl.class);
    @Resource
    RiskAlarmRecordMapper riskAlarmRecordMapper;

    @Override
    public void whetherFinishCallbackAlarmRecord(String recordId) {
        addRecordDetailAndUpdateStatus(recordId);
    }

    private void addRecordDetailAndUpdateStatus(String recordId){
        // A fresh Date is passed, so the stored time is when this callback was handled, not when
        // the check ran.
        riskAlarmRecordMapper.updateRiskAlarmRecordStatus(1, new Date(), recordId);
    }
}

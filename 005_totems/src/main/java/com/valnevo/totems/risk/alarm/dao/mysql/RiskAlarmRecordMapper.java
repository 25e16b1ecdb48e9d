package com.valnevo.totems.risk.alarm.dao.mysql;

import com.valnevo.totems.risk.alarm.entity.mysql.RiskAlarmRecordEntity;

import java.util.Date;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RiskAlarmRecordMapper {
    /**
     * 获取状态为新建的防护记录
     * @param type
     * @return
     */
    RiskAlarmRecordEntity getAlarmRecordByNew(@Param("type")int type);

    /**
     * Returns one entity, so MyBatis throws if more than one row matches type and listType.
     */
    RiskAlarmRecordEntity getAlarmRecordByNewAndListType(@Param("type")int type, @Param("listType")int listType);

    /**
     * 添加风险告警记录
     * @param riskAlarmRecord
     * @return
     */
    int addRiskAlarmRecord(RiskAlarmRecordEntity riskAlarmRecord);

    /**
     * 更新防护请求记录的状态和更新时间
     * @param status
     * @param updateTime
     * @param id
     */
    void updateRiskAlarmRecordStatus(@Param("status") int status, @Param("updateTime") Date updateTime,
            @Param("id") String id);

    /**
     * 根据状态获取数量
     * @param type
     * @param status
     * @return
     */
    int getRecordNumByStatus(@Param("type") int type,@Param("status")int status);

    /**
     * 根据状态、规则类型获取数量
     * @param type
     * @param status
     * @param listType
     * @return
     */
    int getRecordNumByStatusAndRuleType(@Param("type") int type, @Param("status")int status,
            @Param("listType")int listType);

    /**
     * Returns null when no row has this id.
     */
    RiskAlarmRecordEntity getAlarmRecordById(@Param("id")String id);

    void deleteRiskAlarmRecordById(@Param("id")String id);

    void updateRiskAlarmRecordRemark(@Param("id")String id, @Param("remark")String remark);
}

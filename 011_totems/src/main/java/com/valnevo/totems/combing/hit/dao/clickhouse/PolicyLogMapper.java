package com.valnevo.totems.combing.hit.dao.clickhouse;

import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyLogEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * @desc clickhouse查询日志dao
 */
@Mapper
@Repository
public interface PolicyLogMapper {

    /**
     * 根据policyLog查询数据列表
     * @param policyLog
     * @return 日志列表
     */
    List<PolicyLogEntity> findListBySrcIp(PolicyLogEntity policyLog);

    /**
     * 根据policyLog查询数据列表
     * @param policyLog
     * @return 日志列表
     */
    List<PolicyLogEntity> findListByDstIp(PolicyLogEntity policyLog);

    /**
     * 根据policyLog查询数据列表
     * @param policyLog
     * @return 日志列表
     */
    List<PolicyLogEntity> findListByDstPort(PolicyLogEntity policyLog);

    /**
     * 根据policyLog查询时间范围数据列表
     * @param policyLog
     * @return 日志列表
     */
    List<PolicyLogEntity> findList(PolicyLogEntity policyLog);

    /**
     * 根据policyLogEntity，获取日志数量
     * @param policyLogEntity
     * @return 日志条数
     */
    Long getLogCountByPolicyLog(PolicyLogEntity policyLogEntity);
}

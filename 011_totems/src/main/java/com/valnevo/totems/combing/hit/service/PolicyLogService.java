package com.valnevo.totems.combing.hit.service;

import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyLogEntity;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * <p>Title:PolicyLogService.java </p>
 * <p>Description: 日志表 </p>
 */
public interface PolicyLogService {

    /**
     * 根据源IP查询日志表数据
     * @param policyLog
     * @param pageNum
     * @param pageSize
     * @return
     */
    PageInfo<PolicyLogEntity> findListBySrcIp(PolicyLogEntity policyLog, int pageNum, int pageSize);

    /**
     * 根据目的IP查询日志表数据
     * @param policyLog
     * @param pageNum
     * @param pageSize
     * @return
     */
    PageInfo<PolicyLogEntity> findListByDstIp(PolicyLogEntity policyLog, int pageNum, int pageSize);

    /**
     * 根据目的端口查询日志表数据
     * @param policyLog
     * @param pageNum
     * @param pageSize
     * @return
     */
    PageInfo<PolicyLogEntity> findListByDstPort(PolicyLogEntity policyLog, int pageNum, int pageSize);


    /**
     * 动态条件查询
     * @param policyLog
     * @param pageNum
     * @param pageSize
     * @return
     */
    PageInfo<PolicyLogEntity> findList(PolicyLogEntity policyLog, int pageNum, int pageSize);

    /**
     * Unlike findList, this takes no pageNum or pageSize and returns a plain List, so its size is
     * set only by what the filter matches.
     */
    List<PolicyLogEntity> exportList(PolicyLogEntity policyLog);

    /**
     * 根据查询条件统计日志数量
     * @param policyLog
     */
    public Long getLogCountByPolicyLog(PolicyLogEntity policyLog);
}

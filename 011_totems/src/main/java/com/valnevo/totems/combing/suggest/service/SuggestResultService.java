/*
 * Declares the read and export operations on convergence results. Each is keyed by a task id, a
 * result id or a query object: paged full and short listings, a count, a zip export, a per-device
 * command download, and packet-filter-log and detail lookups. Paged calls return a PageHelper
 * PageInfo for the given pageNum and pageSize.
 */
package com.valnevo.totems.combing.suggest.service;

import com.valnevo.totems.combing.suggest.dto.QueryAccurateDetailDto;
import com.valnevo.totems.combing.suggest.dto.QueryFieldDetailDto;
import com.valnevo.totems.combing.suggest.entity.clickhouse.PacketFilterLogEntity;
import com.valnevo.totems.combing.suggest.entity.clickhouse.PolicySuggestResultEntity;
import com.valnevo.totems.combing.suggest.entity.mysql.PolicySuggestTaskEntity;
import com.valnevo.totems.combing.suggest.vo.PolicySuggestResultOneVo;
import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.github.pagehelper.PageInfo;

/**
 * 收敛结果
 */
public interface SuggestResultService {
    PageInfo<PolicySuggestResultEntity> findResultListByTaskId(Integer taskId, int pageNum, int pageSize);

    PageInfo<PolicySuggestResultEntity> findResultListShortByTaskId(Integer taskId, int pageNum, int pageSize);

    TotemsReturnT downloadsuggestCommand(Integer id, String devUuid, PolicyDetailVO policyDetailVO);

    long countResultListByTaskId(Integer taskId);

    /**
     * Takes the whole task entity instead of a task id, unlike the other task-level calls, and
     * returns nothing.
     */
    void exportResultListZipByTaskId(PolicySuggestTaskEntity task);

    /**
     * Ports are passed as strings and protocol as a boxed Integer, alongside the task id and
     * paging values.
     */
    PageInfo<PacketFilterLogEntity> findPacketFilterLogList(Integer taskId, String ip, String dstIp, String srcPort, String dstPort, Integer protocol, String tag, int pageNum, int pageSize);

    PolicySuggestResultEntity findFieldDetail(QueryFieldDetailDto queryFieldDetailDto);

    PolicySuggestResultOneVo findAccurateDetail(QueryAccurateDetailDto queryAccurateDetailDto);
}

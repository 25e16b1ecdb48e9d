/*
 * Declares reads of stored suggest results by task id, in a full form, a short form and an export
 * slice bounded by start and end. It also declares a total count and single-row lookups built from
 * query DTOs, one for a field and one for a task-and-IP pair.
 */
package com.valnevo.totems.combing.suggest.dao.clickhouse;

import com.valnevo.totems.combing.suggest.dto.QueryAccurateDetailDto;
import com.valnevo.totems.combing.suggest.dto.QueryFieldDetailDto;
import com.valnevo.totems.combing.suggest.entity.clickhouse.PolicySuggestResultEntity;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 策略建议结果集
 */
@Repository
public interface PolicySuggestResultMapper  {

    List<PolicySuggestResultEntity> findResultListByTaskId(Integer taskId);

    List<PolicySuggestResultEntity> findResultListShortByTaskId(Integer taskId);

    List<PolicySuggestResultEntity> exportResultListByTaskId(Integer taskId, Integer start, Integer end);

    long countResultListByTaskId(Integer taskId);

    PolicySuggestResultEntity findFieldDetail(QueryFieldDetailDto queryFieldDetailDto);

    PolicySuggestResultEntity findResultListByTaskIdAndIp(QueryAccurateDetailDto queryAccurateDetailDto);
}

/*
 * Declares the read queries behind suggest statistics. Each takes a whole suggest task entity
 * rather than an id and returns result entities: one query for the main counts and four for
 * sub-data split by IP, service, inbound and outbound.
 */
package com.valnevo.totems.combing.suggest.dao.clickhouse;

import com.valnevo.totems.combing.suggest.entity.clickhouse.PolicySuggestResultEntity;
import com.valnevo.totems.combing.suggest.entity.mysql.PolicySuggestTaskEntity;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 策略建议统计
 */
@Repository
public interface PolicySuggestCountMapper  {

    List<PolicySuggestResultEntity> findSuggestCountDataBySuggestTask(PolicySuggestTaskEntity suggestTask);

    List<PolicySuggestResultEntity> findSuggestCountIpSubdataBySuggestTask(PolicySuggestTaskEntity suggestTask);

    List<PolicySuggestResultEntity> findSuggestCountServiceSubdataBySuggestTask(PolicySuggestTaskEntity suggestTask);

    List<PolicySuggestResultEntity> findSuggestCountInboundSubdataBySuggestTask(PolicySuggestTaskEntity suggestTask);

    List<PolicySuggestResultEntity> findSuggestCountOutboundSubdataBySuggestTask(PolicySuggestTaskEntity suggestTask);
}

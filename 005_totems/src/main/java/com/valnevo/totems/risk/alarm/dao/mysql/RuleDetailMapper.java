package com.valnevo.totems.risk.alarm.dao.mysql;

import com.valnevo.totems.risk.alarm.entity.mysql.RuleDetailEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 风险规则明细  mapper
 */
@Repository
public interface RuleDetailMapper {
    /**
     * 添加规则详情
     * @param ruleDetail
     * @return
     */
    int addRuleDetail(RuleDetailEntity ruleDetail);

    /**
     * 修改规则详情
     * @param ruleDetail
     * @return
     */
    int updateRuleDetail(RuleDetailEntity ruleDetail);

    /**
     * 根据规则类型查询规则内容
     * @param ruleType
     * @return
     */
    List<RuleDetailEntity> listRuleDetail(@Param("ruleType") int ruleType);

    /**
     * 根据规则 ruleId 删除规则详情
     * @return
     */
    int deteleRuleDetailByRuleId(String ruleId);
}

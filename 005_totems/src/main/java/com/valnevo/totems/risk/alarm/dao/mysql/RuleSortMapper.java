package com.valnevo.totems.risk.alarm.dao.mysql;

import com.valnevo.totems.risk.alarm.entity.mysql.RuleSortEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 规则分类  mapper
 */
@Repository
public interface RuleSortMapper {
    /**
     * 获取规则分类列表
     * @param parentId 父分类ID
     * @param type 策略类型
     * @return
     */
    List<RuleSortEntity> listRuleSort(@Param("parentId")Integer parentId, @Param("type")Integer type);

    /**
     * Unlike listRuleSort, this takes no parent or type filter, so it returns every matching sort.
     */
    List<RuleSortEntity> listRuleSecondSort();

    /**
     * 获取银行检测的规则分类
     *
     * @param type
     * @param level
     * @return
     */
    List<RuleSortEntity> listRuleBankSort(Integer type, Integer level);
}

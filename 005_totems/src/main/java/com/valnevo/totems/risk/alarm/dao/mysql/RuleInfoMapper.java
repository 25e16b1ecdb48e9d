package com.valnevo.totems.risk.alarm.dao.mysql;

import com.valnevo.totems.risk.alarm.dto.RuleInfoDto;
import com.valnevo.totems.risk.alarm.dto.RulePolicyTypeDto;
import com.valnevo.totems.risk.alarm.dto.RuleZoneAccessDto;
import com.valnevo.totems.risk.alarm.entity.mysql.RuleInfoEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 规则详情  mapper
 */
@Repository
public interface RuleInfoMapper {
    /**
     * 获取规则信息列表
     * @param sortId
     * @param secondSortId
     * @param ruleLevel
     * @param ruleType
     * @return
     */
    List<RuleInfoDto> listRule(@Param("sortId")Integer sortId,
                               @Param("secondSortId")Integer secondSortId,
                               @Param("ruleLevel")Integer ruleLevel,
                               @Param("ruleType")Integer ruleType);

    /**
     * 查询规则集合
     * @param ruleInfoEntity
     * @return
     */
    List<RuleInfoDto> findRuleList(RuleInfoEntity ruleInfoEntity);

    /**
     * 获取安全域规则
     * @return
     */
    List<RuleZoneAccessDto> listZoneAccessRule();

    /**
     * 获取安全域策略信息
     *
     * @return
     */
    @MapKey("ruleId")
    Map<String, RuleInfoEntity> getZoneAccessRuleMap();

    /**
     * 根据规则ID获取策略及策略类型信息
     * @param ruleId
     * @return
     */
    RulePolicyTypeDto getRulePolicyTypeByRuleId(String ruleId);

    /**
     * 根据规则ID获取规则信息
     * @param ruleId
     * @return
     */
    RuleInfoDto  getRuleInfoAndDetailByRuleId(String ruleId);

    /**
     * 根据列表分类获取所有的规则ID
     * @param sortId
     * @param secondSortId
     * @param ruleLevel
     * @return
     */
    List<String> getRuleIdByLevel(@Param("sortId")Integer sortId,
                                  @Param("secondSortId")Integer secondSortId,
                                  @Param("ruleLevel")Integer ruleLevel);

    /**
     * 根据规则筛选条件，查询最大的规则号
     * @param srcId 一级排序
     * @param secondSortId 二级排序
     * @return
     */
    String getMaxRuleIdBySort(@Param("sortId")Integer srcId, @Param("secondSortId")Integer secondSortId);

    /**
     * 添加规则信息
     * @param ruleInfo
     * @return
     */
    int addRuleInfo(RuleInfoEntity ruleInfo);

    /**
     * 修改规则信息
     * @param ruleInfo
     * @return
     */
    int updateRuleInfo(RuleInfoEntity ruleInfo);

    /**
     * 根据规则 ruleId 删除规则信息
     * @return
     */
    int deteleRuleInfoByRuleId(@Param("ruleId") String ruleId);
}

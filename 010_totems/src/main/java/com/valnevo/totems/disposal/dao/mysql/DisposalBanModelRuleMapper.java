package com.valnevo.totems.disposal.dao.mysql;

import com.valnevo.totems.disposal.entity.DisposalBanModelRuleEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 *  地址封禁厂商型号规则 mapper
 */
@Mapper
@Repository
public interface DisposalBanModelRuleMapper {
    /**
     * 查询列表
     */
    List<DisposalBanModelRuleEntity> selectList(DisposalBanModelRuleEntity entity);

    /**
     * @param disposalBanModelRule
     * @desc 更新entity
     */
    int updateByPrimaryKeySelective(DisposalBanModelRuleEntity disposalBanModelRule);

    /**
     * @param disposalBanModelRule
     * @desc 更新entity
     */
    int updateByPrimaryKey(DisposalBanModelRuleEntity disposalBanModelRule);

    /**
     * @param disposalBanModelRule
     * @desc 添加entity
     */
    int insert(DisposalBanModelRuleEntity disposalBanModelRule);

    /**
     * @desc 删除
     */
    int deleteById(Integer id);

}

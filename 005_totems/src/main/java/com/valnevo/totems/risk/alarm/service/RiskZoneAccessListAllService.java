/*
 * Declares operations on the stored RiskZoneAccessListAllEntity entries: insert from an add DTO
 * that returns a String, delete by a list of integer ids, and a conditional search that returns
 * one page of entities as PageInfo.
 */
package com.valnevo.totems.risk.alarm.service;

import com.valnevo.totems.risk.alarm.dto.RiskZoneAccessListAllAddDTO;
import com.valnevo.totems.risk.alarm.dto.RiskZoneAccessListAllSearchDTO;
import com.valnevo.totems.risk.alarm.entity.mysql.RiskZoneAccessListAllEntity;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface RiskZoneAccessListAllService {
    /**
     * 添加数据
     * @param addDTO
     * @return
     */
    String insert(RiskZoneAccessListAllAddDTO addDTO);

    /**
     * 根据id 删除数据
     * @param ids
     */
    void deleteByIds(List<Integer> ids);

    /**
     * 风险检查规则中条件查询规则数据
     * @param searchDTO
     * @return 分页数据
     */
    PageInfo<RiskZoneAccessListAllEntity> ruleAllList(RiskZoneAccessListAllSearchDTO searchDTO);


}

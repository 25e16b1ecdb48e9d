/*
 * Saves, deletes and pages allow-all rules between zones through a MySQL mapper. insert builds an
 * entity from the request and replaces a protocol name with its configured value. It refuses the
 * rule if the mapper finds a match, and otherwise inserts or updates depending on whether an id
 * was given. It returns an empty string on success or a message on a duplicate.
 */
package com.valnevo.totems.risk.alarm.service.impl;

import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.alarm.dao.mysql.RiskZoneAccessListAllMapper;
import com.valnevo.totems.risk.alarm.dto.RiskZoneAccessListAllAddDTO;
import com.valnevo.totems.risk.alarm.dto.RiskZoneAccessListAllSearchDTO;
import com.valnevo.totems.risk.alarm.entity.mysql.RiskZoneAccessListAllEntity;
import com.valnevo.totems.risk.alarm.service.RiskZoneAccessListAllService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * 全部放行规则
 */
@Service
public class RiskZoneAccessListAllServiceImpl implements RiskZoneAccessListAllService {

    @Resource
    private RiskZoneAccessListAllMapper riskZoneAccessListAllMapper;
    @Resource
    private ProtocolMapConfig protocolMapConfig;

    @Override
    public String insert(RiskZoneAccessListAllAddDTO riskZoneAccessListAllAddDTO) {
        RiskZoneAccessListAllEntity riskZoneAccessWhiteEntity = new RiskZoneAccessListAllEntity();
        BeanUtils.copyProperties(riskZoneAccessListAllAddDTO,riskZoneAccessWhiteEntity);

        // The subnet texts from the request become the entity's source and destination IPs,
        // replacing whatever copyProperties set.
        riskZoneAccessWhiteEntity.setSrcIp(riskZoneAccessListAllAddDTO.getSrcSubnetText());
        riskZoneAccessWhiteEntity.setDstIp(riskZoneAccessListAllAddDTO.getDstSubnetText());
        // Only a single protocol name is translated. Values such as "6", "6-17" or "6,17" pass
        // through unchanged. A name is looked up in the configured map and replaced in both the
        // request and the entity, and a name missing from the map becomes null.
        if(!StringUtils.isNumeric(riskZoneAccessListAllAddDTO.getProtocol()) && !riskZoneAccessListAllAddDTO.getProtocol().contains("-") && !riskZoneAccessListAllAddDTO.getProtocol().contains(",")) {
            //策略管理下添加全部域间放行中添加全部放行接口，协议大写会出现协议翻译混乱问题，首选根据协议描述获取协议值
            Map<String, String> protocolMap = protocolMapConfig.getStrMap();
            riskZoneAccessListAllAddDTO.setProtocol(protocolMap.get(riskZoneAccessListAllAddDTO.getProtocol()));
            riskZoneAccessWhiteEntity.setProtocol(riskZoneAccessListAllAddDTO.getProtocol());
        }
        //新增的是否与已添加防火墙全部放行策略重复
        if (null == riskZoneAccessListAllAddDTO.getId() || riskZoneAccessListAllAddDTO.getId() == 0) {
            // Any row returned by this query counts as a duplicate and stops the save, on both the
            // insert and the update path.
            List<RiskZoneAccessListAllEntity> accessWhiteList = riskZoneAccessListAllMapper.getAccessWhiteList(riskZoneAccessWhiteEntity);
            if(!CollectionUtils.isNotEmpty(accessWhiteList)){
                // A new rule gets the same user and time for its created and modified fields.
                riskZoneAccessWhiteEntity.setCreatedTime(new Date());
                riskZoneAccessWhiteEntity.setCreatedUser(riskZoneAccessListAllAddDTO.getLoginUser());
                riskZoneAccessWhiteEntity.setModifiedUser(riskZoneAccessWhiteEntity.getCreatedUser());
                riskZoneAccessWhiteEntity.setModifiedTime(riskZoneAccessWhiteEntity.getCreatedTime());
                riskZoneAccessListAllMapper.insert(riskZoneAccessWhiteEntity);
            }else {
                return "与已存在的规则重复！";
            }
            //先检验，再更新
        } else {
            List<RiskZoneAccessListAllEntity> accessWhiteList = riskZoneAccessListAllMapper.getAccessWhiteList(riskZoneAccessWhiteEntity);
            if (!CollectionUtils.isNotEmpty(accessWhiteList)) {
                riskZoneAccessWhiteEntity.setModifiedUser(riskZoneAccessListAllAddDTO.getLoginUser());
                riskZoneAccessWhiteEntity.setModifiedTime(new Date());
                riskZoneAccessListAllMapper.update(riskZoneAccessWhiteEntity);
            }  else {
                return "与已存在的规则重复！";
            }
        }
        return "";
    }

    @Override
    public void deleteByIds(List<Integer> ids) {
        riskZoneAccessListAllMapper.deleteByIds(ids);
    }

    @Override
    public PageInfo<RiskZoneAccessListAllEntity> ruleAllList(RiskZoneAccessListAllSearchDTO accessTheAllRuleSearchDTO) {
        // startPage must come straight before the mapper call, because PageHelper pages only the
        // next query on this thread. The PageInfo then carries the total and page numbers.
        PageHelper.startPage(accessTheAllRuleSearchDTO.getPage(),accessTheAllRuleSearchDTO.getLimit());
        List<RiskZoneAccessListAllEntity> accessTheAllRuleEntityList = riskZoneAccessListAllMapper.ruleAllList(accessTheAllRuleSearchDTO.getSrcZoneUuid(),accessTheAllRuleSearchDTO.getDstZoneUuid(),accessTheAllRuleSearchDTO.getSrcIp(),accessTheAllRuleSearchDTO.getDstIp(),
                accessTheAllRuleSearchDTO.getProtocol(),accessTheAllRuleSearchDTO.getDstPort(),accessTheAllRuleSearchDTO.getRemark(),accessTheAllRuleSearchDTO.getRuleType());
        return new PageInfo<>(accessTheAllRuleEntityList);
    }
}

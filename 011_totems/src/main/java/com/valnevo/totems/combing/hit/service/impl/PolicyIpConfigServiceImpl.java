/*
 * Keeps the intranet address range configuration through PolicyIpConfigMapper. saveOrUpdate
 * inserts or updates a single range by whether its id is empty. saveIntranetIp replaces the whole
 * stored set with the ranges it is given.
 */
package com.valnevo.totems.combing.hit.service.impl;

import com.valnevo.totems.combing.hit.dao.mysql.PolicyIpConfigMapper;
import com.valnevo.totems.combing.hit.entity.mysql.PolicyIpConfigEntity;
import com.valnevo.totems.combing.hit.service.PolicyIpConfigService;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.IdGen;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 策略内网地址配置实现类
 */
@Service
public class PolicyIpConfigServiceImpl implements PolicyIpConfigService {

    @Autowired
    private PolicyIpConfigMapper policyIpConfigDao;

    @Override
    public List<PolicyIpConfigEntity> findListBySelective(PolicyIpConfigEntity ipConfigEntity) {
        return policyIpConfigDao.selectBySelective(ipConfigEntity);
    }

    @Override
    public PolicyIpConfigEntity getPolicyIpConfigById(String id) {
        return policyIpConfigDao.selectById(id);
    }

    @Override
    public int saveOrUpdate(PolicyIpConfigEntity ipConfigEntity) {
        // The update date is set before the branch, so both inserts and updates are stamped.
        ipConfigEntity.setUpdateDate(new Date());
        if(AliStringUtils.isEmpty(ipConfigEntity.getId())){
            ipConfigEntity.setId(IdGen.uuid());
            return policyIpConfigDao.insert(ipConfigEntity);
        }
        return policyIpConfigDao.updateById(ipConfigEntity);
    }

    @Override
    public int deleteById(String id) {
        return policyIpConfigDao.deleteById(id);
    }

    @Override
    public void saveIntranetIp(String[] ipRanges) {
        policyIpConfigDao.deleteAll();
        PolicyIpConfigEntity ipConfigEntity = null;
        // One timestamp is shared by every row written in this call.
        Date date = new Date();
        for (String ipRange : ipRanges) {
            String[] ips = ipRange.split("-");
            ipConfigEntity = new PolicyIpConfigEntity();
            ipConfigEntity.setId(IdGen.uuid());
            ipConfigEntity.setStartIp(ips[0]);
            ipConfigEntity.setEndIp(ips[1]);
            ipConfigEntity.setUpdateDate(date);
            policyIpConfigDao.insert(ipConfigEntity);
        }
    }

}

package com.valnevo.totems.combing.hit.service;

import com.valnevo.totems.combing.hit.entity.mysql.PolicyIpConfigEntity;

import java.util.List;

/**
 * <p>Title:PolicyIpConfigService.java </p>
 * <p>Description: 内网IP表 </p>
 */
public interface PolicyIpConfigService {

    /**
     * 动态条件查询
     * @param ipConfig
     * @return
     */
    List<PolicyIpConfigEntity> findListBySelective(PolicyIpConfigEntity ipConfig);

    /**
     * 根据主键id获取单个IP信息
     * @param id
     * @return
     */
    PolicyIpConfigEntity getPolicyIpConfigById(String id);

    /**
     * id 存在：更新
     * id 不存在：插入
     * @return
     */
    int saveOrUpdate(PolicyIpConfigEntity ipConfig);

    /**
     *ID 删除
     * @param id
     * @return
     */
    int deleteById(String id);

    /**
     *保存内网IP
     * @param intranetIps
     */
    void saveIntranetIp(String[] intranetIps);
}

package com.valnevo.totems.combing.hit.service;

import com.valnevo.totems.combing.hit.entity.mysql.PolicyDevConfigEntity;

import java.util.List;
import java.util.Map;

/**
 * <p>Title:PolicyDevConfigService.java </p>
 * <p>Description: 日志配置 </p>
 */
public interface PolicyDevConfigService {

    /**
     * Returns one entity, not a list, for the given interface IP and product type.
     */
    public PolicyDevConfigEntity getDevConfig(String interfaceIP, String productType);

    /**
     * 根据查询条件和设备信息生成对应的查询参数map
     * @param devId
     * @param policyDevConfig
     */
    public Map<String, Object> getQueryParameter(String devId,  PolicyDevConfigEntity policyDevConfig);


    /**
     * Returns each row as a Map<String, String> rather than as an entity.
     */
    List<Map<String, String>> findConfigStatusByDevIds(String[] policyIds);

    /**
     * 根据设备ID分组查询
     * @return
     */
    List<PolicyDevConfigEntity> selectByGroupDevId();

    /**
     * 根据设备ID分组查询日志中心配置
     * @return
     */
    List<PolicyDevConfigEntity> selectLogCenterByGroupDevId();

    List<PolicyDevConfigEntity> selectBySelective(PolicyDevConfigEntity record);

    /**
     * 根据设备ID查询
     * @param devId
     * @return
     */
    List<PolicyDevConfigEntity> findListByDevId(String devId);


    /**
     * 根据主键id获取单个配置信息
     * @param id
     * @return
     */
    PolicyDevConfigEntity getPolicyDevConfigById(String id);

    /**
     * id 存在：更新
     * id 不存在：插入
     * @return
     */
    int saveOrUpdate(PolicyDevConfigEntity policyDevConfig);

    /**
     *ID 删除
     * @param id
     * @return
     */
    int deleteById(String id);

    /**
     *根据设备ID删除
     * @param devId
     * @return
     */
    int deleteByDevId(String devId);

    /**
     *ID 批量删除
     * @param devIds
     * @param vendorId
     * @return
     */
    int deleteByDevIds(String[] devIds, String vendorId);

    /**
     * Returns a primitive long, so the result is never null.
     */
    long count(PolicyDevConfigEntity policyDevConfig);

    /**
     * 根据日志中心IP更新
     * @param policyDevConfig
     * @return
     */
    int updateCharacterSetByLogCenterIp(PolicyDevConfigEntity policyDevConfig);

    /**
     * 根据设备ID更新
     * @param policyDevConfig
     * @return
     */
    int updateCharacterSetByDevId(PolicyDevConfigEntity policyDevConfig);


}

/*
 * Contract for syncing SDN platform data into local tables. A job can be scheduled, triggered
 * once, or attempted. Transfer methods convert services, address groups and rules, and each rule
 * is written together with the policy it belongs to.
 */
package com.valnevo.totems.vmsdn.vmware.service;

import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareGroup;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwarePolicy;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareRule;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareService;

import java.util.List;

import org.quartz.SchedulerException;

/**
 * startSDNDataSyncJob surfaces Quartz SchedulerException, triggerNow throws a general Exception,
 * and tryToSyncSDNData declares no checked exception. Callers must therefore handle failures
 * differently depending on which entry point they use.
 */
public interface SdnDataSyncService {

    /**
     * SDN开始数据同步任务
     * @throws SchedulerException
     */
    void startSDNDataSyncJob() throws SchedulerException;

    /**
     * SDN数据同步一次
     * @throws Exception
     */
    void triggerNow() throws Exception;

    /**
     * 尝试SDN数据同步
     */
    void tryToSyncSDNData();

    /**
     * 将转换后的服务信息拼装成4层的字符串
     */
    String getServiceStrByPortProtocol(String port, String protocol, String step);

    /**
     * 将所有转换后的服务信息写入服务表
     */
    void transferService(List<SdnVmwareService> serviceList);

    /**
     * 将转换后的IP及其他信息写入地址组表
     */
    void transferGroup(SdnVmwareGroup group);

    /**
     * 将转换后的服务返回出站、安全策略、规则信息写入出站表等
     */
    void transferRuleList(List<SdnVmwareRule> ruleList, SdnVmwarePolicy sdnVmwarePolicy);

    /**
     * 将转换后的服务返回出站、安全策略、规则信息写入出站表等
     */
    void transferRule(SdnVmwareRule sdnVmwareRule, SdnVmwarePolicy sdnVmwarePolicy);
}

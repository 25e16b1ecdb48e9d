package com.valnevo.totems.vmsdn.vmware.service;

import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareDomain;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareGroup;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwarePolicy;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareRule;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareService;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareVIFS;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareVirtualMachine;
import com.valnevo.totems.vmsdn.vmware.enums.DataType;
import com.valnevo.totems.vmsdn.vmware.enums.OperateType;
import com.valnevo.totems.vmsdn.vmware.po.VmwareSdnGatherPo;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Properties;

/**
 * Objects are reached by path or by domain. Policies and groups belong to a domain, and rules to a
 * domain and a policy together, so a rule lookup needs both IDs. getObjectByPath converts to the
 * requested class. getVMListByDomainGroup gives an empty result when a group has no VMs.
 * sendPutRequest and deleteByPath pick their target from DataType, OperateType and Properties, and
 * both declare Exception.
 */
public interface SdnApiService {

    /**
     * 根据路径获取SDN对象
     * @param objectPath
     * @param objectClass
     * @param <T>
     * @return
     */
    <T>T getObjectByPath(String objectPath, Class<T> objectClass);

    /**
     * 获取所有领域域
     * @return
     */
    List<SdnVmwareDomain> getDomainList();

    /**
     * 根据领域域ID获取所有安全策略
     *
     * @param domainId 领域域ID
     * @return 安全策略列表
     */
    List<SdnVmwarePolicy> getPolicyListByDomain(String domainId);

    /**
     * 根据领域域ID，安全策略ID 获取所有规则
     *
     * @param domainId 领域域ID
     * @param policyId 安全策略ID
     * @return 规则列表
     */
    List<SdnVmwareRule> getRuleListByDomainPolicy(String domainId,String policyId);

    /**
     * 根据领域域ID获取对象组
     *
     * @param domainId 领域域ID
     * @return 对象组列表
     */
    List<SdnVmwareGroup> getGroupListByDomain(String domainId);

    /**
     * 获取所有服务
     *
     * @return 服务列表
     */
    List<SdnVmwareService> getServiceList();

    /**
     * 根据领域域ID，对象组ID获取对象组中IP地址或IP范围
     *
     * @param domainId 领域域ID
     * @param groupId 对象组ID
     * @return 对象组中的ip地址或ip范围
     */
    List<String> getIpListByDomainGroup(String domainId,String groupId);

    /**
     * 根据领域域ID，对象组ID获取对象组内包含的虚机列表
     *
     * @param domainId 领域域ID
     * @param groupId 对象组ID
     * @return 该ip对象组内包含的虚机名称等信息，若该对象组内没有虚机则返回空
     */
    List<JSONObject> getVMListByDomainGroup(String domainId,String groupId);

    /**
     * 根据路径获取对象ID
     * @param path
     * @return
     */
   String getIdByObjectPath(String path);

   /**
     * 向SDN平台注册
     */
   String sendPutRequest(Object data, DataType dataType, OperateType operateType, Properties properties) throws Exception;


    /**
     * 根据父路径、类型、id删除子资源(IP、MAC、端口、协议)
     */
    void deleteByPath(DataType dataType, OperateType operateType, Properties properties) throws Exception;

    /**
     * 获取sdn管理平台的虚拟机列表
     *
     */
    List<SdnVmwareVirtualMachine> getVMachineList();

    /**
     * 查看任务中sdn项是否填写
     *
     */
    boolean checkSDNDataSyncConfig(VmwareSdnGatherPo task);

    /**
     * 获取虚拟服务接口列表
     *
     * @return 虚拟服务接口列表
     */
    List<SdnVmwareVIFS> getVIFSList();
}

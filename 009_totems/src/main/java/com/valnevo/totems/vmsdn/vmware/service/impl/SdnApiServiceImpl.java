/*
 * Reads and writes NSX-T policy objects through NSXTManagerRestAPI, and resolves group members to
 * virtual machine records stored in MongoDB. Most lookups build a URL from a DataType,
 * OperateType.QUERY and a Properties map. That map is keyed by parent DataType names, such as
 * DOMAIN, POLICY and GROUP, with the parent ids as values. They then fetch either a single
 * response wrapped in JsonTemplate, returning its results, or a full list through
 * getTotalDataList. Put and delete operations reuse the same URL builder with a caller-chosen
 * operation type. A separate helper extracts the trailing id from an object path.
 */
package com.valnevo.totems.vmsdn.vmware.service.impl;

import com.valnevo.totems.vmsdn.vmware.dao.mongo.MongoClientService;
import com.valnevo.totems.vmsdn.vmware.dao.sdnRestApi.NSXTManagerRestAPI;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.JsonTemplate;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareDomain;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareGroup;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareGroupExpression;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwarePolicy;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareRule;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareService;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareVIFS;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareVirtualMachine;
import com.valnevo.totems.vmsdn.vmware.enums.DataType;
import com.valnevo.totems.vmsdn.vmware.enums.OperateType;
import com.valnevo.totems.vmsdn.vmware.po.VmwareSdnGatherPo;
import com.valnevo.totems.vmsdn.vmware.service.SdnApiService;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description SdnApiServiceImpl sdnAPI接口service实现类
 **/
@Component
public class SdnApiServiceImpl implements SdnApiService {

    /**
     * Builds every NSX-T request URL and performs the GET, PUT and DELETE calls for this class.
     */
    @Autowired
    NSXTManagerRestAPI nsxRestAPI;

    /**
     * Used only by getVMachineByRuleGroup to look up stored groups and virtual machines.
     */
    @Autowired
    MongoClientService mongoClientService;

    /**
     * Separator used by getIdByObjectPath to split object paths into segments.
     */
    final String PATH_SPLIT_CHAR = "/";

    private static Logger logger = LoggerFactory.getLogger(SdnApiServiceImpl.class);

    @Override
    public <T> T getObjectByPath(String path, Class<T> clazz) {
        // Converts an object path into a full request URL, then deserialises the GET response into
        // the requested class.
        String requestUrl = nsxRestAPI.getRequestUrlByObjectPath(path);
        return nsxRestAPI.sendGetRequest(requestUrl, clazz);
    }

    @Override
    public List<SdnVmwareDomain> getDomainList(){
        // Domains need no parent ids, so no properties are passed. This is a single GET whose
        // JsonTemplate results are returned as they are, unlike the policy, group and service
        // lookups, which go through getTotalDataList.
        String requestUrl = nsxRestAPI.getRequestUrl(DataType.DOMAIN,OperateType.QUERY, null);
        JsonTemplate<SdnVmwareDomain> jsonTemplate = nsxRestAPI.sendGetRequest(requestUrl, new TypeReference<JsonTemplate<SdnVmwareDomain>>(){});
        return jsonTemplate.getResults();
    }
    @Override
    public List<SdnVmwarePolicy> getPolicyListByDomain(String domain){
        // The domain id reaches the URL builder under the DOMAIN type's name. Properties rejects
        // null values, so domain must not be null.
        Properties prop = new Properties();
        prop.setProperty(DataType.DOMAIN.toString(), domain);
        String requestUrl = nsxRestAPI.getRequestUrl(DataType.POLICY,OperateType.QUERY, prop);
        // The returned list may be null; it is only logged when non-null and is returned to the
        // caller either way.
        List<SdnVmwarePolicy> list = nsxRestAPI.getTotalDataList(requestUrl, null, SdnVmwarePolicy.class);
        if (list != null) logger.info("getPolicyListByDomain,domain:{},dataSize:{}",domain, list.size());
        return list;
    }

    @Override
    public List<SdnVmwareRule> getRuleListByDomainPolicy(String domain,String policy){
        // A rule URL needs both parents, so both the domain and the policy id are supplied.
        Properties prop = new Properties();
        prop.setProperty(DataType.DOMAIN.toString(), domain);
        prop.setProperty(DataType.POLICY.toString(), policy);
        String requestUrl = nsxRestAPI.getRequestUrl(DataType.RULE,OperateType.QUERY, prop);
        List<SdnVmwareRule> list = nsxRestAPI.getTotalDataList(requestUrl, null, SdnVmwareRule.class);
        if (list != null) logger.debug("getRuleListByDomainPolicy,domain:{},policy:{},dataSize:{}",domain, policy, list.size());
        return list;
    }

    @Override
    public List<SdnVmwareGroup> getGroupListByDomain(String domain){
        Properties prop = new Properties();
        prop.setProperty(DataType.DOMAIN.toString(), domain);
        String requestUrl = nsxRestAPI.getRequestUrl(DataType.GROUP,OperateType.QUERY, prop);
        List<SdnVmwareGroup> list = nsxRestAPI.getTotalDataList(requestUrl, null, SdnVmwareGroup.class);
        if (list != null) logger.info("getGroupListByDomain,domain:{},dataSize:{}",domain, list.size());
        return list;
    }

    @Override
    public List<SdnVmwareService> getServiceList(){
        String requestUrl = nsxRestAPI.getRequestUrl(DataType.SERVICE,OperateType.QUERY, null);
        List<SdnVmwareService> list = nsxRestAPI.getTotalDataList(requestUrl, null, SdnVmwareService.class);
        if (list != null) logger.info("getServiceList dataSize:{}", list.size());
        return list;
    }

    @Override
    public List<String> getIpListByDomainGroup(String domain,String group){
        Properties prop = new Properties();
        prop.setProperty(DataType.DOMAIN.toString(), domain);
        prop.setProperty(DataType.GROUP.toString(), group);
        // The IP members of a group come back as plain strings inside the JsonTemplate results.
        String requestUrl = nsxRestAPI.getRequestUrl(DataType.IPOFGROUP,OperateType.QUERY, prop);
        JsonTemplate<String> jsonTemplate = nsxRestAPI.sendGetRequest(requestUrl, new TypeReference<JsonTemplate<String>>() {});
        return jsonTemplate.getResults();
    }

    @Override
    public List<JSONObject> getVMListByDomainGroup(String domain, String group) {
        Properties prop = new Properties();
        prop.setProperty(DataType.DOMAIN.toString(), domain);
        prop.setProperty(DataType.GROUP.toString(), group);
        // VM members are left as raw JSONObject entries rather than mapped to an entity class.
        String requestUrl = nsxRestAPI.getRequestUrl(DataType.VMOFGROUP,OperateType.QUERY, prop);
        JsonTemplate<JSONObject> jsonTemplate = nsxRestAPI.sendGetRequest(requestUrl, new TypeReference<JsonTemplate<JSONObject>>() {});
        return jsonTemplate.getResults();
    }

    @Override
    public String getIdByObjectPath(String path) {
        // Null input yields null. For example, "/infra/domains/d1/groups/g1" splits into six
        // segments, the first of which is empty, and returns "g1". "abc" has only one segment and
        // returns null, as does "". For "a/b/", split drops the trailing empty segment, so it
        // returns "b".
        if (path == null) return path;
        String [] paths = path.split(PATH_SPLIT_CHAR);
        int len = paths.length;
        if (len < 2) return null;//路径不足两段
        return paths[len - 1];//取最后一个节点
    }
    /**
     * 统一调用接口方法
     *
     * @param body
     * @param dataType 数据类型
     * @param operateType 操作类型
     * @param prop
     */
    @Override
    public String sendPutRequest(Object body, DataType dataType, OperateType operateType, Properties prop) throws Exception {
        // Body serialisation and the PUT itself happen in nsxRestAPI; the response text is
        // returned to the caller.
        String requestUrl = nsxRestAPI.getRequestUrl(dataType, operateType, prop);
        return nsxRestAPI.sendPutRequest(requestUrl, body);
    }

    @Override
    public void deleteByPath(DataType dataType,OperateType operateType,Properties prop) throws Exception {
        String requestUrl = nsxRestAPI.getRequestUrl(dataType,operateType,prop);
        // Deletion goes through a separate HTTP utility call and returns nothing; failures surface
        // as exceptions.
        nsxRestAPI.sendDeleteRequestByHttpUtil(requestUrl);
    }

    /**
     * 检查sdn数据同步连接是否可用，可用则返回true,否则返回false
     *
     * @param po 采集配置
     * @return
     */
    @Override
    public boolean checkSDNDataSyncConfig(VmwareSdnGatherPo po) {
        // The configured IPs and authentication string are passed through unchanged; po itself
        // must not be null.
        String ip = po.getIps();
        String token = po.getAuthentication();
        return nsxRestAPI.checkApiConfig(ip, token);
    }

    @Override
    public List<SdnVmwareVirtualMachine> getVMachineList(){
        String requestUrl = nsxRestAPI.getRequestUrl(DataType.VMACHINE,OperateType.QUERY, null);
        List<SdnVmwareVirtualMachine> list = nsxRestAPI.getTotalDataList(requestUrl, null, SdnVmwareVirtualMachine.class);
        if (list != null) logger.info("getVMachineList dataSize:{}", list.size());
        return list;
    }

    /**
     * Resolves each group path to a stored group by its "path" field, then each expression's
     * external_ids to stored VMs by "external_id". Missing groups, expressions, id lists and VMs
     * are skipped. A VM reached through several groups or expressions appears once per match.
     * groupPathList and each found group's expression list must be non-null.
     */
    public List<SdnVmwareVirtualMachine> getVMachineByRuleGroup(List<String> groupPathList) {
        List<SdnVmwareVirtualMachine> virtualMachineList = new ArrayList<>();
        for (String groupPath:groupPathList
        ) {

            SdnVmwareGroup group = mongoClientService.findOneByKey("path", groupPath, SdnVmwareGroup.class);
            if(null != group){
                for (SdnVmwareGroupExpression expression:group.getExpression()
                ) {

                    if(null != expression){
                        List<String> expressionIds = expression.getExternal_ids();
                        if(null != expressionIds){
                            for (String id:expressionIds
                            ) {
                                // One MongoDB lookup per external id, so the cost grows with the
                                // total number of ids across all groups.
                                SdnVmwareVirtualMachine virtualMachine = mongoClientService.findOneByKey("external_id", id, SdnVmwareVirtualMachine.class);
                                if(null != virtualMachine){
                                    virtualMachineList.add(virtualMachine);
                                }
                            }
                        }
                    }
                }
            }

        }
        return virtualMachineList;

    }

    @Override
    public List<SdnVmwareVIFS> getVIFSList(){
        // Fetches all virtual interfaces (VIFS) through getTotalDataList; the result may be null
        // and is returned unchanged.
        String requestUrl = nsxRestAPI.getRequestUrl(DataType.VIFS, OperateType.QUERY, null);
        List<SdnVmwareVIFS> list = nsxRestAPI.getTotalDataList(requestUrl, null, SdnVmwareVIFS.class);
        if (list != null) logger.info("getVIFSList dataSize:{}", list.size());
        return list;
    }

}

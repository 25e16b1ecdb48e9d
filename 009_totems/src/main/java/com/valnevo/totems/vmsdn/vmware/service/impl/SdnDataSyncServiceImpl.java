/*
 * Copies NSX-T SDN data from the REST API (reached through SdnApiService) into MongoDB, and
 * schedules or starts that copy through Quartz using the first stored record under
 * "SDN_SYNC_CONFIG_KEY". tryToSyncSDNData wraps syncSyncData, skips a run while the static
 * initialized flag is set, and records success or failure on the config record. syncSyncData
 * stores domains, services, VIFs and virtual machines first, then handles groups, policies and
 * rules one domain at a time. The order matters because each later step reads what earlier steps
 * stored: VM IPs come from stored VIFs, group members come from stored VMs, and rules resolve
 * stored groups and services. The transfer methods enrich each object in place with resolved
 * names, IP lists and VM members before it is written.
 */
package com.valnevo.totems.vmsdn.vmware.service.impl;

import com.valnevo.totems.common.constants.SdnDataConstants;
import com.valnevo.totems.common.schedule.task.TopologyQuartzUtil;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.common.utils.TrafficElementFactory;
import com.valnevo.totems.vmsdn.vmware.dao.mongo.MongoClientService;
import com.valnevo.totems.vmsdn.vmware.dao.mongo.VmwareSdnGatherDao;
import com.valnevo.totems.vmsdn.vmware.dao.sdnRestApi.NSXTManagerRestAPI;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.RuleObject;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareDomain;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareGroup;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareGroupExpression;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareIpInfo;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwarePolicy;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareRule;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareService;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareVIFS;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareVirtualMachine;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.ServiceEntrie;
import com.valnevo.totems.vmsdn.vmware.enums.SynchStatusEnum;
import com.valnevo.totems.vmsdn.vmware.job.sdndatasynctask.SDNDataSyncTask;
import com.valnevo.totems.vmsdn.vmware.po.VmwareSdnGatherPo;
import com.valnevo.totems.vmsdn.vmware.service.SdnApiService;
import com.valnevo.totems.vmsdn.vmware.service.SdnDataSyncService;
import com.valnevo.totems.vmsdn.vmware.vo.VirtualMachineVo;
import com.valnevo.totems.vmsdn.vmware.vo.VmwareSdnNameVO;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.assertj.core.util.DateUtil;
import org.bson.BsonMaximumSizeExceededException;
import org.quartz.JobDataMap;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SdnDataSyncServiceImpl implements SdnDataSyncService {
    private static Logger logger = LoggerFactory.getLogger(SdnDataSyncService.class);
    @Autowired
    private SdnApiService sdnApiService;
    @Autowired
    MongoClientService mongoClientService;
    @Autowired
    VmwareSdnGatherDao vmwareSdnGatherDao;
    /**
     * Read by syncSyncData only for its apiEnable flag, which gates the whole sync.
     */
    @Autowired
    NSXTManagerRestAPI nsxRestAPI;
    @Autowired
    TrafficElementFactory trafficElementFactory;

    @Autowired
    TopologyQuartzUtil topologyQuartzUtil;

    /**
     * Shared by every instance because it is static. syncSyncData sets it for the whole run and
     * clears it in its finally block, and tryToSyncSDNData checks it so an overlapping scheduled
     * run is skipped.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void startSDNDataSyncJob() throws SchedulerException {
        // Only the first record returned for the key is used; any further records are ignored here
        // and in the other entry points.
        List<VmwareSdnGatherPo> configList = vmwareSdnGatherDao.findByConfigName("SDN_SYNC_CONFIG_KEY");
        if (configList == null || configList.isEmpty()) {
            logger.warn("SDN数据同步配置为空，不启动数据同步任务.");
            return;
        }
        VmwareSdnGatherPo cycle = configList.get(0);
        Integer type = cycle.getType();
        // Only the timer type registers a job. A cron string of week, hour and minute is built
        // from the record, and if that string comes back empty the method returns without
        // scheduling or logging anything.
        if (type != null && type == SdnDataConstants.SDN_SYNC_StATUS_TIMER) {
            String cronStr = topologyQuartzUtil.getCronStrBy(cycle.getWeek(), cycle.getHour(), cycle.getMinute());
            if (!StringUtils.isEmpty(cronStr)) {
                // Registers SDNDataSyncTask under the job name "SDN_DATA_SYNC_JOB", the same name
                // that triggerNow fires.
                topologyQuartzUtil.addOrUpdateJob(cronStr, null, 0, SDNDataSyncTask.class, null, "SDN_DATA_SYNC_JOB");
            }
        } else {
            logger.warn("配置为非定期触发，不启动数据同步任务.");
        }
    }

    @Override
    public void triggerNow() throws Exception {
        List<VmwareSdnGatherPo> configList = vmwareSdnGatherDao.findByConfigName("SDN_SYNC_CONFIG_KEY");
        if (configList == null || configList.isEmpty()) {
            logger.warn("SDN数据同步配置为空，不执行数据同步任务.");
           // Unlike the scheduled path, a missing config is reported to the caller as an exception
           // instead of a silent return.
           throw  new Exception("SDN数据同步配置为空，不执行数据同步任务");
        }
        VmwareSdnGatherPo config = configList.get(0);
        // The job is fired first and the PROCESSING status is saved afterwards, so the saved
        // status only shows that a run was requested.
        topologyQuartzUtil.nowAction("SDN_DATA_SYNC_JOB",new JobDataMap());
        config.setLastGetherstatus(SynchStatusEnum.PROCESSING.getCode());
        vmwareSdnGatherDao.saveGather(config);
    }

    @Override
    public void tryToSyncSDNData() {
        // An early return here leaves the config record untouched, so its status and time still
        // describe the previous run.
        if (initialized.get()) {
            logger.info("同步任务正在进行中，跳过本次定时同步..");
            return;
        }

        List<VmwareSdnGatherPo> configList = vmwareSdnGatherDao.findByConfigName("SDN_SYNC_CONFIG_KEY");
        if (configList == null || configList.isEmpty()) {
            logger.warn("SDN数据同步配置为空，不执行数据同步任务.");
            return;
        }

        VmwareSdnGatherPo config = configList.get(0);
        try {
            // Authentication is refreshed from the stored config before syncSyncData makes any
            // REST call.
            NSXTManagerRestAPI.refreshApiAuthentication(config);
            syncSyncData();
            config.setLastGetherstatus(SynchStatusEnum.SUCCESSFULLY.getCode());
            config.setMemo("同步成功");
        } catch (Exception e) {
            logger.error("SDN数据同步失败....", e);
            config.setLastGetherstatus(SynchStatusEnum.FAILURE.getCode());
            config.setMemo(e.getMessage());
        } finally {
            // Runs on both success and failure, so each attempted sync stamps the time and saves
            // the config once.
            config.setLastGetherTime(DateUtil.now());
            vmwareSdnGatherDao.saveGather(config);
        }
    }

    /**
     * Times a block of code when used in try-with-resources. The start time is taken when the
     * object is created, and the elapsed milliseconds are logged on close, including when the
     * block throws.
     */
    static class TimeCostTag implements AutoCloseable {

        private long start;
        String stepName;

        public TimeCostTag(String stepName) {
            this.stepName = stepName;
            this.start = System.currentTimeMillis();
        }

        @Override
        public void close() {
            logger.info(stepName + ";耗时 " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    /**
     * Fetches and stores domains, services, VIFs and VMs in that order, then for each domain
     * stores its groups, its policies and the rules under each policy. Rules are flushed in
     * batches, and any exception is logged and rethrown.
     */
    public void syncSyncData() throws Exception {
        // The flag is set before the try, so the finally at the end clears it on every exit,
        // including the not-ready exception thrown just below.
        initialized.set(true);
        try (TimeCostTag timeCostTag = new TimeCostTag(">>>>>>>>>>>>>>>SDN数据同步完成<<<<<<<<<<<<<<");) {
            logger.info("================SDN数据同步开始==================");
            if (!nsxRestAPI.apiEnable) {
                logger.info("SDN API 接口未就绪，结束同步.....");
                throw new Exception("SDN API 接口未就绪，无法完成同步...");
            }
            // Declared outside the timed block because the per-domain loop further down still
            // needs the domain list after this block closes.
            List<SdnVmwareDomain> domainList = null;
            try (TimeCostTag tag = new TimeCostTag("同步SDN域完成");) {
                domainList = sdnApiService.getDomainList();
                mongoClientService.replaceCollectionByList(domainList);
            }
            try (TimeCostTag tag = new TimeCostTag("同步SDN服务完成");) {
                List<SdnVmwareService> serviceList = sdnApiService.getServiceList();
                // 转换service成字符串
                transferService(serviceList);
                mongoClientService.replaceCollectionByList(serviceList);
                // The list is cleared once stored so it is not held for the rest of the sync.
                serviceList.clear();
            }
            try (TimeCostTag tag = new TimeCostTag("同步VIFS数据完成");) {
                // VIFs are stored before VMs because the VM step below looks up VIFs in Mongo by
                // their owner VM.
                List<SdnVmwareVIFS> vifsList = sdnApiService.getVIFSList();
                mongoClientService.replaceCollectionByList(vifsList);
                vifsList.clear();
            }

            try (TimeCostTag tag = new TimeCostTag("同步SDN虚机完成");) {
                //虚机信息，vifs关联起来，获取虚机的ip信息
                List<SdnVmwareVirtualMachine> vmList = sdnApiService.getVMachineList();
                if (CollectionUtils.isNotEmpty(vmList)) {
                    for (SdnVmwareVirtualMachine virtualMachine : vmList) {
                        List<String> ipList = new ArrayList<>();
                        // Finds the stored VIFs whose owner_vm_id equals this VM's external_id. A
                        // VM with no matching VIF is skipped and keeps whatever ips the API
                        // returned.
                        List<SdnVmwareVIFS> viflist = mongoClientService.findListByKey("owner_vm_id", virtualMachine.getExternal_id(), SdnVmwareVIFS.class);
                        if (CollectionUtils.isEmpty(viflist)) {
                            continue;
                        }
                        for (SdnVmwareVIFS vif : viflist) {
                            List<SdnVmwareIpInfo> ipInfoList = vif.getIp_address_info();
                            if (CollectionUtils.isNotEmpty(ipInfoList)) {
                                for (SdnVmwareIpInfo ipInfo : ipInfoList) {
                                    if (null != ipInfo && (CollectionUtils.isNotEmpty(ipInfo.getIp_addresses()))) {
                                        for (String ip : ipInfo.getIp_addresses()) {
                                            if (!StringUtils.isEmpty(ip) && ip.indexOf(":") < 0) {
                                                ipList.add(ip);
                                            }
                                        }
                                    }
                                }
                            }
                            // The same list object is set after every VIF, so once the loop ends
                            // the VM holds the IPv4 addresses of all its VIFs.
                            virtualMachine.setIps(ipList);
                        }
                    }
                }
                mongoClientService.replaceCollectionByList(vmList);
                vmList.clear();
            }

            // These three collections are dropped once before the domain loop because the
            // per-domain writes use batchInsert, which adds to the collection, so all domains
            // build up together.
            mongoClientService.dropCollection(SdnVmwarePolicy.class);
            mongoClientService.dropCollection(SdnVmwareRule.class);
            mongoClientService.dropCollection(SdnVmwareGroup.class);

            // Within each domain, groups are stored before rules are transformed, because
            // transferRule resolves group and service paths from Mongo.
            for (SdnVmwareDomain domain : domainList) {

                List<SdnVmwareRule> totalRuleList = new ArrayList<>();
                List<SdnVmwareGroup> groupList = null;
                try (TimeCostTag tag = new TimeCostTag("同步SDN组完成[domain=" + domain.getDisplay_name() + "]");) {
                    groupList = sdnApiService.getGroupListByDomain(domain.getId());
                    // Groups are resolved against the VMs already stored above, and any nested
                    // groups are fetched from the API, before the insert.
                    transferGroupList(groupList);
                    mongoClientService.batchInsert(groupList);
                    groupList.clear();
                }
                List<SdnVmwarePolicy> policyList = new ArrayList<>();
                List<SdnVmwareRule> ruleList = null;
                try (TimeCostTag tag = new TimeCostTag("同步SDN策略完成[domain=" + domain.getDisplay_name() + "]");) {
                    policyList = sdnApiService.getPolicyListByDomain(domain.getId());

                    // Policies are stored exactly as fetched; transferPolicy is not applied to
                    // them.
                    mongoClientService.batchInsert(policyList);
                }
                try (TimeCostTag tag = new TimeCostTag("同步SDN规则完成[domain=" + domain.getDisplay_name() + "]");) {
                    for (SdnVmwarePolicy policy : policyList) {
                        // Reset on every policy so a policy with no rules adds nothing left over
                        // from the previous policy.
                        ruleList = null;
                        //规则列表，在policy下
                        ruleList = sdnApiService.getRuleListByDomainPolicy(domain.getId(), policy.getId());
                        if (CollectionUtils.isNotEmpty(ruleList)) {
                            // Stamps each rule with this policy's name, id and category and
                            // resolves its groups and services before it is queued.
                            transferRuleList(ruleList, policy);
                            totalRuleList.addAll(ruleList);
                        }
                        // The flush happens only after a whole policy's rules have been added, so
                        // a batch can exceed 500. For example, policies with 300 and then 250
                        // rules are flushed together as 550.
                        if (totalRuleList.size() > 500) {
                            logger.info("rule batch insert {}", totalRuleList.size());
                            this.saveRuleList(totalRuleList);
                            totalRuleList.clear();
                        }
                    }
                    policyList.clear();
                    //将剩余的rule批量插入mongo
                    if (totalRuleList.size() > 0) {
                        logger.info("the last rule batch insert {}", totalRuleList.size());
                        this.saveRuleList(totalRuleList);
                    }
                }
            }
        }catch (Exception e) {
            logger.error("SDN数据同步失败!", e);
            // Rethrown after logging so that tryToSyncSDNData records the run as a failure.
            throw e;
        } finally {
            initialized.set(false);
        }

    }

    /**
     * Writes the rules in one batch. If the batch exceeds the BSON size limit, it falls back to
     * saving each rule on its own and logs each rule's path.
     */
    private void saveRuleList(List<SdnVmwareRule> totalRuleList) {
        if (CollectionUtils.isEmpty(totalRuleList)) {
            return;
        }
        try {
            mongoClientService.batchInsert(totalRuleList);
        } catch (BsonMaximumSizeExceededException e) {
            logger.warn("ruleList 体积过大，切换为单条写入...");
            for (SdnVmwareRule rule : totalRuleList) {
                logger.warn("单条写入rule：{}", rule.getPath());
                mongoClientService.save(rule);
            }
        }
    }

    @Override
    public String getServiceStrByPortProtocol(String srcPort, String dstPort, String protocol) {
        return "protocol:" + protocol + ";dstPort:" + dstPort + ";srcPort:" + srcPort;
    }

    @Override
    public void transferService(List<SdnVmwareService> serviceList) {
        if (CollectionUtils.isEmpty(serviceList)) {
            return;
        }
        for (SdnVmwareService service : serviceList) {
            List<ServiceEntrie> service_entries = service.getService_entries();
            if (service_entries == null || service_entries.size() == 0) {
                continue;
            }
            StringBuffer serviceStr = new StringBuffer();
            // The entries and their port lists are sorted in place, so the string does not depend
            // on the order the API returns them in. The ports are sorted as strings, so "1000"
            // comes before "22".
            Collections.sort(service_entries);
            for (ServiceEntrie entity : service_entries) {
                List<String> srcPorts = entity.getSource_ports();
                if (srcPorts != null && srcPorts.size() > 0) {
                    Collections.sort(srcPorts);
                }
                String srcPortStr = StringUtils.list2string(srcPorts);
                List<String> dstPorts = entity.getDestination_ports();
                if (dstPorts != null && dstPorts.size() > 0) {
                    Collections.sort(dstPorts);
                }
                String dstPortStr = StringUtils.list2string(dstPorts);
                // If no L4 protocol is set, the protocol comes from fetchProtocolIcmp4ToIcmp
                // instead.
                String protocol = StringUtils.isEmpty(entity.getL4_protocol()) ? entity.fetchProtocolIcmp4ToIcmp() : entity.getL4_protocol();
                serviceStr.append(getServiceStrByPortProtocol(srcPortStr, dstPortStr, protocol));
            }
            service.setServiceStr(serviceStr.toString());
        }
    }

    @Deprecated
    public void transferPolicy(List<SdnVmwarePolicy> policyList) {
        if (policyList == null) {
            return;
        }
        List<SdnVmwarePolicy> resultPolicyList = new ArrayList<>();
        for (SdnVmwarePolicy p : policyList) {
            List<String> groupPaths = p.getScope();
            List<String> scopeName = new ArrayList<>();
            if (groupPaths.contains("ANY")) {
                scopeName.add("ANY");
            } else {
                for (String groupPath : groupPaths) {
                    SdnVmwareGroup group = mongoClientService.findOneByPath(groupPath, SdnVmwareGroup.class);
                    if (group != null) {
                        scopeName.add(group.getDisplay_name());
                    }
                }
            }
            p.setScopeName(scopeName);
        }
    }

    /**
     * Transforms each group in place and returns without doing anything on a null list.
     */
    public void transferGroupList(List<SdnVmwareGroup> groupList) {
        if (groupList == null) {
            return;
        }
        for (SdnVmwareGroup group : groupList) {
            transferGroup(group);
        }
    }

    @Override
    public void transferGroup(SdnVmwareGroup group) {
        List<String> ipList = new ArrayList<>();
        Set<String> ipMemberList = new LinkedHashSet<>();
        Set<VirtualMachineVo> vmMemberList = new LinkedHashSet<>();
        List<SdnVmwareGroupExpression> expList = group.getExpression();
        if (expList == null) {
            // A group without expressions returns before any field is set, so its IP and member
            // fields keep their earlier values.
            return;
        }
        List<VmwareSdnNameVO> subGroups = new ArrayList<>();
        for (SdnVmwareGroupExpression exp : expList) {
            //IPAddressExpression 表达式里直接是IP
            if ("IPAddressExpression".equalsIgnoreCase(exp.getResource_type())) {
                ipList.addAll(Arrays.asList(exp.getIp_addresses()));
                ipMemberList.addAll(Arrays.asList(exp.getIp_addresses()));
            }
            //表达式里，通过虚机ID关联虚机，然后找到虚机对应的IP
            if ("ExternalIDExpression".equalsIgnoreCase(exp.getResource_type())
                    && "VirtualMachine".equalsIgnoreCase(exp.getMember_type())) {
                List<String> vmIdList = exp.getExternal_ids();
                if (!CollectionUtils.isEmpty(vmIdList)) {
                    for (String vmId : vmIdList) {
                        // Looks up the VMs stored earlier in this sync. The member entry uses the
                        // id from the expression together with the stored VM's name and IPs.
                        List<SdnVmwareVirtualMachine> vmList = mongoClientService.findListByKey("external_id", vmId, SdnVmwareVirtualMachine.class);
                        if (CollectionUtils.isEmpty(vmList)) {
                            logger.warn(group.getDisplay_name() + " can not find vm by id:" + vmId);
                            continue;
                        }
                        for (SdnVmwareVirtualMachine vm : vmList) {
                            List<String> vmIpList = vm.getIps();
                            if (vmIpList != null) {
                                ipList.addAll(vmIpList);
                            }
                            vmMemberList.add(new VirtualMachineVo(vmId, vm.getDisplay_name(), StringUtils.list2string(vmIpList)));
                        }
                    }
                }
            }
            //表达式里的条件，进行过滤
            analysisExp(expList, vmMemberList, group,ipList);

            //子对象Group，递归获取组里的数据。
            if ("PathExpression".equalsIgnoreCase(exp.getResource_type())) {
                List<String> paths = exp.getPaths();
                if (!CollectionUtils.isEmpty(paths)) {
                    for (String path : paths) {
                        // The nested group is fetched from the API rather than from Mongo, because
                        // this domain's groups are not stored until the whole list has been
                        // transformed.
                        SdnVmwareGroup subGroup = sdnApiService.getObjectByPath(path, SdnVmwareGroup.class);
                        if (subGroup == null) {
                            logger.warn("group:{} contains an empty group,path={}", group.getId(), path);
                            continue;
                        }
                        subGroups.add(new VmwareSdnNameVO(subGroup.getId(), subGroup.getPath(), subGroup.getDisplay_name()));
                        logger.debug("group:{},{} contains an group,path={}", group.getDisplay_name(), group.getId(), path);
                        // The nested group is fully resolved first, so its IP list, IP members and
                        // VMs can be merged into this group.
                        transferGroup(subGroup);
                        if (!CollectionUtils.isEmpty(subGroup.getIpList())) {
                            ipList.addAll(subGroup.getIpList());
                        }
                        if (!CollectionUtils.isEmpty(subGroup.getIpMember())) {
                            ipMemberList.addAll(subGroup.getIpMember());
                        }
                        if (!CollectionUtils.isEmpty(subGroup.getVirtualMachineVos())) {
                            vmMemberList.addAll(subGroup.getVirtualMachineVos());
                        }
                    }
                }
            }
        }
        if (ipList != null && ipList.size() > 0) {
            //去重后排序
            ipList = ipList.stream().distinct().collect(Collectors.toList());
            Collections.sort(ipList);
        }
        group.setIpMember(ipMemberList);
        group.setIpList(ipList);
        group.setIps(StringUtils.list2string(ipList));
        group.setVirtualMachineVos(vmMemberList);
        group.setSubGroups(subGroups);

    }

    /**
     * Resolves Condition and NestedExpression entries to stored VMs. The first result seeds an
     * intersection, later matching results narrow it, and results after an "OR" conjunction are
     * collected separately, with both sets merged at the end. Matching VMs are added to
     * vmMemberList and their ips to ipList.
     */
    private void analysisExp(List<SdnVmwareGroupExpression> expList, Set<VirtualMachineVo> vmMemberList,
                             SdnVmwareGroup group,List<String> ipList) {
        // Tracks the position in expList so the conjunction on the entry before the current one
        // can be read.
        int index=0;
        Set<SdnVmwareVirtualMachine> list = new HashSet<>();
        Set<SdnVmwareVirtualMachine> list2 = new HashSet<>();
        boolean seeded = false;
        try {
            for(SdnVmwareGroupExpression exp : expList) {
                // Only NestedExpression entries with sub-expressions, and VirtualMachine Condition
                // entries, set this flag; all other entries match nothing.
                boolean flag =false;
                List<SdnVmwareVirtualMachine> vmList = new ArrayList<>();
                if ("NestedExpression".equalsIgnoreCase(exp.getResource_type())) {
                    List<SdnVmwareGroupExpression> expressions = exp.getExpressions();
                    if (CollectionUtils.isNotEmpty(expressions)) {
                        flag=true;
                        vmList = mongoClientService.getVmListByConditionList(expressions);
                    }
                }
                if ("Condition".equalsIgnoreCase(exp.getResource_type()) &&
                        "VirtualMachine".equalsIgnoreCase(exp.getMember_type())) {
                    flag=true;
                    vmList = mongoClientService.getVmListByCondition(exp);
                }
                // The OR test only applies from position 2 on, using the operator stored on the
                // previous entry. For example, with [C1, AND, C2, OR, C3], C1 seeds the set, C2
                // narrows it to C1∩C2, C3 goes into the separate set, and the result is C3 ∪
                // (C1∩C2).
                if(index > 1 && "OR".equals(expList.get(index-1).getConjunction_operator())){
                    list.addAll(vmList);
                }else if(!seeded && flag){
                    seeded = true;
                    list2.addAll(vmList);
                }else if(flag){
                    list2.retainAll(vmList);
                }
                index++;
            }
            // Merging happens only if no lookup threw. After an exception, only the OR matches
            // gathered so far are applied.
            list.addAll(list2);
        } catch (Exception e) {
            logger.error("根据虚机表达式查询失败,group=[{}]",JSON.toJSONString(group));
        }

        if (!CollectionUtils.isEmpty(list)){
            for(SdnVmwareVirtualMachine vm:list){
                List<String> vmIpList = vm.getIps();
                if (vmIpList != null) {
                    ipList.addAll(vmIpList);
                }
                // The member entry takes its id from the stored VM's external_id rather than from
                // an expression.
                vmMemberList.add(new VirtualMachineVo(vm.getExternal_id(), vm.getDisplay_name(), StringUtils.list2string(vmIpList)));
            }
        }
    }

    @Override
    public void transferRuleList(List<SdnVmwareRule> ruleList, SdnVmwarePolicy policy) {
        if (CollectionUtils.isEmpty(ruleList)) {
            return;
        }
        for (SdnVmwareRule rule : ruleList) {
            transferRule(rule, policy);
        }
    }

    @Override
    public void transferRule(SdnVmwareRule rule, SdnVmwarePolicy policy) {
        if (policy != null) {
            rule.setPolicyName(policy.getDisplay_name());
            rule.setPolicyId(policy.getId());
            rule.setCategory(policy.getCategory());
        }

        List<VmwareSdnNameVO> srcGroupVoList = new ArrayList<>();
        List<VmwareSdnNameVO> dstGroupVoList = new ArrayList<>();
        List<VmwareSdnNameVO> serviceVoList = new ArrayList<>();

        List<String> services = rule.getServices();
        if (services == null || services.isEmpty()) {
            return;
        }
        List<RuleObject> objList = new ArrayList<>();
        List<VmwareSdnNameVO> scopeGroupNames = new ArrayList<>();//规则应用对象 显示的对象名称
        for (String scope : rule.getScope()) {
            VmwareSdnNameVO vo = new VmwareSdnNameVO();
            // "ANY" replaces any scope names already found and stops the loop. Scope paths with no
            // stored group are left out of the names.
            if ("ANY".equalsIgnoreCase(scope)) {
                scopeGroupNames.clear();
                vo.setName("ANY".toUpperCase());
                scopeGroupNames.add(vo);
                break;
            }
            SdnVmwareGroup group = mongoClientService.findOneByPath(scope, SdnVmwareGroup.class);
            if (group != null) {
                vo.setName(group.getDisplay_name());
                vo.setId(group.getId());
                vo.setPath(group.getPath());
                scopeGroupNames.add(vo);
            }
        }
        List<RuleObject> serviceMembers = new ArrayList<>();
        for (String service : services) {
            if (StringUtils.isEmpty(service)) {
                continue;
            }
            if (!service.equalsIgnoreCase("ANY")) {
                SdnVmwareService serviceBean = mongoClientService.findOneByPath(service, SdnVmwareService.class);
                if (serviceBean != null) {
                    serviceVoList.add(new VmwareSdnNameVO(serviceBean.getId(), serviceBean.getPath(), serviceBean.getDisplay_name()));
                    List<ServiceEntrie> serviceEntries = serviceBean.getService_entries();
                    for (ServiceEntrie serviceEntrie : CollectionUtils.emptyIfNull(serviceEntries)) {
                        // Entries with neither an L4 protocol nor a protocol are skipped. Ports
                        // are only filled in when an L4 protocol is present, so entries that use
                        // the protocol field carry the protocol only.
                        if (StringUtils.isEmpty(serviceEntrie.getL4_protocol()) && StringUtils.isEmpty(serviceEntrie.getProtocol())) {
                            continue;
                        }
                        RuleObject obj = new RuleObject();
                        String protocol;
                        if (StringUtils.isEmpty(serviceEntrie.getL4_protocol())) {
                            protocol = serviceEntrie.fetchProtocolIcmp4ToIcmp();
                        } else {
                            protocol = serviceEntrie.getL4_protocol();
                            obj.setSrcPorts(StringUtils.list2string(serviceEntrie.getSource_ports()));
                            obj.setDestPorts(StringUtils.list2string(serviceEntrie.getDestination_ports()));
                        }
                        obj.setProtocols(protocol);
                        // serviceMembers gets a copy without IPs, while the objList entries are
                        // given source and destination IPs further down.
                        serviceMembers.add(new RuleObject(obj.getSrcPorts(), obj.getDestPorts(), obj.getProtocols()));
                        objList.add(obj);
                    }
                }
            } else {
                RuleObject obj = new RuleObject();
                obj.setProtocols("ANY");
                obj.setSrcPorts(null);
                obj.setDestPorts(null);
                objList.add(obj);
                // Only the name list is reset here; objList and serviceMembers keep any entries
                // from services listed before "ANY".
                serviceVoList.clear();
                serviceVoList.add(new VmwareSdnNameVO("ANY", "ANY", "ANY"));
                serviceMembers.add(new RuleObject(null,null,"ANY"));
                break;
            }
        }

        // A copy is taken so that the removeAll calls below do not change the rule's own scope
        // list.
        List<String> scopeGroupPaths = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(rule.getScope())) {
            scopeGroupPaths.addAll(rule.getScope());
        }
        List<String> scopeMembers = new ArrayList<>();
        List<String> srcGroupPaths = rule.getSource_groups();
        List<String> destGroupPaths = rule.getDestination_groups();

        List<VirtualMachineVo> srcVirtualMachineVos = new ArrayList<>();
        List<VirtualMachineVo> dstVirtualMachineVos = new ArrayList<>();
        List<VirtualMachineVo> scopeVirtualMachineVos = new ArrayList<>();

        List<String> srcIpMemners = new ArrayList<>();
        List<String> dstIpMemners = new ArrayList<>();
        List<String> scopeIpMembers = new ArrayList<>();

        //将组路径列表 转换为 ip列表
        List<String> srcIpList = getIpListByGroupPaths(srcGroupPaths, srcGroupVoList, srcVirtualMachineVos, srcIpMemners);
        List<String> destIpList = getIpListByGroupPaths(destGroupPaths, dstGroupVoList, dstVirtualMachineVos, dstIpMemners);

        if (scopeGroupPaths.contains("ANY")) {
            scopeMembers.add("ANY");
            scopeIpMembers.add("ANY");
        } else {
            // If all the source paths are inside the scope, the source results count as scope
            // members and those paths are removed so they are not resolved twice; the destination
            // is handled the same way. For example, scope [a, b] with source [a] leaves only b to
            // resolve.
            if (scopeGroupPaths.containsAll(srcGroupPaths)) {
                scopeMembers.addAll(trafficElementFactory.getSingleIp(srcIpList, true));
                scopeGroupPaths.removeAll(srcGroupPaths);
                scopeIpMembers.addAll(srcIpMemners);
                scopeVirtualMachineVos.addAll(srcVirtualMachineVos);
            }
            if (scopeGroupPaths.containsAll(destGroupPaths)) {
                scopeMembers.addAll(trafficElementFactory.getSingleIp(destIpList, true));
                scopeGroupPaths.removeAll(destGroupPaths);
                scopeIpMembers.addAll(dstIpMemners);
                scopeVirtualMachineVos.addAll(dstVirtualMachineVos);
            }
            if (!CollectionUtils.isEmpty(scopeGroupPaths)) {
                // Remaining scope paths are resolved with no name list, so no group names are
                // collected for them here.
                List<String> scopeMemberTemList = getIpListByGroupPaths(scopeGroupPaths, null, scopeVirtualMachineVos, scopeIpMembers);
                scopeMembers.addAll(trafficElementFactory.getSingleIp(scopeMemberTemList, true));
            }
        }

        // Every service object in the rule gets the same source and destination IP strings.
        for (RuleObject obj : objList) {
            obj.setSrcIps(StringUtils.list2string(srcIpList));
            obj.setDestIps(StringUtils.list2string(destIpList));
        }
        rule.setScopeName(scopeGroupNames);
        rule.setScopeMember(scopeMembers);
        rule.setSrcGroupName(srcGroupVoList);
        rule.setDesGroupName(dstGroupVoList);
        rule.setServiceName(serviceVoList);
        rule.setSrcVirtualMachineVos(srcVirtualMachineVos);
        rule.setDstVirtualMachineVos(dstVirtualMachineVos);
        rule.setSrcIpMemners(srcIpMemners);
        rule.setDstIpMemners(dstIpMemners);
        rule.setScopeVirtualMachineVos(scopeVirtualMachineVos);
        rule.setScopeIpMembers(scopeIpMembers);
        rule.setServiceMembers(serviceMembers);

        // A disabled rule keeps all the display fields set above but returns before ruleObjectList
        // is set.
        if (rule.isDisabled()) {
            logger.info("忽略被禁用的rule：id={},name={}", rule.getId(), rule.getDisplay_name());
            return;
        }

        rule.setRuleObjectList(objList);
    }

    /**
     * 过滤源组、目的组中失效的成员
     */
    private void filterInfluenceRange(List<String> scopeGroupPaths, List<String> srcGroupPaths, List<String> destGroupPaths, List<String> srcIpList, List<String> destIpList, String domainId, SdnVmwareRule rule) {
        List<String> scopeIpList = null;
        // Copies are used so that removing scope paths does not change the caller's group lists.
        List<String> srcGroupPathsCopy = new ArrayList<>(srcGroupPaths);
        srcGroupPathsCopy.removeAll(scopeGroupPaths);
        List<String> destGroupPathsCopy = new ArrayList<>(destGroupPaths);
        destGroupPathsCopy.removeAll(scopeGroupPaths);
        if (!CollectionUtils.isEmpty(srcGroupPathsCopy)) {
            //1.源组含有非影响范围成员，转换规则中原对象
            List<String> srcSingleIpList = transScopeToSingleIpList(srcIpList);
            scopeIpList = getIpListByGroupPaths(scopeGroupPaths, null, null, null);
            logger.info(String.format("\n源组中存在无效成员,ruleid:%s\n源组：%s \n应用对象:%s", rule.getId(), srcIpList, scopeIpList));
            scopeIpList = transScopeToSingleIpList(scopeIpList);
            //取交集
            srcSingleIpList.retainAll(scopeIpList);
            //矫正源组
            srcIpList.clear();
            srcIpList.addAll(srcSingleIpList);
            logger.info(String.format("\n矫正后源组：%s", srcIpList));
        }
        if (!CollectionUtils.isEmpty(destGroupPathsCopy)) {
            //1.目的组含有非影响范围成员，转换规则中原对象
            List<String> dstSingleIpList = transScopeToSingleIpList(destIpList);
            // The expanded scope is reused from the source step, and is computed again only if
            // that step left it null or empty.
            if (CollectionUtils.isEmpty(scopeIpList)) {
                scopeIpList = getIpListByGroupPaths(scopeGroupPaths, null, null, null);
                scopeIpList = transScopeToSingleIpList(scopeIpList);
            }
            logger.info(String.format("\n目的组中存在无效成员,ruleid:%s\n目的组：%s \n应用对象:%s", rule.getId(), destIpList, scopeIpList));
            //取交集
            dstSingleIpList.retainAll(scopeIpList);
            destIpList.clear();
            destIpList.addAll(dstSingleIpList);
            logger.info(String.format("\n矫正后目的组：%s", destIpList));
        }



    }

    /**
     * Expands each entry to single addresses by parsing it into a range and passing it to the
     * overload below. A null list gives an empty result.
     */
    private List<String> transScopeToSingleIpList(List<String> ips) {
        List<String> singleIp = new ArrayList<>();
        if (ips != null) {
            for (String ip : ips) {
                IP4AddressRangePO po = trafficElementFactory.getIp4AddressRangePo(ip);
                singleIp.addAll(transScopeToSingleIpList(po));
            }
        }
        return singleIp;
    }

    public List<String> transScopeToSingleIpList(IP4AddressRangePO ip4AddressRangePO) {
        List<String> singleIp = new ArrayList<>();
        // If start equals end, the range is one host and yields one string. Otherwise every
        // address from start to end inclusive is added, so a range whose end is start plus 3
        // yields 4 strings.
        if (((Object) ip4AddressRangePO.getIPStart()).equals(ip4AddressRangePO.getIPEnd())) {
            //是主机
            singleIp.add(String.valueOf(ip4AddressRangePO.getIPStart()));
        } else {
            //是一个网段
            Long startIp = ip4AddressRangePO.getStartAsLong();
            Long endIp = ip4AddressRangePO.getEndAsLong();
            for (Long startIpTemp = startIp; startIpTemp <= endIp; startIpTemp++) {
                singleIp.add(IpUtils.IPv4NumToString(startIpTemp));
            }
        }
        return singleIp;
    }

    /**
     * 根据路径列表 获取ip列表
     */
    List<String> getIpListByGroupPaths(List<String> groupPaths, List<VmwareSdnNameVO> groupVoList, List<VirtualMachineVo> virtualMachineVos, List<String> ipMemners) {

        List<String> srcIpList = new ArrayList<>();
        if (groupPaths.contains("ANY")) {
            srcIpList.add("ANY");
            if (groupVoList != null) {
                groupVoList.add(new VmwareSdnNameVO("ANY", "ANY", "ANY"));
            }
        } else {
            for (String groupPath : groupPaths) {
                if (StringUtils.isEmpty(groupPath)) {
                    continue;
                }
                // The group is found by the id taken from the path, not by the path itself.
                String groupId = sdnApiService.getIdByObjectPath(groupPath);
                SdnVmwareGroup sdnGroup = mongoClientService.findOneById(groupId, SdnVmwareGroup.class);
                if (sdnGroup == null) {
                    logger.warn(" can not find group by path:{}", groupPath);
                    continue;
                }
                if (groupVoList != null) {
                    groupVoList.add(new VmwareSdnNameVO(sdnGroup.getId(), sdnGroup.getPath(), sdnGroup.getDisplay_name()));
                }
                if (virtualMachineVos != null && CollectionUtils.isNotEmpty(sdnGroup.getVirtualMachineVos())) {
                    virtualMachineVos.addAll(sdnGroup.getVirtualMachineVos());
                }
                if (ipMemners != null && CollectionUtils.isNotEmpty(sdnGroup.getIpMember())) {
                    ipMemners.addAll(sdnGroup.getIpMember());
                }
                if (!CollectionUtils.isEmpty(sdnGroup.getIpMember())) {
                    // The result combines each group's literal IP members with the ip4 string of
                    // each of its VMs, and duplicates are not removed.
                    srcIpList.addAll(sdnGroup.getIpMember());

                }
                Set<VirtualMachineVo> vmList = sdnGroup.getVirtualMachineVos();
                if (!CollectionUtils.isEmpty(vmList)) {
                    for (VirtualMachineVo vm : vmList) {
                        if (!StringUtils.isEmpty(vm.getIp4())) {
                            srcIpList.add(vm.getIp4());
                        }
                    }
                }
            }
        }
        return srcIpList;
    }


}

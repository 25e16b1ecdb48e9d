/*
 * Merges the recommended policies stored for one task, so that pairs differing in only one aspect
 * become a single policy. mergePolicyForTask loads the task's policies and splits them into three
 * groups by application scope. mergePolicyList repeatedly pairs entries within a group, using
 * checkMergeMethod to choose the aspect to combine: service, source addresses or destination
 * addresses. The matching merge method builds a new policy from the first entry and folds the
 * second into it. The task's stored policies are replaced only when every step finishes without an
 * exception.
 */
package com.valnevo.totems.vmsdn.vmware.util;

import com.valnevo.totems.common.enums.PolicyMergePropertyEnum;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.common.utils.TrafficElementFactory;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnBusiness;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnRecommendPolicy;
import com.valnevo.totems.vmsdn.vmware.enums.ApplicaitonEnum;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnRecommendPolicyService;
import com.valnevo.totems.vmsdn.vmware.vo.PlanServiceVO;
import com.valnevo.totems.vmsdn.vmware.vo.SDNRuleApplicationVO;
import com.valnevo.totems.vmsdn.vmware.vo.VirtualMachineVo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A Spring component, so the two services below are injected; an instance built with plain new
 * would leave them null.
 */
@Component
public class PolicyMergeUtil {

    @Autowired
    VmwareSdnRecommendPolicyService vmwareSdnRecommendPolicyService;

    @Autowired
    TrafficElementFactory trafficElementFactory;
    private static Logger logger = LoggerFactory.getLogger(PolicyMergeUtil.class);

    /**
     * Grouping by scope before merging means that only policies of the same scope are ever
     * combined.
     */
    public void mergePolicyForTask(VmwareSdnBusiness task) {
        List<VmwareSdnRecommendPolicy> fullScopePolicyList = new ArrayList<>();
        List<VmwareSdnRecommendPolicy> srcScopePolicyList = new ArrayList<>();
        List<VmwareSdnRecommendPolicy> dstScopePolicyList = new ArrayList<>();
        // Set false by the catch below, which leaves the stored policies exactly as they were.
        boolean mergeSucc = true;
        try {
            List<VmwareSdnRecommendPolicy> policyList = vmwareSdnRecommendPolicyService.selectByTaskId(task.getId());
            if(!CollectionUtils.isEmpty(policyList)){
                for(VmwareSdnRecommendPolicy policy: policyList){
                    SDNRuleApplicationVO applicationObj = JSON.parseObject(policy.getApplicationObject(),SDNRuleApplicationVO.class);
                    // ANY and TOTAL scopes share one group, so policies of those two scopes can
                    // merge with each other. A scope matching none of the three checks puts the
                    // policy in no group, so it is not among the rows re-added after the delete
                    // below.
                    if(ApplicaitonEnum.ANY.desc.equalsIgnoreCase(applicationObj.getScope()) || ApplicaitonEnum.TOTAL.desc.equalsIgnoreCase(applicationObj.getScope())){
                        fullScopePolicyList.add(policy);
                    }
                    if(ApplicaitonEnum.SRC.desc.equalsIgnoreCase(applicationObj.getScope())){
                        srcScopePolicyList.add(policy);
                    }
                    if(ApplicaitonEnum.DST.desc.equalsIgnoreCase(applicationObj.getScope())){
                        dstScopePolicyList.add(policy);
                    }
                }
            }
            // Each returned list can hold null slots where an entry was absorbed into another.
            fullScopePolicyList = mergePolicyList(fullScopePolicyList);
            srcScopePolicyList = mergePolicyList(srcScopePolicyList);
            dstScopePolicyList = mergePolicyList(dstScopePolicyList);
        }catch (Exception e){
            logger.error("策略合并失败，暂不合并...taskId="+task.getId(),e);
            mergeSucc = false;
        }
        if(mergeSucc){
            //先删除再插入
            vmwareSdnRecommendPolicyService.deleteByTaskId(task.getId());
            List<VmwareSdnRecommendPolicy> mergeResult = new ArrayList<>();
            mergeResult.addAll(fullScopePolicyList);
            mergeResult.addAll(srcScopePolicyList);
            mergeResult.addAll(dstScopePolicyList);
            // Drops the null slots left by mergePolicyList before the lists are persisted.
            mergeResult.removeIf(Objects::isNull);
            vmwareSdnRecommendPolicyService.addRecommendPolicyList(mergeResult);
        }
    }

    /**
     * Works on a copy of the input. Each pass merges at most one pair, recording it in flag, then
     * restarts through recursion until a full pass finds nothing to merge. Example with [A, B, C],
     * where A and C differ only in service: at i=0, j=2 merges them, giving [AC, B, null]. At i=1
     * the flag triggers recursion on that list, which compares AC with B and with null. Because
     * each merge removes one entry, recursion depth stays below the number of non-null entries.
     */
    private List<VmwareSdnRecommendPolicy> mergePolicyList(List<VmwareSdnRecommendPolicy> plicyList) throws InvocationTargetException, IllegalAccessException {
        List<VmwareSdnRecommendPolicy> result = new ArrayList<>();
        boolean flag = false;
        if(!CollectionUtils.isEmpty(plicyList)){
            result.addAll(plicyList);
            for(int i=0; i<result.size(); i++){
                //说明result中的策略已发生过变化
                if(flag){
                    return mergePolicyList(result);
                }
                for(int j=i+1; j<result.size(); j++){
                    // Null slots are passed in as well; checkMergeMethod reports them as not
                    // mergeable, so they are skipped.
                    PolicyMergePropertyEnum mergeEnum = checkMergeMethod(result.get(i),result.get(j));
                    if(PolicyMergePropertyEnum.MERGE_SERVICE.equals(mergeEnum)){
                        result.set(i,mergeService(result.get(i),result.get(j)));
                        // The absorbed entry becomes null instead of being removed, so indexes
                        // stay stable during the pass.
                        result.set(j,null);
                        flag = true;
                        break;
                    }
                    if(PolicyMergePropertyEnum.MERGE_SRC_IP.equals(mergeEnum)){
                        result.set(i,mergeSrcIp(result.get(i),result.get(j)));
                        result.set(j,null);
                        flag = true;
                        break;
                    }
                    if(PolicyMergePropertyEnum.MERGE_DST_IP.equals(mergeEnum)){
                        result.set(i,mergeDstIp(result.get(i),result.get(j)));
                        result.set(j,null);
                        flag = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    private PolicyMergePropertyEnum checkMergeMethod(VmwareSdnRecommendPolicy p1,VmwareSdnRecommendPolicy p2) {
        if(p1==null||p2==null){
            return PolicyMergePropertyEnum.UN_OPEN_GENERATE;
        }
        Set<String> srcIpList1 = getSrcIpByPolicy(p1);
        Set<String> dstIpList1 = getDstIpByPolicy(p1);
        Set<String> srcIpList2 = getSrcIpByPolicy(p2);
        Set<String> dstIpList2 = getDstIpByPolicy(p2);

        // Equal sizes plus containsAll amount to set equality, so the order in which addresses
        // appear does not matter.
        boolean srcFullMatch = srcIpList1.size()==srcIpList2.size() && srcIpList1.containsAll(srcIpList2);
        boolean dstFullMatch = dstIpList1.size()==dstIpList2.size() && dstIpList1.containsAll(dstIpList2);
        // Compares only the protocol and port fields, not the services JSON that mergeService
        // combines.
        boolean serviceFullMatch = isServiceFullMatch(p1,p2);

        if(srcFullMatch && dstFullMatch && serviceFullMatch==false){
            //可合并服务
            logger.info("服务可合并policy_1_Id="+p1.getId()+";policy_2_Id="+p2.getId());
            return PolicyMergePropertyEnum.MERGE_SERVICE;
        }
        if(srcFullMatch && dstFullMatch==false && serviceFullMatch){
            //可合并目的组
            logger.info("目的组可合并policy_1_Id="+p1.getId()+";policy_2_Id="+p2.getId());
            return PolicyMergePropertyEnum.MERGE_DST_IP;
        }
        if(srcFullMatch==false && dstFullMatch && serviceFullMatch){
            //可合并源组
            logger.info("源组可合并policy_1_Id="+p1.getId()+";policy_2_Id="+p2.getId());
            return PolicyMergePropertyEnum.MERGE_SRC_IP;
        }
        logger.info(">>>>>>>>>>无法合并policy_1_Id="+p1.getId()+";policy_2_Id="+p2.getId());
        return PolicyMergePropertyEnum.UN_OPEN_GENERATE;
    }

    /**
     * The result starts as a property copy of p1. p2 contributes only its source addresses, source
     * machines and, when the scope is not ANY, its application targets. All other fields,
     * including the service, come from p1.
     */
    private VmwareSdnRecommendPolicy mergeSrcIp(VmwareSdnRecommendPolicy p1, VmwareSdnRecommendPolicy p2) throws InvocationTargetException, IllegalAccessException {
        VmwareSdnRecommendPolicy result = new VmwareSdnRecommendPolicy();
        mergePlanId(p1,p2);
        BeanUtils.copyProperties(result,p1);
        String srcIp1 = p1.getSrcIp();
        String srcIp2 = p2.getSrcIp();
        if(StringUtils.isEmpty(srcIp1)){
            if(!StringUtils.isEmpty(srcIp2)){
                srcIp1 = srcIp2;
            }
        }else{
            if(!StringUtils.isEmpty(srcIp2)){
                srcIp1 = srcIp1+","+srcIp2;
            }
        }
        List<VirtualMachineVo> vmList = p1.getSrcVirtualMachineList();
        List<VirtualMachineVo> vmList2 = p2.getSrcVirtualMachineList();
        if(!CollectionUtils.isEmpty(vmList)){
            if(!CollectionUtils.isEmpty(vmList2)){
                // Appends into the list object returned by p1's getter, so p1 sees the added
                // machines as well.
                vmList.addAll(vmList2);
            }
        }else{
            // When p1 has no machines, p2's list object is reused as is; it may be null or empty.
            vmList = vmList2;
        }
        result.setSrcIp(srcIp1);
        result.setSrcVirtualMachineList(vmList);

        SDNRuleApplicationVO applicationObj1 =  JSON.parseObject(p1.getApplicationObject(),SDNRuleApplicationVO.class);
        SDNRuleApplicationVO applicationObj2 =  JSON.parseObject(p2.getApplicationObject(),SDNRuleApplicationVO.class);
        // The ipList and vmList are combined only when isAnyScope reports false. Otherwise p1's
        // application object is written back unchanged.
        if(applicationObj1.isAnyScope() == false){
            if(!CollectionUtils.isEmpty(applicationObj1.getIpList())){
                if(!CollectionUtils.isEmpty(applicationObj2.getIpList())){
                    applicationObj1.getIpList().addAll(applicationObj2.getIpList());
                }
            }else{
                if(!CollectionUtils.isEmpty(applicationObj2.getIpList())){
                    applicationObj1.setIpList(applicationObj2.getIpList());
                }
            }
            if(!CollectionUtils.isEmpty(applicationObj1.getVmList())){
                if(!CollectionUtils.isEmpty(applicationObj2.getVmList())){
                    applicationObj1.getVmList().addAll(applicationObj2.getVmList());
                }
            }else{
                if(!CollectionUtils.isEmpty(applicationObj2.getVmList())){
                    applicationObj1.setVmList(applicationObj2.getVmList());
                }
            }
        }
        // Re-serialises p1's parsed application object, including anything added from p2, into the
        // result.
        result.setApplicationObject(JSONObject.toJSONString(applicationObj1));
        return result;
    }

    /**
     * Mirrors mergeSrcIp for the destination fields: a comma-joined address string, an appended
     * machine list and the combined application targets.
     */
    private VmwareSdnRecommendPolicy mergeDstIp(VmwareSdnRecommendPolicy p1, VmwareSdnRecommendPolicy p2) throws InvocationTargetException, IllegalAccessException {
        VmwareSdnRecommendPolicy result = new VmwareSdnRecommendPolicy();
        mergePlanId(p1,p2);
        BeanUtils.copyProperties(result,p1);
        String DstIp1 = p1.getDstIp();
        String DstIp2 = p2.getDstIp();
        if(StringUtils.isEmpty(DstIp1)){
            if(!StringUtils.isEmpty(DstIp2)){
                DstIp1 = DstIp2;
            }
        }else{
            if(!StringUtils.isEmpty(DstIp2)){
                DstIp1 = DstIp1+","+DstIp2;
            }
        }
        List<VirtualMachineVo> vmList = p1.getDstVirtualMachineList();
        List<VirtualMachineVo> vmList2 = p2.getDstVirtualMachineList();
        if(!CollectionUtils.isEmpty(vmList)){
            if(!CollectionUtils.isEmpty(vmList2)){
                vmList.addAll(vmList2);
            }
        }else{
            vmList = vmList2;
        }
        result.setDstIp(DstIp1);
        result.setDstVirtualMachineList(vmList);

        SDNRuleApplicationVO applicationObj1 =  JSON.parseObject(p1.getApplicationObject(),SDNRuleApplicationVO.class);
        SDNRuleApplicationVO applicationObj2 =  JSON.parseObject(p2.getApplicationObject(),SDNRuleApplicationVO.class);
        if(applicationObj1.isAnyScope() == false){
            if(!CollectionUtils.isEmpty(applicationObj1.getIpList())){
                if(!CollectionUtils.isEmpty(applicationObj2.getIpList())){
                    applicationObj1.getIpList().addAll(applicationObj2.getIpList());
                }
            }else{
                if(!CollectionUtils.isEmpty(applicationObj2.getIpList())){
                    applicationObj1.setIpList(applicationObj2.getIpList());
                }
            }
            if(!CollectionUtils.isEmpty(applicationObj1.getVmList())){
                if(!CollectionUtils.isEmpty(applicationObj2.getVmList())){
                    applicationObj1.getVmList().addAll(applicationObj2.getVmList());
                }
            }else{
                if(!CollectionUtils.isEmpty(applicationObj2.getVmList())){
                    applicationObj1.setVmList(applicationObj2.getVmList());
                }
            }
        }
        result.setApplicationObject(JSONObject.toJSONString(applicationObj1));
        return result;
    }

    private void mergePlanId(VmwareSdnRecommendPolicy p1, VmwareSdnRecommendPolicy p2) {
    }

    /**
     * Combines the services JSON arrays of both policies. The LinkedHashSet drops entries that
     * PlanServiceVO equality treats as duplicates and keeps first-seen order, with p1's services
     * before p2's. Protocol and port fields are copied from p1 unchanged. When neither side has
     * services, "[]" is stored.
     */
    private VmwareSdnRecommendPolicy mergeService(VmwareSdnRecommendPolicy p1, VmwareSdnRecommendPolicy p2) throws InvocationTargetException, IllegalAccessException {
        VmwareSdnRecommendPolicy result = new VmwareSdnRecommendPolicy();
        mergePlanId(p1,p2);
        BeanUtils.copyProperties(result,p1);
        List<PlanServiceVO> serviceList1 = JSONObject.parseArray(p1.getServices(),PlanServiceVO.class);
        List<PlanServiceVO> serviceList2 = JSONObject.parseArray(p2.getServices(),PlanServiceVO.class);
        Set<PlanServiceVO> resultServiceList = new LinkedHashSet<>();
        if(!CollectionUtils.isEmpty(serviceList1)){
            resultServiceList.addAll(serviceList1);
            if(!CollectionUtils.isEmpty(serviceList2)){
                resultServiceList.addAll(serviceList2);
            }
        }else{
            if(!CollectionUtils.isEmpty(serviceList2)){
                resultServiceList.addAll(serviceList2);
            }
        }
        result.setServices(JSONObject.toJSONString(resultServiceList));
        return result;
    }


    /**
     * True when any entry's protocol is "ANY", ignoring case. A null or empty list gives false.
     */
    private boolean serviceContainAny(List<PlanServiceVO> list){
        if(CollectionUtils.isEmpty(list)){
            return false;
        }
        for(PlanServiceVO serviceVO: list){
            if("ANY".equalsIgnoreCase(serviceVO.getProtocol())){
                return true;
            }
        }
        return false;
    }

    /**
     * Protocol, source port and destination port must each match, ignoring case. An empty or null
     * value only matches another empty or null value; for example, "TCP" matches "tcp", and ""
     * matches null.
     */
    private boolean isServiceFullMatch(VmwareSdnRecommendPolicy p1, VmwareSdnRecommendPolicy p2) {
        String protocol1 = p1.getProtocol();
        String protocol2 = p2.getProtocol();
        if(StringUtils.isEmpty(protocol1)){
            if(!StringUtils.isEmpty(protocol2)){
                return false;
            }
        }else{
            // protocol1 is non-empty here, so calling equalsIgnoreCase on it cannot fail, and a
            // null protocol2 simply gives false.
            if(!protocol1.equalsIgnoreCase(protocol2)){
                return false;
            }
        }
        String srcPort1 = p1.getSrcPort();
        String srcPort2 = p2.getSrcPort();
        if(StringUtils.isEmpty(srcPort1)){
            if(!StringUtils.isEmpty(srcPort2)){
                return false;
            }
        }else{
            if(!srcPort1.equalsIgnoreCase(srcPort2)){
                return false;
            }
        }
        String dstPort1 = p1.getDstPort();
        String dstPort2 = p2.getDstPort();
        if(StringUtils.isEmpty(dstPort1)){
            if(!StringUtils.isEmpty(dstPort2)){
                return false;
            }
        }else{
            if(!dstPort1.equalsIgnoreCase(dstPort2)){
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the comparison set for a policy's source. The whole srcIp string is passed as one
     * element to getSingleIp, and every value it returns is added, followed by each source
     * machine's ip4. The set removes repeats, so an address given both ways counts once.
     */
    Set<String> getSrcIpByPolicy(VmwareSdnRecommendPolicy p1) {
        Set<String> srcIpList1 = new LinkedHashSet<>();
        if(!StringUtils.isEmpty(p1.getSrcIp())){
            srcIpList1.addAll(trafficElementFactory.getSingleIp(Arrays.asList(p1.getSrcIp()),true));
        }
        List<VirtualMachineVo> srcVmList = p1.getSrcVirtualMachineList();
        if(!CollectionUtils.isEmpty(srcVmList)){
            for(VirtualMachineVo vm: srcVmList){
                // A machine without an ip4 adds null to the set, and that null then takes part in
                // the equality check.
                srcIpList1.add(vm.getIp4());
            }
        }
        return srcIpList1;
    }

    /**
     * Same as getSrcIpByPolicy, but reads the destination address string and destination machines.
     */
    Set<String> getDstIpByPolicy(VmwareSdnRecommendPolicy p1) {
        Set<String> dstIpList1 = new LinkedHashSet<>();
        if(!StringUtils.isEmpty(p1.getDstIp())){
            dstIpList1.addAll(trafficElementFactory.getSingleIp(Arrays.asList(p1.getDstIp()),true));
        }
        List<VirtualMachineVo> dstVmList = p1.getDstVirtualMachineList();
        if(!CollectionUtils.isEmpty(dstVmList)){
            for(VirtualMachineVo vm: dstVmList){
                dstIpList1.add(vm.getIp4());
            }
        }
        return dstIpList1;
    }

}

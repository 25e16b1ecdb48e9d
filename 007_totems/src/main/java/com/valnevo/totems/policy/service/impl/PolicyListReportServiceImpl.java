/*
 * Builds pie-chart JSON for devices: policy entry counts per policy type, and object counts per
 * object type. getPolicyListPieDate combines filter-list totals from PolicyService, static and
 * imported routing tables from the policy client, and the device node from NodeMapper.
 * getObjectListPieDate sums object lists on device data from the object client, for one device or
 * all devices, and adds predefined services through ObjectService. Both fill a fixed six-row
 * statistics array and pass it to convertStatistics, returning JSON with a total and that array.
 */
package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.common.enums.DeviceObjectTypeEnum;
import com.valnevo.totems.common.enums.NodeTypeEnum;
import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.enums.VendorEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.dao.mysql.NodeMapper;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.service.ObjectService;
import com.valnevo.totems.policy.service.PolicyListReportService;
import com.valnevo.totems.policy.service.PolicyService;
import com.valnevo.totems.whale.baseapi.dto.BatchDeviceDTO;
import com.valnevo.totems.whale.baseapi.dto.DeviceObjectSearchDTO;
import com.valnevo.totems.whale.baseapi.ro.DeviceDataRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.ro.ImportedRoutingTableRO;
import com.valnevo.totems.whale.baseapi.ro.RoutingtableRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.valnevo.totems.whale.policyoptimize.vo.ServiceGroupObjectShowVO;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 策略及对象统计报表
 */
@Service
public class PolicyListReportServiceImpl implements PolicyListReportService {

    private static final Logger log = LoggerFactory.getLogger(PolicyListReportServiceImpl.class);

    @Autowired
    private PolicyService policyService;

    @Autowired
    WhaleDevicePolicyClient whaleDevicePolicyClient;

    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    @Autowired
    private NodeMapper nodeMapper;

    @Autowired
    private ObjectService objectService;

    /**
     * 转换统计数组
     * @param statistics
     * @return
     */
    private JSONArray convertStatistics(Object[] statistics){
        // Each element must be an Object[] holding a name, a value and an optional third count. A
        // three-element row {name, 12, 3} becomes {"name":name,"value":12,"ptotal":3}, while a
        // two-element row gets no ptotal key. Rows keep their input order.
        JSONArray statisticsArr = new JSONArray();
        for(int i=0;i<statistics.length;i++){
            Object[] obj = (Object[])statistics[i];
            JSONObject tmp = new JSONObject();
            tmp.put("name",obj[0]);
            tmp.put("value",obj[1]);
            if(obj.length==3){
                tmp.put("ptotal",obj[2]);
            }
            statisticsArr.add(tmp);
        }
        return statisticsArr;
    }

    /**
     * 获取策略数量统计数据
     * @return
     */
    @Override
    public JSONObject getPolicyListPieDate(String deviceUuid) {
        JSONObject jsonObject = new JSONObject();
        //获取策略集列表
        ResultRO<List<DeviceFilterlistRO>> deviceFilterlistResultRO = policyService.getDeviceFilterlist(deviceUuid);
        //安全策略总数
        int safePolicyListTotal = 0;
        //NAT总数
        int natPolicyListTotal = 0;
        //ACL总数
        int aclPolicyListTotal = 0;
        //策略路由总数
        int policyRoutPolicyListTotal = 0;
        //静态路由总数
        int staticRoutPolicyListTotal = 0;
        //导入路由表总数
        int routingTablePolicyListTotal = 0;
        //策略总数
        int safeTotal = 0;
        //NAT条目总数
        int natTotal = 0;
        //ACL条目总数
        int aclTotal = 0;
        //策略路由条目总数
        int policyRoutTotal = 0;
        // Counting runs only when the filter-list result has data. Otherwise the four filter-list
        // totals stay 0, and the routing queries below still run.
        if (deviceFilterlistResultRO!=null && deviceFilterlistResultRO.getData()!=null && deviceFilterlistResultRO.getData().size()>0) {
            // Each record lands in at most one bucket, tested in this order. ruleListType must be
            // non-null, and ruleTotal must parse as a decimal int, or parseInt throws and the
            // whole method fails. The safe-policy, NAT and policy-routing checks ignore case. The
            // ACL check is a case-sensitive test that the record's type occurs inside the ACL
            // enum's rule list type. Types matching no bucket are skipped.
            for(DeviceFilterlistRO r : deviceFilterlistResultRO.getData()){
                //等于安全策略
                if(r.getRuleListType().equalsIgnoreCase(PolicyTypeEnum.SYSTEM__POLICY_1.getRuleListType()) ||
                        r.getRuleListType().equalsIgnoreCase(PolicyTypeEnum.SYSTEM__POLICY_2.getRuleListType())){
                    safeTotal += Integer.parseInt(r.getRuleTotal());
                    safePolicyListTotal++;
                }else if(r.getRuleListType().equalsIgnoreCase(PolicyTypeEnum.SYSTEM__NAT_LIST.getRuleListType())){
                    natTotal += Integer.parseInt(r.getRuleTotal());
                    natPolicyListTotal++;
                }else if(PolicyTypeEnum.SYSTEM__GENERIC_ACL.getRuleListType().indexOf(r.getRuleListType())!=-1){
                    aclTotal += Integer.parseInt(r.getRuleTotal());
                    aclPolicyListTotal++;
                }else if(r.getRuleListType().equalsIgnoreCase(PolicyTypeEnum.SYSTEM__POLICY_ROUTING.getRuleListType())){
                    policyRoutTotal += Integer.parseInt(r.getRuleTotal());
                    policyRoutPolicyListTotal++;
                }
            }
        }
        //获取静态路由策略
        int staticRoutTotal = 0;
        ResultRO<List<RoutingtableRO>> staticRout = whaleDevicePolicyClient.getRoutingTable(deviceUuid);
        if(staticRout!=null && staticRout.getData()!=null && !staticRout.getData().isEmpty()){
            // The table count includes tables whose entry total is null; only their entries are
            // skipped. Two tables with totals 4 and null give 2 tables and 4 entries.
            staticRoutPolicyListTotal = staticRout.getData().size();
            for(RoutingtableRO tablesRO : staticRout.getData()){
                if(tablesRO.getRoutingEntriesTotal() == null){
                    continue;
                }
                staticRoutTotal += tablesRO.getRoutingEntriesTotal();
            }
        }
        //获取路由表策略数量
        int routingTableTotal = 0;
        ResultRO<List<ImportedRoutingTableRO>> routTable = whaleDevicePolicyClient.getImportRoutTable(deviceUuid);
        if (routTable != null && routTable.getData()!=null && !routTable.getData().isEmpty()){
            for(ImportedRoutingTableRO rtRO : routTable.getData()){
                if(rtRO.getBaseRoutingTables() == null || rtRO.getBaseRoutingTables().isEmpty()){
                    continue;
                }
                // Imported entries with null or empty base tables add nothing. Otherwise every
                // base table is counted and non-null entry totals are summed: tables with 3 and 7
                // entries add 2 tables and 10 entries.
                routingTablePolicyListTotal +=rtRO.getBaseRoutingTables().size();
                for(RoutingtableRO tablesRO : rtRO.getBaseRoutingTables()){
                    if(tablesRO.getRoutingEntriesTotal() == null){
                        continue;
                    }
                    routingTableTotal += tablesRO.getRoutingEntriesTotal();
                }
            }
        }
        Node node = nodeMapper.getTheNodeByUuid(deviceUuid);
        // Row order sets the chart order. The static-route row carries the routing-tables name,
        // and each row holds its entry total followed by its table count, which becomes ptotal.
        Object[] statistics = new Object[6];
        statistics[0] = new Object[]{PolicyTypeEnum.SYSTEM__POLICY_1.getName(),safeTotal,safePolicyListTotal};
        statistics[1] = new Object[]{PolicyTypeEnum.SYSTEM__NAT_LIST.getName(),natTotal,natPolicyListTotal};
        statistics[2] = new Object[]{PolicyTypeEnum.SYSTEM__GENERIC_ACL.getName(),aclTotal,aclPolicyListTotal};
        statistics[3] = new Object[]{PolicyTypeEnum.SYSTEM__ROUTING_TABLES.getName(),staticRoutTotal,staticRoutPolicyListTotal};
        statistics[4] = new Object[]{PolicyTypeEnum.SYSTEM__POLICY_ROUTING.getName(),policyRoutTotal,policyRoutPolicyListTotal};
        statistics[5] = new Object[]{PolicyTypeEnum.SYSTEM__IMPORTED_ROUTING_TABLES.getName(),routingTableTotal,routingTablePolicyListTotal};
        Integer total = 0;
        // A firewall node whose vendor id matches the vendor constant checked here (ignoring case)
        // totals only ACL, NAT and policy-routing entries. Any other node, or no node at all, sums
        // all six entry totals. For example, ACL 10, NAT 5, policy routing 2, safe 30, static 8
        // and imported 0 give 17 for that firewall and 55 otherwise. The statistics rows are the
        // same in both cases.
        if(node !=null){
            if(NodeTypeEnum.FIREWALL.getCode().equals(node.getType()) && VendorEnum.CISCO.getCode().equalsIgnoreCase(node.getVendorId()) ){
                total += aclTotal + natTotal +policyRoutTotal;
            }else{
                total = policyRoutTotal+safeTotal+natTotal+aclTotal+staticRoutTotal+routingTableTotal;
            }
        }else{
            total = policyRoutTotal+safeTotal+natTotal+aclTotal+staticRoutTotal+routingTableTotal;
        }
        jsonObject.put("total",total);
        jsonObject.put("statistics", convertStatistics(statistics));
        return jsonObject;
    }

    @Override
    public JSONObject getObjectListPieDate(String deviceUuid) {
        JSONObject jsonObject = new JSONObject();
        // 查询设备对象数据
        List<DeviceDataRO> list = Collections.emptyList();
        // A non-blank uuid fetches that device alone; a null response or null data leaves the list
        // empty. A blank uuid switches to the batch query over all devices, with hosts skipped and
        // interfaces left out.
        if (StringUtils.isNotBlank(deviceUuid)) {
            DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
            if (deviceRO != null && deviceRO.getData() != null) {
                list = deviceRO.getData();
            }
        } else {
            BatchDeviceDTO search = new BatchDeviceDTO();
            search.setSkipHost(true);
            search.setNeedUuidVersion(true);
            search.setNeedInterface(false);
            ResultRO<List<DeviceDataRO>> resultRO = whaleDeviceObjectClient.getDeviceROByUuidList(search);
            if (resultRO.getSuccess() && resultRO.getData() != null) {
                list = resultRO.getData();
            }
        }

        //服务组
        int servieGroupTotal = 0;
        //服务
        int serviceTotal = 0;
        //组
        int netWorkGroupTotal = 0;
        //地址
        int netWorkTotal = 0;
        //预定义服务
        int preNetWorkTotal = 0;
        //时间对象
        int timeTotal = 0;
        // Each total is the sum of list sizes across all fetched devices, skipping null lists.
        // preNetWorkTotal is not touched here; it comes only from the predefined-service query
        // below.
        for (DeviceDataRO deviceObj : list) {
            if(deviceObj.getServiceGroups()!=null){
                servieGroupTotal+=deviceObj.getServiceGroups().size();
            }
            if(deviceObj.getServices()!=null){
                serviceTotal += deviceObj.getServices().size();
            }
            if(deviceObj.getIpGroups()!=null){
                netWorkGroupTotal+=deviceObj.getIpGroups().size();
            }
            if(deviceObj.getIpItems()!=null){
                netWorkTotal+=deviceObj.getIpItems().size();
            }
            if(deviceObj.getTimeGroups()!=null){
                timeTotal+=deviceObj.getTimeGroups().size();
            }
        }
        DeviceObjectSearchDTO searchDTO = new DeviceObjectSearchDTO();
        searchDTO.setDeviceUuid(deviceUuid);
        // The device uuid may be blank here. This call reports no match as an empty success, hence
        // the data check.
        ResultRO<List<ServiceGroupObjectShowVO>> serviceList = objectService.getServiceList(searchDTO,DeviceObjectTypeEnum.PREDEFINED_SERVICE_OBJECT);
        if(serviceList.getSuccess() && CollectionUtils.isNotEmpty(serviceList.getData())){
            // Takes the remote total that getServiceList copies through, not the size of the
            // returned row list.
            preNetWorkTotal = serviceList.getTotal();
        }
        // The total is the sum of all six rows. For example, 40 addresses, 5 address groups, 12
        // services, 3 service groups, 20 predefined services and 2 time objects give 82.
        int objectTotal = timeTotal+netWorkTotal+netWorkGroupTotal+serviceTotal+servieGroupTotal+preNetWorkTotal;

        // These rows have two elements, so convertStatistics adds no ptotal key here, unlike the
        // policy chart.
        Object[] statistics = new Object[6];
        statistics[0] = new Object[]{DeviceObjectTypeEnum.NETWORK_OBJECT.getName(),netWorkTotal};
        statistics[1] = new Object[]{DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT.getName(),netWorkGroupTotal};
        statistics[2] = new Object[]{DeviceObjectTypeEnum.SERVICE_OBJECT.getName(),serviceTotal};
        statistics[3] = new Object[]{DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT.getName(),servieGroupTotal};
        statistics[4] = new Object[]{DeviceObjectTypeEnum.PREDEFINED_SERVICE_OBJECT.getName(),preNetWorkTotal};
        statistics[5] = new Object[]{DeviceObjectTypeEnum.TIME_OBJECT.getName(),timeTotal};
        jsonObject.put("total", objectTotal);
        jsonObject.put("statistics", convertStatistics(statistics));
        return jsonObject;
    }

}

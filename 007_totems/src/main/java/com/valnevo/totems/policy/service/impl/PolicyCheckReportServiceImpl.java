/*
 * A Spring service that pulls rule and object check results for a device from WhaleRuleCheckClient
 * and reshapes them into lists and report-ready JSON. Every public method fills a
 * RuleCheckSearchDTO or RuleCheckObjectSearchDTO and sends it to the client. The list methods ask
 * for the first page, read the reported total, work out the page count and then fetch the
 * remaining pages. The summary methods ask for pages of size one, because they need only the
 * total. getPolicyCheckData runs its eight count queries on separate threads, which write to one
 * shared array that is read only after every thread has been joined.
 */
package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.common.enums.DeviceObjectTypeEnum;
import com.valnevo.totems.common.enums.PolicyCheckTypeEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.service.PolicyCheckReportService;
import com.valnevo.totems.whale.policyoptimize.dto.RuleCheckObjectSearchDTO;
import com.valnevo.totems.whale.policyoptimize.dto.RuleCheckSearchDTO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckObjectRO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckResultDataRO;
import com.valnevo.totems.whale.policyoptimize.service.WhaleRuleCheckClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The class keeps no per-request state; the only field it uses across calls is the injected
 * client.
 */
@Service
public class PolicyCheckReportServiceImpl implements PolicyCheckReportService {
    /**
     * 日志
     */
    private static Logger logger = LoggerFactory.getLogger(PolicyCheckReportServiceImpl.class);
    /**
     * All remote reads go through this client, using getRuleCheckObject for object checks and
     * getRuleCheck or getRuleCheckRelated for rule checks.
     */
    @Autowired
    private WhaleRuleCheckClient whaleRuleCheckClient;
    /**
     * 将空对象、未引用对象和重复对象的检测结果合并 返回for 报表method
     * @param pageSize
     * @param page
     * @param deviceUuid
     * @param objectTypeEnum
     * @param ipNameRefMap
     * @param serviceNameRefMap
     * @param timeNameRefMap
     * @return
     */
    @Override
    public List<RuleCheckObjectRO> getRuleCheckObject(int pageSize, int page, String deviceUuid, DeviceObjectTypeEnum objectTypeEnum, Map<String, String> ipNameRefMap, Map<String, String> serviceNameRefMap, Map<String, String> timeNameRefMap){
        // The empty, unreferenced and duplicate results are fetched one after another with the
        // same paging, and they are appended in that order. An object reported by more than one
        // check therefore shows up once for each check.
        List<RuleCheckObjectRO> list = new ArrayList<>();
        List<RuleCheckObjectRO> emptyList = getRuleCheckFromPlug(pageSize, page, deviceUuid, objectTypeEnum, PolicyCheckTypeEnum.RC_EMPTY_OBJECT, ipNameRefMap, serviceNameRefMap, timeNameRefMap);
        List<RuleCheckObjectRO> unrefList = getRuleCheckFromPlug(pageSize, page, deviceUuid, objectTypeEnum, PolicyCheckTypeEnum.RC_UNREF_OBJECT, ipNameRefMap, serviceNameRefMap, timeNameRefMap);
        List<RuleCheckObjectRO> sameList = getRuleCheckFromPlug(pageSize, page, deviceUuid, objectTypeEnum, PolicyCheckTypeEnum.RC_SAME_OBJECT, ipNameRefMap, serviceNameRefMap, timeNameRefMap);
        // A null or empty list from any of the three checks is skipped, so the merged list can be
        // empty but never null.
        if (emptyList != null && emptyList.size() > 0) {
            list.addAll(emptyList);
        }
        if (unrefList != null && unrefList.size() > 0) {
            list.addAll(unrefList);
        }
        if (CollectionUtils.isNotEmpty(sameList)) {
            list.addAll(sameList);
        }
        return list;
    }

    /**
     * rule对象检测结果列表读取插件
     * 调用Rest接口API读取rule对象检测结果列表
     * @param pageSize
     * @param firstPage
     * @param deviceUuid
     * @param objectTypeEnum
     * @param checkTypeEnum
     * @param ipNameRefMap
     * @param serviceNameRefMap
     * @param timeNameRefMap
     * @return
     */
    @Override
    public List<RuleCheckObjectRO> getRuleCheckFromPlug(int pageSize, int firstPage, String deviceUuid, DeviceObjectTypeEnum objectTypeEnum, PolicyCheckTypeEnum checkTypeEnum, Map<String, String> ipNameRefMap, Map<String, String> serviceNameRefMap, Map<String, String> timeNameRefMap){
        // Paging starts at firstPage, and the total is taken from that first reply. pageSize must
        // be positive, because the page count divides by it.
        List<RuleCheckObjectRO> list = new ArrayList<>();
        RuleCheckObjectSearchDTO searchDTO = new RuleCheckObjectSearchDTO();
        searchDTO.setPsize(pageSize);
        searchDTO.setPage(firstPage);
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setObjectTypeEnum(objectTypeEnum);
        searchDTO.setIpNameRefMap(ipNameRefMap);
        searchDTO.setServieNameRefMap(serviceNameRefMap);
        searchDTO.setTimeNameRefMap(timeNameRefMap);
        searchDTO.setCheckTypeEnum(checkTypeEnum);
        // The same searchDTO is reused for every later page; only its page number changes.
        ResultRO<List<RuleCheckObjectRO>> emptyObjectResultRO = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
        int size = 0;
        // If the reply is null or has no rows, the method returns an empty list and makes no
        // further calls.
        if (emptyObjectResultRO != null && emptyObjectResultRO.getData() != null && emptyObjectResultRO.getData().size() > 0) {
            list.addAll(emptyObjectResultRO.getData());
            // The total counts rows across all pages, not only the rows in this reply.
            size = emptyObjectResultRO.getTotal();
            int part = 0;
            // The page count is the ceiling of total over pageSize. For example, a total of 25
            // with pageSize 10 gives 25 / 10 = 2, and the remainder of 5 raises it to 3. A total
            // of 7 takes the first branch and gives one page.
            if (size < pageSize) {
                part = 1;
            } else {
                part = size / pageSize;
                if (size % pageSize > 0) {
                    ++part;
                }
            }
            // With a single page, the first reply already holds every row.
            if (part == 1) {
                return list;
            }
            // The loop asks for pages 2 through part, whatever firstPage was. With part = 3, it
            // requests pages 2 and 3.
            for (int i = 2; i <= part; ++i) {
                searchDTO.setPsize(pageSize);
                searchDTO.setPage(i);
                ResultRO<List<RuleCheckObjectRO>> emptyObjectMore = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
                // A later page that comes back null or empty adds nothing, and the loop moves on
                // to the next page.
                if (emptyObjectMore != null && emptyObjectMore.getData() != null && emptyObjectMore.getData().size() > 0) {
                    list.addAll(emptyObjectMore.getData());
                }
            }
            return list;
        } else {
            return list;
        }
    }

    /**
     * Returns one page of rule-check results of the given type, with the client's ResultRO passed
     * back unchanged, including its total.
     */
    @Override
    public ResultRO<List<RuleCheckResultDataRO>> getCheckList(int size, int page, String deviceUuid, PolicyCheckTypeEnum bcpCodeEnum, Map<String, String> ipNameRefMap, Map<String, String> serviceNameRefMap, Map<String, String> timeNameRefMap){
        // The three name-reference maps go into the search unchanged; the summary callers below
        // pass null for all of them.
        RuleCheckSearchDTO searchDTO = new RuleCheckSearchDTO();
        searchDTO.setPsize(size);
        searchDTO.setPage(page);
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setCheckTypeEnum(bcpCodeEnum);
        searchDTO.setIpNameRefMap(ipNameRefMap);
        searchDTO.setServieNameRefMap(serviceNameRefMap);
        searchDTO.setTimeNameRefMap(timeNameRefMap);
        return whaleRuleCheckClient.getRuleCheck(searchDTO);
    }

    /**
     *   获取检测结果数据
     * @param size
     * @param page
     * @param deviceUuid
     * @param bcpCodeEnum
     * @param ipNameRefMap
     * @param serviceNameRefMap
     * @param timeNameRefMap
     * @return
     */
    @Override
    public ResultRO<List<RuleCheckResultDataRO>> getCheckListFormatDetail(int size, int page, String deviceUuid, PolicyCheckTypeEnum bcpCodeEnum, Map<String, String> ipNameRefMap, Map<String, String> serviceNameRefMap, Map<String, String> timeNameRefMap) {
        // Passes all arguments straight to getCheckList, so the two methods send identical
        // requests.
        return getCheckList(size,page,deviceUuid,bcpCodeEnum,ipNameRefMap,serviceNameRefMap,timeNameRefMap);
    }

    /**
     * Same search as getCheckList, but it also sets ruleUuid and ruleField and sends the request
     * to getRuleCheckRelated.
     */
    @Override
    public ResultRO<List<RuleCheckResultDataRO>> getCheckListRelated(int size, int page, String deviceUuid, PolicyCheckTypeEnum bcpCodeEnum, String ruleField, String ruleUuid, Map<String, String> ipNameRefMap, Map<String, String> serviceNameRefMap, Map<String, String> timeNameRefMap){
        RuleCheckSearchDTO searchDTO = new RuleCheckSearchDTO();
        searchDTO.setPsize(size);
        searchDTO.setPage(page);
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setCheckTypeEnum(bcpCodeEnum);
        searchDTO.setIpNameRefMap(ipNameRefMap);
        searchDTO.setServieNameRefMap(serviceNameRefMap);
        searchDTO.setTimeNameRefMap(timeNameRefMap);
        searchDTO.setRuleUuid(ruleUuid);
        searchDTO.setRuleField(ruleField);
        return whaleRuleCheckClient.getRuleCheckRelated(searchDTO);
    }

    /**
     * Gathers every COMBO check row for the device, using the same ceiling page count as
     * getRuleCheckFromPlug. Each page goes through getCheckListFormatDetail, which builds a new
     * search object each time.
     */
    @Override
    public List<RuleCheckResultDataRO> getComboDataFromPlug(String deviceUuid, int pageSize, int firstPage, Map<String, String> ipNameRefMap, Map<String, String> serviceNameRefMap, Map<String, String> timeNameRefMap){
        List<RuleCheckResultDataRO> list = new ArrayList<>();
        ResultRO<List<RuleCheckResultDataRO>> comboCheckResultRO = getCheckListFormatDetail(pageSize, firstPage, deviceUuid, PolicyCheckTypeEnum.COMBO,ipNameRefMap, serviceNameRefMap,timeNameRefMap);
        // Returns an empty list, and fetches no more pages, when the first reply is null or has no
        // data.
        if(comboCheckResultRO == null || comboCheckResultRO.getData() == null || comboCheckResultRO.getData().size() == 0){
            return list;
        }
        list.addAll(comboCheckResultRO.getData());
        // Example: a total of 30 with pageSize 10 divides evenly into 3 pages, so the loop below
        // fetches pages 2 and 3.
        int size = comboCheckResultRO.getTotal();
        int part = 0;
        if(size < pageSize){
            part = 1;
        }else{
            part = size / pageSize;
            if(size % pageSize > 0){
                part++;
            }
        }
        if(part == 1){
            return list;
        }
        // Rows from later pages are appended after the first page's rows, in page order.
        for(int i = 2; i <= part; i++ ){
            ResultRO<List<RuleCheckResultDataRO>> comboCheckMore = getCheckListFormatDetail(pageSize, i, deviceUuid, PolicyCheckTypeEnum.COMBO, ipNameRefMap, serviceNameRefMap,timeNameRefMap);
            if(comboCheckMore != null && comboCheckMore.getData() != null && comboCheckMore.getData().size() > 0){
                list.addAll(comboCheckMore.getData());
            }
        }
        return list;
    }

    /**
     * 调用Rest接口API 获取策略优化结果数据
     * @param deviceUuid
     * @return
     */
    @Override
    public JSONObject getPolicyCheckData(String deviceUuid){
        // The result holds "total", the sum of all eight counts, and "statistics", one entry per
        // check in slot order.
        JSONObject result = new JSONObject();
        // Each thread writes only its own index, so no two threads write the same element. The
        // slot order is not the order in which the threads are created: redundancy uses slot 1 and
        // empty rules use slot 2.
        final Object[] statistics = new Object[8];
        // Each thread asks for page 1 with size 1, because only the total of the reply is read.
        List<Thread> threadList = new ArrayList<>();
        //1.隐藏规则 (被遮挡 ) 例如上层Any Any 下层其他
        threadList.add(new Thread(new Runnable() {
            @Override
            public void run() {
                // Slot 0 is written as a three-element array of name, code and count, which is the
                // shape the summing loop and convertStatistics read.
                ResultRO<List<RuleCheckResultDataRO>> hiddenResultRO = getCheckList(1, 1, deviceUuid, PolicyCheckTypeEnum.HIDDEN, null, null, null);
                Integer  ruleCheck_1Count = hiddenResultRO.getTotal();
                statistics[0] = new Object[]{PolicyCheckTypeEnum.HIDDEN.getName(), PolicyCheckTypeEnum.HIDDEN.getCode(), ruleCheck_1Count};
            }
        }));
        //2.空规则
        threadList.add(new Thread(new Runnable() {
            @Override
            public void run() {
                ResultRO<List<RuleCheckResultDataRO>> emptyResultRO = getCheckList(1, 1, deviceUuid, PolicyCheckTypeEnum.EMPTY, null, null, null);
                Integer ruleCheck_2Count = emptyResultRO.getTotal();
                // Empty rules go to slot 2, even though this thread is created second.
                statistics[2] = new Object[]{PolicyCheckTypeEnum.EMPTY.getName(), PolicyCheckTypeEnum.EMPTY.getCode(), ruleCheck_2Count};
            }
        }));
        //3.冗余规则
        threadList.add(new Thread(new Runnable() {
            @Override
            public void run() {
                ResultRO<List<RuleCheckResultDataRO>> redundancyResultRO = getCheckList(1, 1, deviceUuid, PolicyCheckTypeEnum.REDUNDANCY, null, null, null);
                Integer ruleCheck_3Count = redundancyResultRO.getTotal();
                // Redundant rules go to slot 1, so convertStatistics lists them before empty
                // rules.
                statistics[1] = new Object[]{PolicyCheckTypeEnum.REDUNDANCY.getName(), PolicyCheckTypeEnum.REDUNDANCY.getCode(), ruleCheck_3Count};
            }
        }));
        //4.过期规则
        threadList.add(new Thread(new Runnable() {
            @Override
            public void run() {
                ResultRO<List<RuleCheckResultDataRO>> expiredResultRO = getCheckList(1, 1, deviceUuid, PolicyCheckTypeEnum.EXPIRED, null, null, null);
                Integer ruleRC_EXPIRED_RULECount = expiredResultRO.getTotal();
                statistics[3] = new Object[]{PolicyCheckTypeEnum.EXPIRED.getName(), PolicyCheckTypeEnum.EXPIRED.getCode(), ruleRC_EXPIRED_RULECount};
            }
        }));
        //5.即将过期规则
        threadList.add(new Thread(new Runnable() {
            @Override
            public void run() {
                ResultRO<List<RuleCheckResultDataRO>> nearExpiredResultRO = getCheckList(1, 1, deviceUuid, PolicyCheckTypeEnum.NEAR_EXPIRED, null, null, null);
                Integer ruleNearExpiredRuleCount = nearExpiredResultRO.getTotal();
                statistics[4] = new Object[]{PolicyCheckTypeEnum.NEAR_EXPIRED.getName(), PolicyCheckTypeEnum.NEAR_EXPIRED.getCode(), ruleNearExpiredRuleCount};
            }
        }));
        //6.可合并规则
        threadList.add(new Thread(new Runnable() {
            @Override
            public void run() {
                ResultRO<List<RuleCheckResultDataRO>> mergeResultRO = getCheckList(1, 1, deviceUuid, PolicyCheckTypeEnum.MERGE, null, null, null);
                Integer ruleRC_MERGE_RULECount = mergeResultRO.getTotal();
                statistics[5] = new Object[]{PolicyCheckTypeEnum.MERGE.getName(), PolicyCheckTypeEnum.MERGE.getCode(), ruleRC_MERGE_RULECount};
            }
        }));
        //6.2 安全域外的规则
        threadList.add(new Thread(new Runnable() {
            @Override
            public void run() {
                ResultRO<List<RuleCheckResultDataRO>> zoneResultRO = getCheckList(1, 1, deviceUuid, PolicyCheckTypeEnum.RC_ZONE_OUT_RULE, null, null, null);
                Integer ruleRC_zone_count = zoneResultRO.getTotal();
                statistics[6] = new Object[]{PolicyCheckTypeEnum.RC_ZONE_OUT_RULE.getName(), PolicyCheckTypeEnum.RC_ZONE_OUT_RULE.getCode(), ruleRC_zone_count};
            }
        }));
        //6.3未调用的ACL
        threadList.add(new Thread(new Runnable() {
            @Override
            public void run() {
                ResultRO<List<RuleCheckResultDataRO>> unrefAclListRO = getUnrefAclList(1,1, deviceUuid);
                Integer unrefAclCount = unrefAclListRO.getTotal();
                // The unreferenced-ACL count comes from getUnrefAclList rather than getCheckList,
                // and its name and code are fixed strings instead of enum values.
                statistics[7] = new Object[]{"ACL未调用", "RC_UNREF_ACL", unrefAclCount};
            }
        }));
        // All threads are started before any join, so the eight remote calls can run at the same
        // time.
        for (Thread t : threadList) {
            t.start();
        }
        try {
            // Joining makes every thread's write to statistics visible to this thread. If the wait
            // is interrupted, the catch below logs it and the method goes on without waiting for
            // the remaining threads.
            for (Thread t : threadList) {
                t.join();
            }
        }catch (Exception e){
            logger.error("线程异常", e);
        }
        // The summing loop expects every slot to hold its three-element array, with the count at
        // index 2.
        int count = 0;
        for(int i = 0 ; i < statistics.length; i++){
            // The count is read as text and parsed as a long, so both Integer and Long values are
            // accepted. The compound assignment below narrows each value back to int.
            long x = Long.parseLong(String.valueOf(((Object[])statistics[i])[2]));
            count += x;
        }
        // Entries keep slot order: hidden, redundancy, empty, expired, near expired, merge, zone,
        // unreferenced ACL.
        JSONArray statisticsArr = convertStatistics(statistics);
        result.put("total", count);
        result.put("statistics", statisticsArr);
        return result;
    }

    /**
     * 调用Rest接口API 读取对象优化结果数量
     * @param deviceUuid
     * @param objectTypeEnum
     * @return
     */
    @Override
    public int getTotalObjectCheck(String deviceUuid, DeviceObjectTypeEnum objectTypeEnum){
        // Adds only the empty and unreferenced counts for the given object type; duplicate objects
        // are not included in this total.
        int total = 0;
        total += getTotalByObjectTypeCheck(deviceUuid, objectTypeEnum, PolicyCheckTypeEnum.RC_EMPTY_OBJECT);
        total += getTotalByObjectTypeCheck(deviceUuid, objectTypeEnum, PolicyCheckTypeEnum.RC_UNREF_OBJECT);
        return total;
    }

    /**
     * Sends a single-row query for one object type and one check type, and returns the total the
     * client reports, not the row.
     */
    private int getTotalByObjectTypeCheck(String deviceUuid, DeviceObjectTypeEnum objectTypeEnum, PolicyCheckTypeEnum checkTypeEnum){
        RuleCheckObjectSearchDTO searchDTO = new RuleCheckObjectSearchDTO();
        // A page size of 1 keeps the reply small, because only getTotal is used; no name-reference
        // maps are set.
        searchDTO.setPsize(1);
        searchDTO.setPage(1);
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setObjectTypeEnum(objectTypeEnum);
        searchDTO.setCheckTypeEnum(checkTypeEnum);
        ResultRO<List<RuleCheckObjectRO>> resultRO = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
        return resultRO.getTotal();
    }

    /**
     * 对象整理结果总量查询
     * @param deviceUuid
     * @return
     */
    @Override
    public JSONObject getObjectCheckData(String deviceUuid) {
        // Makes fifteen sequential calls, one for each of the five object types and each of the
        // three checks (empty, unreferenced, duplicate).
        JSONObject jsonObject = new JSONObject();
        //地址对象空对象
        int netWorkTotal_empty = getTotalByObjectTypeCheck(deviceUuid, DeviceObjectTypeEnum.NETWORK_OBJECT, PolicyCheckTypeEnum.RC_EMPTY_OBJECT);
        //地址对象未引用
        int netWorkTotal_unref = getTotalByObjectTypeCheck(deviceUuid, DeviceObjectTypeEnum.NETWORK_OBJECT, PolicyCheckTypeEnum.RC_UNREF_OBJECT);
        //地址对象重复对象
        int netWorkTotal_same = getTotalByObjectTypeCheck(deviceUuid, DeviceObjectTypeEnum.NETWORK_OBJECT, PolicyCheckTypeEnum.RC_SAME_OBJECT);
        //地址组对象空对象
        int netWorkGroupTotal_empty = getTotalByObjectTypeCheck(deviceUuid, DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT, PolicyCheckTypeEnum.RC_EMPTY_OBJECT);
        //地址组对象未引用
        int netWorkGroupTotal_unref = getTotalByObjectTypeCheck(deviceUuid, DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT, PolicyCheckTypeEnum.RC_UNREF_OBJECT);
        //地址组对象重复对象
        int netWorkGroupTotal_same = getTotalByObjectTypeCheck(deviceUuid, DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT, PolicyCheckTypeEnum.RC_SAME_OBJECT);
        //服务对象空对象
        int serviceTotal_empty = getTotalByObjectTypeCheck(deviceUuid, DeviceObjectTypeEnum.SERVICE_OBJECT, PolicyCheckTypeEnum.RC_EMPTY_OBJECT);
        //服务对象未引用
        int serviceTotal_unref = getTotalByObjectTypeCheck(deviceUuid, DeviceObjectTypeEnum.SERVICE_OBJECT, PolicyCheckTypeEnum.RC_UNREF_OBJECT);
        //服务对象重复对象
        int serviceTotal_same = getTotalByObjectTypeCheck(deviceUuid, DeviceObjectTypeEnum.SERVICE_OBJECT, PolicyCheckTypeEnum.RC_SAME_OBJECT);
        //服务组对象空对象
        int serviceGroupTotal_empty = getTotalByObjectTypeCheck(deviceUuid, DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT, PolicyCheckTypeEnum.RC_EMPTY_OBJECT);
        //服务组对象未引用
        int serviceGroupTotal_unref = getTotalByObjectTypeCheck(deviceUuid, DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT, PolicyCheckTypeEnum.RC_UNREF_OBJECT);
        //服务组对象重复对象
        int serviceGroupTotal_same = getTotalByObjectTypeCheck(deviceUuid, DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT, PolicyCheckTypeEnum.RC_SAME_OBJECT);
        //时间对象空对象
        int timeTotal_empty = getTotalByObjectTypeCheck(deviceUuid, DeviceObjectTypeEnum.TIME_OBJECT, PolicyCheckTypeEnum.RC_EMPTY_OBJECT);
        //时间对象未引用
        int timeTotal_unref = getTotalByObjectTypeCheck(deviceUuid, DeviceObjectTypeEnum.TIME_OBJECT, PolicyCheckTypeEnum.RC_UNREF_OBJECT);
        //时间对象重复对象
        int timeTotal_same = getTotalByObjectTypeCheck(deviceUuid, DeviceObjectTypeEnum.TIME_OBJECT, PolicyCheckTypeEnum.RC_SAME_OBJECT);

        //对象总量
        int total = netWorkTotal_empty + netWorkTotal_unref + netWorkTotal_same
                + netWorkGroupTotal_empty + netWorkGroupTotal_unref + netWorkGroupTotal_same
                + serviceTotal_empty + serviceTotal_unref + serviceTotal_same
                + serviceGroupTotal_empty + serviceGroupTotal_unref + serviceGroupTotal_same
                + timeTotal_empty + timeTotal_unref + timeTotal_same;
        // The top-level total sums all fifteen counts, so it includes duplicate objects, unlike
        // getTotalObjectCheck.
        jsonObject.put("total",total);
        // Each row holds the type name followed by its empty, unreferenced and duplicate counts,
        // and the loop below reads them at indices 1 to 3.
        Object[] statistics = new Object[5];
        statistics[0] = new Object[]{DeviceObjectTypeEnum.NETWORK_OBJECT.getName(), netWorkTotal_empty, netWorkTotal_unref, netWorkTotal_same};
        statistics[1] = new Object[]{DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT.getName(), netWorkGroupTotal_empty, netWorkGroupTotal_unref, netWorkGroupTotal_same};
        statistics[2] = new Object[]{DeviceObjectTypeEnum.SERVICE_OBJECT.getName(), serviceTotal_empty, serviceTotal_unref, serviceTotal_same};
        statistics[3] = new Object[]{DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT.getName(), serviceGroupTotal_empty, serviceGroupTotal_unref, serviceGroupTotal_same};
        statistics[4] = new Object[]{DeviceObjectTypeEnum.TIME_OBJECT.getName(), timeTotal_empty, timeTotal_unref, timeTotal_same};
        JSONArray statisticsArr = new JSONArray();
        for(int i = 0 ; i < statistics.length; i++){
            Object[] obj = (Object[]) statistics[i];
            JSONObject tmp = new JSONObject();
            tmp.put("name",obj[0]);
            tmp.put("empty",obj[1]);
            tmp.put("unref",obj[2]);
            tmp.put("same",obj[3]);
            // Each row's "value" is the sum of its three counts. For example, empty 2,
            // unreferenced 3 and duplicate 1 give a value of 6.
            int typeTotal = 0;
            if(obj[1] != null){
                typeTotal+=Integer.parseInt(obj[1].toString());
            }
            if(obj[2] != null){
                typeTotal+=Integer.parseInt(obj[2].toString());
            }
            if(obj[3] != null){
                typeTotal+=Integer.parseInt(obj[3].toString());
            }

            tmp.put("value",typeTotal);
            statisticsArr.add(tmp);
        }
        jsonObject.put("statistics",statisticsArr);
        // "detail" is always an empty object in this reply.
        jsonObject.put("detail",new JSONObject());
        return jsonObject;
    }

    /**
     * 查询未调用的ACL
     * @param size
     * @param page
     * @param deviceUuid
     * @return
     */
    @Override
    public ResultRO<List<RuleCheckResultDataRO>> getUnrefAclList(Integer size, Integer page, String deviceUuid) {
        // Unlike the other rule-check searches, this one sets no name-reference maps; it sends
        // only the device, the paging and RC_UNREF_ACL.
        RuleCheckSearchDTO searchDTO = new RuleCheckSearchDTO();
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setPage(page);
        searchDTO.setPsize(size);
        searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_UNREF_ACL);
        return whaleRuleCheckClient.getRuleCheck(searchDTO);
    }

    /**
     * Converts a raw JSON reply with "success", "total", "data" and an optional "message" into a
     * ResultRO of rule-check rows. A null input, or any exception during parsing, gives
     * ResultRO.fail().
     */
    protected ResultRO checkCommonResult(JSONObject jsonObject){
        try{
            if(jsonObject == null){
                return ResultRO.fail();
            }
            // A missing "success" key gives a null Boolean, and unboxing it throws; the catch
            // below turns that into fail().
            boolean success = jsonObject.getBoolean("success");
            // getIntValue gives 0 when "total" is absent, so a missing total does not fail the
            // conversion.
            Integer total = jsonObject.getIntValue("total");
            JSONArray data = jsonObject.getJSONArray("data");
            // A missing "data" array makes data null and this call throws, which the catch turns
            // into fail().
            List<RuleCheckResultDataRO> resultList = JSON.parseArray(data.toJSONString(), RuleCheckResultDataRO.class);
            ResultRO resultRO = new ResultRO(success,total);
            resultRO.setData(resultList);
            // The message is copied only for a failed reply; a successful reply's message is
            // dropped.
            if(success == false && jsonObject.containsKey("message")){
                String message = jsonObject.getString("message");
                resultRO.setMessage(message);
            }
            return resultRO;
        } catch (Exception e){
            logger.error("Json转换异常：",e);
            return ResultRO.fail();
        }
    }

    /**
     * Turns each three-element slot array into an object with "name", "code" and "value", keeping
     * the array's order.
     */
    private JSONArray convertStatistics(Object[] statistics) {
        JSONArray statisticsArr = new JSONArray();
        for(int i = 0 ; i < statistics.length; i++){
            // Every slot must be a non-null Object[] with at least three elements, or this cast or
            // the index reads below will throw.
            Object[] obj = (Object[]) statistics[i];
            JSONObject tmp = new JSONObject();
            tmp.put("name",obj[0]);
            tmp.put("code",obj[1]);
            tmp.put("value",obj[2]);
            statisticsArr.add(tmp);
        }
        return statisticsArr;
    }

}

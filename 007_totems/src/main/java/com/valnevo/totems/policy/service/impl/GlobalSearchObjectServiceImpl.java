/*
 * Runs the global search for address objects, address groups, service objects and service groups.
 * It turns a JSON array of condition groups into search DTOs for ObjectService. An empty outer
 * array makes one paged search of the whole object type, and that result is returned as is.
 * Otherwise each inner array becomes one DTO that is validated and searched without paging; the
 * hits of all groups are merged, deduplicated by uuid, ordered by device uuid and then cut to the
 * requested page. Address searches share one error list across groups, while service searches
 * collect errors per group. Device IP conditions are resolved to device uuids through NodeService
 * before searching.
 */
package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.common.dto.PageDTO;
import com.valnevo.totems.common.enums.DeviceObjectTypeEnum;
import com.valnevo.totems.common.enums.SearchRangeOpEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.IPUtil;
import com.valnevo.totems.policy.common.constant.ConditionEnum;
import com.valnevo.totems.policy.service.IGlobalSearchObjectService;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.service.ObjectService;
import com.valnevo.totems.policy.utils.ObjectSearhUtil;
import com.valnevo.totems.policy.utils.PolicySearchUtil;
import com.valnevo.totems.whale.baseapi.dto.SearchAddressDTO;
import com.valnevo.totems.whale.baseapi.dto.SearchServiceDTO;
import com.valnevo.totems.whale.baseapi.dto.ServiceConditionDTO;
import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import com.valnevo.totems.whale.common.CommonRangeStringDTO;
import com.valnevo.totems.whale.policyoptimize.vo.NetWorkGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.ServiceGroupObjectShowVO;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Besides the logger, the only fields are the two injected services. Each call therefore builds
 * its own DTOs, result list and error list, and concurrent calls share no search state.
 */
@Service
public class GlobalSearchObjectServiceImpl implements IGlobalSearchObjectService {
    private static final Logger log = LoggerFactory.getLogger(GlobalSearchObjectServiceImpl.class);
    /**
     * Resolves the value of a device IP condition to a list of device uuids. A lookup that fails
     * or returns nothing leaves the DTO's device uuids as they were.
     */
    @Autowired
    NodeService nodeService;

    /**
     * Runs every actual search. It gets a PageDTO in the empty-input case and a null page for the
     * per-group searches whose hits are merged here.
     */
    @Autowired
    ObjectService objectService;

    /**
     * 地址类对象
     * @param jsonParam
     * @param page
     * @param size
     * @return
     */
    @Override
    public ResultRO<List<NetWorkGroupObjectShowVO>> globalSearchAddressObject(String jsonParam,Integer page, Integer size) {
        // Searches address objects. jsonParam must be JSON array text whose elements are
        // themselves arrays of key, value and op conditions. pageDTO is only used by the
        // empty-input branch, where ObjectService pages the result itself.
        List<NetWorkGroupObjectShowVO> lastReturnList = new ArrayList<>();
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPage(page);
        pageDTO.setPsize(size);
        List<String> errorMsgList = new ArrayList<>();
        // For example [[c1, c2], [c3]] gives two searches, one DTO built from c1 and c2 and one
        // from c3, and their hits are unioned before deduplication.
        JSONArray objects = JSONObject.parseArray(jsonParam);
        // An empty array skips validation, deduplication and local paging: the ObjectService
        // result is returned directly.
        if(objects.size() == 0){
            // 查全部
            SearchAddressDTO searchDTO = new SearchAddressDTO();
            searchDTO.setObjectType(DeviceObjectTypeEnum.NETWORK_OBJECT.getCode());
            return objectService.searchAddressGlobalSearch(searchDTO,pageDTO);
        }else{
            // 按照数组角标拆分再次查询，and or混合查询处理，避免重复数据
            for (int i = 0; i < objects.size(); i++) {
                // Each outer element is re-read from its JSON text, so it must itself be an array
                // of condition objects.
                JSONArray childJson = JSONObject.parseArray(objects.getString(i));
                Set<String> set = new HashSet<>();
                // 判断参数是否合法
                if(isValidAddressObjParams(childJson)){
                    // Reached only for groups whose keys pass isValidAddressObjParams. A rejected
                    // group is dropped without a log entry or error message and adds no hits.
                    SearchAddressDTO searchDTO = new SearchAddressDTO();

                    // Collects the distinct keys of the group so that a repeated key can be
                    // detected below.
                    childJson.forEach(item ->{
                        JSONObject jsonObject2 = JSONObject.parseObject(item.toString());
                        set.add(jsonObject2.getString("key"));
                    });
                    boolean isGetAll = false;
                    // A key that appears twice makes the set smaller than the group: two
                    // conditions with the same name key give a set of 1 against a group of 2. That
                    // case, or two different keys of the same name or IP family, skips the
                    // condition loop, so nothing from this group reaches the DTO and no error is
                    // recorded.
                    if(!(set.size() < childJson.size()) && !isContainsRepeatAddressObj(set)){
                        for (Object o : childJson) {
                            // Written on every condition with the same value. It is not among the
                            // fields dealWithData tests, so it never causes a search by itself.
                            searchDTO.setObjectType(DeviceObjectTypeEnum.NETWORK_OBJECT.getCode());
                            JSONObject jsonObject = JSONObject.parseObject(o.toString());
                            // When a group holds both a device IP and a device uuid condition, the
                            // later one in the array sets the device uuids. The exception is a
                            // device IP lookup that fails or finds nothing, which leaves the
                            // earlier value in place.
                            if (jsonObject.getString("key").equals(ConditionEnum.DEVICE_IP.getCode())) {
                                ResultRO<List<String>> value = nodeService.getDeviceIdByIp(jsonObject.getString("value"));
                                if (value.getSuccess()) {
                                    if (CollectionUtils.isNotEmpty(value.getData())) {
                                        searchDTO.setDeviceUuids(value.getData());
                                    }
                                }
                            }

                            if(jsonObject.getString("key").equals(ConditionEnum.DEVICE_UUID.getCode())){
                                String uuidString = jsonObject.getString("value");
                                // Comma-separated uuids: "a,b" becomes [a, b]. Arrays.asList gives
                                // a fixed-size list backed by the split array.
                                List<String> list = Arrays.asList(uuidString.split(","));
                                searchDTO.setDeviceUuids(list);
                            }
                            if(jsonObject.getString("key").equals(ConditionEnum.NAME.getCode())
                                    || jsonObject.getString("key").equals(ConditionEnum.OBJECT_NAME.getCode())
                                    || jsonObject.getString("key").equals(ConditionEnum.ADDRESS_OBJECT_NAME.getCode())){
                                // A later name key cannot overwrite this one, because the repeat
                                // check has already excluded two name-family keys in one group.
                                String value = jsonObject.getString("value");
                                // "*" matches everything. It sets no name, but it lets
                                // dealWithData search even when no other filter is set.
                                if(value.equals("*")){
                                    isGetAll = true;
                                }else{
                                    searchDTO.setName(value);
                                }

                            }

                            //只有 IP 和 名称 可以模糊匹配
                            if(jsonObject.getString("key").equals(ConditionEnum.IP_OBJ.getCode())){
                                // "*" again means all. Any other text becomes the quick search
                                // text rather than an address range.
                                String value = jsonObject.getString("value");
                                if(value.equals("*")){
                                    isGetAll = true;
                                }else{
                                    searchDTO.setQuickSearchText(value);
                                }
                            }

                            //判断ip参数 是否合法
                            isIpParams(errorMsgList, searchDTO, jsonObject);

                            // OBJECT_IP and ADDRESS_OBJECT_IP get the same treatment that
                            // isIpParams gives the IP key: value is an object with start and end,
                            // and op names the range operator.
                            if (jsonObject.getString("key").equals(ConditionEnum.OBJECT_IP.getCode())
                                    || jsonObject.getString("key").equals(ConditionEnum.ADDRESS_OBJECT_IP.getCode())) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("value");
                                String op = jsonObject.getString("op");
                                String start = jsonObject1.getString("start");
                                String end = jsonObject1.getString("end");
                                if (start.equals(end)) {
                                    isValidIp(errorMsgList, searchDTO, start, op);
                                } else {
                                    if (IPUtil.isIPSegment(start) || IPUtil.isIPSegment(end)) {
                                        errorMsgList.add("ip参数格式异常");
                                    } else {
                                        isValidIp(errorMsgList, searchDTO, start + "-" + end, op);
                                    }
                                }
                            }
                        }
                    }else{
                        // Logged only. Unlike in the service searches, a repeated key adds no
                        // error message here.
                        log.info("参数重复");
                    }

                    // Called for every valid group, including one whose condition loop was
                    // skipped; that group then passes a DTO with no conditions applied.
                    dealWithData(lastReturnList,errorMsgList,searchDTO,isGetAll);

                }
            }
        }
        // size is unboxed here, so a null size throws. With Integer.MAX_VALUE, handleData never
        // truncates, its total is the full deduplicated count, and pageData alone cuts the page.
        // Any message in errorMsgList turns the whole answer into a failure with an empty list,
        // even when other groups found hits.
        return pageData(handleData(lastReturnList,Integer.MAX_VALUE,errorMsgList),page,size);
    }

    @Override
    public ResultRO<List<NetWorkGroupObjectShowVO>> globalSearchAddressGroup(String jsonParam,Integer page, Integer size) {
        // Mirrors the address object search for address groups. It uses its own validity and
        // repeat checks, the ADDRESS_OBJECT_GROUP_IP key for IP ranges and the
        // ADDRESS_GROUP_OBJECT_NAME key for names.
        List<NetWorkGroupObjectShowVO> lastReturnList = new ArrayList<>();
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPage(page);
        pageDTO.setPsize(size);
        List<String> errorMsgList = new ArrayList<>();
        JSONArray objects = JSONObject.parseArray(jsonParam);
        if(objects.size() == 0){
            // 查全部
            SearchAddressDTO searchDTO = new SearchAddressDTO();
            searchDTO.setObjectType(DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT.getCode());
            return objectService.searchAddressGlobalSearch(searchDTO,pageDTO);
        }else{
            // 按照数组角标拆分再次查询，and or混合查询处理，避免重复数据
            for (int i = 0; i < objects.size(); i++) {
                JSONArray childJson = JSONObject.parseArray(objects.getString(i));
                Set<String> set = new HashSet<>();
                // 判断参数是否合法
                if(isValidAddressObjGroupParams(childJson)){
                    SearchAddressDTO searchDTO = new SearchAddressDTO();
                    childJson.forEach(item ->{
                        JSONObject jsonObject2 = JSONObject.parseObject(item.toString());
                        set.add(jsonObject2.getString("key"));
                    });
                    boolean isGetAll = false;
                    // Same duplicate rule as for address objects, with
                    // isContainsRepeatAddressGroup doing the family check.
                    if(!(set.size() < childJson.size()) && !isContainsRepeatAddressGroup(set)){
                        // CONTAIN is written at the start of every condition, so a range op set by
                        // an IP condition through isValidIp survives only if that condition is
                        // last in the group. For example, an IP condition with op INTERSECT
                        // followed by a name condition ends with the CONTAIN code. ip6RangeOp is
                        // not touched by this reset.
                        for (Object o : childJson) {
                            //全局搜索始终包含
                            searchDTO.setRangeOp(SearchRangeOpEnum.CONTAIN.getCode());

                            searchDTO.setObjectType(DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT.getCode());
                            JSONObject jsonObject = JSONObject.parseObject(o.toString());
                            // Device IP and device uuid handling is the same as for address
                            // objects, including the rule that the later condition wins.
                            if (jsonObject.getString("key").equals(ConditionEnum.DEVICE_IP.getCode())) {
                                ResultRO<List<String>> value = nodeService.getDeviceIdByIp(jsonObject.getString("value"));
                                if (value.getSuccess()) {
                                    if (CollectionUtils.isNotEmpty(value.getData())) {
                                        searchDTO.setDeviceUuids(value.getData());
                                    }
                                }
                            }

                            if(jsonObject.getString("key").equals(ConditionEnum.DEVICE_UUID.getCode())){
                                String uuidString = jsonObject.getString("value");
                                List<String> list = Arrays.asList(uuidString.split(","));
                                searchDTO.setDeviceUuids(list);
                            }
                            if(jsonObject.getString("key").equals(ConditionEnum.NAME.getCode())
                                    || jsonObject.getString("key").equals(ConditionEnum.OBJECT_NAME.getCode())
                                    || jsonObject.getString("key").equals(ConditionEnum.ADDRESS_GROUP_OBJECT_NAME.getCode())){
                                String value = jsonObject.getString("value");
                                if(value.equals("*")){
                                    isGetAll = true;
                                }else{
                                    searchDTO.setName(value);
                                }

                            }

                            //只有 IP 和 名称 可以模糊匹配
                            if(jsonObject.getString("key").equals(ConditionEnum.IP_OBJ.getCode())){
                                String value = jsonObject.getString("value");
                                if(value.equals("*")){
                                    isGetAll = true;
                                }else{
                                    searchDTO.setQuickSearchText(value);
                                }
                            }

                            //判断ip参数 是否合法
                            isIpParams(errorMsgList, searchDTO, jsonObject);

                            // OBJECT_IP and ADDRESS_OBJECT_GROUP_IP use the same start and end
                            // handling as isIpParams.
                            if (jsonObject.getString("key").equals(ConditionEnum.OBJECT_IP.getCode())
                                    || jsonObject.getString("key").equals(ConditionEnum.ADDRESS_OBJECT_GROUP_IP.getCode())) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("value");
                                String op = jsonObject.getString("op");
                                String start = jsonObject1.getString("start");
                                String end = jsonObject1.getString("end");
                                if (start.equals(end)) {
                                    isValidIp(errorMsgList, searchDTO, start, op);
                                } else {
                                    if (IPUtil.isIPSegment(start) || IPUtil.isIPSegment(end)) {
                                        errorMsgList.add("ip参数格式异常");
                                    } else {
                                        isValidIp(errorMsgList, searchDTO, start + "-" + end, op);
                                    }
                                }
                            }
                        }
                    }else{
                        log.info("参数重复");
                    }
                    // An error logged by this group's IP checks is already in errorMsgList when
                    // this runs, so this group is not searched either.
                    dealWithData(lastReturnList,errorMsgList,searchDTO,isGetAll);
                }
            }
        }
        // As for address objects, one recorded error makes the whole result a failure.
        return pageData(handleData(lastReturnList,Integer.MAX_VALUE,errorMsgList),page,size);
    }

    /**
     * Handles only the IP key. It reads value.start, value.end and op, then passes either a single
     * address or a start-end range to isValidIp, which fills the DTO or records an error. Both
     * bounds must be present, because equals is called on start.
     */
    private void isIpParams(List<String> errorMsgList, SearchAddressDTO searchDTO, JSONObject jsonObject) {
        if (jsonObject.getString("key").equals(ConditionEnum.IP.getCode())) {
            JSONObject jsonObject1 = jsonObject.getJSONObject("value");
            String op = jsonObject.getString("op");
            String start = jsonObject1.getString("start");
            String end = jsonObject1.getString("end");
            if (start.equals(end)) {
                isValidIp(errorMsgList, searchDTO, start, op);
            } else {
                // If either bound passes IPUtil.isIPSegment, the pair is not joined into a range
                // and an error is recorded instead.
                if (IPUtil.isIPSegment(start) || IPUtil.isIPSegment(end)) {
                    errorMsgList.add("ip参数格式异常");
                } else {
                    isValidIp(errorMsgList, searchDTO, start + "-" + end, op);
                }
            }
        }
    }

    /**
     * 每次查询完放入容器中
     * @param lastReturnList
     * @param errorMsgList
     * @param searchDTO
     * @param isGetAll
     */
    private void dealWithData( List<NetWorkGroupObjectShowVO> lastReturnList, List<String> errorMsgList, SearchAddressDTO searchDTO, boolean isGetAll) {
        // Query only when at least one filter is set or "*" was given, and only while no group so
        // far has logged an error. errorMsgList is shared across groups, so once one group fails,
        // later groups are not queried. Quick search text counts as a filter as well.
        if((searchDTO.getName() != null
                || searchDTO.getQuickSearchText() != null
                || searchDTO.getContent() != null
                || searchDTO.getAddressRanges()!=null
                || searchDTO.getIp6AddressRanges()!=null
                || CollectionUtils.isNotEmpty(searchDTO.getDeviceUuids())
                || isGetAll) && CollectionUtils.isEmpty(errorMsgList)){

            // A null page asks for every match, because paging and truncation are done locally
            // after handleData.
            ResultRO<List<NetWorkGroupObjectShowVO>> listResultRO = objectService.searchAddressGlobalSearch(searchDTO, null);
            // A failed or empty search adds nothing and records no error, so that group simply
            // counts as having no hits.
            if(listResultRO.getSuccess()){
                if(CollectionUtils.isNotEmpty(listResultRO.getData())){
                    lastReturnList.addAll(listResultRO.getData());
                }
            }

        }
    }

    @Override
    public ResultRO<List<ServiceGroupObjectShowVO>> globalSearchServiceObject(String jsonParam, Integer page, Integer size) {
        // Searches service objects. Each group collects its errors in its own errorChildMsgList,
        // and a group with errors is simply not searched. The call fails only if errors exist and
        // no group produced hits; in that case every message is joined with commas.
        List<ServiceGroupObjectShowVO> lastReturnList = new ArrayList<>();

        List<String> errorMsgList = new ArrayList<>();
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPage(page);
        pageDTO.setPsize(size);
        JSONArray objects = JSONObject.parseArray(jsonParam);
        // Empty input gives one paged SERVICE_OBJECT search, returned without local deduplication.
        if(objects.size() == 0){
            SearchServiceDTO searchServiceDTO = new SearchServiceDTO();
            searchServiceDTO.setObjectType(DeviceObjectTypeEnum.SERVICE_OBJECT.getCode());
            return objectService.searchServiceForGlobalSearch(searchServiceDTO,pageDTO);
        }else{
            for (int i = 0; i < objects.size(); i++) {
                // Created fresh for each group, so one group's errors never block another group's
                // search.
                List<String> errorChildMsgList = new ArrayList<>();
                JSONArray childJson = JSONObject.parseArray(objects.getString(i));
                Set<String> set = new HashSet<>();
                // Groups rejected here are only logged in the else branch below. They add neither
                // hits nor errors.
                if(isValidServiceObjParams(childJson)){
                    SearchServiceDTO searchServiceDTO = new SearchServiceDTO();
                    childJson.forEach(item ->{
                        JSONObject jsonObject1 = JSONObject.parseObject(item.toString());
                        set.add(jsonObject1.getString("key"));
                    });
                    boolean isGetAll = false;
                    // A repeated key, or two different keys of the name, protocol or port family,
                    // adds a repeat error and keeps this group from being searched.
                    if(!(set.size() < childJson.size()) && !isContainsRepeatServiceObj(set)){
                        // Protocol, custom protocol range and port bounds are gathered across the
                        // group's conditions. handleServiceParams turns them into one service
                        // condition after the loop; null means the group had no such condition.
                        Integer protocol =  null ;
                        Map<String, String> protocolString = new HashMap<>();
                        Integer dstPortStart = null;
                        Integer dstPortEnd = null;

                        for (int j = 0; j < childJson.size(); j++) {
                            // checkDeviceUuids parses condition j and resolves a device IP key
                            // before the checks below read the same object.
                            JSONObject jsonObject = checkDeviceUuids(childJson, searchServiceDTO, j);
                            if(jsonObject.getString("key").equals(ConditionEnum.DEVICE_UUID.getCode())){
                                String uuidString = jsonObject.getString("value");
                                List<String> list = Arrays.asList(uuidString.split(","));
                                searchServiceDTO.setDeviceUuids(list);
                            }
                            if(jsonObject.getString("key").equals(ConditionEnum.NAME.getCode())
                                    || jsonObject.getString("key").equals(ConditionEnum.OBJECT_NAME.getCode())
                                    || jsonObject.getString("key").equals(ConditionEnum.SERVICE_OBJECT_NAME.getCode())){
                                String value = jsonObject.getString("value");
                                if(value.equals("*")){
                                    isGetAll = true;
                                }else{
                                    searchServiceDTO.setName(value);
                                }
                            }

                            if(jsonObject.getString("key").equals(ConditionEnum.SERVICE.getCode())){
                                String value = jsonObject.getString("value");
                                if(value.equals("*")){
                                    isGetAll = true;
                                }else{
                                    searchServiceDTO.setQuickSearchText(value);
                                }
                            }
                            //协议各种类型
                            if (jsonObject.getString("key").equals(ConditionEnum.PROTOCOL.getCode())
                                    || jsonObject.getString("key").equals(ConditionEnum.SERVICE_PROTOCOL.getCode())
                                    || jsonObject.getString("key").equals(ConditionEnum.SERVICE_OBJECT_PROTOCOL.getCode())) {
                                try {
                                    // "any" leaves the protocol unset and clears isGetAll, so a
                                    // "*" from an earlier name or service condition no longer
                                    // forces the search. A missing value throws here and is
                                    // recorded as a protocol error.
                                    if(jsonObject.getString("value").equals("any")){
                                        isGetAll = false;
                                    }else{
                                        // For example "udp" gives 17, while an unknown name such
                                        // as "gre" throws and is recorded as a protocol error.
                                        protocol = getInteger(searchServiceDTO, jsonObject);
                                    }
                                } catch (Exception exception) {
                                    errorChildMsgList.add("协议参数异常!");
                                }
                            }
                            //自定义协议
                            if (jsonObject.getString("key").equals(ConditionEnum.CUSTOM_PROTOCOL.getCode())) {
                                try {
                                    // The map holds the custom range as strings. If
                                    // getProtocolString throws, protocolString keeps its previous
                                    // value and the error is recorded.
                                    protocolString = getProtocolString(searchServiceDTO,jsonObject,errorChildMsgList);
                                } catch (Exception exception) {
                                    errorChildMsgList.add("自定义协议参数异常!");
                                }
                            }
                            //端口
                            if (ConditionEnum.DST_PORT.getCode().equals(jsonObject.getString("key"))
                                    || ConditionEnum.SERVICE_DST_PORT.getCode().equals(jsonObject.getString("key")) || ConditionEnum.SERVICE_OBJECT_DST_PORT.getCode().equals(jsonObject.getString("key"))) {
                                try {
                                    // Both bounds start at 0, so the comparison below never
                                    // unboxes null even when parsing fails. Only the nullness of
                                    // the arguments matters: a non-null start asks for the lower
                                    // bound, a null start for the upper one. "80" gives 80 and 80,
                                    // "80-90" gives 80 and 90, "*" gives 0 and 65535, "90-80"
                                    // fails the start > end check, and "x" leaves 0 and 0 with one
                                    // error.
                                    dstPortStart = 0;
                                    dstPortEnd = 0;
                                    dstPortStart = getDstPortStartAndEnd(searchServiceDTO, dstPortStart, null, jsonObject);
                                    dstPortEnd = getDstPortStartAndEnd(searchServiceDTO, null, dstPortEnd, jsonObject);
                                } catch (Exception exception) {
                                    errorChildMsgList.add("端口参数异常!");
                                }
                                // Runs after the catch too. For example "80-" sets the start to
                                // 80, then fails on the missing upper bound and keeps the end at
                                // 0, which adds a second error here.
                                if (dstPortStart > dstPortEnd) {
                                    errorChildMsgList.add("端口参数异常!");
                                }
                            }
                        }
                        //拼个 Services
                        handleServiceParams(protocol, protocolString, dstPortStart, dstPortEnd, searchServiceDTO);

                    }else{
                        log.info("参数重复");
                        // Here a repeat counts as an error, unlike in the address searches.
                        errorChildMsgList.add("参数重复");
                    }

                    // Any error in this group stops its search. The messages are kept for the
                    // final failure message.
                    if(CollectionUtils.isNotEmpty(errorChildMsgList)){
                        errorMsgList.addAll(errorChildMsgList);
                    }else{
                        // Searches when PolicySearchUtil.checkObjAllFieldsIsNull returns false for
                        // the DTO, or when "*" was given. objectType is set only after this check,
                        // so the check sees just what the conditions filled in.
                        if(!PolicySearchUtil.checkObjAllFieldsIsNull(searchServiceDTO) || isGetAll){
                            searchServiceDTO.setObjectType(DeviceObjectTypeEnum.SERVICE_OBJECT.getCode());

                            // The null page fetches all hits; paging happens locally after
                            // merging.
                            ResultRO<List<ServiceGroupObjectShowVO>> listResultRO = objectService.searchServiceForGlobalSearch(searchServiceDTO, null);
                            if(listResultRO.getSuccess()){
                                if(CollectionUtils.isNotEmpty(listResultRO.getData())){
                                    List<ServiceGroupObjectShowVO> data = listResultRO.getData();
                                    lastReturnList.addAll(data);
                                }
                            }
                        }
                    }
                }else{
                    log.info("参数不合法");
                }
            }
            // Errors are reported only when no group found anything. With at least one hit, the
            // errors are dropped and the merged hits are returned as a success.
            if(CollectionUtils.isNotEmpty(errorMsgList) && CollectionUtils.isEmpty(lastReturnList)){
                return new  ResultRO(false,StringUtils.join(errorMsgList, ","),new ArrayList<ServiceGroupObjectShowVO>());
            }
            // Integer.MAX_VALUE keeps handleServiceData from truncating, so the total counts every
            // unique hit. size is unboxed for pageData and must not be null.
            return pageData(handleServiceData(lastReturnList,Integer.MAX_VALUE),page,size);
        }
    }

    @Override
    public ResultRO<List<ServiceGroupObjectShowVO>> globalSearchServiceGroup(String jsonParam,Integer page, Integer size) {
        // Mirrors the service object search for service groups. The differences are that device IP
        // keys are resolved inline, name and service keys set the search type TEXT, and the
        // group-specific name, protocol and port keys are used.
        List<ServiceGroupObjectShowVO> lastReturnList = new ArrayList<>();

        List<String> errorMsgList = new ArrayList<>();
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPage(page);
        pageDTO.setPsize(size);
        JSONArray objects = JSONObject.parseArray(jsonParam);
        if(objects.size() == 0){
            SearchServiceDTO searchServiceDTO = new SearchServiceDTO();
            searchServiceDTO.setObjectType(DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT.getCode());
            return objectService.searchServiceForGlobalSearch(searchServiceDTO,pageDTO);
        }else{
            for (int i = 0; i < objects.size(); i++) {
                List<String> errorChildMsgList = new ArrayList<>();

                JSONArray childJson = JSONObject.parseArray(objects.getString(i));
                Set<String> set = new HashSet<>();
                if(isValidServiceObjGroupParams(childJson)){
                    SearchServiceDTO searchServiceDTO = new SearchServiceDTO();
                    childJson.forEach(item ->{
                        JSONObject jsonObject1 = JSONObject.parseObject(item.toString());
                        set.add(jsonObject1.getString("key"));
                    });
                    boolean isGetAll = false;
                    if(!(set.size() < childJson.size()) && !isContainsRepeatServiceGroup(set)){
                        Integer protocol =  null ;
                        Map<String, String> protocolString = new HashMap<>();
                        Integer dstPortStart = null;
                        Integer dstPortEnd = null;

                        for (Object o : childJson) {
                            JSONObject jsonObject = JSONObject.parseObject(o.toString());

                            // Resolved inline here; the service object search does the same
                            // through checkDeviceUuids.
                            if (jsonObject.getString("key").equals(ConditionEnum.DEVICE_IP.getCode())) {
                                ResultRO<List<String>> value = nodeService.getDeviceIdByIp(jsonObject.getString("value"));
                                if (value.getSuccess()) {
                                    if (CollectionUtils.isNotEmpty(value.getData())) {
                                        List<String> data = value.getData();
                                        searchServiceDTO.setDeviceUuids(data);
                                    }
                                }
                            }

                            if(jsonObject.getString("key").equals(ConditionEnum.DEVICE_UUID.getCode())){
                                String uuidString = jsonObject.getString("value");
                                List<String> list = Arrays.asList(uuidString.split(","));
                                searchServiceDTO.setDeviceUuids(list);
                            }
                            if(jsonObject.getString("key").equals(ConditionEnum.NAME.getCode())
                                    || jsonObject.getString("key").equals(ConditionEnum.OBJECT_NAME.getCode())
                                    || jsonObject.getString("key").equals(ConditionEnum.SERVICE_GROUP_OBJECT_NAME.getCode())){
                                // The search type depends on order: a later protocol, custom
                                // protocol or port condition overwrites TEXT with SERVICE, and a
                                // later name or service key writes TEXT back.
                                searchServiceDTO.setSearchType("TEXT");
                                String value = jsonObject.getString("value");
                                if(value.equals("*")){
                                    isGetAll = true;
                                }else{
                                    searchServiceDTO.setName(value);
                                }

                            }

                            if(jsonObject.getString("key").equals(ConditionEnum.SERVICE.getCode())){
                                searchServiceDTO.setSearchType("TEXT");
                                String value = jsonObject.getString("value");
                                if(value.equals("*")){
                                    isGetAll = true;
                                }else{
                                    searchServiceDTO.setQuickSearchText(value);
                                }
                            }
                            //协议各种类型
                            if (jsonObject.getString("key").equals(ConditionEnum.PROTOCOL.getCode())
                                    || jsonObject.getString("key").equals(ConditionEnum.SERVICE_PROTOCOL.getCode())
                                    || jsonObject.getString("key").equals(ConditionEnum.SERVICE_OBJECT_GROUP_PROTOCOL.getCode())) {
                                try {
                                    // As in the object search, "any" clears isGetAll and leaves
                                    // the protocol unset.
                                    if(jsonObject.getString("value").equals("any")){
                                        isGetAll = false;
                                    }else{
                                        protocol = getInteger(searchServiceDTO, jsonObject);
                                    }
                                } catch (Exception exception) {
                                    errorChildMsgList.add("协议参数异常!");
                                }
                            }
                            //自定义协议
                            if (jsonObject.getString("key").equals(ConditionEnum.CUSTOM_PROTOCOL.getCode())) {
                                try {
                                    protocolString = getProtocolString(searchServiceDTO,jsonObject,errorChildMsgList);
                                } catch (Exception exception) {
                                    errorChildMsgList.add("自定义协议参数异常!");
                                }
                            }
                            //端口
                            if (ConditionEnum.DST_PORT.getCode().equals(jsonObject.getString("key"))
                                    || ConditionEnum.SERVICE_DST_PORT.getCode().equals(jsonObject.getString("key")) || ConditionEnum.SERVICE_OBJECT_GROUP_DST_PORT.getCode().equals(jsonObject.getString("key"))) {
                                try {
                                    dstPortStart = 0;
                                    dstPortEnd = 0;
                                    // Same bound rules as in the object search: "*" gives 0 to
                                    // 65535 and a single port gives equal bounds.
                                    dstPortStart = getDstPortStartAndEnd(searchServiceDTO, dstPortStart, null, jsonObject);
                                    dstPortEnd = getDstPortStartAndEnd(searchServiceDTO, null, dstPortEnd, jsonObject);
                                } catch (Exception exception) {
                                    errorChildMsgList.add("端口参数异常!");
                                }
                                if (dstPortStart > dstPortEnd) {
                                    errorChildMsgList.add("端口参数异常!");
                                }
                            }
                        }
                        //拼个 Services
                        handleServiceParams(protocol, protocolString, dstPortStart, dstPortEnd, searchServiceDTO);

                    }else{
                        log.info("参数重复");
                        errorChildMsgList.add("参数重复");
                    }

                    if(CollectionUtils.isNotEmpty(errorChildMsgList)){
                        errorMsgList.addAll(errorChildMsgList);
                    }else{
                        // Same rule as for service objects: the object type is set after the
                        // emptiness check.
                        if(!PolicySearchUtil.checkObjAllFieldsIsNull(searchServiceDTO) || isGetAll){
                            searchServiceDTO.setObjectType(DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT.getCode());

                            ResultRO<List<ServiceGroupObjectShowVO>> listResultRO = objectService.searchServiceForGlobalSearch(searchServiceDTO, null);
                            if(listResultRO.getSuccess()){
                                if(CollectionUtils.isNotEmpty(listResultRO.getData())){
                                    List<ServiceGroupObjectShowVO> data = listResultRO.getData();
                                    lastReturnList.addAll(data);
                                }
                            }
                        }
                    }
                }else{
                    log.info("参数不合法");
                }
            }
            // Errors fail the call only when nothing was found.
            if(CollectionUtils.isNotEmpty(errorMsgList) && CollectionUtils.isEmpty(lastReturnList)){
                return new  ResultRO(false,StringUtils.join(errorMsgList, ","),new ArrayList<ServiceGroupObjectShowVO>());
            }
            return pageData(handleServiceData(lastReturnList,Integer.MAX_VALUE),page,size);
        }
    }

    /**
     * 预定义不用查
     * @param jsonParam
     * @param page
     * @param size
     * @return
     */
    @Override
    public ResultRO<List<ServiceGroupObjectShowVO>> globalSearchPreServiceObject(String jsonParam, Integer page, Integer size) {
        // jsonParam and page are not read. The empty list gives a success with total 0 and no
        // data, and pageData is not applied.
        List<ServiceGroupObjectShowVO> lastReturnList = new ArrayList<>();
        return handleServiceData(lastReturnList,size);
    }



    private Integer getInteger(SearchServiceDTO searchServiceDTO, JSONObject jsonObject) {
        // Unrecognised protocol names throw, and the caller records a protocol error.
        int protocol = 0;
        // The search type and the CONTAIN range op are written before the switch, so they are set
        // even when the protocol name is then rejected.
        searchServiceDTO.setSearchType("SERVICE");
        //全局搜索始终包含
        searchServiceDTO.setRangeOp(SearchRangeOpEnum.CONTAIN.getCode());
        String value = jsonObject.getString("value");
        // Matching is exact and case sensitive and maps to the IANA protocol numbers tcp 6, udp 17
        // and icmp 1, so "TCP" throws.
        switch (value) {
            case "tcp":
                protocol = 6;
                break;
            case "udp":
                protocol = 17;
                break;
            case "icmp":
                protocol = 1;
                break;
            default:
                throw new IllegalArgumentException(value);
        }
        return protocol;
    }

    private Map<String, String> getProtocolString(SearchServiceDTO searchServiceDTO, JSONObject jsonObject, List<String> errorChildMsgList) {
        // Returns the range as strings under start and end, which handleServiceParams parses
        // again. Range errors only add messages: "300-400" records two errors yet returns 300 and
        // 400, and the group is then not searched because of those errors. "1-2-3" records one
        // error and returns 1 to 2.
        Map<String, String> map = new HashMap<>();
        searchServiceDTO.setSearchType("SERVICE");
        // 自定义协议范围 默认取相交
        searchServiceDTO.setRangeOp(SearchRangeOpEnum.INTERSECT.getCode());
        String value = jsonObject.getString("value");
        // A range must be "start-end", with each bound from 0 to 255. Errors are recorded, and a
        // bound that is not an integer makes this method throw. Example: "5-" gives one part,
        // which adds an error and then throws on split[1], which adds another.
        if (value.contains("-")) {
            String[] split = value.split("-");
            if (split.length != 2) {
                errorChildMsgList.add("自定义协议参数异常!");
            }
            try {
                map.put("start", split[0]);
                map.put("end", split[1]);
                if (Integer.parseInt(split[0]) < 0 || Integer.parseInt(split[0]) > 255) {
                    errorChildMsgList.add("自定义协议参数异常!");
                }
                if (Integer.parseInt(split[1]) < 0 || Integer.parseInt(split[1]) > 255) {
                    errorChildMsgList.add("自定义协议参数异常!");
                }
            } catch (Exception exception) {
                errorChildMsgList.add("自定义协议参数异常!");
            }
        } else {
            // A single value is stored without a range check; both bounds are parsed below.
            map.put("start", value);
            map.put("end", value);
        }
        // Both bounds must be integers; otherwise the caller records a custom protocol error.
        Integer.parseInt(map.get("start"));
        Integer.parseInt(map.get("end"));
        return map;
    }

    /**
     * Returns one bound of a port value. Callers pass a non-null start to get the lower bound or a
     * null start to get the upper one, and the numbers passed in are discarded. A single port
     * gives the same number for both calls.
     */
    private Integer getDstPortStartAndEnd(SearchServiceDTO searchServiceDTO, Integer dstPortStart, Integer dstPortEnd, JSONObject jsonObject) {
        // These side effects happen on every call. A port condition placed after a protocol
        // condition therefore replaces the CONTAIN range op that getInteger wrote.
        searchServiceDTO.setSearchType("SERVICE");
        // 端口范围 默认取相交
        searchServiceDTO.setRangeOp(SearchRangeOpEnum.INTERSECT.getCode());
        String value = jsonObject.getString("value");
        // 全局搜索查所有就是 *
        if(value.equals("*")){
            // Expanded so that "*" yields 0 and 65535 through the range branch below.
            value = "0-65535";
        }
        if (value.contains("-")) {
            // split drops trailing empty parts, which is why "80-" has no second element. "-80"
            // gives an empty first part, which fails to parse.
            String[] split = value.split("-");
            if (dstPortStart != null) {
                dstPortStart = Integer.parseInt(split[0]);
            } else {
                dstPortEnd = Integer.parseInt(split[1]);
            }
        } else {
            if (dstPortStart != null) {
                dstPortStart = Integer.parseInt(value);
            } else {
                dstPortEnd = Integer.parseInt(value);
            }
        }
        if (dstPortStart != null) {
            return dstPortStart;
        } else {
            return dstPortEnd;
        }
    }

    /**
     * 处理数据 去重排序
     * @param lastReturnList
     * @param size
     * @return
     */
    private ResultRO<List<NetWorkGroupObjectShowVO>> handleData(List<NetWorkGroupObjectShowVO> lastReturnList, int size, List<String> errorMsgList) {
        // A recorded error wins over any hits: the failure carries the joined messages and an
        // empty list.
        if(CollectionUtils.isNotEmpty(errorMsgList)){
            return new  ResultRO(false,StringUtils.join(errorMsgList, ","),new ArrayList< NetWorkGroupObjectShowVO>());
        }
        // The TreeSet compares by uuid alone, so the first item seen for each uuid is kept and
        // later ones are ignored, and the items come out ordered by uuid. A null uuid throws. The
        // device sort that follows is stable, so uuids b on dev2, a on dev1 and c on dev1 end as
        // a, c, b.
        lastReturnList = lastReturnList.stream()
                .collect(Collectors.collectingAndThen(
                        Collectors.toCollection(() -> new TreeSet<>(Comparator
                                .comparing(
                                        // 去重
                                        NetWorkGroupObjectShowVO::getUuid))), ArrayList::new));
        // 按设备分组
        lastReturnList = lastReturnList.stream().sorted(Comparator.comparing(NetWorkGroupObjectShowVO::getDeviceUuid)).collect(Collectors.toList());
        // The total is taken before truncation, so it counts every unique hit even when only size
        // items are returned.
        ResultRO<List<NetWorkGroupObjectShowVO>> resultRO = new ResultRO<>(true);
        //对象列表和总数
        resultRO.setTotal(lastReturnList.size());
        // 如果大于单页就截取
        if(lastReturnList.size() > size){
            lastReturnList = lastReturnList.subList(0,size);
        }

        resultRO.setData(lastReturnList);
        return resultRO;
    }

    /**
     * Fills the IPv4 or IPv6 part of the DTO from content, or records an error. op must name a
     * SearchRangeOpEnum constant, because valueOf throws on any other string and on null; nothing
     * on the address path catches that exception.
     */
    private void isValidIp(List<String> errorMsgList, SearchAddressDTO searchDTO, String content, String op) {
        boolean validIp = false;
        // The isIP, isIPRange and isIPSegment tests come first. Only content that none of them
        // accept is tried against the IPv6 tests.
        if (IPUtil.isIP(content) || IPUtil.isIPRange(content) || IPUtil.isIPSegment(content)) {
            validIp = true;
            searchDTO.setRangeOp(SearchRangeOpEnum.valueOf(op).toString());
            List<CommonRangeStringDTO> addressRanges = ObjectSearhUtil.getRangeByContent(content);
            searchDTO.setAddressRanges(addressRanges);
        } else if (IPUtil.isIPv6(content) || IPUtil.isIPv6Range(content) || IPUtil.isIPv6Segment(content)) {
            validIp = true;
            searchDTO.setIp6RangeOp(SearchRangeOpEnum.valueOf(op).toString());
            // An IPv6 match clears the IPv4 range op and sets the search type to IP6. Address
            // ranges set by an earlier condition in the same group are not cleared.
            searchDTO.setRangeOp(null);
            searchDTO.setSearchType("IP6");

            List<CommonRangeStringDTO> ip6AddressRanges= ObjectSearhUtil.getIP6RangeByContent(content);
            searchDTO.setIp6AddressRanges(ip6AddressRanges);
        }
        if (!validIp) {
            errorMsgList.add("ip参数格式异常!");
        }
    }

    /**
     * Uses the same deduplication, ordering and total rule as handleData, but has no error check.
     * The size argument bounds the returned list, while the total counts every unique hit.
     */
    private ResultRO<List<ServiceGroupObjectShowVO>> handleServiceData(List<ServiceGroupObjectShowVO> lastReturnList, int size) {
        lastReturnList = lastReturnList.stream()
                .collect(Collectors.collectingAndThen(
                        Collectors.toCollection(() -> new TreeSet<>(Comparator
                                .comparing(
                                        ServiceGroupObjectShowVO::getUuid))), ArrayList::new));
        // 按设备分组
        lastReturnList = lastReturnList.stream().sorted(Comparator.comparing(ServiceGroupObjectShowVO::getDeviceUuid)).collect(Collectors.toList());
        ResultRO<List<ServiceGroupObjectShowVO>> resultRO = new ResultRO<>(true);

        //对象列表和总数
        resultRO.setTotal(lastReturnList.size());
        // 如果大于单页就截取
        if(lastReturnList.size() > size){
            lastReturnList = lastReturnList.subList(0,size);
        }

        resultRO.setData(lastReturnList);
        return resultRO;
    }

    /**
     * Keeps only the requested page (1-based) of the result data. A null page gives the first page.
     */
    private static <T> ResultRO<List<T>> pageData(ResultRO<List<T>> resultRO, Integer page, int size) {
        // Only the data is replaced; the total set earlier still counts every hit. On the address
        // failure path, the empty list passes through here as well.
        resultRO.setData(PolicySearchUtil.pageOf(resultRO.getData(), page, size));
        return resultRO;
    }

    /**
     * Builds at most one ServiceConditionDTO and sets it as the DTO's only service condition when
     * it ends up with a protocol. Protocol tcp with port 80-90 gives protocols [6-6] and ports
     * [80-90]. Port "*" with no protocol gives ports [0-65535] plus the defaults [6-6, 17-17]. A
     * protocol alone gives only protocols.
     */
    private void handleServiceParams(Integer protocol, Map<String, String> protocolString, Integer dstPortStart, Integer dstPortEnd, SearchServiceDTO searchServiceDTO) {
        List<ServiceConditionDTO> services = new ArrayList<>();
        ServiceConditionDTO dto = new ServiceConditionDTO();
        CommonRangeIntegerDTO dstPortDto = new CommonRangeIntegerDTO();
        List<CommonRangeIntegerDTO> protocolList = new ArrayList<>();
        List<CommonRangeIntegerDTO> dstPortList = new ArrayList<>();
        // A protocol with no port condition forces INTERSECT, replacing whatever getInteger or
        // getProtocolString wrote. A port condition always leaves both bounds non-null, at least
        // 0, so the null test means the group had no port key.
        if (protocol != null && protocol >= 0) {
            if (dstPortStart == null && dstPortEnd == null) {
                searchServiceDTO.setRangeOp(SearchRangeOpEnum.INTERSECT.getCode());
            }
        }
        if (protocol != null && protocol >= 0) {
            CommonRangeIntegerDTO protocolDto = new CommonRangeIntegerDTO();
            protocolDto.setStart(protocol);
            protocolDto.setEnd(protocol);
            protocolList.add(protocolDto);
            dto.setProtocols(protocolList);
        }
        // A custom range goes into the same list, so a group with both a protocol and a custom
        // protocol searches both ranges, for example [6-6, 50-60].
        if (!MapUtils.isEmpty(protocolString)) {
            CommonRangeIntegerDTO protocolDto = new CommonRangeIntegerDTO();
            protocolDto.setStart(Integer.parseInt(protocolString.get("start")));
            protocolDto.setEnd(Integer.parseInt(protocolString.get("end")));
            protocolList.add(protocolDto);
            dto.setProtocols(protocolList);
        }
        // The three branches cover both bounds, start only and end only. The service searches
        // always pass both bounds or neither.
        if ((dstPortStart != null && dstPortStart >= 0) || (dstPortEnd != null && dstPortEnd >= 0)) {
            if ((dstPortStart != null && dstPortStart >= 0) && (dstPortEnd != null && dstPortEnd >= 0)) {
                dstPortDto.setStart(dstPortStart);
                dstPortDto.setEnd(dstPortEnd);
            } else if (dstPortStart != null && dstPortStart >= 0 && dstPortEnd == null) {
                dstPortDto.setStart(dstPortStart);
                dstPortDto.setEnd(dstPortStart);
            } else if (dstPortStart == null) {
                dstPortDto.setStart(dstPortEnd);
                dstPortDto.setEnd(dstPortEnd);
            }
            dstPortList.add(dstPortDto);
            dto.setDstPorts(dstPortList);
        }

        //排除端口存在但是协议未指定 用默认 tcp/udp
        if (CollectionUtils.isNotEmpty(dto.getDstPorts()) && CollectionUtils.isEmpty(dto.getProtocols())) {
            // The defaults apply only when there is no protocol at all, so a port alone searches
            // tcp and udp.
            CommonRangeIntegerDTO protocolTcp = new CommonRangeIntegerDTO();
            protocolTcp.setStart(6);
            protocolTcp.setEnd(6);
            protocolList.add(protocolTcp);

            CommonRangeIntegerDTO protocolUdp = new CommonRangeIntegerDTO();
            protocolUdp.setStart(17);
            protocolUdp.setEnd(17);
            protocolList.add(protocolUdp);

            dto.setProtocols(protocolList);
        }

        // Without a protocol, the services field is left untouched. With one, it is replaced by
        // this single-element list.
        if (CollectionUtils.isNotEmpty(dto.getProtocols())) {
            services.add(dto);
            searchServiceDTO.setServices(services);
        }
    }

    /**
     * 自定义函数 取设备uuid
     * @param childJson
     * @param searchServiceDTO
     * @param index
     * @return
     */
    private JSONObject checkDeviceUuids(JSONArray childJson, SearchServiceDTO searchServiceDTO, int index) {
        // Parses the condition at index from its JSON text. For a device IP key, it replaces the
        // DTO's device uuids with the lookup result when the lookup succeeds with at least one
        // uuid. The parsed object is returned so the caller can check the other keys without
        // parsing again.
        JSONObject jsonObject = JSONObject.parseObject(childJson.get(index).toString());
        if (jsonObject.getString("key").equals(ConditionEnum.DEVICE_IP.getCode())) {
            ResultRO<List<String>> value = nodeService.getDeviceIdByIp(jsonObject.getString("value"));
            if (value.getSuccess()) {
                if (CollectionUtils.isNotEmpty(value.getData())) {
                    List<String> data = value.getData();
                    searchServiceDTO.setDeviceUuids(data);
                }
            }
        }
        return jsonObject;
    }

    /**
     * 判断同名多IP
     * @param set
     * @return
     */
    public static boolean isContainsRepeatAddressObj(Set<String> set) {
        // Works on distinct keys, so it never sees the same key twice; the caller's size check
        // catches that case. Returns true for two different name keys (NAME, OBJECT_NAME,
        // ADDRESS_OBJECT_NAME) or two different IP keys (IP, OBJECT_IP, ADDRESS_OBJECT_IP). For
        // example, NAME with OBJECT_NAME gives true, while NAME with IP gives false.
        boolean flag = false;
        int nameSumCount = 0;
        int ipSumCount = 0;

        for (String s : set) {
            if (ConditionEnum.NAME.getCode().equals(s) || ConditionEnum.OBJECT_NAME.getCode().equals(s)
                    || ConditionEnum.ADDRESS_OBJECT_NAME.getCode().equals(s)) {
                if (nameSumCount != 0) {
                    flag = true;
                    return flag;
                }
                nameSumCount++;
            }

            if (ConditionEnum.IP.getCode().equals(s) || ConditionEnum.OBJECT_IP.getCode().equals(s)
                    || ConditionEnum.ADDRESS_OBJECT_IP.getCode().equals(s)) {
                if (ipSumCount != 0) {
                    flag = true;
                    break;
                }
                ipSumCount++;
            }
        }
        return flag;
    }

    /**
     * 判断同名多IP
     * @param set
     * @return
     */
    public static boolean isContainsRepeatAddressGroup(Set<String> set) {
        // Same rule as the address object check, with ADDRESS_GROUP_OBJECT_NAME and
        // ADDRESS_OBJECT_GROUP_IP as the group-specific keys.
        boolean flag = false;
        int nameSumCount = 0;
        int ipSumCount = 0;

        for (String s : set) {
            if (ConditionEnum.NAME.getCode().equals(s) || ConditionEnum.OBJECT_NAME.getCode().equals(s)
                    || ConditionEnum.ADDRESS_GROUP_OBJECT_NAME.getCode().equals(s)) {
                if (nameSumCount != 0) {
                    flag = true;
                    return flag;
                }
                nameSumCount++;
            }

            if (ConditionEnum.IP.getCode().equals(s) || ConditionEnum.OBJECT_IP.getCode().equals(s)
                    || ConditionEnum.ADDRESS_OBJECT_GROUP_IP.getCode().equals(s)) {
                if (ipSumCount != 0) {
                    flag = true;
                    break;
                }
                ipSumCount++;
            }
        }
        return flag;
    }

    /**
     * 判断重名多对象 重名多协议 重名多对象
     * @param set
     * @return
     */
    public static boolean isContainsRepeatServiceObj(Set<String> set) {
        // Returns true for two different keys of the name family, the protocol family (PROTOCOL,
        // SERVICE_PROTOCOL, SERVICE_OBJECT_PROTOCOL) or the port family. CUSTOM_PROTOCOL belongs
        // to none of these, so it may be combined with a protocol key.
        boolean flag = false;
        int nameSumCount = 0;
        int protocolSumCount = 0;
        int portStartSumCount = 0;
        int portEndSumCount = 0;

        for (String s : set) {
            if (ConditionEnum.NAME.getCode().equals(s) || ConditionEnum.OBJECT_NAME.getCode().equals(s)
                    || ConditionEnum.SERVICE_OBJECT_NAME.getCode().equals(s)) {
                if (nameSumCount != 0) {
                    flag = true;
                    return flag;
                }
                nameSumCount++;
            }

            if (ConditionEnum.PROTOCOL.getCode().equals(s) || ConditionEnum.SERVICE_PROTOCOL.getCode().equals(s)
                    || ConditionEnum.SERVICE_OBJECT_PROTOCOL.getCode().equals(s)) {
                if (protocolSumCount != 0) {
                    flag = true;
                    return flag;
                }
                protocolSumCount++;
            }

            if (ConditionEnum.DST_PORT.getCode().equals(s) || ConditionEnum.SERVICE_DST_PORT.getCode().equals(s) || ConditionEnum.SERVICE_OBJECT_DST_PORT.getCode().equals(s)) {
                if (portStartSumCount != 0) {
                    flag = true;
                    return flag;
                }
                portStartSumCount++;
            }

            if (ConditionEnum.DST_PORT.getCode().equals(s) || ConditionEnum.SERVICE_DST_PORT.getCode().equals(s) || ConditionEnum.SERVICE_OBJECT_DST_PORT.getCode().equals(s)) {
                if (portEndSumCount != 0) {
                    flag = true;
                    break;
                }
                portEndSumCount++;
            }
        }
        return flag;
    }

    /**
     * 判断重名多对象 重名多协议 重名多对象
     * @param set
     * @return
     */
    public static boolean isContainsRepeatServiceGroup(Set<String> set) {
        // Same as the service object check, with SERVICE_GROUP_OBJECT_NAME,
        // SERVICE_OBJECT_GROUP_PROTOCOL and SERVICE_OBJECT_GROUP_DST_PORT in place of the object
        // keys.
        boolean flag = false;
        int nameSumCount = 0;
        int protocolSumCount = 0;
        int portStartSumCount = 0;
        int portEndSumCount = 0;

        for (String s : set) {
            if (ConditionEnum.NAME.getCode().equals(s) || ConditionEnum.OBJECT_NAME.getCode().equals(s)
                    || ConditionEnum.SERVICE_GROUP_OBJECT_NAME.getCode().equals(s)) {
                if (nameSumCount != 0) {
                    flag = true;
                    return flag;
                }
                nameSumCount++;
            }

            if (ConditionEnum.PROTOCOL.getCode().equals(s) || ConditionEnum.SERVICE_PROTOCOL.getCode().equals(s)
                    || ConditionEnum.SERVICE_OBJECT_GROUP_PROTOCOL.getCode().equals(s)) {
                if (protocolSumCount != 0) {
                    flag = true;
                    return flag;
                }
                protocolSumCount++;
            }

            if (ConditionEnum.DST_PORT.getCode().equals(s) || ConditionEnum.SERVICE_DST_PORT.getCode().equals(s) || ConditionEnum.SERVICE_OBJECT_GROUP_DST_PORT.getCode().equals(s)) {
                if (portStartSumCount != 0) {
                    flag = true;
                    return flag;
                }
                portStartSumCount++;
            }

            if (ConditionEnum.DST_PORT.getCode().equals(s) || ConditionEnum.SERVICE_DST_PORT.getCode().equals(s) || ConditionEnum.SERVICE_OBJECT_GROUP_DST_PORT.getCode().equals(s)) {
                if (portEndSumCount != 0) {
                    flag = true;
                    break;
                }
                portEndSumCount++;
            }
        }
        return flag;
    }

    public static boolean isValidAddressObjParams(JSONArray objects) {
        // Rejects the group as soon as any key contains one of the listed fragments anywhere,
        // since contains is a substring test; an empty group passes. Every condition needs a key,
        // because contains is called on it directly.
        boolean flag = true;
        for (Object object : objects) {
            JSONObject jsonObject = JSONObject.parseObject(object.toString());
            if (jsonObject.getString("key").contains("rule")
                    || jsonObject.getString("key").contains("sec")
                    || jsonObject.getString("key").contains("nat")
                    || jsonObject.getString("key").contains("acl")
                    || jsonObject.getString("key").contains("rule_route")
                    || jsonObject.getString("key").contains("address_group")
                    || jsonObject.getString("key").contains("service")) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    public static boolean isValidAddressObjGroupParams(JSONArray objects) {
        // Same substring test as for address objects, except that keys containing
        // address_object_name are rejected and address_group keys are allowed.
        boolean flag = true;
        for (Object object : objects) {
            JSONObject jsonObject = JSONObject.parseObject(object.toString());
            if (jsonObject.getString("key").contains("rule")
                    || jsonObject.getString("key").contains("sec")
                    || jsonObject.getString("key").contains("nat")
                    || jsonObject.getString("key").contains("acl")
                    || jsonObject.getString("key").contains("rule_route")
                    || jsonObject.getString("key").contains("address_object_name")
                    || jsonObject.getString("key").contains("service")) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    public static boolean isValidServiceObjParams(JSONArray objects) {
        // Substring test for service objects. Besides the rule, sec, nat and acl fragments, it
        // rejects keys containing service_group, pre_service, address or ip; keys containing
        // service alone pass.
        boolean flag = true;
        for (Object object : objects) {
            JSONObject jsonObject = JSONObject.parseObject(object.toString());
            if (jsonObject.getString("key").contains("rule")
                    || jsonObject.getString("key").contains("sec")
                    || jsonObject.getString("key").contains("nat")
                    || jsonObject.getString("key").contains("acl")
                    || jsonObject.getString("key").contains("rule_route")
                    || jsonObject.getString("key").contains("service_group")
                    || jsonObject.getString("key").contains("pre_service")
                    || jsonObject.getString("key").contains("address")
                    || jsonObject.getString("key").contains("rule_protocol")
                    || jsonObject.getString("key").contains("ip")) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    public static boolean isValidServiceObjGroupParams(JSONArray objects) {
        // Same as the service object test, except that service_object_name is rejected and
        // service_group is allowed.
        boolean flag = true;
        for (Object object : objects) {
            JSONObject jsonObject = JSONObject.parseObject(object.toString());
            if (jsonObject.getString("key").contains("rule")
                    || jsonObject.getString("key").contains("rule")
                    || jsonObject.getString("key").contains("sec")
                    || jsonObject.getString("key").contains("nat")
                    || jsonObject.getString("key").contains("acl")
                    || jsonObject.getString("key").contains("rule_route")
                    || jsonObject.getString("key").contains("service_object_name")
                    || jsonObject.getString("key").contains("pre_service")
                    || jsonObject.getString("key").contains("address")
                    || jsonObject.getString("key").contains("rule_protocol")
                    || jsonObject.getString("key").contains("ip")) {
                flag = false;
                break;
            }
        }
        return flag;
    }
}

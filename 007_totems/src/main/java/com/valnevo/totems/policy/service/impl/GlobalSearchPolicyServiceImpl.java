/*
 * Runs global rule searches over security, NAT, ACL and routing rule lists by turning a JSON array
 * of condition groups into FilterListsRuleSearchDTO requests for WhaleDevicePolicyClient. Each
 * public search first expands its groups with parseJsonArray, which splits keys such as IP into
 * one group per source/destination form and, for NAT, per pre/post form; zero groups means every
 * rule of that list type is fetched. Each group is then checked by an isValid*Params and an
 * isContainsRepeat* method, mapped onto a JsonQueryDTO of regex or $exists filters plus one
 * IpTermsDTO, and searched on its own. Hits pass through parseRuleListROForGlobal for device
 * details, are de-duplicated by policy UUID, sorted by device UUID, given rule list names and
 * paged. Collected error messages are returned only when no group produced a row.
 */
package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.common.dto.PageDTO;
import com.valnevo.totems.common.enums.IPTypeEnum;
import com.valnevo.totems.common.enums.NodeTypeEnum;
import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.enums.PortOperatorEnum;
import com.valnevo.totems.common.enums.SearchRangeOpEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.external.utils.PolicyListCommonUtil;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.policy.common.constant.ConditionEnum;
import com.valnevo.totems.policy.common.constant.ConditionOpEnum;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.service.IGlobalSearchPolicyService;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.utils.PolicySearchUtil;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import com.valnevo.totems.whale.common.CommonRangeStringDTO;
import com.valnevo.totems.whale.policy.dto.FilterListsRuleSearchDTO;
import com.valnevo.totems.whale.policy.dto.IpTermsDTO;
import com.valnevo.totems.whale.policy.dto.JsonQueryDTO;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose only instance fields are the two injected clients; every search keeps its
 * working state (expanded groups, DTOs, error lists, the merged result list) in local variables,
 * so two concurrent calls do not share mutable state through fields of this class.
 */
@Service
public class GlobalSearchPolicyServiceImpl implements IGlobalSearchPolicyService {
    private static final Logger log = LoggerFactory.getLogger(GlobalSearchPolicyServiceImpl.class);

    /**
     * Condition keys that the security search routes into its field-filter branch, where a regex
     * or $exists filter is written to JsonQueryDTO. IP and DEVICE_IP are listed but have no branch
     * there: DEVICE_IP is handled by the earlier device pass, and handleJsonArray replaces IP with
     * RULE_SRC_IP and RULE_DST_IP before groups reach the search. RULE_HIT_COUNT is the one listed
     * key handed to dealWithHitCount.
     */
    protected static final List<String> SEC_RULE_LIST = Arrays.asList(
            ConditionEnum.NAME.getCode(), ConditionEnum.RULE_NAME.getCode(), ConditionEnum.SEC_RULE_NAME.getCode(),
            ConditionEnum.RULE_ID.getCode(), ConditionEnum.SEC_RULE_ID.getCode(),
            ConditionEnum.RULE_HIT_COUNT.getCode(),
            ConditionEnum.RULE_SRC_ZONE.getCode(), ConditionEnum.SEC_RULE_SRC_ZONE.getCode(),
            ConditionEnum.SERVICE.getCode(), ConditionEnum.RULE_SERVICE.getCode(), ConditionEnum.SEC_RULE_SERVICE.getCode(),
            ConditionEnum.RULE_DST_ZONE.getCode(), ConditionEnum.SEC_RULE_DST_ZONE.getCode(),
            ConditionEnum.IP.getCode(), ConditionEnum.DEVICE_IP.getCode(),
            ConditionEnum.RULE_SRC_IP_OBJ.getCode(), ConditionEnum.SEC_RULE_SRC_IP_OBJ.getCode(),
            ConditionEnum.RULE_DST_IP_OBJ.getCode(), ConditionEnum.SEC_RULE_DST_IP_OBJ.getCode(),
            ConditionEnum.RULE_TIME.getCode(), ConditionEnum.SEC_RULE_TIME.getCode(),
            ConditionEnum.RULE_ACTION.getCode(), ConditionEnum.SEC_RULE_ACTION.getCode(),
            ConditionEnum.RULE_IS_INACTIVE.getCode(), ConditionEnum.SEC_RULE_IS_INACTIVE.getCode());
    /**
     * NAT counterpart of SEC_RULE_LIST. Its branch handles names, ids, zones, the four pre/post
     * address-object keys, the two pre/post service keys, time and inactive; RULE_SRC_IP_OBJ,
     * RULE_SERVICE, RULE_HIT_COUNT, IP and DEVICE_IP are listed but do nothing in that branch. No
     * action key is listed, so an action condition in a NAT group matches no branch of the mapping
     * pass and adds nothing to the request.
     */
    protected static final List<String> NAT_RULE_LIST = Arrays.asList(
            ConditionEnum.NAME.getCode(), ConditionEnum.RULE_NAME.getCode(), ConditionEnum.NAT_RULE_NAME.getCode(),
            ConditionEnum.RULE_ID.getCode(), ConditionEnum.NAT_RULE_ID.getCode(),
            ConditionEnum.RULE_HIT_COUNT.getCode(),
            ConditionEnum.RULE_SRC_ZONE.getCode(), ConditionEnum.NAT_RULE_SRC_ZONE.getCode(),
            ConditionEnum.RULE_SERVICE.getCode(), ConditionEnum.NAT_RULE_PRE_SERVICE.getCode(), ConditionEnum.NAT_RULE_POST_SERVICE.getCode(),
            ConditionEnum.RULE_DST_ZONE.getCode(), ConditionEnum.NAT_RULE_DST_ZONE.getCode(),
            ConditionEnum.IP.getCode(), ConditionEnum.DEVICE_IP.getCode(),
            ConditionEnum.RULE_SRC_IP_OBJ.getCode(), ConditionEnum.NAT_RULE_PRE_SRC_IP_OBJ.getCode(), ConditionEnum.NAT_RULE_POST_SRC_IP_OBJ.getCode(),
            ConditionEnum.NAT_RULE_PRE_DST_IP_OBJ.getCode(), ConditionEnum.NAT_RULE_POST_DST_IP_OBJ.getCode(),
            ConditionEnum.RULE_TIME.getCode(), ConditionEnum.NAT_RULE_TIME.getCode(),
            ConditionEnum.RULE_IS_INACTIVE.getCode(), ConditionEnum.NAT_RULE_IS_INACTIVE.getCode());
    /**
     * ACL counterpart of SEC_RULE_LIST. Unlike the security search, the ACL branch writes its
     * service keys to JsonQueryDTO.setProtocol instead of setService. RULE_HIT_COUNT, IP and
     * DEVICE_IP are listed but have no branch in the ACL mapping pass.
     */
    protected static final List<String> ACL_RULE_LIST = Arrays.asList(
            ConditionEnum.NAME.getCode(), ConditionEnum.RULE_NAME.getCode(), ConditionEnum.ACL_RULE_NAME.getCode(),
            ConditionEnum.RULE_ID.getCode(), ConditionEnum.ACL_RULE_ID.getCode(),
            ConditionEnum.RULE_HIT_COUNT.getCode(),
            ConditionEnum.RULE_SRC_ZONE.getCode(), ConditionEnum.ACL_RULE_SRC_ZONE.getCode(),
            ConditionEnum.SERVICE.getCode(), ConditionEnum.RULE_SERVICE.getCode(), ConditionEnum.ACL_RULE_SERVICE.getCode(),
            ConditionEnum.RULE_DST_ZONE.getCode(), ConditionEnum.ACL_RULE_DST_ZONE.getCode(),
            ConditionEnum.IP.getCode(), ConditionEnum.DEVICE_IP.getCode(),
            ConditionEnum.RULE_SRC_IP_OBJ.getCode(), ConditionEnum.ACL_RULE_SRC_IP_OBJ.getCode(),
            ConditionEnum.RULE_DST_IP_OBJ.getCode(), ConditionEnum.ACL_RULE_DST_IP_OBJ.getCode(),
            ConditionEnum.RULE_TIME.getCode(), ConditionEnum.ACL_RULE_TIME.getCode(),
            ConditionEnum.RULE_ACTION.getCode(), ConditionEnum.ACL_RULE_ACTION.getCode(),
            ConditionEnum.RULE_IS_INACTIVE.getCode(), ConditionEnum.ACL_RULE_IS_INACTIVE.getCode());
    /**
     * Routing-policy counterpart. There is no action key in this list, and RULE_HIT_COUNT has no
     * branch in globalSearchPolicy, so neither kind of condition changes a routing search.
     */
    protected static final List<String> RULE_ROUTE_LIST = Arrays.asList(
            ConditionEnum.NAME.getCode(), ConditionEnum.RULE_NAME.getCode(), ConditionEnum.RULE_ROUTE_NAME.getCode(),
            ConditionEnum.RULE_ID.getCode(), ConditionEnum.RULE_ROUTE_ID.getCode(),
            ConditionEnum.RULE_HIT_COUNT.getCode(),
            ConditionEnum.RULE_SRC_ZONE.getCode(), ConditionEnum.RULE_ROUTE_SRC_ZONE.getCode(),
            ConditionEnum.SERVICE.getCode(), ConditionEnum.RULE_SERVICE.getCode(), ConditionEnum.RULE_ROUTE_SERVICE.getCode(),
            ConditionEnum.RULE_DST_ZONE.getCode(), ConditionEnum.RULE_ROUTE_DST_ZONE.getCode(),
            ConditionEnum.IP.getCode(), ConditionEnum.DEVICE_IP.getCode(),
            ConditionEnum.RULE_SRC_IP_OBJ.getCode(), ConditionEnum.RULE_ROUTE_SRC_IP_OBJ.getCode(),
            ConditionEnum.RULE_DST_IP_OBJ.getCode(), ConditionEnum.RULE_ROUTE_DST_IP_OBJ.getCode(),
            ConditionEnum.RULE_TIME.getCode(), ConditionEnum.RULE_ROUTE_TIME.getCode(),
            ConditionEnum.RULE_IS_INACTIVE.getCode(), ConditionEnum.RULE_ROUTE_IS_INACTIVE.getCode());
    /**
     * Remote rule store: a group that has conditions triggers one getFilterRuleListSearch call,
     * and each search ends with one getDevicePolicyFilterlist call that supplies the rule list
     * names for the returned rows.
     */
    @Autowired
    WhaleDevicePolicyClient whaleDevicePolicyClient;

    /**
     * Device lookups used in two places: getDeviceIdByIp turns a DEVICE_IP condition into device
     * UUIDs for the request, and getDeviceListIds supplies name, IP, type and vendor for the rows
     * in parseRuleListROForGlobal.
     */
    @Autowired
    NodeService nodeService;



    /**
     * Security-policy search over both system policy list types, SYSTEM__POLICY_1 and
     * SYSTEM__POLICY_2. The groups in jsonParam are expanded with flag 1, each resulting group is
     * validated and searched on its own, and the union of rows is de-duplicated, sorted and cut to
     * one page. page and size are not passed to any remote call; they only pick the slice of the
     * merged list that is returned.
     */
    @Override
    public ResultRO<List<PolicyDetailVO>> globalSearchSec(String jsonParam , Integer page, Integer size) {
        // Rows of all groups collect here; de-duplication happens only after the loop, so a policy
        // matched by two groups appears once in the result and once in the total.
        List<PolicyDetailVO> lastReturnList = new ArrayList<>();
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPage(page);
        pageDTO.setPsize(size);
        // Messages from every group end up here, but the caller sees them only when the whole
        // search finds no row; rows found by one group hide the errors of another.
        List<String> errorMsgList = new ArrayList<>();

        // Expected shape: [[{key, op, value}, …], …], an outer array of groups whose conditions go
        // into one request together. The string is parsed once here; each expanded group is
        // re-parsed later from its JSON text.
        JSONArray jsonArrays = JSONObject.parseArray(jsonParam);
        // Flag 1 selects the non-NAT splitting rules. Example: [[{key: IP, value: v}, {key: NAME,
        // value: "web"}]] becomes two groups, [NAME, RULE_SRC_IP] and [NAME, RULE_DST_IP], so one
        // address is searched once as a source and once as a destination.
        JSONArray objects = parseJsonArray(jsonArrays, 1);
        // Zero groups happens for an empty outer array and also when every group failed inside
        // handleJsonArray, for example an empty inner array whose get(0) throws there;
        // parseJsonArray logs those failures, so malformed groups fall back to listing everything.
        if (objects.size() == 0) {
            //如果没有查询条件，查询所有信息
            FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
            JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
            Map<String, JSONArray> map = new HashMap<>();
            // Nothing but the list type restricts this request; fluentAdd builds the $in array of
            // both security list types inline.
            map.put("$in", new JSONArray().fluentAdd(PolicyTypeEnum.SYSTEM__POLICY_1.getRuleListType()).fluentAdd(PolicyTypeEnum.SYSTEM__POLICY_2.getRuleListType()));
            jsonQueryDTO.setFilterListType(map);
            searchDTO.setJsonQuery(jsonQueryDTO);
            // Returned unchanged when the remote call fails: a success result with no data set,
            // not an error result.
            ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
            log.info("查询条件========="+searchDTO);
            // The second argument is null here and in every other getFilterRuleListSearch call of
            // this class.
            ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);
            // A null response, a false success flag and null data are all treated as failure.
            if (totalDataResultRO == null || !totalDataResultRO.getSuccess() || totalDataResultRO.getData() == null) {
                return resultRO;
            }
            // Rows of both security types are converted with SYSTEM__POLICY_1, which makes
            // parseRuleListRO copy them through processVSysName before the view objects are built.
            List<PolicyDetailVO> voList = parseRuleListROForGlobal(totalDataResultRO, PolicyTypeEnum.SYSTEM__POLICY_1);
            lastReturnList.addAll(voList);
        } else {
            // Each expanded group is searched on its own with freshly created DTOs; an error in
            // one group cancels only that group's remote call.
            for (int i = 0; i < objects.size(); i++) {
                // Messages of this group only; a non-empty list stops this group's search and is
                // then copied into errorMsgList.
                List<String> errorChildMsgList = new ArrayList<>();
                FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
                // Groups start as IPv4; the per-condition flag further down switches the whole
                // request to IP6 once an address condition resolves to IPv6 ranges only.
                searchDTO.setIpType(IPTypeEnum.IP4.toString());
                // At most one IpTermsDTO is ever added to this list, so each request carries a
                // single IP term.
                List<IpTermsDTO> ipTermsList = new ArrayList<>();
                // The single IpTermsDTO collects the address, count, port, protocol and any-flag
                // conditions of the group; it is attached to the request only if something was set
                // on it.
                IpTermsDTO ipTermsDTO = new IpTermsDTO();
                // Each group is taken from its JSON text again, giving an array independent of
                // objects.
                JSONArray childJson = JSONObject.parseArray(objects.getString(i));
                // Key set used to reject groups that repeat a non-count key. A repeated key
                // containing "count" gets a random-suffixed extra entry, so such conditions still
                // add one entry each. Example: two conditions sharing a key that contains "count",
                // plus one other key, give three entries for three conditions; two conditions
                // sharing a key without "count" give one entry for two.
                Set<String> set = new HashSet<>();
                // Field filters of this group; the list-type filter is added only right before the
                // remote call, after the has-conditions test.
                JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
                // Any runtime failure while validating or mapping, such as an op that is not a
                // SearchRangeOpEnum constant or a condition with no key, lands in the catch below
                // and becomes one generic message for the group.
                try {
                    // When the validator rejects the group, no message is recorded and nothing is
                    // set on the DTOs, so only the has-conditions test after the try decides what
                    // happens to the group.
                    if (isValidSecParams(childJson)) {
                        // First pass: only the key set is built, nothing is mapped yet.
                        childJson.forEach(
                                item -> {

                                    JSONObject cond = JSONObject.parseObject(item.toString());
                                    String key = cond.getString("key");
                                    // A second occurrence of a count key is stored under the key
                                    // plus RandomUtils.nextInt(), so it still grows the set; the
                                    // plain key is then re-added with no effect.
                                    if (key.contains("count") && set.contains(key)) {
                                        set.add(key+RandomUtils.nextInt());
                                    }
                                    set.add(key);
                                }
                        );

                        // Passes only when no non-count key repeats, i.e. the set is at least as
                        // large as the group, and isContainsRepeatSec finds no two synonyms of one
                        // field, such as NAME together with RULE_NAME.
                        if (set.size() >= childJson.size() && !isContainsRepeatSec(set)) {
                            // Second pass handles device scope only. When a group holds both a
                            // DEVICE_IP and a DEVICE_UUID condition, the later one in the group
                            // overwrites the earlier device list.
                            childJson.forEach(
                                    //按设备IP或设备UUID限定查询的设备
                                    item -> {
                                        JSONObject cond = JSONObject.parseObject(item.toString());
                                        // Keys are compared with equals, so conditions other than
                                        // the two device keys pass through this pass untouched.
                                        if (cond.getString("key").equals(ConditionEnum.DEVICE_IP.getCode())) {
                                            // The IP is resolved to device UUIDs by NodeService.
                                            // When the lookup fails or finds nothing, deviceUuids
                                            // is left as it was, so an unknown device IP does not
                                            // narrow the search.
                                            ResultRO<List<String>> value = nodeService.getDeviceIdByIp(cond.getString("value"));
                                            if (value.getSuccess() && CollectionUtils.isNotEmpty(value.getData())) {
                                                List<String> data1 = value.getData();
                                                searchDTO.setDeviceUuids(data1);
                                            }
                                        }
                                        if (cond.getString("key").equals(ConditionEnum.DEVICE_UUID.getCode())) {
                                            String uuidString = cond.getString("value");
                                            // A comma-separated list: "u1,u2" gives [u1, u2].
                                            // Arrays.asList returns a fixed-size list, so later
                                            // code must not add to it.
                                            List<String> list = Arrays.asList(uuidString.split(","));
                                            searchDTO.setDeviceUuids(list);
                                        }
                                    }
                            );
                            // json1 holds the group's single protocol range and json2 its single
                            // destination-port range as start/end pairs; a later protocol,
                            // custom-protocol or port condition overwrites earlier values rather
                            // than adding a second range.
                            JSONObject json1 = new JSONObject();
                            JSONObject json2 = new JSONObject();
                            // Filled from json1 after the mapping pass; at most one range comes
                            // from that path.
                            List<CommonRangeIntegerDTO> protocols = new ArrayList<>();
                            List<CommonRangeIntegerDTO> dstPort = new ArrayList<>();
                            // Shared by all hit-count conditions of this group, so
                            // dealWithHitCount can merge their bounds into one operator map.
                            Map<String, Integer> hitCountMap = new HashMap<>();
                            // Third pass maps every condition; one iteration handles one condition
                            // and only adds to this group's DTOs or message list.
                            childJson.forEach(
                                    item -> {
                                        // Reset for each condition; only an address condition that
                                        // resolves to IPv6 ranges sets it.
                                        boolean isIpv6Query = false;
                                        JSONObject cond = JSONObject.parseObject(item.toString());
                                        // For a listed key the inner loop runs its body for the
                                        // one matching list entry and fills the related
                                        // JsonQueryDTO field; keys outside the list fall through
                                        // to the address, count, flag, protocol and port branches
                                        // below.
                                        if (SEC_RULE_LIST.contains(cond.getString("key"))) {
                                            SEC_RULE_LIST.forEach(secRule -> {
                                                if (secRule.equals(cond.getString("key"))) {
                                                    // Default filter: a MongoDB-style case-insensitive
                                                    // regex built from the raw value, so the value acts
                                                    // as a pattern rather than a literal. It is swapped
                                                    // for an $exists filter when the value is "*".
                                                    Map<String, String> json = new HashMap<>();
                                                    json.put("$options", "i");
                                                    json.put("$regex", cond.getString("value"));
                                                    // Three name keys share one name filter;
                                                    // isContainsRepeatSec has already rejected groups
                                                    // holding two of them.
                                                    if (secRule.equals(ConditionEnum.NAME.getCode()) || secRule.equals(ConditionEnum.RULE_NAME.getCode())
                                                            || secRule.equals(ConditionEnum.SEC_RULE_NAME.getCode())) {
                                                        // A "*" value asks only that the field exists,
                                                        // whatever its content; the $exists value is the
                                                        // string "true".
                                                        if (cond.getString("value").equals("*")) {
                                                            Map<String, String> map1 = new HashMap<>();
                                                            map1.put("$exists", "true");
                                                            jsonQueryDTO.setName(map1);
                                                        } else {
                                                            jsonQueryDTO.setName(json);
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.RULE_ID.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_ID.getCode())) {
                                                        if (cond.getString("value").equals("*")) {
                                                            Map<String, String> map1 = new HashMap<>();
                                                            map1.put("$exists", "true");
                                                            jsonQueryDTO.setRuleId(map1);
                                                        } else {
                                                            jsonQueryDTO.setRuleId(json);
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.RULE_SRC_ZONE.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_SRC_ZONE.getCode())) {
                                                        if (cond.getString("value").equals("*")) {
                                                            Map<String, String> map1 = new HashMap<>();
                                                            map1.put("$exists", "true");
                                                            jsonQueryDTO.setSrcZone(map1);
                                                        } else {
                                                            jsonQueryDTO.setSrcZone(json);
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.RULE_DST_ZONE.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_DST_ZONE.getCode())) {
                                                        if (cond.getString("value").equals("*")) {
                                                            Map<String, String> map1 = new HashMap<>();
                                                            map1.put("$exists", "true");
                                                            jsonQueryDTO.setDstZone(map1);
                                                        } else {
                                                            jsonQueryDTO.setDstZone(json);
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_SRC_IP_OBJ.getCode())) {
                                                        //源ip对象
                                                        if (cond.getString("value").equals("*")) {
                                                            Map<String, String> map1 = new HashMap<>();
                                                            map1.put("$exists", "true");
                                                            jsonQueryDTO.setSrcIp(map1);
                                                        } else {
                                                            jsonQueryDTO.setSrcIp(json);
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.RULE_DST_IP_OBJ.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_DST_IP_OBJ.getCode())) {
                                                        //目的ip对象
                                                        if (cond.getString("value").equals("*")) {
                                                            Map<String, String> map1 = new HashMap<>();
                                                            map1.put("$exists", "true");
                                                            jsonQueryDTO.setDstIp(map1);
                                                        } else {
                                                            jsonQueryDTO.setDstIp(json);
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.SERVICE.getCode()) || secRule.equals(ConditionEnum.RULE_SERVICE.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_SERVICE.getCode())) {
                                                        if (cond.getString("value").equals("*")) {
                                                            Map<String, String> map1 = new HashMap<>();
                                                            map1.put("$exists", "true");
                                                            jsonQueryDTO.setService(map1);
                                                        } else {
                                                            jsonQueryDTO.setService(json);
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.RULE_TIME.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_TIME.getCode())) {
                                                        if (cond.getString("value").equals("*")) {
                                                            Map<String, String> map1 = new HashMap<>();
                                                            map1.put("$exists", "true");
                                                            jsonQueryDTO.setFilterTimeGroupName(map1);
                                                        } else {
                                                            jsonQueryDTO.setFilterTimeGroupName(json);
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.RULE_ACTION.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_ACTION.getCode())) {
                                                        // Action has no "*" shortcut; "*" is sent as a regex
                                                        // like any other value.
                                                        jsonQueryDTO.setAction(json);
                                                    } else if (secRule.equals(ConditionEnum.RULE_IS_INACTIVE.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_IS_INACTIVE.getCode())) {
                                                        //是否禁用 参数类型boolean。
                                                        try {
                                                            // The condition value is the opposite of the stored
                                                            // flag: value true sets inactive false and value
                                                            // false sets inactive true. An absent value gives
                                                            // null, and unboxing it in !aBoolean throws, which
                                                            // the catch turns into the message below.
                                                            Boolean aBoolean = cond.getBoolean("value");
                                                            if (!aBoolean) {
                                                                jsonQueryDTO.setInactive(true);
                                                            } else {
                                                                jsonQueryDTO.setInactive(false);
                                                            }
                                                        } catch (Exception e) {
                                                            // This message blocks the search for the group like
                                                            // every other entry in errorChildMsgList.
                                                            errorChildMsgList.add("是否生效参数异常!");
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.RULE_HIT_COUNT.getCode())) {
                                                        //命中计数
                                                        dealWithHitCount(jsonQueryDTO, cond, hitCountMap, errorChildMsgList);
                                                    }

                                                }
                                            });

                                        } else if (ConditionEnum.RULE_SRC_IP.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_RULE_SRC_IP.getCode().equals(cond.getString("key"))) {
                                            //源IP、ip参数，value为对象且一定只有一个
                                            JSONObject value = cond.getJSONObject("value");
                                            JSONArray jsonArray = new JSONArray();
                                            jsonArray.add(value);
                                            // isValidIp returns the entries it rejects, so an
                                            // empty set means the address is usable; the rejected
                                            // entries are joined into the message.
                                            Set<String> isValidSrcIp = PolicySearchUtil.isValidIp(jsonArray);
                                            if (!PolicySearchUtil.isValidIp(jsonArray).isEmpty()) {
                                                //源ip参数非法
                                                errorChildMsgList.add("源IP错误: " + StringUtils.join(isValidSrcIp, ","));
                                            } else {
                                                // getRangeByJsonArray splits the ranges into IPv4
                                                // (left) and IPv6 (right). IPv4 is used when
                                                // present; otherwise the IPv6 ranges are used and
                                                // the group is marked as an IPv6 query.
                                                Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> pair = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                                                if (null != pair && !pair.getLeft().isEmpty()) {
                                                    //正常ipv4参数
                                                    ipTermsDTO.setIp4SrcAddresses(pair.getLeft());
                                                } else if (null != pair && !pair.getRight().isEmpty()) {
                                                    // Marks only this condition; the switch of the
                                                    // request's ipType happens at the end of the
                                                    // iteration.
                                                    isIpv6Query = true;
                                                    ipTermsDTO.setIp6SrcAddresses(pair.getRight());
                                                }
                                            }
                                            // The op must be a SearchRangeOpEnum constant name;
                                            // valueOf throws otherwise and the outer catch records
                                            // the generic message. The op is set even when the
                                            // address was rejected, but that group is not searched
                                            // anyway.
                                            ipTermsDTO.setSrcAddressOp(SearchRangeOpEnum.valueOf(cond.getString("op")));
                                        } else if (ConditionEnum.RULE_DST_IP.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_RULE_DST_IP.getCode().equals(cond.getString("key"))) {
                                            //目的IP、ip参数，value为对象且一定只有一个
                                            JSONObject value = cond.getJSONObject("value");
                                            JSONArray jsonArray = new JSONArray();
                                            jsonArray.add(value);
                                            Set<String> isValidDstIp = PolicySearchUtil.isValidIp(jsonArray);
                                            if (!isValidDstIp.isEmpty()) {
                                                //目的ip参数非法
                                                errorChildMsgList.add("目的IP错误: " + StringUtils.join(isValidDstIp, ","));
                                            } else {
                                                Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> pair = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                                                if (null != pair && !pair.getLeft().isEmpty()) {
                                                    //正常ipv4参数
                                                    ipTermsDTO.setIp4DstAddresses(pair.getLeft());
                                                } else if (null != pair && !pair.getRight().isEmpty()) {
                                                    isIpv6Query = true;
                                                    ipTermsDTO.setIp6DstAddresses(pair.getRight());
                                                }
                                            }
                                            ipTermsDTO.setDstAddressOp(SearchRangeOpEnum.valueOf(cond.getString("op")));
                                        } else if (ConditionEnum.SRC_IP_COUNT.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_SRC_IP_COUNT.getCode().equals(cond.getString("key"))) {
                                            //源地址数
                                            try {
                                                //  ip数参数
                                                if (cond.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                                    // First count condition: start and end both take the
                                                    // value, so >= 3 gives 3..3 with GE.
                                                    if (ipTermsDTO.getSrcAddressCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getSrcAddressCount();
                                                        // A start of 0 is treated as unset and replaced;
                                                        // otherwise start keeps the smaller value, so 5..5
                                                        // followed by >= 3 gives 3..5.
                                                        if (commonRangeIntegerDTO.getStart() == 0 || commonRangeIntegerDTO.getStart() > cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        }
                                                    }
                                                    // The operator is whatever the latest condition set,
                                                    // so with two conditions the order matters: >= 3
                                                    // then <= 10 ends as 3..10 with LE, while <= 10 then
                                                    // >= 3 ends as 3..10 with GE.
                                                    ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.GE);
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                                    if (ipTermsDTO.getSrcAddressCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getSrcAddressCount();
                                                        if (commonRangeIntegerDTO.getStart() == 0 || commonRangeIntegerDTO.getStart() > cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        }
                                                    }
                                                    // Same merge as the >= case; the operator sent is
                                                    // GT.
                                                    ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.GT);
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                                    if (ipTermsDTO.getSrcAddressCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getSrcAddressCount();
                                                        // For an upper bound, end keeps the larger value and
                                                        // an end of 0 is replaced as unset; 2..2 followed by
                                                        // <= 8 gives 2..8.
                                                        if (commonRangeIntegerDTO.getEnd() == 0 || commonRangeIntegerDTO.getEnd() < cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        }
                                                    }
                                                    // While the range is a single point, the operator is
                                                    // looked up by the op string's name, so that string
                                                    // must be a PortOperatorEnum constant or valueOf
                                                    // throws into the catch; once start and end differ
                                                    // the operator is LE.
                                                    if (ipTermsDTO.getSrcAddressCount().getStart().equals(ipTermsDTO.getSrcAddressCount().getEnd())) {
                                                        ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                    } else {
                                                        ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.LE);
                                                    }
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                                    if (ipTermsDTO.getSrcAddressCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getSrcAddressCount();
                                                        if (commonRangeIntegerDTO.getEnd() == 0 || commonRangeIntegerDTO.getEnd() < cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        }
                                                    }
                                                    if (ipTermsDTO.getSrcAddressCount().getStart().equals(ipTermsDTO.getSrcAddressCount().getEnd())) {
                                                        ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                    } else {
                                                        // Strict upper bound: LT once the range spans more
                                                        // than one value, e.g. 4..4 followed by < 9 gives
                                                        // 4..9 with LT.
                                                        ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.LT);
                                                    }
                                                } else {
                                                    // Any other op, such as OBJ_EQUAL or OBJ_NO_EQUAL,
                                                    // replaces the range with a fresh one-point range
                                                    // and takes its operator by name from the op string.
                                                    ipTermsDTO.setSrcAddressCount(new CommonRangeIntegerDTO(cond.getInteger("value"), cond.getInteger("value")));
                                                    ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                }
                                            } catch (Exception e) {
                                                // A non-integer value, a missing op or an op name
                                                // that PortOperatorEnum lacks ends here; the message
                                                // blocks this group's search.
                                                errorChildMsgList.add("源地址数参数异常!");
                                            }

                                        } else if (ConditionEnum.DST_IP_COUNT.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_DST_IP_COUNT.getCode().equals(cond.getString("key"))) {
                                            //目的地址数
                                            try {
                                                //  ip数参数
                                                if (cond.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                                    if (ipTermsDTO.getDstAddressCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getDstAddressCount();
                                                        if (commonRangeIntegerDTO.getStart() == 0 || commonRangeIntegerDTO.getStart() > cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        }
                                                    }
                                                    // As with source counts, the last lower bound
                                                    // decides the operator even when an upper bound came
                                                    // first.
                                                    ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.GE);
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                                    if (ipTermsDTO.getDstAddressCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getDstAddressCount();
                                                        if (commonRangeIntegerDTO.getStart() == 0 || commonRangeIntegerDTO.getStart() > cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        }
                                                    }
                                                    ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.GT);
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                                    if (ipTermsDTO.getDstAddressCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getDstAddressCount();
                                                        if (commonRangeIntegerDTO.getEnd() == 0 || commonRangeIntegerDTO.getEnd() < cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        }
                                                    }
                                                    // A single-point range takes its operator from the
                                                    // op string; a wider one gets LE.
                                                    if (ipTermsDTO.getDstAddressCount().getStart().equals(ipTermsDTO.getDstAddressCount().getEnd())) {
                                                        ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                    } else {
                                                        ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.LE);
                                                    }
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                                    if (ipTermsDTO.getDstAddressCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getDstAddressCount();
                                                        if (commonRangeIntegerDTO.getEnd() == 0 || commonRangeIntegerDTO.getEnd() < cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        }
                                                    }
                                                    if (ipTermsDTO.getDstAddressCount().getStart().equals(ipTermsDTO.getDstAddressCount().getEnd())) {
                                                        ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                    } else {
                                                        ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.LT);
                                                    }
                                                } else {
                                                    // Exact or not-equal conditions reset the
                                                    // destination count to value..value.
                                                    ipTermsDTO.setDstAddressCount(new CommonRangeIntegerDTO(cond.getInteger("value"), cond.getInteger("value")));
                                                    ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                }
                                            } catch (Exception e) {
                                                // Same handling as the source count: one message,
                                                // group not searched.
                                                errorChildMsgList.add("目的地址数参数异常!");
                                            }

                                        } else if (ConditionEnum.DST_RULE_PORT_COUNT.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_RULE_DST_PORT_COUNT.getCode().equals(cond.getString("key"))) {
                                            //目的端口数
                                            try {
                                                // Destination port counts merge the same way; >= 1
                                                // then <= 100 gives 1..1 with GE, then 1..100 with
                                                // LE.
                                                if (cond.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                                    if (ipTermsDTO.getDstPortCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getDstPortCount();
                                                        if (commonRangeIntegerDTO.getStart() == 0 || commonRangeIntegerDTO.getStart() > cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        }
                                                    }
                                                    ipTermsDTO.setDstPortCountOp(PortOperatorEnum.GE);
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                                    if (ipTermsDTO.getDstPortCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getDstPortCount();
                                                        if (commonRangeIntegerDTO.getStart() == 0 || commonRangeIntegerDTO.getStart() > cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        }
                                                    }
                                                    ipTermsDTO.setDstPortCountOp(PortOperatorEnum.GT);
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                                    if (ipTermsDTO.getDstPortCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getDstPortCount();
                                                        if (commonRangeIntegerDTO.getEnd() == 0 || commonRangeIntegerDTO.getEnd() < cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        }
                                                    }
                                                    // With start equal to end, e.g. 5..5 after <= 5 on
                                                    // an existing 5..5, the operator comes from the op
                                                    // string by name.
                                                    if (ipTermsDTO.getDstPortCount().getStart().equals(ipTermsDTO.getDstPortCount().getEnd())) {
                                                        ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                    } else {
                                                        ipTermsDTO.setDstPortCountOp(PortOperatorEnum.LE);
                                                    }
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                                    if (ipTermsDTO.getDstPortCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getDstPortCount();
                                                        if (commonRangeIntegerDTO.getEnd() == 0 || commonRangeIntegerDTO.getEnd() < cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        }
                                                    }
                                                    if (ipTermsDTO.getDstPortCount().getStart().equals(ipTermsDTO.getDstPortCount().getEnd())) {
                                                        ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                    } else {
                                                        ipTermsDTO.setDstPortCountOp(PortOperatorEnum.LT);
                                                    }
                                                } else {
                                                    // Any other op resets the port count to a one-point
                                                    // range.
                                                    ipTermsDTO.setDstPortCount(new CommonRangeIntegerDTO(cond.getInteger("value"), cond.getInteger("value")));
                                                    ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                }
                                            } catch (Exception e) {
                                                // Message for bad port-count input; the port count
                                                // itself may be half-set but the group is not
                                                // searched.
                                                errorChildMsgList.add("目的端口数参数异常!");
                                            }

                                        } else if (ConditionEnum.RULE_SRC_IP_ANY.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_RULE_SRC_IP_ANY.getCode().equals(cond.getString("key"))) {
                                            //源地址any

                                            ipTermsDTO.setSrcAddressAny(cond.getBoolean("value"));
                                        } else if (ConditionEnum.RULE_DST_IP_ANY.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_RULE_DST_IP_ANY.getCode().equals(cond.getString("key"))) {
                                            //目的地址any

                                            ipTermsDTO.setDstAddressAny(cond.getBoolean("value"));
                                        } else if (ConditionEnum.RULE_DST_PORT_ANY.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_RULE_DST_PORT_ANY.getCode().equals(cond.getString("key"))) {
                                            //目的端口any

                                            ipTermsDTO.setDstPortAny(cond.getBoolean("value"));
                                        } else if (ConditionEnum.RULE_SKIP_ANY.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_RULE_SKIP_ANY.getCode().equals(cond.getString("key"))) {
                                            //忽略any

                                            searchDTO.setSkipAny(cond.getBoolean("value"));
                                        } else if (ConditionEnum.PROTOCOL.getCode().equals(cond.getString("key")) || ConditionEnum.RULE_PROTOCOL.getCode().equals(cond.getString("key"))
                                                || ConditionEnum.SEC_RULE_PROTOCOL.getCode().equals(cond.getString("key"))) {
                                            //协议服务仅为tcp|udp|icmp|any，value类型为String
                                            if ("any".equals(cond.getString("value"))) {
                                                //协议服务= any，则按照参数钩上协议号any
                                                ipTermsDTO.setProtocolAny(true);
                                            } else if ("tcp".equals(cond.getString("value"))) {
                                                //协议服务= tcp，则按照参数钩上协议范围参数:start=6，end=6
                                                json1.put("start", "6");
                                                json1.put("end", "6");
                                            } else if ("udp".equals(cond.getString("value"))) {
                                                // udp maps to 17 and icmp to 1, stored as strings;
                                                // each name overwrites json1's start and end, so
                                                // only the last protocol condition of the group
                                                // counts.
                                                json1.put("start", "17");
                                                json1.put("end", "17");
                                            } else if ("icmp".equals(cond.getString("value"))) {
                                                json1.put("start", "1");
                                                json1.put("end", "1");
                                            } else {
                                                // Names other than tcp, udp, icmp and any record an
                                                // error, which cancels this group's search.
                                                errorChildMsgList.add("协议参数异常!");
                                            }
                                        } else if (ConditionEnum.DST_PORT.getCode().equals(cond.getString("key")) || ConditionEnum.RULE_DST_PORT.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_RULE_DST_PORT.getCode().equals(cond.getString("key"))) {
                                            //目的端口，此处可以为通配符，亦可能为range，即端口范围，
                                            String value = cond.getString("value");
                                            //目的端口通配符映射为端口范围0-65535
                                            if (value.equals("*")) {
                                                // The wildcard becomes the full port range and then
                                                // goes through the same range checks as an explicit
                                                // "0-65535".
                                                value = "0-65535";
                                            }
                                            if (value.contains("-")) {
                                                String[] split = value.split("-");
                                                // More than two parts, e.g. "1-2-3", records an
                                                // error, but parsing still goes on with the first
                                                // two parts.
                                                if (split.length > 2) {
                                                    errorChildMsgList.add("端口参数异常!");
                                                }
                                                try {
                                                    // json2 is filled before the bound checks, so a bad
                                                    // range is still stored; the recorded error keeps it
                                                    // from being sent. "80-443" gives 80..443; "-5"
                                                    // splits into "" and "5" and parseInt throws into
                                                    // the catch.
                                                    json2.put("start", Integer.parseInt(split[0]));
                                                    json2.put("end", Integer.parseInt(split[1]));
                                                    if (Integer.parseInt(split[0]) < 0 || Integer.parseInt(split[1]) > 65535) {
                                                        errorChildMsgList.add("端口参数异常!");
                                                    }
                                                    // Reversed ranges such as "443-80" are rejected.
                                                    if (Integer.parseInt(split[0]) > Integer.parseInt(split[1])) {
                                                        errorChildMsgList.add("端口参数异常!");
                                                    }
                                                } catch (Exception e) {
                                                    errorChildMsgList.add("端口参数异常!");
                                                }

                                            } else {
                                                // A single port becomes a one-point range, e.g. "22"
                                                // gives 22..22; non-numeric values or values outside
                                                // 0..65535 record the port error.
                                                try {
                                                    json2.put("start", Integer.parseInt(value));
                                                    json2.put("end", Integer.parseInt(value));
                                                    if (Integer.parseInt(value) < 0 || Integer.parseInt(value) > 65535) {
                                                        errorChildMsgList.add("端口参数异常!");
                                                    }
                                                } catch (Exception e) {
                                                    errorChildMsgList.add("端口参数异常!");
                                                }
                                            }
                                        } else if (ConditionEnum.CUSTOM_PROTOCOL.getCode().equals(cond.getString("key"))) {
                                            //自定义协议
                                            String custom = cond.getString("value");
                                            // A custom protocol range such as "6-17" checks each
                                            // end against 0..255 but does not require start <=
                                            // end.
                                            if (custom.contains("-")) {
                                                String[] split = custom.split("-");
                                                if (split.length > 2) {
                                                    errorChildMsgList.add("自定义协议参数异常!");
                                                }
                                                try {
                                                    json1.put("start", Integer.parseInt(split[0]));
                                                    json1.put("end", Integer.parseInt(split[1]));
                                                    // The first bound must lie in 0..255; the second is
                                                    // checked on its own below.
                                                    if (Integer.parseInt(split[0]) < 0 || Integer.parseInt(split[0]) > 255) {
                                                        errorChildMsgList.add("自定义协议参数异常!");
                                                    }
                                                    if (Integer.parseInt(split[1]) < 0 || Integer.parseInt(split[1]) > 255) {
                                                        errorChildMsgList.add("自定义协议参数异常!");
                                                    }
                                                } catch (Exception e) {
                                                    errorChildMsgList.add("自定义协议参数异常!");
                                                }
                                            } else {
                                                // A single custom value is stored as the raw string
                                                // without the 0..255 check; its conversion happens
                                                // only after this pass, still inside the outer try.
                                                json1.put("start", custom);
                                                json1.put("end", custom);
                                            }
                                        }
                                        // Once any condition switches the request to IP6 it stays
                                        // IP6; nothing resets it to IP4 for the rest of the group.
                                        if (isIpv6Query) {
                                            searchDTO.setIpType(IPTypeEnum.IP6.toString());
                                        }
                                    }
                            );

                            // The protocol pair goes through PolicySearchUtil.completeJson and
                            // packRangeInt to become one CommonRangeIntegerDTO.
                            if (!json1.isEmpty()) {
                                JSONObject jsonObject = PolicySearchUtil.completeJson(json1);
                                protocols.add(PolicySearchUtil.packRangeInt(jsonObject));
                            }
                            // Protocols are set only when this path produced a range; otherwise
                            // the field stays unset unless completeProtocol fills it below.
                            if (protocols.size() > 0) {
                                ipTermsDTO.setProtocols(protocols);
                            }
                            // The port range is converted the same way as the protocol range
                            // above.
                            if (!json2.isEmpty()) {
                                JSONObject jsonObject = PolicySearchUtil.completeJson(json2);
                                dstPort.add(PolicySearchUtil.packRangeInt(jsonObject));
                                // Protocol "any" sets protocolAny but does not write json1, so a
                                // port condition combined with protocol any still triggers
                                // completeProtocol below.
                                ipTermsDTO.setDstPorts(dstPort);
                                if (json1.isEmpty()) {
                                    //当人工输入了端口，但是协议参数为空的时候，填充protocol
                                    completeProtocol(ipTermsDTO);
                                }
                            }
                            // fastjson leaves null properties out by default, so "{}" means no
                            // term was set on ipTermsDTO and the request is sent without IP terms.
                            if (!JSON.toJSONString(ipTermsDTO).equals("{}")) {
                                ipTermsList.add(ipTermsDTO);
                            }
                            // An empty list means no IP terms, leaving the request to its field
                            // filters and device scope.
                            if (!ipTermsList.isEmpty()) {
                                searchDTO.setIpTerms(ipTermsList);
                            }
                        } else {
                            // A repeated key or synonym only logs here; no message is added and no
                            // condition of the group is mapped.
                            log.info("参数有误，请检查后重新输入");
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from any pass of the group end here; whatever was set on the DTOs
                    // before the failure is not sent, because the message stops the search.
                    errorChildMsgList.add("参数有误，请检查后重新输入");
                }
                //查询条件有一条错误就不查询
                if (CollectionUtils.isNotEmpty(errorChildMsgList)) {
                    // This group's messages join the shared list; they are returned only if no
                    // group yields rows.
                    errorMsgList.addAll(errorChildMsgList);
                } else {
                    ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
                    // Searches only when something beyond the list type will be sent: IP terms,
                    // skip-any, a device scope or a non-empty JsonQueryDTO. quickSearchText is not
                    // set anywhere in this class. The list type is added after this test, so it
                    // does not count as a condition.
                    if (searchDTO.getQuickSearchText() != null || searchDTO.getIpTerms() != null || searchDTO.getSkipAny() != null || !PolicySearchUtil.checkObjAllFieldsIsNull(jsonQueryDTO) || CollectionUtils.isNotEmpty(searchDTO.getDeviceUuids()))  /*判断有实际查询参数才去查*/{
                        Map<String, JSONArray> filterListTypeJson = new HashMap<>();
                        //设置安全策略
                        filterListTypeJson.put("$in", new JSONArray().fluentAdd(PolicyTypeEnum.SYSTEM__POLICY_2.getRuleListType()).fluentAdd(PolicyTypeEnum.SYSTEM__POLICY_1.getRuleListType()));
                        jsonQueryDTO.setFilterListType(filterListTypeJson);
                        searchDTO.setJsonQuery(jsonQueryDTO);
                        // The request gets an explicit false when no skip-any condition was given.
                        if (searchDTO.getSkipAny() == null) {
                            searchDTO.setSkipAny(false);
                        }
                        log.info("安全策略查询条件中jsonQuery为====" + searchDTO.getJsonQuery());
                        log.info("安全策略查询条件中ipTerms为====" + searchDTO.getIpTerms());
                        log.info("安全策略查询条件中searchDTO为====" + searchDTO.toString());
                        // One remote call per group; rows from all groups are merged after the
                        // loop.
                        ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);
                        // A failed answer returns at once with an empty success result, dropping
                        // rows already gathered from earlier groups and all collected messages.
                        if (totalDataResultRO == null || !totalDataResultRO.getSuccess() || totalDataResultRO.getData() == null) {
                            resultRO.setData(new ArrayList<>());
                            return resultRO;
                        }

                        // Converted with SYSTEM__POLICY_1 like the no-condition branch; rows whose
                        // device is unknown are dropped inside parseRuleListROForGlobal.
                        List<PolicyDetailVO> voList = parseRuleListROForGlobal(totalDataResultRO, PolicyTypeEnum.SYSTEM__POLICY_1);
                        lastReturnList.addAll(voList);

                    }
                }
            }
        }
        //有错误且没有查到结果时返回收集到的全部错误信息
        if (CollectionUtils.isNotEmpty(errorMsgList) && CollectionUtils.isEmpty(lastReturnList)) {
            // Messages are comma-joined. Example: one group with a bad source IP and another with
            // a bad port give both messages in one string, with an empty data list.
            return new ResultRO<>(false, StringUtils.join(errorMsgList, ","), new ArrayList<>());
        }

        //按policyUuid去重，再按照deviceUuid升序排
        lastReturnList = lastReturnList.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() ->
                new TreeSet<>(Comparator.comparing(PolicyDetailVO::getPolicyUuid))), ArrayList::new))
                .stream().sorted(Comparator.comparing(PolicyDetailVO::getDeviceUuid)).collect(Collectors.toList());

        // Fetched once per search with a null argument after all groups are done; its entries
        // supply the rule list name of each row.
        ResultRO<List<DeviceFilterlistRO>> filterlistRo = whaleDevicePolicyClient.getDevicePolicyFilterlist(null);
        if (filterlistRo.getSuccess()) {
            List<DeviceFilterlistRO> data = filterlistRo.getData();
            lastReturnList.forEach(vo -> {
                // Each row needs a list whose uuid equals its ruleListUuid; the first match gives
                // the name, and get(0) throws when none matches.
                List<DeviceFilterlistRO> collect = data.stream().filter(dev -> dev.getUuid().equals(vo.getRuleListUuid())).collect(Collectors.toList());
                vo.setRuleListName(collect.get(0).getName());
            });

            ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
            // total counts all deduplicated rows, including the ones cut off below. size must be
            // non-null, because it is unboxed below.
            resultRO.setTotal(lastReturnList.size());
            // Rows are already sorted by deviceUuid, so this keeps the requested page (1-based, a
            // null page gives the first) of size rows in that order.
            //只返回当前页
            lastReturnList = PolicySearchUtil.pageOf(lastReturnList, page, size);
            resultRO.setData(lastReturnList);
            return resultRO;
        } else {
            // A failed list lookup fails the whole search, even when rows were found.
            return new ResultRO<>(false, "获取策略集信息失败", new ArrayList<>());
        }
    }

    /**
     * NAT counterpart of globalSearchSec. Groups are expanded with flag 2, which rewrites generic
     * address-object and service keys into their pre/post NAT forms; only the NAT list type is
     * searched; hit-count and action conditions have no effect; and a group rejected for repeated
     * keys records a message instead of only logging.
     */
    @Override
    public ResultRO<List<PolicyDetailVO>> globalSearchNat(String jsonParam, Integer page, Integer size) {
        // 获取到的分页数据
        List<PolicyDetailVO> lastReturnList = new ArrayList<>();

        PageDTO pageDTO = new PageDTO();
        pageDTO.setPage(page);
        pageDTO.setPsize(size);

        List<String> errorMsgList = new ArrayList<>();

        JSONArray jsonArrays = JSONObject.parseArray(jsonParam);
        // Flag 2 enables the NAT splits. Example: [[{key: RULE_SRC_IP_OBJ, value: "web"}]] becomes
        // [NAT_RULE_PRE_SRC_IP_OBJ "web"] and [NAT_RULE_POST_SRC_IP_OBJ "web"], searched as two
        // groups, so a match on either side is returned.
        JSONArray objects = parseJsonArray(jsonArrays, 2);
        //如果没有search条件则查询全部NAT策略
        if(objects.size() == 0) {
            // Same no-condition branch as the security search, restricted to the NAT list type.
            FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
            JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
            //只查询NAT策略集
            Map<String, JSONArray> map = new HashMap<>();
            // Only the NAT list type; NAT rows skip the processVSysName copy in parseRuleListRO.
            map.put("$in", new JSONArray().fluentAdd(PolicyTypeEnum.SYSTEM__NAT_LIST.getRuleListType()));
            jsonQueryDTO.setFilterListType(map);
            searchDTO.setJsonQuery(jsonQueryDTO);

            ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
            // 查询
            log.info("查询条件========="+searchDTO);
            ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);

            // Failure returns a success result with no data, as in the security search.
            if (totalDataResultRO == null || !totalDataResultRO.getSuccess() || totalDataResultRO.getData() == null) {
                return  resultRO;
            }

            // 转换并返回
            List<PolicyDetailVO> voList =  parseRuleListROForGlobal(totalDataResultRO,PolicyTypeEnum.SYSTEM__NAT_LIST);
            // Rows whose device is not found are already removed by parseRuleListROForGlobal.
            lastReturnList.addAll(voList);
        } else {
            // Same per-group flow as the security search: validate, check repeats, set device
            // scope, map conditions, then search if anything was set.
            for (int i = 0; i < objects.size(); i++) {
                List<String> errorChildMsgList = new ArrayList<>();
                FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
                searchDTO.setIpType(IPTypeEnum.IP4.toString());
                List<IpTermsDTO> ipTermsList = new ArrayList<>();
                IpTermsDTO ipTermsDTO = new IpTermsDTO();
                // Re-parsed from its JSON text, so the group is an independent array.
                JSONArray childJson = JSONObject.parseArray(objects.getString(i));
                Set<String> set = new HashSet<>();
                JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
                try {
                    // isValidNatParams rejects keys containing "sec", "acl" or "rule_route" among
                    // other fragments; a rejected group records no message here.
                    if (isValidNatParams(childJson)){
                        childJson.forEach(a->{
                            JSONObject jsonObject1 = JSONObject.parseObject(a.toString());
                            String key = jsonObject1.getString("key");
                            // Repeated count keys get a random suffix so a lower and an upper
                            // bound on the same count still pass the size test below.
                            if(key.contains("count") && set.contains(key)) {
                                set.add(key + RandomUtils.nextInt());
                            }
                            set.add(key);
                        });
                        // A group fails here when a non-count key repeats or isContainsRepeatNat
                        // finds two synonyms, e.g. RULE_SERVICE with NAT_RULE_PRE_SERVICE; unlike
                        // the security and ACL searches, the else branch records a message.
                        if(set.size() >= childJson.size() && !isContainsRepeatNat(set)) {
                            childJson.forEach(a->{
                                JSONObject jsonObject1 = JSONObject.parseObject(a.toString());
                                // Device scope is settled before the mapping pass; the later of
                                // two device conditions wins.
                                if (jsonObject1.getString("key").equals(ConditionEnum.DEVICE_IP.getCode())){
                                    // When the IP maps to no device, deviceUuids stays unset and
                                    // the device condition adds nothing.
                                    ResultRO<List<String>> value = nodeService.getDeviceIdByIp(jsonObject1.getString("value"));
                                    if(value.getSuccess() && CollectionUtils.isNotEmpty(value.getData())) {
                                        List<String> data1 = value.getData();
                                        searchDTO.setDeviceUuids(data1);
                                    }
                                }
                                if (jsonObject1.getString("key").equals(ConditionEnum.DEVICE_UUID.getCode())) {
                                    String uuidString = jsonObject1.getString("value");
                                    List<String> list = Arrays.asList(uuidString.split(","));
                                    searchDTO.setDeviceUuids(list);
                                }
                            });

                            // json1 and json2 each hold one start/end pair for the whole group;
                            // later conditions overwrite them.
                            JSONObject json1 = new JSONObject();
                            JSONObject json2 = new JSONObject();
                            List<CommonRangeIntegerDTO> protocols = new ArrayList<>();
                            List<CommonRangeIntegerDTO> dstPort = new ArrayList<>();
                            // Mapping pass; one iteration per condition.
                            childJson.forEach(e->{
                                JSONObject jsonObject1 = JSONObject.parseObject(e.toString());
                                boolean isIpv6Query = false;   //标记用户查询的 IP 是否为 IPV6

                                // Listed keys reach the field-filter branch; the pre/post object
                                // and service keys it handles are usually produced by
                                // handleJsonArray from generic keys.
                                if(NAT_RULE_LIST.contains(jsonObject1.getString("key"))){
                                    NAT_RULE_LIST.forEach(a->{
                                        if(a.equals(jsonObject1.getString("key"))){
                                            Map<String, String> map = new HashMap<>();
                                            map.put("$options", "i");
                                            map.put("$regex", jsonObject1.getString("value"));
                                            // Name keys fill the name filter; "*" turns it into an
                                            // $exists filter.
                                            if (a.equals(ConditionEnum.NAME.getCode()) || a.equals(ConditionEnum.RULE_NAME.getCode()) || a.equals(ConditionEnum.NAT_RULE_NAME.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setName(map2);
                                                } else {
                                                    jsonQueryDTO.setName(map);
                                                }
                                            } else if (a.equals(ConditionEnum.RULE_ID.getCode()) || a.equals(ConditionEnum.NAT_RULE_ID.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setRuleId(map2);
                                                } else {
                                                    jsonQueryDTO.setRuleId(map);
                                                }
                                            } else if(a.equals(ConditionEnum.RULE_SRC_ZONE.getCode()) || a.equals(ConditionEnum.NAT_RULE_SRC_ZONE.getCode())){
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setSrcZone(map2);
                                                } else {
                                                    jsonQueryDTO.setSrcZone(map);
                                                }
                                            } else if (a.equals(ConditionEnum.RULE_DST_ZONE.getCode()) || a.equals(ConditionEnum.NAT_RULE_DST_ZONE.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setDstZone(map2);
                                                } else {
                                                    jsonQueryDTO.setDstZone(map);
                                                }
                                            } else if (a.equals(ConditionEnum.NAT_RULE_PRE_SRC_IP_OBJ.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setNatPreSrcIp(map2);
                                                } else {
                                                    jsonQueryDTO.setNatPreSrcIp(map);
                                                }
                                            } else if (a.equals(ConditionEnum.NAT_RULE_PRE_DST_IP_OBJ.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setNatPreDstIp(map2);
                                                } else {
                                                    jsonQueryDTO.setNatPreDstIp(map);
                                                }
                                            } else if (a.equals(ConditionEnum.NAT_RULE_POST_SRC_IP_OBJ.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setNatPostSrcIp(map2);
                                                } else {
                                                    jsonQueryDTO.setNatPostSrcIp(map);
                                                }
                                            } else if (a.equals(ConditionEnum.NAT_RULE_POST_DST_IP_OBJ.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setNatPostDstIp(map2);
                                                } else {
                                                    jsonQueryDTO.setNatPostDstIp(map);
                                                }
                                            } else if (a.equals(ConditionEnum.NAT_RULE_PRE_SERVICE.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setNatPreService(map2);
                                                } else {
                                                    jsonQueryDTO.setNatPreService(map);
                                                }
                                            } else if (a.equals(ConditionEnum.NAT_RULE_POST_SERVICE.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setNatPostService(map2);
                                                } else {
                                                    jsonQueryDTO.setNatPostService(map);
                                                }
                                            } else if (a.equals(ConditionEnum.RULE_TIME.getCode()) || a.equals(ConditionEnum.NAT_RULE_TIME.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setFilterTimeGroupName(map2);
                                                } else {
                                                    jsonQueryDTO.setFilterTimeGroupName(map);
                                                }
                                            } else if (a.equals(ConditionEnum.RULE_IS_INACTIVE.getCode()) || a.equals(ConditionEnum.NAT_RULE_IS_INACTIVE.getCode())) {
                                                // Same inversion as the security search: value true
                                                // sets inactive false.
                                                try {
                                                    Boolean aBoolean = jsonObject1.getBoolean("value");
                                                    // aBoolean == false unboxes, so an absent value
                                                    // throws and records the message below.
                                                    if (aBoolean == false) {
                                                        jsonQueryDTO.setInactive(true);
                                                    } else {
                                                        jsonQueryDTO.setInactive(false);
                                                    }
                                                } catch (Exception exception2) {
                                                    errorChildMsgList.add("是否生效参数异常!");
                                                }
                                            }
                                        }
                                    });
                                } else if (ConditionEnum.RULE_SRC_IP.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_PRE_SRC_IP.getCode().equals(jsonObject1.getString("key"))) {
                                    JSONObject value = jsonObject1.getJSONObject("value");
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.add(value);
                                    // The returned set holds the rejected entries; an empty set
                                    // means the address parsed.
                                    Set<String> isValidSrcIps = PolicySearchUtil.isValidIp(jsonArray);
                                    if(!PolicySearchUtil.isValidIp(jsonArray).isEmpty()){
                                        errorChildMsgList.add("源IP错误: " + StringUtils.join(isValidSrcIps, ","));
                                    }else{
                                        Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> srcIps = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                                        // IPv4 ranges win when present; otherwise IPv6 ranges are
                                        // used and the group is flagged for an IP6 request.
                                        if (srcIps != null && !srcIps.getLeft().isEmpty()) {
                                            //存在IPV4地址
                                            ipTermsDTO.setIp4SrcAddresses(srcIps.getLeft());
                                        } else if (srcIps != null && !srcIps.getRight().isEmpty()) {
                                            //存在IPV6地址
                                            isIpv6Query = true;  //标记为IPv6
                                            ipTermsDTO.setIp6SrcAddresses(srcIps.getRight());
                                           }
                                    }
                                    // The op must be a SearchRangeOpEnum constant name; valueOf
                                    // throws otherwise.
                                    ipTermsDTO.setSrcAddressOp(SearchRangeOpEnum.valueOf(jsonObject1.getString("op")));
                                } else if (ConditionEnum.RULE_DST_IP.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_PRE_DST_IP.getCode().equals(jsonObject1.getString("key"))) {
                                    JSONObject value = jsonObject1.getJSONObject("value");
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.add(value);
                                    //收集错误的IP
                                    Set<String> isValidDstIps = PolicySearchUtil.isValidIp(jsonArray);
                                    if(!isValidDstIps.isEmpty()){
                                        errorChildMsgList.add("目的IP错误: "+StringUtils.join(isValidDstIps,","));
                                    }else{
                                        Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> dstIps = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                                        if (dstIps != null && !dstIps.getLeft().isEmpty()) {
                                            //存在IPV4地址
                                            ipTermsDTO.setIp4DstAddresses(dstIps.getLeft());
                                        } else if (dstIps != null && !dstIps.getRight().isEmpty()) {
                                            //存在IPV6地址
                                            isIpv6Query = true;  //标记为IPv6
                                            ipTermsDTO.setIp6DstAddresses(dstIps.getRight());
                                            }
                                    }
                                    ipTermsDTO.setDstAddressOp(SearchRangeOpEnum.valueOf(jsonObject1.getString("op")));
                                } else if (ConditionEnum.SRC_IP_COUNT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_SRC_IP_COUNT.getCode().equals(jsonObject1.getString("key"))) {
                                    //源地址数字段转为ipTerms中的源地址数量字段
                                    try {
                                        // Source counts merge as in the security search. Example:
                                        // >= 10 then > 5 gives 10..10 with GE, then start drops to
                                        // 5 and the operator becomes GT, leaving 5..10.
                                        if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                            // First count condition: a one-point range at the
                                            // value.
                                            if (ipTermsDTO.getSrcAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                // A start of 0 counts as unset; otherwise the
                                                // smaller lower bound is kept.
                                                if(srcAddressCount.getStart() == 0 || srcAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // The latest lower-bound condition decides the
                                            // operator.
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.GE);
                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                            if (ipTermsDTO.getSrcAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if(srcAddressCount.getStart() == 0 || srcAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // Strict lower bound; same range merge as GE.
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.GT);
                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getSrcAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                // Upper bounds keep the larger end; e.g. 3..3
                                                // followed by <= 12 gives 3..12.
                                                if(srcAddressCount.getEnd() == 0 || srcAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // A single-point range takes its operator by name from
                                            // the op string, which must then name a
                                            // PortOperatorEnum constant.
                                            if (ipTermsDTO.getSrcAddressCount().getStart().equals(ipTermsDTO.getSrcAddressCount().getEnd())) {
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                // A wider range is sent with LE.
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.LE);
                                            }

                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                            if (ipTermsDTO.getSrcAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if(srcAddressCount.getEnd() == 0 || srcAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // Same single-point rule for the strict upper bound.
                                            if (ipTermsDTO.getSrcAddressCount().getStart().equals(ipTermsDTO.getSrcAddressCount().getEnd())) {
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                // A wider range is sent with LT.
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.LT);
                                            }
                                        } else {
                                            // Exact and not-equal conditions replace the whole
                                            // range with value..value.
                                            ipTermsDTO.setSrcAddressCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"), jsonObject1.getInteger("value")));
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }
                                    } catch (Exception exception1) {
                                        // Bad count input records a message and cancels this
                                        // group's search.
                                        errorChildMsgList.add("源地址数参数异常!");
                                    }
                                } else if (ConditionEnum.DST_IP_COUNT.getCode().equals(jsonObject1.getString("key"))|| ConditionEnum.NAT_DST_IP_COUNT.getCode().equals(jsonObject1.getString("key"))) {
                                    //目的地址数字段转为ipTerms中的目的地址数量字段
                                    try {
                                        // Destination counts follow the same merge. Example: <= 30
                                        // then <= 40 gives 30..40 with LE, because the first bound
                                        // also set start.
                                        if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getDstAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                // Keeps the smaller lower bound unless start was 0.
                                                if(dstAddressCount.getStart() == 0 || dstAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // GE becomes the operator whatever was set before.
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.GE);
                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                            if (ipTermsDTO.getDstAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if(dstAddressCount.getStart() == 0 || dstAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // GT becomes the operator whatever was set before.
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.GT);
                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getDstAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                // Keeps the larger upper bound unless end was 0.
                                                if(dstAddressCount.getEnd() == 0 || dstAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // Single-point ranges are sent with the operator named
                                            // by the op string.
                                            if (ipTermsDTO.getDstAddressCount().getStart().equals(ipTermsDTO.getDstAddressCount().getEnd())) {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                // Wider ranges get LE.
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.LE);
                                            }

                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                            if (ipTermsDTO.getDstAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if(dstAddressCount.getEnd() == 0 || dstAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // Same rule for the strict upper bound.
                                            if (ipTermsDTO.getDstAddressCount().getStart().equals(ipTermsDTO.getDstAddressCount().getEnd())) {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.LT);
                                            }
                                        } else {
                                            // Exact or not-equal conditions reset the range.
                                            ipTermsDTO.setDstAddressCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"),jsonObject1.getInteger("value")));
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }
                                    } catch (Exception exception1) {
                                        // Message for bad destination-count input.
                                        errorChildMsgList.add("目的地址数参数异常!");
                                    }

                                } else if (ConditionEnum.DST_RULE_PORT_COUNT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_DST_PORT_COUNT.getCode().equals(jsonObject1.getString("key"))) {
                                    //目的端口数字段转为ipTerms中的目的端口数量字段
                                    try {
                                        // Port counts merge the same way. Example: > 2 then > 7
                                        // leaves 2..2 with GT, because start keeps the smaller
                                        // value.
                                        if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getDstPortCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                // The stored start stays when it is smaller and
                                                // non-zero.
                                                if(dstPortCount.getStart() == 0 || dstPortCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstPortCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.GE);
                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                            if (ipTermsDTO.getDstPortCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                // Same rule for the strict lower bound.
                                                if(dstPortCount.getStart() == 0 || dstPortCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstPortCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.GT);
                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getDstPortCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                // The stored end grows to the larger upper bound.
                                                if(dstPortCount.getEnd() == 0 || dstPortCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstPortCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // Single-point range: operator by name from the op
                                            // string.
                                            if (ipTermsDTO.getDstPortCount().getStart().equals(ipTermsDTO.getDstPortCount().getEnd())) {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.LE);
                                            }
                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                            if (ipTermsDTO.getDstPortCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if(dstPortCount.getEnd() == 0 || dstPortCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstPortCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // Same single-point rule for the strict upper bound.
                                            if (ipTermsDTO.getDstPortCount().getStart().equals(ipTermsDTO.getDstPortCount().getEnd())) {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.LT);
                                            }

                                        } else {
                                            // Exact or not-equal conditions reset the port count
                                            // range.
                                            ipTermsDTO.setDstPortCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"),jsonObject1.getInteger("value")));
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }
                                    } catch (Exception exception1) {
                                        // Message for bad port-count input.
                                        errorChildMsgList.add("目的端口数参数异常!");
                                    }

                                } else if (ConditionEnum.RULE_SRC_IP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_SRC_IP_ANY.getCode().equals(jsonObject1.getString("key"))) {
                                    // Any-flags are copied as given; an absent value becomes null
                                    // through getBoolean. isValidNatParams has already required
                                    // repeated flag conditions to agree.
                                    ipTermsDTO.setSrcAddressAny(jsonObject1.getBoolean("value"));
                                } else if (ConditionEnum.RULE_DST_IP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_DST_IP_ANY.getCode().equals(jsonObject1.getString("key"))) {
                                    // Destination-address any flag; same handling as the source
                                    // flag.
                                    ipTermsDTO.setDstAddressAny(jsonObject1.getBoolean("value"));
                                } else if (ConditionEnum.RULE_DST_PORT_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_DST_PORT_ANY.getCode().equals(jsonObject1.getString("key"))) {
                                    // Destination-port any flag; same handling.
                                    ipTermsDTO.setDstPortAny(jsonObject1.getBoolean("value"));
                                } else if (ConditionEnum.RULE_SKIP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_SKIP_ANY.getCode().equals(jsonObject1.getString("key"))) {
                                    // Skip-any sits on the request rather than on the IP terms, so
                                    // a group holding only this condition still passes the
                                    // has-conditions test below.
                                    searchDTO.setSkipAny(jsonObject1.getBoolean("value"));
                                } else if (ConditionEnum.PROTOCOL.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_PROTOCOL.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_PRE_PROTOCOL.getCode().equals(jsonObject1.getString("key"))) {
                                    // "any" sets protocolAny and leaves json1 empty.
                                    if ("any".equals(jsonObject1.getString("value"))) {
                                        //协议any
                                        ipTermsDTO.setProtocolAny(true);
                                    } else if ("tcp".equals(jsonObject1.getString("value"))) {
                                        // tcp is protocol number 6, stored as a one-point range in
                                        // string form; udp is 17 and icmp 1.
                                        json1.put("start","6");
                                        json1.put("end","6");
                                    } else if ("udp".equals(jsonObject1.getString("value"))) {
                                        json1.put("start","17");
                                        json1.put("end","17");
                                    } else if ("icmp".equals(jsonObject1.getString("value"))) {
                                        json1.put("start","1");
                                        json1.put("end","1");
                                    } else {
                                        // Other names record a protocol error.
                                        errorChildMsgList.add("协议参数异常!");
                                    }
                                } else if(ConditionEnum.CUSTOM_PROTOCOL.getCode().equals(jsonObject1.getString("key"))){
                                    // Custom protocol numbers or ranges, checked against 0..255
                                    // when given as a range.
                                    String custom = jsonObject1.getString("value");
                                    if(custom.contains("-")) {
                                        String[] split = custom.split("-");
                                        // Three or more parts record an error, but the first two
                                        // are still parsed.
                                        if(split.length > 2){
                                            errorChildMsgList.add("自定义协议参数异常!");

                                        }
                                        try{
                                            // json1 is filled before the checks; an error recorded
                                            // below still cancels the search.
                                            json1.put("start",Integer.parseInt(split[0]));
                                            json1.put("end",Integer.parseInt(split[1]));
                                            if(Integer.parseInt(split[0])<0 || Integer.parseInt(split[0])>255){
                                                errorChildMsgList.add("自定义协议参数异常!");
                                            }
                                            if(Integer.parseInt(split[1])<0 || Integer.parseInt(split[1]) > 255){
                                                errorChildMsgList.add("自定义协议参数异常!");
                                            }
                                        }catch (Exception exception1) {
                                            errorChildMsgList.add("自定义协议参数异常!");
                                        }
                                    }else {
                                        // A single custom value is stored unchecked as the raw
                                        // string.
                                        json1.put("start",custom);
                                        json1.put("end",custom);
                                    }
                                } else if (ConditionEnum.DST_PORT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_DST_PORT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_DST_PORT.getCode().equals(jsonObject1.getString("key"))) {
                                    // NAT_RULE_DST_PORT and the generic port keys share one
                                    // destination-port range.
                                    String value = jsonObject1.getString("value");
                                    // "*" becomes the full range 0-65535.
                                    if(value.equals("*")){
                                        //通配符把所有端口值都算进去
                                        value = "0-65535";
                                    }
                                    // Ranges need two parts, start >= 0, end <= 65535 and start <=
                                    // end.
                                    if(value.contains("-")) {
                                        String[] split = value.split("-");
                                        if(split.length > 2){
                                            errorChildMsgList.add("端口参数异常!");

                                        }
                                        try {
                                            // Example: "1000-2000" gives 1000..2000; "2000-1000"
                                            // stores the pair but records an error.
                                            json2.put("start",Integer.parseInt(split[0]));
                                            json2.put("end",Integer.parseInt(split[1]));
                                            // Only the outer bounds are checked here; start <= end
                                            // is checked next.
                                            if (Integer.parseInt(split[0])<0 || Integer.parseInt(split[1])>65535) {
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                            if (Integer.parseInt(split[0]) > Integer.parseInt(split[1])) {
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                        } catch (Exception exception1) {
                                            errorChildMsgList.add("端口参数异常!");
                                        }
                                    } else {
                                        try{
                                            // A single port such as "53" gives 53..53.
                                            json2.put("start",Integer.parseInt(value));
                                            json2.put("end",Integer.parseInt(value));
                                            if (Integer.parseInt(value)<0 || Integer.parseInt(value)>65535) {
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                        } catch (Exception exception1) {
                                            errorChildMsgList.add("端口参数异常!");
                                        }
                                    }
                                }
                                // One IPv6 address condition switches the whole request to IP6.
                                if (isIpv6Query) {
                                    searchDTO.setIpType(IPTypeEnum.IP6.toString());
                                }
                            });
                            // The protocol pair becomes a CommonRangeIntegerDTO through
                            // completeJson and packRangeInt.
                            if(!json1.isEmpty()){
                                JSONObject jsonObject = PolicySearchUtil.completeJson(json1);
                                protocols.add(PolicySearchUtil.packRangeInt(jsonObject));
                            }

                            if(protocols.size()>0){
                                ipTermsDTO.setProtocols(protocols);
                            }

                            // A destination port range is always converted and set when present.
                            if(!json2.isEmpty()){
                                JSONObject jsonObject = PolicySearchUtil.completeJson(json2);

                                dstPort.add(PolicySearchUtil.packRangeInt(jsonObject));
                                ipTermsDTO.setDstPorts(dstPort);

                                // No explicit protocol: tcp and udp are filled in, including when
                                // protocol any was given.
                                if (json1.isEmpty()){
                                    completeProtocol(ipTermsDTO);
                                }
                            }

                            // "{}" means fastjson found no non-null property, so no IP term is
                            // sent.
                            if(!JSON.toJSONString(ipTermsDTO).equals("{}")){
                                ipTermsList.add(ipTermsDTO);
                            }

                            // A group with only field filters sends no IP terms at all.
                            if(!ipTermsList.isEmpty()){
                                searchDTO.setIpTerms(ipTermsList);
                            }
                        }else {
                            // Unlike the other searches, a repeated key here records a message, so
                            // the group counts as an error when the whole search finds nothing.
                            log.info("参数有误，请检查后重新输入");
                            errorChildMsgList.add("参数有误，请检查后重新输入");
                        }
                    }
                } catch (Exception exception){
                    // Any exception in the group becomes the generic message.
                    errorChildMsgList.add("参数有误，请检查后重新输入");
                }

                // A group with messages is not searched.
                if(CollectionUtils.isNotEmpty(errorChildMsgList)) {
                    errorMsgList.addAll(errorChildMsgList);
                } else {
                    ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
                    // Same has-conditions test as the security search, written as a negated
                    // conjunction.
                    if(!(searchDTO.getQuickSearchText()==null && searchDTO.getIpTerms()==null && searchDTO.getSkipAny()==null && PolicySearchUtil.checkObjAllFieldsIsNull(jsonQueryDTO) && CollectionUtils.isEmpty(searchDTO.getDeviceUuids()))){

                        //只查询NAT策略集
                        Map<String, JSONArray> filterListTypeJson = new HashMap<>();
                        // Only the NAT list type is searched.
                        filterListTypeJson.put("$in", new JSONArray().fluentAdd(PolicyTypeEnum.SYSTEM__NAT_LIST.getRuleListType()));
                        jsonQueryDTO.setFilterListType(filterListTypeJson);
                        searchDTO.setJsonQuery(jsonQueryDTO);

                        // Skip-any defaults to false in the request.
                        if (searchDTO.getSkipAny() == null){
                            searchDTO.setSkipAny(false);

                        }

                        // 查询
                        log.info("策略搜索,传递到zeesec中的条件,copySearchDto:{}",  JSON.toJSONString(searchDTO, SerializerFeature.DisableCircularReferenceDetect));
                        // One remote call per group.
                        ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);

                        // A failure returns a success result with no data set, dropping earlier
                        // rows and messages; the security search sets an empty list instead.
                        if (totalDataResultRO == null || !totalDataResultRO.getSuccess() || totalDataResultRO.getData() == null) {
                            return  resultRO;
                        }

                        // 转换并返回
                        List<PolicyDetailVO> voList =  parseRuleListROForGlobal(totalDataResultRO,PolicyTypeEnum.SYSTEM__NAT_LIST);
                        // Rows are merged; duplicates across groups are removed after the loop.
                        lastReturnList.addAll(voList);
                    }
                }
            }
        }
        // Errors surface only when no group returned a row.
        if(CollectionUtils.isNotEmpty(errorMsgList) && CollectionUtils.isEmpty(lastReturnList))
            return  new ResultRO<>(false, StringUtils.join(errorMsgList, ","), new ArrayList());

        // 按策略uuid去重，并按设备uuid递增排序
        lastReturnList = lastReturnList.stream()
                .collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(PolicyDetailVO::getPolicyUuid))), ArrayList::new))
                .stream().sorted(Comparator.comparing(PolicyDetailVO::getDeviceUuid)).collect(Collectors.toList());

        // One list lookup per search supplies rule list names.
        ResultRO<List<DeviceFilterlistRO>> filterlistRo = whaleDevicePolicyClient.getDevicePolicyFilterlist(null);
        if (filterlistRo.getSuccess()) {
            List<DeviceFilterlistRO> data = filterlistRo.getData();
            lastReturnList.forEach(e -> {
                // Each row's ruleListUuid must match an entry; get(0) throws otherwise.
                List<DeviceFilterlistRO> collect = data.stream().filter(a -> a.getUuid().equals(e.getRuleListUuid())).collect(Collectors.toList());
                e.setRuleListName(collect.get(0).getName());
            });

            // Total is set before paging.
            ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
            //设置总记录条数
            resultRO.setTotal(lastReturnList.size());


            //分页
            lastReturnList = PolicySearchUtil.pageOf(lastReturnList, page, size);
            // Only the current page is returned.
            resultRO.setData(lastReturnList);

            return resultRO;

        } else {
            // A failed list lookup fails the whole search.
            return  new ResultRO<>(false, "获取策略集信息失败", new ArrayList());
        }

    }


    /**
     * ACL counterpart of globalSearchSec. Groups are expanded with flag 3, which has no NAT
     * splits, so IP and address-object keys split only into source and destination forms. Service
     * keys fill the protocol filter of JsonQueryDTO, the searched list types are given as literal
     * strings, and hit-count conditions are ignored.
     */
    @Override
    public ResultRO<List<PolicyDetailVO>> globalSearchAcl(String jsonParam, Integer page, Integer size) {
        List<PolicyDetailVO> lastReturnList = new ArrayList<>();

        PageDTO pageDTO = new PageDTO();
        pageDTO.setPage(page);
        pageDTO.setPsize(size);
        List<String> errorMsgList = new ArrayList<>();


        JSONArray jsonArrays = JSONObject.parseArray(jsonParam);
        // Flag 3 behaves like flag 1 in handleJsonArray, because only flag 2 is tested there.
        JSONArray objects = parseJsonArray(jsonArrays,3);;

        // No group survived expansion: every ACL rule is listed.
        if(objects.size()==0){
            FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();

            JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
            Map<String, JSONArray> map = new HashMap<>();
            // Only the generic ACL list type restricts this request.
            map.put("$in" , new JSONArray().fluentAdd(PolicyTypeEnum.SYSTEM__GENERIC_ACL.getRuleListType()));
            jsonQueryDTO.setFilterListType(map);
            searchDTO.setJsonQuery(jsonQueryDTO);

            ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
            log.info("查询条件========="+searchDTO);

            // Same remote call shape as the other searches.
            ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);
            // Failure returns a success result with no data.
            if (totalDataResultRO == null || !totalDataResultRO.getSuccess() || totalDataResultRO.getData() == null)
                return resultRO;
            // ACL rows are copied through processVSysName in parseRuleListRO.
            List<PolicyDetailVO> voList = parseRuleListROForGlobal(totalDataResultRO,PolicyTypeEnum.SYSTEM__GENERIC_ACL);

            lastReturnList.addAll(voList);
        }else {
            // Each expanded group is searched separately.
            for (int i = 0; i < objects.size(); i++) {
                List<String> errorChildMsgList = new ArrayList<>();
                FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
                searchDTO.setIpType(IPTypeEnum.IP4.toString());
                List<IpTermsDTO> ipTermsList = new ArrayList<>();
                IpTermsDTO ipTermsDTO = new IpTermsDTO();
                // The group is re-parsed from its JSON text.
                JSONArray childJson = JSONObject.parseArray(objects.getString(i));
                Set<String> set = new HashSet<>();
                JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();

                try {
                    // isValidAclParams also requires repeated action conditions to carry the same
                    // value.
                    if (isValidAclParams(childJson)) {
                        childJson.forEach(a -> {
                            JSONObject jsonObject1 = JSONObject.parseObject(a.toString());
                            String key = jsonObject1.getString("key");
                            // A repeated count key adds a random-suffixed entry so the size test
                            // below does not fail on it.
                            if (key.contains("count")) {
                                if (set.contains(key)) {
                                    set.add(key + RandomUtils.nextInt());
                                }
                            }
                            set.add(key);
                        });
    //                    复杂组合
                        if (set.size() < childJson.size() || isContainsRepeatAcl(set)) {
                            log.info("参数有误，请检查后重新输入");
                        } else {
                            // Device pass; the later of two device conditions wins.
                            childJson.forEach(a -> {
                                JSONObject jsonObject1 = JSONObject.parseObject(a.toString());
                                if (jsonObject1.getString("key").equals(ConditionEnum.DEVICE_IP.getCode())) {
                                    // An IP that maps to no device leaves deviceUuids unset.
                                    ResultRO<List<String>> value = nodeService.getDeviceIdByIp(jsonObject1.getString("value"));
                                    if (value.getSuccess() && CollectionUtils.isNotEmpty(value.getData())) {
                                        List<String> data1 = value.getData();
                                        searchDTO.setDeviceUuids(data1);
                                    }
                                }
                                if (jsonObject1.getString("key").equals(ConditionEnum.DEVICE_UUID.getCode())) {
                                    String uuidString = jsonObject1.getString("value");
                                    // Comma-separated UUIDs, e.g. "a,b,c" gives three entries.
                                    List<String> list = Arrays.asList(uuidString.split(","));
                                    searchDTO.setDeviceUuids(list);
                                }
                            });
                            // One protocol and one port pair per group.
                            JSONObject json1 = new JSONObject();
                            JSONObject json2 = new JSONObject();
                            List<CommonRangeIntegerDTO> protocols = new ArrayList<>();
                            List<CommonRangeIntegerDTO> dstPort = new ArrayList<>();
                            // Mapping pass; one iteration per condition.
                            childJson.forEach(e -> {
                                JSONObject jsonObject1 = JSONObject.parseObject(e.toString());
                                boolean isIpv6Query =false;
                                // Listed keys go to the field-filter branch.
                                if (ACL_RULE_LIST.contains(jsonObject1.getString("key"))) {

                                    ACL_RULE_LIST.forEach(a -> {
                                        if (a.equals(jsonObject1.getString("key"))) {
                                            // Case-insensitive regex filter, replaced by $exists
                                            // for "*".
                                            Map<String, String> map = new HashMap<>();
                                            map.put("$options", "i");
                                            map.put("$regex", jsonObject1.getString("value"));
                                            // Three name keys share one filter.
                                            if (a.equals(ConditionEnum.NAME.getCode()) || a.equals(ConditionEnum.RULE_NAME.getCode()) || a.equals(ConditionEnum.ACL_RULE_NAME.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map1 = new HashMap<>();
                                                    map1.put("$exists", "true");
                                                    jsonQueryDTO.setName(map1);
                                                } else {
                                                    jsonQueryDTO.setName(map);
                                                }


                                            } else if (a.equals(ConditionEnum.RULE_ID.getCode()) || a.equals(ConditionEnum.ACL_RULE_ID.getCode())) {
                                                // Rule id: "*" asks only that the id exists.
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map1 = new HashMap<>();
                                                    map1.put("$exists", "true");
                                                    jsonQueryDTO.setRuleId(map1);
                                                } else {
                                                    jsonQueryDTO.setRuleId(map);

                                                }

                                            } else if (a.equals(ConditionEnum.RULE_SRC_ZONE.getCode()) || a.equals(ConditionEnum.ACL_RULE_SRC_ZONE.getCode())) {
                                                // Source zone filter.
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map1 = new HashMap<>();
                                                    map1.put("$exists", "true");
                                                    jsonQueryDTO.setSrcZone(map1);
                                                } else {
                                                    jsonQueryDTO.setSrcZone(map);
                                                }

                                            } else if (a.equals(ConditionEnum.RULE_DST_ZONE.getCode()) || a.equals(ConditionEnum.ACL_RULE_DST_ZONE.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map1 = new HashMap<>();
                                                    map1.put("$exists", "true");
                                                    jsonQueryDTO.setDstZone(map1);
                                                } else {
                                                    jsonQueryDTO.setDstZone(map);
                                                }
                                            } else if (a.equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode()) || a.equals(ConditionEnum.ACL_RULE_SRC_IP_OBJ.getCode())) {
                                                // Source address object filter; generic RULE_IP_OBJ
                                                // reaches here after handleJsonArray splits it.
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map1 = new HashMap<>();
                                                    map1.put("$exists", "true");
                                                    jsonQueryDTO.setSrcIp(map1);
                                                } else {
                                                    jsonQueryDTO.setSrcIp(map);
                                                }
                                            } else if (a.equals(ConditionEnum.RULE_DST_IP_OBJ.getCode()) || a.equals(ConditionEnum.ACL_RULE_DST_IP_OBJ.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map1 = new HashMap<>();
                                                    map1.put("$exists", "true");
                                                    jsonQueryDTO.setDstIp(map1);
                                                } else {
                                                    jsonQueryDTO.setDstIp(map);
                                                }
                                            } else if (a.equals(ConditionEnum.SERVICE.getCode()) || a.equals(ConditionEnum.RULE_SERVICE.getCode()) || a.equals(ConditionEnum.ACL_RULE_SERVICE.getCode())) {
                                                // "*" makes the protocol filter an $exists test.
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map1 = new HashMap<>();
                                                    map1.put("$exists", "true");
                                                    jsonQueryDTO.setProtocol(map1);
                                                } else {
                                                    jsonQueryDTO.setProtocol(map);
                                                }
                                            } else if (a.equals(ConditionEnum.RULE_TIME.getCode()) || a.equals(ConditionEnum.ACL_RULE_TIME.getCode())) {
                                                // Time group name filter.
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map1 = new HashMap<>();
                                                    map1.put("$exists", "true");
                                                    jsonQueryDTO.setFilterTimeGroupName(map1);
                                                } else {
                                                    jsonQueryDTO.setFilterTimeGroupName(map);
                                                }
                                            } else if (a.equals(ConditionEnum.RULE_ACTION.getCode()) || a.equals(ConditionEnum.ACL_RULE_ACTION.getCode())) {
                                                // Action is always a regex; "*" is sent as a
                                                // pattern.
                                                jsonQueryDTO.setAction(map);
                                            } else if (a.equals(ConditionEnum.RULE_IS_INACTIVE.getCode()) || a.equals(ConditionEnum.ACL_RULE_IS_INACTIVE.getCode())) {
                                                // Value true sets inactive false; false sets it
                                                // true.
                                                try {
                                                    Boolean aBoolean = jsonObject1.getBoolean("value");
                                                    // An absent value throws on unboxing and records the
                                                    // message.
                                                    if (!aBoolean) {
                                                        jsonQueryDTO.setInactive(true);
                                                    } else {
                                                        jsonQueryDTO.setInactive(false);
                                                    }
                                                } catch (Exception e2) {
                                                    // Message for a bad inactive value.
                                                    errorChildMsgList.add("是否生效参数异常!");
                                                }
                                            }
                                        }
                                    });
                                } else if (ConditionEnum.RULE_SRC_IP.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_SRC_IP.getCode().equals(jsonObject1.getString("key"))) {
                                    // One address object, wrapped in an array for the helpers.
                                    JSONObject value = jsonObject1.getJSONObject("value");
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.add(value);
                                    // The set lists rejected entries; empty means valid.
                                    Set<String> isValidSrcIp = PolicySearchUtil.isValidIp(jsonArray);
                                    if (!PolicySearchUtil.isValidIp(jsonArray).isEmpty()) {
                                        errorChildMsgList.add("源IP错误: " + StringUtils.join(isValidSrcIp, ","));
                                    } else {
                                        Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> pair = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                                        // IPv4 ranges take precedence over IPv6.
                                        if (pair != null && !pair.getLeft().isEmpty()) {
                                            ipTermsDTO.setIp4SrcAddresses(pair.getLeft());
                                        } else if (pair != null && !pair.getRight().isEmpty()) {
                                            isIpv6Query=true;
                                            ipTermsDTO.setIp6SrcAddresses(pair.getRight());
                                        }
                                    }
                                    // The op must name a SearchRangeOpEnum constant.
                                    ipTermsDTO.setSrcAddressOp(SearchRangeOpEnum.valueOf(jsonObject1.getString("op")));
                                } else if (ConditionEnum.RULE_DST_IP.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_DST_IP.getCode().equals(jsonObject1.getString("key"))) {
                                    // Destination address, handled like the source above.
                                    JSONObject value = jsonObject1.getJSONObject("value");
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.add(value);
                                    Set<String> isValidDstIp = PolicySearchUtil.isValidIp(jsonArray);

                                    // Rejected destination entries are listed in the message.
                                    if (!isValidDstIp.isEmpty()) {
                                        errorChildMsgList.add("目的IP错误: " + StringUtils.join(isValidDstIp, ","));
                                    } else {
                                        Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> pair = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                                        if (pair != null && !pair.getLeft().isEmpty()) {
                                            ipTermsDTO.setIp4DstAddresses(pair.getLeft());
                                        } else if (pair != null && !pair.getRight().isEmpty()) {
                                            isIpv6Query=true;
                                            ipTermsDTO.setIp6DstAddresses(pair.getRight());
                                        }
                                    }
                                    ipTermsDTO.setDstAddressOp(SearchRangeOpEnum.valueOf(jsonObject1.getString("op")));
                                } else if (ConditionEnum.SRC_IP_COUNT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_SRC_IP_COUNT.getCode().equals(jsonObject1.getString("key"))) {
                                    // Source counts merge as in the security search.
                                    try {
                                        // Example: > 1 then >= 6 gives 1..1 with GT, then start
                                        // stays 1 and the operator becomes GE.
                                        if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getSrcAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                // Start is replaced when 0 or larger than the new
                                                // value.
                                                if (srcAddressCount.getStart() == 0 || srcAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // GE becomes the operator.
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.GE);
                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                            if (ipTermsDTO.getSrcAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if (srcAddressCount.getStart() == 0 || srcAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // GT becomes the operator.
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.GT);
                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getSrcAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                // End grows to the larger upper bound unless it was
                                                // 0.
                                                if (srcAddressCount.getEnd() == 0 || srcAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }

                                            // Single-point ranges take the operator named by the
                                            // op string.
                                            if (ipTermsDTO.getSrcAddressCount().getStart().equals(ipTermsDTO.getSrcAddressCount().getEnd())) {
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                // Wider ranges get LE.
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.LE);
                                            }

                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                            if (ipTermsDTO.getSrcAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if (srcAddressCount.getEnd() == 0 || srcAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // Same single-point rule for the strict upper bound.
                                            if (ipTermsDTO.getSrcAddressCount().getStart().equals(ipTermsDTO.getSrcAddressCount().getEnd())) {
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.LT);
                                            }
                                        } else {
                                            // Example: = 4 replaces any earlier range with 4..4
                                            // and takes the operator by name from the op string.
                                            ipTermsDTO.setSrcAddressCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"), jsonObject1.getInteger("value")));
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }

                                    } catch (Exception e2) {
                                        // Bad source-count input records a message.
                                        errorChildMsgList.add("源地址数参数异常!");
                                    }

                                } else if (ConditionEnum.DST_IP_COUNT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_DST_IP_COUNT.getCode().equals(jsonObject1.getString("key"))) {
                                    // Destination counts merge the same way.
                                    try {
                                        // Example: >= 2 then <= 2 stays 2..2, and because start
                                        // equals end the operator comes from the second op string
                                        // by name.
                                        if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getDstAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                // Keeps the smaller lower bound.
                                                if (dstAddressCount.getStart() == 0 || dstAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.GE);
                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                            if (ipTermsDTO.getDstAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if (dstAddressCount.getStart() == 0 || dstAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // GT becomes the operator.
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.GT);
                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getDstAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if (dstAddressCount.getEnd() == 0 || dstAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // Single-point rule for <=.
                                            if (ipTermsDTO.getDstAddressCount().getStart().equals(ipTermsDTO.getDstAddressCount().getEnd())) {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.LE);
                                            }
                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                            if (ipTermsDTO.getDstAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if (dstAddressCount.getEnd() == 0 || dstAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // Single-point rule for <.
                                            if (ipTermsDTO.getDstAddressCount().getStart().equals(ipTermsDTO.getDstAddressCount().getEnd())) {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.LT);
                                            }
                                        } else {
                                            // Exact or not-equal conditions reset the range.
                                            ipTermsDTO.setDstAddressCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"), jsonObject1.getInteger("value")));
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }

                                    } catch (Exception e2) {
                                        // Message for bad destination-count input.
                                        errorChildMsgList.add("目的地址数参数异常!");
                                    }

                                } else if (ConditionEnum.DST_RULE_PORT_COUNT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_DST_PORT_COUNT.getCode().equals(jsonObject1.getString("key"))) {
                                    // Port counts merge the same way.
                                    try {
                                        // Example: >= 3 then < 10 gives 3..10 with LT.
                                        if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getDstPortCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if (dstPortCount.getStart() == 0 || dstPortCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstPortCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.GE);
                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                            if (ipTermsDTO.getDstPortCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                // Start keeps the smaller lower bound.
                                                if (dstPortCount.getStart() == 0 || dstPortCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstPortCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.GT);
                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getDstPortCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if (dstPortCount.getEnd() == 0 || dstPortCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstPortCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }

                                            // Single-point ranges take the operator named by the
                                            // op string.
                                            if (ipTermsDTO.getDstPortCount().getStart().equals(ipTermsDTO.getDstPortCount().getEnd())) {

                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.LE);
                                            }

                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                            if (ipTermsDTO.getDstPortCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if (dstPortCount.getEnd() == 0 || dstPortCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstPortCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // Same rule for the strict upper bound.
                                            if (ipTermsDTO.getDstPortCount().getStart().equals(ipTermsDTO.getDstPortCount().getEnd())) {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.LT);
                                            }
                                        } else {
                                            // Exact or not-equal conditions reset the port count.
                                            ipTermsDTO.setDstPortCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"), jsonObject1.getInteger("value")));
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }

                                    } catch (Exception e2) {
                                        // Message for bad port-count input.
                                        errorChildMsgList.add("目的端口数参数异常!");
                                    }

                                } else if (ConditionEnum.RULE_SRC_IP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_SRC_IP_ANY.getCode().equals(jsonObject1.getString("key"))) {
                                    // Source any flag, copied as given.
                                    ipTermsDTO.setSrcAddressAny(jsonObject1.getBoolean("value"));
                                } else if (ConditionEnum.RULE_DST_IP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_DST_IP_ANY.getCode().equals(jsonObject1.getString("key"))) {
                                    // Destination any flag, copied as given.
                                    ipTermsDTO.setDstAddressAny(jsonObject1.getBoolean("value"));
                                } else if (ConditionEnum.RULE_DST_PORT_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_DST_PORT_ANY.getCode().equals(jsonObject1.getString("key"))) {
                                    // Destination-port any flag, copied as given.
                                    ipTermsDTO.setDstPortAny(jsonObject1.getBoolean("value"));
                                } else if (ConditionEnum.RULE_SKIP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_SKIP_ANY.getCode().equals(jsonObject1.getString("key"))) {
                                    // Skip-any is set on the request and counts toward the
                                    // has-conditions test.
                                    searchDTO.setSkipAny(jsonObject1.getBoolean("value"));
                                } else if (ConditionEnum.PROTOCOL.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_PROTOCOL.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_PROTOCOL.getCode().equals(jsonObject1.getString("key"))) {
                                    // "any" sets protocolAny without touching json1.
                                    if ("any".equals(jsonObject1.getString("value"))) {
                                        ipTermsDTO.setProtocolAny(true);
                                    } else if ("tcp".equals(jsonObject1.getString("value"))) {
                                        // tcp is protocol 6; udp 17 and icmp 1 follow.
                                        json1.put("start", "6");
                                        json1.put("end", "6");
                                    } else if ("udp".equals(jsonObject1.getString("value"))) {
                                        json1.put("start", "17");
                                        json1.put("end", "17");
                                    } else if ("icmp".equals(jsonObject1.getString("value"))) {
                                        json1.put("start", "1");
                                        json1.put("end", "1");
                                    } else {
                                        // Other names record a protocol error.
                                        errorChildMsgList.add("协议参数异常!");
                                    }

                                } else if (ConditionEnum.CUSTOM_PROTOCOL.getCode().equals(jsonObject1.getString("key"))) {
                                    // Custom protocol numbers or ranges.
                                    String custom = jsonObject1.getString("value");
                                    if (custom.contains("-")) {
                                        String[] split = custom.split("-");
                                        // Three or more parts record an error; the first two are
                                        // still parsed.
                                        if (split.length > 2) {
                                            errorChildMsgList.add("自定义协议参数异常!");
                                        }
                                        try {
                                            json1.put("start", Integer.parseInt(split[0]));
                                            json1.put("end", Integer.parseInt(split[1]));
                                            // Each bound must be in 0..255.
                                            if (Integer.parseInt(split[0]) < 0 || Integer.parseInt(split[0]) > 255) {
                                                errorChildMsgList.add("自定义协议参数异常!");
                                            }
                                            if (Integer.parseInt(split[1]) < 0 || Integer.parseInt(split[1]) > 255) {
                                                errorChildMsgList.add("自定义协议参数异常!");
                                            }
                                        } catch (Exception e2) {
                                            errorChildMsgList.add("自定义协议参数异常!");
                                        }

                                    } else {
                                        // A single value is stored unchecked.
                                        json1.put("start", custom);
                                        json1.put("end", custom);
                                    }

                                } else if (ConditionEnum.DST_PORT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_DST_PORT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_DST_PORT.getCode().equals(jsonObject1.getString("key"))) {
                                    // Destination port, literal or range.
                                    String value = jsonObject1.getString("value");
                                    // "*" means all ports 0..65535.
                                    if (value.equals("*")) {
                                        value = "0-65535";
                                    }
                                    if (value.contains("-")) {
                                        String[] split = value.split("-");
                                        if (split.length > 2) {
                                            errorChildMsgList.add("端口参数异常!");
                                        }
                                        try {
                                            // Stored before the checks; errors below still cancel
                                            // the search.
                                            json2.put("start", Integer.parseInt(split[0]));
                                            json2.put("end", Integer.parseInt(split[1]));

                                            if (Integer.parseInt(split[0]) < 0 || Integer.parseInt(split[1]) > 65535) {
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                            // Reversed ranges record an error.
                                            if (Integer.parseInt(split[0]) > Integer.parseInt(split[1])) {
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                        } catch (Exception e2) {
                                            errorChildMsgList.add("端口参数异常!");
                                        }
                                    } else {
                                        try {
                                            // A single port gives a one-point range.
                                            json2.put("start", Integer.parseInt(value));
                                            json2.put("end", Integer.parseInt(value));
                                            if (Integer.parseInt(value) < 0 || Integer.parseInt(value) > 65535) {
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                        } catch (Exception e2) {
                                            errorChildMsgList.add("端口参数异常!");
                                        }
                                    }
                                }
                                // One IPv6 address switches the request to IP6.
                                if(isIpv6Query){
                                    searchDTO.setIpType(IPTypeEnum.IP6.toString());
                                }
                            });


                            // The protocol pair becomes a range DTO.
                            if (!json1.isEmpty()) {
                                JSONObject jsonObject = PolicySearchUtil.completeJson(json1);
                                protocols.add(PolicySearchUtil.packRangeInt(jsonObject));

                            }
                            if (protocols.size() > 0) {
                                // Protocols are set only when present.
                                ipTermsDTO.setProtocols(protocols); //协议号范围
                            }
                            // The port pair becomes a range DTO.
                            if (!json2.isEmpty()) {
                                JSONObject jsonObject = PolicySearchUtil.completeJson(json2);
                                dstPort.add(PolicySearchUtil.packRangeInt(jsonObject));
                                ipTermsDTO.setDstPorts(dstPort); //目的端口号范围。
                                // Without an explicit protocol, tcp and udp are filled in.
                                if(json1.isEmpty()){
                                    completeProtocol(ipTermsDTO);
                                }

                            }
                            // "{}" means no term was set.
                            if (!JSON.toJSONString(ipTermsDTO).equals("{}")) {
                                ipTermsList.add(ipTermsDTO);
                            }
                            // IP terms are attached only when non-empty.
                            if (!ipTermsList.isEmpty()) {
                                searchDTO.setIpTerms(ipTermsList);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception records the generic message.
                    errorChildMsgList.add("参数有误，请检查后重新输入");
                }


                // A group with messages is not searched.
                if (CollectionUtils.isNotEmpty(errorChildMsgList)) {

                    errorMsgList.addAll(errorChildMsgList);
                }
                else {
                    // Failure answers below return this success result with no data.
                    ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
                    // Searches only when terms, skip-any, field filters or a device scope are
                    // present.
                    if (searchDTO.getQuickSearchText()!=null ||
                            searchDTO.getIpTerms()!=null ||
                            searchDTO.getSkipAny()!=null
                            ||!PolicySearchUtil.checkObjAllFieldsIsNull(jsonQueryDTO)
                            ||CollectionUtils.isNotEmpty(searchDTO.getDeviceUuids())) {
                        Map<String, JSONArray> filterListTypeJson = new HashMap<>();
                        // The list types are given as literals here, SYSTEM__GENERIC_ACL and
                        // UNKNOWN_LIST_TYPE, whereas the no-condition branch above uses only the
                        // enum's GENERIC_ACL type.
                        filterListTypeJson.put("$in", new JSONArray().fluentAdd("SYSTEM__GENERIC_ACL").fluentAdd("UNKNOWN_LIST_TYPE"));

                        jsonQueryDTO.setFilterListType(filterListTypeJson);
                        searchDTO.setJsonQuery(jsonQueryDTO);
                        // Skip-any defaults to false in the request.
                        if (searchDTO.getSkipAny() == null) {
                            searchDTO.setSkipAny(false);
                        }

                        // One remote call per group.
                        ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);
                        if (totalDataResultRO == null || !totalDataResultRO.getSuccess() || totalDataResultRO.getData() == null)
                            return resultRO;
                        // Converted as ACL rows, including the processVSysName copy.
                        List<PolicyDetailVO> voList = parseRuleListROForGlobal(totalDataResultRO,PolicyTypeEnum.SYSTEM__GENERIC_ACL);

                        // Rows of all groups are merged before de-duplication.
                        lastReturnList.addAll(voList);
                    }

                }
            }
        }


        // Errors surface only when no row was found.
        if (CollectionUtils.isEmpty(lastReturnList) && CollectionUtils.isNotEmpty(errorMsgList)) {
            return new ResultRO<>(false, StringUtils.join(errorMsgList, ","), new ArrayList<>());
        }
        // First row per policyUuid kept, then stable sort by deviceUuid.
        lastReturnList = lastReturnList.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(PolicyDetailVO::getPolicyUuid))), ArrayList::new))
                .stream().sorted(Comparator.comparing(PolicyDetailVO::getDeviceUuid)).collect(Collectors.toList());

        // One list lookup per search.
        ResultRO<List<DeviceFilterlistRO>> filterlistRo = whaleDevicePolicyClient.getDevicePolicyFilterlist(null);
        if (filterlistRo.getSuccess()){
            List<DeviceFilterlistRO> data = filterlistRo.getData();
            lastReturnList.forEach(e->{
                // Each row must match a list by uuid; get(0) throws when none does.
                List<DeviceFilterlistRO> collect = data.stream().filter(a -> a.getUuid().equals(e.getRuleListUuid())).collect(Collectors.toList());
                e.setRuleListName(collect.get(0).getName());
            });
            // Total counts unique rows before paging.
            ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
            // total is the count after de-duplication and before paging, and only the size rows
            // of the requested page are returned. Example: 120 unique rows with size 50 give total
            // 120 and 50 rows on page 1, 20 on page 3.
            resultRO.setTotal(lastReturnList.size());
            lastReturnList = PolicySearchUtil.pageOf(lastReturnList, page, size);
            resultRO.setData(lastReturnList);
            return resultRO;
        }
        // A failed list lookup fails the whole search.
        return new ResultRO<>(false, "获取策略集信息失败", new ArrayList<>());
    }


    /*
     * Builds and runs a global search over routing rule lists from a JSON condition
     * string, then collects, sorts and pages the matching policy details.
     */
    @Override
    public ResultRO<List<PolicyDetailVO>> globalSearchPolicy(String jsonParam, Integer page, Integer size) {
        // Working state matches the other searches; the routing-specific parts are flag 4
        // expansion, the isValidPolicyParams and isContainsRepeatPolicy checks, RULE_ROUTE_LIST
        // field filters and the SYSTEM__POLICY_ROUTING list type.
        List<PolicyDetailVO> lastReturnList = new ArrayList<>();
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPage(page);
        pageDTO.setPsize(size);
        // Messages surface only when the search finds no row.
        List<String> errorMsgList = new ArrayList<>();

        JSONArray jsonArrays = JSONObject.parseArray(jsonParam);
        // Flag 4 behaves like flag 1 in handleJsonArray: only IP and the IP-object keys are split.
        JSONArray objects = parseJsonArray(jsonArrays, 4);
        // No usable group: every routing rule is listed.
        if(objects.size()==0){
            FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
            JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
            Map<String, JSONArray> map = new HashMap<>();
            // Only the routing list type restricts the request.
            map.put("$in", new JSONArray().fluentAdd(PolicyTypeEnum.SYSTEM__POLICY_ROUTING.getRuleListType()));
            jsonQueryDTO.setFilterListType(map);
            searchDTO.setJsonQuery(jsonQueryDTO);
            // Returned unchanged when the remote call fails.
            ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO(true);
            log.info("查询条件========="+searchDTO);
            // Same remote call as the other searches.
            ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);
            // Null response, false success or null data count as failure.
            if (totalDataResultRO == null || !totalDataResultRO.getSuccess() || totalDataResultRO.getData() == null) {
                return resultRO;
            }
            // Routing rows are not copied through processVSysName.
            List<PolicyDetailVO> voList = parseRuleListROForGlobal(totalDataResultRO, PolicyTypeEnum.SYSTEM__POLICY_ROUTING);
            lastReturnList.addAll(voList);
        }else {
            // One search per expanded group.
            for(int i = 0; i < objects.size(); i++){
                List<String> errorChildMsgList = new ArrayList<>();
                FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
                searchDTO.setIpType(IPTypeEnum.IP4.toString());
                List<IpTermsDTO> ipTermsList = new ArrayList<>();
                IpTermsDTO ipTermsDTO = new IpTermsDTO();
                // The group is re-parsed from its JSON text.
                JSONArray childJson = JSONObject.parseArray(objects.getString(i));
                Set<String> set = new HashSet<>();
                JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
                try {
                    // isValidPolicyParams rejects keys containing "nat", "sec" or "acl" among
                    // others; a rejected group records no message.
                    if(isValidPolicyParams(childJson)){
                        // repeated "count" keys are allowed, so they get a random suffix to stay distinct
                        childJson.forEach(a ->{
                            JSONObject jsonObject1 = JSONObject.parseObject(a.toString());
                            String key = jsonObject1.getString("key");
                            if (key.contains("count") && set.contains(key)){
                                set.add(key+RandomUtils.nextInt());
                            }
                            set.add(key);
                        });
                        // Repeated keys or synonyms only log; no message and no mapping.
                        if (set.size() < childJson.size() || isContainsRepeatPolicy(set)){
                            log.info("参数有误，请检查后重新输入");
                        }else {
                            // Device pass; the later of two device conditions wins.
                            childJson.forEach(a ->{
                                JSONObject jsonObject1 = JSONObject.parseObject(a.toString());
                                if (jsonObject1.getString("key").equals( ConditionEnum.DEVICE_IP.getCode())){
                                    // The IP is resolved to device UUIDs.
                                    ResultRO<List<String>> value = nodeService.getDeviceIdByIp(jsonObject1.getString("value"));
                                    // A failed lookup or an empty result leaves deviceUuids unset.
                                    if (value.getSuccess()){
                                        if (CollectionUtils.isNotEmpty(value.getData())){
                                            List<String> data = value.getData();
                                            searchDTO.setDeviceUuids(data);
                                        }
                                    }
                                }
                                if (jsonObject1.getString("key").equals( ConditionEnum.DEVICE_UUID.getCode())){
                                    String uuidString = jsonObject1.getString("value");
                                    // Comma-separated UUIDs.
                                    List<String> list = Arrays.asList(uuidString.split(","));
                                    searchDTO.setDeviceUuids(list);
                                }
                            });
                            // One protocol and one port pair per group.
                            JSONObject json1 =new JSONObject();
                            JSONObject json2 =new JSONObject();
                            List<CommonRangeIntegerDTO> protocols = new ArrayList<>();
                            List<CommonRangeIntegerDTO> dstPort = new ArrayList<>();

                            // Mapping pass; one iteration per condition.
                            childJson.forEach(e ->{
                                JSONObject jsonObject1 = JSONObject.parseObject(e.toString());
                                boolean isIpv6Query = false;
                                // Listed keys go to the field-filter branch.
                                if (RULE_ROUTE_LIST.contains(jsonObject1.getString("key"))){
                                    RULE_ROUTE_LIST.forEach(a ->{
                                        if (a.equals(jsonObject1.getString("key"))){
                                            // Case-insensitive regex by default.
                                            Map<String, String> map = new HashMap<>();
                                            map.put("$options", "i");
                                            map.put("$regex", jsonObject1.getString("value"));
                                            // Name keys share one filter.
                                            if (a.equals(ConditionEnum.NAME.getCode()) || a.equals(ConditionEnum.RULE_NAME.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_NAME.getCode())){
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setName(map2);
                                                } else {
                                                    jsonQueryDTO.setName(map);
                                                }
                                            }else if(a.equals(ConditionEnum.RULE_ID.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_ID.getCode())){
                                                jsonQueryDTO.setRuleId(map);
                                                // "*" ends as an $exists filter; any other value
                                                // ends as the regex.
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setRuleId(map2);
                                                } else {
                                                    jsonQueryDTO.setRuleId(map);
                                                }
                                            }else if(a.equals(ConditionEnum.RULE_SRC_ZONE.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_SRC_ZONE.getCode())){
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setSrcZone(map2);
                                                } else {
                                                    jsonQueryDTO.setSrcZone(map);
                                                }
                                            }else if(a.equals(ConditionEnum.RULE_DST_ZONE.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_DST_ZONE.getCode())){
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setDstZone(map2);
                                                } else {
                                                    jsonQueryDTO.setDstZone(map);
                                                }
                                            }else if(a.equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_SRC_IP_OBJ.getCode())){
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setSrcIp(map2);
                                                } else {
                                                    jsonQueryDTO.setSrcIp(map);
                                                }
                                            }else if(a.equals(ConditionEnum.RULE_DST_IP_OBJ.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_DST_IP_OBJ.getCode())){
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setDstIp(map2);
                                                } else {
                                                    jsonQueryDTO.setDstIp(map);
                                                }
                                            }else if(a.equals(ConditionEnum.SERVICE.getCode()) || a.equals(ConditionEnum.RULE_SERVICE.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_SERVICE.getCode())){
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setService(map2);
                                                } else {
                                                    jsonQueryDTO.setService(map);
                                                }
                                            }else if(a.equals(ConditionEnum.RULE_TIME.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_TIME.getCode())){
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setFilterTimeGroupName(map2);
                                                } else {
                                                    jsonQueryDTO.setFilterTimeGroupName(map);
                                                }
                                            }else if(a.equals(ConditionEnum.RULE_IS_INACTIVE.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_IS_INACTIVE.getCode())){
                                                try {
                                                    // An absent value throws on unboxing and records the
                                                    // message.
                                                    Boolean aBoolean = jsonObject1.getBoolean("value");
                                                    if (!aBoolean){
                                                        jsonQueryDTO.setInactive(true);
                                                    }else {
                                                        jsonQueryDTO.setInactive(false);
                                                    }
                                                }catch (Exception exception2){
                                                    errorChildMsgList.add("是否生效参数异常!");
                                                }
                                            }
                                        }
                                    });
                                }else if (ConditionEnum.RULE_SRC_IP.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_SRC_IP.getCode().equals(jsonObject1.getString("key"))){
                                    JSONObject value = jsonObject1.getJSONObject("value");
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.add(value);
                                    // The set lists rejected entries; empty means valid.
                                    Set<String> isValidSrcIp = PolicySearchUtil.isValidIp(jsonArray);
                                    if (!PolicySearchUtil.isValidIp(jsonArray).isEmpty()) {
                                        errorChildMsgList.add("源IP错误: " +  StringUtils.join(isValidSrcIp,","));
                                    } else {
                                        Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> pair = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                                        // IPv4 ranges take precedence.
                                        if (pair != null && !pair.getLeft().isEmpty()) {
                                            ipTermsDTO.setIp4SrcAddresses(pair.getLeft());
                                        } else if (pair != null && !pair.getRight().isEmpty()) {
                                            isIpv6Query = true;
                                            ipTermsDTO.setIp6SrcAddresses(pair.getRight());
                                        }
                                    }
                                    // The op must name a SearchRangeOpEnum constant.
                                    ipTermsDTO.setSrcAddressOp(SearchRangeOpEnum.valueOf(jsonObject1.getString("op")));
                                }else if (ConditionEnum.RULE_DST_IP.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_DST_IP.getCode().equals(jsonObject1.getString("key"))){
                                    JSONObject value = jsonObject1.getJSONObject("value");
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.add(value);
                                    // Rejected destination entries go into the message.
                                    Set<String>  isValidDstIp = PolicySearchUtil.isValidIp(jsonArray);
                                    if (!isValidDstIp.isEmpty()) {
                                        errorChildMsgList.add("目的IP错误: " + StringUtils.join(isValidDstIp,","));
                                    } else {
                                        Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> pair  = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                                        if (pair != null && !pair.getLeft().isEmpty()) {
                                            ipTermsDTO.setIp4DstAddresses(pair.getLeft());
                                        } else if (pair != null && !pair.getRight().isEmpty()) {
                                            isIpv6Query = true;
                                            ipTermsDTO.setIp6DstAddresses(pair.getRight());
                                        }
                                    }
                                    ipTermsDTO.setDstAddressOp(SearchRangeOpEnum.valueOf(jsonObject1.getString("op")));
                                }else if (ConditionEnum.SRC_IP_COUNT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_SRC_IP_COUNT.getCode().equals(jsonObject1.getString("key"))){
                                    try {
                                        // Example: >= 8 then >= 4 gives 8..8, then start drops to
                                        // 4, leaving 4..8 with GE.
                                        if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())){
                                            if (ipTermsDTO.getSrcAddressCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                // Start is replaced when 0 or larger than the new
                                                // value.
                                                if (srcAddressCount.getStart() == 0 || srcAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // GE becomes the operator.
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.GE);
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())){
                                            if (ipTermsDTO.getSrcAddressCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if (srcAddressCount.getStart() == 0 || srcAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // GT becomes the operator.
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.GT);
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())){
                                            if (ipTermsDTO.getSrcAddressCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                // End grows to the larger upper bound unless it was
                                                // 0.
                                                if (srcAddressCount.getEnd() == 0 || srcAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // Single-point ranges take the operator named by the
                                            // op string.
                                            if(ipTermsDTO.getSrcAddressCount().getStart().equals(ipTermsDTO.getSrcAddressCount().getEnd())){
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            }else {
                                                // Wider ranges get LE.
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.LE);
                                            }
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())){
                                            if (ipTermsDTO.getSrcAddressCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if (srcAddressCount.getEnd() == 0 || srcAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // Same rule for the strict upper bound.
                                            if(ipTermsDTO.getSrcAddressCount().getStart().equals(ipTermsDTO.getSrcAddressCount().getEnd())){
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            }else {
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.LT);
                                            }
                                        }else {
                                            // Exact or not-equal conditions reset the range.
                                            ipTermsDTO.setSrcAddressCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"), jsonObject1.getInteger("value")));
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }
                                    } catch (Exception e1) {
                                        // Bad source-count input records a message.
                                        errorChildMsgList.add("源地址数参数异常!");
                                    }

                                }else if (ConditionEnum.DST_IP_COUNT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_DST_IP_COUNT.getCode().equals(jsonObject1.getString("key"))){
                                    try {
                                        if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())){
                                            if (ipTermsDTO.getDstAddressCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                // Keeps the smaller lower bound.
                                                if (dstAddressCount.getStart() == 0 || dstAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.GE);
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())){
                                            if (ipTermsDTO.getDstAddressCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if (dstAddressCount.getStart() == 0 || dstAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // GT becomes the operator.
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.GT);
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())){
                                            if (ipTermsDTO.getDstAddressCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if (dstAddressCount.getEnd() == 0 || dstAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // Single-point rule for <=.
                                            if(ipTermsDTO.getDstAddressCount().getStart().equals(ipTermsDTO.getDstAddressCount().getEnd())){
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            }else {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.LE);
                                            }
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())){
                                            if (ipTermsDTO.getDstAddressCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO DstAddressCount = ipTermsDTO.getDstAddressCount();
                                                // End grows to the larger upper bound.
                                                if (DstAddressCount.getEnd() == 0 || DstAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    DstAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            if(ipTermsDTO.getDstAddressCount().getStart().equals(ipTermsDTO.getDstAddressCount().getEnd())){
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            }else {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.LT);
                                            }
                                        }else {
                                            // Exact or not-equal conditions reset the range.
                                            ipTermsDTO.setDstAddressCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"), jsonObject1.getInteger("value")));
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }
                                    }catch (Exception e1){
                                        // Bad destination-count input records a message.
                                        errorChildMsgList.add("目的地址数参数异常!");
                                    }

                                }else if (ConditionEnum.DST_RULE_PORT_COUNT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_RULE_ROUTE_DST_PORT_COUNT.getCode().equals(jsonObject1.getString("key"))){
                                    try{
                                        if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())){
                                            if (ipTermsDTO.getDstPortCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                // Keeps the smaller lower bound.
                                                if (dstPortCount.getStart() == 0 || dstPortCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstPortCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.GE);
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())){
                                            if (ipTermsDTO.getDstPortCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if (dstPortCount.getStart() == 0 || dstPortCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstPortCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // GT becomes the operator.
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.GT);
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())){
                                            if (ipTermsDTO.getDstPortCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                // End grows to the larger upper bound.
                                                if (dstPortCount.getEnd() == 0 || dstPortCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstPortCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // Single-point rule for <=.
                                            if(ipTermsDTO.getDstPortCount().getStart().equals(ipTermsDTO.getDstPortCount().getEnd())){
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            }else {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.LE);
                                            }
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())){
                                            if (ipTermsDTO.getDstPortCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if (dstPortCount.getEnd() == 0 || dstPortCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstPortCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // Single-point rule for <.
                                            if(ipTermsDTO.getDstPortCount().getStart().equals(ipTermsDTO.getDstPortCount().getEnd())){
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            }else {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.LT);
                                            }
                                        }else {
                                            // Exact or not-equal conditions reset the port count.
                                            ipTermsDTO.setDstPortCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"), jsonObject1.getInteger("value")));
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }
                                    }catch (Exception e1){
                                        // Bad port-count input records a message.
                                        errorChildMsgList.add("目的端口数参数异常!");
                                    }

                                }else if (ConditionEnum.RULE_SRC_IP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_SRC_IP_ANY.getCode().equals(jsonObject1.getString("key"))){
                                    ipTermsDTO.setSrcAddressAny(jsonObject1.getBoolean("value"));
                                }else if (ConditionEnum.RULE_DST_IP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_DST_IP_ANY.getCode().equals(jsonObject1.getString("key"))){
                                    ipTermsDTO.setDstAddressAny(jsonObject1.getBoolean("value"));
                                }else if (ConditionEnum.RULE_DST_PORT_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_DST_PORT_ANY.getCode().equals(jsonObject1.getString("key"))){
                                    ipTermsDTO.setDstPortAny(jsonObject1.getBoolean("value"));
                                }else if (ConditionEnum.RULE_SKIP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_SKIP_ANY.getCode().equals(jsonObject1.getString("key"))){
                                    searchDTO.setSkipAny(jsonObject1.getBoolean("value"));
                                }else if (ConditionEnum.PROTOCOL.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_PROTOCOL.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_PROTOCOL.getCode().equals(jsonObject1.getString("key"))){
                                    // "any" sets protocolAny without touching json1.
                                    if ("any".equals(jsonObject1.getString("value"))) {
                                        ipTermsDTO.setProtocolAny(true);
                                    } else if ("tcp".equals(jsonObject1.getString("value"))) {
                                        // tcp is protocol 6; udp 17 and icmp 1 follow.
                                        json1.put("start", "6");
                                        json1.put("end", "6");
                                    } else if ("udp".equals(jsonObject1.getString("value"))) {
                                        json1.put("start", "17");
                                        json1.put("end", "17");
                                    } else if ("icmp".equals(jsonObject1.getString("value"))) {
                                        json1.put("start", "1");
                                        json1.put("end", "1");
                                    } else{
                                        // Other names record a protocol error.
                                        errorChildMsgList.add("协议参数异常!");
                                    }
                                }else if (ConditionEnum.CUSTOM_PROTOCOL.getCode().equals(jsonObject1.getString("key"))){
                                    String custom = jsonObject1.getString("value");
                                    if (custom.contains("-")){
                                        String[] split = custom.split("-");
                                        // Three or more parts record an error.
                                        if (split.length>2){
                                            errorChildMsgList.add("自定义协议参数异常!");
                                        }
                                        try {
                                            json1.put("start", Integer.parseInt(split[0]));
                                            json1.put("end", Integer.parseInt(split[1]));
                                            // Each bound must be in 0..255.
                                            if (Integer.parseInt(split[0]) < 0 || Integer.parseInt(split[0]) > 255) {
                                                errorChildMsgList.add("自定义协议参数异常!");
                                            }
                                            if (Integer.parseInt(split[1]) < 0 || Integer.parseInt(split[1]) > 255) {
                                                errorChildMsgList.add("自定义协议参数异常!");
                                            }
                                        } catch (Exception e1) {
                                            errorChildMsgList.add("自定义协议参数异常!");
                                        }
                                    }else {
                                        // A single value is stored unchecked.
                                        json1.put("start", custom);
                                        json1.put("end", custom);
                                    }
                                }else if (ConditionEnum.DST_PORT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_DST_PORT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_DST_PORT.getCode().equals(jsonObject1.getString("key"))){
                                        String value = jsonObject1.getString("value");
                                        // "*" means the full port range.
                                        if (value.equals("*")){
                                            value = "0-65535";
                                        }
                                    // Ranges are split on "-".
                                    if (value.contains("-")){
                                            String[] split = value.split("-");
                                            if (split.length>2){
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                            try {
                                                json2.put("start", Integer.parseInt(split[0]));
                                                json2.put("end", Integer.parseInt(split[1]));
                                                // Outer bounds must stay within 0..65535.
                                                if (Integer.parseInt(split[0]) < 0 || Integer.parseInt(split[1]) > 65535) {
                                                    errorChildMsgList.add("端口参数异常!");
                                                }
                                                // Reversed ranges record an error.
                                                if (Integer.parseInt(split[0]) > Integer.parseInt(split[1])) {
                                                    errorChildMsgList.add("端口参数异常!");
                                                }
                                            } catch (Exception e1) {
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                        }else {
                                            try {
                                                // A single port gives a one-point range.
                                                json2.put("start", Integer.parseInt(value));
                                                json2.put("end", Integer.parseInt(value));
                                                if (Integer.parseInt(value) < 0 || Integer.parseInt(value) > 65535) {
                                                    errorChildMsgList.add("端口参数异常!");
                                                }
                                            } catch (Exception e1) {
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                        }
                                    }
                                // One IPv6 address switches the request to IP6.
                                if (isIpv6Query) {
                                    searchDTO.setIpType(IPTypeEnum.IP6.toString());
                                }
                            });
                            // The protocol pair becomes a range DTO.
                            if(!json1.isEmpty()){
                                JSONObject jsonObject = PolicySearchUtil.completeJson(json1);
                                protocols.add(PolicySearchUtil.packRangeInt(jsonObject));
                            }
                            if (protocols.size() > 0) {
                                ipTermsDTO.setProtocols(protocols);
                            }
                            // The port pair becomes a range DTO.
                            if (!json2.isEmpty()) {
                                JSONObject jsonObject = PolicySearchUtil.completeJson(json2);
                                dstPort.add(PolicySearchUtil.packRangeInt(jsonObject));
                                ipTermsDTO.setDstPorts(dstPort);
                                // Without an explicit protocol, tcp and udp are filled in.
                                if(json1.isEmpty()){
                                    completeProtocol(ipTermsDTO);
                                }
                            }
                            // "{}" means no term was set.
                            if (!JSON.toJSONString(ipTermsDTO).equals("{}")) {
                                ipTermsList.add(ipTermsDTO);
                            }
                            // IP terms are attached only when non-empty.
                            if (!ipTermsList.isEmpty()) {
                                searchDTO.setIpTerms(ipTermsList);
                            }
                        }
                    }
                }catch (Exception exception){
                    // Any exception records the generic message.
                    errorChildMsgList.add("参数有误，请检查后重新输入");
                }
                // A group with messages is not searched.
                if (CollectionUtils.isNotEmpty(errorChildMsgList)){
                    errorMsgList.addAll(errorChildMsgList);
                }else {
                    // Failure answers below return this success result with no data.
                    ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO(true);
                    // Unlike the other three searches, skip-any is not part of this test, so a
                    // skip-any condition alone does not count as a condition to search for.
                    if (searchDTO.getQuickSearchText() != null || searchDTO.getIpTerms() != null || !PolicySearchUtil.checkObjAllFieldsIsNull(jsonQueryDTO) || CollectionUtils.isNotEmpty(searchDTO.getDeviceUuids())) {
                        Map<String, JSONArray> map = new HashMap<>();
                        // Only the routing list type is searched.
                        map.put("$in", new JSONArray().fluentAdd(PolicyTypeEnum.SYSTEM__POLICY_ROUTING.getRuleListType()));
                        jsonQueryDTO.setFilterListType(map);
                        searchDTO.setJsonQuery(jsonQueryDTO);

                        // Skip-any defaults to false in the request.
                        if(searchDTO.getSkipAny()==null){
                            searchDTO.setSkipAny(false);
                        }
                        // One remote call per group.
                        ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);
                        // Failure returns at once and drops earlier rows and messages.
                        if (totalDataResultRO == null || !totalDataResultRO.getSuccess() || totalDataResultRO.getData() == null) {
                            return resultRO;
                        }
                        // Rows of all groups are merged.
                        lastReturnList.addAll(parseRuleListROForGlobal(totalDataResultRO, PolicyTypeEnum.SYSTEM__POLICY_ROUTING));
                    }
                }
            }
        }
        // Errors surface only when no row was found.
        if (CollectionUtils.isEmpty(lastReturnList) && CollectionUtils.isNotEmpty(errorMsgList)){
            return new ResultRO(false, StringUtils.join(errorMsgList,","), new ArrayList< PolicyDetailVO>());
        }
        // First row per policyUuid kept, then stable sort by deviceUuid.
        lastReturnList = lastReturnList.stream().collect(
                Collectors.collectingAndThen(
                        Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(PolicyDetailVO::getPolicyUuid))), ArrayList::new)
        ).stream().sorted(Comparator.comparing(PolicyDetailVO::getDeviceUuid))
                .collect(Collectors.toList());
        // One list lookup per search.
        ResultRO<List<DeviceFilterlistRO>> filterlistRo = whaleDevicePolicyClient.getDevicePolicyFilterlist(null);
        if(filterlistRo.getSuccess()){
            List<DeviceFilterlistRO> data = filterlistRo.getData();
            lastReturnList.forEach(e ->{
                // Each row must match a list by uuid; get(0) throws when none does.
                List<DeviceFilterlistRO> collect = data.stream().filter(a -> a.getUuid().equals(e.getRuleListUuid())).collect(Collectors.toList());
                e.setRuleListName(collect.get(0).getName());
            });
            ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO(true);
            // Total counts unique rows before paging.
            resultRO.setTotal(lastReturnList.size());

            // Only the items of the requested page are returned.
            lastReturnList = PolicySearchUtil.pageOf(lastReturnList, page, size);
            resultRO.setData(lastReturnList);
            return resultRO;
        }else {
            // A failed list lookup fails the whole search.
            return new ResultRO(false, "获取策略集信息失败", new ArrayList< PolicyDetailVO>());
        }
    }

    /**
     * Merges one hit-count condition into the group's operator map and stores the map on
     * jsonQueryDTO. The first call writes the op's MongoDB-style operator with the integer value;
     * later calls overwrite $eq and $ne but keep the tighter bound for range operators: the larger
     * $gt/$gte and the smaller $lt/$lte. Example: GT 5, GT 10, LT 100, LT 50 give {$gt: 10, $lt:
     * 50}.
     */
    private void dealWithHitCount(JsonQueryDTO jsonQueryDTO, JSONObject term, Map<String, Integer> hitCount, List<String> errorMsgList) {
        try {
            // After the first call the map passed in is the same object stored on the DTO, so
            // non-null here means an earlier hit-count condition of this group already ran.
            if (jsonQueryDTO.getHitCount() == null) {
                // The op is matched against the literal names EQ, NEQ, GT, GE, LT and LE, not
                // ConditionOpEnum values; a null op makes the switch throw, which the catch
                // reports.
                switch (term.getString("op")) {
                    case "EQ":
                        hitCount.put("$eq", term.getInteger("value"));
                        break;
                    case "NEQ":
                        hitCount.put("$ne", term.getInteger("value"));
                        break;
                    case "GT":
                        hitCount.put("$gt", term.getInteger("value"));
                        break;
                    case "GE":
                        hitCount.put("$gte", term.getInteger("value"));
                        break;
                    case "LT":
                        hitCount.put("$lt", term.getInteger("value"));
                        break;
                    case "LE":
                        hitCount.put("$lte", term.getInteger("value"));
                        break;
                    // Unknown op names add nothing, yet the map is still stored on the DTO below.
                    default:
                }
            } else {
                // 设置有效数值
                switch (term.getString("op")) {
                    // Exact and not-equal conditions overwrite, so the last wins: EQ 3 then EQ 7
                    // leaves $eq 7.
                    case "EQ":
                        hitCount.put("$eq", term.getInteger("value"));
                        break;
                    case "NEQ":
                        hitCount.put("$ne", term.getInteger("value"));
                        break;
                    case "GT":
                        // Two lower bounds keep the larger, stricter one: GT 5 then GT 2 leaves
                        // $gt 5.
                        if (!hitCount.containsKey("$gt")) {
                            hitCount.put("$gt", term.getInteger("value"));
                        } else if (hitCount.containsKey("$gt") && hitCount.get("$gt") < term.getInteger("value")) {
                            hitCount.put("$gt", term.getInteger("value"));
                        }
                        break;
                    case "GE":
                        // Same rule for $gte.
                        if (!hitCount.containsKey("$gte")) {
                            hitCount.put("$gte", term.getInteger("value"));
                        } else if (hitCount.containsKey("$gte") && hitCount.get("$gte") < term.getInteger("value")) {
                            hitCount.put("$gte", term.getInteger("value"));
                        }
                        break;
                    case "LT":
                        // Two upper bounds keep the smaller: LT 100 then LT 50 leaves $lt 50.
                        if (!hitCount.containsKey("$lt")) {
                            hitCount.put("$lt", term.getInteger("value"));
                        } else if (hitCount.containsKey("$lt") && hitCount.get("$lt") > term.getInteger("value")) {
                            hitCount.put("$lt", term.getInteger("value"));
                        }
                        break;
                    case "LE":
                        // Same rule for $lte.
                        if (!hitCount.containsKey("$lte")) {
                            hitCount.put("$lte", term.getInteger("value"));
                        } else if (hitCount.containsKey("$lte") && hitCount.get("$lte") > term.getInteger("value")) {
                            hitCount.put("$lte", term.getInteger("value"));
                        }
                        break;
                    default:
                }
            }
            // Storing the map every time keeps the DTO and hitCount pointing to the same object.
            jsonQueryDTO.setHitCount(hitCount);
        } catch (Exception e) {
            // A non-integer value fails in getInteger and a missing op fails in the switch; both
            // end here with the hit-count message.
            errorMsgList.add("策略命中数参数异常！");
        }
    }

    /**
    * @Description ： 离线分析策略并添加设备详细数据
    * @param dataResultRO ： 白鲸返回的数据
    * @param typeEnum ： 查询类型
    * @return ： java.util.List<com.valnevo.totems.external.vo.PolicyDetailVO>
    */
    public List<PolicyDetailVO> parseRuleListROForGlobal(ResultRO<List<DeviceFilterRuleListRO>> dataResultRO, PolicyTypeEnum typeEnum) {

        // Builds view rows from the remote data; the rest of this method adds device details to
        // them.
        List<PolicyDetailVO> list = parseRuleListRO(dataResultRO, typeEnum);
        // Device lookup is skipped for an empty row list.
        if (CollectionUtils.isNotEmpty(list)) {
            // Distinct UUIDs keep the lookup to one entry per device, e.g. 40 rows over 3 devices
            // send 3 UUIDs.
            List<String> collect = list.stream().map(PolicyDetailVO::getDeviceUuid).distinct().collect(Collectors.toList());
            // One bulk lookup returns a map from device UUID to Node.
            Map<String, Node> deviceListIds = nodeService.getDeviceListIds(collect);
            list.forEach(e -> {
                try {
                    // A device missing from the map gives null here; the next call throws and the
                    // catch logs it.
                    Node node = deviceListIds.get(e.getDeviceUuid());
                    e.setDeviceShowName(node.getDeviceName());
                    e.setDeviceIp(node.getIp());
                    // The device type code is turned into a display name through NodeTypeEnum.
                    e.setDeviceType(NodeTypeEnum.getNameByCode(node.getType()));
                    e.setVendor(node.getVendorId());
                    e.setVendorName(node.getVendorName());
                } catch (Exception err) {
                    // The row keeps a null device name and is removed below.
                    log.error("mysql中未找到设备uuid为" + e.getDeviceUuid() + "的记录");
                }
            } );
        }
        // Rows without a device show name are dropped, whether the device was missing from the map
        // or its name was null.
        list = list.stream().filter(e -> e.getDeviceShowName() != null).collect(Collectors.toList());
        return list;
    }

    /**
     * @Description 获取所有策略数据
     * @param dataResultRO
     * @param typeEnum
     * @return java.util.List<com.valnevo.totems.external.vo.PolicyDetailVO>
     */
    public List<PolicyDetailVO> parseRuleListRO(ResultRO<List<DeviceFilterRuleListRO>> dataResultRO, PolicyTypeEnum typeEnum) {
        // 获取数据
        List<DeviceFilterRuleListRO> roList;
        // ACL and POLICY_1 rows are copied through processVSysName; other types use the remote
        // list directly.
        if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__GENERIC_ACL.getCode()
                || typeEnum.getCode() == PolicyTypeEnum.SYSTEM__POLICY_1.getCode()) {
            List<DeviceFilterRuleListRO> ruleList = dataResultRO.getData();
            roList = processVSysName(ruleList);
        } else {
            // NAT and routing rows are passed on as received.
            roList = dataResultRO.getData();
        }

        // Types outside the four below return this empty list.
        List<PolicyDetailVO> voList = new ArrayList<>();
        // Only these four types are converted by PolicyListCommonUtil.getPageShowData.
        if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__GENERIC_ACL.getCode()
                || typeEnum.getCode() == PolicyTypeEnum.SYSTEM__POLICY_1.getCode()
                || typeEnum.getCode() == PolicyTypeEnum.SYSTEM__NAT_LIST.getCode()
                || typeEnum.getCode() == PolicyTypeEnum.SYSTEM__POLICY_ROUTING.getCode()) {
            // 处理返回的行策略列表
            voList = PolicyListCommonUtil.getPageShowData(roList);
        }
        // Never null: either the empty list or the converted rows.
        return voList;
    }

    /**
    * @Description： 处理V Sys Name数据
    * @param list
    * @return java.util.List<com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO>
    */
    private List<DeviceFilterRuleListRO> processVSysName(List<DeviceFilterRuleListRO> list) {
        // Returns a new list holding the same row objects, or an empty list for null or empty
        // input; the rows themselves are not changed.
        List<DeviceFilterRuleListRO> resultList = new ArrayList<>();
        // Null and empty input both give an empty list, so callers need no null check.
        if (null == list || list.size() == 0) {
            return resultList;
        }
        // A shallow copy: the new list shares the row objects with the input.
        resultList.addAll(list);
        return resultList;
    }

    /**
     * @Description ：补全协议信息
     * @param termsCp ： 表达式
     * @return void
     */
    private void completeProtocol(IpTermsDTO termsCp){
        // Replaces any protocol list on termsCp with two one-point ranges, tcp 6 and udp 17, so a
        // port search without a protocol covers both.
        List<CommonRangeIntegerDTO> protocols = new ArrayList<>();
        // 添加tcp udp
        JSONObject tcpJson = new JSONObject();
        JSONObject udppJson = new JSONObject();
        tcpJson.put("start", "6");
        tcpJson.put("end", "6");
        udppJson.put("start", "17");
        udppJson.put("end", "17");
        // Both pairs are converted with PolicySearchUtil.packRangeInt, like the explicit protocol
        // range.
        protocols.add(PolicySearchUtil.packRangeInt(tcpJson));
        protocols.add(PolicySearchUtil.packRangeInt(udppJson));
        // Overwrites any protocols already set on the terms.
        termsCp.setProtocols(protocols);
    }


    /**
     * @Description 验证安全策略查询条件是否一致有效 有效返回true 否则返回false
     * @param jsonArray
     * @return boolean
     */
    public static boolean isValidSecParams(JSONArray jsonArray) {
        // All results flow through this one flag, including checks unrelated to the inactive
        // state; it starts true and any broken rule sets it false and leaves the loop.
        boolean isInactiveBoolean = true;
        // Each map holds at most one entry under a fixed slot name, recording the first value seen
        // for that condition kind.
        Map<String, String> actionMap = new HashMap<>();
        Map<String, Boolean> isInactiveMap = new HashMap<>();
        Map<String, Boolean> srcAnyMap = new HashMap<>();
        Map<String, Boolean> dstAnyMap = new HashMap<>();
        Map<String, Boolean> dstPortAnyMap = new HashMap<>();
        Map<String, Boolean> ruleSkipAnyMap = new HashMap<>();
        Map<String, String> srcIpEqCountMap = new HashMap<>();
        Map<String, String> srcIpBetweenCountMap = new HashMap<>();
        Map<String, String> dstIpEqCountMap = new HashMap<>();
        Map<String, String> dstIpBetweenCountMap = new HashMap<>();
        Map<String, String> dstPortEqCountMap = new HashMap<>();
        Map<String, String> dstPortBetweenCountMap = new HashMap<>();
        // Starts empty so a port seen before any protocol passes the icmp check.
        String protocol = "";
        // Set once a destination-port condition is seen, so a later icmp protocol is rejected.
        boolean inContainsPort = false;
        // Conditions are checked in order; the order-dependent rules are the protocol/port ones at
        // the end.
        for (Object object : jsonArray) {
            JSONObject jsonObject = JSONObject.parseObject(object.toString());
            // A key containing any of these fragments makes the whole group invalid; this check
            // returns directly while the others break out of the loop.
            if (jsonObject.getString("key").contains("nat") || jsonObject.getString("key").contains("acl")
                    || jsonObject.getString("key").contains("rule_route") || jsonObject.getString("key").contains("object")
                    || jsonObject.getString("key").contains("service_protocol") || jsonObject.getString("key").contains("service_object_protocol")
            || jsonObject.getString("key").contains("service_group_object_protocol") || jsonObject.getString("key").contains("pre_service_object_protocol")) {
                return false;
            }
            // Repeated action conditions must carry the same value.
            if (jsonObject.getString("key").equals(ConditionEnum.RULE_ACTION.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_ACTION.getCode())) {
                if (actionMap.size() == 0) {
                    // The slot name "isInactive" is used as a fixed key in every map of this
                    // method.
                    actionMap.put("isInactive", jsonObject.getString("value"));
                } else if (!actionMap.get("isInactive").equals(jsonObject.getString("value"))) {
                    isInactiveBoolean = false;
                    break;
                }
            }
            // Repeated inactive conditions must agree: true then false fails, true then true
            // passes.
            if (jsonObject.getString("key").equals(ConditionEnum.RULE_IS_INACTIVE.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_IS_INACTIVE.getCode())) {
                if (isInactiveMap.size() == 0) {
                    isInactiveMap.put("isInactive", jsonObject.getBoolean("value"));
                } else if (!isInactiveMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                    isInactiveBoolean = false;
                    break;
                }
            }
            // Each any-flag must also agree with its own earlier value.
            if (jsonObject.getString("key").equals(ConditionEnum.RULE_SRC_IP_ANY.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_SRC_IP_ANY.getCode())) {
                if (srcAnyMap.size() == 0) {
                    srcAnyMap.put("isInactive", jsonObject.getBoolean("value"));
                } else if (!srcAnyMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                    isInactiveBoolean = false;
                    break;
                }
            }
            if (jsonObject.getString("key").equals(ConditionEnum.RULE_DST_IP_ANY.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_DST_IP_ANY.getCode())) {
                if (dstAnyMap.size() == 0) {
                    dstAnyMap.put("isInactive", jsonObject.getBoolean("value"));
                } else if (!dstAnyMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                    isInactiveBoolean = false;
                    break;
                }
            }
            if (jsonObject.getString("key").equals(ConditionEnum.RULE_DST_PORT_ANY.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_DST_PORT_ANY.getCode())) {
                if (dstPortAnyMap.size() == 0) {
                    dstPortAnyMap.put("isInactive", jsonObject.getBoolean("value"));
                } else if (!dstPortAnyMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                    isInactiveBoolean = false;
                    break;
                }
            }
            if (jsonObject.getString("key").equals(ConditionEnum.RULE_SKIP_ANY.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_SKIP_ANY.getCode())) {
                if (ruleSkipAnyMap.size() == 0) {
                    ruleSkipAnyMap.put("isInactive", jsonObject.getBoolean("value"));
                } else if (!ruleSkipAnyMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                    isInactiveBoolean = false;
                    break;
                }
            }
            // The first count condition for a target is filed as exact (OBJ_EQUAL or OBJ_NO_EQUAL)
            // or as a range bound; a later one passes only if both are range bounds. Example: >= 2
            // then <= 9 passes; = 3 then <= 9 fails; >= 2 then = 3 fails.
            if (jsonObject.getString("key").equals(ConditionEnum.SRC_IP_COUNT.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_SRC_IP_COUNT.getCode())) {
                // Neither map holds an entry, so this is the first condition for the source count.
                if (srcIpEqCountMap.size() == 0 && srcIpBetweenCountMap.size() == 0) {
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())) {
                        srcIpEqCountMap.put(ConditionEnum.SEC_SRC_IP_COUNT.getCode(), jsonObject.getString("value"));
                    } else {
                        srcIpBetweenCountMap.put(ConditionEnum.SEC_SRC_IP_COUNT.getCode(), jsonObject.getString("value"));
                    }
                } else if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                        || srcIpEqCountMap.size() != 0) {
                    // Fails when the new condition is exact or the first one was.
                    isInactiveBoolean = false;
                    break;
                } else {
                    // Further range bounds are accepted; only the presence of an entry matters,
                    // not its value.
                    srcIpBetweenCountMap.put(ConditionEnum.SEC_SRC_IP_COUNT.getCode(), jsonObject.getString("value"));
                }
            }
            // Same rule for destination address counts.
            if (jsonObject.getString("key").equals(ConditionEnum.DST_IP_COUNT.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_DST_IP_COUNT.getCode())) {
                if (dstIpEqCountMap.size() == 0 && dstIpBetweenCountMap.size() == 0) {
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())) {
                        dstIpEqCountMap.put(ConditionEnum.SEC_DST_IP_COUNT.getCode(), jsonObject.getString("value"));
                    } else {
                        dstIpBetweenCountMap.put(ConditionEnum.SEC_DST_IP_COUNT.getCode(), jsonObject.getString("value"));
                    }
                } else if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                        || dstIpEqCountMap.size() != 0) {
                    isInactiveBoolean = false;
                    break;
                } else {
                    dstIpBetweenCountMap.put(ConditionEnum.SEC_DST_IP_COUNT.getCode(), jsonObject.getString("value"));
                }
            }
            // Same rule for destination port counts.
            if (jsonObject.getString("key").equals(ConditionEnum.DST_RULE_PORT_COUNT.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_DST_PORT_COUNT.getCode())) {
                if (dstPortEqCountMap.size() == 0 && dstPortBetweenCountMap.size() == 0) {
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())) {
                        dstPortEqCountMap.put(ConditionEnum.SEC_RULE_DST_PORT_COUNT.getCode(), jsonObject.getString("value"));
                    } else {
                        dstPortBetweenCountMap.put(ConditionEnum.SEC_RULE_DST_PORT_COUNT.getCode(), jsonObject.getString("value"));
                    }
                } else if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                        || dstPortEqCountMap.size() != 0) {
                    isInactiveBoolean = false;
                    break;
                } else {
                    dstPortBetweenCountMap.put(ConditionEnum.SEC_RULE_DST_PORT_COUNT.getCode(), jsonObject.getString("value"));
                }
            }
            // Protocol and port are checked both ways: icmp after a port fails here, and a port
            // after icmp fails below. This check compares with the literal "icmp", the later one
            // with ConditionOpEnum.PROTOCOL_ICMP.
            if (jsonObject.getString("key").equals(ConditionEnum.PROTOCOL.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_PROTOCOL.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_PROTOCOL.getCode())) {
                protocol = jsonObject.getString("value");
                // Only icmp conflicts with a port; tcp, udp or any do not.
                if (protocol.equals("icmp") && inContainsPort) {
                    isInactiveBoolean = false;
                    break;
                }
            }
            // Any of the three destination-port keys counts as a port.
            if (jsonObject.getString("key").equals(ConditionEnum.DST_PORT.getCode()) ||
                    jsonObject.getString("key").equals(ConditionEnum.RULE_DST_PORT.getCode()) ||
                    jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_DST_PORT.getCode())) {
                inContainsPort = true;
                // A port after an icmp protocol invalidates the group.
                if (protocol.equals(ConditionOpEnum.PROTOCOL_ICMP.getValue())) {
                    isInactiveBoolean = false;
                    break;
                }
            }
        }
        // True only if no rule was broken.
        return isInactiveBoolean;
    }

    /**
     * 校验nat转换的查询参数
     */
    public static boolean isValidNatParams(JSONArray jsonArray) {
        // NAT validator with the same consistency rules as isValidSecParams minus the action
        // check, using the NAT keys. Agreement on a repeated flag uses continue, which skips
        // checks that concern other keys anyway; a conflict breaks out with false.
        boolean isValid = true;
        Map<String,Boolean> isInactiveMap = new HashMap<String,Boolean>();
        Map<String,Boolean> srcAnyMap = new HashMap<String,Boolean>();
        Map<String,Boolean> dstAnyMap = new HashMap<String,Boolean>();
        Map<String,Boolean> dstPortAnyMap = new HashMap<String,Boolean>();
        Map<String,Boolean> ruleSkipAnyMap = new HashMap<String,Boolean>();
        Map<String,String> srcIpEqCountMap = new HashMap<String,String>();
        Map<String,String> srcIpBetweenCountMap = new HashMap<String,String>();
        Map<String,String> dstIpEqCountMap = new HashMap<String,String>();
        Map<String,String> dstIpBetweenCountMap = new HashMap<String,String>();
        Map<String,String> dstPortEqCountMap = new HashMap<String,String>();
        Map<String,String> dstPortBetweenCountMap = new HashMap<String,String>();
        // Empty until a protocol condition is seen.
        String protocol = "";
        boolean inContainsPort = false;
        for (Object obj : jsonArray) {
            JSONObject jsonParam = JSONObject.parseObject(obj.toString());
            // Keys containing "sec", "acl", "rule_route" or the object/protocol fragments make the
            // group invalid.
            if(jsonParam.getString("key").contains("sec")
                    || jsonParam.getString("key").contains("acl")
                    || jsonParam.getString("key").contains("rule_route")
                    || jsonParam.getString("key").contains("object")
                    || jsonParam.getString("key").contains("service_protocol")
                    || jsonParam.getString("key").contains("service_object_protocol")
                    || jsonParam.getString("key").contains("service_group_object_protocol")
                    || jsonParam.getString("key").contains("pre_service_object_protocol")){
                isValid = false;
                break;
            }
            // Repeated inactive conditions must agree.
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_IS_INACTIVE.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_RULE_IS_INACTIVE.getCode())){
                if(isInactiveMap.size() != 0){
                    if(isInactiveMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        // A matching repeat skips the remaining checks for this condition.
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    isInactiveMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }
            // Any-flags must agree with their earlier value.
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_SRC_IP_ANY.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_RULE_SRC_IP_ANY.getCode())){
                if(srcAnyMap.size() != 0){
                    if(srcAnyMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    srcAnyMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_DST_IP_ANY.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_RULE_DST_IP_ANY.getCode())){
                if(dstAnyMap.size() != 0){
                    if(dstAnyMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    dstAnyMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_DST_PORT_ANY.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_RULE_DST_PORT_ANY.getCode())){
                if(dstPortAnyMap.size() != 0){
                    if(dstPortAnyMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    dstPortAnyMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_SKIP_ANY.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_RULE_SKIP_ANY.getCode())){
                if(ruleSkipAnyMap.size() != 0){
                    if(ruleSkipAnyMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    ruleSkipAnyMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }

            // Source counts: the first is filed as exact or range.
            if(jsonParam.getString("key").equals(ConditionEnum.SRC_IP_COUNT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_SRC_IP_COUNT.getCode())){
                // First condition for this target.
                if(srcIpEqCountMap.size() == 0 && srcIpBetweenCountMap.size() == 0){
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())){
                        srcIpEqCountMap.put(ConditionEnum.NAT_SRC_IP_COUNT.getCode(),jsonParam.getString("value"));
                    }else{
                        srcIpBetweenCountMap.put(ConditionEnum.NAT_SRC_IP_COUNT.getCode(),jsonParam.getString("value"));
                    }
                }else {
                    // a second count condition is only allowed as another range bound
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || srcIpEqCountMap.size() != 0){
                        // An exact condition cannot be combined with another count on the same
                        // target.
                        isValid = false;
                        break;
                    }
                    // A second range bound is recorded.
                    srcIpBetweenCountMap.put(ConditionEnum.NAT_SRC_IP_COUNT.getCode(),jsonParam.getString("value"));
                }
            }
            // Same rule for destination address counts.
            if(jsonParam.getString("key").equals(ConditionEnum.DST_IP_COUNT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_DST_IP_COUNT.getCode())){
                if(dstIpEqCountMap.size() == 0 && dstIpBetweenCountMap.size() == 0){
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())){
                        dstIpEqCountMap.put(ConditionEnum.NAT_DST_IP_COUNT.getCode(),jsonParam.getString("value"));
                    }else{
                        dstIpBetweenCountMap.put(ConditionEnum.NAT_DST_IP_COUNT.getCode(),jsonParam.getString("value"));
                    }
                }else {
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || dstIpEqCountMap.size() > 0){
                        isValid = false;
                        break;
                    }
                    dstIpBetweenCountMap.put(ConditionEnum.NAT_DST_IP_COUNT.getCode(),jsonParam.getString("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.DST_RULE_PORT_COUNT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_RULE_DST_PORT_COUNT.getCode())){
                if(dstPortEqCountMap.size() == 0 && dstPortBetweenCountMap.size() == 0){
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())){
                        dstPortEqCountMap.put(ConditionEnum.NAT_RULE_DST_PORT_COUNT.getCode(),jsonParam.getString("value"));
                    }else{
                        dstPortBetweenCountMap.put(ConditionEnum.NAT_RULE_DST_PORT_COUNT.getCode(),jsonParam.getString("value"));
                    }
                }else {
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || dstPortEqCountMap.size() > 0){
                        isValid = false;
                        break;
                    }
                    dstPortBetweenCountMap.put(ConditionEnum.NAT_RULE_DST_PORT_COUNT.getCode(),jsonParam.getString("value"));
                }
            }


            // icmp after a port invalidates the group.
            if(jsonParam.getString("key").equals(ConditionEnum.PROTOCOL.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.RULE_PROTOCOL.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_RULE_PRE_PROTOCOL.getCode())){
                protocol = jsonParam.getString("value");
                // Uses the literal "icmp".
                if(protocol.equals("icmp") && inContainsPort){
                    isValid = false;
                    break;
                }
            }

            // A port after icmp invalidates the group.
            if(jsonParam.getString("key").equals(ConditionEnum.DST_PORT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.RULE_DST_PORT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_RULE_DST_PORT.getCode())){
                inContainsPort = true;
                // Uses ConditionOpEnum.PROTOCOL_ICMP.
                if(protocol.equals(ConditionOpEnum.PROTOCOL_ICMP.getValue())){
                    isValid = false;
                    break;
                }
            }
        }

        // True only when no rule was broken.
        return isValid;
    }

    /**
     * 校验acl转换的查询参数
     */
    public static boolean isValidAclParams(JSONArray jsonArray) {
        // ACL validator: the NAT rules plus the action rule of the security validator, using the
        // ACL keys.
        boolean isValid = true;
        Map<String,String> actionMap = new HashMap<String,String>();
        Map<String,Boolean> isInactiveMap = new HashMap<String,Boolean>();
        Map<String,Boolean> srcAnyMap = new HashMap<String,Boolean>();
        Map<String,Boolean> dstAnyMap = new HashMap<String,Boolean>();
        Map<String,Boolean> dstPortAnyMap = new HashMap<String,Boolean>();
        Map<String,Boolean> ruleSkipAnyMap = new HashMap<String,Boolean>();
        Map<String,String> srcIpEqCountMap = new HashMap<String,String>();
        Map<String,String> srcIpBetweenCountMap = new HashMap<String,String>();
        Map<String,String> dstIpEqCountMap = new HashMap<String,String>();
        Map<String,String> dstIpBetweenCountMap = new HashMap<String,String>();
        Map<String,String> dstPortEqCountMap = new HashMap<String,String>();
        Map<String,String> dstPortBetweenCountMap = new HashMap<String,String>();
        String protocol = "";
        boolean inContainsPort = false;
        for (Object obj : jsonArray) {
            JSONObject jsonParam = JSONObject.parseObject(obj.toString());
            // Keys containing "nat", "sec", "rule_route" or the object/protocol fragments make the
            // group invalid.
            if(jsonParam.getString("key").contains("nat")
                    || jsonParam.getString("key").contains("sec")
                    || jsonParam.getString("key").contains("rule_route")
                    || jsonParam.getString("key").contains("object")
                    || jsonParam.getString("key").contains("service_protocol")
                    || jsonParam.getString("key").contains("service_object_protocol")
                    || jsonParam.getString("key").contains("service_group_object_protocol")
                    || jsonParam.getString("key").contains("pre_service_object_protocol")){
                isValid = false;
                break;
            }
            // Repeated action conditions must agree.
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_ACTION.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_ACTION.getCode())){
                if(actionMap.size() != 0){
                    // A matching repeat continues with the next condition.
                    if(actionMap.get("isInactive").equals(jsonParam.getString("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    actionMap.put("isInactive",jsonParam.getString("value"));
                }
            }
            // Repeated inactive conditions must agree.
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_IS_INACTIVE.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_IS_INACTIVE.getCode())){
                if(isInactiveMap.size() != 0){
                    if(isInactiveMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    isInactiveMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_SRC_IP_ANY.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_SRC_IP_ANY.getCode())){
                if(srcAnyMap.size() != 0){
                    if(srcAnyMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    srcAnyMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_DST_IP_ANY.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_DST_IP_ANY.getCode())){
                if(dstAnyMap.size() != 0){
                    if(dstAnyMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    dstAnyMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_DST_PORT_ANY.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_DST_PORT_ANY.getCode())){
                if(dstPortAnyMap.size() != 0){
                    if(dstPortAnyMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    dstPortAnyMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_SKIP_ANY.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_SKIP_ANY.getCode())){
                if(ruleSkipAnyMap.size() != 0){
                    if(ruleSkipAnyMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    ruleSkipAnyMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }

            // Count rule as in the other validators.
            if(jsonParam.getString("key").equals(ConditionEnum.SRC_IP_COUNT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_SRC_IP_COUNT.getCode())){
                if(srcIpEqCountMap.size() == 0 && srcIpBetweenCountMap.size() == 0){
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())){
                        srcIpEqCountMap.put(ConditionEnum.ACL_SRC_IP_COUNT.getCode(),jsonParam.getString("value"));
                    }else{
                        srcIpBetweenCountMap.put(ConditionEnum.ACL_SRC_IP_COUNT.getCode(),jsonParam.getString("value"));
                    }
                }else {
                    // a second count condition is only allowed as another range bound
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || srcIpEqCountMap.size() != 0){
                        // Exact counts cannot be combined with another count on the same target.
                        isValid = false;
                        break;
                    }
                    srcIpBetweenCountMap.put(ConditionEnum.ACL_SRC_IP_COUNT.getCode(),jsonParam.getString("value"));
                }
            }
            // Same rule for destination address counts.
            if(jsonParam.getString("key").equals(ConditionEnum.DST_IP_COUNT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_DST_IP_COUNT.getCode())){
                if(dstIpEqCountMap.size() == 0 && dstIpBetweenCountMap.size() == 0){
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())){
                        dstIpEqCountMap.put(ConditionEnum.ACL_DST_IP_COUNT.getCode(),jsonParam.getString("value"));
                    }else{
                        dstIpBetweenCountMap.put(ConditionEnum.ACL_DST_IP_COUNT.getCode(),jsonParam.getString("value"));
                    }
                }else {
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || dstIpEqCountMap.size() > 0){
                        isValid = false;
                        break;
                    }
                    dstIpBetweenCountMap.put(ConditionEnum.ACL_DST_IP_COUNT.getCode(),jsonParam.getString("value"));
                }
            }
            // Same rule for destination port counts.
            if(jsonParam.getString("key").equals(ConditionEnum.DST_RULE_PORT_COUNT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_DST_PORT_COUNT.getCode())){
                if(dstPortEqCountMap.size() == 0 && dstPortBetweenCountMap.size() == 0){
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())){
                        dstPortEqCountMap.put(ConditionEnum.ACL_RULE_DST_PORT_COUNT.getCode(),jsonParam.getString("value"));
                    }else{
                        dstPortBetweenCountMap.put(ConditionEnum.ACL_RULE_DST_PORT_COUNT.getCode(),jsonParam.getString("value"));
                    }
                }else {
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || dstPortEqCountMap.size() > 0){
                        isValid = false;
                        break;
                    }
                    dstPortBetweenCountMap.put(ConditionEnum.ACL_RULE_DST_PORT_COUNT.getCode(),jsonParam.getString("value"));
                }
            }


            // icmp after a port invalidates the group.
            if(jsonParam.getString("key").equals(ConditionEnum.PROTOCOL.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.RULE_PROTOCOL.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_PROTOCOL.getCode())){
                protocol = jsonParam.getString("value");
                if(protocol.equals("icmp") && inContainsPort){
                    isValid = false;
                    break;
                }
            }

            // A port after icmp invalidates the group.
            if(jsonParam.getString("key").equals(ConditionEnum.DST_PORT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.RULE_DST_PORT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_DST_PORT.getCode())){
                inContainsPort = true;
                if(protocol.equals(ConditionOpEnum.PROTOCOL_ICMP.getValue())){
                    isValid = false;
                    break;
                }
            }
        }
        // True only when no rule was broken.
        return isValid;
    }

    /**
     * Routing validator: same rules as the NAT validator with RULE_ROUTE keys, but most checks
     * return false directly instead of breaking out.
     */
    public static boolean isValidPolicyParams(JSONArray objects) {
        // Starts true; any broken rule returns false.
        boolean flag = true;

        Map<String,Boolean> isInactiveMap = new HashMap<>();

        Map<String,Boolean> srcAnyMap = new HashMap<>();
        Map<String,Boolean> dstAnyMap = new HashMap<>();
        Map<String,Boolean> dstPortAnyMap = new HashMap<>();

        Map<String,Boolean> ruleSkipAnyMap = new HashMap<>();

        Map<String,String> srcIpEqCountMap = new HashMap<>();
        Map<String,String> srcIpBetweenCountMap = new HashMap<>();

        Map<String,String> dstIpEqCountMap = new HashMap<>();
        Map<String,String> dstIpBetweenCountMap = new HashMap<>();

        Map<String,String> dstPortEqCountMap = new HashMap<>();
        Map<String,String> dstPortBetweenCountMap = new HashMap<>();

        String protocol = "";
        boolean inContainsPort = false;
        for (Object object : objects) {
            JSONObject jsonObject = JSONObject.parseObject(object.toString());
            // Keys containing "nat", "sec", "acl" or the object/protocol fragments make the group
            // invalid.
            if (jsonObject.getString("key").contains("nat")
                    || jsonObject.getString("key").contains("sec")
                    || jsonObject.getString("key").contains("acl")
                    || jsonObject.getString("key").contains("object")
                    || jsonObject.getString("key").contains("service_protocol")
                    || jsonObject.getString("key").contains("service_object_protocol")
                    || jsonObject.getString("key").contains("service_group_object_protocol")
                    || jsonObject.getString("key").contains("pre_service_object_protocol")) {
                flag = false;
                break;
            }

            // The first inactive condition is stored; later ones must match.
            if (jsonObject.getString("key").equals(ConditionEnum.RULE_IS_INACTIVE.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_IS_INACTIVE.getCode())) {
                if (isInactiveMap.size() != 0) {
                    // A mismatch returns false at once.
                    if (!isInactiveMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                        flag = false;
                        return flag;
                    } else {
                        // A match skips the remaining checks for this condition.
                        continue;
                    }
                }
                // Recorded only for the first occurrence.
                isInactiveMap.put("isInactive",jsonObject.getBoolean("value"));
            }

            // Same rule for the any-flags.
            if (jsonObject.getString("key").equals(ConditionEnum.RULE_SRC_IP_ANY.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_SRC_IP_ANY.getCode())) {
                if (srcAnyMap.size() != 0) {
                    if (!srcAnyMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                        flag = false;
                        return flag;
                    } else {
                        continue;
                    }
                }
                srcAnyMap.put("isInactive",jsonObject.getBoolean("value"));
            }

            if (jsonObject.getString("key").equals(ConditionEnum.RULE_DST_IP_ANY.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_DST_IP_ANY.getCode())) {
                if (dstAnyMap.size() != 0) {
                    if (!dstAnyMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                        flag = false;
                        return flag;
                    } else {
                        continue;
                    }
                }
                dstAnyMap.put("isInactive",jsonObject.getBoolean("value"));
            }

            if (jsonObject.getString("key").equals(ConditionEnum.RULE_DST_PORT_ANY.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_DST_PORT_ANY.getCode())) {
                if (dstPortAnyMap.size() != 0) {
                    if (!dstPortAnyMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                        flag = false;
                        return flag;
                    } else {
                        continue;
                    }
                }
                dstPortAnyMap.put("isInactive",jsonObject.getBoolean("value"));
            }

            if (jsonObject.getString("key").equals(ConditionEnum.RULE_SKIP_ANY.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_SKIP_ANY.getCode())) {
                if (ruleSkipAnyMap.size() != 0) {
                    if (!ruleSkipAnyMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                        flag = false;
                        return flag;
                    } else {
                        continue;
                    }
                }
                ruleSkipAnyMap.put("isInactive",jsonObject.getBoolean("value"));
            }

            // Count rule as in the other validators.
            if (jsonObject.getString("key").equals(ConditionEnum.SRC_IP_COUNT.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_SRC_IP_COUNT.getCode())) {
                if (srcIpEqCountMap.size() == 0 && srcIpBetweenCountMap.size() == 0) {
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())) {
                        srcIpEqCountMap.put(ConditionEnum.RULE_ROUTE_SRC_IP_COUNT.getCode(),jsonObject.getString("value"));
                    } else {
                        srcIpBetweenCountMap.put(ConditionEnum.RULE_ROUTE_SRC_IP_COUNT.getCode(),jsonObject.getString("value"));
                    }
                } else {
                    // An exact condition cannot be combined with another count.
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || srcIpEqCountMap.size() != 0) {
                        flag = false;
                        return flag;
                    }
                    srcIpBetweenCountMap.put(ConditionEnum.RULE_ROUTE_SRC_IP_COUNT.getCode(),jsonObject.getString("value"));
                }
            }

            // Same rule for destination address counts.
            if (jsonObject.getString("key").equals(ConditionEnum.DST_IP_COUNT.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_DST_IP_COUNT.getCode())) {
                if (dstIpEqCountMap.size() == 0 && dstIpBetweenCountMap.size() == 0) {
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())) {
                        dstIpEqCountMap.put(ConditionEnum.RULE_ROUTE_DST_IP_COUNT.getCode(),jsonObject.getString("value"));
                    } else {
                        dstIpBetweenCountMap.put(ConditionEnum.RULE_ROUTE_DST_IP_COUNT.getCode(),jsonObject.getString("value"));
                    }
                } else {
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || dstIpEqCountMap.size() > 0) {
                        flag = false;
                        return flag;
                    }
                    dstIpBetweenCountMap.put(ConditionEnum.RULE_ROUTE_DST_IP_COUNT.getCode(),jsonObject.getString("value"));
                }
            }

            // Same rule for destination port counts.
            if (jsonObject.getString("key").equals(ConditionEnum.DST_RULE_PORT_COUNT.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_RULE_ROUTE_DST_PORT_COUNT.getCode())) {
                if (dstPortEqCountMap.size() == 0 && dstPortBetweenCountMap.size() == 0) {
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())) {
                        dstPortEqCountMap.put(ConditionEnum.RULE_RULE_ROUTE_DST_PORT_COUNT.getCode(),jsonObject.getString("value"));
                    } else {
                        dstPortBetweenCountMap.put(ConditionEnum.RULE_RULE_ROUTE_DST_PORT_COUNT.getCode(),jsonObject.getString("value"));
                    }
                } else {
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || dstPortEqCountMap.size() > 0) {
                        flag = false;
                        return flag;
                    }
                    dstPortBetweenCountMap.put(ConditionEnum.RULE_RULE_ROUTE_DST_PORT_COUNT.getCode(),jsonObject.getString("value"));
                }
            }

            // icmp after a port invalidates the group.
            if (jsonObject.getString("key").equals(ConditionEnum.PROTOCOL.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_PROTOCOL.getCode())
                    || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_PROTOCOL.getCode())) {
                protocol = jsonObject.getString("value");
                if (protocol.equals("icmp") && inContainsPort) {
                    flag = false;
                    return flag;
                }
            }

            // A port after icmp invalidates the group.
            if (jsonObject.getString("key").equals(ConditionEnum.DST_PORT.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_DST_PORT.getCode())
                    || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_DST_PORT.getCode())) {
                inContainsPort = true;
                if (protocol.equals(ConditionOpEnum.PROTOCOL_ICMP.getValue())) {
                    flag = false;
                    // This break yields the same false as the returns above.
                    break;
                }
            }
        }
        // True only when no rule was broken.
        return flag;
    }

    /**
     * Checks the security key set for two different keys naming the same field. Each counter
     * stands for one field group, and a second member of a group returns true; one key cannot trip
     * it alone because the set holds distinct strings.
     */
    public static boolean isContainsRepeatSec(Set<String> set) {
        // True means the group repeats a field.
        boolean flag = false;
        int nameSumCount = 0;
        int ruleIdSumCount = 0;
        int ruleSrcZoneSumCount = 0;
        int ruleDstZoneSumCount = 0;
        int ruleServiceSumCount = 0;
        int ruleSrcIpObjSumCount = 0;
        int ruleDstIpObjSumCount = 0;
        int ruleTimeSumCount = 0;
        int ruleSrcIpSumCount = 0;
        int ruleDstIpSumCount = 0;
        int srcPortSumCount = 0;
        int dstPortSumCount = 0;
        int protocolSumCount = 0;

        // Random-suffixed count keys match no group and are skipped.
        for (String s : set) {


            // NAME, RULE_NAME and SEC_RULE_NAME form one group.
            if (s.equals(ConditionEnum.NAME.getCode()) || s.equals(ConditionEnum.RULE_NAME.getCode()) || s.equals(ConditionEnum.SEC_RULE_NAME.getCode())) {
                if (nameSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    nameSumCount++;
                }

            }
            // RULE_ID and SEC_RULE_ID form one group.
            if (s.equals(ConditionEnum.RULE_ID.getCode()) || s.equals(ConditionEnum.SEC_RULE_ID.getCode())) {
                if (ruleIdSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleIdSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_SRC_ZONE.getCode()) || s.equals(ConditionEnum.SEC_RULE_SRC_ZONE.getCode())) {
                if (ruleSrcZoneSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleSrcZoneSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_DST_ZONE.getCode()) || s.equals(ConditionEnum.SEC_RULE_DST_ZONE.getCode())) {
                if (ruleDstZoneSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleDstZoneSumCount++;
                }
            }
            // RULE_SERVICE and SEC_RULE_SERVICE form the service group; SERVICE is not part of it.
            if (s.equals(ConditionEnum.RULE_SERVICE.getCode()) || s.equals(ConditionEnum.SEC_RULE_SERVICE.getCode())) {
                if (ruleServiceSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleServiceSumCount++;
                }
            }
            // IP counts toward both the source-object and destination-object groups, so IP
            // together with RULE_SRC_IP_OBJ or RULE_DST_IP_OBJ is a repeat.
            if (s.equals(ConditionEnum.IP.getCode()) || s.equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode()) || s.equals(ConditionEnum.SEC_RULE_SRC_IP_OBJ.getCode())) {
                if (ruleSrcIpObjSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleSrcIpObjSumCount++;
                }
            }
            // The destination-object group also includes IP.
            if (s.equals(ConditionEnum.IP.getCode()) || s.equals(ConditionEnum.RULE_DST_IP_OBJ.getCode()) || s.equals(ConditionEnum.SEC_RULE_DST_IP_OBJ.getCode())) {
                if (ruleDstIpObjSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleDstIpObjSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_TIME.getCode()) || s.equals(ConditionEnum.SEC_RULE_TIME.getCode())) {
                if (ruleTimeSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleTimeSumCount++;
                }
            }
            // RULE_SRC_IP and SEC_RULE_SRC_IP form one group.
            if (s.equals(ConditionEnum.RULE_SRC_IP.getCode()) || s.equals(ConditionEnum.SEC_RULE_SRC_IP.getCode())) {
                if (ruleSrcIpSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleSrcIpSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_DST_IP.getCode()) || s.equals(ConditionEnum.SEC_RULE_DST_IP.getCode())) {
                if (ruleDstIpSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleDstIpSumCount++;
                }
            }
            // The destination-port keys are counted under srcPortSumCount and again under
            // dstPortSumCount below; two of DST_PORT, RULE_DST_PORT and SEC_RULE_DST_PORT together
            // are a repeat.
            if (s.equals(ConditionEnum.DST_PORT.getCode()) || s.equals(ConditionEnum.RULE_DST_PORT.getCode()) || s.equals(ConditionEnum.SEC_RULE_DST_PORT.getCode())) {
                if (srcPortSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    srcPortSumCount++;
                }
            }
            // Same keys as the group above.
            if (s.equals(ConditionEnum.DST_PORT.getCode()) || s.equals(ConditionEnum.RULE_DST_PORT.getCode()) || s.equals(ConditionEnum.SEC_RULE_DST_PORT.getCode())) {
                if (dstPortSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    dstPortSumCount++;
                }
            }
            // Protocol group.
            if (s.equals(ConditionEnum.PROTOCOL.getCode()) || s.equals(ConditionEnum.RULE_PROTOCOL.getCode()) || s.equals(ConditionEnum.SEC_RULE_PROTOCOL.getCode())) {
                if (protocolSumCount != 0) {
                    flag = true;
                    // break gives the same true result as the returns above.
                    break;
                } else {
                    protocolSumCount++;
                }
            }
        }
        // False means no field appears twice.
        return flag;
    }

    /**
     * NAT variant: the service group is RULE_SERVICE plus the pre and post NAT service keys, so a
     * pre and a post service condition in one group count as a repeat.
     */
    public static boolean isContainsRepeatNat(Set<String> set) {
        boolean flag = false;
        int nameSumCount = 0;
        int ruleIdSumCount = 0;
        int ruleSrcZoneSumCount = 0;
        int ruleDstZoneSumCount = 0;
        int ruleServiceSumCount = 0;
        int ruleSrcIpObjSumCount = 0;
        int ruleDstIpObjSumCount = 0;
        int ruleTimeSumCount = 0;
        int ruleSrcIpSumCount = 0;
        int ruleDstIpSumCount = 0;
        int srcPortSumCount = 0;
        int dstPortSumCount = 0;
        int protocolSumCount = 0;

        for (String s : set) {


            // Name keys form one group.
            if (s.equals(ConditionEnum.NAME.getCode()) || s.equals(ConditionEnum.RULE_NAME.getCode()) || s.equals(ConditionEnum.NAT_RULE_NAME.getCode())) {
                if (nameSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    nameSumCount++;
                }

            }
            if (s.equals(ConditionEnum.RULE_ID.getCode()) || s.equals(ConditionEnum.NAT_RULE_ID.getCode())) {
                if (ruleIdSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleIdSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_SRC_ZONE.getCode()) || s.equals(ConditionEnum.NAT_RULE_SRC_ZONE.getCode())) {
                if (ruleSrcZoneSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleSrcZoneSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_DST_ZONE.getCode()) || s.equals(ConditionEnum.NAT_RULE_DST_ZONE.getCode())) {
                if (ruleDstZoneSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleDstZoneSumCount++;
                }
            }
            // Pre and post services share one counter.
            if (s.equals(ConditionEnum.RULE_SERVICE.getCode()) || s.equals(ConditionEnum.NAT_RULE_PRE_SERVICE.getCode()) || s.equals(ConditionEnum.NAT_RULE_POST_SERVICE.getCode())) {
                if (ruleServiceSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleServiceSumCount++;
                }
            }
            // The source-object group has only the pre-translation key, so pre and post source
            // objects can appear together.
            if (s.equals(ConditionEnum.IP.getCode()) || s.equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode()) || s.equals(ConditionEnum.NAT_RULE_PRE_SRC_IP_OBJ.getCode())) {
                if (ruleSrcIpObjSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleSrcIpObjSumCount++;
                }
            }
            // The destination-object group likewise holds only the pre-translation key.
            if (s.equals(ConditionEnum.IP.getCode()) || s.equals(ConditionEnum.RULE_DST_IP_OBJ.getCode()) || s.equals(ConditionEnum.NAT_RULE_PRE_DST_IP_OBJ.getCode())) {
                if (ruleDstIpObjSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleDstIpObjSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_TIME.getCode()) || s.equals(ConditionEnum.NAT_RULE_TIME.getCode())) {
                if (ruleTimeSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleTimeSumCount++;
                }
            }
            // RULE_SRC_IP and NAT_RULE_PRE_SRC_IP form one group.
            if (s.equals(ConditionEnum.RULE_SRC_IP.getCode()) || s.equals(ConditionEnum.NAT_RULE_PRE_SRC_IP.getCode())) {
                if (ruleSrcIpSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleSrcIpSumCount++;
                }
            }
            // RULE_DST_IP and NAT_RULE_PRE_DST_IP form one group.
            if (s.equals(ConditionEnum.RULE_DST_IP.getCode()) || s.equals(ConditionEnum.NAT_RULE_PRE_DST_IP.getCode())) {
                if (ruleDstIpSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleDstIpSumCount++;
                }
            }
            // Destination-port keys, counted twice as in the security check.
            if (s.equals(ConditionEnum.DST_PORT.getCode()) || s.equals(ConditionEnum.RULE_DST_PORT.getCode()) || s.equals(ConditionEnum.NAT_RULE_DST_PORT.getCode())) {
                if (srcPortSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    srcPortSumCount++;
                }
            }
            if (s.equals(ConditionEnum.DST_PORT.getCode()) || s.equals(ConditionEnum.RULE_DST_PORT.getCode()) || s.equals(ConditionEnum.NAT_RULE_DST_PORT.getCode())) {
                if (dstPortSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    dstPortSumCount++;
                }
            }
            // Protocol group includes the pre-translation protocol key.
            if (s.equals(ConditionEnum.PROTOCOL.getCode()) || s.equals(ConditionEnum.RULE_PROTOCOL.getCode()) || s.equals(ConditionEnum.NAT_RULE_PRE_PROTOCOL.getCode())) {
                if (protocolSumCount != 0) {
                    flag = true;
                    break;
                } else {
                    protocolSumCount++;
                }
            }
        }
        // False means no field appears twice.
        return flag;
    }


    //acl
    public static boolean isContainsRepeatAcl(Set<String> set) {
        // ACL variant; a second member of a group sets the flag and breaks out of the loop.
        boolean flag = false;
        int nameSumCount = 0;
        int ruleIdSumCount = 0;
        int ruleSrcZoneSumCount = 0;
        int ruleDstZoneSumCount = 0;
        int ruleServiceSumCount = 0;
        int ruleSrcIpObjSumCount = 0;
        int ruleDstIpObjSumCount = 0;
        int ruleTimeSumCount = 0;
        int ruleSrcIpSumCount = 0;
        int ruleDstIpSumCount = 0;
        int srcPortSumCount = 0;
        int dstPortSumCount = 0;
        int protocolSumCount = 0;
        // Random-suffixed count keys match no group.
        for (String s : set) {
            // Name keys form one group.
            if (s.equals(ConditionEnum.NAME.getCode()) || s.equals(ConditionEnum.RULE_NAME.getCode())
                    ||s.equals(ConditionEnum.ACL_RULE_NAME.getCode())) {
                if (nameSumCount != 0) {
                    flag = true;
                    // break gives the same result as an early return.
                    break;
                }
                nameSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_ID.getCode()) || s.equals(ConditionEnum.ACL_RULE_ID.getCode())) {
                if (ruleIdSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleIdSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_SRC_ZONE.getCode())
                    || s.equals(ConditionEnum.ACL_RULE_SRC_ZONE.getCode())) {
                if (ruleSrcZoneSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleSrcZoneSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_DST_ZONE.getCode()) || s.equals(ConditionEnum.ACL_RULE_DST_ZONE.getCode())) {
                if (ruleDstZoneSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleDstZoneSumCount++;
            }
            // RULE_SERVICE and ACL_RULE_SERVICE form the service group.
            if (s.equals(ConditionEnum.RULE_SERVICE.getCode()) || s.equals(ConditionEnum.ACL_RULE_SERVICE.getCode())) {
                if (ruleServiceSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleServiceSumCount++;
            }
            // IP counts toward both object groups.
            if (s.equals(ConditionEnum.IP.getCode()) || s.equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode())
            || s.equals(ConditionEnum.ACL_RULE_SRC_IP_OBJ.getCode())) {
                if (ruleSrcIpObjSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleSrcIpObjSumCount++;
            }
            if (s.equals(ConditionEnum.IP.getCode()) || s.equals(ConditionEnum.RULE_DST_IP_OBJ.getCode())
            || s.equals(ConditionEnum.ACL_RULE_DST_IP_OBJ.getCode())) {
                if (ruleDstIpObjSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleDstIpObjSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_TIME.getCode()) || s.equals(ConditionEnum.ACL_RULE_TIME.getCode())) {
                if (ruleTimeSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleTimeSumCount++;
            }
            // RULE_SRC_IP and ACL_RULE_SRC_IP form one group.
            if (s.equals(ConditionEnum.RULE_SRC_IP.getCode()) || s.equals(ConditionEnum.ACL_RULE_SRC_IP.getCode())) {
                if (ruleSrcIpSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleSrcIpSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_DST_IP.getCode()) || s.equals(ConditionEnum.ACL_RULE_DST_IP.getCode())) {
                if (ruleDstIpSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleDstIpSumCount++;
            }
            // Destination-port keys counted twice, as in the other checks.
            if (s.equals(ConditionEnum.DST_PORT.getCode()) || s.equals(ConditionEnum.RULE_DST_PORT.getCode()) || s.equals(ConditionEnum.ACL_RULE_DST_PORT.getCode())) {
                if (srcPortSumCount != 0) {
                    flag = true;
                    break;
                }
                srcPortSumCount++;
            }
            if (s.equals(ConditionEnum.DST_PORT.getCode())
                    || s.equals(ConditionEnum.RULE_DST_PORT.getCode()) || s.equals(ConditionEnum.ACL_RULE_DST_PORT.getCode())) {
                if (dstPortSumCount != 0) {
                    flag = true;
                    break;
                }
                dstPortSumCount++;
            }
            // Protocol group includes the ACL protocol key.
            if (s.equals(ConditionEnum.PROTOCOL.getCode()) || s.equals(ConditionEnum.RULE_PROTOCOL.getCode()) || s.equals(ConditionEnum.ACL_RULE_PROTOCOL.getCode())) {
                if (protocolSumCount != 0) {
                    flag = true;
                    break;
                }
                protocolSumCount++;
            }
        }
        // False means no field appears twice.
        return flag;
    }

    //policy
    public static boolean isContainsRepeatPolicy(Set<String> set) {
        // Same check as isContainsRepeatAcl, but each group pairs the generic code with its
        // RULE_ROUTE_ form instead of the ACL_RULE_ form.
        boolean flag = false;
        // Counters start at zero; reaching a second member of a group sets the flag.
        int nameSumCount = 0;
        int ruleIdSumCount = 0;
        int ruleSrcZoneSumCount = 0;
        int ruleDstZoneSumCount = 0;
        int ruleServiceSumCount = 0;
        int ruleSrcIpObjSumCount = 0;
        int ruleDstIpObjSumCount = 0;
        int ruleTimeSumCount = 0;
        int ruleSrcIpSumCount = 0;
        int ruleDstIpSumCount = 0;
        int srcPortSumCount = 0;
        int dstPortSumCount = 0;
        int protocolSumCount = 0;
        // Random-suffixed count keys match no group.
        for (String s : set) {
            // Name keys form one group.
            if (s.equals(ConditionEnum.NAME.getCode()) || s.equals(ConditionEnum.RULE_NAME.getCode())
                || s.equals(ConditionEnum.RULE_ROUTE_NAME.getCode())) {
                if (nameSumCount != 0) {
                    flag = true;
                    break;
                }
                nameSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_ID.getCode()) || s.equals(ConditionEnum.RULE_ROUTE_ID.getCode())) {
                if (ruleIdSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleIdSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_SRC_ZONE.getCode())
                || s.equals(ConditionEnum.RULE_ROUTE_SRC_ZONE.getCode())) {
                if (ruleSrcZoneSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleSrcZoneSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_DST_ZONE.getCode()) || s.equals(ConditionEnum.RULE_ROUTE_DST_ZONE.getCode())) {
                if (ruleDstZoneSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleDstZoneSumCount++;
            }
            // RULE_SERVICE and RULE_ROUTE_SERVICE form the service group.
            if (s.equals(ConditionEnum.RULE_SERVICE.getCode()) || s.equals(ConditionEnum.RULE_ROUTE_SERVICE.getCode())) {
                if (ruleServiceSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleServiceSumCount++;
            }
            // IP counts toward both object groups.
            if (s.equals(ConditionEnum.IP.getCode()) || s.equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode())
                || s.equals(ConditionEnum.RULE_ROUTE_SRC_IP_OBJ.getCode())) {
                if (ruleSrcIpObjSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleSrcIpObjSumCount++;
            }
            if (s.equals(ConditionEnum.IP.getCode()) || s.equals(ConditionEnum.RULE_DST_IP_OBJ.getCode())
                || s.equals(ConditionEnum.RULE_ROUTE_DST_IP_OBJ.getCode())) {
                if (ruleDstIpObjSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleDstIpObjSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_TIME.getCode()) || s.equals(ConditionEnum.RULE_ROUTE_TIME.getCode())) {
                if (ruleTimeSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleTimeSumCount++;
            }
            // RULE_SRC_IP and RULE_ROUTE_SRC_IP form one group.
            if (s.equals(ConditionEnum.RULE_SRC_IP.getCode()) || s.equals(ConditionEnum.RULE_ROUTE_SRC_IP.getCode())) {
                if (ruleSrcIpSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleSrcIpSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_DST_IP.getCode()) || s.equals(ConditionEnum.RULE_ROUTE_DST_IP.getCode())) {
                if (ruleDstIpSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleDstIpSumCount++;
            }
            // Destination-port keys counted twice, as in the other checks.
            if (s.equals(ConditionEnum.DST_PORT.getCode()) || s.equals(ConditionEnum.RULE_DST_PORT.getCode()) || s.equals(ConditionEnum.RULE_ROUTE_DST_PORT.getCode())) {
                if (srcPortSumCount != 0) {
                    flag = true;
                    break;
                }
                srcPortSumCount++;
            }
            if (s.equals(ConditionEnum.DST_PORT.getCode())
                || s.equals(ConditionEnum.RULE_DST_PORT.getCode()) || s.equals(ConditionEnum.RULE_ROUTE_DST_PORT.getCode())) {
                if (dstPortSumCount != 0) {
                    flag = true;
                    break;
                }
                dstPortSumCount++;
            }
            // Protocol group includes the routing protocol key.
            if (s.equals(ConditionEnum.PROTOCOL.getCode()) || s.equals(ConditionEnum.RULE_PROTOCOL.getCode()) || s.equals(ConditionEnum.RULE_ROUTE_PROTOCOL.getCode())) {
                if (protocolSumCount != 0) {
                    flag = true;
                    break;
                }
                protocolSumCount++;
            }
        }
        // False means no field appears twice.
        return flag;
    }

    /**
     * Expands each input group into one or more groups with handleJsonArray and concatenates them
     * in input order. Every returned group is free of IP, IP_OBJ and RULE_IP_OBJ keys, because
     * those are always replaced before a group is accepted.
     */
    public static JSONArray parseJsonArray(JSONArray jsonArray, int flag) {
        JSONArray finalJsonArray = new JSONArray();
        // Groups are expanded one by one; a failure in one does not stop the others.
        for (Object object:jsonArray){
        // Each element is re-parsed from its JSON text, so the expansion works on copies and
        // leaves jsonArray unchanged.
        JSONArray childJson = JSONObject.parseArray(object.toString());
        List<JSONArray> returnArrayList = new ArrayList<>();
        try {
            // Results are appended to returnArrayList as they are finished.
            handleJsonArray(returnArrayList, childJson, flag);
        } catch (Exception e) {
            // A group that throws, e.g. an empty one, is only logged and contributes the groups it
            // had finished so far.
            log.error(e.getMessage());
        }

            // Expanded groups keep the order of their source group.
            finalJsonArray.addAll(returnArrayList);
        }
        // An empty array tells the caller to search without conditions.
        return finalJsonArray;
    }

    /**
     * Recursive splitter. It looks at the first condition: a splittable key is replaced by its
     * variants, one copy of the group per variant with the new condition appended at the end, and
     * each copy is processed again. If the first key is not splittable, the group is scanned for a
     * splittable key further in; one found is moved to the front and the group is processed again,
     * otherwise the group is final and added to returnArrayList. flagNum 2 adds the NAT splits.
     */
    public static void handleJsonArray(List<JSONArray> returnArrayList,  JSONArray childJson,int flagNum) {
        // get(0) throws for an empty group; parseJsonArray catches that.
        JSONObject jsonObject = JSONObject.parseObject( childJson.get(0).toString());
        // With flagNum 2, a source address object splits into a pre-translation and a
        // post-translation group.
        if (jsonObject.getString("key").equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode()) && flagNum == 2) {
            // clone() copies the list but shares the condition objects; the changed head is a
            // separately cloned object, so shared conditions are not modified.
            JSONArray clone1 = (JSONArray)childJson.clone();
            JSONArray clone2 = (JSONArray)childJson.clone();
            JSONObject cloneObj1 = (JSONObject)jsonObject.clone();
            cloneObj1.put("key", ConditionEnum.NAT_RULE_PRE_SRC_IP_OBJ.getCode());
            JSONObject cloneObj2 = (JSONObject)jsonObject.clone();
            cloneObj2.put("key", ConditionEnum.NAT_RULE_POST_SRC_IP_OBJ.getCode());
            // Removing the head and appending the variant brings the next condition to the front,
            // so the recursion inspects a different first key.
            clone1.remove(0);
            clone2.remove(0);
            // The variant goes to the end, where later recursion leaves it alone because its new
            // key is not splittable.
            clone1.add(cloneObj1);
            clone2.add(cloneObj2);
            // Both copies are expanded further; their results are added in pre then post order.
            handleJsonArray(returnArrayList,clone1,flagNum);
            handleJsonArray(returnArrayList,clone2,flagNum);
        } else if (jsonObject.getString("key").equals(ConditionEnum.RULE_DST_IP_OBJ.getCode()) && flagNum == 2) {
            JSONArray clone1 = (JSONArray)childJson.clone();
            JSONArray clone2 = (JSONArray)childJson.clone();
            JSONObject cloneObj1 = (JSONObject)jsonObject.clone();
            cloneObj1.put("key", ConditionEnum.NAT_RULE_PRE_DST_IP_OBJ.getCode());
            JSONObject cloneObj2 = (JSONObject)jsonObject.clone();
            cloneObj2.put("key", ConditionEnum.NAT_RULE_POST_DST_IP_OBJ.getCode());
            clone1.remove(0);
            clone2.remove(0);
            clone1.add(cloneObj1);
            clone2.add(cloneObj2);
            handleJsonArray(returnArrayList,clone1,flagNum);
            handleJsonArray(returnArrayList,clone2,flagNum);
        } else if (jsonObject.getString("key").equals(ConditionEnum.RULE_SERVICE.getCode()) && flagNum == 2 || jsonObject.getString("key").equals(ConditionEnum.SERVICE.getCode()) && flagNum == 2) {
            JSONArray clone1 = (JSONArray)childJson.clone();
            JSONObject cloneObj1 = (JSONObject)jsonObject.clone();
            cloneObj1.put("key", ConditionEnum.NAT_RULE_PRE_SERVICE.getCode());
            clone1.remove(0);
            clone1.add(cloneObj1);
            handleJsonArray(returnArrayList,clone1,flagNum);
        } else if (jsonObject.getString("key").equals(ConditionEnum.IP.getCode())) {
            JSONArray clone1 = (JSONArray)childJson.clone();
            JSONArray clone2 = (JSONArray)childJson.clone();
            JSONObject cloneObj1 = (JSONObject)jsonObject.clone();
            cloneObj1.put("key", ConditionEnum.RULE_SRC_IP.getCode());
            JSONObject cloneObj2 = (JSONObject)jsonObject.clone();
            cloneObj2.put("key", ConditionEnum.RULE_DST_IP.getCode());
            clone1.remove(0);
            clone2.remove(0);
            clone1.add(cloneObj1);
            clone2.add(cloneObj2);
            // Source-side results come before destination-side ones.
            handleJsonArray(returnArrayList,clone1,flagNum);
            handleJsonArray(returnArrayList,clone2,flagNum);
        } else if(!jsonObject.getString("key").equals(ConditionEnum.IP_OBJ.getCode()) && !jsonObject.getString("key").equals(ConditionEnum.RULE_IP_OBJ.getCode())) {
            JSONArray clone1 = (JSONArray)childJson.clone();
            // Stays true only when no splittable key is found, in which case the group is final.
            AtomicBoolean flag = new AtomicBoolean(true);
            // clone1 may be reordered inside the loop, and the loop carries on over the reordered
            // list.
            for (int i = 0; i < clone1.size(); i++) {
                JSONObject jsonObject1 = JSONObject.parseObject(clone1.get(i).toString());
                // A later IP, IP_OBJ or RULE_IP_OBJ is moved to the front and the group recursed,
                // which lands in the matching split branch.
                if (jsonObject1.getString("key").equals(ConditionEnum.IP.getCode())
               || ConditionEnum.IP_OBJ.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_IP_OBJ.getCode().equals(jsonObject1.getString("key"))) {
                    flag.set(false);
                    try {
                        JSONObject clone = (JSONObject)jsonObject1.clone();
                        // jsonObject1 is a re-parsed copy, so remove(Object) matches by JSONObject
                        // equality and drops the first element with the same content.
                        clone1.remove(jsonObject1);
                        // Placing the splittable condition first lets the next call take its split
                        // branch.
                        clone1.add(0, clone);
                        // The reordered group is expanded by the recursive call instead of being
                        // added here.
                        handleJsonArray(returnArrayList,clone1,flagNum);
                    } catch (Exception ioException) {
                        log.error(ioException.getMessage());
                    }
                }
                // With flagNum 2, RULE_SRC_IP_OBJ, RULE_DST_IP_OBJ and RULE_SERVICE are moved
                // forward the same way so they get their NAT variants; plain SERVICE is rewritten
                // only when it is already first.
                if (flagNum == 2 && (jsonObject1.getString("key").equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode())
                || ConditionEnum.RULE_DST_IP_OBJ.getCode().equals(jsonObject1.getString("key"))
                        || ConditionEnum.RULE_SERVICE.getCode().equals(jsonObject1.getString("key")))) {
                    flag.set(false);
                    try {
                        JSONObject clone = (JSONObject)jsonObject1.clone();
                        clone1.remove(jsonObject1);
                        clone1.add(0, clone);
                        handleJsonArray(returnArrayList,clone1,flagNum);
                    } catch (Exception ioException) {
                        log.error(ioException.getMessage());
                    }
                }
            }
            // No splittable key anywhere: the group is final and kept as is.
            if (flag.get()) {
                returnArrayList.add(clone1);
            }
        } else {
            // IP_OBJ or RULE_IP_OBJ splits into a source-object and a destination-object group.
            // With flagNum 2 each of those splits again, so [RULE_IP_OBJ "web"] yields four
            // groups: pre and post source, pre and post destination.
            JSONArray clone1 = (JSONArray)childJson.clone();
            JSONArray clone2 = (JSONArray)childJson.clone();
            JSONObject cloneObj1 = (JSONObject)jsonObject.clone();
            cloneObj1.put("key", ConditionEnum.RULE_SRC_IP_OBJ.getCode());
            JSONObject cloneObj2 = (JSONObject)jsonObject.clone();
            cloneObj2.put("key", ConditionEnum.RULE_DST_IP_OBJ.getCode());
            clone1.remove(0);
            clone2.remove(0);
            clone1.add(cloneObj1);
            clone2.add(cloneObj2);
            // Both copies are expanded further; source-object results come first.
            handleJsonArray(returnArrayList,clone1,flagNum);
            handleJsonArray(returnArrayList,clone2,flagNum);
        }
    }
}

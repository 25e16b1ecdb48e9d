// Stand-in for the whale engine client library's policy/routing client (calls the whale server over HTTP).
package com.valnevo.totems.whale.baseapi.service;

import com.alibaba.fastjson.TypeReference;
import com.valnevo.totems.common.dto.PageDTO;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.whale.baseapi.dto.BatchSkipCheckDTO;
import com.valnevo.totems.whale.baseapi.dto.FilterRuleListSearchDTO;
import com.valnevo.totems.whale.baseapi.dto.RoutingTableSearchDTO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.ro.FilterRuleInternalRO;
import com.valnevo.totems.whale.baseapi.ro.ImportedRoutingTableRO;
import com.valnevo.totems.whale.baseapi.ro.RoutingtableRO;
import com.valnevo.totems.whale.common.BaseWhaleClient;
import com.valnevo.totems.whale.policy.dto.FilterListsRuleSearchDTO;
import com.valnevo.totems.whale.policy.ro.RoutingEntriesRO;
import org.springframework.stereotype.Service;

import java.util.List;
import java.util.Map;

@Service
public class WhaleDevicePolicyClient extends BaseWhaleClient {

    /** Rule lists (policy lists) of a device. */
    public ResultRO<List<DeviceFilterlistRO>> getDevicePolicyFilterlist(String deviceUuid) {
        return get("policy/filterlists", new TypeReference<ResultRO<List<DeviceFilterlistRO>>>() {}, "deviceUuid", deviceUuid);
    }

    public ResultRO<List<DeviceFilterlistRO>> getPolicyFilterlistByListUuid(String ruleListUuid) {
        return get("policy/filterlists", new TypeReference<ResultRO<List<DeviceFilterlistRO>>>() {}, "uuid", ruleListUuid);
    }

    public ResultRO<List<DeviceFilterRuleListRO>> getFilterRuleList(FilterRuleListSearchDTO searchDTO) {
        return post("policy/rules", searchDTO, new TypeReference<ResultRO<List<DeviceFilterRuleListRO>>>() {});
    }

    public ResultRO<List<DeviceFilterRuleListRO>> getFilterRuleList(String deviceUuid, String ruleListUuid) {
        FilterRuleListSearchDTO searchDTO = new FilterRuleListSearchDTO();
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setFilterRuleListUuid(ruleListUuid);
        return getFilterRuleList(searchDTO);
    }

    /** Rules of rule lists matching the search (device, list, quick text, ip terms, json query). */
    public ResultRO<List<DeviceFilterRuleListRO>> getFilterRuleListSearch(FilterListsRuleSearchDTO searchDTO, PageDTO pageDTO) {
        Object[] page = pageDTO == null ? new Object[0] : new Object[]{"page", pageDTO.getPage(), "psize", pageDTO.getPsize()};
        return post("policy/rules/search", searchDTO, new TypeReference<ResultRO<List<DeviceFilterRuleListRO>>>() {}, page);
    }

    /** Rules by uuid, grouped by device: deviceUuid -> rule uuids. */
    public ResultRO<List<FilterRuleInternalRO>> getFilterRuleListByUuid(Map<String, List<String>> deviceRuleUuids) {
        return post("policy/rules/internal", deviceRuleUuids, new TypeReference<ResultRO<List<FilterRuleInternalRO>>>() {});
    }

    public ResultRO<Boolean> skipCheck(String ruleUuid, Boolean skip) {
        return post("policy/rules/skip-check", null, new TypeReference<ResultRO<Boolean>>() {}, "ruleUuid", ruleUuid, "skip", skip);
    }

    /** Sets the skip-check flag of several rules; the data is the number of rules changed. */
    public ResultRO<Long> batchSkipCheck(BatchSkipCheckDTO dto) {
        return post("policy/rules/batch-skip-check", dto, new TypeReference<ResultRO<Long>>() {});
    }

    public ResultRO<List<RoutingtableRO>> getRoutingTable(String deviceUuid) {
        return get("routing/tables", new TypeReference<ResultRO<List<RoutingtableRO>>>() {}, "deviceUuid", deviceUuid);
    }

    public ResultRO<List<ImportedRoutingTableRO>> getImportRoutTable(String deviceUuid) {
        return get("routing/imported-tables", new TypeReference<ResultRO<List<ImportedRoutingTableRO>>>() {}, "deviceUuid", deviceUuid);
    }

    public ResultRO<List<RoutingEntriesRO>> getRoutingEnteries(RoutingTableSearchDTO searchDTO) {
        return post("routing/entries", searchDTO, new TypeReference<ResultRO<List<RoutingEntriesRO>>>() {});
    }

    public ResultRO<List<RoutingEntriesRO>> getImportRoutingEnteries(RoutingTableSearchDTO searchDTO) {
        return post("routing/entries", searchDTO, new TypeReference<ResultRO<List<RoutingEntriesRO>>>() {}, "imported", true);
    }

    /** Routing entries whose destination or next hop matches the ranges of the search. */
    public ResultRO<List<RoutingEntriesRO>> searchRout(RoutingTableSearchDTO searchDTO) {
        return post("routing/search", searchDTO, new TypeReference<ResultRO<List<RoutingEntriesRO>>>() {});
    }
}

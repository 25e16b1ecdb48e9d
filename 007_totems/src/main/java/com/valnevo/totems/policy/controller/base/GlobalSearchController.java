/*
 * Serves the lookup data and the paged searches behind a global search over policies and policy
 * objects. Two GET handlers build the list of selectable conditions from ConditionEnum. One keeps
 * the constants flagged searchable and the other keeps those flagged usual, and each wraps the
 * result in a ResultRO with success and total set. Every POST handler takes the same
 * GlobalSearchDTO and turns its JSON condition array back into a string. It hands that string, the
 * page number and the page size to one method of either the policy search service or the object
 * search service, and returns that service's ResultRO unchanged.
 */
package com.valnevo.totems.policy.controller.base;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.policy.common.constant.ConditionEnum;
import com.valnevo.totems.policy.dto.GlobalSearchDTO;
import com.valnevo.totems.policy.service.IGlobalSearchObjectService;
import com.valnevo.totems.policy.service.IGlobalSearchPolicyService;
import com.valnevo.totems.policy.vo.ConditionEnumVO;
import com.valnevo.totems.whale.policyoptimize.vo.NetWorkGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.ServiceGroupObjectShowVO;
import com.alibaba.fastjson.JSONArray;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 全局搜索
 */
@RestController
@Api(tags="全局搜索")
public class GlobalSearchController {

    private static final Logger log = LoggerFactory.getLogger(GlobalSearchController.class);

    /**
     * Handles the four policy searches (security, NAT, ACL and route policy), whose results the
     * controller passes through without change.
     */
    @Autowired
    IGlobalSearchPolicyService iGlobalSearchPolicyService;

    /**
     * Handles the five object searches: address, address group, service, service group and
     * predefined service.
     */
    @Autowired
    IGlobalSearchObjectService  iGlobalSearchObjectService;

    @ApiOperation("策略全局搜索-获取所有可选参数")
    @RequestMapping(value = "/params", method = RequestMethod.GET)
    public ResultRO<List<ConditionEnumVO>> getAllParams(){
        ResultRO<List<ConditionEnumVO>> listResultRO = new ResultRO<>();
        List<ConditionEnumVO> returnList = new ArrayList<>();
        // Walks ConditionEnum.values() in declaration order, so the response keeps the enum's
        // order, and builds one ConditionEnumVO for each constant whose getSearchAble() is true.
        for (ConditionEnum value : ConditionEnum.values()) {
            if (value.getSearchAble()){
                returnList.add(new ConditionEnumVO(value));
            }
        }

        // total is the size of the filtered list, not the number of constants; with no searchable
        // constants the reply is still a success with total 0 and an empty list.
        listResultRO.setSuccess(true);
        listResultRO.setTotal(returnList.size());
        listResultRO.setData(returnList);
        return listResultRO;
    }

    @ApiOperation("策略全局搜索-获取常用参数")
    @RequestMapping(value = "/usualParams", method = RequestMethod.GET)
    public ResultRO<List<ConditionEnumVO>> usualParams(){
        // Same envelope as getAllParams, but the filter is isUsual() instead of getSearchAble().
        // The two flags are tested independently, so a constant can appear here without appearing
        // in the searchable list, and the other way round.
        ResultRO<List<ConditionEnumVO>> listResultRO = new ResultRO<>();
        // 只取标记为常用的参数
        List<ConditionEnum> collect = Arrays.stream(ConditionEnum.values()).filter(p -> p.isUsual())
                .collect(Collectors.toList());
        // Each kept constant becomes a ConditionEnumVO, in enum declaration order.
        List<ConditionEnumVO> returnList = new ArrayList<>();
        for (ConditionEnum value : collect) {
            returnList.add(new ConditionEnumVO(value));
        }

        listResultRO.setSuccess(true);
        listResultRO.setTotal(returnList.size());
        listResultRO.setData(returnList);
        return listResultRO;
    }

    /**
     * Condition format and paging meaning are left to the service; this handler only converts the
     * condition array to a string.
     */
    @ApiOperation(value="策略全局搜索-安全策略",httpMethod = "POST")
    @RequestMapping(value = "/secPolicy", method = RequestMethod.POST)
    public ResultRO<List<PolicyDetailVO>> globalSearchSec(@ApiParam(name = "jsonParam", value = "json字符串条件", required = true) @RequestBody GlobalSearchDTO globalSearchDTO) {
        // json转String
        JSONArray jsonParam = globalSearchDTO.getJsonParam();
        // The service methods take the conditions as one JSON string, so the parsed fastjson array
        // is serialized again here. jsonParam has to be present in the body because toJSONString
        // is called on it directly.
        String jsonArray = jsonParam.toJSONString();
        // currentPage and pageSize go through exactly as read from the DTO, with no default or
        // range check in the controller.
        return iGlobalSearchPolicyService.globalSearchSec(jsonArray,
                globalSearchDTO.getCurrentPage(), globalSearchDTO.getPageSize());
    }

    @ApiOperation(value="策略全局搜索-NAT策略",httpMethod = "POST")
    @RequestMapping(value = "/natPolicy", method = RequestMethod.POST)
    public ResultRO<List<PolicyDetailVO>> globalSearchNat(@ApiParam(name = "jsonParam", value = "json字符串条件", required = true) @RequestBody GlobalSearchDTO globalSearchDTO) {
        // json转String
        JSONArray jsonParam = globalSearchDTO.getJsonParam();
        String jsonArray = jsonParam.toJSONString();
        return iGlobalSearchPolicyService.globalSearchNat(jsonArray,
                globalSearchDTO.getCurrentPage(), globalSearchDTO.getPageSize());
    }

    @ApiOperation(value="策略全局搜索-ACL策略",httpMethod = "POST")
    @RequestMapping(value = "/aclPolicy", method = RequestMethod.POST)
    public ResultRO<List<PolicyDetailVO>> globalSearchAcl(@ApiParam(name = "jsonParam", value = "json字符串条件", required = true) @RequestBody GlobalSearchDTO globalSearchDTO) {
        // json转String
        JSONArray jsonParam = globalSearchDTO.getJsonParam();
        String jsonArray = jsonParam.toJSONString();
        return iGlobalSearchPolicyService.globalSearchAcl(jsonArray,
                globalSearchDTO.getCurrentPage(), globalSearchDTO.getPageSize());
    }

    @ApiOperation(value="策略全局搜索-策略路由",httpMethod = "POST")
    @RequestMapping(value = "/ruleRoutePolicy", method = RequestMethod.POST)
    public ResultRO<List<PolicyDetailVO>> ruleRoutePolicy(@ApiParam(name = "jsonParam", value = "json字符串条件", required = true) @RequestBody GlobalSearchDTO globalSearchDTO) {
        // json转String
        JSONArray jsonParam = globalSearchDTO.getJsonParam();
        String jsonArray = jsonParam.toJSONString();
        // The route-policy endpoint calls the general globalSearchPolicy method rather than a
        // route-specific one, so its filtering is whatever that method applies.
        return iGlobalSearchPolicyService.globalSearchPolicy(jsonArray,
                globalSearchDTO.getCurrentPage(), globalSearchDTO.getPageSize());
    }

    /**
     * The two address searches return NetWorkGroupObjectShowVO rows and the three service searches
     * return ServiceGroupObjectShowVO rows. The request shape is the same as for the policy
     * searches.
     */
    @ApiOperation(value="策略全局搜索-地址对象",httpMethod = "POST")
    @RequestMapping(value = "/addressObject", method = RequestMethod.POST)
    public ResultRO<List<NetWorkGroupObjectShowVO>> globalSearchAddressObject(@ApiParam(name = "jsonParam", value = "json字符串条件", required = true) @RequestBody GlobalSearchDTO globalSearchDTO) {
        // json转String
        JSONArray jsonParam = globalSearchDTO.getJsonParam();
        String jsonArray = jsonParam.toJSONString();
        return iGlobalSearchObjectService.globalSearchAddressObject(
                jsonArray, globalSearchDTO.getCurrentPage(), globalSearchDTO.getPageSize());
    }

    @ApiOperation(value="策略全局搜索-地址组对象",httpMethod = "POST")
    @RequestMapping(value = "/addressGroupObject", method = RequestMethod.POST)
    public ResultRO<List<NetWorkGroupObjectShowVO>> globalSearchAddressGroup(@ApiParam(name = "jsonParam", value = "json字符串条件", required = true) @RequestBody GlobalSearchDTO globalSearchDTO) {
        JSONArray jsonParam = globalSearchDTO.getJsonParam();
        String jsonArray = jsonParam.toJSONString();
        return iGlobalSearchObjectService.globalSearchAddressGroup(
                jsonArray, globalSearchDTO.getCurrentPage(), globalSearchDTO.getPageSize());
    }

    @ApiOperation(value="策略全局搜索-服务对象",httpMethod = "POST")
    @RequestMapping(value = "/serviceObject", method = RequestMethod.POST)
    public ResultRO<List<ServiceGroupObjectShowVO>> globalSearchServiceObject(@ApiParam(name = "jsonParam", value = "json字符串条件", required = true) @RequestBody GlobalSearchDTO globalSearchDTO) {
        JSONArray jsonParam = globalSearchDTO.getJsonParam();
        String jsonArray = jsonParam.toJSONString();
        return iGlobalSearchObjectService.globalSearchServiceObject(
                jsonArray, globalSearchDTO.getCurrentPage(), globalSearchDTO.getPageSize());
    }

    /**
     * Its path is /globalSearchServiceGroup, not a short name like its siblings use, so clients
     * must call that exact path.
     */
    @ApiOperation(value="策略全局搜索-服务组对象",httpMethod = "POST")
    @RequestMapping(value = "/globalSearchServiceGroup", method = RequestMethod.POST)
    public ResultRO<List<ServiceGroupObjectShowVO>> globalSearchServiceGroup(@ApiParam(name = "jsonParam", value = "json字符串条件", required = true) @RequestBody GlobalSearchDTO globalSearchDTO) {
        JSONArray jsonParam = globalSearchDTO.getJsonParam();
        String jsonArray = jsonParam.toJSONString();
        return iGlobalSearchObjectService.globalSearchServiceGroup(
                jsonArray, globalSearchDTO.getCurrentPage(), globalSearchDTO.getPageSize());
    }

    @ApiOperation(value="策略全局搜索-预定义服务对象",httpMethod = "POST")
    @RequestMapping(value = "/preServiceObject", method = RequestMethod.POST)
    public ResultRO<List<ServiceGroupObjectShowVO>> globalSearchPreServiceObject(@ApiParam(name = "jsonParam", value = "json字符串条件", required = true) @Valid @RequestBody GlobalSearchDTO globalSearchDTO) {
        JSONArray jsonParam = globalSearchDTO.getJsonParam();
        String jsonArray = jsonParam.toJSONString();
        return iGlobalSearchObjectService.globalSearchPreServiceObject(
                jsonArray, globalSearchDTO.getCurrentPage(), globalSearchDTO.getPageSize());
    }

}

/*
 * Serves four POST endpoints under the configured start path plus "zone/", through which external
 * systems query security zone data. Each handler binds a DTO from the request and validates it
 * with the inherited validatorParam. It then calls ExternalZoneService and logs the result as
 * JSON. Finally it passes the result to returnJSON, with an empty first argument. An
 * IllegalArgumentException sends its own message back with code -2. Any other exception returns -2
 * with a generic system-error message.
 */
package com.valnevo.totems.taiji.controller;

import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.ValidatorFirstGroup;
import com.valnevo.totems.taiji.dto.ZoneAccessQueryDTO;
import com.valnevo.totems.taiji.dto.ZoneForRecordDTO;
import com.valnevo.totems.taiji.dto.ZoneInfoDTO;
import com.valnevo.totems.taiji.service.ExternalZoneService;
import com.valnevo.totems.taiji.vo.LogicZoneVO;
import com.valnevo.totems.taiji.vo.ZoneAccessResultVO;
import com.valnevo.totems.taiji.vo.ZoneAccessRuleResultVO;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description //外部系统对接布控接口
 **/
@Api("安全域对外接口")
@RestController
@RequestMapping("${startPath}/zone/")
public class ExternalZoneController extends BaseController {
    /**
     * The controller's only field, which all four handlers use; the controller keeps no other
     * state.
     */
    @Resource
    ExternalZoneService externalZoneService;

    @ApiOperation("获取域的信息")
    @PostMapping("info")
    public JSONObject findSubnetsZoneInfo(ZoneAccessQueryDTO zoneAccessQueryDTO){
        try {
            logger.debug("根据子网ip获取安全域信息START");
            validatorParam(zoneAccessQueryDTO);
            List<LogicZoneVO> logicZoneVOList = externalZoneService.getLogicZoneBySubnetIp(zoneAccessQueryDTO);
            logger.debug("根据子网ip获取安全域信息END{}",JSONObject.toJSONString(logicZoneVOList));
            // Serializing to a string and parsing it back turns the VO list into a fastjson
            // JSONArray of plain JSON objects. An empty list gives an empty array.
            return returnJSON("", JSONArray.parseArray(JSONObject.toJSONString(logicZoneVOList)),null, null);
        } catch (IllegalArgumentException e) {
            logger.error("参数传入不正确", e);
            // Validation failures and system failures both return -2, so callers can tell them
            // apart only by the message.
            return getReturnJSON(-2,e.getMessage());
        } catch (Exception e) {
            logger.error("根据子网ip获取安全域信息异常", e);
            return getReturnJSON(-2,"系统异常");
        }
    }


    @ApiOperation("根据安全域获取高中低风险等级信息")
    @PostMapping("risk")
    public JSONObject findZoneRelation(ZoneForRecordDTO zoneForRecordDTO){
        try {
            logger.debug("根据安全域获取高中低风险等级信息START");
            // The default group applies here, so zoneUuid, zoneName and recordId must all be
            // non-null.
            validatorParam(zoneForRecordDTO);
            List<ZoneAccessRuleResultVO> logicZoneVOList = externalZoneService.getZoneAccessRuleResult(zoneForRecordDTO);
            logger.debug("根据安全域获取高中低风险等级信息END{}",JSONObject.toJSONString(logicZoneVOList));
            return returnJSON("", JSONArray.parseArray(JSONObject.toJSONString(logicZoneVOList)),null, null);
        } catch (IllegalArgumentException e) {
            logger.error("参数传入不正确", e);
            return getReturnJSON(-2,e.getMessage());
        } catch (Exception e) {
            logger.error("根据安全域获取高中低风险等级信息异常", e);
            return getReturnJSON(-2,"系统异常");
        }
    }


    @ApiOperation("获取安全域与其他域之间的关系的信息")
    @PostMapping("relation")
    public JSONObject findZoneRelation(ZoneInfoDTO zoneInfoDTO){
        try {
            logger.debug("获取安全域与其他域之间的关系的信息START");
            // Only the ValidatorFirstGroup constraints are checked, so both zoneUuid and recordId
            // are required. The default group alone would require only zoneUuid.
            validatorParam(zoneInfoDTO, ValidatorFirstGroup.class);
            List<ZoneAccessResultVO> logicZoneVOList = externalZoneService.listZoneAccessByUuid(zoneInfoDTO);
            logger.debug("获取安全域与其他域之间的关系的信息END{}",JSONObject.toJSONString(logicZoneVOList));
            return returnJSON("", JSONArray.parseArray(JSONObject.toJSONString(logicZoneVOList)),null, null);
        } catch (IllegalArgumentException e) {
            logger.error("参数传入不正确", e);
            return getReturnJSON(-2,e.getMessage());
        } catch (Exception e) {
            logger.error("获取安全域与其他域之间的关系的信息异常", e);
            return getReturnJSON(-2,"系统异常");
        }
    }


    @ApiOperation("根据安全域uuid获取域的信息")
    @PostMapping("zone_info")
    public JSONObject getZoneInfoByZoneUuid(ZoneInfoDTO zoneInfoDTO){
        try {
            logger.debug("根据安全域uuid获取域的信息START");
            // The default group is used, so only zoneUuid is required and recordId may be absent.
            validatorParam(zoneInfoDTO);
            LogicZoneVO logicZoneVO = externalZoneService.getLogicZoneByUuid(zoneInfoDTO);
            logger.debug("根据安全域uuid获取域的信息END{}",JSONObject.toJSONString(logicZoneVO));
            // A single VO is wrapped as a JSONObject, unlike the array that the other handlers
            // return.
            return returnJSON("", JSONObject.parseObject(JSONObject.toJSONString(logicZoneVO)),null, null);
        } catch (IllegalArgumentException e) {
            logger.error("参数传入不正确", e);
            return getReturnJSON(-2,e.getMessage());
        } catch (Exception e) {
            logger.error("根据安全域uuid获取域的信息异常", e);
            return getReturnJSON(-2,"系统异常");
        }
    }


}

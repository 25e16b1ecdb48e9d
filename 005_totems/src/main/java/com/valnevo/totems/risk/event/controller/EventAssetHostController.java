/*
 * Serves POST endpoints under the configured start path plus /event/assetHost/ that look up asset
 * hosts reachable from a host IP, either in the same logical security zone or in a different one,
 * and that list the logical zones of a host IP. Each handler checks its input, using IpUtils.isIP
 * for the IP format, before it calls EventAssetHostService and returns that service's ReturnT
 * unchanged. Bad input is answered with a ReturnT carrying code -1 and a message. Only the
 * different-zone lookup catches exceptions from the service.
 */
package com.valnevo.totems.risk.event.controller;

import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.event.request.EventDifferentZoneMayBeInfectedAssetHostQueryRequest;
import com.valnevo.totems.risk.event.service.EventAssetHostService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "安全事件资产主机")
@RestController
@RequestMapping("${startPath}/event/assetHost/")
public class EventAssetHostController extends BaseController {
    @Autowired
    private EventAssetHostService eventAssetHostService;

    @ApiOperation(value = "获取同域下可感染资产主机列表")
    @PostMapping(value = "/findSameZoneMayBeInfectedAssetHostList")
    public ReturnT findSameZoneMayBeInfectedAssetHostList(String ip) {
        if (!IpUtils.isIP(ip)) {
            return new ReturnT<>(-1, "IP格式错误！");
        }
        // Any exception from the service is not caught here and leaves the handler.
        return eventAssetHostService.findSameZoneMayBeInfectedHostList(ip);
    }

    @ApiOperation(value = "获取不同域下可感染资产主机列表")
    @PostMapping(value = "/findDifferentZoneMayBeInfectedAssetHostList")
    public ReturnT findDifferentZoneMayBeInfectedAssetHostList(@RequestBody EventDifferentZoneMayBeInfectedAssetHostQueryRequest queryRequest) {
        if (queryRequest == null) {
            return new ReturnT<>(-1, "必要参数缺失");
        }
        // Blank fields are rejected before the format check, so a missing IP gets the "cannot be
        // empty" message and not the format error.
        if (StringUtils.isAnyBlank(queryRequest.getIp(), queryRequest.getZoneUuid())) {
            return new ReturnT<>(-1, "IP，逻辑安全域UUID不能为空！");
        }
        if (!IpUtils.isIP(queryRequest.getIp())) {
            return new ReturnT<>(-1, "IP格式错误！");
        }
        ReturnT returnT;
        // A service exception is logged through the inherited logger and mapped to ReturnT.FAIL.
        try {
            returnT = eventAssetHostService.findDifferentZoneMayBeInfectedHostList(queryRequest.getIp(), queryRequest.getZoneUuid());
        } catch (Exception e) {
            logger.error("", e);
            returnT = ReturnT.FAIL;
        }
        return returnT;
    }

    @ApiOperation(value = "获取逻辑安全域列表")
    @PostMapping(value = "/findLogicZoneByHostIp")
    public ReturnT findLogicZoneByHostIp(String ip) {
        if (!IpUtils.isIP(ip)) {
            return new ReturnT<>(-1, "IP格式错误！");
        }
        return eventAssetHostService.findLogicZoneByHostIp(ip);
    }
}

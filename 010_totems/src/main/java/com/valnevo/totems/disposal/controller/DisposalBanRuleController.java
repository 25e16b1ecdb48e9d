/*
 * Serves POST endpoints under /ban/rule that page, add, delete and edit two kinds of ban rules:
 * vendor-model rules and device-zone rules. Each handler passes its input straight to the injected
 * DisposalBanService. List handlers wrap the service's PageInfo in ReturnT. Insert and update
 * handlers build a JSON object through the inherited getReturnJSON. Delete handlers answer with
 * TotemsReturnT. Each handler catches Exception and turns it into a failure response, so no
 * exception reaches the caller.
 */
package com.valnevo.totems.disposal.controller;

import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.disposal.BaseController;
import com.valnevo.totems.disposal.ReturnT;
import com.valnevo.totems.disposal.entity.DisposalBanDeviceZoneEntity;
import com.valnevo.totems.disposal.entity.DisposalBanModelRuleEntity;
import com.valnevo.totems.disposal.service.DisposalBanService;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags ={"封禁任务规则"})
@RestController
@RequestMapping("/ban/rule")
public class DisposalBanRuleController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(DisposalBanRuleController.class);

    // Shared by all handlers; this controller keeps no state of its own apart from this reference
    // and the logger.
    @Autowired
    DisposalBanService disposalBanService;

    @ApiOperation(value="封禁任务，分页查询厂商型号规则")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", dataType = "Integer")
    })
    @PostMapping("/findModelRuleList")
    public ReturnT findModelRuleList(@RequestBody DisposalBanModelRuleEntity entity){
        try {
            // Filter fields and any paging values come only from the JSON body bound into the
            // entity.
            PageInfo<DisposalBanModelRuleEntity> pageInfoList = disposalBanService.findModelRuleList(entity);
            return new ReturnT(pageInfoList);
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace, and the caller gets the
            // shared ReturnT.FAIL constant with no detail.
            log.error("查询地址封禁厂商型号规则错误error:{}", e.getMessage());
            return ReturnT.FAIL;
        }
    }

    @ApiOperation(value="封禁任务，分页查询设备规则")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", dataType = "Integer")
    })
    @PostMapping("/findDeviceZoneList")
    public ReturnT findDeviceZoneList(@RequestBody DisposalBanDeviceZoneEntity entity){
        try {
            PageInfo<DisposalBanDeviceZoneEntity> pageInfoList = disposalBanService.findDeviceZoneList(entity);
            return new ReturnT(pageInfoList);
        } catch (Exception e) {
            log.error("查询地址封禁设备规则错误error:{}", e.getMessage());
            return ReturnT.FAIL;
        }
    }

    @ApiOperation(value = "新增厂商型号规则")
    @PostMapping("/insertModelRule")
    public JSONObject insertModelRule(@RequestBody DisposalBanModelRuleEntity entity) {
        // Code 0 with an empty message means success; any exception switches the pair to -1 and
        // the exception's own text.
        Integer code = 0;
        String msg = "";
        try {
            disposalBanService.insertModelRule(entity);
        } catch (Exception e) {
            code = -1;
            msg = e.getMessage();
        }
        return getReturnJSON(code, msg);
    }

    @ApiOperation(value = "删除厂商型号规则")
    @PostMapping("/deleteModelRule")
    public TotemsReturnT deleteModelRule(Integer id) {
        try {
            // A missing id is rejected before the service is called and gets a -1 response with a
            // fixed message.
            if (id == null) {
                return new TotemsReturnT(-1, "id为空，无法删除");
            }
            boolean delete = disposalBanService.deleteModelRule(id);
            // A service result of false maps to the generic TotemsReturnT.FAIL, while an exception
            // yields -1 with the exception message.
            if (delete) {
                return TotemsReturnT.SUCCESS;
            }
            return TotemsReturnT.FAIL;
        } catch (Exception e) {
            return new TotemsReturnT(-1, e.getMessage());
        }
    }

    @ApiOperation(value = "新增设备规则")
    @PostMapping("/insertDeviceZone")
    public JSONObject insertDeviceZone(@RequestBody DisposalBanDeviceZoneEntity entity) {
        Integer code = 0;
        String msg = "";
        try {
            disposalBanService.insertDeviceZone(entity);
        } catch (Exception e) {
            code = -1;
            msg = e.getMessage();
            // Unlike insertModelRule, this handler also logs the failure, and it still returns the
            // raw exception message to the caller.
            log.error("新增地址封禁设备规则错误error:{}", e.getMessage());
        }
        return getReturnJSON(code, msg);
    }

    @ApiOperation(value = "删除设备规则")
    @PostMapping("/deleteDeviceZone")
    public TotemsReturnT deleteDeviceZone(Integer id) {
        try {
            if (id == null) {
                return new TotemsReturnT(-1, "id为空，无法删除");
            }
            // Same contract as deleteModelRule: null id is refused up front, false means FAIL, and
            // an exception means -1 with its message.
            boolean delete = disposalBanService.deleteDeviceZone(id);
            if (delete) {
                return TotemsReturnT.SUCCESS;
            }
            return TotemsReturnT.FAIL;
        } catch (Exception e) {
            return new TotemsReturnT(-1, e.getMessage());
        }
    }

    @ApiOperation(value="修改厂商型号规则")
    @PostMapping("/updateModelRule")
    public JSONObject updateModelRule(@RequestBody DisposalBanModelRuleEntity entity){
        Integer code = 0;
        String msg = "";
        try {
            disposalBanService.updateModelRule(entity);
        } catch (Exception e) {
            code = -1;
            // Update handlers return a fixed message rather than the exception text; the real
            // cause appears only in the log.
            msg = "修改地址封禁厂商型号规则错误错误";
            log.error("修改地址封禁厂商型号规则错误错误error:{}", e.getMessage());
        }
        return getReturnJSON(code, msg);
    }

    @ApiOperation(value="修改设备规则")
    @PostMapping("/updateDeviceZone")
    public JSONObject updateDeviceZone(@RequestBody DisposalBanDeviceZoneEntity entity){
        Integer code = 0;
        String msg = "";
        try {
            disposalBanService.updateDeviceZone(entity);
        } catch (Exception e) {
            code = -1;
            msg = "修改地址封禁设备规则错误";
            log.error("修改地址封禁设备规则错误error:{}", e.getMessage());
        }
        return getReturnJSON(code, msg);
    }
}

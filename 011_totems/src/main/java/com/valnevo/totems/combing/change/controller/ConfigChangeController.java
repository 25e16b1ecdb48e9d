/*
 * Exposes one POST endpoint under the configurable start path that lists device log-receiving
 * configuration for the change-monitor type. Request filters, the caller's name from the
 * Authentication and the paging values go to NodeService.listDevNodeLogConfig together with a type
 * id fixed by configuration. The service result is put under the key "list" and returned through
 * the inherited returnJSON with status code "0".
 */
package com.valnevo.totems.combing.change.controller;

import com.valnevo.totems.combing.hit.BaseController;
import com.valnevo.totems.combing.suggest.service.NodeService;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @desc 配置变更监控日志管理控制器
 */
@Api(tags = "配置变更监控日志管理")
@RestController
@RequestMapping("${startPath}/change/monitor")
public class ConfigChangeController extends BaseController {

    /**
     * Read once from the typeId.change property, falling back to the default after the colon when
     * it is absent; every request from this controller uses this fixed value rather than a request
     * parameter.
     */
    @Value("${typeId.change:primary-change-monitor}")
    private String typeId;

    @Autowired
    private NodeService nodeService;


    /**
     * @desc 防火墙日志接收配置信息列表
     */
    @ApiOperation(value = "防火墙日志接收配置信息列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "vendorName", value = "厂商名称", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "name", value = "防火墙设备IP或名称", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "typeStatus", value = "接收日志状态（0未开启，1已开启）", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = true, dataType = "int"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "int")
    })
    @PostMapping(value = "/listDevNodeLogConfig")
    public JSONObject listDevNodeLogConfig(String vendorName, String name, Integer typeStatus, Authentication attributePrincipal,Integer page, Integer limit) {
        JSONObject jsonObject = new JSONObject();
        // Stays null when no Authentication is bound to the request, and null is then passed on to
        // the service as the user id.
        String userId = null;
        if (attributePrincipal !=null){
            userId = attributePrincipal.getName();
        }
        // The configured typeId is inserted between name and typeStatus, so the argument order
        // differs from the request parameter order.
        jsonObject.put("list",nodeService.listDevNodeLogConfig(vendorName, name,typeId,typeStatus,userId,page,limit));
        return returnJSON("0", jsonObject, "", "");
    }







}

/*
 * REST endpoints under the configured startPath prefix plus /regulation manage device
 * classification rules, and each handler passes its request data unchanged to
 * DiscoverRegulationService and returns that service's ReturnResult. Every endpoint is mapped as
 * POST, including list, detail and reclassification. Scalar inputs come from request parameters
 * and whole rule objects from the JSON body. No checks, paging or mapping happen here, so any
 * change to validation or paging belongs in the service.
 */
package com.valnevo.totems.business.regulation.controller;

import com.valnevo.totems.business.regulation.dto.DiscoverRegulationDTO;
import com.valnevo.totems.business.regulation.service.DiscoverRegulationService;
import com.valnevo.totems.common.ReturnResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * Description: [ 规则设置接口 ]
 */
@RestController
@RequestMapping("${startPath}/regulation")
@Api(value = "规则设置")
public class DiscoverRegulationController {

    /**
     * Injected by Spring; every handler below calls through it.
     */
    @Autowired
    private DiscoverRegulationService discoverRegulationService;

    @ApiOperation(value = "规则列表")
    @PostMapping("/list")
    public ReturnResult listRegulation(@ApiParam(name = "title", value = "任务名称", required = false) @RequestParam(required = false) String title,
                                       @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1") @RequestParam(required = true) Integer currentPage,
                                       @ApiParam(name = "pageSize", value = "每页显示记录数", required = true, defaultValue = "20") @RequestParam(required = true) Integer pageSize) {
        // currentPage and pageSize are required; title may be omitted, in which case null reaches
        // the mapper's title filter.
        return discoverRegulationService.getDiscoverRegulationList(title, currentPage, pageSize);
    }

    @ApiOperation(value = "创建规则")
    @PostMapping("/add")
    public ReturnResult addRegulation(@ApiParam(name = "discoverRegulationDTO", value = "规则对象", required = true) @RequestBody DiscoverRegulationDTO discoverRegulationDTO) {
        // The request body is bound to a DiscoverRegulationDTO; the service assigns the uuid and
        // creation date.
        return discoverRegulationService.addDiscoverRegulation(discoverRegulationDTO);
    }

    @ApiOperation(value = "删除规则")
    @PostMapping("/delete")
    public ReturnResult deleteRegulation(@ApiParam(name = "ids", value = "规则记录id，多个用逗号隔开", required = true) @RequestParam String ids) {
        // ids is a single comma-separated string such as "3,7", split and parsed by the service.
        return discoverRegulationService.deleteDiscoverRegulationByIds(ids);
    }

    @ApiOperation(value = "编辑规则")
    @PostMapping("/edit")
    public ReturnResult updateRegulation(@ApiParam(name = "discoverRegulationDTO", value = "规则对象", required = true) @RequestBody DiscoverRegulationDTO discoverRegulationDTO) {
        return discoverRegulationService.updateDiscoverRegulation(discoverRegulationDTO);
    }

    @ApiOperation(value = "获取规则详情")
    @PostMapping("/detail")
    public ReturnResult detail(@ApiParam(name = "taskUuid", value = "规则uuid", required = true) @RequestParam String taskUuid) {
        // Although the parameter is named taskUuid, the value is looked up as a rule uuid.
        return discoverRegulationService.getDiscoverRegulationByUuid(taskUuid);
    }

    @ApiOperation(value = "未知类型设备分类")
    @PostMapping("/reGeg")
    public ReturnResult reGeg() {
        // Takes no input; the service queues matching in the background and answers before it
        // finishes.
        return discoverRegulationService.reRegDevices();
    }
}

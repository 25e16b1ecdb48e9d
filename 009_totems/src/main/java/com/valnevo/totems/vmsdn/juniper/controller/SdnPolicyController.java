/*
 * Serves two paged policy queries over POST: a policy list and the rule list of a policy. Both
 * handlers log the request body as JSON and fill in missing paging values. They then pass the DTO
 * to SdnPolicyService and wrap the returned PageInfo in a ReturnT. Service exceptions are logged
 * and turned into a code -1 ReturnT with a failure message, so the client never receives the
 * exception itself.
 */
package com.valnevo.totems.vmsdn.juniper.controller;

import com.valnevo.totems.common.vo.ReturnT;
import com.valnevo.totems.vmsdn.juniper.dto.PageDTO;
import com.valnevo.totems.vmsdn.juniper.dto.SearchDTO;
import com.valnevo.totems.vmsdn.juniper.service.SdnPolicyService;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @desc SDN策略下发的相关接口
 */
@Api(value = "下发相关API")
@RestController
@RequestMapping(value = "/sdn_policy")
public class SdnPolicyController {

    private static final Logger log = LoggerFactory.getLogger(SdnPolicyController.class);

    @Autowired
    private SdnPolicyService sdnPolicyService;

    @ApiOperation(value = "获取策略列表信息")
    @PostMapping(value = "/getList")
    public ReturnT getList(@RequestBody @ApiParam(name = "pageDTO", required = true) PageDTO pageDTO) {
        // The body is serialised with fastjson only for the log line, so the full paging and
        // filter input of every call is recorded at info level.
        log.info("pageDTO:{}", JSONObject.toJSONString(pageDTO));
        Integer currentPage = pageDTO.getCurrentPage();
        Integer pageSize = pageDTO.getPageSize();
        // Null paging values are written back into the DTO itself, so the service sees page 1 with
        // 20 rows when the client sends neither. Values the client does send, including zero or
        // negatives, are passed on unchanged.
        if (null == currentPage) {
            pageDTO.setCurrentPage(1);
        }
        if (null == pageSize) {
            pageDTO.setPageSize(20);
        }
        // Any exception from the service is caught here, so the client gets a normal ReturnT with
        // code -1 and a message instead of an error status.
        try {
            PageInfo page = sdnPolicyService.getList(pageDTO);
            return new ReturnT<>(page);
        } catch (Exception e) {
            log.error("获取网络列表异常：{}", e);
            return new ReturnT<>(-1, "获取网络列表失败");
        }
    }

    @ApiOperation(value = "策略查看规则列表信息")
    @PostMapping(value = "/getRuleList")
    public ReturnT getRuleList(@RequestBody @ApiParam(name = "searchDTO", required = true)SearchDTO searchDTO) {
        log.info("searchDTO:{}", JSONObject.toJSONString(searchDTO));
        Integer currentPage = searchDTO.getCurrentPage();
        Integer pageSize = searchDTO.getPageSize();
        // Uses the same defaults as getList: a null current page becomes 1 and a null page size
        // becomes 20, set on the SearchDTO before the service reads it.
        if (null == currentPage) {
            searchDTO.setCurrentPage(1);
        }
        if (null == pageSize) {
            searchDTO.setPageSize(20);
        }
        try {
            PageInfo page = sdnPolicyService.getRuleList(searchDTO);
            return new ReturnT<>(page);
        } catch (Exception e) {
            log.error("获取规则列表异常：{}", e);
            return new ReturnT<>(-1, "获取规则列表失败");
        }
    }
}

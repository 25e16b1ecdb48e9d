/*
 * Serves a paged network list at /net_work/getList, filling default paging values and delegating
 * to SdnNetworkService.
 */
package com.valnevo.totems.vmsdn.juniper.controller;

import com.valnevo.totems.common.vo.ReturnT;
import com.valnevo.totems.vmsdn.juniper.dto.PageDTO;
import com.valnevo.totems.vmsdn.juniper.service.SdnNetworkService;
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

@Api("下发相关API")
@RestController
@RequestMapping("/net_work")
public class SdnNetworkController {
    private static final Logger log = LoggerFactory.getLogger(SdnNetworkController.class);

    @Autowired
    private SdnNetworkService sdnNetworkService;
    @ApiOperation("获取网络列表信息")
    @PostMapping("/getList")
    public ReturnT getList(@RequestBody @ApiParam(name = "pageDTO", required = true) PageDTO pageDTO) {
        // The DTO is logged before defaults are applied, so the log shows the values the client
        // actually sent.
        log.info("pageDTO:{}", JSONObject.toJSONString(pageDTO));

        Integer currentPage = pageDTO.getCurrentPage();
        Integer pageSize = pageDTO.getPageSize();
        // Only nulls get defaults, page 1 and size 20; any other value, zero included, is passed
        // through.
        if (null == currentPage) {
            pageDTO.setCurrentPage(1);
        }
        if (null == pageSize) {
            pageDTO.setPageSize(20);
        }
        try {
            PageInfo page = sdnNetworkService.getList(pageDTO);
            return new ReturnT<>(page);
        } catch (Exception e) {
            // Service exceptions are logged with the exception and answered with code -1 and a
            // fixed message, so the exception text does not reach the caller.
            log.error("获取网络列表异常：{}", e);
            return new ReturnT<>(-1, "获取网络列表失败");
        }
    }
}

/*
 * Serves one endpoint that returns a filtered, paged list of SDN service objects from
 * VmwareSdnMongoService. Paging defaults are filled in first, and any failure becomes a ReturnT
 * with code -1.
 */
package com.valnevo.totems.vmsdn.vmware.controller;

import com.valnevo.totems.basic.controller.BaseController;
import com.valnevo.totems.common.vo.ReturnT;
import com.valnevo.totems.vmsdn.vmware.dto.SearchDTO;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnMongoService;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * vmware sdn服务对象controller
 */
@RestController
@RequestMapping("/vmware_sdn_service")
@Api(value = "SDN服务对象")
public class VmwareSdnServiceController extends BaseController {
    @Autowired
    private VmwareSdnMongoService vmwareSdnMongoService;


    @ApiOperation(value = "筛选获取服务列表信息")
    @PostMapping("/getServiceList")
    public ReturnT getServiceList(@RequestBody @ApiParam(name = "searchDTO", required = true)SearchDTO searchDTO) {

        Integer currentPage = searchDTO.getCurrentPage();
        Integer pageSize = searchDTO.getPageSize();
        // Only null values get defaults (page 1, size 20). Unlike the push task list, zero is
        // passed through to the service unchanged.
        if(null == currentPage){
            searchDTO.setCurrentPage(1);
        }
        if (null == pageSize){
            searchDTO.setPageSize(20);
        }

        // The logger comes from BaseController. Exceptions are logged and reported as "获取服务列表失败"
        // rather than rethrown.
        try {
            PageInfo page = vmwareSdnMongoService.getServiceBySearch(searchDTO);
            return new ReturnT<PageInfo>(page);
        } catch (Exception e) {
            logger.error("获取服务列表异常：{}", e);
            return new ReturnT<PageInfo>(-1, "获取服务列表失败");
        }

    }

}

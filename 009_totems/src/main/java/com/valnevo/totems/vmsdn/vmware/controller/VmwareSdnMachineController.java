/*
 * Single endpoint under /vmware_sdn_machine that returns a paged, filtered list of virtual
 * machines from VmwareSdnMongoService. It fills in page 1 and size 20 when the client omits them,
 * and it converts any service exception into a -1 ReturnT.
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
 * 虚机相关信息
 */
@RestController
@RequestMapping("/vmware_sdn_machine")
@Api(value = "虚机相关信息")
public class VmwareSdnMachineController extends BaseController {
    @Autowired
    private VmwareSdnMongoService vmwareSdnMongoService;

    /**
     * @description: 返回筛选查询后的虚机信息列表
     * @param: searchDTO
     */
    @ApiOperation(value = "筛选获取虚机列表信息")
    @PostMapping(value = "/getMachineList")
    public ReturnT getMachineList(@RequestBody @ApiParam(name = "searchDTO", required = true) SearchDTO searchDTO) {
        // A null searchDTO throws here, outside the try block, so it is not turned into the -1
        // response.
        Integer currentPage = searchDTO.getCurrentPage();
        Integer pageSize = searchDTO.getPageSize();
        if (null == currentPage) {
            searchDTO.setCurrentPage(1);
        }
        if (null == pageSize) {
            searchDTO.setPageSize(20);
        }
        // PageInfo is returned as the payload directly, with no wrapping map.
        try {
            PageInfo page = vmwareSdnMongoService.getMachineBySearch(searchDTO);
            return new ReturnT<>(page);
        } catch (Exception e) {
            logger.error("获取虚机列表异常：{}",e);
            return new ReturnT<>(-1, "获取虚机列表失败");
        }
    }
}

/*
 * Endpoints under /vmware_sdn_group for SDN group objects: paged, filtered group lists from
 * VmwareSdnMongoService, membership updates handed to VmwarePushTaskService, and lookups of where
 * a group is referenced. Each endpoint catches exceptions and returns a -1 ReturnT instead of
 * propagating them. Only the list endpoint fills in paging defaults.
 */
package com.valnevo.totems.vmsdn.vmware.controller;

import com.valnevo.totems.basic.controller.BaseController;
import com.valnevo.totems.common.vo.ReturnT;
import com.valnevo.totems.vmsdn.vmware.dto.SearchDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareGroup;
import com.valnevo.totems.vmsdn.vmware.service.SdnApiService;
import com.valnevo.totems.vmsdn.vmware.service.VmwarePushTaskService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnMongoService;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * SDN 组对象
 */
@RestController
@RequestMapping("/vmware_sdn_group")
@Api(value = "SDN组对象")
public class VmwareSdnGroupController extends BaseController {

    @Autowired
    private VmwareSdnMongoService vmwareSdnMongoService;


    /**
     * Injected at package visibility. None of the endpoints shown here call it.
     */
    @Autowired
    SdnApiService sdnApiService;

    @Autowired
    VmwarePushTaskService vmwarePushTaskService;



    /**
     * @description: 返回筛选查询后的组信息列表
     * @param: searchDTO
     */
    @ApiOperation(value = "筛选获取组列表信息")
    @PostMapping(value = "/getGroupList")
    public ReturnT getGroupList(@RequestBody @ApiParam(name = "searchDTO", required = true) SearchDTO searchDTO) {
        // Missing paging values default to page 1 and size 20 and are written into the DTO before
        // the service query.
        Integer currentPage = searchDTO.getCurrentPage();
        Integer pageSize = searchDTO.getPageSize();
        if (null == currentPage) {
            searchDTO.setCurrentPage(1);
        }
        if (null == pageSize) {
            searchDTO.setPageSize(20);
        }
        try {
            PageInfo page = vmwareSdnMongoService.getGroupBySearch(searchDTO);
            return new ReturnT<>(page);
        } catch (Exception e) {
            logger.error("获取组列表异常：{}",e);
            return new ReturnT<>(-1, "获取组列表失败");
        }
    }

    /**
     * @description: 更新组成员
     * @param: group
     */
    @ApiOperation(value = "更新组成员")
    @PostMapping(value = "/updateGroup")
    public ReturnT updateGroup(@RequestBody @ApiParam(name = "group", required = true) SdnVmwareGroup group){
        // Starts as success and is replaced only if the push throws. The failure message then
        // carries the exception's text, for example "更新组失败:" followed by that message.
        ReturnT returnT = new ReturnT<>(0, "更新成功");
        try{
            vmwarePushTaskService.updateGroup(group);
        }catch(Exception e){
            logger.error("更新组异常：{}",e);
            returnT = new ReturnT<>(-1, "更新组失败:" + e.getMessage());
        }
        return returnT;
    }

    /**
     * @description: 获取组使用位置
     * @param: searchDTO
     */
    @ApiOperation(value = "获取组使用位置")
    @PostMapping(value = "/getGroupReferenced")
    public ReturnT getGroupReferenced(@RequestBody @ApiParam(name = "searchDTO", required = true) SearchDTO searchDTO) {
        try {
            // Unlike getGroupList, no paging defaults are applied here; the nested-list result is
            // returned exactly as the service builds it.
            List<List<String>> list = vmwareSdnMongoService.getGroupReferenced(searchDTO);
            return new ReturnT<>(list);
        } catch (Exception e) {
            logger.error("更新组异常：{}",e);
            return new ReturnT<>(-1, "查询失败");
        }
    }
}

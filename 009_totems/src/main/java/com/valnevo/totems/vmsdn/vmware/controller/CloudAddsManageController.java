/*
 * REST endpoints under /cloudAdds that create, delete, page through and match IPs against in-cloud
 * address records by handing each request to CloudAddsManageService. They also list the supported
 * cloud types from SdnCloudEnum and report whether any VmwareSdnGatherPo records exist in Mongo
 * through MongoClientService. Create, delete and the gather check turn exceptions into code -1
 * replies, while the other endpoints let them propagate.
 */
package com.valnevo.totems.vmsdn.vmware.controller;

import com.valnevo.totems.basic.controller.BaseController;
import com.valnevo.totems.common.vo.ReturnT;
import com.valnevo.totems.vmsdn.vmware.dao.mongo.MongoClientService;
import com.valnevo.totems.vmsdn.vmware.dto.CloudAddsContainResult;
import com.valnevo.totems.vmsdn.vmware.dto.SearchDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnCloudAdds;
import com.valnevo.totems.vmsdn.vmware.enums.SdnCloudEnum;
import com.valnevo.totems.vmsdn.vmware.po.VmwareSdnGatherPo;
import com.valnevo.totems.vmsdn.vmware.service.CloudAddsManageService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 云内地址管理控制类
 */
@RestController
@RequestMapping("/cloudAdds")
@Api(value = "云内地址管理")
public class CloudAddsManageController extends BaseController {

    @Autowired
    CloudAddsManageService cloudAddsManageService;

    @Autowired
    private MongoClientService mongoClientService;

    @ApiOperation(value = "新建云内地址")
    @PostMapping("/addCloudAdds")
    public ReturnT addCloudAdds(@RequestBody SdnCloudAdds entity, Authentication auth) {
        // The scope must be one of SdnCloudEnum.scopeList before anything is stored; an unknown
        // scope returns code -1 naming that scope, and the service is never called.
        if (!SdnCloudEnum.scopeList.contains(entity.getScope())) {
            return new ReturnT<> (-1, "不支持的云类型：" + entity.getScope());
        }
        try {
            // The caller's Authentication is handed to the service with the entity, and any
            // exception from the save becomes a code -1 reply carrying its message.
            cloudAddsManageService.save(entity, auth);
        } catch (Exception e) {
            return new ReturnT<>(-1, e.getMessage());
        }
        return new ReturnT<>();
    }

    @ApiOperation(value = "删除云内地址")
    @PostMapping("/deleteCloudAdds")
    public ReturnT deleteCloudAdds(@RequestBody @ApiParam(name = "entityList", required = true) List<SdnCloudAdds> entityList) {
        try {

            cloudAddsManageService.delete(entityList);
        } catch (Exception e) {
            return new ReturnT<>(-1, e.getMessage());
        }
        return new ReturnT<>();
    }

    @ApiOperation(value = "获取云列表")
    @PostMapping("/getCloudList")
    public ReturnT<List<SdnCloudEnum>> getCloudList() {
        // The reply is a JSON array with one object per SdnCloudEnum constant, in declaration
        // order, each holding the constant's code under "scope" and its desc under "name".
        JSONArray array = new JSONArray();

        JSONObject obj = null;
        for(SdnCloudEnum sdnCloudEnum : SdnCloudEnum.values()){
            obj = new JSONObject();
            obj.put("scope", sdnCloudEnum.code);
            obj.put("name", sdnCloudEnum.desc);

            array.add(obj);
        }
        return new ReturnT(array);
    }

    @ApiOperation(value = "获取IP在云内的查询结果")
    @PostMapping("/getCloudAddsContainResult")
    public ReturnT<CloudAddsContainResult> getCloudAddsContainResult(@RequestParam String srcIps, @RequestParam String dstIps) {

        // Both IP strings are passed through unparsed, and there is no try block, so a service
        // exception leaves this method uncaught.
        CloudAddsContainResult result = cloudAddsManageService.getCloudAddsContainResult(srcIps, dstIps);

        return new ReturnT(result);
    }

    @ApiOperation(value = "云内地址列表")
    @PostMapping("/getCloudAddsList")
    public ReturnT<List<SdnCloudAdds>> getCloudAddsList(@RequestBody @ApiParam(name = "searchDTO", required = true) SearchDTO searchDTO) {

        // A missing page number or page size is written back into the DTO as 1 and 10, so the
        // service always receives both values; a request with neither gets the first ten records.
        Integer currentPage = searchDTO.getCurrentPage();
        Integer pageSize = searchDTO.getPageSize();
        if(null==currentPage){
            searchDTO.setCurrentPage(1);
        }
        if(null==pageSize){
            searchDTO.setPageSize(10);
        }

        PageInfo result = cloudAddsManageService.getCloudAddsList(searchDTO);

        return new ReturnT(result);
    }

    @ApiOperation(value = "检查是否有配置采集，以此判断vmware服务是否可用")
    @PostMapping("/checkVMwareService")
    public ReturnT checkVMwareService() {
        try {
            // The answer is true if at least one gather configuration is stored, and false if the
            // query returns an empty list or null.
            List<VmwareSdnGatherPo> gatherList = mongoClientService.queryAll(VmwareSdnGatherPo.class);
            if (CollectionUtils.isEmpty(gatherList)) {
                return new ReturnT<Boolean>(Boolean.valueOf(false));
            }
            return new ReturnT<Boolean>(Boolean.valueOf(true));
        } catch (Exception e) {
            // A query failure answers with code -1 and a message instead of a boolean.
            return new ReturnT<String>(-1, "数据获取异常");
        }

    }

}

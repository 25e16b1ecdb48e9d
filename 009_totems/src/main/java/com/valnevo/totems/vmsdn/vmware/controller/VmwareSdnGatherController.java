/*
 * Endpoints under /vmware_sdn_gather that manage the collection settings used to sync SDN data.
 * Saving first validates the configuration through SdnApiService, then refreshes
 * NSXTManagerRestAPI authentication, stores the settings, and starts the sync job, in that order.
 * Any failure in that chain is reported as a bad IP or token. Other endpoints trigger an immediate
 * sync run and return every stored configuration.
 */
package com.valnevo.totems.vmsdn.vmware.controller;

import com.valnevo.totems.basic.controller.BaseController;
import com.valnevo.totems.common.schedule.task.TopologyQuartzUtil;
import com.valnevo.totems.common.vo.ReturnT;
import com.valnevo.totems.vmsdn.vmware.dao.mongo.MongoClientService;
import com.valnevo.totems.vmsdn.vmware.dao.mongo.VmwareSdnGatherDao;
import com.valnevo.totems.vmsdn.vmware.dao.sdnRestApi.NSXTManagerRestAPI;
import com.valnevo.totems.vmsdn.vmware.po.VmwareSdnGatherPo;
import com.valnevo.totems.vmsdn.vmware.service.SdnApiService;
import com.valnevo.totems.vmsdn.vmware.service.SdnDataSyncService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * sdn 采集配置基础设置
 */
@RestController
@RequestMapping("/vmware_sdn_gather")
@Api(value = "基础设置")
public class VmwareSdnGatherController extends BaseController {

    @Autowired
    private VmwareSdnGatherDao gatherDao;

    @Autowired
    private MongoClientService mongoClientService;

    @Autowired
    private SdnDataSyncService dataSyncService;

    @Autowired
    SdnApiService sdnApiService;

    @Autowired
    private TopologyQuartzUtil topologyQuartzUtil;

    /**
     * @description: 新增采集配置
     * @param: gatherPo
     */
    @ApiOperation(value = "新增采集基本设置")
    @PostMapping(value = "/addGather")
    public ReturnT addGather(@RequestBody VmwareSdnGatherPo gatherPo){
        try{
            // A failed check throws, so authentication, saving and job start are all skipped.
            boolean check = sdnApiService.checkSDNDataSyncConfig(gatherPo);
            if(!check){
                throw new Exception("配置的IP或令牌有误");
            }

            // Steps run in order and stop at the first exception: if saving fails, authentication
            // has already been refreshed but the job is not started. The client sees the same
            // IP-or-token message in every case.
            NSXTManagerRestAPI.refreshApiAuthentication(gatherPo);
            gatherDao.saveGather(gatherPo);
            dataSyncService.startSDNDataSyncJob();
        }catch(Exception e){
            logger.warn("基础设置失败的异常信息：{}", e);
            return new ReturnT<>(-1, "保存失败：配置的IP或令牌有误，请确认后重新输入!");
        }

        return new ReturnT<>(0, "保存成功");
    }


    /**
     * @description: 触发采集
     */
    @ApiOperation(value = "触发采集")
    @PostMapping(value = "/triggerGather")
    public ReturnT triggerGather(){
        try{
            // The exception's message is passed back to the client in the -1 response.
            dataSyncService.triggerNow();
        }catch(Exception e){
            logger.error("触发采集失败的异常信息：" + e.getMessage());
            return new ReturnT<>(-1, "采集失败：" + e.getMessage());
        }

        return new ReturnT<>(0, "提交成功");
    }

    /**
     * @description: 查询采集配置
     */
    @ApiOperation(value = "查询采集基本设置")
    @PostMapping(value = "/getGather")
    public ReturnT getGather(){
        try {
            // Returns every stored configuration document as a list under gatherList; it is not
            // limited to one record.
            List<VmwareSdnGatherPo> gatherList = mongoClientService.queryAll(VmwareSdnGatherPo.class);
            Map result = new HashMap();
            result.put("gatherList",gatherList);
            return new ReturnT<>(result);
        } catch (Exception e) {
            logger.error("查询采集配置失败的异常信息：", e);
            return new ReturnT<>(-1, "数据获取异常");
        }
    }
}

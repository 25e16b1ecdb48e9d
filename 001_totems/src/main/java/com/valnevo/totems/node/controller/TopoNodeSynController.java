/*
 * Exposes two POST endpoints under /nodeSyn: one starts a device sync from a list of device
 * entries, the other takes a device offline by management IP. Each checks its required input,
 * delegates to TopoNodeSynService and passes the service's ReturnT back unchanged. Any exception
 * raised in the call is logged and turned into code -1 carrying the exception message.
 */
package com.valnevo.totems.node.controller;

import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.node.dto.NodeSynListDTO;
import com.valnevo.totems.node.service.TopoNodeSynService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "设备同步api")
@RestController
@RequestMapping("/nodeSyn")
public class TopoNodeSynController extends BaseController {

    private static Logger logger = Logger.getLogger(TopoNodeSynController.class);

    @Autowired
    protected TopoNodeSynService topoNodeSynService;

    @ApiOperation("开始设备同步")
    @PostMapping("/start")
    public ReturnT<String> syn(@RequestBody NodeSynListDTO nodeSynDTO) {
        try {
            if (null == nodeSynDTO) {
                return new ReturnT<>(-1, "必要参数缺失！");
            }
            // Only a null body is rejected here; a null or empty nodeSynList is passed on, and the
            // service reports success without doing anything.
            return topoNodeSynService.syn(nodeSynDTO);
        } catch (Exception e) {
            logger.error("设备同步异常", e);
            return new ReturnT<>(-1, e.getMessage());
        }
    }

    @ApiOperation("下线设备")
    @PostMapping("/offline")
    public ReturnT<String> offline(@RequestParam String ip) {
        try {
            // isEmpty treats null and "" as missing, but a blank string such as " " passes
            // through.
            if (StringUtils.isEmpty(ip)) {
                return new ReturnT<>(-1, "必要参数缺失！");
            }
            return topoNodeSynService.offline(ip);
        } catch (Exception e) {
            logger.error("批量下线设备异常", e);
            return new ReturnT<>(-1, e.getMessage());
        }
    }
}

/*
 * Exposes one POST endpoint that stores a mapping between a task and device groups, under a path
 * prefixed by the startPath property. The request body is logged as JSON, passed to
 * validatorParam, then handed to DeviceTaskRelationService. Failures are caught inside the method
 * and returned with code -1, so they do not reach the global exception handler.
 */
package com.valnevo.totems.legal.compliance.controller;

import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.common.mapper.TotemsJsonMapper;
import com.valnevo.totems.legal.common.BaseController;
import com.valnevo.totems.legal.compliance.dto.relation.DeviceTaskRelationDTO;
import com.valnevo.totems.legal.compliance.service.DeviceTaskRelationService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 任务和设备组的关系维护
 */
@Api(tags = "任务和设备组的整合关系")
@RestController
@RequestMapping("${startPath}/device-taskRelation")
public class DeviceTaskRelationController extends BaseController {
    private final static Logger log = LoggerFactory.getLogger(DeviceTaskRelationController.class);

    @Resource
    DeviceTaskRelationService deviceTaskRelationService;

    @ApiOperation(value ="保存任务和设备组之间的映射", httpMethod = "POST",nickname = "devuser")
    @PostMapping("/save/task-relation")
    public TotemsReturnT saveTaskRelationGroup(@ApiParam(name ="deviceTaskRelationDTO",required =true,value = "规则和规则组uuid")@RequestBody DeviceTaskRelationDTO deviceTaskRelationDTO){
        try {
            log.debug("保存任务和设备组之间的映射START{}", TotemsJsonMapper.toJson(deviceTaskRelationDTO));
            // 参数校验
            validatorParam(deviceTaskRelationDTO);
            // The count returned by the service is only logged; on this path the client gets the
            // shared SUCCESS constant whatever that count is.
            int i = deviceTaskRelationService.saveDeviceRelationTask(deviceTaskRelationDTO);
            log.debug("保存任务和设备组之间的映射END{}", i);
            return TotemsReturnT.SUCCESS;

        }catch (IllegalArgumentException e){
            log.error("保存任务和设备组之间的映射参数校验异常",e);
            // An IllegalArgumentException, whether from validation or from the service, passes its
            // message to the client; any other exception is hidden behind the fixed text
            // unknow-error.
            return new TotemsReturnT<>(-1,e.getMessage());
        }catch (Exception e){
            log.error("保存任务和设备组之间的映射系统异常",e);
            return new TotemsReturnT<>(-1,"unknow-error");
        }
    }
}

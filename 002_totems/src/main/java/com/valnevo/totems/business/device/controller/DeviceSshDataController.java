/*
 * Exposes the CLI connection-parameter endpoints by passing request values to
 * DeviceSshDataService. Most handlers return the service's ReturnResult unchanged. The plugin
 * lookup wraps a plain map itself, and the SCP update returns no body at all. None of the handlers
 * catch exceptions, so failures reach Spring's error handling.
 */
package com.valnevo.totems.business.device.controller;

import com.valnevo.totems.business.device.dto.DeviceSshDataDTO;
import com.valnevo.totems.business.device.entity.DiscoverPluginDict;
import com.valnevo.totems.business.device.service.DeviceSshDataService;
import com.valnevo.totems.common.ReturnResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${startPath}/sshData")
@Api(value = "CLI连接参数")
public class DeviceSshDataController {

    @Autowired
    private DeviceSshDataService sshDataService;

    /**
     * Links a device to a stored credential by their uuids. Both are required, so Spring rejects a
     * request missing either one before the service runs.
     */
    @ApiOperation("新增连接参数")
    @PostMapping(value = "/add")
    public ReturnResult addSshData(@ApiParam(name = "deviceUuid", value = "设备uuid", required = true)
                                   @RequestParam String deviceUuid,
                                   @ApiParam(name = "credentialUuid", value = "凭据uuid", required = true)
                                   @RequestParam String credentialUuid) {
        return this.sshDataService.addSshData(deviceUuid, credentialUuid);
    }

    @ApiOperation("编辑连接参数")
    @PostMapping(value = "/edit")
    public ReturnResult updateSshData(@ApiParam(name = "sshDataDTO", value = "设备对象", required = true)
                                            @RequestBody DeviceSshDataDTO sshDataDTO) {
        return this.sshDataService.updateSshData(sshDataDTO);
    }

    /**
     * Looks up by device uuid, not by the connection parameter's own uuid that the delete endpoint
     * takes.
     */
    @ApiOperation("获取连接参数详情")
    @PostMapping(value = "/detail")
    public ReturnResult getSshDataDetail(@ApiParam(name = "deviceUuid", value = "设备uuid", required = true)
                                         @RequestParam String deviceUuid) {
        return this.sshDataService.getCredentialByDeviceUuid(deviceUuid);
    }

    /**
     * Both the uuid and the type are required, and type is passed through unchanged for the
     * service to interpret.
     */
    @ApiOperation("删除连接参数")
    @PostMapping(value = "/delete")
    public ReturnResult deleteSshData(@ApiParam(name = "uuid", value = "连接参数uuid", required = true)
                                      @RequestParam String uuid,
                                      @ApiParam(name = "type", value = "参数类型", required = true)
                                                  @RequestParam Integer type) {
        return this.sshDataService.deleteSshData(uuid, type);
    }

    @ApiOperation(value = "获取插件id")
    @PostMapping(value = "/getPluginId")
    public ReturnResult getPluginId(){
        // The plugin map is set as content on the object held by ReturnResult.SUCCESS rather than
        // on a new result, so that shared object carries this map after the call.
        ReturnResult resultData = ReturnResult.SUCCESS;
        Map<String, List<DiscoverPluginDict>> pluginDict = sshDataService.getPluginDict();
        resultData.setContent(pluginDict);
        return resultData;
    }

    /**
     * Has no Swagger operation annotation and returns void, so a caller gets an empty response
     * whatever the service does.
     */
    @PostMapping("/updateByScp")
    public void updateDeviceSshDataByScp(){
        sshDataService.executeUpdateSshDataByScp();
    }
}

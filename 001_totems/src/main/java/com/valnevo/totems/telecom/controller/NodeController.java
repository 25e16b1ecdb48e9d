/*
 * Exposes two POST endpoints under /node that check request fields and then delegate to
 * NodeService. The delete endpoint takes a JSON body and removes a device by IP. The upload
 * endpoint binds form fields and a file, checks them in a fixed order and returns the first
 * failure as code -1. Before calling the service it rewrites the vendor name and model number into
 * their normalized forms. The service's ReturnT is passed back unchanged.
 */
package com.valnevo.totems.telecom.controller;

import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.telecom.basic.topology.NodeDeleteParamDTO;
import com.valnevo.totems.telecom.basic.topology.NodeUploadDTO;
import com.valnevo.totems.telecom.service.NodeService;
import com.valnevo.totems.telecom.utils.ModelNumberUtils;
import com.valnevo.totems.telecom.utils.VendorNameUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "设备节点管理")
@RestController
@RequestMapping(value = "/node")
public class NodeController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(NodeController.class);

    @Autowired
    private NodeService nodeService;

    @ApiOperation(value = "网络设备退网下线同步接口-删除设备", httpMethod = "POST" ,nickname="示例用户")
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ReturnT deleteNode(@ApiParam(name = "paramDTO", value = "删除设备参数", required = true) @RequestBody NodeDeleteParamDTO paramDTO) {

        // 参数校验
        if (paramDTO == null) {
            return new ReturnT(-1, "参数不能为空");
        }
        // An IP made only of whitespace counts as blank and is rejected before the service is
        // called.
        if (StringUtils.isBlank(paramDTO.getIp())) {
            return new ReturnT(-1, "设备IP不能为空");
        }

        return nodeService.deleteNodeByIp(paramDTO.getIp());
    }

    @ApiOperation(value = "网络设备信息采集同步-上传设备", httpMethod = "POST" ,nickname="示例用户")
    @RequestMapping(method = RequestMethod.POST)
    public ReturnT upload(@ModelAttribute("uploadForm") NodeUploadDTO uploadForm) throws Exception {

        // 参数校验
        if (uploadForm == null) {
            return new ReturnT(-1, "参数不能为空");
        }
        if (uploadForm.getFile() == null) {
            return new ReturnT(-1, "参数file不能为空");
        }
        if (StringUtils.isBlank(uploadForm.getIp())) {
            return new ReturnT(-1, "设备IP不能为空");
        }
        if (StringUtils.isBlank(uploadForm.getDeviceName())) {
            return new ReturnT(-1, "设备名称不能为空");
        }
        if (uploadForm.getDeviceType() == null) {
            return new ReturnT(-1, "设备类型不能为空");
        }
        // Only types 0 through 3 inclusive are accepted; for example, 4 or -1 gets "设备类型错误".
        if (uploadForm.getDeviceType() < 0 || uploadForm.getDeviceType() > 3) {
            return new ReturnT(-1, "设备类型错误");
        }
        if (StringUtils.isBlank(uploadForm.getBundleId())) {
            return new ReturnT(-1, "厂商名称不能为空");
        }
        // The vendor is normalized only after the blank check and written back into the form, so
        // NodeService sees the normalized name and not the raw input.
        String formatVendorName = VendorNameUtils.getVendorName(uploadForm.getBundleId());
        uploadForm.setBundleId(formatVendorName);
        if (StringUtils.isBlank(uploadForm.getModelNumber())) {
            return new ReturnT(-1, "型号不能为空");
        }
        // The model number is normalized the same way, after its own blank check, so a missing
        // model is reported only once the vendor has passed.
        String formatModelNumber = ModelNumberUtils.getModelNumber(uploadForm.getModelNumber());
        uploadForm.setModelNumber(formatModelNumber);

        return nodeService.upload(uploadForm);
    }
}

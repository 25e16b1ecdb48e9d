/*
 * Serves POST endpoints under a configurable base path for device nodes: engine JSON retrieval, an
 * IP existence check, single-device file import and a node-limit query. The JSON-string endpoints
 * build their own failures as a boolean "result" plus a "msg" text and otherwise pass on what
 * NodeService returns. Import fills defaults, checks the node limit, may take the device name from
 * the uploaded file name, validates through ParamUtils.validateManualImport, then calls
 * NodeService to normalize the IP, save a temporary file and upload, in that order.
 */
package com.valnevo.totems.patrol.pc.controller.device;

import com.valnevo.totems.patrol.common.ReturnResult;
import com.valnevo.totems.patrol.pc.service.device.NodeService;
import com.alibaba.fastjson.JSONObject;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("${startPath}")
public class NodeController {
    private static final Logger LOGGER = LoggerFactory.getLogger(NodeController.class);
    @Resource
    NodeService nodeService;

    @PostMapping(value = "/node/engineJson.action", produces = "application/json; charset=utf-8")
    @ResponseBody
    public String getJson() {
        JSONObject result = nodeService.getEngineJson();
        return result.toJSONString();
    }

    @PostMapping(value = "/node/booleanExistIPs.action", produces = "application/json; charset=utf-8")
    @ResponseBody
    public String booleanExistIps(String ips) {
        JSONObject result = new JSONObject();
        // An empty or null ips value is answered here without calling the service; otherwise the
        // service's own JSON string is returned unchanged.
        if (StringUtils.isEmpty(ips)) {
            result.put("result", false);
            result.put("msg", "对不起ips值不可为空");
            return result.toJSONString();
        }
        return nodeService.booleanExistIps(ips);
    }

    @PostMapping(value = "/node/upload.action", produces = "application/json; charset=utf-8")
    @ResponseBody
    public String validateImprotFile(MultipartFile file, String cmbDeviceVendor, String cmbDeviceType, String deviceName, String deviceType, String ip, String pluginId, Integer nodeGroup, String modelNumber, String description, String branchLevel) {
        JSONObject result = new JSONObject();

        // A missing or negative group is passed to the service as -1.
        if (nodeGroup == null || nodeGroup < 0) {
            nodeGroup = -1;
        }
        // This runs before the file-name fallback below, which also fills an empty description
        // when deviceName is empty.
        if (description == null || description.length() == 0) {
            description = deviceName;
        }

        // An empty branch level defaults to "00".
        if (StringUtils.isEmpty(branchLevel)) {
            branchLevel = "00";
        }

        try {
            // 首先要先判断最大导入数量 10台
            boolean isOut = nodeService.isOutMaxNode();
            if(isOut) {
                result.put("result", false);
                result.put("msg", "支持设备导入上限为10台");
                return result.toJSONString();
            }

            String importedName = file.getOriginalFilename();
            // 当设备名称为空的时候，以文件名称为设备名称，提示限制最大字符数
            if (StringUtils.isEmpty(deviceName)) {
                // Only the last dot is stripped and the name is lowercased, e.g.
                // "Core-FW.Backup.cfg" becomes "core-fw.backup"; a name with no dot is only
                // lowercased.
                String fileName = importedName.toLowerCase();
                if (importedName.contains(".")) {
                    fileName = importedName.substring(0, importedName.lastIndexOf(".")).toLowerCase();
                }
                // This check lets the derived name fail with its own message instead of the
                // generic 32-character message from validateManualImport.
                if (fileName.length() > 32) {
                    result.put("result", false);
                    result.put("msg", "文件名作为设备名称时，最大长度为32个字符");
                    return result.toJSONString();
                }
                deviceName = fileName;
                if (StringUtils.isEmpty(description)) {
                    description = fileName;
                }
            }

            // The validator returns the same object with "result" set, and a "msg" on the first
            // failed field.
            result = ParamUtils.validateManualImport(cmbDeviceVendor ,cmbDeviceType,deviceName,deviceType,pluginId,result);
            if (!result.getBoolean("result"))
                return result.toJSONString();

            // The IP returned by the service replaces the request value and is used for both the
            // temporary file and the upload.
            ip = nodeService.ipCheckAndCreate(ip);
            String path = nodeService.saveTmpFile(file, ip, pluginId, "BASIC");
            if (path != null) {
                // Only here is the name trimmed, so the 32-character check counted any surrounding
                // spaces.
                result = nodeService.upload(path, cmbDeviceVendor, cmbDeviceType, deviceName.trim(), deviceType, importedName, ip, pluginId, nodeGroup,modelNumber,description, branchLevel);
            } else {
                result.put("result", false);
                result.put("msg", "临时文件保存出错");
            }
        } catch (Exception e) {
            // Any exception from the service calls or the file handling becomes a failure response
            // with the exception message appended.
            result.put("result", false);
            result.put("msg", "数据保存出错" + e.getMessage());
        }
        return result.toJSONString();
    }

    @PostMapping(value = "/node/outMaxNodeNum", produces = "application/json; charset=utf-8")
    @ResponseBody
    public ReturnResult outMaxNode( ) {
        LOGGER.debug("检查设备是否存在和是否正在检查接口START");
        ReturnResult returnResult = new ReturnResult<>();
        try{
            // Unlike the other endpoints, the answer is wrapped in ReturnResult with the boolean
            // as content, and code -1 signals an error.
            boolean isOut = nodeService.isOutMaxNode();
            returnResult.setContent(isOut);
            LOGGER.debug("检查设备是否存在和是否正在检查接口END" , JSONObject.toJSONString(returnResult));
        }catch (Exception e) {
            LOGGER.error("检查设备和正在执行检查的接口发生异常",e);
            returnResult.setCode(-1);
            returnResult.setMsg("系统异常");
        }
        return returnResult;
    }
}

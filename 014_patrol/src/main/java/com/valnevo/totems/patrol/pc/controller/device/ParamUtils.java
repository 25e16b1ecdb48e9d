/*
 * Static checks for device request parameters, plus a test that a protocol name is one of Any,
 * UDP, TCP or ICMP. Each validate method first sets "result" to true on the JSONObject the caller
 * passes in, then checks fields in a fixed order. On the first failure it sets "result" to false,
 * puts a message under "msg" and returns the same object, so at most one message is reported per
 * call. The object is changed in place and any "msg" already in it is kept on success. Callers
 * read "result" to decide whether to go on.
 */
package com.valnevo.totems.patrol.pc.controller.device;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang3.StringUtils;

public class ParamUtils {

    /**
     * The match is case-sensitive, so "tcp" or "Tcp" returns false, as does null.
     */
    public static boolean isProtocol(String protocol) {
        if (protocol == null) {
            return false;
        } else if ("Any".equals(protocol) || "UDP".equals(protocol) || "TCP".equals(protocol) || "ICMP".equals(protocol)) {
            return true;
        } else {
            return false;
        }
    }

    public static JSONObject validateCustomGather(Integer portNumber, String credentialUuid,  String hostAddress,  String version2,  String deviceName, String deviceType, String deviceVendor,JSONObject result,String vendorId) {

        result.put("result", true);

        // A port is required unless vendorId is exactly "shenxinfu"; StringUtils.equals treats a
        // null vendorId as not matching, so null vendorId still needs a port.
        if(!StringUtils.equals("shenxinfu", vendorId) &&portNumber==null){
            result.put("result", false);
            result.put("msg", "端口号不可为空");
            return result;
        }
        if(StringUtils.isEmpty(credentialUuid)){
            result.put("result", false);
            result.put("msg", "凭证id不可为空");
            return result;
        }
        if(StringUtils.isEmpty(hostAddress)){
            result.put("result", false);
            result.put("msg", "主机地址不可为空");
            return result;
        }
        if(StringUtils.isEmpty(version2)){
            result.put("result", false);
            result.put("msg", "version2不可为空");
            return result;
        }
        if(StringUtils.isEmpty(deviceType)){
            result.put("result", false);
            result.put("msg", "设备类型不可为空");
            return result;
        }
        if(StringUtils.isEmpty(deviceVendor)){
            result.put("result", false);
            result.put("msg", "厂商不可为空");
            return result;
        }

        return result;
    }

    /**
     * The check order decides which message appears: with controllerId present, a null port and an
     * empty vendorId, the port message is returned, because the vendorId emptiness test comes
     * later.
     */
    public static JSONObject validatePredefineGather(String type, String id, String controllerId, Integer portNumber, String credentialUuid, String deviceTemplateId, String hostAddress, String pluginId, String vendorId, String version2, String deviceName, String deviceType, String deviceVendor,JSONObject result ) {

        result.put("result", true);

        if(StringUtils.isEmpty(type)){
            result.put("result", false);
            result.put("msg", "type不能为空");
            return result;
        }
        if(StringUtils.isEmpty(id)){
            result.put("result", false);
            result.put("msg", "id不能为空");
            return result;
        }
        // A missing controllerId is reported as the device not supporting online gathering rather
        // than as an empty field.
        if(StringUtils.isEmpty(controllerId)){
            result.put("result", false);
            result.put("msg", "该设备不支持在线采集");
            return result;
        }
        if(!StringUtils.equals("shenxinfu", vendorId) &&portNumber==null){
            result.put("result", false);
            result.put("msg", "端口号不可为空");
            return result;
        }
        if(StringUtils.isEmpty(credentialUuid)){
            result.put("result", false);
            result.put("msg", "凭证id不能为空");
            return result;
        }
        if(StringUtils.isEmpty(deviceTemplateId)){
            result.put("result", false);
            result.put("msg", "deviceTemplateId不可为空");
            return result;
        }
        if(StringUtils.isEmpty(hostAddress)){
            result.put("result", false);
            result.put("msg", "hostAddress不可为空");
            return result;
        }
        if(StringUtils.isEmpty(pluginId)){
            result.put("result", false);
            result.put("msg", "pluginId不可为空");
            return result;
        }
        if(StringUtils.isEmpty(vendorId)){
            result.put("result", false);
            result.put("msg", "vendorId不可为空");
            return result;
        }
        if(StringUtils.isEmpty(version2)){
            result.put("result", false);
            result.put("msg", "version2不可为空");
            return result;
        }
        if(StringUtils.isEmpty(deviceName)){
            result.put("result", false);
            result.put("msg", "deviceName不可为空");
            return result;
        }
        if(StringUtils.isEmpty(deviceType)){
            result.put("result", false);
            result.put("msg", "deviceType不可为空");
            return result;
        }
        if(StringUtils.isEmpty(deviceVendor)){
            result.put("result", false);
            result.put("msg", "deviceVendor不可为空");
            return result;
        }

        return result;
    }

    /**
     * Checks run in the order vendor, cmb type, name length, device type and plugin id. So a
     * 33-character name with an empty device type reports only the name length.
     */
    public static JSONObject validateManualImport(String cmbDeviceVendor, String cmbDeviceType, String deviceName,String deviceType,String pluginId,JSONObject result) {

        result.put("result", true);

        if(StringUtils.isEmpty(cmbDeviceVendor)){
            result.put("result", false);
            result.put("msg", "设备厂商不可为空");
            return result;
        }
        if(StringUtils.isEmpty(cmbDeviceType)){
            result.put("result", false);
            result.put("msg", "cmb设备类型不可为空");
            return result;
        }
        // deviceName is measured but never tested for emptiness, so it must be non-null; the
        // upload endpoint fills it from the file name before calling.
        if (deviceName.length()>32){
            result.put("result", false);
            result.put("msg", "设备名称最多32个字符");
            return result;
        }
        if(StringUtils.isEmpty(deviceType)){
            result.put("result", false);
            result.put("msg", "设备类型不可为空");
            return result;
        }
        if(StringUtils.isEmpty(pluginId)){
            result.put("result", false);
            result.put("msg", "pluginId不可为空");
            return result;
        }
        return result;
    }


}

package com.valnevo.totems.patrol.pc.service.device;

import com.valnevo.totems.patrol.entity.NodeEntity;
import com.alibaba.fastjson.JSONObject;

import org.springframework.web.multipart.MultipartFile;

/**
 * @desc 节点service
 */
public interface NodeService {


    /**
     * Returns the engine descriptors grouped under the keys "fireWall", "router" and "controller".
     */
    JSONObject getEngineJson();

    /**
    * @Title: 判断IP是否存在
    *
    * @param ips
    * @return
    */
    String booleanExistIps(String ips);

    /**
    * @Title: 文件上传
    *
    * @param filepath
    * @param cmbDeviceVendor
    * @param cmbDeviceType
    * @param deviceName
    * @param deviceType
    * @param importedName
    * @param ip
    * @param pluginId
    * @param nodeGroup
    * @param modelNumber
    * @param description
    * @param branchLevel
    * @return
    */
    JSONObject upload(String filepath, String cmbDeviceVendor, String cmbDeviceType, String deviceName, String deviceType, String importedName, String ip, String pluginId, Integer nodeGroup, String modelNumber, String description, String branchLevel);

    /**
     * Returns the written file path, or null when the file is empty, falls outside the target
     * directory or cannot be written.
     */
    String saveTmpFile(MultipartFile file, String  ip,  String pluginId, String fileType);

    /**
     * True once the stored node count reaches the limit.
     */
    boolean isOutMaxNode();

    NodeEntity getNodeEntityByUuid(String uuid);

    /**
     * A non-empty ip is returned unchanged; an empty one is replaced by a random, unused IP.
     */
    String ipCheckAndCreate(String ip);


}

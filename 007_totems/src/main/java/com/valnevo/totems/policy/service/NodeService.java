package com.valnevo.totems.policy.service;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.domain.RevisionChange;
import com.valnevo.totems.policy.dto.NodeFormatDTO;
import com.alibaba.fastjson.JSONArray;

import java.util.List;
import java.util.Map;

/**
 * The managed devices (topo_node) as this service reads them.
 */
public interface NodeService {

    /**
     * The device of this uuid, or null.
     */
    Node getTheNodeByUuid(String deviceUuid);

    /**
     * Every device under the branch level (all devices for null).
     */
    List<Node> getAllDeviceUuid(String branchLevel);

    /**
     * The devices the user may see, with their uuids as a JSON array.
     */
    NodeFormatDTO getNodeFormatDTO(String userId);

    /**
     * The uuids of the devices the user may see.
     */
    JSONArray getNodeUuidJSONArray(String userId);

    /**
     * Devices of the type the user may see; a non-blank uuid narrows it to that device.
     */
    List<Node> findByCondition(Integer type, String userId, String deviceUuid);

    /**
     * The uuids of the devices with this management ip.
     */
    ResultRO<List<String>> getDeviceIdByIp(String ip);

    /**
     * The devices of these uuids, keyed by uuid.
     */
    Map<String, Node> getDeviceListIds(List<String> deviceUuids);

    /**
     * The device with the path of its configuration file.
     */
    Node getFileInfo(String deviceUuid);

    /**
     * The device with the path of its route table file.
     */
    Node getRouteTableFileInfo(String deviceUuid);

    /**
     * The configuration changes of the device (or of the devices with this ip, or of every device)
     * over the last days, as the topology service reports them.
     */
    List<RevisionChange> configChangeList(String deviceUuid, String ip);
}

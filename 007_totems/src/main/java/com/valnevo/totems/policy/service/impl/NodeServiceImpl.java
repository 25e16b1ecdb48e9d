/*
 * Reads managed devices through NodeMapper, narrows lists to a user's branch level found through
 * UmsUserMapper, and fetches recent configuration changes from RemoteDeviceChangeService. Most
 * methods pass straight through to the mapper. getNodeFormatDTO and findByCondition both resolve
 * the branch level via getBranchLevel, getNodeUuidJSONArray reuses getNodeFormatDTO, and
 * configChangeList first settles which device uuids to ask about before making one remote call.
 */
package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.dao.mysql.NodeMapper;
import com.valnevo.totems.policy.dao.mysql.UmsUserMapper;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.domain.RevisionChange;
import com.valnevo.totems.policy.dto.NodeFormatDTO;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.service.RemoteDeviceChangeService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NodeServiceImpl implements NodeService {

    /** How far back configChangeList looks. */
    private static final long CHANGE_DAYS = 30L;

    @Autowired
    private NodeMapper nodeMapper;

    @Autowired
    private UmsUserMapper umsUserMapper;

    @Autowired
    private RemoteDeviceChangeService remoteDeviceChangeService;

    @Override
    public Node getTheNodeByUuid(String deviceUuid) {
        return nodeMapper.getTheNodeByUuid(deviceUuid);
    }

    @Override
    public List<Node> getAllDeviceUuid(String branchLevel) {
        return nodeMapper.getAllDeviceUuid(branchLevel);
    }

    @Override
    public NodeFormatDTO getNodeFormatDTO(String userId) {
        // A blank userId gives a null branch level, which per NodeService means every device.
        List<Node> nodeList = nodeMapper.getAllDeviceUuid(getBranchLevel(userId));
        NodeFormatDTO dto = new NodeFormatDTO();
        dto.setNodeList(nodeList);
        JSONArray uuids = new JSONArray();
        for (Node node : nodeList) {
            uuids.add(node.getUuid());
        }
        dto.setNodeUuidList(uuids);
        return dto;
    }

    @Override
    public JSONArray getNodeUuidJSONArray(String userId) {
        // Runs the full device query and keeps only the uuid array, dropping the node list.
        return getNodeFormatDTO(userId).getNodeUuidList();
    }

    @Override
    public List<Node> findByCondition(Integer type, String userId, String deviceUuid) {
        // A blank uuid becomes null, so the mapper gets no device filter instead of an empty
        // string to match.
        return nodeMapper.findFireByCondition(type, getBranchLevel(userId), StringUtils.isBlank(deviceUuid) ? null : deviceUuid);
    }

    @Override
    public ResultRO<List<String>> getDeviceIdByIp(String ip) {
        if (StringUtils.isBlank(ip)) {
            return new ResultRO<>(false, "设备ip不能为空");
        }
        ResultRO<List<String>> resultRO = new ResultRO<>(true);
        resultRO.setData(nodeMapper.getDeviceIdByIp(ip.trim()));
        return resultRO;
    }

    @Override
    public Map<String, Node> getDeviceListIds(List<String> deviceUuids) {
        Map<String, Node> map = new HashMap<>();
        // A null or empty list skips the query and returns an empty map.
        if (deviceUuids == null || deviceUuids.isEmpty()) {
            return map;
        }
        for (Node node : nodeMapper.getDeviceListByIds(deviceUuids)) {
            // Keyed by uuid, so a uuid returned twice keeps the later node, and requested uuids
            // with no device are simply absent from the map.
            map.put(node.getUuid(), node);
        }
        return map;
    }

    @Override
    public Node getFileInfo(String deviceUuid) {
        return nodeMapper.getFileInfo(deviceUuid);
    }

    @Override
    public Node getRouteTableFileInfo(String deviceUuid) {
        return nodeMapper.getRouteTableFileInfo(deviceUuid);
    }

    @Override
    public List<RevisionChange> configChangeList(String deviceUuid, String ip) {
        List<String> uuidList;
        // Precedence: a uuid wins over an ip, and with neither set every device in the table is
        // asked about.
        if (StringUtils.isNotBlank(deviceUuid)) {
            uuidList = new ArrayList<>();
            uuidList.add(deviceUuid);
        } else if (StringUtils.isNotBlank(ip)) {
            uuidList = nodeMapper.getDeviceIdByIp(ip.trim());
        } else {
            uuidList = nodeMapper.selectAll().stream().map(Node::getUuid).collect(Collectors.toList());
        }
        List<RevisionChange> list = new ArrayList<>();
        if (uuidList == null || uuidList.isEmpty()) {
            // No matching devices means no remote call at all.
            return list;
        }
        // A new SimpleDateFormat per call, since that class is not thread-safe and this service is
        // a shared singleton.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date end = new Date();
        // With CHANGE_DAYS = 30 the span is 30 × 24 × 3600 × 1000 = 2,592,000,000 ms. Starting
        // from the long constant keeps the product in long arithmetic; the same product in int
        // would overflow past 2,147,483,647.
        Date begin = new Date(end.getTime() - CHANGE_DAYS * 24 * 3600 * 1000);
        JSONObject object = remoteDeviceChangeService.remoteDeviceChange(uuidList, format.format(begin), format.format(end));
        // A null reply, or one without changeList, gives an empty list instead of a
        // NullPointerException.
        if (object == null || object.getJSONArray("changeList") == null) {
            return list;
        }
        return object.getJSONArray("changeList").toJavaList(RevisionChange.class);
    }

    /**
     * null (no limit) for an unknown user.
     */
    private String getBranchLevel(String userId) {
        if (StringUtils.isBlank(userId)) {
            return null;
        }
        return umsUserMapper.getBranchLevelById(userId);
    }
}

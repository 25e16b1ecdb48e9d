/*
 * Produces report files about monitored devices and appends their paths to a list the caller owns
 * and may share across several calls. The two alarm methods post the selected device UUIDs to a
 * topology service endpoint and append the entry it returns. changeDetail instead queries policy
 * changes for type-0 nodes over a time window and exports them to Excel. All three choose devices
 * through getUuid, and each returns silently when no device qualifies.
 */
package com.valnevo.totems.policy.job.factory;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.domain.ReportCondition;
import com.valnevo.totems.policy.general.PolicyListGen;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.service.RemoteDeviceChangeService;
import com.valnevo.totems.whale.baseapi.ro.NodeChangeExcelRO;
import com.valnevo.totems.whale.baseapi.ro.NodeExcelRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Component;

@Component
public class DeviceMonitorTask {

    private static final Logger log = LoggerFactory.getLogger(DeviceMonitorTask.class);

    /**
     * Endpoint paths are appended with no separator, so this prefix needs its trailing slash.
     */
    @Value("${topology.topology-prefix}")
    private String topologyServerPrefix;

    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    private OAuth2RestTemplate clientCredentialsOAuth2RestTemplate;

    /**
     * The report subdirectory under this root must already exist, because File.createTempFile does
     * not create directories and throws IOException otherwise.
     */
    @Value("${policy.download-file}")
    protected String dirPath;

    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    @Autowired
    private NodeService nodeService;

    @Autowired
    private RemoteDeviceChangeService remoteDeviceChangeService;

    @Autowired
    private PolicyListGen policyListGen;

    @Autowired
    private HttpServletResponse response;

    public void gatherFailerAlarm(ReportCondition condition, List<String> fileList, String userId)throws Exception{
        String url = topologyServerPrefix + "node/gather-fail-excel";
        queryAlarmCommon(condition, fileList, url, userId);
    }

    public void changeAlarm(ReportCondition condition, List<String> fileList, String userId)throws Exception{
        String url = topologyServerPrefix + "node/gather-change-excel";
        queryAlarmCommon(condition, fileList, url, userId);
    }

    public void queryAlarmCommon(ReportCondition condition, List<String> fileList, String url, String userId){
        List<String> uuidList = getUuid(condition,userId);
        if (CollectionUtils.isEmpty(uuidList)) {
            return;
        }
        Map<String,Object> map = new HashMap<>();
        map.put("deviceUuidList",uuidList);
        // The body is a map with one key, deviceUuidList. A null response or blank data string
        // adds nothing to fileList; otherwise that string is appended as the file entry.
        ResultRO<String> resultRO = clientCredentialsOAuth2RestTemplate.postForObject(url, map, ResultRO.class);
        if(resultRO == null || StringUtils.isBlank(resultRO.getData())) {
            return;
        }

        log.info("调用topology接口,url:{},result:{}", url, resultRO.getData());
        fileList.add(resultRO.getData());
    }

    public void changeDetail(ReportCondition condition, List<String> fileList, String userId)throws Exception{
        List<Node> uuidLists = new ArrayList<>();
        // beginTime and endTime come from the same condition JSON that getUuid reads and are
        // passed unchanged to remoteDeviceChange.
        JSONObject jsonObject = JSON.parseObject(condition.getConditionJson());
        String beginTime = jsonObject.getString("beginTime");
        String endTime = jsonObject.getString("endTime");
        List<String> uuidList = getUuid(condition,userId);
        if (CollectionUtils.isEmpty(uuidList)) {
            return;
        }
        for (String uuid : uuidList){
            Node nodeByUuid = nodeService.getTheNodeByUuid(uuid);
            uuidLists.add(nodeByUuid);
        }
        // Keeps only nodes whose type parses to 0. A non-numeric type makes parseInt throw,
        // aborting the whole call.
        List<Node> nodeList = uuidLists.stream().filter(list -> Integer.parseInt(list.getType()) == 0).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(nodeList)) {
            log.warn("没有防火墙设备，跳出执行");
            return;
        }
        List<String> list = new ArrayList<>();
        for (Node node : nodeList){
            list.add(node.getUuid());
        }
        // A null result stops here with no file added. Otherwise a missing or empty nodes or
        // changeList array leaves its list null, and both are passed on to the Excel export.
        JSONObject object = remoteDeviceChangeService.remoteDeviceChange(list, beginTime, endTime);

        if(object == null){
            log.error("没有查到策略变更信息，请重新选择");
            return;
        }

        JSONArray nodes = object.getJSONArray("nodes");
        List<NodeExcelRO> nodeExcelROS = null;
        if (CollectionUtils.isNotEmpty(nodes)) {
            log.info("无策略变更概览");
            nodeExcelROS = nodes.toJavaList(NodeExcelRO.class);
        }

        JSONArray changeList = object.getJSONArray("changeList");
        List<NodeChangeExcelRO> nodeChangeExcelROS = null;
        if (CollectionUtils.isNotEmpty(changeList)) {
            log.info("无策略变更详情");
            nodeChangeExcelROS = changeList.toJavaList(NodeChangeExcelRO.class);
        }

        String path = policyListGen.exportChangeToExcel(response, nodeExcelROS, nodeChangeExcelROS);
        if (StringUtils.isNotEmpty(path)) {
            fileList.add(path);
        }
        // The check covers the whole shared list, so the placeholder text file is created only
        // when neither this call nor earlier calls added any file. Downstream code then always
        // gets at least one entry.
        if(CollectionUtils.isEmpty(fileList)){
            File zipFilePath = File.createTempFile("无策略变更详情", ".txt", new File(dirPath + File.separator + "report"));
            fileList.add(zipFilePath.getAbsolutePath());
            log.error("无策略变更详情");
        }
    }

    /**
     * Returns the deviceUuids from the condition JSON, falling back to all node UUIDs for userId
     * when that array is absent or empty. Never returns null: an empty list means no device
     * qualified.
     */
    private List<String> getUuid(ReportCondition condition,String userId) {
        List<String> uuidList = new ArrayList<>();
        JSONObject jsonObject = JSON.parseObject(condition.getConditionJson());
        JSONArray deviceUuidList = jsonObject.getJSONArray("deviceUuids");
        if(deviceUuidList == null || deviceUuidList.isEmpty()) {
            deviceUuidList = nodeService.getNodeUuidJSONArray(userId);
        }
        if(deviceUuidList == null || deviceUuidList.isEmpty()) {
            log.warn("没有符合条件的设备，跳出执行");
            return uuidList;
        }
        uuidList = deviceUuidList.toJavaList(String.class);
        return uuidList;
    }
}

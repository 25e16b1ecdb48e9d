/*
 * Serves link and topology queries over discovered devices: it builds adjacency graphs from device
 * records and link data, lists a device's neighbours and its links for one discovery source, and
 * resolves the port pairs joining two devices. Device details come from the relational device
 * mapper, one primary-key lookup per device. Link records come from the per-source Mongo DAOs
 * (LLDP, filter, manual, route, subnet, bridge) and from LinkAnalysisService. Per-link lists are
 * paged in memory, and getDevicePortLink merges sources so each returned link is oriented from the
 * requested local device.
 */
package com.valnevo.totems.business.link.service.impl;

import com.valnevo.totems.business.device.dao.mysql.DiscoverDeviceMapper;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.link.dao.mongo.DiscoverBridgeLinkDao;
import com.valnevo.totems.business.link.dao.mongo.DiscoverFilterLinkDao;
import com.valnevo.totems.business.link.dao.mongo.DiscoverLldpLinkDao;
import com.valnevo.totems.business.link.dao.mongo.DiscoverManualLinkDao;
import com.valnevo.totems.business.link.dao.mongo.DiscoverRouteLinkDao;
import com.valnevo.totems.business.link.dao.mongo.DiscoverSubnetLinkDao;
import com.valnevo.totems.business.link.domain.DiscoverBridgeLinkPO;
import com.valnevo.totems.business.link.domain.DiscoverFilterLink;
import com.valnevo.totems.business.link.domain.DiscoverLldpLink;
import com.valnevo.totems.business.link.domain.DiscoverManualLink;
import com.valnevo.totems.business.link.domain.DiscoverRouteLinkPO;
import com.valnevo.totems.business.link.domain.DiscoverSubnetLinkPO;
import com.valnevo.totems.business.link.dto.DeviceLinkDTO;
import com.valnevo.totems.business.link.dto.DiscoverLinkInfoDTO;
import com.valnevo.totems.business.link.dto.DiscoverNodeDTO;
import com.valnevo.totems.business.link.dto.DiscoverTmpLinkDTO;
import com.valnevo.totems.business.link.entity.DiscoverLinkInfo;
import com.valnevo.totems.business.link.service.LinkAnalysisService;
import com.valnevo.totems.business.link.service.LinkService;
import com.valnevo.totems.business.link.topo.AdjacencyGraph;
import com.valnevo.totems.business.link.topo.Edge;
import com.valnevo.totems.business.link.topo.Node;
import com.valnevo.totems.common.ReturnResult;
import com.valnevo.totems.common.pagination.MemoryPagination;
import com.valnevo.totems.discover.process.standard.constant.AcquisitionConstants;
import com.github.dozermapper.core.Mapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class LinkServiceImpl implements LinkService {

    private static final Logger log = LoggerFactory.getLogger(LinkServiceImpl.class);

    @Autowired
    private DiscoverDeviceMapper deviceMapper;

    @Autowired
    private Mapper dozerMapper;

    @Autowired
    @Qualifier(value = "topoNodeEdgeExecutor")
    private Executor topoNodeEdgeExecutor;

    @Autowired
    private MongoTemplate mongoTemplate;

    /**
     * Supplies the device-pair link map used by the uuid-list graph, and both the device set and
     * the edges used by the branch-level graph.
     */
    @Autowired
    private LinkAnalysisService linkAnalysisService;

    @Autowired
    private DiscoverFilterLinkDao filterLinkDao;

    @Autowired
    private DiscoverLldpLinkDao lldpLinkDao;

    @Autowired
    private DiscoverManualLinkDao manualLinkDao;

    @Autowired
    private DiscoverRouteLinkDao routeLinkDao;

    @Autowired
    private DiscoverBridgeLinkDao bridgeLinkDao;

    @Autowired
    private DiscoverSubnetLinkDao subnetLinkDao;

    @Override
    public AdjacencyGraph createAdjacencyGraph(boolean direction, int nodeType, List<String> deviceUuidList) {
        // The node array keeps the order of deviceUuidList. A slot stays null when its uuid has no
        // device record, and every slot stays null when nodeType is not 0.
        DiscoverNodeDTO[] nodeDTOArray = getDiscoverNodeDTO(deviceUuidList,nodeType);
        // getDiscoverNodeDTO never returns null, so only an empty uuid list takes this early
        // return. An all-null array passes through and gives a graph with no edges, because
        // listPortEdge skips null nodes.
        if (nodeDTOArray == null || nodeDTOArray.length == 0) {
            return new AdjacencyGraph(new DiscoverNodeDTO[0], new Node[0], 0);
        }
        // Edges here come from the local pairwise check, unlike the branch-level overload, which
        // takes its edges from LinkAnalysisService.
        List<Edge> edgeList = listPortEdge(nodeDTOArray);
        Edge[] edgeArray = new Edge[edgeList.size()];
        return new AdjacencyGraph(nodeDTOArray, edgeList.toArray(edgeArray), direction,nodeType);
    }
    /**
     * 通过直连关系获取边
     *
     * @param discoveredNodeList
     * @return
     */
    private List<Edge> listPortEdge(DiscoverNodeDTO[] discoveredNodeList) {
        // The map is keyed by "uuidA__uuidB" strings, and only whether a key is present matters;
        // the DiscoverTmpLinkDTO values are never read.
        ConcurrentHashMap<String, DiscoverTmpLinkDTO> tmpLinkDTOMap=linkAnalysisService.getAlLink();
        List<Edge> edgeList = new ArrayList<Edge>();
        if (discoveredNodeList.length > 1) {
            // Each unordered pair (i < j) is visited once, so n nodes cost n*(n-1)/2 checks; for
            // example, 4 nodes give 6 pairs. Fewer than two nodes yields an empty list.
            for (int i = 0; i < discoveredNodeList.length - 1; i++) {
                for (int j = i + 1; j < discoveredNodeList.length; j++) {
                    // Null slots are uuids with no device record, or any node when nodeType is not
                    // 0; they never get edges.
                    if (discoveredNodeList[i] == null || discoveredNodeList[j] == null) {
                        continue;
                    }
                    boolean result=false;
                    StringBuffer devUuid_A=new StringBuffer();
                    devUuid_A.append(discoveredNodeList[i].getDeviceUuid()).append("__").append(discoveredNodeList[j].getDeviceUuid());
                    // Either key order counts as a link. With node a at index 0 and node b at
                    // index 1, a key "b__a" still produces an edge.
                    if(tmpLinkDTOMap.containsKey(devUuid_A.toString())){
                        result=true;
                    }else{
                        StringBuffer devUuid_B=new StringBuffer();
                        devUuid_B.append(discoveredNodeList[j].getDeviceUuid()).append("__").append(discoveredNodeList[i].getDeviceUuid());
                        if(tmpLinkDTOMap.containsKey(devUuid_B.toString())) {
                            result = true;
                        }
                    }
                    if (result) {
                        // The begin node is always the lower-index node, whichever key order
                        // matched.
                        DiscoverNodeDTO beginPort = discoveredNodeList[i];
                        DiscoverNodeDTO endPort = discoveredNodeList[j];
                        Edge edge = new Edge(beginPort, endPort, 0); // 0为默认值
                        edgeList.add(edge);
                    }
                }
            }
        }

        return edgeList;
    }

    @Override
    public AdjacencyGraph createAdjacencyGraph(boolean direction, int nodeType, String branchLevel) {
        // A null or empty device set leaves deviceUuidList empty, which leads to the empty graph
        // below.
        Set<String> deviceSet = linkAnalysisService.getDistinctDeviceUuidSet(branchLevel);
        List<String> deviceUuidList = new ArrayList<>();
        if (deviceSet != null && !deviceSet.isEmpty()) {
            deviceUuidList.addAll(deviceSet);
        }
        DiscoverNodeDTO[] nodeDTOArray = getDiscoverNodeDTO(deviceUuidList,nodeType);
        if (nodeDTOArray == null || nodeDTOArray.length == 0) {
            return new AdjacencyGraph(new DiscoverNodeDTO[0], new Node[0], 0);
        }
        // Edges come from LinkAnalysisService for the same branch level and are passed on without
        // being checked against nodeDTOArray here.
        List<Edge> edgeList = linkAnalysisService.listPortEdge(branchLevel);
        Edge[] edgeArray = new Edge[edgeList.size()];
        return new AdjacencyGraph(nodeDTOArray, edgeList.toArray(edgeArray), direction,nodeType);
    }

    /**
     * Returns an array the same length as deviceUuidList, filled at matching indexes, and never
     * null. Only nodeType 0 is populated, using one selectByPrimaryKey per uuid, with Dozer
     * copying the device fields into a fresh DiscoverNodeDTO.
     */
    private DiscoverNodeDTO[] getDiscoverNodeDTO(List<String> deviceUuidList,int nodeType) {
        DiscoverNodeDTO[] nodeDTOArray = new DiscoverNodeDTO[deviceUuidList.size()];
        if (!deviceUuidList.isEmpty()) {
            if (nodeType == 0) {
                for (int i = 0; i < deviceUuidList.size(); ++i) {
                    DiscoverDevice device = deviceMapper.selectByPrimaryKey(deviceUuidList.get(i));
                    if (device != null) {
                        DiscoverNodeDTO deviceNode = new DiscoverNodeDTO();
                        dozerMapper.map(device, deviceNode);
                        nodeDTOArray[i] = deviceNode;
                    }
                }
            }
        }
        return nodeDTOArray;
    }

    @Override
    public ReturnResult listPortLinkById(String locDeviceUuid, String remDeviceUuid) {
        // If either uuid is null or empty, the content is an empty map. Otherwise it maps each
        // uuid to its device (null when not found) and adds a "PortLink" list. When both uuids are
        // equal, the two device entries share one key.
        Map<String, Object> resultData = new HashMap<>();
        if (!StringUtils.isEmpty(locDeviceUuid) && !StringUtils.isEmpty(remDeviceUuid)) {
            // 源设备
            DiscoverDevice locDevice = deviceMapper.selectByPrimaryKey(locDeviceUuid);
            // 目的设备
            DiscoverDevice remDevice = deviceMapper.selectByPrimaryKey(remDeviceUuid);
            List<DiscoverLinkInfoDTO> linkResult = new ArrayList<>();
            // Port links are looked up only when both devices exist; otherwise "PortLink" is an
            // empty list.
            if (locDevice != null && remDevice != null) {
                linkResult = getDevicePortLink(locDeviceUuid, remDeviceUuid);
            }
            resultData.put(locDeviceUuid, locDevice);
            resultData.put(remDeviceUuid, remDevice);
            resultData.put("PortLink", linkResult);
        }
        ReturnResult returnResult = ReturnResult.SUCCESS;
        returnResult.setContent(resultData);
        return returnResult;
    }

    @Override
    public ReturnResult listDirectNode(String branchLevel, String deviceUuid,String directDeviceName) {

        // Candidate neighbours are the union of the uuids found by the LLDP, filter and manual
        // link DAOs. The HashSet drops any uuid reported by more than one source.
        Set<String> listLldpDirectDeviceUuid = lldpLinkDao.findDirectDeviceUuid(deviceUuid);

        Set<String> listFilterDirectDeviceUuid = filterLinkDao.findDirectDeviceUuid(deviceUuid);

        Set<String> listMaunalDirectDeviceUuid = manualLinkDao.findDirectDeviceUuid(deviceUuid);

        Set<String> allDirectDevieUuid = new HashSet<>();
        allDirectDevieUuid.addAll(listLldpDirectDeviceUuid);
        allDirectDevieUuid.addAll(listFilterDirectDeviceUuid);
        allDirectDevieUuid.addAll(listMaunalDirectDeviceUuid);
        // Only neighbours present in this branch's device list are kept. Each is found by a linear
        // stream search, so the cost grows with both collection sizes.
        List<DiscoverDevice> listDeviceByBranch = deviceMapper.selectByBranchLevel(branchLevel);
        List<DiscoverNodeDTO> directLinkNodeList = new ArrayList<DiscoverNodeDTO>();
        if (!allDirectDevieUuid.isEmpty() && listDeviceByBranch != null && !listDeviceByBranch.isEmpty()) {
            for (String directDeviceUuid : allDirectDevieUuid) {
                DiscoverDevice directDevice = listDeviceByBranch.stream().
                        filter(p -> p.getDeviceUuid().equals(directDeviceUuid)).findFirst().orElse(null);
                DiscoverDevice resultDevice = null;
                if (directDevice != null) {
                    // When directDeviceName is given, a neighbour is kept only if its device name
                    // contains it as a case-sensitive substring. A null or empty name keeps every
                    // in-branch neighbour.
                    if (!StringUtils.isEmpty(directDeviceName)) {
                        if (directDevice.getDeviceName().contains(directDeviceName)) {
                            resultDevice = directDevice;
                        }
                    } else {
                        resultDevice = directDevice;
                    }
                }
                if (resultDevice != null) {
                    DiscoverNodeDTO directLinkNode = new DiscoverNodeDTO();
                    dozerMapper.map(resultDevice, directLinkNode);
                    directLinkNodeList.add(directLinkNode);
                }
            }
        }
        // The result order follows HashSet iteration over the uuids, not the order of the branch
        // device list.
        ReturnResult result = ReturnResult.SUCCESS;
        result.setContent(directLinkNodeList);
        return result;
    }
    @Override
    public List<Map<String, Object>> listDevicePortLinks(List<Map<String, String>> deviceMapList) {
        // Each input map is read for "from" and "to" device uuids, and each produces one output
        // map in the same order.
        List<Map<String, Object>> result = new ArrayList<>(deviceMapList.size());
        for (Map<String, String> deviceMap : deviceMapList) {
            Map<String, Object> resultMap = new HashMap<>(2);
            String locUuid = deviceMap.get("from");
            String remUuid = deviceMap.get("to");
            // All input entries are copied, so callers get their own keys back alongside
            // "PortLinks".
            resultMap.putAll(deviceMap);
            DiscoverDevice locDevice = deviceMapper.selectByPrimaryKey(locUuid);
            DiscoverDevice remDevice = deviceMapper.selectByPrimaryKey(remUuid);
            List<DiscoverLinkInfoDTO> dtoList = new ArrayList<>();
            // A missing device on either side gives an empty "PortLinks" list rather than an
            // error.
            if (locDevice != null && remDevice != null) {
                dtoList = getDevicePortLink(locUuid, remUuid);
            }
            resultMap.put("PortLinks", dtoList);
            result.add(resultMap);
        }
        return result;
    }

    @Override
    public ReturnResult listLldpLink(String deviceUuid, String linkType,Integer currentPage,Integer pageSize) {
        List<DeviceLinkDTO> deviceLinkDTOList=new ArrayList<DeviceLinkDTO>();
       //lldp
        if ("lldp".equals(linkType )) {
            List<DiscoverLldpLink> lldpLinkList = lldpLinkDao.findLldpLinks(deviceUuid);
            if(lldpLinkList!=null && !lldpLinkList.isEmpty()){
                for(DiscoverLinkInfo lldpLink :lldpLinkList){
                    // convertLink returns null when the remote device has no record, so such links
                    // are left out of the page.
                    DeviceLinkDTO linkDTO =convertLink(lldpLink);
                    if(linkDTO !=null){
                        deviceLinkDTOList.add(linkDTO);
                    }
                }
            }
        }else if ("filter".equals(linkType)){
            List<DiscoverFilterLink> findFilterLinks = filterLinkDao.findFilterLinks(deviceUuid);
            if(findFilterLinks!=null && !findFilterLinks.isEmpty()){
                for(DiscoverLinkInfo filterLink :findFilterLinks){
                    DeviceLinkDTO linkDTO =convertLink(filterLink);
                    if(linkDTO !=null){
                        deviceLinkDTOList.add(linkDTO);
                    }
                }
            }
        }else if ("route".equals(linkType)){
            List<DiscoverRouteLinkPO> routeLinkPOList = routeLinkDao.findRouteLinks(deviceUuid);
            if(routeLinkPOList!=null && !routeLinkPOList.isEmpty()){
                for(DiscoverLinkInfo routeLink :routeLinkPOList){
                    DeviceLinkDTO linkDTO =convertLink(routeLink);
                    if(linkDTO !=null){
                        deviceLinkDTOList.add(linkDTO);
                    }
                }
            }
        }else if ("subnet".equals(linkType)){
            List<DiscoverSubnetLinkPO> subnetLinkPOList = subnetLinkDao.findSubnetLinks(deviceUuid);
            if(subnetLinkPOList!=null && !subnetLinkPOList.isEmpty()){
                for(DiscoverLinkInfo subnetLink :subnetLinkPOList){
                    DeviceLinkDTO linkDTO =convertLink(subnetLink);
                    if(linkDTO !=null){
                        deviceLinkDTOList.add(linkDTO);
                    }
                }
            }
        }else if ("mac".equals(linkType)){
            List<DiscoverBridgeLinkPO> bridgeLinkPOList = bridgeLinkDao.findBridgeLinks(deviceUuid);
            if(bridgeLinkPOList!=null && !bridgeLinkPOList.isEmpty()){
                for(DiscoverLinkInfo bridgeLink :bridgeLinkPOList){
                    DeviceLinkDTO linkDTO =convertLink(bridgeLink);
                    if(linkDTO !=null){
                        deviceLinkDTOList.add(linkDTO);
                    }
                }
            }
        }
        // Every matching link is loaded and converted first, so paging is applied in memory to the
        // full list.
        MemoryPagination page = new MemoryPagination(currentPage, pageSize, deviceLinkDTOList);
        ReturnResult result = ReturnResult.SUCCESS;
        result.setContent(page);
        return result;
    }

    /**
     * Fills the local side first. Only when the remote device exists does it add the remote side,
     * the device's name and IP, and the link metadata. Otherwise it returns null, discarding the
     * local fields already set.
     */
    private DeviceLinkDTO convertLink(DiscoverLinkInfo discoverLinkInfo) {
        DeviceLinkDTO linkDTO = new DeviceLinkDTO();
        linkDTO.setLocDeviceUuid(discoverLinkInfo.getLocDeviceUuid());
        linkDTO.setLocPortName(discoverLinkInfo.getLocPortName());

        //关联的远端设备信息
        DiscoverDevice remDevice = deviceMapper.selectByPrimaryKey(discoverLinkInfo.getRemDeviceUuid());
        if (remDevice != null) {
            linkDTO.setRemDeviceUuid(discoverLinkInfo.getRemDeviceUuid());
            linkDTO.setRemDeviceName(remDevice.getDeviceName());
            linkDTO.setRemIpAddress(remDevice.getIpAddress());
            linkDTO.setRemPortName(discoverLinkInfo.getRemPortName());
            // The created time is taken from the link's last-modified time.
            linkDTO.setCreatedTime(discoverLinkInfo.getLastModifiedTime());
            linkDTO.setLinkType(discoverLinkInfo.getLinkType());
            linkDTO.setDeployLevelTag(discoverLinkInfo.getDeployLevelTag());
            linkDTO.setDeviceLevelTag(discoverLinkInfo.getDeviceLevelTag());
            return linkDTO;
        }
        return null;
    }

    /**
     * 通过设备UUID获取两设备间的端口连接情况
     *
     * @param locDeviceUuid
     * @param remDeviceUuid
     * @return
     */
    private List<DiscoverLinkInfoDTO> getDevicePortLink(String locDeviceUuid, String remDeviceUuid) {
        List<DiscoverLinkInfoDTO> result = new ArrayList<>();
        // LLDP links take priority: filter links are read only when the LLDP query returns none.
        List<DiscoverLldpLink> lldpLinkList = lldpLinkDao.findLinkByLocDeviceUuidAndRemDeviceUuid(locDeviceUuid,remDeviceUuid);
        if(!lldpLinkList.isEmpty()){
            for(DiscoverLldpLink lldpLink : lldpLinkList){
                // Each stored link is oriented so locDeviceUuid is the local side. For example, a
                // link stored as loc=B/p2, rem=A/p1 and queried as (A, B) becomes (A, p1, B, p2).
                // Links matching neither orientation are skipped.
                if (locDeviceUuid.equals(lldpLink.getLocDeviceUuid()) && remDeviceUuid.equals(lldpLink.getRemDeviceUuid())) {
                    DiscoverLinkInfoDTO linkInfoDTO = new DiscoverLinkInfoDTO(lldpLink.getUuid(),locDeviceUuid, lldpLink.getLocPortName(), remDeviceUuid , lldpLink.getRemPortName(),lldpLink.getLinkType());
                    // The contains check relies on DiscoverLinkInfoDTO equality, so a DTO equal to
                    // one already collected is not added twice.
                    if (!result.contains(linkInfoDTO)) { result.add(linkInfoDTO); }
                }
                if (locDeviceUuid.equals(lldpLink.getRemDeviceUuid()) && remDeviceUuid.equals(lldpLink.getLocDeviceUuid())) {
                    DiscoverLinkInfoDTO linkInfoDTO = new DiscoverLinkInfoDTO(lldpLink.getUuid(),locDeviceUuid, lldpLink.getRemPortName() , remDeviceUuid , lldpLink.getLocPortName(),lldpLink.getLinkType() );
                    if (!result.contains(linkInfoDTO)) {  result.add(linkInfoDTO);  }
                }
            }
        }
        else{
            // Same orientation and duplicate rules as the LLDP branch above.
            List<DiscoverFilterLink> filterLinkList = filterLinkDao.findLinkByLocDeviceUuidAndRemDeviceUuid(locDeviceUuid,remDeviceUuid);
            if(!filterLinkList.isEmpty()){
                for(DiscoverFilterLink filterLink : filterLinkList){
                    if (locDeviceUuid.equals(filterLink.getLocDeviceUuid()) && remDeviceUuid.equals(filterLink.getRemDeviceUuid())) {
                        DiscoverLinkInfoDTO linkInfoDTO = new DiscoverLinkInfoDTO(filterLink.getUuid(),locDeviceUuid, filterLink.getLocPortName(),remDeviceUuid , filterLink.getRemPortName(),filterLink.getLinkType());
                        if (!result.contains(linkInfoDTO)) { result.add(linkInfoDTO);}
                    }
                    if (locDeviceUuid.equals(filterLink.getRemDeviceUuid()) && remDeviceUuid.equals(filterLink.getLocDeviceUuid())) {
                        DiscoverLinkInfoDTO linkInfoDTO = new DiscoverLinkInfoDTO(filterLink.getUuid(),locDeviceUuid, filterLink.getRemPortName(),remDeviceUuid , filterLink.getLocPortName(),filterLink.getLinkType());
                        if (!result.contains(linkInfoDTO)) {result.add(linkInfoDTO);}

                    }
                }
            }
        }
        // Manual links are added on top of whichever of LLDP or filter produced the results.
        List<DiscoverManualLink> manualLinkList = manualLinkDao.findLinkByLocDeviceUuidAndRemDeviceUuid(locDeviceUuid,remDeviceUuid);
        if(!manualLinkList.isEmpty()){
            for(DiscoverManualLink manualLink : manualLinkList){
                // The null check must come first, because comparing a null boxed link type with an
                // int would throw on unboxing. Only links whose type equals LINK_TYPE_MANUAL are
                // used.
                if(manualLink.getLinkType()!=null && manualLink.getLinkType()==AcquisitionConstants.LINK_TYPE_MANUAL.intValue()){
                    if (locDeviceUuid.equals(manualLink.getLocDeviceUuid()) && remDeviceUuid.equals(manualLink.getRemDeviceUuid())) {
                        DiscoverLinkInfoDTO linkInfoDTO = new DiscoverLinkInfoDTO(manualLink.getUuid(),locDeviceUuid, manualLink.getLocPortName(),remDeviceUuid , manualLink.getRemPortName(),manualLink.getLinkType());
                        if (!result.contains(linkInfoDTO)) { result.add(linkInfoDTO);}
                    }
                    if (locDeviceUuid.equals(manualLink.getRemDeviceUuid()) && remDeviceUuid.equals(manualLink.getLocDeviceUuid())) {
                        DiscoverLinkInfoDTO linkInfoDTO = new DiscoverLinkInfoDTO(manualLink.getUuid(),locDeviceUuid, manualLink.getRemPortName(),remDeviceUuid , manualLink.getLocPortName(),manualLink.getLinkType());
                        if (!result.contains(linkInfoDTO)) {result.add(linkInfoDTO);}
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the first non-null key in the map's iteration order. It returns null for an empty
     * map or one whose keys are all null.
     */
    private static String getKeyOrNull(Map<String, String> map) {
        String obj = null;
        for (final Map.Entry<String, String> entry : map.entrySet()) {
            obj = entry.getKey();
            if (obj != null) { break; }
        }
        return obj;
    }

    /**
     * Same scan as getKeyOrNull, but over values: returns the first non-null value, or null if
     * there is none.
     */
    private static String getFirstOrNull(Map<String, String> map) {
        String obj = null;
        for (final Map.Entry<String, String> entry : map.entrySet()) {
            obj = entry.getValue();
            if (obj != null) { break; }
        }
        return obj;
    }

}

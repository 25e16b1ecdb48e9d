package com.valnevo.totems.business.link.service;

import com.valnevo.totems.business.link.topo.AdjacencyGraph;
import com.valnevo.totems.common.ReturnResult;

import java.util.List;
import java.util.Map;

/**
 * Builds device adjacency graphs and lists links by device and port.
 */
public interface LinkService {

    /**
     * 构建设备间邻接矩阵
     * @param direction
     * @param nodeType
     * @return
     */
    AdjacencyGraph createAdjacencyGraph(boolean direction, int nodeType, List<String> deviceUuidList);

    /**
     * 构建设备间邻接矩阵
     * @param direction
     * @param nodeType
     * @return
     */
    AdjacencyGraph createAdjacencyGraph(boolean direction, int nodeType, String branchLevel);

    /**
     * 查询设备端口关联的链路信息
     * @param locDeviceUuid
     * @param remDeviceUuid
     * @return
     */
    ReturnResult listPortLinkById(String locDeviceUuid,String remDeviceUuid);

    /**
     * 获取某设备所有直接相连的设备
     * @param branchLevel
     * @param deviceUuid
     * @param directDeviceName
     * @return
     */
    ReturnResult listDirectNode(String branchLevel, String deviceUuid, String directDeviceName);

    /**
     * 查询设备端口关联的链路信息
     * @param deviceMapList
     * @return
     */
    List<Map<String, Object>> listDevicePortLinks(List<Map<String, String>> deviceMapList);

    /**
     * Lists the links of one device of the given link type ("lldp", ...), by page number and page
     * size.
     */
    ReturnResult listLldpLink(String deviceUuid, String linkType, Integer currentPage, Integer pageSize);

}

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
     * @param isForcibly 是否强制解析，即使有已经解析构建好的缓存依旧重新解析刷新
     * @param ipType IPv4 or IPv6
     * @return
     */
    AdjacencyGraph createAdjacencyGraph(boolean isForcibly, int ipType, List<String> topInvolvedDeviceList);

    /**
     * 构建设备间邻接矩阵
     * @param isForcibly 是否强制解析，即使有已经解析构建好的缓存依旧重新解析刷新
     * @param ipType IPv4 or IPv6
     * @return
     */
    AdjacencyGraph createAdjacencyGraph(boolean isForcibly, int ipType, String device);

    /**
     * 查询设备端口关联的链路信息
     * @param deviceUuids
     * @param ports
     * @return
     */
    ReturnResult listPortLinkById(String deviceUuids,String ports);

    /**
     * 获取某设备所有直接相连的设备
     * @param deviceUuid
     * @param startIpStr
     * @param endIpStr
     * @return
     */
    ReturnResult listDirectNode(String deviceUuid, String startIpStr, String endIpStr);

    /**
     * 查询设备端口关联的链路信息
     * @param deviceUuids
     * @return
     */
    List<Map<String, Object>> listDevicePortLinks(List<Map<String, String>> deviceUuids);

    /**
     * Takes device UUIDs and ports as single strings, like listPortLinkById, plus a page size and
     * a page number.
     */
    ReturnResult listLldpLink(String deviceUuids, String ports, Integer pageSize, Integer pageNo);

}

/*
 * Declares queries over the relation model: the edges for a branch level, the links chosen by a
 * device-ID request, and the distinct device UUIDs that have links. It also declares removal of
 * analysed data by stream ID and access to a map of temporary link DTOs.
 */
package com.valnevo.totems.business.link.service;

import com.valnevo.totems.business.link.dto.DiscoverTmpLinkDTO;
import com.valnevo.totems.business.link.request.DeviceIdListRequest;
import com.valnevo.totems.business.link.topo.Edge;
import com.valnevo.totems.common.ReturnResult;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public interface LinkAnalysisService {

    /**
     * 从关系model中查询与当前port相关联的edge
     * @param branchLevel
     * @return
     */
    List<Edge> listPortEdge(String branchLevel);

    /**
     * 从关系model中查询与当前流量无关的deviceLinks与filterLinks
     * @return
     */
    ReturnResult getListEdgeByRequest(DeviceIdListRequest request);

    /**
     * 删除关系model已分析完成的数据
     * @param streamId
     * @return
     */
    ReturnResult removeDataByStreamId(String streamId);

    /**
     * 查询关系model中有链路的所有设备UUID
     * @param branchLevel
     * @return
     */
    Set<String> getDistinctDeviceUuidSet(String branchLevel);


    /**
     * Returns the concrete ConcurrentHashMap type rather than Map, so callers get its thread-safe
     * operations without a cast.
     */
    ConcurrentHashMap<String, DiscoverTmpLinkDTO> getAlLink();

}

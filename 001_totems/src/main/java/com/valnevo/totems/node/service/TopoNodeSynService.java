/*
 * Declares the two operations the sync controller calls: sync a list of devices, or take one
 * device offline by IP.
 */
package com.valnevo.totems.node.service;

import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.node.dto.NodeSynListDTO;

public interface TopoNodeSynService {

    public ReturnT<String> syn(NodeSynListDTO nodeSynDTO);

    /**
     * 根据管理ip下线设备
     *
     * @param ip 管理ip
     * @return ReturnT<String>
     */
    ReturnT<String> offline(String ip);
}

/*
 * Finds where a given node sits in a node array, so that the graph builders can map edge endpoints
 * to rows or slots.
 */
package com.valnevo.totems.business.link.topo;

import com.valnevo.totems.business.link.dto.DiscoverNodeDTO;

public class GraphUtils {
    /**
     * Null slots are skipped and the first match wins, with -1 returned when nothing matches. A
     * nodeType of 0 compares only the device uuid, while any other value requires the IP address,
     * chassis id and node name to all be equal.
     */
    public static int findIndex(DiscoverNodeDTO node, DiscoverNodeDTO[] nodeArray, int nodeType) {
        for (int i = 0; i < nodeArray.length; i++) {
            if (nodeArray[i] == null) {
                continue;
            }
            // 根据类型去看是匹配ip、chassisId和节点名称，或是deviceUuid字段
            if (nodeType == 0) {
                if (node.getDeviceUuid().equals(nodeArray[i].getDeviceUuid())) {
                    return i;
                }
            } else {
                if (node.getIpAddress().equals(nodeArray[i].getIpAddress()) && node.getChassisId().equals(nodeArray[i].getChassisId()) && node.getNodeName().equals(nodeArray[i].getNodeName())) {
                    return i;
                }
            }

        }
        return -1;
    }
}

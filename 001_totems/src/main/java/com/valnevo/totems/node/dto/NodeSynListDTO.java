/*
 * Request body for the sync endpoint, wrapping the list of per-device entries that the service
 * validates and syncs.
 */
package com.valnevo.totems.node.dto;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@ApiModel(value = "设备同步")
public class NodeSynListDTO implements Serializable {

    private static final long serialVersionUID = 7706181520811520079L;

    /**
     * 设备同步明细
     */
    private List<TopoNodeSynDTO> nodeSynList;
}

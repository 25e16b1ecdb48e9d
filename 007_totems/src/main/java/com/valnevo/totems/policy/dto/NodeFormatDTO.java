/*
 * Carries nodes in two forms side by side: as Node objects and as a fastjson JSONArray of uuids.
 * Nothing here keeps the two in step, and each setter replaces only its own field.
 */
package com.valnevo.totems.policy.dto;

import com.valnevo.totems.policy.domain.Node;
import com.alibaba.fastjson.JSONArray;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(value = "节点类多类型格式化")
public class NodeFormatDTO {

    /**
     * Package-private rather than private, so classes in this package can bypass the accessors.
     */
    @ApiModelProperty(value = "节点集合")
    List<Node> nodeList;

    @ApiModelProperty(value = "节点uuid转换成JSONArray集合")
    JSONArray nodeUuidList;

    public List<Node> getNodeList() {
        return nodeList;
    }

    public JSONArray getNodeUuidList() {
        return nodeUuidList;
    }

    public void setNodeList(List<Node> nodeList) {
        this.nodeList = nodeList;
    }

    public void setNodeUuidList(JSONArray nodeUuidList) {
        this.nodeUuidList = nodeUuidList;
    }
}

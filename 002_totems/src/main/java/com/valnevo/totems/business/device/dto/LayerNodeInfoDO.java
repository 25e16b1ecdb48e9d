/*
 * Describes one node of a layer as a mutable bean: an Integer id plus string uuid, type, state,
 * name and message, with type and state held as free text rather than fixed codes. Callers build
 * it through the setters. equals and hashCode treat all six fields as its identity, so two nodes
 * with the same id but different state text are different keys to a HashSet or HashMap.
 */
package com.valnevo.totems.business.device.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("图层节点信息")
public class LayerNodeInfoDO {

    /**
     * Integer rather than int, so a node not yet given an id holds null instead of 0, and equals
     * and hashCode handle that null.
     */
    @ApiModelProperty("节点id")
    private Integer nodeId;

    @ApiModelProperty("节点uuid")
    private String nodeUuid;

    @ApiModelProperty("节点类型")
    private String nodeType;

    @ApiModelProperty("节点状态")
    private String nodeState;

    @ApiModelProperty("节点名字")
    private String nodeName;

    @ApiModelProperty("节点信息")
    private String nodeMessage;

    public Integer getNodeId() {
        return nodeId;
    }

    public String getNodeUuid() {
        return nodeUuid;
    }

    public String getNodeType() {
        return nodeType;
    }

    public String getNodeState() {
        return nodeState;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNodeMessage() {
        return nodeMessage;
    }

    public void setNodeId(final Integer nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeUuid(final String nodeUuid) {
        this.nodeUuid = nodeUuid;
    }

    public void setNodeType(final String nodeType) {
        this.nodeType = nodeType;
    }

    public void setNodeState(final String nodeState) {
        this.nodeState = nodeState;
    }

    public void setNodeName(final String nodeName) {
        this.nodeName = nodeName;
    }

    public void setNodeMessage(final String nodeMessage) {
        this.nodeMessage = nodeMessage;
    }

    /**
     * Compares all six fields null-safely in declaration order and returns false at the first
     * field that differs. The canEqual call lets a subclass decline the match so equality stays
     * symmetric.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LayerNodeInfoDO)) return false;
        final LayerNodeInfoDO other = (LayerNodeInfoDO) o;
        if (!other.canEqual(this)) return false;
        final Object this$nodeId = this.getNodeId();
        final Object other$nodeId = other.getNodeId();
        if (this$nodeId == null ? other$nodeId != null : !this$nodeId.equals(other$nodeId)) return false;
        final Object this$nodeUuid = this.getNodeUuid();
        final Object other$nodeUuid = other.getNodeUuid();
        if (this$nodeUuid == null ? other$nodeUuid != null : !this$nodeUuid.equals(other$nodeUuid)) return false;
        final Object this$nodeType = this.getNodeType();
        final Object other$nodeType = other.getNodeType();
        if (this$nodeType == null ? other$nodeType != null : !this$nodeType.equals(other$nodeType)) return false;
        final Object this$nodeState = this.getNodeState();
        final Object other$nodeState = other.getNodeState();
        if (this$nodeState == null ? other$nodeState != null : !this$nodeState.equals(other$nodeState)) return false;
        final Object this$nodeName = this.getNodeName();
        final Object other$nodeName = other.getNodeName();
        if (this$nodeName == null ? other$nodeName != null : !this$nodeName.equals(other$nodeName)) return false;
        final Object this$nodeMessage = this.getNodeMessage();
        final Object other$nodeMessage = other.getNodeMessage();
        if (this$nodeMessage == null ? other$nodeMessage != null : !this$nodeMessage.equals(other$nodeMessage))
          return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof LayerNodeInfoDO;
    }

    /**
     * Combines the six fields as result*59 plus each field's hash, or 43 for null. With every
     * field null: 1 becomes 102, then 6061, 357642, 21100921 and 1244954382, and the last step's
     * 73452308581 wraps in int arithmetic to 437864549. Since the fields are mutable, changing any
     * of them after the node is placed in a hash-based collection leaves that entry under its old
     * hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $nodeId = this.getNodeId();
        result = result * PRIME + ($nodeId == null ? 43 : $nodeId.hashCode());
        final Object $nodeUuid = this.getNodeUuid();
        result = result * PRIME + ($nodeUuid == null ? 43 : $nodeUuid.hashCode());
        final Object $nodeType = this.getNodeType();
        result = result * PRIME + ($nodeType == null ? 43 : $nodeType.hashCode());
        final Object $nodeState = this.getNodeState();
        result = result * PRIME + ($nodeState == null ? 43 : $nodeState.hashCode());
        final Object $nodeName = this.getNodeName();
        result = result * PRIME + ($nodeName == null ? 43 : $nodeName.hashCode());
        final Object $nodeMessage = this.getNodeMessage();
        result = result * PRIME + ($nodeMessage == null ? 43 : $nodeMessage.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints each field with its name, and prints unset fields as the text "null".
        return "LayerNodeInfoDO(nodeId=" + this.getNodeId() + ", nodeUuid=" + this.getNodeUuid() + ", nodeType=" + this.getNodeType() + ", nodeState=" + this.getNodeState() + ", nodeName=" + this.getNodeName() + ", nodeMessage=" + this.getNodeMessage() + ")";
    }
}

package com.valnevo.totems.node.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * One device of a sync batch, as the outside inventory sends it.
 */
@Data
public class TopoNodeSynDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 同步编码 */
    private String synCode;
    /** 管理ip */
    private String ip;
    private String deviceName;
    private Integer deviceType;
    private String vendorName;
    private String modelNumber;
    /** 采集类型 (SSH, TELNET ...) */
    private String collectionType;
    private Integer collectionPort;
    private Integer collectionTimeout;
    private String credentialUuid;
    private String pushCredentialUuid;
    private String gatherCycle;
    private String description;
    /** set by the sync: NodeSynStatusEnum code */
    private Integer status;
}

package com.valnevo.totems.risk.compliance.entity;

import java.io.Serializable;
import lombok.Data;

/**
 * Risk information per zone pair
 */
@Data
public class RiskWarnDetailEntity implements Serializable {

    /**
     * A fixed value lets instances serialized before a compatible field change still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID
     */
    private Integer id;

    /**
     * Record ID
     */
    private String recordId;

    /**
     * Source zone uuid
     */
    private String srcZoneUuid;

    /**
     * Destination zone UUID
     */
    private String dstZoneUuid;

    /**
     * Number of alarms
     */
    private Integer warnNum;
}

/*
 * Serializable holder for one branch setting: uuid, branch level, IP range, device name prefix and
 * name filter, all kept as unparsed strings, with Lombok @Data supplying accessors, equals,
 * hashCode and toString.
 */
package com.valnevo.totems.business.device.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * BranchValue
 */
@Data
public class BranchValue implements Serializable {
    /**
     * Fixed serialization version; changing it breaks reading earlier serialized instances.
     */
    private static final long serialVersionUID = 3643310084572899765L;

    /**
     * uuid
     */
    private String uuid;

    /**
     * branchLevel
     */
    private String branchLevel;

    /**
     * ipRange
     */
    private String ipRange;

    /**
     * devicePreName
     */
    private String devicePreName;

    /**
     * deviceNameFilter
     */
    private String deviceNameFilter;
}

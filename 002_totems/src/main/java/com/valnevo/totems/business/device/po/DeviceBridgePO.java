/*
 * Maps one device's bridge entries, with the acquisition type they were collected by, to a single
 * MongoDB document keyed by the device uuid.
 */
package com.valnevo.totems.business.device.po;

import com.valnevo.totems.business.device.entity.DeviceBridge;
import com.valnevo.totems.common.domain.VersionBaseEntity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * The unique index on deviceUuid allows at most one bridge document per device, so new data
 * replaces the embedded list.
 */
@Document(collection="DISCOVER_DEVICE_BRIDGE")
@CompoundIndex(name="uuid_idx",def="{'deviceUuid': 1}",unique = true)
@Data
public class DeviceBridgePO extends VersionBaseEntity implements Serializable {

    /**
     * Changing this fixed value makes previously Java-serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -6976938110652023467L;

    /**设备唯一标识*/
    private String deviceUuid;

    /**数据采集类型*/
    private String acquisitionType;

    /**bridge集合*/
    private List<DeviceBridge> bridgeList;
}

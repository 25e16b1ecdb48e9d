/*
 * Maps one device's CDP neighbour entries and their acquisition type to a single MongoDB document
 * keyed by the device uuid.
 */
package com.valnevo.totems.business.device.po;

import com.valnevo.totems.business.device.entity.DeviceCdp;
import com.valnevo.totems.common.domain.VersionBaseEntity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * The unique index on deviceUuid allows at most one CDP document per device, so its entries live
 * in one embedded list.
 */
@Document(collection="DISCOVER_DEVICE_CDP")
@CompoundIndex(name="uuid_idx",def="{'deviceUuid': 1}",unique = true)
@Data
public class DeviceCdpPO extends VersionBaseEntity implements Serializable {

    /**
     * Kept fixed so Java serialization stays compatible across field changes.
     */
    private static final long serialVersionUID = 6144917070593279687L;

    /**设备唯一标识*/
    private String deviceUuid;

    /**数据采集类型*/
    private String acquisitionType;

    /**cdp集合*/
    private List<DeviceCdp> cdpList;
}

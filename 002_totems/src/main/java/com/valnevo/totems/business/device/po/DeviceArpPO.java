/*
 * Maps one device's ARP entries to a MongoDB document, holding the whole list embedded in a single
 * record keyed by the device uuid.
 */
package com.valnevo.totems.business.device.po;

import com.valnevo.totems.business.device.entity.DeviceArp;
import com.valnevo.totems.common.domain.VersionBaseEntity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Once this unique index exists, a second document with the same deviceUuid is rejected, so each
 * device has at most one ARP record.
 */
@Document(collection="DISCOVER_DEVICE_ARP")
@CompoundIndex(name="uuid_idx",def="{'deviceUuid': 1}",unique = true)
@Data
public class DeviceArpPO extends VersionBaseEntity implements Serializable {

    private static final long serialVersionUID = -9062834621629667425L;

    /**设备唯一标识*/
    private String deviceUuid;

    /**arp集合*/
    private List<DeviceArp> arpList;
}

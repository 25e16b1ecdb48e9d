/*
 * Maps each device-group key to the discovered devices under it; Lombok @Data generates accessors.
 */
package com.valnevo.totems.business.device.vo;

import com.valnevo.totems.business.device.entity.DiscoverDevice;

import lombok.Data;

import java.util.List;
import java.util.Map;

@Data
public class CurrentLayerDevicesUnderDeviceGroups {

    private Map<String, List<DiscoverDevice>> DevicesUnderDeviceGroupsMap;
}

/*
 * Contract for saving device-to-task links; the implementation below pairs every task with every
 * device.
 */
package com.valnevo.totems.legal.compliance.service;

import com.valnevo.totems.legal.compliance.dto.relation.DeviceTaskRelationDTO;

public interface DeviceTaskRelationService {

    int saveDeviceRelationTask(DeviceTaskRelationDTO deviceTaskRelationDTO);

}

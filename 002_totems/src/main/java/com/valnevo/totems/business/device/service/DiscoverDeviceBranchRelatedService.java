/*
 * Declares a single insert of a device-to-branch relation record, returning an int.
 */
package com.valnevo.totems.business.device.service;

import com.valnevo.totems.business.device.entity.DiscoverDeviceBranchRelated;

public interface DiscoverDeviceBranchRelatedService {

    int insertSelective(DiscoverDeviceBranchRelated discoverDeviceBranchRelated);
}

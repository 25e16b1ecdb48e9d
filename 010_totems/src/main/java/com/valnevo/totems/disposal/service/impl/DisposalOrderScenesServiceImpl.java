/*
 * Resolves the push credentials of a set of devices with one mapper query over the uuid list.
 */
package com.valnevo.totems.disposal.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.valnevo.totems.disposal.dao.mysql.DisposalOrderScenesMapper;
import com.valnevo.totems.disposal.dto.DisposalNodeCredentialDTO;
import com.valnevo.totems.disposal.service.DisposalOrderScenesService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DisposalOrderScenesServiceImpl implements DisposalOrderScenesService {

    @Autowired
    private DisposalOrderScenesMapper disposalOrderScenesMapper;

    @Override
    public List<DisposalNodeCredentialDTO> findNodeCredentialDtoList(String[] deviceUuidArray) {
        // Returns a fresh empty list for a null or empty array and never calls the mapper with an
        // empty uuid list.
        if (deviceUuidArray == null || deviceUuidArray.length == 0) {
            return new ArrayList<>();
        }
        // The array becomes a fixed-size list view that is passed as the deviceUuids parameter.
        return disposalOrderScenesMapper.findNodeCredentialList(Arrays.asList(deviceUuidArray));
    }
}

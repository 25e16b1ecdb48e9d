/*
 * Service contract for rule CRUD, listing and reclassification of devices. Most operations report
 * their outcome in a ReturnResult, while listAllRegulation returns the DTOs directly.
 */
package com.valnevo.totems.business.regulation.service;

import com.valnevo.totems.business.regulation.dto.DiscoverRegulationDTO;
import com.valnevo.totems.common.ReturnResult;

import java.util.List;

public interface DiscoverRegulationService {

    ReturnResult getDiscoverRegulationList(String title, Integer currentPage, Integer pageSize);

    ReturnResult addDiscoverRegulation(DiscoverRegulationDTO dto);

    ReturnResult deleteDiscoverRegulationByIds(String ids);

    ReturnResult updateDiscoverRegulation(DiscoverRegulationDTO dto);

    ReturnResult getDiscoverRegulationByUuid(String uuid);

    /**
     * Returns every rule as a DTO without paging or a result wrapper.
     */
    List<DiscoverRegulationDTO> listAllRegulation();

    ReturnResult reRegDevices();
}

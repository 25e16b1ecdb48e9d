package com.valnevo.totems.disposal.service;

import java.util.List;

import com.valnevo.totems.disposal.dto.DisposalNodeCredentialDTO;

/**
 * Scenes of disposal orders and the devices behind them.
 */
public interface DisposalOrderScenesService {

    /** The push credential of each of the given devices that has one. */
    List<DisposalNodeCredentialDTO> findNodeCredentialDtoList(String[] deviceUuidArray);
}

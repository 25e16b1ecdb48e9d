package com.valnevo.totems.sdnx.service;

import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.sdnx.dto.IdAndNameDTO;

import java.util.List;

/**
 * Fetches device files by id and name and uploads them to the simulation (topology) list.
 */
public interface SdnxGetFileService {

    ReturnT<String> getFileAndUpload(List<IdAndNameDTO> idAndNameList);
}

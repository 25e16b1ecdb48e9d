/*
 * Declares the create, read, update, delete and paged-list operations for whitelist entries.
 * Writes take DisposalWhiteSaveDTO, and reads return DisposalWhiteListEntity, mostly wrapped in
 * ResultRO.
 */
package com.valnevo.totems.disposal.service;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.disposal.dto.DisposalWhiteSaveDTO;
import com.valnevo.totems.disposal.entity.DisposalWhiteListEntity;

import java.util.List;

public interface DisposalWhiteListService {


    ResultRO insert(DisposalWhiteSaveDTO disposalWhiteList);


    /**
     * Delete takes a String key and a String id, while getById takes a Long id.
     */
    ResultRO delete(String key, String id);


    ResultRO update(DisposalWhiteSaveDTO disposalWhiteList);


    ResultRO<DisposalWhiteListEntity> getById(Long id);


    List<DisposalWhiteListEntity> get(DisposalWhiteListEntity disposalWhiteList);


    ResultRO<List<DisposalWhiteListEntity>> findList(Integer type, String ipOrName, String order, Integer pageNum, Integer pageSize);

    ResultRO<List<DisposalWhiteListEntity>> findAll();

    ResultRO batchInsert(List<DisposalWhiteSaveDTO> disposalWhiteSaveDTOS) throws Exception;
}

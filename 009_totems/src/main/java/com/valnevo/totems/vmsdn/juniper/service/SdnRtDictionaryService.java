/*
 * Maintains SdnRtDictionary entries: a paged lookup filtered by a globalId string, single and
 * batch insert, add-or-update returning the saved entry, lookup and delete by id, batch delete,
 * and a boolean check on a list of global ids.
 */
package com.valnevo.totems.vmsdn.juniper.service;

import com.valnevo.totems.vmsdn.juniper.entity.SdnRtDictionary;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface SdnRtDictionaryService {
    PageInfo getSdnRtDictionaryList(String globalId, Integer currentPage, Integer pageSize);

    SdnRtDictionary addOrUpdateSdnRtDictionary(SdnRtDictionary sdnRtDictionary);

    SdnRtDictionary selectById(Integer id);

    void deleteSdnRtDictionary(Integer id);

    void addSdnRtDictionaryList(List<SdnRtDictionary> sdnRtDictionaryList);

    void deleteBatchSdnRtDictionary(List<Integer> ids);

    boolean vaildRtGlobalIdExist(List<Integer> globalIdList);
}

/*
 * Declares filter-link operations: single and batch inserts, deletes by local device and
 * optionally link type, bulk deletion by link UUID, and lookups by both link ends or by device and
 * type.
 */
package com.valnevo.totems.business.link.service;

import com.valnevo.totems.business.link.domain.DiscoverFilterLink;
import com.valnevo.totems.common.ReturnResult;

import java.util.List;

public interface FilterLinkService {

    DiscoverFilterLink addFilterLink(DiscoverFilterLink filterLink);


    int batchAddFilterLink(List<DiscoverFilterLink> filterLinkList);


    int delByDeviceUuid(String locDeviceUuid);

    int delByDeviceUuidAndLinkType(String locDeviceUuid, Integer linkType);

    /**
     * Declared to throw the checked Exception, so every caller must catch it or declare it too.
     */
    ReturnResult deleteLink(List<String> linkUuidList) throws Exception;

    List<DiscoverFilterLink> getFilterLinkByRemAndLocl(String locDeviceUuid, String locPortName, String remDeviceUuid, String remPortName);

    List<DiscoverFilterLink> getFilterLinkByUuidAndType(String locDevUuid, Integer linkType);
}

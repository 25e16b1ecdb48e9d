/*
 * Declares two manual-link operations: bulk addition from a list of string maps, and lookup by
 * both link ends plus link type.
 */
package com.valnevo.totems.business.link.service;

import com.valnevo.totems.business.link.domain.DiscoverManualLink;
import com.valnevo.totems.common.ReturnResult;

import java.util.List;
import java.util.Map;

public interface ManualLinkService {

    ReturnResult addManualLink(List<Map<String, String>> addList);

    List<DiscoverManualLink> getManualLinkByLocRemAndType(String uuid, String locPortName, String remDevUuid, String remPortName, Integer linkType);
}

package com.valnevo.totems.business.link.service;

import com.valnevo.totems.business.link.domain.DiscoverLldpLink;

import java.util.List;

/**
 * LLDP-discovered links, listed per plan and deleted per device or plan.
 */
public interface LldpLinkService {

    DiscoverLldpLink addLldpLink(DiscoverLldpLink lldpLink);

    int batchAddLldpLink(List<DiscoverLldpLink> lldpLinkList);

    int deleteByLocDeviceUuid(String locDeviceUuid);

    List<DiscoverLldpLink> listLldpLinks(String locDeviceUuid);

    List<DiscoverLldpLink> getLldpLinkByLocRemUuidAndPort(String uuid, String locPortName, String remDevUuid, String remPortName);

    /**
     * Deletes the links from any of the given local devices to the remote device.
     */
    int batchDelLldpLink(List<String> locDeviceUuidList, String remDeviceUuid);
}

package com.valnevo.totems.business.link.domain;

import com.valnevo.totems.business.link.entity.DiscoverLinkInfo;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Mongo collection DISCOVER_LLDP_LINK: LLDP (and CDP) links found by scans.
 */
@Document(collection = "DISCOVER_LLDP_LINK")
public class DiscoverLldpLink extends DiscoverLinkInfo {

    private static final long serialVersionUID = 1L;
}

package com.valnevo.totems.business.link.domain;

import com.valnevo.totems.business.link.entity.DiscoverLinkInfo;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Mongo collection DISCOVER_BRIDGE_LINK: links derived from MAC forwarding (bridge) tables.
 */
@Document(collection = "DISCOVER_BRIDGE_LINK")
public class DiscoverBridgeLinkPO extends DiscoverLinkInfo {

    private static final long serialVersionUID = 1L;
}

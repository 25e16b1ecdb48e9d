package com.valnevo.totems.business.link.domain;

import com.valnevo.totems.business.link.entity.DiscoverLinkInfo;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Mongo collection DISCOVER_ROUTE_LINK: links derived from routing tables.
 */
@Document(collection = "DISCOVER_ROUTE_LINK")
public class DiscoverRouteLinkPO extends DiscoverLinkInfo {

    private static final long serialVersionUID = 1L;
}

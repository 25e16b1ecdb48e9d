package com.valnevo.totems.business.link.domain;

import com.valnevo.totems.business.link.entity.DiscoverLinkInfo;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Mongo collection DISCOVER_FILTER_LINK: links kept after filtering all discovered links.
 */
@Document(collection = "DISCOVER_FILTER_LINK")
public class DiscoverFilterLink extends DiscoverLinkInfo {

    private static final long serialVersionUID = 1L;
}

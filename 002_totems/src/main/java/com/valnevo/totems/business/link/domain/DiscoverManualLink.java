/*
 * Adds no fields of its own; the @Document mapping only stores the inherited DiscoverLinkInfo
 * fields in this collection.
 */
package com.valnevo.totems.business.link.domain;

import com.valnevo.totems.business.link.entity.DiscoverLinkInfo;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Mongo collection DISCOVER_MANUAL_LINK: links added by hand.
 */
@Document(collection = "DISCOVER_MANUAL_LINK")
public class DiscoverManualLink extends DiscoverLinkInfo {

    private static final long serialVersionUID = 1L;
}

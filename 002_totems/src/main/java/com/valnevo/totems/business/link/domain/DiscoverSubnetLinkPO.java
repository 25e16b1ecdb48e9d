package com.valnevo.totems.business.link.domain;

import com.valnevo.totems.business.link.entity.DiscoverLinkInfo;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Mongo collection DISCOVER_SUBNET_LINK: links derived from interfaces in a shared subnet.
 */
@Document(collection = "DISCOVER_SUBNET_LINK")
public class DiscoverSubnetLinkPO extends DiscoverLinkInfo {

    private static final long serialVersionUID = 1L;
}

package com.valnevo.totems.process.standard.domain;

import lombok.Data;

/**
 * A base routing table inside an imported routing table of the route API.
 */
@Data
public class BaseRoutingTablesRO {

    private String uuid;

    private String name;
}

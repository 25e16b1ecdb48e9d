package com.valnevo.totems.common.web.domain;

import java.io.Serializable;

/**
 * Base of the query/entity objects of the web layer.
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}

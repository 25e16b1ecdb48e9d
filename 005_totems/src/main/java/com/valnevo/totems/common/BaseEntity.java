package com.valnevo.totems.common;

import java.io.Serializable;

/**
 * Common base of the entities.
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}

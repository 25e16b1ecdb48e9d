package com.valnevo.totems.combing.hit;

import java.io.Serializable;

/**
 * Base of the hit query objects (PolicyHitQuery, PolicyHitQueryRequest).
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}

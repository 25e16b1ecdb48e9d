package com.valnevo.totems.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the parts' services.
 */
public abstract class BaseService {

    protected Logger logger = LoggerFactory.getLogger(getClass());
}

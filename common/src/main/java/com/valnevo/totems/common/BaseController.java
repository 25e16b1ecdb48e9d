package com.valnevo.totems.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the parts' controllers.
 */
public abstract class BaseController {

    protected Logger logger = LoggerFactory.getLogger(getClass());
}

package com.valnevo.totems.patrol.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the patrol controllers: gives them a logger.
 */
public class BaseController {
    protected final Logger LOGGER = LoggerFactory.getLogger(getClass());
}

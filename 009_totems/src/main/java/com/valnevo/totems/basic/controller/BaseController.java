package com.valnevo.totems.basic.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of this part's controllers: gives them {@code logger}.
 */
public abstract class BaseController {

    protected Logger logger = LoggerFactory.getLogger(getClass());
}

package com.valnevo.totems.policy.common.web.controller;

/**
 * Base of this service's controllers; the shared base gives the logger and parameter checks.
 */
public abstract class BaseController extends com.valnevo.totems.common.BaseController {
}

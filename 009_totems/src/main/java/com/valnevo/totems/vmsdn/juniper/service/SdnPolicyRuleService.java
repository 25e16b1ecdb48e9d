/*
 * An empty interface with no methods to implement or call.
 */
package com.valnevo.totems.vmsdn.juniper.service;

public interface SdnPolicyRuleService {
}

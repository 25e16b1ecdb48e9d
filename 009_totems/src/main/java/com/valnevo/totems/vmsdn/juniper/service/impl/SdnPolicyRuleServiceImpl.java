/*
 * Registers an empty Spring service bean for the policy-rule service, declaring no members.
 */
package com.valnevo.totems.vmsdn.juniper.service.impl;

import com.valnevo.totems.vmsdn.juniper.service.SdnPolicyRuleService;

import org.springframework.stereotype.Service;

@Service
public class SdnPolicyRuleServiceImpl implements SdnPolicyRuleService {
}

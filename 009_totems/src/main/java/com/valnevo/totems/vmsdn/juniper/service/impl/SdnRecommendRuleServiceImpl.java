/*
 * Registers an empty Spring service bean for the recommend-rule service, declaring no members.
 */
package com.valnevo.totems.vmsdn.juniper.service.impl;

import com.valnevo.totems.vmsdn.juniper.service.SdnRecommendRuleService;

import org.springframework.stereotype.Service;

@Service
public class SdnRecommendRuleServiceImpl implements SdnRecommendRuleService {
}

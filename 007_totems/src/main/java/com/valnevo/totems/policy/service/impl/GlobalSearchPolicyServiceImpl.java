package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.policy.common.constant.ConditionEnum;
import com.valnevo.totems.policy.service.IGlobalSearchPolicyService;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import java.util.Arrays;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GlobalSearchPolicyServiceImpl implements IGlobalSearchPolicyService {
    private static final Logger log = LoggerFactory.getLogger(GlobalSearchPolicyServiceImpl.class);

    /**
     * Condition codes that apply to security rules. Each list pairs generic codes (NAME, RULE_*,
     * SERVICE, IP, DEVICE_IP) with codes specific to its rule type, so a generic code appears in
     * several lists. Arrays.asList gives a fixed-size list: add or remove throws
     * UnsupportedOperationException, while set still replaces an element in the shared static
     * list.
     */
    protected static final List<String> SEC_RULE_LIST = Arrays.asList(
            ConditionEnum.NAME.getCode(), ConditionEnum.RULE_NAME.getCode(), ConditionEnum.SEC_RULE_NAME.getCode(),
            ConditionEnum.RULE_ID.getCode(), ConditionEnum.SEC_RULE_ID.getCode(),
            ConditionEnum.RULE_HIT_COUNT.getCode(),
            ConditionEnum.RULE_SRC_ZONE.getCode(), ConditionEnum.SEC_RULE_SRC_ZONE.getCode(),
            ConditionEnum.SERVICE.getCode(), ConditionEnum.RULE_SERVICE.getCode(), ConditionEnum.SEC_RULE_SERVICE.getCode(),
            ConditionEnum.RULE_DST_ZONE.getCode(), ConditionEnum.SEC_RULE_DST_ZONE.getCode(),
            ConditionEnum.IP.getCode(), ConditionEnum.DEVICE_IP.getCode(),
            ConditionEnum.RULE_SRC_IP_OBJ.getCode(), ConditionEnum.SEC_RULE_SRC_IP_OBJ.getCode(),
            ConditionEnum.RULE_DST_IP_OBJ.getCode(), ConditionEnum.SEC_RULE_DST_IP_OBJ.getCode(),
            ConditionEnum.RULE_TIME.getCode(), ConditionEnum.SEC_RULE_TIME.getCode(),
            ConditionEnum.RULE_ACTION.getCode(), ConditionEnum.SEC_RULE_ACTION.getCode(),
            ConditionEnum.RULE_IS_INACTIVE.getCode(), ConditionEnum.SEC_RULE_IS_INACTIVE.getCode());
    /**
     * NAT rules have no generic SERVICE, RULE_DST_IP_OBJ or RULE_ACTION codes. Service and address
     * conditions are split into pre- and post-translation variants, so the NAT_RULE_PRE_* and
     * NAT_RULE_POST_* pairs have to change together.
     */
    protected static final List<String> NAT_RULE_LIST = Arrays.asList(
            ConditionEnum.NAME.getCode(), ConditionEnum.RULE_NAME.getCode(), ConditionEnum.NAT_RULE_NAME.getCode(),
            ConditionEnum.RULE_ID.getCode(), ConditionEnum.NAT_RULE_ID.getCode(),
            ConditionEnum.RULE_HIT_COUNT.getCode(),
            ConditionEnum.RULE_SRC_ZONE.getCode(), ConditionEnum.NAT_RULE_SRC_ZONE.getCode(),
            ConditionEnum.RULE_SERVICE.getCode(), ConditionEnum.NAT_RULE_PRE_SERVICE.getCode(), ConditionEnum.NAT_RULE_POST_SERVICE.getCode(),
            ConditionEnum.RULE_DST_ZONE.getCode(), ConditionEnum.NAT_RULE_DST_ZONE.getCode(),
            ConditionEnum.IP.getCode(), ConditionEnum.DEVICE_IP.getCode(),
            ConditionEnum.RULE_SRC_IP_OBJ.getCode(), ConditionEnum.NAT_RULE_PRE_SRC_IP_OBJ.getCode(), ConditionEnum.NAT_RULE_POST_SRC_IP_OBJ.getCode(),
            ConditionEnum.NAT_RULE_PRE_DST_IP_OBJ.getCode(), ConditionEnum.NAT_RULE_POST_DST_IP_OBJ.getCode(),
            ConditionEnum.RULE_TIME.getCode(), ConditionEnum.NAT_RULE_TIME.getCode(),
            ConditionEnum.RULE_IS_INACTIVE.getCode(), ConditionEnum.NAT_RULE_IS_INACTIVE.getCode());
    /**
     * ACL rules take the same generic codes as security rules, RULE_ACTION included, paired with
     * their ACL_RULE_* variants.
     */
    protected static final List<String> ACL_RULE_LIST = Arrays.asList(
            ConditionEnum.NAME.getCode(), ConditionEnum.RULE_NAME.getCode(), ConditionEnum.ACL_RULE_NAME.getCode(),
            ConditionEnum.RULE_ID.getCode(), ConditionEnum.ACL_RULE_ID.getCode(),
            ConditionEnum.RULE_HIT_COUNT.getCode(),
            ConditionEnum.RULE_SRC_ZONE.getCode(), ConditionEnum.ACL_RULE_SRC_ZONE.getCode(),
            ConditionEnum.SERVICE.getCode(), ConditionEnum.RULE_SERVICE.getCode(), ConditionEnum.ACL_RULE_SERVICE.getCode(),
            ConditionEnum.RULE_DST_ZONE.getCode(), ConditionEnum.ACL_RULE_DST_ZONE.getCode(),
            ConditionEnum.IP.getCode(), ConditionEnum.DEVICE_IP.getCode(),
            ConditionEnum.RULE_SRC_IP_OBJ.getCode(), ConditionEnum.ACL_RULE_SRC_IP_OBJ.getCode(),
            ConditionEnum.RULE_DST_IP_OBJ.getCode(), ConditionEnum.ACL_RULE_DST_IP_OBJ.getCode(),
            ConditionEnum.RULE_TIME.getCode(), ConditionEnum.ACL_RULE_TIME.getCode(),
            ConditionEnum.RULE_ACTION.getCode(), ConditionEnum.ACL_RULE_ACTION.getCode(),
            ConditionEnum.RULE_IS_INACTIVE.getCode(), ConditionEnum.ACL_RULE_IS_INACTIVE.getCode());
    /**
     * Route rules share the generic codes, including SERVICE, but have no RULE_ACTION entry,
     * unlike the security and ACL lists.
     */
    protected static final List<String> RULE_ROUTE_LIST = Arrays.asList(
            ConditionEnum.NAME.getCode(), ConditionEnum.RULE_NAME.getCode(), ConditionEnum.RULE_ROUTE_NAME.getCode(),
            ConditionEnum.RULE_ID.getCode(), ConditionEnum.RULE_ROUTE_ID.getCode(),
            ConditionEnum.RULE_HIT_COUNT.getCode(),
            ConditionEnum.RULE_SRC_ZONE.getCode(), ConditionEnum.RULE_ROUTE_SRC_ZONE.getCode(),
            ConditionEnum.SERVICE.getCode(), ConditionEnum.RULE_SERVICE.getCode(), ConditionEnum.RULE_ROUTE_SERVICE.getCode(),
            ConditionEnum.RULE_DST_ZONE.getCode(), ConditionEnum.RULE_ROUTE_DST_ZONE.getCode(),
            ConditionEnum.IP.getCode(), ConditionEnum.DEVICE_IP.getCode(),
            ConditionEnum.RULE_SRC_IP_OBJ.getCode(), ConditionEnum.RULE_ROUTE_SRC_IP_OBJ.getCode(),
            ConditionEnum.RULE_DST_IP_OBJ.getCode(), ConditionEnum.RULE_ROUTE_DST_IP_OBJ.getCode(),
            ConditionEnum.RULE_TIME.getCode(), ConditionEnum.RULE_ROUTE_TIME.getCode(),
            ConditionEnum.RULE_IS_INACTIVE.getCode(), ConditionEnum.RULE_ROUTE_IS_INACTIVE.getCode());
    @Autowired
    WhaleDevicePolicyClient whaleDevicePolicyClient;

    @Autowired
    NodeService nodeService;

}

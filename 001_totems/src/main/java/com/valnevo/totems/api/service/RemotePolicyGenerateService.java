/*
 * Declares remote policy operations: two lookups return policy details as a JSONArray, by IP terms
 * or by text, under a rule id; three generators return safe, static NAT or ACL commands as a
 * JSONObject.
 */
package com.valnevo.totems.api.service;

import com.valnevo.totems.api.anhui.dto.DeviceIpTermsSearchDTO;
import com.valnevo.totems.api.anhui.dto.NewPolicyPushDTO;
import com.valnevo.totems.api.anhui.dto.StaticNatPolicyDTO;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;

public interface RemotePolicyGenerateService {
    /**
     * Both lookups declare UnsupportedEncodingException for callers to handle; the three
     * generators declare no checked exception.
     */
    JSONArray remotePolicyDetailByIpTerms(DeviceIpTermsSearchDTO deviceIpTermsSearchDTO, String ruleId) throws UnsupportedEncodingException;

    JSONObject remoteGenerateSafeCommandByTerms(NewPolicyPushDTO policyDto);

    JSONArray remotePolicyDetailByText(DeviceIpTermsSearchDTO deviceIpTermsSearchDTO, String ruleId) throws UnsupportedEncodingException;

    JSONObject remoteGenerateStaticNatCommandByTerms(StaticNatPolicyDTO newPolicyPushDTO);

    JSONObject remoteGenerateAclCommandByTerms(NewPolicyPushDTO policyDto);
}

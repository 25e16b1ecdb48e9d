/*
 * Declares the calls that pull tenants, virtual networks and network policies using an SdnConfig,
 * after getAccessToken has taken and returned one. The parse methods turn a raw response String
 * into API response types, and the build methods turn those into the Mongo entity types that the
 * list fetchers return. insertVirtualNetworkRefNetworkPolicy takes both entity lists together.
 * getAllApiBaseData takes only a config.
 */
package com.valnevo.totems.vmsdn.juniper.service;

import com.valnevo.totems.vmsdn.juniper.api.entity.resp.NetworkPolicy;
import com.valnevo.totems.vmsdn.juniper.api.entity.resp.Tenant;
import com.valnevo.totems.vmsdn.juniper.api.entity.resp.VirtualNetwork;
import com.valnevo.totems.vmsdn.juniper.entity.SdnConfig;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperNetwork;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperPolicy;

import java.util.List;

public interface SdnJuniperApiService {
    SdnConfig getAccessToken(SdnConfig sdnConfig);

    void getTenantList(SdnConfig cfg);

    List<SdnJuniperNetwork> getVirtualNetworkList(SdnConfig sdnConfig);

    List<SdnJuniperPolicy> getNetworkPolicyList(SdnConfig sdnConfig);

    List<Tenant> parseTenantList(String response);

    List<VirtualNetwork> parseVirtualNetworkList(String response);

    List<NetworkPolicy> parseNetworkPolicy(String response);

    void insertVirtualNetworkRefNetworkPolicy(List<SdnJuniperNetwork> virtualNetworks, List<SdnJuniperPolicy> networkPolices);

    List<SdnJuniperPolicy> buildNetworkPolicyParam(List<NetworkPolicy> networkPolicies);

    List<SdnJuniperNetwork> buildVirtualNetworkParam(List<VirtualNetwork> virtualNetworks);

    void getAllApiBaseData(SdnConfig cfg);
}

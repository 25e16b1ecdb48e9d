/*
 * Groups one possibly affected host with two lists of traffic elements, those let through and
 * those blocked, as a single view object. All three values come in through the constructor, and
 * setters allow replacing each afterwards. Because a constructor is declared, there is no
 * no-argument constructor, so instances are made only through the three-argument one.
 */
package com.valnevo.totems.risk.event.vo;

import com.valnevo.totems.basic.dto.EffectiveAssetHostDto;
import com.valnevo.totems.whale.common.analysis.traffic.TrafficElement;

import java.util.List;

public class EventMayBeInfectedAssetHostVO {

    // 受害者主机IP信息
    private EffectiveAssetHostDto assetHost;

    // 被攻击端口信息
    private List<TrafficElement> permitTrafficElementList;

    // 被拦截攻击端口信息
    private List<TrafficElement> denyTrafficElementList;

    /**
     * Assigns the arguments as given with no null checks or copies, so later changes to the passed
     * lists show through this object.
     */
    public EventMayBeInfectedAssetHostVO(EffectiveAssetHostDto assetHost, List<TrafficElement> permitTrafficElementList, List<TrafficElement> denyTrafficElementList) {
        this.assetHost = assetHost;
        this.permitTrafficElementList = permitTrafficElementList;
        this.denyTrafficElementList = denyTrafficElementList;
    }

    public EffectiveAssetHostDto getAssetHost() {
        return assetHost;
    }

    public void setAssetHost(EffectiveAssetHostDto assetHost) {
        this.assetHost = assetHost;
    }

    public List<TrafficElement> getPermitTrafficElementList() {
        return permitTrafficElementList;
    }

    public void setPermitTrafficElementList(List<TrafficElement> permitTrafficElementList) {
        this.permitTrafficElementList = permitTrafficElementList;
    }

    public List<TrafficElement> getDenyTrafficElementList() {
        return denyTrafficElementList;
    }

    public void setDenyTrafficElementList(List<TrafficElement> denyTrafficElementList) {
        this.denyTrafficElementList = denyTrafficElementList;
    }
}

package com.valnevo.totems.plugins.hw.sw;

import com.valnevo.totems.plugins.PluginTextParser;

import java.util.List;

/**
 * Stands in for the outside Huawei switch aggregated-port plugin: reads the member ports of an Eth-Trunk, the Eth-Trunks of a VLAN and the LLDP neighbour behind a trunk.
 */
public class HwSwitchPolymerizationPortPlugin {

    private final PluginTextParser parser = new PluginTextParser("ssh");

    public List<String> getPhysicalPortByAggrPort(String content) {
        return parser.physicalPorts(content);
    }

    public List<String> getTrunkByVlan(String content) {
        return parser.trunks(content);
    }

    public String getDeviceNameByTrunk(String content) {
        return parser.neighbourName(content);
    }
}

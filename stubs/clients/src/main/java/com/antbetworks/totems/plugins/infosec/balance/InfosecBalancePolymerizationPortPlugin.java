package com.antbetworks.totems.plugins.infosec.balance;

import com.valnevo.totems.plugins.PluginTextParser;

import java.util.List;

/**
 * Stands in for the outside Infosec load balancer aggregated-port plugin: reads the member (physical) ports of one aggregated port.
 */
public class InfosecBalancePolymerizationPortPlugin {

    private final PluginTextParser parser = new PluginTextParser("ssh");

    public List<String> getPhysicalPortByAggrPort(String content) {
        return parser.physicalPorts(content);
    }
}

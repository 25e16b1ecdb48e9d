package com.valnevo.totems.plugins.cisco.ciscoSwitch;

import com.valnevo.totems.plugins.PluginTextParser;
import com.valnevo.totems.discover.process.standard.dto.LACPModel;

import java.util.List;

/**
 * Stands in for the outside Cisco switch aggregated-port plugin: reads the port-channels with their member ports and LACP partner.
 */
public class CiscoSwitchPolymerizationPortPlugin {

    private final PluginTextParser parser = new PluginTextParser("ssh");

    public List<LACPModel> getDeviceLacp(String content) {
        return parser.lacp(content);
    }
}

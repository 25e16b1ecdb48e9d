package com.valnevo.totems.plugins.five;

import com.valnevo.totems.plugins.PluginTextParser;
import com.valnevo.totems.discover.process.standard.dto.LACPModel;

import java.util.List;

/**
 * Stands in for the outside F5 aggregated-port plugin: reads the trunks with their member interfaces and LACP partner.
 */
public class FivePolymerizationPortPlugin {

    private final PluginTextParser parser = new PluginTextParser("ssh");

    public List<LACPModel> getDeviceLacp(String content) {
        return parser.lacp(content);
    }
}

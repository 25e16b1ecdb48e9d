package com.abtnetwords.totems.plugins.hillstone.stoneos;

import com.valnevo.totems.plugins.PluginTextParser;
import com.valnevo.totems.discover.process.standard.dto.LACPModel;

import java.util.List;

/**
 * Stands in for the outside Hillstone StoneOS aggregated-port plugin: reads the aggregated ports with their member ports and LACP partner.
 */
public class HillStoneStoneOSPolymerizationPortPlugin {

    private final PluginTextParser parser = new PluginTextParser("ssh");

    public List<LACPModel> getDeviceLacp(String content) {
        return parser.lacp(content);
    }
}

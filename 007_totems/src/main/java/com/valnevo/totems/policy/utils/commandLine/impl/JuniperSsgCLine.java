/*
 * Builds Juniper SSG delete commands as "unset policy <id>" for every rule list type.
 */
package com.valnevo.totems.policy.utils.commandLine.impl;

import com.valnevo.totems.policy.utils.commandLine.AbstractCommandLine;

public class JuniperSsgCLine extends AbstractCommandLine {

    @Override
    protected String getPrefix() {
        return "cli\n" +
                "configure\n";
    }

    @Override
    protected String getSuffix() {
        return "\ncommit\n";
    }

    @Override
    public String getSecurit() {
        // Returned directly without getCommandLine, so the prefix and suffix defined here are not
        // added and exportExcelFlag has no effect.
        return "unset policy " + detailVO.getPolicyId();
    }

    @Override
    public String getAcl() {
        return getSecurit();
    }

    @Override
    public String getNat() {
        return getSecurit();
    }
}

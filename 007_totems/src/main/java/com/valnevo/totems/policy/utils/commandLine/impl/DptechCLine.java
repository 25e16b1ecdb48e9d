/*
 * Builds DPtech delete commands: every rule list type produces the same "no pf-policy <name>"
 * line, keyed on the policy name and wrapped in conf-mode and exit.
 */
package com.valnevo.totems.policy.utils.commandLine.impl;

import com.valnevo.totems.policy.utils.commandLine.AbstractCommandLine;

public class DptechCLine extends AbstractCommandLine {
    @Override
    protected String getPrefix() {
        return "conf-mode\n";
    }

    @Override
    protected String getSuffix() {
        return "exit\n";
    }

    @Override
    public String getSecurit() {
        // E.g. the name "p1" gives "no pf-policy p1 \n", and the full script is "conf-mode\nno
        // pf-policy p1 \nexit\n".
        String command = String.format("no pf-policy %s \n", detailVO.getPolicyName());
        return getCommandLine(getPrefix(), command, getSuffix(), exportExcelFlag);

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

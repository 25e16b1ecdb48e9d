/*
 * Builds Fortinet delete commands by policy id inside "config firewall policy"; ACL and NAT
 * requests yield the same command as security policies.
 */
package com.valnevo.totems.policy.utils.commandLine.impl;

import com.valnevo.totems.policy.utils.commandLine.AbstractCommandLine;

public class FortinetCLine extends AbstractCommandLine {
    @Override
    protected String getPrefix() {
        return "config firewall policy\n";
    }

    @Override
    protected String getSuffix() {
        // No newline follows "end", so a wrapped script ends on that word.
        return "next\n" +
                "end";
    }

    @Override
    public String getSecurit() {
        // E.g. id 7, when wrapped, gives "config firewall policy\ndelete 7 \nnext\nend".
        String command="delete "+detailVO.getPolicyId()+" \n";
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

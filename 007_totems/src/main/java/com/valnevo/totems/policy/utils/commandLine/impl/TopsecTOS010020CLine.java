/*
 * Builds Topsec TOS delete commands by policy id, wrapped in "firewall" and "end"; ACL requests
 * first select the ACL by rule list name.
 */
package com.valnevo.totems.policy.utils.commandLine.impl;

import com.valnevo.totems.policy.utils.commandLine.AbstractCommandLine;

import org.apache.commons.lang3.StringUtils;

public class TopsecTOS010020CLine extends AbstractCommandLine {

    @Override
    protected String getPrefix() {
        return "firewall\n";
    }

    @Override
    protected String getSuffix() {
        return "\nend\n";
    }

    private String getDelCommand() {
        String command = "";
        // With a blank id the delete line is "", so the wrapped script holds only the prefix and
        // suffix.
        if (StringUtils.isNoneBlank(detailVO.getPolicyId())) {
            command = "policy delete id " + detailVO.getPolicyId();
        }
        return command;
    }

    @Override
    public String getSecurit() {
        String command = getDelCommand();
        return getCommandLine(getPrefix(), command, getSuffix(), exportExcelFlag);
    }

    @Override
    public String getAcl() {
        String ruleListName = detailVO.getRuleListName();
        // A trailing "-IP4" is dropped only when the name is longer than four characters, e.g.
        // "acl1-IP4" becomes "acl1", while "-IP4" alone is kept.
        if (ruleListName.length()>4 && ruleListName.substring(ruleListName.length()-4).equals("-IP4")) {
            ruleListName = ruleListName.substring(0, ruleListName.length()-4);
        }
        // E.g. id 5 then gives "firewall\nacl acl1\npolicy delete id 5\nend\n".
        String command = "acl " + ruleListName + "\n";
        command = command + getDelCommand();
        return getCommandLine(getPrefix(), command, getSuffix(), exportExcelFlag);
    }

    @Override
    public String getNat() {
        return getSecurit();
    }
}

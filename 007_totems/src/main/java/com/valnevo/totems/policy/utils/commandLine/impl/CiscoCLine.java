package com.valnevo.totems.policy.utils.commandLine.impl;

import com.valnevo.totems.policy.utils.commandLine.AbstractCommandLine;

import org.apache.commons.lang3.StringUtils;

/**
 * Cisco (ASA, IOS, NX-OS): a rule is removed by negating its configuration line.
 */
public class CiscoCLine extends AbstractCommandLine {
    @Override
    protected String getPrefix() {
        return "configure terminal\n";
    }

    @Override
    protected String getSuffix() {
        return "end\n";
    }

    /**
     * "no " followed by the rule's own line, e.g. "access-list out extended permit ip any any"
     * becomes "no access-list out extended permit ip any any". Without rule text nothing but the
     * mode lines is emitted.
     */
    @Override
    public String getSecurit() {
        StringBuilder sb = new StringBuilder();
        String ruleText = detailVO.getRuleText();
        if (StringUtils.isNotBlank(ruleText)) {
            for (String line : ruleText.trim().split("\n")) {
                if (StringUtils.isNotBlank(line)) {
                    sb.append("no ").append(line.trim()).append("\n");
                }
            }
        }
        return getCommandLine(getPrefix(), sb.toString(), getSuffix(), exportExcelFlag);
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

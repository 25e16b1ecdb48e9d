/*
 * Builds delete scripts for this device family. The prefix enters privileged and then
 * configuration mode, the suffix is empty, and the body is a single "no policy" or "no ip nat"
 * line keyed by detailVO's policy id.
 */
package com.valnevo.totems.policy.utils.commandLine.impl;

import com.valnevo.totems.policy.utils.commandLine.AbstractCommandLine;

/**
 * 描述：启明星辰Vsos命令行实现
 *
 */
public class VenustechVsosCLine extends AbstractCommandLine {

    @Override
    protected String getPrefix() {
        return "enable" + "\n" + "config terminal" + "\n";
    }

    @Override
    protected String getSuffix() {
        return "";
    }

    @Override
    public String getSecurit() {
        String command = String.format("no policy %s \n", detailVO.getPolicyId());
        return getCommandLine(getPrefix(), command, getSuffix(), exportExcelFlag);
    }

    @Override
    public String getAcl() {
        // ACL deletion sends the same command as security-policy deletion.
        return getSecurit();
    }

    @Override
    public String getNat() {
        String command = String.format("no ip nat %s \n", detailVO.getPolicyId());
        return getCommandLine(getPrefix(), command, getSuffix(), exportExcelFlag);
    }
}

/*
 * Builds text scripts that delete a security, ACL or NAT rule on this device family. Each script
 * is a prefix, a body and a suffix, passed with exportExcelFlag to the inherited getCommandLine.
 * The prefix enters system view, switches into the virtual system first when policyCmdDTO asks for
 * it, and then opens the security-policy or nat-policy view. The body comes from getDelCommand,
 * which reads detailVO, and the suffix leaves the policy view and returns.
 */
package com.valnevo.totems.policy.utils.commandLine.impl;

import com.valnevo.totems.policy.command.dto.PolicyCmdDTO;
import com.valnevo.totems.policy.utils.commandLine.AbstractCommandLine;

import org.apache.commons.lang3.StringUtils;

/**
 * 描述：华为USG6000命令行实现
 *
 */
public class USG6000CLine extends AbstractCommandLine {

    @Override
    protected String getPrefix() {
        StringBuilder sb = new StringBuilder();
        PolicyCmdDTO policyCmdDTO = this.policyCmdDTO;
        sb.append("system-view" + "\n");
        // 写入虚拟化
        if (policyCmdDTO != null && policyCmdDTO.getIsVSys()) {
            sb.append("switch vsys " + policyCmdDTO.getVSysName() +"\n");
            sb.append("system-view" +"\n");
        }
        return sb.append("security-policy" +"\n").toString();
    }

    /**
     * Same steps as getPrefix, but it ends in nat-policy. Only getNat uses it.
     */
    protected String getNatPrefix() {
        StringBuilder sb = new StringBuilder();
        PolicyCmdDTO policyCmdDTO = this.policyCmdDTO;
        sb.append("system-view" + "\n");
        // 写入虚拟化
        if (policyCmdDTO != null && policyCmdDTO.getIsVSys()) {
            sb.append("switch vsys " + policyCmdDTO.getVSysName() +"\n");
            sb.append("system-view" +"\n");
        }
        return sb.append("nat-policy" +"\n").toString();
    }

    @Override
    protected String getSuffix() {
        // The leading newline ends the body's last line, since getDelCommand adds no newline of
        // its own.
        return "\nquit" + "\n" + "return" + "\n";
    }

    /**
     * The rule name wins over the id. A name "web" gives "undo rule name web", an id 5 alone gives
     * "undo rule 5", and if both are blank the body is empty.
     */
    private String getDelCommand() {
        String command = "";
        if (StringUtils.isNoneBlank(detailVO.getPolicyName())) {
            command = String.format("undo rule name %s", detailVO.getPolicyName());
        } else if (StringUtils.isNoneBlank(detailVO.getPolicyId())){
            command = String.format("undo rule %s", detailVO.getPolicyId());
        }
        return command;
    }

    @Override
    public String getSecurit() {
        String command = getDelCommand();
        return getCommandLine(getPrefix(),command, getSuffix(), exportExcelFlag);
    }

    @Override
    public String getAcl() {
        String ruleListName = detailVO.getRuleListName();
        // 判断规则之名称是否不为空并且末尾4位为"-IP4"，如是，则去除末尾4位进行下发。
        if(ruleListName.length()>4 && ruleListName.substring(ruleListName.length()-4).equals("-IP4")){
            ruleListName = ruleListName.substring(0,ruleListName.length()-4);
        }
        // The acl line comes before the undo line so that the rule is removed inside that list.
        String command = "acl " +ruleListName + "\n";
        command += getDelCommand();
        return getCommandLine(getPrefix(),command, getSuffix(), exportExcelFlag);
    }

    @Override
    public String getNat() {
        String command = getDelCommand();
        return getCommandLine(getNatPrefix(), command, getSuffix(), exportExcelFlag);
    }

}

/*
 * Builds H3C V7 delete commands. Security and ACL requests remove a rule under "security-policy
 * ip", by name or by id. NAT requests enter an interface and negate the rule text after cutting
 * off its address-group tail. The prefix reads policyCmdDTO, so initParam must have run first.
 */
package com.valnevo.totems.policy.utils.commandLine.impl;

import com.valnevo.totems.policy.command.dto.PolicyCmdDTO;
import com.valnevo.totems.policy.utils.commandLine.AbstractCommandLine;

import org.apache.commons.lang3.StringUtils;

public class H3cV7CLine extends AbstractCommandLine {

    @Override
    protected String getPrefix() {
        StringBuilder sb = new StringBuilder();
        // With the virtual-system flag set and context name v1, the prefix is
        // "system-view\nswitchto context v1\nsystem-view\n"; without the flag, or with a null DTO,
        // it is only "system-view\n".
        PolicyCmdDTO policyCmdDTO = this.policyCmdDTO;
        if (policyCmdDTO != null
                && policyCmdDTO.getIsVSys()){
            sb.append("system-view\n");
            sb.append("switchto context "+ policyCmdDTO.getVSysName()+"\n");
        }
        sb.append("system-view\n");

        return sb.toString();
    }

    @Override
    protected String getSuffix() {
        return "quit\n"+
                "quit\n";
    }

    @Override
    public String getSecurit() {
        StringBuilder sb = new StringBuilder();
        sb.append("security-policy ip\n");
        // The name wins over the id; when both are blank, the script holds only "security-policy
        // ip\n" with no undo line.
        if(StringUtils.isNotBlank(detailVO.getPolicyName())){
            sb.append("undo rule name " + detailVO.getPolicyName()+ "\n");
        }else if(StringUtils.isNotBlank(detailVO.getPolicyId())){
            sb.append("undo rule id " + detailVO.getPolicyId()+ "\n");
        }
        return super.getCommandLine(getPrefix(), sb.toString(), getSuffix(), exportExcelFlag);
    }

    @Override
    public String getAcl() {
        return getSecurit();
    }

    @Override
    public String getNat() {
        StringBuilder sb = new StringBuilder();
        String interfaceName = "";
        // The interface comes from the source domain and falls back to the destination domain.
        if(StringUtils.isNotBlank(detailVO.getSrcDomain())){
           interfaceName = detailVO.getSrcDomain();
        }else if(StringUtils.isNotBlank(detailVO.getDstDomain())){
           interfaceName = detailVO.getDstDomain();
        }
        sb.append(String.format("interface %s\n",interfaceName));
        String ruleText = detailVO.getRuleText();
        // Everything from "address-group" on is dropped and the rest trimmed, e.g. "nat outbound
        // 3000 address-group 1" becomes "no nat outbound 3000 \n"; text without that word is
        // negated whole.
        int addressGroupIndex= ruleText.indexOf("address-group");
        if(addressGroupIndex!=-1){
            ruleText = ruleText.substring(0,addressGroupIndex).trim();
        }
        sb.append(String.format("no %s \n",ruleText));
        return super.getCommandLine(getPrefix(), sb.toString(), getSuffix(), exportExcelFlag);
    }
}

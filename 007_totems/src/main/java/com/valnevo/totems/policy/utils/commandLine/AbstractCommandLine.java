/*
 * Base class for per-vendor builders of policy delete commands. A caller first stores the check
 * detail, the export flag and the command settings through initParam, then asks for the security,
 * ACL or NAT command. Each subclass reads those fields and wraps its text through getCommandLine
 * with its own prefix and suffix.
 */
package com.valnevo.totems.policy.utils.commandLine;

import com.valnevo.totems.external.vo.PolicyCheckDetailVO;
import com.valnevo.totems.policy.command.dto.PolicyCmdDTO;

public abstract class AbstractCommandLine {

    protected PolicyCheckDetailVO detailVO;

    /**
     * Starts as true, but initParam overwrites it with whatever value is passed, including null.
     */
    protected Boolean exportExcelFlag = true;

    protected PolicyCmdDTO policyCmdDTO;

    public void initParam(PolicyCheckDetailVO detailVO, Boolean exportExcelFlag, PolicyCmdDTO policyCmdDTO) {
        this.detailVO = detailVO;
        this.exportExcelFlag = exportExcelFlag;
        this.policyCmdDTO = policyCmdDTO;
    }

    protected abstract String getPrefix();

    protected abstract String getSuffix();

    /**
     * 获取安全策略命令
     *
     * @return
     */
    public abstract String getSecurit();

    public abstract String getAcl();

    public abstract String getNat();


    /**
     * When the flag is exactly true, only the bare command is returned; null or false gives prefix
     * + command + suffix, e.g. "conf-mode\n" + "no pf-policy p1 \n" + "exit\n".
     */
    protected String getCommandLine(String prefix, String command, String suffix, Boolean exportExcelFlag) {
        if (exportExcelFlag != null && exportExcelFlag == true) {
            return command;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append(command).append(suffix);
        return sb.toString();
    }
}

/*
 * Builds a delete command in two steps: getCommandObject resolves the vendor and model to a new
 * builder, and getCommandLine loads that builder with one check result and picks the security, ACL
 * or NAT command by the result's rule list type. Unsupported vendors and unsupported types come
 * back as null or an empty string.
 */
package com.valnevo.totems.policy.utils.commandLine;

import com.valnevo.totems.common.enums.PolicyCheckTypeEnum;
import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.external.vo.PolicyCheckDetailVO;
import com.valnevo.totems.policy.command.dto.PolicyCmdDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandLineUtil {
	private static final Logger log = LoggerFactory.getLogger(CommandLineUtil.class);

    /**
     * 获取命令行类
     *
     * @param vendorId
     * @param modelNumber
     * @Return com.valnevo.totems.policy.utils.commandLine.AbstractCommandLine
     */
    public static AbstractCommandLine getCommandObject(String vendorId, String modelNumber) {
        // Stays null when the pair is unknown or creating the instance fails, so callers must
        // check for null before using it.
        AbstractCommandLine commandLine = null;
        CommandLineEnum commandLineEnum = CommandLineEnum.getCommandLine(vendorId, modelNumber);
        if (commandLineEnum == null) {
            log.error("策略删除不支持的品牌或型号, vendorId:{},modelNumber:{}", vendorId, modelNumber);
            return commandLine;
        }
        Class serviceClass = commandLineEnum.getServiceClass();
        try {
            // Each call creates a new instance, so builders are not shared between calls;
            // newInstance needs an accessible no-argument constructor, and any failure here is
            // caught and logged below.
            commandLine = (AbstractCommandLine) serviceClass.newInstance();
        } catch (Exception e) {
            log.error("根据class获取对象异常", e);
        }
        return commandLine;
    }

    /**
     * 根据类别获取命令行
     *
     * @param commandLine
     * @param detailVO
     * @param exportExcelFlag
     * @return String
     */
    public static String getCommandLine(AbstractCommandLine commandLine, PolicyCheckDetailVO detailVO, Boolean exportExcelFlag, PolicyCmdDTO policyCmdDTO) {
        String command = "";
        if (commandLine == null) {
            return command;
        }
        // Only hidden, empty, redundant and expired check results get a delete command; any other
        // type returns "" before the builder is touched.
        if (!detailVO.getType().equals(PolicyCheckTypeEnum.HIDDEN.getPrimaryName())
                && !detailVO.getType().equals(PolicyCheckTypeEnum.EMPTY.getPrimaryName())
                && !detailVO.getType().equals(PolicyCheckTypeEnum.REDUNDANCY.getPrimaryName())
                && !detailVO.getType().equals(PolicyCheckTypeEnum.EXPIRED.getPrimaryName())) {
            return command;
        }
        // Must run before the dispatch below, because the subclasses read detailVO,
        // exportExcelFlag and policyCmdDTO from the fields it sets.
        commandLine.initParam(detailVO,exportExcelFlag,policyCmdDTO);
        // A rule list type other than security policy, generic ACL or NAT list leaves command as
        // "".
        if (detailVO.getRuleListTypeEnum().getCode() == PolicyTypeEnum.SYSTEM__POLICY_1.getCode()) {
            command = commandLine.getSecurit();
        } else if (detailVO.getRuleListTypeEnum().getCode() == PolicyTypeEnum.SYSTEM__GENERIC_ACL.getCode()) {
            command = commandLine.getAcl();
        } else if (detailVO.getRuleListTypeEnum().getCode() == PolicyTypeEnum.SYSTEM__NAT_LIST.getCode()) {
            command = commandLine.getNat();
        }
        return command;
    }
}

package com.valnevo.totems.common.commandline;

import com.valnevo.totems.common.dto.CmdDTO;
import com.valnevo.totems.common.dto.PolicyDTO;
import com.valnevo.totems.common.dto.commandline.EditCommandlineDTO;

/**
 * The edit flow of a generator: the CmdDTO becomes an EditCommandlineDTO, and the subclass writes it either
 * as a new policy or as an edit of the policy it merges into.
 */
public abstract class EditPolicyGenerator {

    public EditCommandlineDTO createPartEditDTO(CmdDTO cmdDTO) {
        EditCommandlineDTO dto = new EditCommandlineDTO();
        dto.setVsys(cmdDTO.getDevice().isVsys());
        dto.setVsysName(cmdDTO.getDevice().getVsysName());
        PolicyDTO policy = cmdDTO.getPolicy();
        dto.setName(cmdDTO.getTask().getTheme());
        dto.setAction(policy.getAction());
        dto.setSrcIp(policy.getSrcIp());
        dto.setDstIp(policy.getDstIp());
        dto.setServiceList(policy.getServiceList());
        dto.setDescription(policy.getDescription());
        dto.setMoveSeatEnum(cmdDTO.getSetting().getMoveSeatEnum());
        dto.setSwapRuleNameId(cmdDTO.getSetting().getSwapRuleNameId());
        return dto;
    }

    public String composite(EditCommandlineDTO dto) {
        return generateCommandline(dto);
    }

    public abstract String generateCommandline(EditCommandlineDTO dto);

    public abstract String createCommandLine(EditCommandlineDTO dto);

    public abstract String editCommandLine(EditCommandlineDTO dto);
}

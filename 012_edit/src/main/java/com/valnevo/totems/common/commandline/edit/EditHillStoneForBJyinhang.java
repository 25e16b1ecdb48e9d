/*
 * Builds command-line text that edits a security policy on HillStone devices, registered through
 * @CustomCli under HILLSTONE and EDIT_SECURITY. generate turns the CmdDTO into an
 * EditCommandlineDTO through the inherited createPartEditDTO and passes it to composite.
 * generateCommandline chooses between the create and edit paths.
 */
package com.valnevo.totems.common.commandline.edit;

import com.valnevo.totems.common.annotation.CustomCli;
import com.valnevo.totems.common.commandline.EditPolicyGenerator;
import com.valnevo.totems.common.commandline.PolicyGenerator;
import com.valnevo.totems.common.commandline.security.SecurityHillStoneR5BJyinhang;
import com.valnevo.totems.common.dto.CmdDTO;
import com.valnevo.totems.common.dto.commandline.CommandlineDTO;
import com.valnevo.totems.common.dto.commandline.EditCommandlineDTO;
import com.valnevo.totems.common.enums.DeviceModelNumberEnum;
import com.valnevo.totems.common.enums.PolicyEnum;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
@CustomCli(value = DeviceModelNumberEnum.HILLSTONE, type = PolicyEnum.EDIT_SECURITY)
public class EditHillStoneForBJyinhang extends EditPolicyGenerator implements PolicyGenerator {
    @Override
    public String generate(CmdDTO cmdDTO) {
        EditCommandlineDTO commandlineDTO = createPartEditDTO(cmdDTO);
        return composite(commandlineDTO);
    }

    @Override
    public String generateCommandline(EditCommandlineDTO dto) {
        // The create path runs when there is no merge DTO or when the must-create flag is set.
        if(dto.getMergeDTO() == null || dto.isMustCreateFlag()){
            return createCommandLine(dto);
        }else{
            return editCommandLine(dto);
        }
    }

    @Override
    public String createCommandLine(EditCommandlineDTO dto) {
        SecurityHillStoneR5BJyinhang createEditSecurityHillStoneR5 = new SecurityHillStoneR5BJyinhang();
        CommandlineDTO commandlineDTO = new CommandlineDTO();
        // Spring's BeanUtils copies only properties whose names and types match between the two
        // classes.
        BeanUtils.copyProperties(dto, commandlineDTO);
        // The pre-command text is joined directly to the merge text, with no separator added
        // between them.
        return createEditSecurityHillStoneR5.generatePreCommandline(commandlineDTO) + createEditSecurityHillStoneR5.createMergeCommandLine(commandlineDTO, dto.getMergeProperty());
    }


    @Override
    public String editCommandLine(EditCommandlineDTO dto) {
        return null;
    }





}

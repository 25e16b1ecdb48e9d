package com.valnevo.totems.common.commandline.edit;

import com.valnevo.totems.common.dto.CmdDTO;
import com.valnevo.totems.common.dto.commandline.ServiceDTO;
import com.valnevo.totems.common.enums.ActionEnum;
import com.valnevo.totems.common.enums.DeviceModelNumberEnum;
import com.valnevo.totems.common.enums.MoveSeatEnum;
import com.valnevo.totems.common.enums.PolicyEnum;

/**
 * Does the part of the command-line service that loads this plug-in: fills a CmdDTO for one policy, hands it
 * to the generator and prints the command text.
 */
public class EditHillStoneExample {

    static CmdDTO policy() {
        CmdDTO cmdDTO = new CmdDTO();
        cmdDTO.getDevice().setModelNumber(DeviceModelNumberEnum.HILLSTONE);
        cmdDTO.getTask().setTheme("ticket-1024");
        cmdDTO.getPolicy().setType(PolicyEnum.EDIT_SECURITY);
        cmdDTO.getPolicy().setAction(ActionEnum.PERMIT);
        cmdDTO.getPolicy().setSrcIp("10.1.1.5,10.1.2.0/24");
        cmdDTO.getPolicy().setDstIp("192.168.8.1-192.168.8.9");
        ServiceDTO https = new ServiceDTO();
        https.setProtocol("6");
        https.setDstPorts("443");
        cmdDTO.getPolicy().getServiceList().add(https);
        cmdDTO.getSetting().setMoveSeatEnum(MoveSeatEnum.FIRST);
        return cmdDTO;
    }

    public static void main(String[] args) {
        System.out.print(new EditHillStoneForBJyinhang().generate(policy()));
    }
}

package com.valnevo.totems.common.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.valnevo.totems.common.dto.commandline.ServiceDTO;
import com.valnevo.totems.common.enums.ActionEnum;
import com.valnevo.totems.common.enums.PolicyEnum;
import lombok.Data;

/**
 * The policy a command line is generated for: its kind, action, addresses and services.
 */
@Data
public class PolicyDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private PolicyEnum type;
    private ActionEnum action;
    private String srcIp;
    private String dstIp;
    private List<ServiceDTO> serviceList = new ArrayList<>();
    private String description;
}

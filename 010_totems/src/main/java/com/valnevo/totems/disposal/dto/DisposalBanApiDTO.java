package com.valnevo.totems.disposal.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * What a ban/unban run hands to each device: the ban type (source / destination) and the IPs.
 */
@Data
public class DisposalBanApiDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer banType;
    private List<String> ipList;
}

package com.valnevo.totems.vmsdn.vmware.dto;

import lombok.Data;

/**
 * Search of the combined EW/NS tickets.
 */
@Data
public class EWSNRecommentDTO extends PageDTO {

    private Integer id;

    private String theme;

    private String srcIp;

    private String dstIp;
}

package com.valnevo.totems.disposal.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A deletion command line pushed for a disposal order.
 */
@Data
public class DisposalDeleteCommandLineRecordEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String centerUuid;
    private String deviceUuid;
    private String commandline;
    private Date createTime;
}

package com.valnevo.totems.legal.change.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

/** Change-log count of one change user, or of one device type and vendor. */
@Data
public class ChangeLogGroupByVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer count;
    private String changeUser;
    private String type;
    private String vendorName;
}

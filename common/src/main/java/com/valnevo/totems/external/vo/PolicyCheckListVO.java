package com.valnevo.totems.external.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * The findings of one check result on one device: the device, the rules involved (the first is the rule the finding is about) and the command line that removes or merges them.
 */
@Data
public class PolicyCheckListVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;
    private String checkType;
    private String checkTypeDesc;
    private String deviceUuid;
    private String deviceName;
    private String ip;
    private String deviceType;
    private String deviceVendorName;
    private String ruleListName;
    private String description;
    private List<PolicyCheckDetailVO> detailList;
    private String commandLine;
    private Boolean queueShow;
}

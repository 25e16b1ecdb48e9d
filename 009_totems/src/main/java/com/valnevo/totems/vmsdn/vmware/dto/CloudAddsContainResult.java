package com.valnevo.totems.vmsdn.vmware.dto;

import com.valnevo.totems.vmsdn.vmware.enums.ContainType;
import lombok.Data;

import java.util.List;

/**
 * How the source and destination addresses of a ticket lie against the cloud address ranges.
 */
@Data
public class CloudAddsContainResult {

    private boolean multipleCloud;

    private List<String> srcIncludeIps;

    private List<String> srcExcludeIps;

    private ContainType srcContainType;

    private List<String> dstIncludeIps;

    private List<String> dstExcludeIps;

    private ContainType dstContainType;
}

package com.valnevo.totems.vmsdn.vmware.entity.mongo;

import lombok.Data;

import java.util.List;

/**
 * ip_address_info entry of a VIF.
 */
@Data
public class SdnVmwareIpInfo {

    private String source;

    private List<String> ip_addresses;
}

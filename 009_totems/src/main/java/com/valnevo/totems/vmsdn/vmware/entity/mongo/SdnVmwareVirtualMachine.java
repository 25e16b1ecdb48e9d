package com.valnevo.totems.vmsdn.vmware.entity.mongo;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import java.util.List;

/**
 * A virtual machine of the SDN manager (/api/v1/fabric/virtual-machines), Mongo collection
 * SdnVmwareVirtualMachine; ips are filled from its VIFs during the sync.
 */
@Data
@Document(collection = "SdnVmwareVirtualMachine")
public class SdnVmwareVirtualMachine {

    @Id
    private String external_id;

    private String display_name;

    private String host_id;

    private String power_state;

    private String resource_type;

    private List<String> ips;

    /** The first ipv4 address, or the joined addresses. */
    public String getIp4() {
        return ips == null || ips.isEmpty() ? null : String.join(",", ips);
    }
}

/*
 * Lombok @Data maps one VIF document; a VM's addresses come from the ip_address_info entries, each
 * with a source and its address list.
 */
package com.valnevo.totems.vmsdn.vmware.entity.mongo;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import java.util.List;

/**
 * A virtual interface of the SDN manager (/api/v1/fabric/vifs), Mongo collection SdnVmwareVIFS.
 */
@Data
@Document(collection = "SdnVmwareVIFS")
public class SdnVmwareVIFS {

    /**
     * Used as the Mongo _id, so saving a VIF with the same external id replaces the stored
     * document instead of adding one.
     */
    @Id
    private String external_id;

    private String owner_vm_id;

    private String host_id;

    private String mac_address;

    private String display_name;

    private String resource_type;

    private List<SdnVmwareIpInfo> ip_address_info;
}

/*
 * Stores a tenant's name, UUID and qualified name list as a document in the SDN_JUNIPER_TENANT
 * MongoDB collection, with Lombok-generated accessors.
 */
package com.valnevo.totems.vmsdn.juniper.api.entity.resp;

import java.util.List;

import lombok.Data;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * 代表租户对象
 *
 */
@Data
@Document(collection = "SDN_JUNIPER_TENANT")
public class Tenant {

    private String tenantName;

    private String tenantUuid;

    private List<String> fqName;
}

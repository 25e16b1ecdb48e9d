/*
 * Binds a virtual network JSON object to a Lombok bean, renaming snake_case keys through fastjson
 * annotations.
 */
package com.valnevo.totems.vmsdn.juniper.api.entity.resp;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * 虚拟网络对象
 *
 */
@Data
public class VirtualNetwork {

    @JSONField(name = "uuid")
    private String uuid;

    /**
     * The numeric network id is kept apart from the string uuid.
     */
    @JSONField(name = "virtual_network_network_id")
    private Integer id;

    @JSONField(name = "name")
    private String networkName;

    @JSONField(name = "parent_uuid")
    private String tenantUuid;

    @JSONField(name = "fq_name")
    private List<String> fqName;

    @JSONField(name = "import_route_target_list")
    private Map<String,Object> importRt;

    /**
     * From here on no JSONField name is set, so fastjson matches these keys by property name.
     */
    private Map<String,Object> exportRt;

    private List<Map<String,Object>> networkPolicys;

    private List<Map<String,Object>> subnets;
}

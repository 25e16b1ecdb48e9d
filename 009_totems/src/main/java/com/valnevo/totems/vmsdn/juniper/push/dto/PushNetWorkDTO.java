/*
 * Network payload carrying its fully qualified name, policy references, and import and export
 * route targets in snake_case fields.
 */
package com.valnevo.totems.vmsdn.juniper.push.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class PushNetWorkDTO {

    @ApiModelProperty("fq_name")
    private List<String> fq_name;

    @ApiModelProperty("network_policy_refs")
    private List<PushNetWorkPolicyRefsDTO> network_policy_refs;

    /**
     * Import and export targets share the PushNetWorkRtDTO wrapper, so each list sits under its
     * own route_target key.
     */
    @ApiModelProperty("import_route_target_list")
    private PushNetWorkRtDTO import_route_target_list;

    @ApiModelProperty("export_route_target_list")
    private PushNetWorkRtDTO export_route_target_list;
}

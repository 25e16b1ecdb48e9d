/*
 * Describes one network for list display: its uuid, name, linked subnet and policy entities,
 * export and import rt value lists, and a description; Lombok @Data generates accessors, equals,
 * hashCode and toString.
 */
package com.valnevo.totems.vmsdn.juniper.vo;

import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperPolicy;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperSubnet;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@ApiModel("network列表展示的字段")
@Data
public class NetworkVO implements Serializable {
    @ApiModelProperty("uuid")
    private String uuid;

    @ApiModelProperty("networkName")
    private String networkName;

    /**
     * Holds the subnet entity objects themselves rather than their ids, so a list response embeds
     * each subnet's fields.
     */
    @ApiModelProperty("关联子网集合")
    private List<SdnJuniperSubnet> subNetworks;

    @ApiModelProperty("关联策略集合")
    private List<SdnJuniperPolicy> sdnPolicys;

    @ApiModelProperty("export方向rt值")
    private List<String> exportRt;

    @ApiModelProperty("import方向rt值")
    private List<String> importRt;

    private String description;
}

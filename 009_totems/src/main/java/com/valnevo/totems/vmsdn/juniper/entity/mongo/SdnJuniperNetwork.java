/*
 * Stores one network as a document in the MongoDB collection SDN_JUNIPER_NETWORK, holding its
 * subnets, policies and import and export route targets, with Lombok supplying the accessors.
 */
package com.valnevo.totems.vmsdn.juniper.entity.mongo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection="SDN_JUNIPER_NETWORK")
@Data
public class SdnJuniperNetwork implements Serializable {
    private  String uuid;                    //UUID
    private  Integer id;                       //ID
    private  String  networkName;             //网络名称
    /**
     * fqName has no default, so it stays null until set, unlike the four lists below that start
     * empty.
     */
    private List<String> fqName;

    /* Subnet列表 */
    private List<SdnJuniperSubnet> subNetworks = new ArrayList<>();

    /* 网络策略列表 */
    private List<SdnJuniperPolicy> sdnPolicys = new ArrayList<>();

    private  String description;

    /* 导入路由目标 */
    private List<String> importRt=new ArrayList<>();

    /* 导出路由目标 */
    private List<String> exportRt=new ArrayList<>();
}

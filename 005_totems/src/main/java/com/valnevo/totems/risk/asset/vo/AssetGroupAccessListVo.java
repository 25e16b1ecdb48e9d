/*
 * Lombok @Data view of one access-list row between two asset groups, built field by field from a
 * RiskAssetGroupAccessListEntity. The copy constructor takes over the scalar values and renames
 * assetGroupIdSrc and assetGroupIdDst to srcAssetGroupId and dstAssetGroupId. It leaves protocols
 * and dstPorts null, for the caller to fill with start/end pairs.
 */
package com.valnevo.totems.risk.asset.vo;

import com.valnevo.totems.risk.asset.entity.clickhouse.RiskAssetGroupAccessListEntity;
import lombok.Data;

import java.util.*;

@Data
public class AssetGroupAccessListVo {
    private String srcSubnetUuid;
    private String srcIp;
    private String srcIpStart;
    private String srcIpEnd;
    private String dstSubnetUuid;
    private String dstIp;
    private String dstIpStart;
    private String dstIpEnd;
    private String dstPort;
    private String dstPortStart;
    private String dstPortEnd;
    private String protocol;
    private List<AssetGroupSrcDstStringVo> protocols;
    private List<AssetGroupSrcDstStringVo> dstPorts;
    private String srcAssetGroupId;
    private String dstAssetGroupId;

    /**
     * Declared explicitly because the copy constructor below removes Java's implicit no-argument
     * constructor.
     */
    public AssetGroupAccessListVo() {
    }

    /**
     * entity must not be null, otherwise the first getter call throws NullPointerException.
     */
    public AssetGroupAccessListVo(RiskAssetGroupAccessListEntity entity) {
        this.srcSubnetUuid = entity.getSrcSubnetUuid();
        this.srcIp = entity.getSrcIp();
        this.srcIpStart = entity.getSrcIpStart();
        this.srcIpEnd = entity.getSrcIpEnd();
        this.dstSubnetUuid = entity.getDstSubnetUuid();
        this.dstIp = entity.getDstIp();
        this.dstIpStart = entity.getDstIpStart();
        this.dstIpEnd = entity.getDstIpEnd();
        this.dstPort = entity.getDstPort();
        this.dstPortStart = entity.getDstPortStart();
        this.dstPortEnd = entity.getDstPortEnd();
        this.protocol = entity.getProtocol();
        this.srcAssetGroupId = entity.getAssetGroupIdSrc();
        this.dstAssetGroupId = entity.getAssetGroupIdDst();
    }
}

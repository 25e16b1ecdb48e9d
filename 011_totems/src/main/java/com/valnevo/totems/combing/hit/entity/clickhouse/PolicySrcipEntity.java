/*
 * Statistics row grouped by numeric source IP. getSrcIpStr renders non-zero values as dotted text,
 * 0 as "非内网地址" and null as "0".
 */
package com.valnevo.totems.combing.hit.entity.clickhouse;

import com.valnevo.totems.common.utils.IpUtils;

/**
 * @desc 根据源IP统计
 */
public class PolicySrcipEntity extends DataEntity{

    /**
     * 源IP,对应log表的src_ip字段
     */
    private Long srcIp;

    public Long getSrcIp() {
        return srcIp;
    }

    public void setSrcIp(Long srcIp) {
        this.srcIp = srcIp;
    }

    /**
     * 获取源IP
     */
    public String getSrcIpStr() {
        if (srcIp != null && srcIp!=0) {
            return IpUtils.IPv4NumToString(srcIp);
        } else  if (srcIp != null && srcIp==0){
            return "非内网地址";
        }else {
            return "0";
        }
    }
}

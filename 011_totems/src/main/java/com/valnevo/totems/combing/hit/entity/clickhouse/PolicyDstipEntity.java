/*
 * Statistics row grouped by destination IP, stored as a number. getDstIpStr turns that number into
 * display text.
 */
package com.valnevo.totems.combing.hit.entity.clickhouse;

import com.valnevo.totems.common.utils.IpUtils;

/**
 * @desc  根据目的IP统计
 */

public class PolicyDstipEntity extends DataEntity{

    /**
     * 目的IP,对应log表的dst_ip字段
     */
    private Long dstIp;

    public Long getDstIp() {
        return dstIp;
    }

    public void setDstIp(Long dstIp) {
        this.dstIp = dstIp;
    }

    /**
     * 获取目的IP
     */
    public String getDstIpStr() {
        // A non-zero address becomes dotted text through IpUtils, 0 becomes the label "非内网地址", and
        // null becomes the string "0".
        if (dstIp != null && dstIp!=0) {
            return IpUtils.IPv4NumToString(dstIp);
        } else  if (dstIp != null && dstIp==0){
            return "非内网地址";
        }else {
            return "0";
        }
    }
}

/*
 * Per-device policy-hit row that adds a device id, the device IP as text, a list of policy ids and
 * a policy uuid. policyUuid is kept apart from the inherited policyId, whose getter is derived.
 */
package com.valnevo.totems.combing.hit.entity.clickhouse;

import java.util.List;

public class PolicyHitEntity extends DataEntity {




    /**
     * 设备ID,对应device表的id字段
     */
    private String devId;

    /**
     * 设备ip
     */
    private String strDevIp;

    /**
     * 策略ID
     */
    private List listPolicyIds;


    /**
     *策略唯一ID
     */
    private String policyUuid;



    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getStrDevIp() {
        return strDevIp;
    }

    public void setStrDevIp(String strDevIp) {
        this.strDevIp = strDevIp;
    }

    /**
     * The list is a raw type, so the element type is not checked at compile time; callers must
     * know what it holds.
     */
    public List getListPolicyIds() {
        return listPolicyIds;
    }

    public void setListPolicyIds(List listPolicyIds) {
        this.listPolicyIds = listPolicyIds;
    }

    public String getPolicyUuid() {
        return policyUuid;
    }

    public void setPolicyUuid(String policyUuid) {
        this.policyUuid = policyUuid;
    }
}

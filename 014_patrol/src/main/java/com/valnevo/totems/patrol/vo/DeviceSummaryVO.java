/*
 * Serializable view object for one device's row in a summary: its vendor and device names plus two
 * failure counts, one for level-protection items and one for policy items. Its accessors read and
 * write the fields directly.
 */
package com.valnevo.totems.patrol.vo;

import java.io.Serializable;

public class DeviceSummaryVO implements Serializable {

    private static final long serialVersionUID = -1026262926269213611L;

    private  String vendorName;

    private  String deviceName;

    /**
     * Boxed Integer, so null means the count was never set, which is not the same as zero.
     */
    private  Integer levelProtectFalseSum;

    private  Integer policyFalseSum;

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Integer getLevelProtectFalseSum() {
        return levelProtectFalseSum;
    }

    public void setLevelProtectFalseSum(Integer levelProtectFalseSum) {
        this.levelProtectFalseSum = levelProtectFalseSum;
    }

    public Integer getPolicyFalseSum() {
        return policyFalseSum;
    }

    public void setPolicyFalseSum(Integer policyFalseSum) {
        this.policyFalseSum = policyFalseSum;
    }

    @Override
    public String toString() {
        // Uses Object's default, which prints the class name and hash code but no fields.
        return super.toString();
    }
}

/*
 * Plain holder for two lists of IPv4 address-range objects, set and read only through its
 * accessors, with no checks on what is stored.
 */
package com.valnevo.totems.common.utils;

import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;

import java.util.List;

public class TmpUtil {
    private List<IP4AddressRangePO> r1;
    private List<IP4AddressRangePO> r2;

    public List<IP4AddressRangePO> getR1() {
        return r1;
    }

    public void setR1(List<IP4AddressRangePO> r1) {
        this.r1 = r1;
    }

    public List<IP4AddressRangePO> getR2() {
        return r2;
    }

    public void setR2(List<IP4AddressRangePO> r2) {
        this.r2 = r2;
    }
}

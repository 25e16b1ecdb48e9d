package com.valnevo.totems.vmsdn.vmware.service;

import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareVirtualMachine;
import com.valnevo.totems.vmsdn.vmware.vo.VirtualMachineVo;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;

import java.util.List;
import java.util.Map;

/**
 * The two IP-range lookups differ in shape. One takes an array plus a VM name list and returns
 * VOs. The other takes a list and returns a String map.
 */
public interface VmwareRecommendTaskService {

    /**
     * Built recommend task and add to pool
     *
     * @param id
     */
    void addRecommonTaskToPool(int id);

    /**
     * Get vm by flow IP
     * @param ipList
     * @param vmList
     * @return
     */
    List<VirtualMachineVo> findVMListByIpRange(IP4AddressRangePO[] ipList, List<String > vmList);

    /**
     * Get id and name vm by flow IP
     * @param ipList
     * @return
     */
    Map<String, String> findVMByIpRange(List<IP4AddressRangePO> ipList);

    /**
     * Get vm map keyed by IP
     *
     * @return
     */
    Map<String, SdnVmwareVirtualMachine> getVmIpList();
}

/*
 * Declares lookups of device address, service and time objects. The search methods take a search
 * DTO plus a PageDTO, with separate global-search variants and a searchServiceForBoth variant. The
 * get-list methods take a DeviceObjectSearchDTO, and for addresses and services a
 * DeviceObjectTypeEnum chooses the object type. Every method wraps its list in ResultRO.
 */
package com.valnevo.totems.policy.service;

import com.valnevo.totems.common.dto.PageDTO;
import com.valnevo.totems.common.enums.DeviceObjectTypeEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.whale.baseapi.dto.DeviceObjectSearchDTO;
import com.valnevo.totems.whale.baseapi.dto.SearchAddressDTO;
import com.valnevo.totems.whale.baseapi.dto.SearchServiceDTO;
import com.valnevo.totems.whale.policyoptimize.vo.NetWorkGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.ServiceGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.TimeObjectShowVO;

import java.util.List;

public interface ObjectService {

    /**
     * Paging comes from PageDTO here, not from the separate page number and size arguments used by
     * the global-search interfaces.
     */
    ResultRO<List<ServiceGroupObjectShowVO>> searchService(SearchServiceDTO searchServiceDTO, PageDTO pageDTO);

    ResultRO<List<ServiceGroupObjectShowVO>> searchServiceForGlobalSearch(SearchServiceDTO searchServiceDTO, PageDTO pageDTO);

    ResultRO<List<ServiceGroupObjectShowVO>> searchServiceForBoth(SearchServiceDTO searchServiceDTO, PageDTO pageDTO);

    /**
     * These are the address counterparts of the service searches, with no combined variant.
     */
    ResultRO<List<NetWorkGroupObjectShowVO>> searchAddress(SearchAddressDTO searchAddressDTO, PageDTO pageDTO);

    ResultRO<List<NetWorkGroupObjectShowVO>> searchAddressGlobalSearch(SearchAddressDTO searchAddressDTO, PageDTO pageDTO);


    /**
     * 地址对象/地址组（全部地址对象组合对象组+全部地址对象）
     * @param searchDTO
     * @param typeEnum
     * @return
     */
    ResultRO<List<NetWorkGroupObjectShowVO>> getAddressList(DeviceObjectSearchDTO searchDTO, DeviceObjectTypeEnum typeEnum);

    /**
     * 服务对象/服务组（不含预定义）
     * @param searchDTO
     * @param typeEnum
     * @return
     */
    ResultRO<List<ServiceGroupObjectShowVO>> getServiceList(DeviceObjectSearchDTO searchDTO, DeviceObjectTypeEnum typeEnum);

    /**
     * 除南向道通策略优化以外使用 时间对象
     * @param searchDTO
     * @return
     */
    ResultRO<List<TimeObjectShowVO>> getTimeList(DeviceObjectSearchDTO searchDTO);

}

package com.valnevo.totems.policy.service;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.whale.policyoptimize.vo.NetWorkGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.ServiceGroupObjectShowVO;

import java.util.List;

/**
 * Global search over address objects and groups, service objects and groups, and
 * predefined services. Each method returns one page, selected by pageNo and pageSize, wrapped in
 * ResultRO. Predefined services are searched apart from user-defined service objects.
 */
public interface IGlobalSearchObjectService {

    /**
     * 搜索地址对象
     *
     * @param jsonParam
     * @param pageNo
     * @param pageSize
     * @return
     */
    ResultRO<List<NetWorkGroupObjectShowVO>> globalSearchAddressObject(String jsonParam, Integer pageNo, Integer pageSize);

    /**
     * 搜索地址组对象
     *
     * @param jsonParam
     * @param pageNo
     * @param pageSize
     * @return
     */
    ResultRO<List<NetWorkGroupObjectShowVO>> globalSearchAddressGroup(String jsonParam, Integer pageNo, Integer pageSize);

    /**
     * 搜索服务对象
     *
     * @param jsonParam
     * @param pageNo
     * @param pageSize
     * @return
     */
    ResultRO<List<ServiceGroupObjectShowVO>> globalSearchServiceObject(String jsonParam, Integer pageNo, Integer pageSize);

    /**
     * 搜索服务组对象
     *
     * @param jsonParam
     * @param pageNo
     * @param pageSize
     * @return
     */
    ResultRO<List<ServiceGroupObjectShowVO>> globalSearchServiceGroup(String jsonParam, Integer pageNo, Integer pageSize);

    /**
     * 搜索预定义服务对象
     *
     * @param jsonParam
     * @param pageNo
     * @param pageSize
     * @return
     */
    ResultRO<List<ServiceGroupObjectShowVO>> globalSearchPreServiceObject(String jsonParam, Integer pageNo, Integer pageSize);

}

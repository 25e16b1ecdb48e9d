/*
 * A thin Spring service that saves and deletes analysed layer-three subnet relationship links.
 * Each method forwards its argument directly to the subnet link DAO and returns the DAO's result
 * without change.
 */
package com.valnevo.totems.business.link.service.impl;

import com.valnevo.totems.business.link.dao.mongo.DiscoverSubnetLinkDao;
import com.valnevo.totems.business.link.domain.DiscoverSubnetLinkPO;
import com.valnevo.totems.business.link.service.SubnetLinkService;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/***
 * @Description : 分析出的三层子网关系链路
 **/
@Service
@Slf4j
public class SubnetLinkServiceImpl implements SubnetLinkService {

    /**
     * The single DAO behind all three operations.
     */
    @Autowired
    private DiscoverSubnetLinkDao subnetLinkDao;


    /***
     * 保存单条三层子网关系链路
     * @param subnetLink
     * @return
     */
    @Override
    public DiscoverSubnetLinkPO addSubnetLink(DiscoverSubnetLinkPO subnetLink){
        // Returns the object the DAO hands back from the insert.
        return subnetLinkDao.insert(subnetLink);
    }

    /***
     * 批量插入三层子网关系链路
     * @param subnetLinkList
     * @return
     */
    @Override
    public int batchAddSubnetLink(List<DiscoverSubnetLinkPO> subnetLinkList){
        // The returned number is the count reported by the DAO's insertList.
        return subnetLinkDao.insertList(subnetLinkList);
    }
    
    /***
     * 根据设备uuid删除三层子网关系链路
     * @param locDeviceUuid
     * @return
     */
    @Override
    public int deleteByLocDeviceUuid(String locDeviceUuid){
        // Removes all subnet links for the given local device uuid and returns the DAO's count.
        return subnetLinkDao.delByLocDeviceUuid(locDeviceUuid);
    }
}

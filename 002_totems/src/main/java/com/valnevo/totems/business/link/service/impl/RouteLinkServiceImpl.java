/*
 * A thin Spring service that saves and deletes analysed layer-three route links. Each method hands
 * its argument straight to the route link DAO and returns the DAO's result unchanged.
 */
package com.valnevo.totems.business.link.service.impl;

import com.valnevo.totems.business.link.dao.mongo.DiscoverRouteLinkDao;
import com.valnevo.totems.business.link.domain.DiscoverRouteLinkPO;
import com.valnevo.totems.business.link.service.RouteLinkService;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/***
 * @Description : 分析出的三层路由链路
 **/
@Service
@Slf4j
public class RouteLinkServiceImpl implements RouteLinkService {

    /**
     * The single DAO that every method of this service delegates to.
     */
    @Autowired
    private DiscoverRouteLinkDao routeLinkDao;

    /***
     * 保存单条三层路由链路
     * @param routeLink
     * @return
     */
    @Override
    public DiscoverRouteLinkPO addRouteLink(DiscoverRouteLinkPO routeLink){
        // Returns the object the DAO gives back from the insert.
        return routeLinkDao.insert(routeLink);
    }
    
    /***
     * 批量插入三层链路
     * @param routeLinkList
     * @return
     */
    @Override
    public int batchAddRouteLink(List<DiscoverRouteLinkPO> routeLinkList){
        // The count returned is whatever the DAO's insertList reports.
        return routeLinkDao.insertList(routeLinkList);
    }
    
    /***
     * 根据设备uuid删除三层链路
     * @param locDeviceUuid
     * @return
     */
    @Override
    public int deleteByLocDeviceUuid(String locDeviceUuid){
        // Removes every route link whose local device uuid matches and returns the DAO's count.
        return routeLinkDao.delByLocDeviceUuid(locDeviceUuid);
    }
}

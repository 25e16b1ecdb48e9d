/*
 * Serves zone type and zone sort lookups by handing each call straight to the injected
 * ZoneSortMapper and returning its result unchanged, with no caching, filtering or null handling.
 */
package com.valnevo.totems.basic.service.impl;

import com.valnevo.totems.basic.dao.mysql.ZoneSortMapper;
import com.valnevo.totems.basic.entity.mysql.ZoneSortEntity;
import com.valnevo.totems.basic.service.ZoneSortService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ZoneSortServiceImpl implements ZoneSortService {
    @Resource
    private ZoneSortMapper zoneSortDao;

    @Override
    public List<String> listZoneType() {
        return zoneSortDao.listZoneType();
    }

    @Override
    public List<ZoneSortEntity> listZoneTypeDetail(String zoneType) {
        return zoneSortDao.listZoneTypeDetail(zoneType);
    }

    @Override
    public ZoneSortEntity getZoneSortEntityById(Integer id) {
        return zoneSortDao.getZoneSortEntityById(id);
    }
}

/*
 * Serves paged and export queries over packet filter log records read through the ClickHouse
 * mapper. Both methods call PageHelper.startPage just before the mapper query, so the page limit
 * applies to that query. The export path also fills each record's protocol text from the
 * number-to-name map in ProtocolMapConfig.
 */
package com.valnevo.totems.combing.suggest.service.impl;

import com.valnevo.totems.combing.suggest.dao.clickhouse.PacketFilterLogMapper;
import com.valnevo.totems.combing.suggest.entity.clickhouse.PacketFilterLogEntity;
import com.valnevo.totems.combing.suggest.service.PacketFilterLogService;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.utils.Collections3;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PacketFilterLogServiceImpl implements PacketFilterLogService {

    @Resource
    private PacketFilterLogMapper packetFilterLogDao;

    @Autowired
    private ProtocolMapConfig protocolMapConfig;

    @Override
    public PageInfo<PacketFilterLogEntity> findList(PacketFilterLogEntity packetFilterLogEntity, int pageNum, int pageSize){
        PageHelper.startPage(pageNum,pageSize);
        List<PacketFilterLogEntity> list = packetFilterLogDao.findList(packetFilterLogEntity);
        return new PageInfo<>(list);
    }

    @Override
    public List<PacketFilterLogEntity> exportList(PacketFilterLogEntity packetFilterLogEntity) {
        // The export is capped by asking for the first page of 50000 rows, so any rows beyond that
        // count are not returned.
        PageHelper.startPage(1, 50000);
        List<PacketFilterLogEntity> list =packetFilterLogDao.findList(packetFilterLogEntity);
        PageInfo<PacketFilterLogEntity> pageInfo = new PageInfo<>(list);
        List<PacketFilterLogEntity> packetFilterLogList = pageInfo.getList();
        if (!Collections3.isEmpty(packetFilterLogList)) {
            Map<String, String> protocolMap = protocolMapConfig.getNumMap();
            for (PacketFilterLogEntity filterLogEntity : packetFilterLogList) {
                // The numeric protocol is turned into a string key for the map lookup. A protocol
                // with no map entry leaves protocolStr null.
                filterLogEntity.setProtocolStr(protocolMap.get(filterLogEntity.getProtocol() + ""));
            }
        }
        return packetFilterLogList;
    }
}

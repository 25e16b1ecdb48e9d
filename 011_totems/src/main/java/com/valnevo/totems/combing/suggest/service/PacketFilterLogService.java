package com.valnevo.totems.combing.suggest.service;

import com.valnevo.totems.combing.suggest.entity.clickhouse.PacketFilterLogEntity;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * 防火墙包过滤日志服务
 */
public interface PacketFilterLogService {

    /**
     * 包过滤日志查询
     * @param packetFilterLogEntity 包过滤日志查询
     * @param pageNum 页码
     * @param pageSize 每页大小
     * @return PageInfo<PacketFilterLogEntity>
     */
    PageInfo<PacketFilterLogEntity> findList(PacketFilterLogEntity packetFilterLogEntity, int pageNum, int pageSize);

    /**
     * Takes no page number or size, unlike findList. Results are not split into pages by this
     * call's arguments.
     */
    List<PacketFilterLogEntity> exportList(PacketFilterLogEntity packetFilterLogEntity);

}

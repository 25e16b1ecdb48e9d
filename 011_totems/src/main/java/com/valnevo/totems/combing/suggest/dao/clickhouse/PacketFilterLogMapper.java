/*
 * Declares two read queries that return packet filter log rows: one selects by a suggest task
 * entity, and one takes an entity whose fields act as the filter.
 */
package com.valnevo.totems.combing.suggest.dao.clickhouse;

import com.valnevo.totems.combing.suggest.entity.clickhouse.PacketFilterLogEntity;
import com.valnevo.totems.combing.suggest.entity.mysql.PolicySuggestTaskEntity;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface PacketFilterLogMapper {

    List<PacketFilterLogEntity> findPacketFilterLogBySuggestTask(PolicySuggestTaskEntity suggestTask);

    List<PacketFilterLogEntity> findList(PacketFilterLogEntity packetFilterLogEntity);
}

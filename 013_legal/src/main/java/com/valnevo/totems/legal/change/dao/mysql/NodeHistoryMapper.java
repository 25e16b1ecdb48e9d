/*
 * MyBatis mapper for node history records, which it reads either as the latest gather record for a
 * device IP or as one record by id.
 */
package com.valnevo.totems.legal.change.dao.mysql;

import com.valnevo.totems.legal.change.entity.NodeHistoryEntity;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface NodeHistoryMapper {

    NodeHistoryEntity getLastGatherHistotyByDeviceIp(String deviceIp);

    NodeHistoryEntity getHistotyById(Integer curId);
}

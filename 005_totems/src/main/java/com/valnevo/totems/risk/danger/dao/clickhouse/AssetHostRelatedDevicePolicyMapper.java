/*
 * MyBatis mapper for host-related device policy records: findList takes a policy entity as its
 * query criteria, and count returns the record count as an int.
 */
package com.valnevo.totems.risk.danger.dao.clickhouse;

import com.valnevo.totems.risk.danger.entity.clickhouse.AssetHostRelatedDevicePolicyEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface AssetHostRelatedDevicePolicyMapper {

	List<AssetHostRelatedDevicePolicyEntity> findList(AssetHostRelatedDevicePolicyEntity policy);

	int count();

}

package com.valnevo.totems.basic.dao.mysql;

import com.valnevo.totems.basic.dto.LogicZoneSubnetDto;
import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface LogicZoneSubnetMapper {

    /**
     * 批量添加子网
     *
     * @param list
     */
    void batchAddLogicZoneSubnet(@Param("list") List<LogicZoneSubnetEntity> list);

    /**
     * 根据设备UUID删除
     */
    int deleteByDeviceUuid(@Param("deviceUuid") String deviceUuid);

    /**
     * 批量删除逻辑区域关联的子网
     *
     * @param zoneUuids
     */
    void deleteByZoneUuids(@Param("zoneUuids") List<String> zoneUuids);

    /**
     * 批量删除子网集合
     *
     * @param subnetUuidList
     * @return
     */
    int deleteBySubnetUuidList(@Param("subnetUuidList") List<String> subnetUuidList);

    /**
     * 根据区域UUID查询所有子网
     *
     * @param zoneUuid
     * @return
     */
    List<LogicZoneSubnetDto> listLogicZoneSubnet(@Param("zoneUuid") String zoneUuid);

    /**
     * 根据区域UUID查询所有子网,以及子网对应的设备
     *
     * @param zoneUuid
     * @param ipAddress 设备地址
     * @return
     */
    List<LogicZoneSubnetDto> listLogicZoneSubnet2(@Param("zoneUuid") String zoneUuid, @Param("ipAddress") String ipAddress);

    /**
     * 查询所有逻辑区域子网uuid
     *
     * @return
     */
    List<String> listLogicZoneSubnetUuid();

    /**
     * 根据逻辑区域来获取子网uuid列表
     * @param zoneUuid
     * @return
     */
    List<String> listSubnetUuidByZoneUuid(String zoneUuid);

    /**
     * 根据设备uuid查询子网
     *
     * @param deviceUuid
     * @return
     */
    List<LogicZoneSubnetEntity> findByDeviceUuid(@Param("deviceUuid") String deviceUuid);

    /**
     * 根据区域UUID查询所有子网
     *
     * @param zoneUuid
     * @return
     */
    List<LogicZoneSubnetEntity> findByZoneUuid(@Param("zoneUuid") String zoneUuid);

    /**
     * 根据逻辑区域子网的uuid修改状态
     *
     * @param subnetStatus
     * @param subnetUuids
     * @return
     */
    int updateLogicZoneSubnetStatus(@Param("subnetStatus") int subnetStatus, @Param("subnetUuids") String[] subnetUuids);

    /**
     * 根据分组uuid查询逻辑区域下的子网uuid
     * @return
     */
    List<String> findSubnetUuidListByBusinessZoneUuidList(@Param("businessZoneUuidList") List<String> businessZoneUuidList);
    /**
     *通过子网uuid找到分组uuid
     * @param subnetUuid
     * @return
     */
    List<String> findBusinessZoneUuidListSubnetUuid(@Param("subnetUuid") String subnetUuid);
    /**
     * 根据区域组uuid查询所有子网集合（生效与失效）
     * @param businessZoneUuidList
     * @return
     */
    List<LogicZoneSubnetEntity> findSubnetListByBusinessZoneUuidList(@Param("businessZoneUuidList") List<String> businessZoneUuidList);

    /**
     * 根据业务区域uuid查询子网uuid列表
     * @return
     */
    List<String> findSubnetUuidListByBusinessZoneUuid(@Param("businessZoneUuid") String businessZoneUuid);

    /**
     * 获取所有的子网uuid
     * @return
     */
    List<String> findAllSubnet();

    /**
     * Returns a single String. It is null when the subnet has no row, and MyBatis throws if more
     * than one row matches instead of choosing.
     */
    String findZoneBySubnet(@Param("subnetUuid")String subnetUuid);
}

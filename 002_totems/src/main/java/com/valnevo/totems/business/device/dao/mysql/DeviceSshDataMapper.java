package com.valnevo.totems.business.device.dao.mysql;

import com.valnevo.totems.business.device.entity.DeviceCredential;
import com.valnevo.totems.business.device.entity.DeviceSshData;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * deleteByUuidAndType binds its device argument as "uuid", while selectSshDataByDeviceUuidAndType
 * binds it as "deviceUuid". Each statement must use the name its own method declares.
 * selectCredentialByUuid maps to DeviceCredential, a different result type from the rest of this
 * mapper.
 */
@Repository
public interface DeviceSshDataMapper {

    /**
     * 根据主键删除
     *
     * @param uuid 主键
     * @return 影响行数
     */
    int deleteByPrimaryKey(String uuid);

    /**
     * 通过deviceUuid和type删除
     * @param uuid 设备uuid
     * @param type 类型
     * @return 影响行数
     */
    int deleteByUuidAndType(@Param("uuid") String uuid, @Param("type") Integer type);

    /**
     * 插入
     */
    int insert(DeviceSshData record);

    /**
     * 有条件的插入
     *
     * @param record 实体类
     * @return 影响行数
     */
    int insertSelective(DeviceSshData record);

    /**
     * 根据主键查询
     * @param uuid 主键
     * @return 实体类
     */
    DeviceSshData selectByPrimaryKey(String uuid);


    /**
     * 根据deviceUuid查询凭据
     *
     * @param deviceUuid 设备uuid
     * @return 凭据
     */
    DeviceCredential selectCredentialByUuid(String deviceUuid);

    /**
     * 根据主键有条件更新
     *
     * @param record 实体类
     * @return 影响行数
     */
    int updateByPrimaryKeySelective(DeviceSshData record);

    /**
     * 根据主键更新
     *
     * @param record 实体类
     * @return 影响行数
     */
    int updateByPrimaryKey(DeviceSshData record);


    /**
     * 通过设备ID查询ssh或者http信息
     *
     * @param deviceUuid 设备ID
     * @param host 主机地址
     * @param type ssh or http
     * @return ssh or http
     */
    DeviceSshData selectSshDataByDeviceUuidAndType(@Param("deviceUuid") String deviceUuid, @Param("host") String host, @Param("type") Integer type);
}

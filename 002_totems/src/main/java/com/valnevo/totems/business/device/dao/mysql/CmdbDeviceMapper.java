package com.valnevo.totems.business.device.dao.mysql;

import com.valnevo.totems.business.device.entity.CmdbDevice;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Keys here are Integer ids, unlike the uuid strings used by most sibling mappers.
 * selectByIpAddressOrHostName returns a list, so a lookup can yield several devices or none.
 */
@Repository
public interface CmdbDeviceMapper {

    /**
     * 根据主键删除
     * @param id 主键
     * @return 影响条数
     */
    int deleteByPrimaryKey(Integer id);

    /**
     * 插入
     * @param record 实体类
     * @return 影响条数
     */
    int insert(CmdbDevice record);

    /**
     * 有条件的插入
     * @param record 实体类
     * @return 影响条数
     */
    int insertSelective(CmdbDevice record);

    /**
     * 通过id查询
     * @param id 主键 ID
     * @return 实体类
     */
    CmdbDevice selectByPrimaryKey(Integer id);

    /**
     * 有条件的更新
     * @param record 实体类
     * @return 影响条数
     */
    int updateByPrimaryKeySelective(CmdbDevice record);

    /**
     * 更新
     * @param record 实体类
     * @return 影响条数
     */
    int updateByPrimaryKey(CmdbDevice record);

    /**
     * 通过ip地址或主机名查询
     * @param ipaddress ip
     * @param hostname 主机名
     * @return 设备列表
     */
    List<CmdbDevice> selectByIpAddressOrHostName(@Param("ipaddress") String ipaddress, @Param("hostname") String hostname);
}

package com.valnevo.totems.disposal.dao.mysql;

import com.valnevo.totems.disposal.entity.DisposalBanObjectGroupEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <h2>地址封禁对象组Dao层</h2>
 */
@Mapper
@Repository
public interface DisposalBanObjectGroupMapper {

    /**
     * 根据设备UUID和类型查询最新一条记录
     * @param deviceId
     * @param objType
     * @param ipType
     * @param banType
     * @return
     */
    DisposalBanObjectGroupEntity getNewestGroupByDeviceUuid(@Param("uuid") String deviceId, @Param("objType")Integer objType,
                                                                @Param("ipType")Integer ipType, @Param("banObjType")Integer banType);

    /**
     * 插入对象组
     * @param disposalBanObjectGroup
     */
    void insert(DisposalBanObjectGroupEntity disposalBanObjectGroup);

    /**
     * 创建同步对象组
     * @param disposalBanObjectGroup
     */
    void syncInsert(DisposalBanObjectGroupEntity disposalBanObjectGroup);

    /**
     * 查询对象组列表
     * @param objectGroup
     * @return
     */
    List<DisposalBanObjectGroupEntity> findList(DisposalBanObjectGroupEntity objectGroup);

    /**
     * 更新对象组
     * @param objectGroup
     */
    void update(DisposalBanObjectGroupEntity objectGroup);

    /**
     * 查询策略需要下发的对象组
     * @param createObjectGroup
     * @return
     */
    List<DisposalBanObjectGroupEntity> queryToBeIssued(DisposalBanObjectGroupEntity createObjectGroup);

    /**
     * 查询对象组by 策略管理
     * @param param
     * @return
     */
    List<DisposalBanObjectGroupEntity> getListByStrategyType(Map<String, Object> param);

    /**
     * 对象组排序
     */
    void toGroupNumber();

    /**
     * 删除对象组
     * @param objectGroup
     */
    void delete(DisposalBanObjectGroupEntity objectGroup);

    /**
     * 根据设备UUID删除对象组
     * @param deviceUuid
     */
    void deleteGroupByDeviceUuid(@Param("deviceUuid") String deviceUuid);


}

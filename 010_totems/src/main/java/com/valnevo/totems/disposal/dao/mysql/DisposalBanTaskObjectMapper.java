package com.valnevo.totems.disposal.dao.mysql;

import com.valnevo.totems.disposal.entity.DisposalBanTaskObjectEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <h2>地址封禁对象Mapper层</h2>
 */
@Mapper
@Repository
public interface DisposalBanTaskObjectMapper {

    /**
     * 根据设备uuid查询对象
     * @param deviceUuid
     * @param objType
     * @param ipType
     * @param banType
     * @return
     */
    DisposalBanTaskObjectEntity getNewestObjectByDeviceUuid(@Param("deviceUuid") String deviceUuid, @Param("objType") Integer objType,
                                                                @Param("ipType") Integer ipType, @Param("banObjType") Integer banType);

    /**
     * 根据对象组查询最新的对象
     * @param groupUuid
     * @param objType
     * @param ipType
     * @param banType
     * @return
     */
    DisposalBanTaskObjectEntity getNewestObjectByGroupUuid(@Param("groupUuid") String groupUuid, @Param("objType") Integer objType,
                                                               @Param("ipType") Integer ipType, @Param("banObjType") Integer banType);

    /**
     * 查询对象列表
     * @param disposalBanTaskObject
     * @return
     */
    List<DisposalBanTaskObjectEntity> findList(DisposalBanTaskObjectEntity disposalBanTaskObject);

    /**
     * 插入对象
     * @param disposalBanTaskObject
     */
    void insert(DisposalBanTaskObjectEntity disposalBanTaskObject);

    /**
     * 创建同步对象
     * @param disposalBanTaskObject
     */
    void syncInsert(DisposalBanTaskObjectEntity disposalBanTaskObject);

    /**
     * 更新对象列表
     * @param object
     */
    void update(DisposalBanTaskObjectEntity object);

    /**
     * 更新对象的banObjType
     * @param disposalBanTaskObject
     */
    void updateBanObjTypeByGroupUuid(DisposalBanTaskObjectEntity disposalBanTaskObject);

    /**
     * 查询策略需要下发的对象
     * @param createObject
     * @return
     */
    List<DisposalBanTaskObjectEntity> queryToBeIssued(DisposalBanTaskObjectEntity createObject);

    /**
     * 根据策略类型查询对象
     * @param params
     * @return
     */
    List<DisposalBanTaskObjectEntity> getListByStrategyType(Map<String, Object> params);

    /**
     * 对象排序
     */
    void toObjectNumber();

    /**
     * 删除对象
     * @param banTaskObject
     */
    void delete(DisposalBanTaskObjectEntity banTaskObject);

    /**
     * 删除设备下所有对象
     * @param deviceUuid
     */
    void deleteObjectByDeviceUuid(@Param("deviceUuid") String deviceUuid);

    /**
     * 根据对象名称更新对象组UUID
     * @param srcObjectName
     * @param groupUuid
     */
    void updateGroupUuidByName(@Param("srcObjectName") String srcObjectName, @Param("groupUuid") String groupUuid);
}

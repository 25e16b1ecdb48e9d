package com.valnevo.totems.disposal.dao.mysql;

import com.valnevo.totems.disposal.entity.DisposalBanStrategyEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <h2>地址封禁策略Mapper层</h2>
 */
@Mapper
@Repository
public interface DisposalBanStrategyMapper {
    /**
     * 根据设备UUID获取最新的策略
     * @param deviceUuid
     * @param ipType
     * @param banType
     * @return
     */
    List<DisposalBanStrategyEntity> getNewestStrategyByDeviceUuid(@Param("deviceUuid") String deviceUuid, @Param("ipType")Integer ipType, @Param("banType")Integer banType);

    /**
     * 插入策略
     * @param strategy
     */
    void insert(DisposalBanStrategyEntity strategy);

    /**
     * 创建同步策略
     * @param strategy
     */
    void syncInsert(DisposalBanStrategyEntity strategy);

    /**
     * 查询策略列表
     * @return
     */
    List<DisposalBanStrategyEntity> findList();

    /**
     * 更新策略
     * @param strategy
     */
    void update(DisposalBanStrategyEntity strategy);

    /**
     * 修改策略 唯一id
     * @param strategy
     */
    void updateUniqueId(DisposalBanStrategyEntity strategy);

    /**
     * 策略排序
     */
    void toStrategyNumber();

    /**
     * 查询需要下发的策略
     * @param strategy
     * @return
     */
    List<DisposalBanStrategyEntity> queryToBeIssued(DisposalBanStrategyEntity strategy);

    /**
     * 策略下发2000 修改唯一id为0,去除新建策略的标记
     * @param number
     */
    void usg2000UpdateId(@Param("number") Integer number);


    /**
     * 下发佐计算 查询随机分配的key
     * @return
     */
    List<String> findStrategyDevice();

    /**
     * 策略管理分页
     * @param param
     * @return
     */
    List<DisposalBanStrategyEntity> pageStrategyList(DisposalBanStrategyEntity param);

    /**
     * 查询策略 并且需要下发的策略uuid会以number的方式返回to task 方法
     * @return
     */
    List<DisposalBanStrategyEntity> getStrategyAndModelNumber();

    /**
     * 删除策略
     * @param strategy
     */
    void delete(DisposalBanStrategyEntity strategy);

    /**
     * 查询策略中源类型
     * @param uuid
     * @return
     */
    List<DisposalBanStrategyEntity> getGroupBanObjType(@Param("uuid") String uuid);

    /**
     * 查询策略中源类型
     * @param uuid
     * @return
     */
    List<DisposalBanStrategyEntity> getObjectBanObjType(@Param("uuid") String uuid);

    /**
     * 删除策略
     * @param deviceUuid
     */
    void deleteStrategyByDeviceUuid(@Param("deviceUuid") String deviceUuid);

}

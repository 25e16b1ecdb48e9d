package com.valnevo.totems.disposal.dao.mysql;

import com.valnevo.totems.disposal.entity.DisposalBanStrategyObjectEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <h2>地址封禁策略对象Mapper层</h2>
 */
@Mapper
@Repository
public interface DisposalBanStrategyObjectMapper {

    /**
     * 插入策略对象
     * @param strategyObject
     */
    void insert(DisposalBanStrategyObjectEntity strategyObject);

    /**
     * 向策略添加对象组
     * @param strategyUuid
     * @param objectListFw
     */
    void goToFWCompletionGroup(@Param("strategyUuid") String strategyUuid, @Param("objectListFw") List<String> objectListFw);

    /**
     * 根据策略UUID向策略中添加对象
     * @param strategyUuid
     * @param objectListFw
     */
    void goToFWCompletionObject(@Param("strategyUuid") String strategyUuid, @Param("objectListFw") List<String> objectListFw);

    /**
     * 根据策略UUID删除strategyObject
     * @param strategyUuid
     */
    void deleteByStrategyUuid(@Param("strategyUuid") String strategyUuid);

    /**
     * 根据设备UUID删除strategyObject
     * @param deviceUuid
     */
    void deleteStrategyObjectByDeviceUuid(@Param("deviceUuid") String deviceUuid);
}

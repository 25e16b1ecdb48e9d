package com.valnevo.totems.policy.service;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.domain.TopoGlobalSearchHistoryEntity;

import java.util.List;

/**
 * Create, read, update and delete for saved topology global-search history. Records can be fetched
 * by numeric id, uuid or name. findList pages by pageNum, starting at 1, and pageSize.
 */
public interface ITopoGlobalSearchHistoryService {

    /**
     * 新增
     * @param topoGlobalSearchHistoryEntity
     * @return
     */
    ResultRO<String> insert(TopoGlobalSearchHistoryEntity topoGlobalSearchHistoryEntity);

    /**
     * 删除
     * @param id
     * @return
     */
    ResultRO<String> delete(int id);


    /**
     * 更新
     * @param topoGlobalSearchHistoryEntity
     * @return
     */
    ResultRO<String> update(TopoGlobalSearchHistoryEntity topoGlobalSearchHistoryEntity);

    /**
     * 根据id查询
     * @param id
     * @return
     */
    TopoGlobalSearchHistoryEntity getById(int id);

    /**
     * 根据uuid查询
     * @param uuid
     * @return
     */
    TopoGlobalSearchHistoryEntity getByUUID(String uuid);

    /**
     * 根据name查询
     * @param name
     * @return
     */
    TopoGlobalSearchHistoryEntity getByName(String name);


    /**
     * 查询列表
     * @param topoGlobalSearchHistoryEntity
     * @param pageNum
     * @param pageSize
     * @return
     */
    ResultRO<List<TopoGlobalSearchHistoryEntity>> findList(TopoGlobalSearchHistoryEntity topoGlobalSearchHistoryEntity, int pageNum, int pageSize);

}

/*
 * Provides create, read, update, delete and paged search for saved topology global-search history
 * entries by delegating to TopoGlobalSearchHistoryMapper. The write methods wrap the outcome in
 * ResultRO, while the single-record getters return the entity directly, or whatever the mapper
 * returns when nothing matches. Paging is done with PageHelper around the mapper's findList query.
 */
package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.dao.mysql.TopoGlobalSearchHistoryMapper;
import com.valnevo.totems.policy.domain.TopoGlobalSearchHistoryEntity;
import com.valnevo.totems.policy.service.ITopoGlobalSearchHistoryService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Description TopoGlobalSearchHistory Service
 *
 */
@Service
public class TopoGlobalSearchHistoryServiceImpl implements ITopoGlobalSearchHistoryService{

    @Resource
    private TopoGlobalSearchHistoryMapper topoGlobalSearchHistoryDao;

    /**
     * 插入
     *
     * @param topoGlobalSearchHistory
     * @return
     */
    @Override
    public ResultRO insert(TopoGlobalSearchHistoryEntity topoGlobalSearchHistory) {
        // Only a null argument is rejected here. The creation date is stamped on the passed entity
        // before it is written.
        if (topoGlobalSearchHistory == null) {
            return new ResultRO(false, "必要参数缺失");
        }

        topoGlobalSearchHistory.setCreateDate(new Date());
        // The mapper's row count is not checked here, so success is reported whenever the insert
        // returns without throwing.
        topoGlobalSearchHistoryDao.insert(topoGlobalSearchHistory);
        return new ResultRO(true, "操作成功");
    }

    /**
     * 删除
     *
     * @param id
     */
    @Override
    public ResultRO<String> delete(int id) {
        // A zero row count, for example when no entry has this id, maps to ResultRO.fail().
        int ret = topoGlobalSearchHistoryDao.delete(id);
        return ret > 0 ? new ResultRO(true, "操作成功") : ResultRO.fail();
    }

    /**
     * 更新
     *
     * @param topoGlobalSearchHistory
     */
    @Override
    public ResultRO<String> update(TopoGlobalSearchHistoryEntity topoGlobalSearchHistory) {
        // Succeeds only if the mapper reports that at least one row changed.
        int ret = topoGlobalSearchHistoryDao.update(topoGlobalSearchHistory);
        return ret > 0 ? new ResultRO(true, "操作成功") : ResultRO.fail();
    }

    /**
     * 获取
     *
     * @param id
     * @return
     */
    @Override
    public TopoGlobalSearchHistoryEntity getById(int id) {
        return topoGlobalSearchHistoryDao.getById(id);
    }

    /**
     * 获取
     *
     * @param uuid
     * @return
     */
    @Override
    public TopoGlobalSearchHistoryEntity getByUUID(String uuid) {
        return topoGlobalSearchHistoryDao.getByUUID(uuid);
    }

    /**
     * 获取
     *
     * @param name
     * @return
     */
    @Override
    public TopoGlobalSearchHistoryEntity getByName(String name) {
        return topoGlobalSearchHistoryDao.getByName(name);
    }

    /**
     * 条件查询
     *
     * @param topoGlobalSearchHistory
     * @return
     */
    @Override
    public ResultRO<List<TopoGlobalSearchHistoryEntity>> findList(TopoGlobalSearchHistoryEntity topoGlobalSearchHistory, int pageNum, int pageSize) {
        // PageHelper.startPage must come immediately before the mapper query, because it affects
        // the next query issued on the current thread. The data holds only the current page, while
        // the total holds the count of all matching rows. That count is a long, converted through
        // its string form to an Integer, so a count above the int range would throw
        // NumberFormatException.
        ResultRO resultRO = new ResultRO();
        //开启分页
        PageHelper.startPage(pageNum, pageSize);
        //查询数据
        List<TopoGlobalSearchHistoryEntity> list = topoGlobalSearchHistoryDao.findList(topoGlobalSearchHistory);
        //分页bean
        PageInfo<TopoGlobalSearchHistoryEntity> pageInfo = new PageInfo(list);
        resultRO.setSuccess(true);
        resultRO.setData(pageInfo.getList());
        resultRO.setTotal(Integer.valueOf(String.valueOf(pageInfo.getTotal())));
        return resultRO;
    }
}

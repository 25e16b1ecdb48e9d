/*
 * Declares branch persistence operations keyed by an int id. Insert, replace, update and delete
 * report a ReturnT<String> status, while the find methods return a plain list or a PageInfo page.
 */
package com.valnevo.totems.basic.service;

import com.valnevo.totems.basic.entity.mysql.BranchEntity;
import com.valnevo.totems.common.ReturnT;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface BranchService {
    ReturnT<String> insert(BranchEntity branchEntity);

    ReturnT<String> replaceInto(BranchEntity branchEntity);

    ReturnT<String> delete(int id);

    ReturnT<String> update(BranchEntity branchEntity);

    BranchEntity getById(int id);

    List<BranchEntity> findListByBranchEntity(BranchEntity branchEntity);

    PageInfo<BranchEntity> findList(BranchEntity condition, int pageNum, int pageSize);

}

package com.valnevo.totems.disposal.service;

import com.valnevo.totems.disposal.ReturnT;
import com.valnevo.totems.disposal.dto.DisposalNodeCommandLineRecordDTO;
import com.valnevo.totems.disposal.entity.DisposalDeleteCommandLineRecordEntity;
import com.github.pagehelper.PageInfo;

/**
 * @ClassName DisposalDeleteCommandLineRecordService
 **/
public interface DisposalDeleteCommandLineRecordService {

    /**
     * @Description 新增
     * @param disposalDeleteCmdRecordEntity
     * @return ReturnT<String>
     */
    ReturnT<String> insert(DisposalDeleteCommandLineRecordEntity disposalDeleteCmdRecordEntity);

    /**
     * @Description 删除
     * @param id
     * @return ReturnT<String>
     */
    ReturnT<String> delete(int id);

    /**
     * @Description 修改
     * @param disposalDeleteCmdRecordEntity
     * @return ReturnT<String>
     */
    ReturnT<String> update(DisposalDeleteCommandLineRecordEntity disposalDeleteCmdRecordEntity);

    /**
     * @Description 根据id查询
     * @param id
     * @return DisposalDeleteCommandLineRecordEntity
     */
    DisposalDeleteCommandLineRecordEntity getById(int id);

    /**
     * Paging comes as separate current and size ints, not on an entity. Each page holds node DTOs,
     * unlike findList below, which pages record entities. The success filter is typed as a String,
     * not a boolean.
     */
    PageInfo<DisposalNodeCommandLineRecordDTO> findListByCenterUuidOrOrderNo(String centerUuid, String success, int current, int size);

    /**
     * @Description 根据对象查询
     * @param disposalDeleteCmdRecordEntity
     * @return PageInfo<DisposalDeleteCommandLineRecordEntity>
     */
    PageInfo<DisposalDeleteCommandLineRecordEntity> findList(DisposalDeleteCommandLineRecordEntity disposalDeleteCmdRecordEntity, int current, int size);
}

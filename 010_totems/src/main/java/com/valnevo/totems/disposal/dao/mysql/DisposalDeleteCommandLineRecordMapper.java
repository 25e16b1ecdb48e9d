package com.valnevo.totems.disposal.dao.mysql;

import com.valnevo.totems.disposal.dto.DisposalNodeCommandLineRecordDTO;
import com.valnevo.totems.disposal.entity.DisposalDeleteCommandLineRecordEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Records of command lines for deleting policies. delete and getById take a primitive int, so a
 * null id cannot be passed. findListByCenterUuidOrOrderNo binds orderUuid under the name
 * centerUuid, so its SQL must use that name.
 */
@Mapper
@Repository
public interface DisposalDeleteCommandLineRecordMapper {

    /**
     * 插入一条删除策略命令行数据
     * @param disposalDeleteCommandLineRecord
     *
     * @return 插入成功的条数
     */
    int insert(DisposalDeleteCommandLineRecordEntity disposalDeleteCommandLineRecord);

    /**
     * 根据 id 删除一条删除策略命令行数据
     * @param id
     *
     * @return 如果删除成功返回 1, 未删除返回 0
     */
    int delete(@Param("id") int id);

    /**
     * 根据 id 更新
     * @param disposalDeleteCommandLineRecord
     *
     * @return 更新的条数
     */
    int update(DisposalDeleteCommandLineRecordEntity disposalDeleteCommandLineRecord);

    /**
     * 根据 id 获取命令行数据
     * @param id
     * @return 找到的命令行数据, null 表示未找到
     */
    DisposalDeleteCommandLineRecordEntity getById(@Param("id") int id);

    /**
     * 根据子工单uuid或者母工单编号查询删除策略的命令行
     * @param orderUuid 子工单uuid
     * @param orderNo 母工单编号
     * @return
     */
    List<DisposalNodeCommandLineRecordDTO> findListByCenterUuidOrOrderNo(
            @Param("centerUuid") String orderUuid,
            @Param("orderNo") String orderNo
    );

    List<DisposalDeleteCommandLineRecordEntity> findList(
            DisposalDeleteCommandLineRecordEntity disposalDeleteCommandLineRecord);

    /**
     * Takes no argument, so it counts every record regardless of any filter.
     */
    int count();
}

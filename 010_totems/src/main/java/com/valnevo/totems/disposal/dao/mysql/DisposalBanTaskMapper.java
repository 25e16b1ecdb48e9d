package com.valnevo.totems.disposal.dao.mysql;

import com.valnevo.totems.disposal.entity.DisposalBanTaskEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <h2>封禁任务Mapper层</h2>
 */
@Mapper
@Repository
public interface DisposalBanTaskMapper {
    /**
     * 插入
     * @param task
     */
    void insert(DisposalBanTaskEntity task);

    /**
     * 根据筛选条件查询数据
     * @param banTask
     * @return
     */
    List<DisposalBanTaskEntity> selectList(DisposalBanTaskEntity banTask);

    /**
     * 更新数据
     * @param task
     */
    void update(DisposalBanTaskEntity task);

    /**
     * 查询起止时间内的ip数据
     * @param startTime 起始时间
     * @param endTime 终止时间
     * @return
     */
    List<DisposalBanTaskEntity> queryToDaysIps(@Param("startTime") String startTime, @Param("endTime") String endTime);
}

package com.valnevo.totems.disposal.dao.mysql;

import com.valnevo.totems.disposal.entity.DisposalBanTaskDetailsEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * <h2>封禁任务详情Mapper层</h2>
 */
@Mapper
@Repository
public interface DisposalBanTaskDetailsMapper {

    /**
     * 插入
     * @param details
     */
    void insert(DisposalBanTaskDetailsEntity details);

    /**
     * 查询数据
     * @param taskDetails
     * @return
     */
    List<DisposalBanTaskDetailsEntity> findList(DisposalBanTaskDetailsEntity taskDetails);

    /**
     * 更新任务详情
     * @param details
     */
    void update(DisposalBanTaskDetailsEntity details);
}

package com.valnevo.totems.disposal.blacklist.dao.mysql;

import com.valnevo.totems.disposal.blacklist.entity.BlacklistTaskDetail;
import com.valnevo.totems.disposal.blacklist.entity.BlacklistTaskEntity;
import com.valnevo.totems.disposal.blacklist.vo.BlacklistTaskVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface BlacklistEntityMapper {

    /**
     * @apiNote 插入一条任务
     * @params [blacklistTaskEntity]
     * @return int
    */
    int insert(BlacklistTaskEntity blacklistTaskEntity);

    /**
     * @apiNote 插入子任务
     * @params [blacklistTaskDetail]
     * @return int
    */
    int insertDetail(BlacklistTaskDetail blacklistTaskDetail);

    /**
     * @apiNote 更新任务
     * @params [blacklistTaskEntity]
     * @return void
    */
    void updateTaskStatusAndMessageById (BlacklistTaskEntity blacklistTaskEntity);

    /**
     * @apiNote 查询任务接口
     * @params [blacklistTaskEntity]
     * @return java.util.List<com.valnevo.totems.disposal.blacklist.vo.BlacklistTaskVO>
    */
    List<BlacklistTaskVO> searchBlacklist (BlacklistTaskEntity blacklistTaskEntity);

    /**
     * @apiNote 根据uuid 查询子任务
     * @params [taskUuid]
     * @return java.util.List<com.valnevo.totems.disposal.blacklist.vo.BlacklistTaskVO>
    */
    List<BlacklistTaskVO> searchDetailByTaskUuid (@Param("taskUuid") String taskUuid);

    /**
     * @apiNote 根据任务uuid 删除子任务
     * @params [taskUuid]
     * @return void
    */
    void deleteDetailByTaskUuid (@Param("taskUuid") String taskUuid);

    /**
     *@apiNote 根据 uuid 删除任务
     * @params [uuid]
     * @return void
    */
    void deleteTaskByUuid (@Param("uuid") String uuid);

}

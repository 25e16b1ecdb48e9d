package com.valnevo.totems.risk.danger.dao.mysql;

import com.valnevo.totems.risk.danger.entity.mysql.DangerTaskRecordEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 危险进度记录持久化
 */
@Mapper
@Repository
public interface DangerRecordMapper {

    /**
     * 记录数
     * @return
     */
    public long count();

    /**
     * 根据streamId删除记录表
     * @param stream_id
     * @return
     */
    public int deleteByStreamId(@Param("streamId") String stream_id);

    /**
     * 插入记录
     * @param danger_record
     */
    public int insert(DangerTaskRecordEntity danger_record);

    /**
     * 查询列表
     * @param danger_record
     * @return
     */
    public List<DangerTaskRecordEntity> findList(DangerTaskRecordEntity danger_record);

    /**
     * 获取最新一条
     * @param danger_record
     * @return
     */
    public DangerTaskRecordEntity getNewestByType(DangerTaskRecordEntity danger_record);

    /**
     * 根据streamId获取
     * @param stream_id
     * @return
     */
    public DangerTaskRecordEntity getByStreamId(@Param("streamId") String stream_id);

    /**
     * 更新记录表
     * @param danger_record
     */
    public int update(DangerTaskRecordEntity danger_record);

    /**
     * 更新分项并回调时，才允许更新，且完成时间，完成节点
     * @param danger_record
     * @return
     */
    public int updateCallbackByStreamId(DangerTaskRecordEntity danger_record);


    /**
     * 重置由streamId记录的分析
     * @param danger_record
     * @return
     */
    public int updateResetByStreamId(DangerTaskRecordEntity danger_record);

}

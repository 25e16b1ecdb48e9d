package com.valnevo.totems.zhongxin.manager;

import com.valnevo.totems.zhongxin.entity.CommandTaskEditableEntity;
import com.valnevo.totems.zhongxin.entity.NodeEntity;
import com.valnevo.totems.zhongxin.entity.PathInfoEntity;
import com.valnevo.totems.zhongxin.entity.RecommendTaskCheckEntity;
import com.valnevo.totems.zhongxin.entity.RecommendTaskEntity;

import java.util.Date;
import java.util.List;

/**
 * Data access for recommend tasks, their check records, command sets, nodes and path info. The two
 * getRecommendTaskCheckList overloads differ: the no-argument form lists only running check
 * records, the other looks them up by order number. A check record's taskId is a String, while the
 * other methods take an int or Integer task id.
 */
public interface CommandTaskManager {

    /**
     * 根据taskId查询命令集
     * @param taskId：工单号
     * @return List<CommandTaskEditableEntity>
     */
    List<CommandTaskEditableEntity> getCommandTaskByTaskId(int taskId);

    /**
     * 添加一条工单初查校验记录
     * @param taskId
     * @param order
     * @param fileName
     * @param createTime
     * @param creator
     * @return RecommendTaskCheckEntity
     */
    RecommendTaskCheckEntity addRecommendTaskCheckRecord(String taskId, String order, String fileName, Date createTime, String creator);

    /**
     * 查询运行中的初查校验工单列表
     * @return List<RecommendTaskCheckEntity>
     */
    List<RecommendTaskCheckEntity> getRecommendTaskCheckList();

    /**
     * 根据推荐工单id查询推荐工单
     * @param id：推荐工单id
     * @return RecommendTaskEntity
     */
    RecommendTaskEntity getRecommendTaskById(Integer id);

    /**
     * 更新推荐工单校验状态
     * @param checkTaskId
     * @param status
     * @return int
     */
    int updateRecommendTaskCheckStatus(Integer checkTaskId, Integer status);

    /**
     * 根据uuid查询节点
     * @param deviceUuid
     * @return NodeEntity
     */
    NodeEntity getNodeByUuid(String deviceUuid);

    /**
     * 查询推荐工单初查列表
     * @param orderNumber：推荐工单编号
     * @return List<RecommendTaskCheckEntity>
     */
    List<RecommendTaskCheckEntity> getRecommendTaskCheckList(String orderNumber);

    /**
     * 根据taskId查询路径信息
     * @param taskId
     * @return List<PathInfoEntity>
     */
    List<PathInfoEntity> getPathInfoByTaskId(int taskId);

    /**
     * 根据工单Id更新批次id
     * @param taskId：工单Id
     * @param batchId：批次id
     *
     */
    void updateRecommandTaskBatchId(Integer taskId, Integer batchId);
}

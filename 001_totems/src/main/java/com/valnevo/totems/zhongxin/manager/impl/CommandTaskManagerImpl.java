/*
 * Implements CommandTaskManager by handing each query or update to one of five injected mappers,
 * for command sets, path info, nodes, recommend tasks and their check records. A check record
 * added by addRecommendTaskCheckRecord gets running status and batch type 0, the same pair the
 * no-argument getRecommendTaskCheckList filters on. So a new record appears in that list until
 * updateRecommendTaskCheckStatus gives it another status. The update methods build a fresh entity
 * that holds only the key and the changed field.
 */
package com.valnevo.totems.zhongxin.manager.impl;

import com.valnevo.totems.common.constants.PolicyConstants;
import com.valnevo.totems.zhongxin.dao.mysql.CommandTaskEdiableMapper;
import com.valnevo.totems.zhongxin.dao.mysql.NodeMapper;
import com.valnevo.totems.zhongxin.dao.mysql.PathInfoMapper;
import com.valnevo.totems.zhongxin.dao.mysql.RecommendTaskCheckMapper;
import com.valnevo.totems.zhongxin.dao.mysql.RecommendTaskMapper;
import com.valnevo.totems.zhongxin.entity.CommandTaskEditableEntity;
import com.valnevo.totems.zhongxin.entity.NodeEntity;
import com.valnevo.totems.zhongxin.entity.PathInfoEntity;
import com.valnevo.totems.zhongxin.entity.RecommendTaskCheckEntity;
import com.valnevo.totems.zhongxin.entity.RecommendTaskEntity;
import com.valnevo.totems.zhongxin.manager.CommandTaskManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommandTaskManagerImpl implements CommandTaskManager {
    private static Logger logger = LoggerFactory.getLogger(CommandTaskManagerImpl.class);
    /**
     * Package-private, unlike the other mapper fields.
     */
    @Autowired
    CommandTaskEdiableMapper commandTaskEdiableMapper;

    @Autowired
    private NodeMapper policyRecommendNodeMapper;

    @Autowired
    private RecommendTaskCheckMapper recommendTaskCheckMapper;

    @Autowired
    private RecommendTaskMapper recommendTaskMapper;

    @Autowired
    private PathInfoMapper pathInfoMapper;

    /**
     * 根据taskId查询命令集
     * @param taskId:工单号
     * @return List<CommandTaskEditableEntity>
     */
    @Override
    public List<CommandTaskEditableEntity> getCommandTaskByTaskId(int taskId) {
        return commandTaskEdiableMapper.selectByTaskId(taskId);
    }

    /**
     * 添加一条工单初查校验记录
     * @param taskId
     * @param order
     * @param fileName
     * @param createTime
     * @param creator
     * @return RecommendTaskCheckEntity
     */
    @Override
    public RecommendTaskCheckEntity addRecommendTaskCheckRecord(String taskId, String order, String fileName, Date createTime, String creator) {
        RecommendTaskCheckEntity recommendTaskCheckEntity = new RecommendTaskCheckEntity();
        recommendTaskCheckEntity.setTaskId(taskId);
        recommendTaskCheckEntity.setOrderNumber(order);
        recommendTaskCheckEntity.setFileName(fileName);
        recommendTaskCheckEntity.setCreateTime(createTime);
        // Batch type 0 is the value the running-list query filters on; any other value would keep
        // this record out of that list.
        recommendTaskCheckEntity.setBatchType(0);
        recommendTaskCheckEntity.setUserName(creator);
        recommendTaskCheckEntity.setStatus(PolicyConstants.TASK_IS_RUNNING);
        // The same entity is returned after insert, so any key the mapper writes back onto it
        // reaches the caller.
        recommendTaskCheckMapper.insert(recommendTaskCheckEntity);
        return recommendTaskCheckEntity;
    }

    /**
     * 查询运行中的初查校验工单列表
     * @return List<RecommendTaskCheckEntity>
     */
    @Override
    public List<RecommendTaskCheckEntity> getRecommendTaskCheckList() {
        // The mapper takes string parameters, so the status constant and batch type are converted
        // with String.valueOf.
        Map<String,String> paraMap = new HashMap<>();
        paraMap.put("status", String.valueOf(PolicyConstants.TASK_IS_RUNNING));
        paraMap.put("batchType", String.valueOf(0));
        List<RecommendTaskCheckEntity> recommendTaskCheckList = recommendTaskCheckMapper.selectByStatusAndBatchType(paraMap);
        // An empty result becomes null rather than an empty list, so callers must null-check
        // before iterating.
        if(recommendTaskCheckList == null || recommendTaskCheckList.size() == 0){
            return null;
        }
        return recommendTaskCheckList;
    }

    /**
     * 根据推荐工单id查询推荐工单
     * @param id：推荐工单id
     * @return RecommendTaskEntity
     */
    @Override
    public RecommendTaskEntity getRecommendTaskById(Integer id) {
        // The mapper returns a list even though an id should match one task; the cases below
        // decide the single result.
        List<RecommendTaskEntity> recommendTasks = recommendTaskMapper.selectByTaskId(id);
        String logId = "工单（" + id + "）";
        // No rows: an error is logged and null is returned, so callers must handle a missing task.
        if(recommendTasks == null || recommendTasks.size() == 0){
            logger.error(logId + "工单已被删除");
            return null;
        }
        // More than one row is only logged; the method still goes on and returns the first row.
        if(recommendTasks.size() > 1){
            logger.error(String.format("任务(%d)不止唯一！", id));
        }
        return recommendTasks.get(0);
    }

    /**
     * 更新推荐工单校验状态
     * @param checkTaskId
     * @param status
     * @return int
     */
    @Override
    public int updateRecommendTaskCheckStatus(Integer checkTaskId, Integer status) {
        // Only id and status are set on this new entity; every other field stays at its default.
        RecommendTaskCheckEntity checkEntity = new RecommendTaskCheckEntity();
        checkEntity.setId(checkTaskId);
        checkEntity.setStatus(status);
        // Returns the mapper's int result unchanged.
        return recommendTaskCheckMapper.updateByPrimaryKeySelective(checkEntity);
    }

    /**
     * 根据uuid查询节点
     * @param deviceUuid
     * @return NodeEntity
     */
    @Override
    public NodeEntity getNodeByUuid(String deviceUuid) {
        return policyRecommendNodeMapper.getTheNodeByUuid(deviceUuid);
    }

    /**
     * 查询推荐工单初查列表
     * @param orderNumber：推荐工单编号
     * @return List<RecommendTaskCheckEntity>
     */
    @Override
    public List<RecommendTaskCheckEntity> getRecommendTaskCheckList(String orderNumber) {
        // Unlike the no-argument overload, this filters only by order number and passes the mapper
        // result through with no null conversion.
        return recommendTaskCheckMapper.selectByOrder(orderNumber);
    }

    @Override
    public List<PathInfoEntity> getPathInfoByTaskId(int taskId) {
        return pathInfoMapper.selectByTaskId(taskId);
    }

    @Override
    public void updateRecommandTaskBatchId(Integer taskId, Integer batchId) {
        // As in the status update, the entity carries only the task id and the new batch id.
        RecommendTaskEntity recommendTaskEntity = new RecommendTaskEntity();
        recommendTaskEntity.setId(taskId);
        recommendTaskEntity.setBatchId(batchId);
        // The mapper's result is discarded, so a task id that matches no row gives the caller no
        // signal.
        recommendTaskMapper.updateByPrimaryKeySelective(recommendTaskEntity);
    }
}

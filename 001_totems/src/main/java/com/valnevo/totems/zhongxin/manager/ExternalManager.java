package com.valnevo.totems.zhongxin.manager;

import com.valnevo.totems.zhongxin.dto.task.PathStatisticsDTO;
import com.valnevo.totems.zhongxin.entity.AddRecommendTaskEntity;
import com.valnevo.totems.zhongxin.entity.CommandResultEntity;
import com.valnevo.totems.zhongxin.entity.RecommendTaskCheckEntity;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Entry points for outside callers: creating policy change tasks from an uploaded check file or
 * from a single request, and sending command results with path statistics for a check record.
 */
public interface ExternalManager {

    /**
     * 根据校验文件批量添加策略变更工单
     * @param file：校验文件
     * @param orderNumber:工单编号
     * @param creator:策略变更申请人
     * @return JSONObject 批量工单策略变更信息
     */
    public JSONObject addTaskList(MultipartFile file, String orderNumber, String creator);

    /**
     * 发送推送结果
     * @param commandResults：命令执行结果
     * @param CheckEntity：
     * @param statisticsDTOs
     * @return int
     */
    public int sendOutResult(List<CommandResultEntity> commandResults, RecommendTaskCheckEntity CheckEntity, List<PathStatisticsDTO> statisticsDTOs);

    /**
     * 添加策略变更申请（工单接口）
     * @param addRecommendTaskEntity
     * @return JSONObject
     */
    JSONObject addRecommendTask(AddRecommendTaskEntity addRecommendTaskEntity);

}

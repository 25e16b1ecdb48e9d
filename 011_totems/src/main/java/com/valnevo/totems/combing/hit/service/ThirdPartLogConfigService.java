package com.valnevo.totems.combing.hit.service;

import com.valnevo.totems.combing.hit.entity.mysql.ThirdPartLogConfigEntity;

import java.util.List;

/**
 * <p>Title:ThirdPartLogConfigService.java </p>
 * <p>Description: 第三方设备日志配置信息 </p>
 */
public interface ThirdPartLogConfigService {
    /**
     * 日志分组查询匹配
     * @return
     */
    List<ThirdPartLogConfigEntity> findByGroupIp();

    /**
     * 动态条件查询
     * @param thirdPart
     * @return
     */
    List<ThirdPartLogConfigEntity> findList(ThirdPartLogConfigEntity thirdPart);

    /**
     * 根据设备ID查询
     * @param devId
     * @return
     */
    List<ThirdPartLogConfigEntity> findListByDevId(String devId);


    /**
     * 根据主键id获取单个配置信息
     * @param id
     * @return
     */
    ThirdPartLogConfigEntity getById(String id);

    /**
     * id 存在：更新
     * id 不存在：插入
     * @return
     */
    int saveOrUpdate(ThirdPartLogConfigEntity thirdPart);

    /**
     *根据设备ID删除
     * @param devId
     * @return
     */
    int deleteByDevId(String devId);

    /**
     *ID 删除
     * @param id
     * @return
     */
    int deleteById(String id);


    /**
     * Returns a primitive long, so callers never need a null check, unlike the boxed Long returned
     * by PolicyLogService.getLogCountByPolicyLog.
     */
    long count(ThirdPartLogConfigEntity thirdPart);

}

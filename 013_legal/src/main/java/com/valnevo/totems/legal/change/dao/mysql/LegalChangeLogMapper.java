package com.valnevo.totems.legal.change.dao.mysql;

import com.valnevo.totems.legal.change.dto.ChangeLogDTO;
import com.valnevo.totems.legal.change.entity.LegalChangeLogEntity;
import com.valnevo.totems.legal.change.vo.ChangeLogGroupByVO;
import com.valnevo.totems.legal.change.vo.ChangeLogVO;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface LegalChangeLogMapper {
    /**
     * 查询设备变更数量
     * @param deviceUuid
     * @param timeFrom
     * @param timeTo
     * @return
     */
    int getDeviceChangeCount(@Param("deviceUuid") String deviceUuid, @Param("timeFrom") Long timeFrom, @Param("timeTo") Long timeTo);

    /**
     * 查询变更日志
     * @param vo
     * @return
     */
    List<ChangeLogVO> findWithNodeInfo(ChangeLogDTO vo);

    /**
     * 获取某个历史（前一个）采集日志
     * @param deviceUuid 设备UUID
     * @param curId 当前历史日志ID
     * @return
     */
    ChangeLogVO getPreChangeHistory(@Param("deviceUuid") String deviceUuid, @Param("historyId") Integer curId);

    /**
     * 根据类型和vender分组查询变更记录
     * @param timeFrom
     * @param timeTo
     * @return
     */
    List<ChangeLogGroupByVO> findGroupByTypeAndVendor(@Param("timeFrom") Date timeFrom, @Param("timeTo") Date timeTo);

    /**
     * 根据变更人分组查询变更记录
     * @param timeFrom
     * @param timeTo
     * @return
     */
    List<ChangeLogGroupByVO> findGroupByChangeUser(@Param("timeFrom") Date timeFrom, @Param("timeTo") Date timeTo);

    /**
     * 添加变更日志
     * @param entity
     * @return
     */
    int addChangeLog(LegalChangeLogEntity entity);

    /**
     * 添加变更日志关联表id
     * @param relationUuid
     * @param deviceUuid
     * @return
     */
    int updateChangeLogRelationUuid(@Param("relationUuid") String relationUuid, @Param("deviceUuid") String deviceUuid);

    /**
     * 查询设备指定关联状态变更日志列表
     * @param deviceUuid
     * @param relationStatus
     * @return
     */
    List<LegalChangeLogEntity> getChangeLogByDeviceUuidAndStatus(@Param("deviceUuid") String deviceUuid, @Param("status") int relationStatus);

    /**
     * 查询未关联告警变更日志
     * @return
     */
    List<LegalChangeLogEntity> getNoRelationChangeLogGroupByDevice();

    /**
     * 更新指定变更日志关联状态
     * @param status
     * @param oldStatus
     * @param deviceUuidList
     * @return
     */
    int updateChangeLogStatusByDeviceUuids(@Param("status") int status, @Param("oldStatus") int oldStatus, @Param("deviceUuidList") List<String> deviceUuidList);

}

package com.valnevo.totems.risk.alarm.dao.mysql;

import com.valnevo.totems.risk.alarm.dto.ZoneAccessListDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessNumDto;
import com.valnevo.totems.risk.alarm.entity.mysql.ZoneAccessListEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 安全域白名单和黑名单mapper
 */
@Repository
public interface ZoneAccessListMapper {
    /**
     * 根据条件筛选展示白名单
     * @param srcZoneUuid 源安全域
     * @param dstZoneUuid 目的安全域
     * @param srcIp 源ip
     * @param dstIp 目的ip
     * @param protocol 协议
     * @param dstPort 目的端口
     * @param remark 备注
     * @return
     */
    List<ZoneAccessListEntity> listAccessWhiteList(@Param("srcZoneUuid") String srcZoneUuid, @Param("dstZoneUuid") String dstZoneUuid,
                                                   @Param("srcIp") String srcIp, @Param("dstIp") String dstIp,
                                                   @Param("protocol") String protocol, @Param("dstPort") String dstPort,
                                                   @Param("remark") String remark, @Param("ruleType") int ruleType);

    /**
     * 保存白名单
     * @param zoneAccessList
     * @return
     */
    int addZoneAccessList(ZoneAccessListEntity zoneAccessList);

    /**
     * 修改白名单
     * @param zoneAccessList
     * @return
     */
    int updateZoneAccessList(ZoneAccessListEntity zoneAccessList);


    /**
     * 根据 ids 刪除彼名單
     * @param ids
     * @return
     */
    int deleteAccessWhiteListByIds(@Param("ids") List<Integer> ids);

    /**
     * 根据安全域 uuids 刪除彼名單
     * @param zoneUuids
     * @return
     */
    int deleteAccessWhiteListByZoneUuids(@Param("zoneUuids") List<String> zoneUuids);

    /**
     * 查询全部安全域白名单
     *
     * @return
     */
    List<ZoneAccessListDto> listAllAccessWhiteList();

    /**
     * 查询全部安全域访问规则
     *
     * @return
     */
    List<ZoneAccessListDto> listAllAccessRule(@Param("ruleType") int ruleType);

    /**
     * 获取安全域白名单流向的条数
     * @return
     */
    List<ZoneAccessNumDto> getAccessWhiteListNum();
    /**
     * 根据规则类型获取安全域黑白名单流向的条数
     * @return
     */
    List<ZoneAccessNumDto> getAccessWhiteOrBlackListNum(@Param("ruleType") int ruleType);

    /**
     * 根据源安全域和目的安全域查询生效的白名单
     * @param zoneAccessListEntity
     * @return
     */
    List<ZoneAccessListEntity> getAccessWhiteList(ZoneAccessListEntity zoneAccessListEntity);

    /**
     * 根据源目的安全域和规则类型查找安全域访问流向
     * @param srcZoneUuid
     * @param dstZoneUuid
     * @param ruleType
     * @return
     */
    List<ZoneAccessListDto> listAccessRuleBy(@Param("srcZoneUuid") String srcZoneUuid, @Param("dstZoneUuid") String dstZoneUuid,
            @Param("ruleType") int ruleType);
}

package com.valnevo.totems.risk.alarm.dao.mysql;

import com.valnevo.totems.risk.alarm.dto.ZoneAccessListDto;
import com.valnevo.totems.risk.alarm.entity.mysql.RiskZoneAccessListAllEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 安全域白名单和黑名单mapper
 */
@Mapper
public interface RiskZoneAccessListAllMapper {


    /**
     * 保存数据
     * @param create
     * @return
     */
    int insert(RiskZoneAccessListAllEntity create);

    /**
     * 根据id删除数据
     * @return
     */
    int deleteByIds(@Param("ids") List<Integer> selectedList);

    /**
     * 更新数据
     * @param update
     * @return
     */
    int update(RiskZoneAccessListAllEntity update);

    /**
     * 根据条件筛选展示黑白名单
     *
     * @param srcZoneUuid 源安全域
     * @param dstZoneUuid 目的安全域
     * @param srcIp       源ip
     * @param dstIp       目的ip
     * @param protocol    协议
     * @param dstPort     目的端口
     * @param remark      备注
     * @return
     */
    List<RiskZoneAccessListAllEntity> ruleAllList(@Param("srcZoneUuid") String srcZoneUuid, @Param("dstZoneUuid") String dstZoneUuid,
                                                  @Param("srcIp") String srcIp, @Param("dstIp") String dstIp,
                                                  @Param("protocol") String protocol, @Param("dstPort") String dstPort,
                                                  @Param("remark") String remark, @Param("ruleType") Integer ruleType);

    /**
     * 根据源安全域和目的安全域查询生效的白名单
     *
     * @param zoneAccessListEntity
     * @return
     */
    List<RiskZoneAccessListAllEntity> getAccessWhiteList(RiskZoneAccessListAllEntity zoneAccessListEntity);

    /**
     * 查询全部安全域访问规则(白名单+黑名单)
     *
     * @param ruleType
     * @return
     */
    List<ZoneAccessListDto> listAllAccessRule(@Param("ruleType") int ruleType);

    /**
    * 根据ids查询数据
    * @param create
    * @return
    */
    List<Integer> getByIds(@Param("ids") List<Integer> create);
}

/*
 * MyBatis mapper that looks up zone VOs by zone uuid or by IP and looks up a zone name by uuid;
 * the @Param names bind its arguments.
 */
package com.valnevo.totems.taiji.dao;

import com.valnevo.totems.taiji.vo.LogicZoneVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * @Description //外部对接布控查询
 **/
@Repository
public interface LogicZoneMapper {


    LogicZoneVO getLogicZoneDtoByZoneUuid(@Param("zoneUuid")String zoneUuid);

    List<LogicZoneVO> listLogicZoneByIp(@Param("ip")String ip);

    String getZoneNameBySrcOrDst(String uuid);

}

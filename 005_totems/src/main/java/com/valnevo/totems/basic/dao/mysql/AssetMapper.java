/*
 * Declares MyBatis statements for host assets. Several page-listing queries return AssetHostVO
 * rows from an AssetHostQueryRequest, and one filter finds hosts in effect by subnet, host IP and
 * zone. The rest are the usual insert, delete, update and lookups. Request, entity and map
 * arguments are passed whole, so the mapped statements read their properties by name.
 */
package com.valnevo.totems.basic.dao.mysql;

import com.valnevo.totems.basic.dto.AssetIpInfoDto;
import com.valnevo.totems.basic.dto.EffectiveAssetHostDto;
import com.valnevo.totems.basic.entity.mysql.AssetEntity;
import com.valnevo.totems.basic.request.AssetHostQueryRequest;
import com.valnevo.totems.basic.request.HostInfoQueryRequest;
import com.valnevo.totems.basic.vo.AssetHostVO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface AssetMapper {

    /**
     * 查询所有主机web页面列表展示内容
     *
     * @param assetHostQueryRequest
     * @return List<AssetHostVO>
     */
    List<AssetHostVO> performanceFindVOList(AssetHostQueryRequest assetHostQueryRequest);

    /**
     * 查询主机web页面列表展示内容
     *
     * @param assetHostQueryRequest
     * @return List<AssetHostVO>
     */
    List<AssetHostVO> performanceFindVOListByList(AssetHostQueryRequest assetHostQueryRequest);

    /**
     * 查询所有主机web页面列表展示内容
     *
     * @param assetHostQueryRequest
     * @return List<AssetHostVO>
     */
    List<AssetHostVO> findVOList(AssetHostQueryRequest assetHostQueryRequest);

    /**
     * 查询主机web页面列表展示内容
     *
     * @param assetHostQueryRequest
     * @return List<AssetHostVO>
     */
    List<AssetHostVO> findVOListByList(AssetHostQueryRequest assetHostQueryRequest);

    List<EffectiveAssetHostDto> findEffectiveList(@Param("querySubnetUuidList") List<String> querySubnetUuidList, @Param("queryHostIpList") List<String> queryHostIpList, @Param("zoneUuid") String zoneUuid);

    /**
     * 查询所有生效的主机
     *
     * @param request
     * @return
     */
    List<AssetIpInfoDto> findHostListDto(HostInfoQueryRequest request);

    int insert(AssetEntity assetEntity);

    int batchDelete(@Param("uuidArray") String[] uuidArray);

    /**
     * 根据主机uuid删除数据
     *
     * @param uuid
     * @return
     */
    int deleteByUuid(@Param("uuid") String uuid);

    /**
     * 根据uuidArray批量修改资产组
     *
     * @param paramMap
     * @return int
     */
    int updateAssetGroupByIds(Map<String, Object> paramMap);

    /**
     * 根据uuid修改主机信息
     *
     * @return int
     */
    int update(AssetEntity assetEntity);

    AssetEntity getByUUID(@Param("uuid") String uuid);

    /**
     * findList takes an AssetEntity as its filter object, while findVOList and the related queries
     * take a request type and return view rows instead.
     */
    List<AssetEntity> findList(AssetEntity assetEntity);

    int count();

}

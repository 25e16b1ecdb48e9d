/*
 * Declares MyBatis statements for asset group rows: counting, deleting, inserting or replacing,
 * querying and updating. MyBatis builds the implementation because of @Mapper and binds each
 * method to the mapped statement of the same name, so renaming a method means renaming that
 * statement too.
 */
package com.valnevo.totems.basic.dao.mysql;

import com.valnevo.totems.basic.dto.AssetGroupDto;
import com.valnevo.totems.basic.entity.mysql.AssetGroupEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface AssetGroupMapper {
    long count();

    int deleteBySelective(AssetGroupEntity assetGroupEntity);

    int deleteById(Integer id);

    int deleteByArrayIds(String[] uuids);

    int insert(AssetGroupEntity assetGroupEntity);

    int replaceInto(AssetGroupEntity assetGroupEntity);

    int insertSelective(AssetGroupEntity assetGroupEntity);

    List<String> findIpListByAssetGroupId(@Param("assetGroupId") String assetGroupId);

    List<AssetGroupDto> findListDto(AssetGroupEntity assetGroupEntity);

    List<AssetGroupEntity> findList(AssetGroupEntity assetGroupEntity);

    AssetGroupEntity getById(Integer id);

    List<AssetGroupEntity> getByParentid(Integer parentId);

    int updateBySelective(AssetGroupEntity assetGroupEntity);

    int updateById(AssetGroupEntity assetGroupEntity);
}

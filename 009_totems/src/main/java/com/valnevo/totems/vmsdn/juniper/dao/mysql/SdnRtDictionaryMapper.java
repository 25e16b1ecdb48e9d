/*
 * Keeps the firewall RT dictionary through MyBatis. Entries are added in batches, filtered by an
 * example object, and removed in full or by id list.
 */
package com.valnevo.totems.vmsdn.juniper.dao.mysql;

import com.valnevo.totems.vmsdn.juniper.entity.SdnRtDictionary;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 防火墙RT字典
 */
@Mapper
public interface SdnRtDictionaryMapper {

    int insert(SdnRtDictionary sdnRtDictionary);

    int delete(int id);

    int update(SdnRtDictionary sdnRtDictionary);

    SdnRtDictionary load(int id);

    List<SdnRtDictionary> pageList(int offset, int pagesize);

    int pageListCount(int offset, int pagesize);

    List<SdnRtDictionary> findAll();

    void addRtList(@Param("list") List<SdnRtDictionary> list);

    void deleteAllSdnRtDictionary();

    /**
     * The statement reads the properties of the example entry by name, so the fields set on it
     * decide which rows match.
     */
    List<SdnRtDictionary> findAllByCondition(SdnRtDictionary rtDictionary);

    /**
     * The ids to remove are bound as list.
     */
    void deleteBatchSdnRtDictionary(@Param("list") List<Integer> ids);

    /**
     * Looks entries up by RT numbers passed under the name list.
     */
    List<SdnRtDictionary> getRtList(@Param("list") List<Integer> rtNumList);
}

/*
 * MyBatis mapper for the devices linked to a change notice: it batch-inserts links, deletes them
 * by notice uuid and lists device uuids per notice.
 */
package com.valnevo.totems.legal.change.dao.mysql;

import com.valnevo.totems.legal.change.entity.LegalChangeNoticeDeviceEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface LegalChangeNoticeDeviceMapper {

    /**
     * The list is bound under the name "list" for the batch statement.
     */
    void batchAdd(@Param("list") List<LegalChangeNoticeDeviceEntity> changeNoticeDeviceEntityList);

    void deleteByNoticeUuid(String uuid);

    List<String> listDeviceUuidByNoticeUuid(String uuid);
}

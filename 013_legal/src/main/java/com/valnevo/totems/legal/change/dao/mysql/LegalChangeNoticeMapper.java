/*
 * MyBatis mapper for change-notice records. The list queries, by search condition or by device
 * uuid, return ChangeNoticeListVO rows. Add, update, status update and delete each act on one
 * notice, given as an entity or a uuid, and return the affected-row count.
 */
package com.valnevo.totems.legal.change.dao.mysql;

import com.valnevo.totems.legal.change.dto.SearchChangeNoticeListPageDTO;
import com.valnevo.totems.legal.change.entity.LegalChangeNoticeEntity;
import com.valnevo.totems.legal.change.vo.ChangeNoticeListVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface LegalChangeNoticeMapper {
    /**
     * 分页查询变更监控列表
     * @param searchChangeNoticeListPageDto
     * @return
     */
    List<ChangeNoticeListVO> getListByCondition(SearchChangeNoticeListPageDTO searchChangeNoticeListPageDto);

    /**
     * 根据设备uuid查询变更监控列表
     * @param deviceUuid
     * @return
     */
    List<ChangeNoticeListVO> getListByDeviceUuid(String deviceUuid);

    /**
     * 添加变更监控
     * @param changeNoticeEntity
     * @return
     */
    int addChangeNotice(LegalChangeNoticeEntity changeNoticeEntity);

    /**
     * This returns the same view type as the list queries, so a single notice has the same shape
     * as a list entry.
     */
    ChangeNoticeListVO getByUuid(String uuid);

    int updateChangeNoticeByUuid(LegalChangeNoticeEntity legalChangeNoticeEntity);

    int updateChangeNoticeStatusByUuid(LegalChangeNoticeEntity noticeEntity);

    /**
     * 根据uuid删除变更监控
     * @param uuid
     * @return
     */
    int deleteChangeNotice(String uuid);
}

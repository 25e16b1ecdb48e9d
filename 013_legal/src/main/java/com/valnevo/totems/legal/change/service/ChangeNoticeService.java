package com.valnevo.totems.legal.change.service;

import com.valnevo.totems.legal.change.dto.SaveChangeNoticeDTO;
import com.valnevo.totems.legal.change.dto.SearchChangeNoticeListPageDTO;
import com.valnevo.totems.legal.change.dto.UpdateChangeNoticeDTO;
import com.valnevo.totems.legal.change.vo.ChangeNoticeDeviceVO;
import com.valnevo.totems.legal.change.vo.ChangeNoticeListVO;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * 变更通知
 */
public interface ChangeNoticeService {

    /**
     * 分页查询变更通知
     * @param searchChangeNoticeDTO：
     * @return PageInfo<ChangeNoticeListVO>
     */
    PageInfo<ChangeNoticeListVO> listChangeNoticeForPage(SearchChangeNoticeListPageDTO searchChangeNoticeDTO);

    /**
     * 保存变更通知信息
     * @param saveChangeNoticeDTO：
     * @return int
     */
    int saveChangeNotice(SaveChangeNoticeDTO saveChangeNoticeDTO);

    /**
     * 根据uuid查询变更通知
     * @param uuid：
     * @return ChangeNoticeListVO
     */
    ChangeNoticeListVO getChangeNoticeByUuid(String uuid);

    /**
     * 更新变更通知
     * @param updateChangeNoticeDTO：
     * @return int
     */
    int updateChangeNotice(UpdateChangeNoticeDTO updateChangeNoticeDTO);

    /**
     * 删除变更通知
     * @param uuids：
     * @return int
     */
    int deleteChangeNotice(String[] uuids);

    /**
     * 根据变更通知uuid获取通知设备管理
     * @param noticeUuid：
     * @return List<ChangeNoticeDeviceVO>
     */
   List<ChangeNoticeDeviceVO> getChangeNoticeDeviceByUuid(String noticeUuid) throws Exception;

    /**
     * 根据uuid编辑变更通知状态
     * @param uuid：
     * @param status：
     * @param userName：
     * @return int
     */
    int updateChangeNoticeStatus(String uuid, int status, String userName);
}

/*
 * Manages change notices and the devices each notice covers, stored as rows in a separate
 * notice-device table keyed by the notice uuid. Create and update write the notice row first, and
 * write device rows only after that write reports a changed row. Update and delete remove the old
 * device rows, so the set is replaced rather than merged. The device query returns the full
 * topology device list with the notice's devices flagged. The status update reads the stored
 * notice before writing it back.
 */
package com.valnevo.totems.legal.change.service.impl;

import com.valnevo.totems.common.idgen.TotemsIdGen;
import com.valnevo.totems.legal.change.dao.mysql.LegalChangeNoticeDeviceMapper;
import com.valnevo.totems.legal.change.dao.mysql.LegalChangeNoticeMapper;
import com.valnevo.totems.legal.change.dao.mysql.TopoNodeMapper;
import com.valnevo.totems.legal.change.dto.SaveChangeNoticeDTO;
import com.valnevo.totems.legal.change.dto.SearchChangeNoticeListPageDTO;
import com.valnevo.totems.legal.change.dto.UpdateChangeNoticeDTO;
import com.valnevo.totems.legal.change.entity.LegalChangeNoticeDeviceEntity;
import com.valnevo.totems.legal.change.entity.LegalChangeNoticeEntity;
import com.valnevo.totems.legal.change.service.ChangeNoticeService;
import com.valnevo.totems.legal.change.vo.ChangeNoticeDeviceVO;
import com.valnevo.totems.legal.change.vo.ChangeNoticeListVO;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 变更通知
 */
@Service
public class ChangeNoticeServiceImpl implements ChangeNoticeService {
    private static final Logger log = LoggerFactory.getLogger(ChangeNoticeServiceImpl.class);

    @Resource
    LegalChangeNoticeMapper legalChangeNoticeMapper;

    @Resource
    LegalChangeNoticeDeviceMapper legalChangeNoticeDeviceMapper;

    @Resource
    TopoNodeMapper topoNodeMapper;

    /**
     * 分页查询变更通知
     * @param searchChangeNoticeDTO：
     * @return PageInfo<ChangeNoticeListVO>
     */
    @Override
    public PageInfo<ChangeNoticeListVO> listChangeNoticeForPage(SearchChangeNoticeListPageDTO searchChangeNoticeDTO) {
        // The DTO's pageIndex is used as PageHelper's page number. The page applies only to the
        // mapper query that immediately follows.
        PageHelper.startPage(searchChangeNoticeDTO.getPageIndex(),searchChangeNoticeDTO.getPageSize());
        List<ChangeNoticeListVO> legalChangeNoticeListVOS = legalChangeNoticeMapper.getListByCondition(searchChangeNoticeDTO);
        return new PageInfo<>(legalChangeNoticeListVOS);
    }

    /**
     * 保存变更通知信息
     * @param saveChangeNoticeDTO：
     * @return int
     */
    @Override
    public int saveChangeNotice(SaveChangeNoticeDTO saveChangeNoticeDTO) {
        // One generated uuid serves as both the notice's key and the noticeUuid of each device
        // row, tying them together.
        String uuid = TotemsIdGen.uuid();
        LegalChangeNoticeEntity changeNoticeEntity = new LegalChangeNoticeEntity();
        BeanUtils.copyProperties(saveChangeNoticeDTO,changeNoticeEntity);
        // Set after copyProperties so that values from the DTO cannot replace the generated uuid
        // or the creation time.
        changeNoticeEntity.setUuid(uuid);
        changeNoticeEntity.setCreateTime(new Date());
        int i = legalChangeNoticeMapper.addChangeNotice(changeNoticeEntity);
        if (i > 0) {
            List<LegalChangeNoticeDeviceEntity> addList = new ArrayList<>();
            // Each entry in deviceUuids becomes one row as given, so duplicates in the DTO give
            // duplicate rows. The method returns the notice insert count, not the number of device
            // rows.
            for (String deviceUuid : saveChangeNoticeDTO.getDeviceUuids()) {
                LegalChangeNoticeDeviceEntity noticeDeviceEntity = new LegalChangeNoticeDeviceEntity();
                noticeDeviceEntity.setNoticeUuid(uuid);
                noticeDeviceEntity.setDeviceUuid(deviceUuid);
                addList.add(noticeDeviceEntity);
            }
            legalChangeNoticeDeviceMapper.batchAdd(addList);
        }
        return i;
    }

    /**
     * 根据uuid查询变更通知
     * @param uuid：
     * @return ChangeNoticeListVO
     */
    @Override
    public ChangeNoticeListVO getChangeNoticeByUuid(String uuid) {
        return legalChangeNoticeMapper.getByUuid(uuid);
    }

    /**
     * 更新变更通知
     * @param updateChangeNoticeDTO：
     * @return int
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public int updateChangeNotice(UpdateChangeNoticeDTO updateChangeNoticeDTO) {
        // Runs in one transaction that rolls back on any Exception, so a failing device insert
        // also undoes the notice update and the deletion of its old device rows.
        LegalChangeNoticeEntity changeNoticeEntity = new LegalChangeNoticeEntity();
        BeanUtils.copyProperties(updateChangeNoticeDTO,changeNoticeEntity);
        changeNoticeEntity.setLastUpdateTime(new Date());
        int i = legalChangeNoticeMapper.updateChangeNoticeByUuid(changeNoticeEntity);
        // A count of 0 means no notice row was updated, and the device rows are then left
        // untouched.
        if (i > 0) {
            // 重建通知设备关联
            legalChangeNoticeDeviceMapper.deleteByNoticeUuid(updateChangeNoticeDTO.getUuid());
            List<LegalChangeNoticeDeviceEntity> addList = new ArrayList<>();
            for (String deviceUuid : updateChangeNoticeDTO.getDeviceUuids()) {
                LegalChangeNoticeDeviceEntity noticeDeviceEntity = new LegalChangeNoticeDeviceEntity();
                noticeDeviceEntity.setNoticeUuid(updateChangeNoticeDTO.getUuid());
                noticeDeviceEntity.setDeviceUuid(deviceUuid);
                addList.add(noticeDeviceEntity);
            }
            legalChangeNoticeDeviceMapper.batchAdd(addList);
        }
        return i;
    }

    /**
     * 删除变更通知
     * @param uuids：
     * @return int
     */
    @Override
    public int deleteChangeNotice(String[] uuids) {
        // Each uuid drops the notice row and then its device rows. The result is the number of
        // uuids passed in, whatever the mapper calls actually removed, and an empty array returns
        // 0.
        for (String uuid : uuids) {
            legalChangeNoticeMapper.deleteChangeNotice(uuid);
            legalChangeNoticeDeviceMapper.deleteByNoticeUuid(uuid);
        }
        return uuids.length;
    }

    /**
     * 根据变更通知uuid获取通知设备管理
     * @param noticeUuid：
     * @return List<ChangeNoticeDeviceVO>
     */
    @Override
    public List<ChangeNoticeDeviceVO> getChangeNoticeDeviceByUuid(String noticeUuid) throws Exception{
        //查询设备列表
        List<ChangeNoticeDeviceVO> list = topoNodeMapper.listChangeNoticeDevice(null);
        // A blank noticeUuid, or a notice without device rows, returns the whole device list with
        // no device flagged.
        if (CollectionUtils.isNotEmpty(list) && StringUtils.isNotBlank(noticeUuid)) {
            // 查询通知设备关联
            List<String> deviceUuidList = legalChangeNoticeDeviceMapper.listDeviceUuidByNoticeUuid(noticeUuid);
            if (CollectionUtils.isNotEmpty(deviceUuidList)) {
                for (ChangeNoticeDeviceVO changeNoticeDeviceVO : list) {
                    // contains scans the linked uuid list once per device. The flag is set on the
                    // list entries themselves before they are returned.
                    if (deviceUuidList.contains(changeNoticeDeviceVO.getDeviceUuid())) {
                        changeNoticeDeviceVO.setCheckMark(true);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 根据uuid编辑变更通知状态
     * @param uuid：
     * @param status：
     * @param userName：
     * @return int
     */
    @Override
    public int updateChangeNoticeStatus(String uuid, int status, String userName) {
        // The stored notice is copied in full, so the update writes back its current fields with
        // only status, last update user and last update time changed. An unknown uuid returns 0
        // without writing.
        ChangeNoticeListVO noticeVO = legalChangeNoticeMapper.getByUuid(uuid);
        if (noticeVO != null) {
            LegalChangeNoticeEntity changeNoticeEntity = new LegalChangeNoticeEntity();
            BeanUtils.copyProperties(noticeVO,changeNoticeEntity);
            changeNoticeEntity.setLastUpdateTime(new Date());
            changeNoticeEntity.setLastUpdateUser(userName);
            changeNoticeEntity.setStatus(status);
            return legalChangeNoticeMapper.updateChangeNoticeStatusByUuid(changeNoticeEntity);
        }
        return 0;
    }
}

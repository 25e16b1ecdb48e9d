/*
 * Manages business zone records, which form a tree through their parent uuid, and their links to
 * logic zones and subnets, using three MyBatis-style mappers. insert, update and bulkMove catch
 * every exception instead of rethrowing it. They mark the Spring transaction rollback-only, write
 * a business log entry and return ReturnT.FAIL. deleteByUuid and the plain reads call the mappers
 * directly, and paged reads call PageHelper.startPage just before their query. The subnet lookups
 * take the zone's subtree from the flat zone list, load the linked subnets, and tag each subnet
 * with every zone linked to it plus all of those zones' ancestors, found through getParentUuid.
 */
package com.valnevo.totems.basic.service.impl;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.basic.controller.BusinessZoneController;
import com.valnevo.totems.basic.dao.mysql.BusinessZoneLogicZoneMapper;
import com.valnevo.totems.basic.dao.mysql.BusinessZoneMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneSubnetMapper;
import com.valnevo.totems.basic.dto.BusinessZoneDto;
import com.valnevo.totems.basic.dto.SubnetDto;
import com.valnevo.totems.basic.entity.mysql.BusinessZoneEntity;
import com.valnevo.totems.basic.entity.mysql.BusinessZoneLogicZoneEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;
import com.valnevo.totems.basic.request.BusinessZoneBulkMoveModifyRequest;
import com.valnevo.totems.basic.request.BusinessZoneModifyRequest;
import com.valnevo.totems.basic.request.BusinessZoneMoveModifyRequest;
import com.valnevo.totems.basic.service.BusinessZoneService;
import com.valnevo.totems.basic.vo.BusinessZoneLogicZoneVO;
import com.valnevo.totems.basic.vo.BusinessZoneTreeVO;
import com.valnevo.totems.common.BaseService;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.StringUtils;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * @类描述: 业务域表 服务实现类
 */
@Service
public class BusinessZoneServiceImpl extends BaseService implements BusinessZoneService {

    /**
     * Copies matching fields from the request object onto a new entity in insert and update, so
     * the entity's uuid and name come from the request unless set afterwards.
     */
    @Autowired
    private Mapper dozerMapper;

    @Autowired
    private LogClientSimple logClientSimple;

    /**
     * Mapper for the business zone table; its update and delete methods return affected row
     * counts, which the service turns into ReturnT results.
     */
    @Resource
    private BusinessZoneMapper businessZoneDao;

    @Resource
    private BusinessZoneLogicZoneMapper businessZoneLogicZoneDao;

    @Resource
    private LogicZoneSubnetMapper logicZoneSubnetMapper;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ReturnT<String> insert(BusinessZoneModifyRequest modifyRequest, String userName) {
        // A null request returns code -1 with a message before any database work, so the catch
        // block below never sees a null request.
        if (modifyRequest == null) {
            return new ReturnT<>(-1, "必要参数缺失");
        }

        try {
            BusinessZoneEntity entity = new BusinessZoneEntity();
            dozerMapper.map(modifyRequest, entity);
            entity.setUuid(IdGen.uuid());
            // The HashSet drops duplicate logic zone uuids, e.g. ["a","a","b"] becomes two
            // entries, but it does not keep request order.
            Set<String> set = new HashSet<>();
            if (modifyRequest.getZoneUuidList() != null) {
                for (String zoneUuid : modifyRequest.getZoneUuidList()) {
                    set.add(zoneUuid);
                }
            }
            List<String> list = new ArrayList<>(set);

            // The zone row is inserted first because the link update below needs the uuid
            // generated just above.
            businessZoneDao.insert(entity);
            // 回调逻辑分区的业务域信息
            if (list.size() > 0) {
                businessZoneLogicZoneDao.bulkMoveUpdate(entity.getUuid(), list);
            }
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "新增业务域【" + modifyRequest.getName()+ "】成功。");
            return ReturnT.SUCCESS;
        } catch (Exception e) {
            logger.error("业务域insert", e);
            // Because the exception is caught here, Spring would otherwise commit; marking
            // rollback-only undoes the zone insert and any partial link update.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "新增业务域【" + modifyRequest.getName()+ "】失败。");
            return ReturnT.FAIL;
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ReturnT<String> deleteByUuid(String uuid, List<String> businessZoneUuidList) {
        // The link and child cleanup runs only when this zone's row was actually deleted; a
        // missing uuid returns FAIL with nothing changed.
        int ret = businessZoneDao.deleteByUuid(uuid);
        if (ret > 0) {
            // 回调逻辑分区的业务域信息（填入未分类）
            businessZoneLogicZoneDao.updateUncategorized(Arrays.asList(uuid));
            // businessZoneUuidList must be non-null and modifiable, because its size is read and
            // uuid is appended to it; the caller's list is changed by this call.
            if (businessZoneUuidList.size() > 0) {
                for (String bzuuid : businessZoneUuidList) {
                    businessZoneDao.deleteByUuid(bzuuid);
                }
                businessZoneUuidList.add(uuid);
                businessZoneLogicZoneDao.updateUncategorized(businessZoneUuidList);
            }
            return ReturnT.SUCCESS;
        }
        else {
            return ReturnT.FAIL;
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ReturnT<String> deleteByPUuid(String pUuid) {
        // Returns FAIL when no row has this parent, e.g. a zone with no children, even though
        // nothing went wrong.
        int ret = businessZoneDao.deleteByPUuid(pUuid);
        return ret > 0 ? ReturnT.SUCCESS : ReturnT.FAIL;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ReturnT<String> update(BusinessZoneModifyRequest modifyRequest, String userName) {
        try {
            BusinessZoneEntity entity = new BusinessZoneEntity();
            dozerMapper.map(modifyRequest, entity);
            // Logic zone links are reconciled only when the update matched a row; otherwise FAIL
            // is returned and the links are left untouched.
            int ret = businessZoneDao.update(entity);
            if (ret > 0) {
                Set<String> set = new HashSet<>();
                if (modifyRequest.getZoneUuidList() != null && modifyRequest.getZoneUuidList().size() != 0) {
                    for (String zoneUuid : modifyRequest.getZoneUuidList()) {
                        set.add(zoneUuid);
                    }
                    // When the zone already has links, all of them are first reset to
                    // uncategorized and then the requested set is linked again, so zones dropped
                    // from the request end up uncategorized.
                    List<BusinessZoneLogicZoneEntity> list = businessZoneLogicZoneDao.findListByBusinessZoneUuid(entity.getUuid());
                    if (list == null || list.size() == 0) {
                        if (set.size() > 0) {
                            List<String> zoneUuidList = new ArrayList<>(set);
                            businessZoneLogicZoneDao.bulkMoveUpdate(entity.getUuid(), zoneUuidList);
                        }
                    }
                    else {
                        businessZoneLogicZoneDao.updateUncategorized(Arrays.asList(entity.getUuid()));
                        if (set.size() > 0) {
                            List<String> zoneUuidList = new ArrayList<>(set);
                            businessZoneLogicZoneDao.bulkMoveUpdate(entity.getUuid(), zoneUuidList);
                        }
                    }
                }
                else {
                    // In this branch the request list is null or empty, so set is empty and the
                    // bulkMoveUpdate just below never runs.
                    List<BusinessZoneLogicZoneEntity> list = businessZoneLogicZoneDao.findListByBusinessZoneUuid(entity.getUuid());
                    if (list == null || list.size() == 0) {
                        if (set.size() > 0) {
                            List<String> zoneUuidList = new ArrayList<>(set);
                            businessZoneLogicZoneDao.bulkMoveUpdate(entity.getUuid(), zoneUuidList);
                        }
                    }
                    else {
                        //判断时候去除分区
                        if (list.size() > set.size()){
                            businessZoneLogicZoneDao.updateUncategorized(Arrays.asList(entity.getUuid()));
                        }

                    }
                }
                logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "编辑业务域【" + modifyRequest.getName()+ "】成功。");
                return ret > 0 ? ReturnT.SUCCESS : ReturnT.FAIL;
            }
            else {
                return ReturnT.FAIL;
            }
        } catch (Exception e) {
            logger.error("业务域update", e);
            // Rolls back the zone update and any link changes, since the caught exception would
            // not trigger Spring's rollbackFor.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "编辑业务域【" + modifyRequest.getName()+ "】失败。");
            return ReturnT.FAIL;
        }
    }

    @Override
    public ReturnT<String> rename(String uuid, String name) {
        // Not transactional; FAIL means no row with this uuid was updated.
        int ret = businessZoneDao.rename(uuid, name);
        return ret > 0 ? ReturnT.SUCCESS : ReturnT.FAIL;
    }

    @Override
    public ReturnT<String> moveBusinessZone(BusinessZoneMoveModifyRequest moveModifyRequest, String userName) {
        try {
            // Reuses the bulk parent update with a one-element list to give a single zone a new
            // parent; only failures are logged, and there is no transaction, so nothing is marked
            // for rollback.
            int ret = businessZoneDao.bulkMoveUpdate(moveModifyRequest.getpBusinessZoneUuid(), Arrays.asList(moveModifyRequest.getBusinessZoneUuid()));
            if (ret > 0) {
                return ReturnT.SUCCESS;
            }
            else {
                return ReturnT.FAIL;
            }
        } catch (Exception e) {
            logger.error("移动业务域update", e);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "用户[" + userName + "]：移动业务域层级失败。");
            return ReturnT.FAIL;
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ReturnT<String> bulkMove(BusinessZoneBulkMoveModifyRequest modifyRequest, String userName) {
        try {
            int ret = 0;
            if (modifyRequest.getBusinessZoneUuidList() != null && modifyRequest.getBusinessZoneUuidList().size() != 0) {
                // A target parent of "-1" is stored as "0" for zone rows; any other value,
                // including "0", is passed through unchanged.
                ret += businessZoneDao.bulkMoveUpdate("-1".equals(modifyRequest.getpBusinessZoneUuid()) ? "0" : modifyRequest.getpBusinessZoneUuid(), modifyRequest.getBusinessZoneUuidList());
            }
            if (modifyRequest.getZoneUuidList() != null && modifyRequest.getZoneUuidList().size() != 0) {
                // For logic zone links the mapping runs the other way: a target parent of "0" is
                // stored as "-1", and "-1" stays "-1".
                ret += businessZoneLogicZoneDao.bulkMoveUpdate("0".equals(modifyRequest.getpBusinessZoneUuid()) ? "-1" : modifyRequest.getpBusinessZoneUuid(), modifyRequest.getZoneUuidList());
            }
            if (ret > 0) {
                logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "用户[" + userName + "]：批量移动业务域成功。");
            }

            // SUCCESS is returned even when both lists are empty and nothing moved; only the
            // success log entry depends on ret.
            return ReturnT.SUCCESS;
        } catch (Exception e) {
            logger.error("批量移动业务域update", e);
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "用户[" + userName + "]：批量移动业务域失败。");
            return ReturnT.FAIL;
        }
    }

    @Override
    public BusinessZoneEntity getByUUID(String uuid) {
        return businessZoneDao.getByUUID(uuid);
    }

    @Override
    public List<BusinessZoneEntity> findAllBranchListByUUID(String uuid) {
        return businessZoneDao.findAllBranchListByUUID(uuid);
    }

    @Override
    public List<BusinessZoneEntity> findListByPUuid(String pUuid) {
        return businessZoneDao.findListByPUuid(pUuid);
    }

    @Override
    public PageInfo<BusinessZoneEntity> findListByPUuid(String pUuid, int pageNum, int pageSize) {
        // PageHelper pages the next query run on this thread, so startPage must come directly
        // before the mapper call.
        PageHelper.startPage(pageNum, pageSize);
        List<BusinessZoneEntity> list = businessZoneDao.findListByPUuid(pUuid);
        return new PageInfo(list);
    }

    @Override
    public List<BusinessZoneTreeVO> findBusinessZoneList() {
        return businessZoneDao.findBusinessZoneList();
    }

    @Override
    public List<BusinessZoneLogicZoneVO> findBusinessZoneLogicZoneList() {
        return businessZoneDao.findBusinessZoneLogicZoneList();
    }

    @Override
    public PageInfo<BusinessZoneDto> findDtoList(BusinessZoneDto dto, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        List<BusinessZoneDto> list = businessZoneDao.findDtoList(dto);
        return new PageInfo(list);
    }

    @Override
    public boolean getNameValidStatus(String name) {
        // A blank name returns false without a query; otherwise the result is true when at least
        // one zone already has this name.
        if (StringUtils.isBlank(name)) {
            return false;
        }
        int ret = businessZoneDao.findCountByName(name);
        return ret > 0;
    }

    @Override
    public List<BusinessZoneEntity> findBusinessZoneByName(String name) {
        // A blank name returns null rather than an empty list, so callers must check for null.
        if (StringUtils.isBlank(name)) {
            return null;
        }
        return businessZoneDao.findByName(name);
    }

    /**
     * 通过业务域uuid获取到其的子网
     * @param uuid
     * @return
     */
    @Override
    public List<SubnetDto> getSubnetByBusinessUuid(String uuid) {
        List<SubnetDto> subnetDtoList = new ArrayList<>();
        List<BusinessZoneTreeVO> businessZoneTreeVOList = businessZoneDao.findBusinessZoneList();
        // Collectors.toMap throws on a duplicate uuid and on a null parent uuid value, so every
        // listed zone must have a unique uuid and a non-null pUuid.
        Map<String, String> businessZoneUuidParentUuidMap = businessZoneTreeVOList.stream().collect(Collectors.toMap(t -> t.getUuid(), t -> t.getpUuid()));
        List<LogicZoneSubnetEntity> logicZoneSubnetEntities = findSubnetByBusinessUuid(uuid);
        if (logicZoneSubnetEntities.size() != 0) {
            for (LogicZoneSubnetEntity logicZoneSubnetEntity : logicZoneSubnetEntities) {
                // For each subnet in the subtree, every zone linked to that subnet is loaded,
                // including zones outside the requested subtree.
                List<String> businessListBefore = logicZoneSubnetMapper.findBusinessZoneUuidListSubnetUuid(logicZoneSubnetEntity.getSubnetUuid());
                List<String> businessListAfter = new ArrayList<>();
                for (String businessUuid : businessListBefore) {
                    getParentUuid(businessListAfter, businessZoneUuidParentUuidMap, businessUuid);
                }
                // Ancestors come first and the directly linked zones follow, and distinct keeps
                // the first occurrence. For example, with C under B under A, a subnet linked to C
                // gets [A's parent value, A, B, C].
                businessListAfter.addAll(businessListBefore);
                businessListAfter = businessListAfter.stream().distinct().collect(Collectors.toList());
                SubnetDto subnetDto = new SubnetDto();
                subnetDto.setIp4SubnetUuid(logicZoneSubnetEntity.getSubnetUuid());
                subnetDto.setSubnetName(logicZoneSubnetEntity.getSubnetName());
                subnetDto.setIp4Address(logicZoneSubnetEntity.getIpAddress());
                subnetDto.setIp4SubnetAddress(logicZoneSubnetEntity.getIpAddress());
                subnetDto.setIp4MaskLength(logicZoneSubnetEntity.getMaskLength());
                subnetDto.setZoneGroups(businessListAfter);
                subnetDtoList.add(subnetDto);
            }
        }
        return subnetDtoList;
    }

    @Override
    public List<LogicZoneSubnetEntity> findSubnetByBusinessUuid(String uuid) {
        List<LogicZoneSubnetEntity> logicZoneSubnetEntities = new ArrayList<>();

        // An unknown uuid or an empty zone table leaves the result as the empty list created
        // above, with no subnet query.
        BusinessZoneEntity entity = businessZoneDao.getByUUID(uuid);
        List<BusinessZoneTreeVO> businessZoneTreeVOList = businessZoneDao.findBusinessZoneList();
        if (entity != null && businessZoneTreeVOList.size() > 0) {
            // A detached node carrying only the requested uuid is filled from the flat zone list
            // by the controller's static helpers, which then collect uuids from it into
            // businessZoneUuidList.
            BusinessZoneTreeVO treeVO = new BusinessZoneTreeVO();
            treeVO.setUuid(uuid);
            treeVO.setpUuid(null);
            treeVO = BusinessZoneController.getBusinessZoneChildNodes(treeVO, businessZoneTreeVOList, null);

            List<String> businessZoneUuidList = new ArrayList<>();
            BusinessZoneController.getBusinessZoneUuidList(treeVO, businessZoneUuidList);
            // The requested zone's own uuid is added so that subnets linked directly to it are
            // returned along with those of the collected zones.
            businessZoneUuidList.add(uuid);
            logicZoneSubnetEntities =  logicZoneSubnetMapper.findSubnetListByBusinessZoneUuidList(businessZoneUuidList);

        }
        return logicZoneSubnetEntities;

    }

    /**
     * Walks up the parent map recursively and appends each parent after its own ancestors, so the
     * list is root-first. The walk stops at the first uuid that is not a map key, and that parent
     * value itself is still added. A cycle in the parent links would recurse until
     * StackOverflowError.
     */
    public static void getParentUuid(List<String> parentUuidList,Map<String, String> businessZoneUuidParentUuidMap, String businessZoneUuid){
        if (businessZoneUuidParentUuidMap.containsKey(businessZoneUuid)){
            String parentUuid = businessZoneUuidParentUuidMap.get(businessZoneUuid);
            getParentUuid(parentUuidList,businessZoneUuidParentUuidMap,parentUuid);
            parentUuidList.add(parentUuid);
        }

    }
}

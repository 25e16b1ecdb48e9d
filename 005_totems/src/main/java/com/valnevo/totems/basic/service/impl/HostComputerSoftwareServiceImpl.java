/*
 * Spring service that manages a tree of host groups, subnet host lists, host software records and
 * logic zones, mostly by handing work to MyBatis mappers. A group's grade is its parent's grade
 * plus one. When an existing group's grade changes, its descendants are walked through
 * getByParentid and updated; deletes and host checks recurse over the tree the same way. Paged
 * queries call PageHelper.startPage right before the one mapper query they page. File import
 * returns a matching group if one exists, otherwise it saves the group, reads it back and writes a
 * business log.
 */
package com.valnevo.totems.basic.service.impl;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.basic.dao.mysql.AssetGroupMapper;
import com.valnevo.totems.basic.dao.mysql.AssetMapper;
import com.valnevo.totems.basic.dao.mysql.HostComputerSoftwareMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.dto.AssetGroupDto;
import com.valnevo.totems.basic.dto.AssetIpInfoDto;
import com.valnevo.totems.basic.dto.HostComputerDto;
import com.valnevo.totems.basic.dto.HostComputerSoftwareDto;
import com.valnevo.totems.basic.entity.mysql.AssetEntity;
import com.valnevo.totems.basic.entity.mysql.AssetGroupEntity;
import com.valnevo.totems.basic.entity.mysql.HostComputerSoftwareEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.request.AssetHostQueryRequest;
import com.valnevo.totems.basic.request.HostInfoQueryRequest;
import com.valnevo.totems.basic.service.HostComputerSoftwareService;
import com.valnevo.totems.basic.vo.AssetHostVO;
import com.valnevo.totems.common.BaseService;
import com.valnevo.totems.common.config.CollectionConfig;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.whale.baseapi.service.WhaleSubnetObjectClient;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 操作主机和软件服务层的实现类
 *
 */
@Service
public class HostComputerSoftwareServiceImpl extends BaseService implements HostComputerSoftwareService {
    /**
     * Copies matching properties from AssetIpInfoDto into HostComputerDto in hostComputerList,
     * before the explicit setters overwrite the fields that need different names or values.
     */
    @Autowired
    private Mapper dozerMapper;

    @Autowired
    private AssetGroupMapper assetGroupDao;

    @Autowired
    private AssetMapper assetDao;

    @Autowired
    private HostComputerSoftwareMapper hostComputerSoftwareDao;

    @Autowired
    private LogicZoneMapper logicZoneDao;

    @Autowired
    private WhaleSubnetObjectClient whaleSubnetObjectClient;

    @Autowired
    private LogClientSimple logClientSimple;

    /**
     * Supplies the map from network type codes to display labels that hostComputerList uses to
     * build host names.
     */
    @Autowired
    private CollectionConfig collectionConfig;

    /**
     * @description 根据主机分组id获取主机和组下子组的主机
     */
    @Override
    public List<String> findIpListByAssetGroupId(String assetGroupId) {
        return assetGroupDao.findIpListByAssetGroupId(assetGroupId);
    }

    /**
     * @description 根据条件查询主机分组目录树列表，参数为空查询全量列表
     */
    @Override
    public PageInfo<AssetGroupDto> findAssetGroupDtoList(AssetGroupEntity assetGroupEntity, int pageNum, int pageSize) {
        // startPage affects only the next query run on this thread, so it must stay directly
        // before findListDto; the PageInfo then reads the total count from the returned page list.
        PageHelper.startPage(pageNum, pageSize);
        List<AssetGroupDto> list = assetGroupDao.findListDto(assetGroupEntity);
        return new PageInfo<>(list);
    }

    /**
     * @description 根据条件查询主机分组列表，参数为空查询全量列表
     */
    @Override
    public List<AssetGroupEntity> findAssetGroupEntityList(AssetGroupEntity assetGroupEntity) {
        return assetGroupDao.findList(assetGroupEntity);
    }

    /**
     * New groups (null id) get a create time. Their grade becomes the parent's grade plus one for
     * a non-zero parentid whose parent exists, or 0 for parentid 0; a null parentid leaves the
     * supplied grade. Example: parent grade 2 gives grade 3. Returns the sum of affected rows.
     */
    @Override
    public int saveOrUpdateAssetGroup(AssetGroupEntity assetGroupEntity) {
        int result = 0;
        boolean gradeChanged = false;
        if (assetGroupEntity.getId() == null){
            assetGroupEntity.setCreateTime(new Date());
            if (assetGroupEntity.getParentid() != null && !(new Integer(0).equals(assetGroupEntity.getParentid()))) {
                AssetGroupEntity parentAssetGroupEntity = assetGroupDao.getById(assetGroupEntity.getParentid());
                if (parentAssetGroupEntity != null) {
                    assetGroupEntity.setGrade(parentAssetGroupEntity.getGrade() + 1);
                }
            } else if (assetGroupEntity.getParentid() != null && new Integer(0).equals(assetGroupEntity.getParentid())) {
                assetGroupEntity.setGrade(0);
            }
            result += assetGroupDao.insert(assetGroupEntity);
        }else {
            // On update, the grade is recomputed only when a non-zero parentid points to an
            // existing group, and descendants are regraded only when the new grade differs from
            // the stored one.
            AssetGroupEntity parentAssetGroupEntity = new AssetGroupEntity();
            if (assetGroupEntity.getParentid() != null && !(new Integer(0).equals(assetGroupEntity.getParentid()))) {
                parentAssetGroupEntity = assetGroupDao.getById(assetGroupEntity.getParentid());
                if (parentAssetGroupEntity != null) {
                    assetGroupEntity.setGrade(parentAssetGroupEntity.getGrade() + 1);
                    AssetGroupEntity currentAssetGroupEntity = assetGroupDao.getById(assetGroupEntity.getId());
                    if (currentAssetGroupEntity != null && !currentAssetGroupEntity.getGrade().equals(assetGroupEntity.getGrade())) {
                        // The total number of groups is the depth limit for the recursive regrade.
                        long count = assetGroupDao.count();
                        // This runs before the node's own row is written, but children read the
                        // grade from the in-memory entity. Example: moving a node under a grade-1
                        // parent gives it grade 2, its children 3 and its grandchildren 4.
                        updateGradeByParent(assetGroupEntity, count, 0L);
                    }
                }
            }
            result += assetGroupDao.updateBySelective(assetGroupEntity);
        }

        return result;
    }

    /**
     * 更新父节点的直属子节点的分组等级
     * @param assetGroupEntity 当前分组节点
     * @param totol 总节点数
     * @param idx 计数器
     */
    void updateGradeByParent(AssetGroupEntity assetGroupEntity, long totol, long idx) {
        // idx is passed by value, so it counts depth along the current branch and each child call
        // gets one more. Recursion stops once idx exceeds totol, which also ends a loop formed by
        // parentid values.
        if (totol < idx) {
            return;
        }
        idx++;

        // 获取编辑节点的直属子节点
        List<AssetGroupEntity> assetGroupEntityList = assetGroupDao.getByParentid(assetGroupEntity.getId());
        if (assetGroupEntityList != null && assetGroupEntityList.size() > 0) {
            for (AssetGroupEntity assetGroupEntityChild : assetGroupEntityList) {
                // Each direct child takes this node's grade plus one, then its own children are
                // handled recursively with the child as the new parent.
                assetGroupEntityChild.setGrade(assetGroupEntity.getGrade()+1);
                assetGroupDao.updateBySelective(assetGroupEntityChild);
                updateGradeByParent(assetGroupEntityChild, totol, idx);
            }
        }
    }

    @Override
    public int replaceInto(AssetGroupEntity assetGroupEntity) {
        return assetGroupDao.replaceInto(assetGroupEntity);
    }

    /**
     * Deletes depth-first, so descendants go before the node itself. The return value is only the
     * row count of deleting this id; the children's counts are discarded.
     */
    @Override
    public int deleteAssetGroupById(Integer id) {
        //获取直属子节点，递归删除所有节点
        List<AssetGroupEntity> children = assetGroupDao.getByParentid(id);
        if (children != null && children.size() > 0) {
            for (AssetGroupEntity assetGroupEntity : children) {
                deleteAssetGroupById(assetGroupEntity.getId());
            }
        }

        return assetGroupDao.deleteById(id);
    }

    @Override
    public int deleteAssetGroupByArrayIds(String[] ids) {
        // Adds up each id's delete count. Integer.valueOf throws NumberFormatException on a
        // non-numeric id, after the earlier ids in the array have already been deleted.
        int i = 0;
        for (String id : ids) {
            i = i+ deleteAssetGroupById(Integer.valueOf(id));
        }
        return i;
    }

    @Override
    public List<AssetEntity> findAssetEntityList(AssetEntity assetEntity) {
        return assetDao.findList(assetEntity);
    }

    @Override
    public List<HostComputerSoftwareDto> findEffectiveList() {
        return hostComputerSoftwareDao.findEffectiveList();
    }

    @Override
    public PageInfo<HostComputerDto> hostComputerList(String subnetUuid, int pageNum, int pageSize) {
        Map<String, String> ipNetworkTypeMap = collectionConfig.getIpNetworkTypeMap();
        List<HostComputerDto> list = new ArrayList<>();
        //分页查询子网下的主机
        HostInfoQueryRequest queryRequest = new HostInfoQueryRequest();
        queryRequest.setSubnetUuid(subnetUuid);
        PageHelper.startPage(pageNum, pageSize);
        List<AssetIpInfoDto> dtoList = this.assetDao.findHostListDto(queryRequest);
        PageInfo<AssetIpInfoDto> dtoPageInfo = new PageInfo<>(dtoList);

        //遍历主机，转换dto
        for (AssetIpInfoDto assetIpInfoDto : dtoPageInfo.getList()) {
            HostComputerDto hostInfoDto = new HostComputerDto();
            // Codes missing from the configured map are shown as the fixed label "未知类型".
            String networkType = assetIpInfoDto.getNetworkType();
            if (ipNetworkTypeMap.containsKey(networkType)) {
                networkType = ipNetworkTypeMap.get(networkType);
            } else {
                networkType = "未知类型";
            }
            // Dozer runs first so that the setters below take precedence over any field it copied.
            dozerMapper.map(assetIpInfoDto, hostInfoDto);
            hostInfoDto.setName(assetIpInfoDto.getName() + "(" + networkType + ":" + assetIpInfoDto.getIp() + ")");
            hostInfoDto.setIpAddress(assetIpInfoDto.getIp());
            hostInfoDto.setUuid(assetIpInfoDto.getAssetUuid());
            hostInfoDto.setAssetIpUuid(assetIpInfoDto.getAssetIpUuid());
            hostInfoDto.setTypeId(assetIpInfoDto.getTypeId());
            hostInfoDto.setSubnetId(subnetUuid);
            list.add(hostInfoDto);
        }

        // A PageInfo built from a plain list would report the list size as its total, so the real
        // query total is copied over from dtoPageInfo.
        PageInfo<HostComputerDto> pageInfo = new PageInfo<>(list);
        pageInfo.setTotal(dtoPageInfo.getTotal());
        return pageInfo;
    }

    @Override
    public int updateAssetByAssetGroupIds(Map<String, Object> map) {
        return assetDao.updateAssetGroupByIds(map);
    }

    @Override
    public List<HostComputerSoftwareEntity> findListByAssetId(String uuid) {
        return hostComputerSoftwareDao.findListByAssetId(uuid);
    }

    @Override
    public int deleteHostComputerSoftwareByAssetId(String uuid) {
        return hostComputerSoftwareDao.deleteByAssetId(uuid);
    }


    @Override
    public List<LogicZoneEntity> findAllZoneList(LogicZoneEntity logicZoneEntity) {
        // The argument is ignored; every zone from listAllZone is returned.
        return logicZoneDao.listAllZone();
    }

    /**
     * 主机分组从文件导入时保存
     * @param assetGroupEntity 分组信息
     * @return 保存结果
     */
    @Override
    public AssetGroupEntity saveFileImport(AssetGroupEntity assetGroupEntity) {
        // A blank name saves nothing and returns null.
        if (StringUtils.isNotBlank(assetGroupEntity.getName())) {
            // 按条件查询已有分组，存在则直接返回已有分组
            List<AssetGroupEntity> list = this.findAssetGroupEntityList(assetGroupEntity);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }

            // The query is repeated with the same entity object, which saveOrUpdateAssetGroup may
            // have changed by setting create time and grade. get(0) throws if the query still
            // finds nothing.
            this.saveOrUpdateAssetGroup(assetGroupEntity);
            list = this.findAssetGroupEntityList(assetGroupEntity);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "主机分组导入保存：成功。");
            return list.get(0);
        }

        return null;
    }

    /**
     * Returns a message if this group or any descendant still has hosts, and null otherwise. idx
     * grows by one per level on the current path; past 5000 the call returns null, so deeper
     * levels count as empty.
     */
    @Override
    public String checkChildrenGroup(Integer id, int idx) {
        if (++idx > 5000) {
            return null;
        }
        AssetHostQueryRequest assetHostQueryRequest = new AssetHostQueryRequest();
        assetHostQueryRequest.setAssetGroup(id + "");
        List<AssetHostVO> voListMain = assetDao.findVOList(assetHostQueryRequest);
        // The group's own hosts are checked first, so a non-empty group never looks at its
        // children.
        if (voListMain != null && voListMain.size() > 0) {
            return "请先移除主机组下的所有其他主机";
        }
        //获取直属子节点，递归检查所有节点下是否还有主机
        List<AssetGroupEntity> children = assetGroupDao.getByParentid(id);
        if (children != null && children.size() > 0) {
            for (AssetGroupEntity assetGroupEntity : children) {
                // One request object is reused, so each child overwrites the group condition
                // before its query runs.
                assetHostQueryRequest.setAssetGroup(assetGroupEntity.getId() + "");
                List<AssetHostVO> voList = assetDao.findVOList(assetHostQueryRequest);
                if (voList != null && voList.size() > 0) {
                    return "请先移除主机组下的所有其他主机";
                }
            }
            // Recursion starts only after every direct child has shown no hosts, and the first
            // non-null message found is returned.
            for (AssetGroupEntity assetGroupEntity : children) {
                String result = checkChildrenGroup(assetGroupEntity.getId(), idx);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    @Override
    public String checkChildrenGroup(String[] ids) {
        for (String id : ids) {
            Integer idInt = Integer.valueOf(id);
            String result = checkChildrenGroup(idInt, 0);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}

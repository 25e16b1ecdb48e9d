/*
 * Exposes the business zone management operations as POST endpoints and leaves storage to
 * BusinessZoneService and LogicZoneService. Each endpoint checks its input here and returns a
 * ReturnT error with -1 and a message before any service call that would change data. Two UUIDs
 * are reserved: "0" is the root and "-1" is the uncategorized group. Both nodes are built in
 * memory, and requests cannot edit or delete them. The tree endpoint and the delete endpoint share
 * the static helpers, which turn the flat zone list from the service into a nested tree by
 * matching each pUuid to a parent uuid.
 */
package com.valnevo.totems.basic.controller;

import com.valnevo.totems.basic.dto.BusinessZoneDto;
import com.valnevo.totems.basic.dto.BusinessZoneModifyDto;
import com.valnevo.totems.basic.dto.LogicZoneDto;
import com.valnevo.totems.basic.dto.SubnetDto;
import com.valnevo.totems.basic.entity.mysql.BusinessZoneEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.request.BusinessZoneBulkMoveModifyRequest;
import com.valnevo.totems.basic.request.BusinessZoneModifyRequest;
import com.valnevo.totems.basic.request.BusinessZoneMoveModifyRequest;
import com.valnevo.totems.basic.request.BusinessZoneRenameRequest;
import com.valnevo.totems.basic.service.BusinessZoneService;
import com.valnevo.totems.basic.service.LogicZoneService;
import com.valnevo.totems.basic.vo.BusinessZoneLogicZoneVO;
import com.valnevo.totems.basic.vo.BusinessZoneTreeVO;
import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.BaseRequest;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.utils.StringUtils;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 业务域配置
 */
@Api("业务域管理配置")
@RestController
@RequestMapping("${startPath}/${dangerPath}/businessZone")
public class BusinessZoneController extends BaseController {

    /**
     * Appended after each duplicate logic zone message in saveOrUpdate, so each message in the
     * combined error text ends with an HTML line break.
     */
    private static final String STR_BR = " <br/>";
    /**
     * Same value as the "business" literal that businessZoneTree compares its type parameter
     * against.
     */
    private static final String STR_BUSINESS = "business";
    /**
     * Same value as the "business_logic" literal that businessZoneTree compares its type parameter
     * against.
     */
    private static final String STR_BUSINESS_LOGIC = "business_logic";
    /**
     * Label of the synthetic "-1" node; rename and saveOrUpdate reject this same text as a zone
     * name.
     */
    private static final String STR_UNCATEGORIZED = "未分组";

    @Resource
    private BusinessZoneService businessZoneService;

    @Resource
    private LogicZoneService logicZoneService;

    /**
     * Copies the matching properties of a BusinessZoneEntity onto a BusinessZoneModifyDto in
     * getByBusinessZoneUuid.
     */
    @Autowired
    private Mapper dozerMapper;
    
    /**
     * 
     * @Description 业务域重命名
     *
     */
    @ApiOperation("业务域重命名")
    @PostMapping("/businessZoneRename")
    public ReturnT businessZoneRename(@RequestBody BusinessZoneRenameRequest renameRequest) {
        // Both uuid and name must be non-blank; a missing body is rejected the same way, not with
        // an exception.
        if (renameRequest == null || StringUtils.isAnyBlank(renameRequest.getUuid(), renameRequest.getName())) {
            return new ReturnT<>(-1, "uuid，name必要参数缺失");
        }
        // The name is reserved for the synthetic uncategorized node, so it is refused even though
        // no stored zone has it.
        if ("未分组".equals(renameRequest.getName())) {
            return new ReturnT<>(-1, "业务域名称：未分组；已存在，请修改！");
        }
        // A true result is treated as "name already taken", and the rename is refused before the
        // service is asked to change anything.
        Boolean ret = businessZoneService.getNameValidStatus(renameRequest.getName());
        if (ret) {
            return new ReturnT<>(-1, "业务域名称：" + renameRequest.getName() + "；已存在，请修改！");
        }
        return businessZoneService.rename(renameRequest.getUuid(), renameRequest.getName());
    }

    /**
     * 
     * @Description 获取可选逻辑安全域列表
     *
     */
    @ApiOperation("获取可选逻辑安全域列表")
    @PostMapping("/getOptionalLogicZoneList")
    public ReturnT getOptionalLogicZoneList() {
        try {
            // Passes an empty business zone UUID, whereas getByBusinessZoneUuid passes the UUID of
            // a real zone.
            List<LogicZoneDto> optionalLogicZoneList = logicZoneService.findOptionalLogicZoneListByBusinessZoneUuid("");
            return new ReturnT<>(optionalLogicZoneList);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }
    
    /**
     * 
     * @Description 查询业务域详细信息
     *
     */
    @ApiOperation("查询业务域详细信息")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "businessZoneUuid", value = "业务域UUID", required = true, dataType = "String")})
    @PostMapping("/getByBusinessZoneUuid")
    public ReturnT getByBusinessZoneUuid(String businessZoneUuid) {
        try {
            if (StringUtils.isBlank(businessZoneUuid)) {
                return new ReturnT<>(-1, "businessZoneUuid参数缺失！");
            }
            BusinessZoneModifyDto modifyDto = new BusinessZoneModifyDto();
            BusinessZoneEntity entity = businessZoneService.getByUUID(businessZoneUuid);
            if (entity == null) {
                return new ReturnT<>(-1, "业务域不存在！");
            }
            dozerMapper.map(entity, modifyDto);
            BusinessZoneEntity parent;
            // A pUuid of "0" means a top-level zone, and the root has no stored record, so a
            // placeholder entity with the root's uuid and name stands in as the parent.
            if ("0".equals(entity.getpUuid())) {
                parent = new BusinessZoneEntity();
                parent.setUuid("0");
                parent.setpUuid(null);
                parent.setName("根节点");
            } else {
                parent = businessZoneService.getByUUID(entity.getpUuid());
            }
            modifyDto.setpBusinessZoneEntity(parent);
            // Fills the detail DTO with two lists: the logic zones already linked to this zone,
            // and the ones it could still take.
            List<LogicZoneDto> existingLogicZoneList = logicZoneService.findExistingLogicZoneListByBusinessZoneUuid(businessZoneUuid);
            modifyDto.setExistingLogicZoneList(existingLogicZoneList);
            List<LogicZoneDto> optionalLogicZoneList = logicZoneService.findOptionalLogicZoneListByBusinessZoneUuid(businessZoneUuid);
            modifyDto.setOptionalLogicZoneList(optionalLogicZoneList);
            return new ReturnT<>(modifyDto);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }

    /**
     * 
     * @Description 移动业务域的层级关联关系
     *
     */
    @ApiOperation("移动业务域的层级关联关系")
    @PostMapping("/moveBusinessZone")
    public ReturnT moveBusinessZone(@RequestBody BusinessZoneMoveModifyRequest modifyRequest, Authentication authentication) {
        try {
            if (modifyRequest == null || StringUtils.isAnyBlank(modifyRequest.getpBusinessZoneUuid(), modifyRequest.getBusinessZoneUuid())) {
                return new ReturnT<>(-1, "上级业务域和目标业务域不能为空！");
            }
            // "-1" only holds logic zones, so no business zone may be moved under it; the same
            // rule appears in bulkMove and saveOrUpdate.
            if ("-1".equals(modifyRequest.getpBusinessZoneUuid())) {
                return new ReturnT<>(-1, "不能移动到未分组！");
            }
            // Used as the operator name passed to the service when the request carries no
            // authenticated name.
            String userName = "未知用户";
            if (authentication != null && authentication.getName() != null) {
                userName = authentication.getName();
            }
            return businessZoneService.moveBusinessZone(modifyRequest, userName);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }

    /**
     * Moves business zones and logic zones under one target in a single request, with different
     * placement rules for each kind.
     */
    @ApiOperation("业务域、逻辑域批量移动")
    @PostMapping("/bulkMove")
    public ReturnT bulkMove(@RequestBody BusinessZoneBulkMoveModifyRequest modifyRequest, Authentication authentication) {
        try {
            if (modifyRequest == null || StringUtils.isBlank(modifyRequest.getpBusinessZoneUuid())) {
                return new ReturnT<>(-1, "目标业务域不能为空！");
            }
            // Only a null value for both lists is rejected here; empty lists get past this check
            // and reach the service.
            if (modifyRequest.getBusinessZoneUuidList() == null && modifyRequest.getZoneUuidList() == null) {
                return new ReturnT<>(-1, "批量移动数据为空！");
            }
            // Business zones may not go under "-1". For example, target "-1" with
            // businessZoneUuidList ["a"] fails, while target "-1" with only zoneUuidList passes.
            if ("-1".equals(modifyRequest.getpBusinessZoneUuid()) && modifyRequest.getBusinessZoneUuidList() != null && modifyRequest.getBusinessZoneUuidList().size() != 0) {
                return new ReturnT<>(-1, "业务域数据不能移动到未分组中！");
            }
            // Logic zones may not sit directly under the root. For example, target "0" with a
            // non-empty zoneUuidList fails, while target "0" with only business zones passes.
            if ("0".equals(modifyRequest.getpBusinessZoneUuid()) && modifyRequest.getZoneUuidList() != null && modifyRequest.getZoneUuidList().size() != 0) {
                return new ReturnT<>(-1, "逻辑安全域数据不能移动到根节点中！");
            }
            String userName = "未知用户";
            if (authentication != null && authentication.getName() != null) {
                userName = authentication.getName();
            }
            return businessZoneService.bulkMove(modifyRequest, userName);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }

    /**
     * 
     * @Description 根据UUID删除业务域 （当前和下级业务域,并且将逻辑安全域移动到未分组中）
     *
     */
    @ApiOperation("删除 业务域和下级业务域，逻辑安全域移动到业务域未分组中")
    @PostMapping("/deleteByUuid")
    public ReturnT deleteByUuid(String uuid) {
        if (StringUtils.isBlank(uuid)) {
            return new ReturnT<>(-1, "uuid必要参数缺失");
        }
        // The reserved root and uncategorized nodes exist only in memory and are never deleted.
        if ("0".equals(uuid) || "-1".equals(uuid)) {
            return new ReturnT<>(-1, "根节点，未分组不能删除");
        }
        BusinessZoneEntity entity = businessZoneService.getByUUID(uuid);
        if (entity == null) {
            return new ReturnT<>(-1, "数据不存在，删除失败！");
        }
        // 查询业务域树结构的数据集合 
        List<BusinessZoneTreeVO> businessZoneTreeVOList = businessZoneService.findBusinessZoneList();
        // The zone being deleted becomes the start node of the subtree; its pUuid is left null
        // because only its descendants are collected.
        BusinessZoneTreeVO treeVO = new BusinessZoneTreeVO();
        treeVO.setUuid(uuid);
        treeVO.setpUuid(null);
        treeVO.setName(entity.getName());
        treeVO.setMiitLevel(entity.getMiitLevel());
        treeVO.setRemarks(entity.getRemarks());
        // A null logic zone list means only business-zone branches are attached, which is all the
        // delete needs.
        if (businessZoneTreeVOList != null && businessZoneTreeVOList.size() != 0) {
            treeVO = getBusinessZoneChildNodes(treeVO, businessZoneTreeVOList, null);
        }
        List<String> businessZoneUuidList = new ArrayList<>();
        // Gathers the descendant UUIDs; the zone's own uuid is passed to the service separately.
        getBusinessZoneUuidList(treeVO, businessZoneUuidList);
        return businessZoneService.deleteByUuid(uuid, businessZoneUuidList);
    }

    /**
     * Depth-first walk that appends each child after its own subtree, so the list runs deepest
     * first and excludes the start node. For example, A→B→C yields [C, B]. The result is written
     * into the caller's list.
     */
    public static void getBusinessZoneUuidList(BusinessZoneTreeVO treeVO, List<String> businessZoneUuidList) {
        if (treeVO == null || treeVO.getBranchList() == null || treeVO.getBranchList().size() == 0) {
            return;
        }
        for (BusinessZoneTreeVO sub : treeVO.getBranchList()) {
            getBusinessZoneUuidList(sub, businessZoneUuidList);
            businessZoneUuidList.add(sub.getUuid());
        }
    }

    /**
     * 
     * @Description 业务域左树结构
     *
     */
    @ApiOperation("业务域左树结构")
    @ApiImplicitParams({
            // Only the two literal values are accepted; any other value returns the "type类型错误"
            // error.
            @ApiImplicitParam(paramType = "query", name = "type", value = "business_logic：业务域数据包含逻辑安全域数据/business：只有业务域数据", required = true, dataType = "String")})
    @PostMapping("/businessZoneTree")
    public ReturnT businessZoneTree(Authentication authentication, String type) {
        ReturnT returnT;
        try {
            // 查询业务域关联逻辑安全域列表
            List<BusinessZoneLogicZoneVO> businessZoneLogicZoneVOList;
            // With "business_logic", the link list is loaded and every node gets its logic zones;
            // with "business", it stays null and no node gets a logic zone list.
            if ("business_logic".equals(type)) {
                businessZoneLogicZoneVOList = businessZoneService.findBusinessZoneLogicZoneList();
            } else if ("business".equals(type)) {
                businessZoneLogicZoneVOList = null;
            } else {
                return new ReturnT<BusinessZoneTreeVO>(-1, "type类型错误！");
            }
            
            // 查询业务域树结构的数据集合 
            List<BusinessZoneTreeVO> businessZoneTreeVOList = businessZoneService.findBusinessZoneList();
            // 根节点
            BusinessZoneTreeVO rootNodeTreeVO = new BusinessZoneTreeVO();
            // The synthetic root "0" is the parent that top-level zones point to through pUuid
            // "0".
            rootNodeTreeVO.setUuid("0");
            rootNodeTreeVO.setpUuid(null);
            rootNodeTreeVO.setName("根节点");
            rootNodeTreeVO.setMiitLevel(null);
            rootNodeTreeVO.setRemarks("初始化根节点");
            // With no stored zones, the root's branch list stays null; the code below creates it
            // before adding the uncategorized node.
            if (businessZoneTreeVOList != null && businessZoneTreeVOList.size() != 0) {
                rootNodeTreeVO = getBusinessZoneChildNodes(rootNodeTreeVO, businessZoneTreeVOList, businessZoneLogicZoneVOList);
            }
    
            // 未分组 
            BusinessZoneTreeVO uncategorizedTreeVO = new BusinessZoneTreeVO();
            // The synthetic uncategorized node collects the logic zone links whose
            // businessZoneUuid is "-1".
            uncategorizedTreeVO.setUuid("-1");
            uncategorizedTreeVO.setpUuid(null);
            uncategorizedTreeVO.setName(STR_UNCATEGORIZED);
            uncategorizedTreeVO.setMiitLevel(null);
            uncategorizedTreeVO.setRemarks("未分组的逻辑安全域");
            if (businessZoneLogicZoneVOList != null && businessZoneLogicZoneVOList.size() != 0) {
                uncategorizedTreeVO = getLogicZoneChildNodes(uncategorizedTreeVO, businessZoneLogicZoneVOList);
            }
            // The uncategorized node is always added as the root's last child, after the real
            // top-level zones.
            if (rootNodeTreeVO.getBranchList() != null && rootNodeTreeVO.getBranchList().size() != 0) {
                rootNodeTreeVO.getBranchList().add(uncategorizedTreeVO);
            } else {
                List<BusinessZoneTreeVO> branchList = new ArrayList<>();
                branchList.add(uncategorizedTreeVO);
                rootNodeTreeVO.setBranchList(branchList);
            }
            returnT = new ReturnT<>(rootNodeTreeVO);
        } catch (Exception e) {
            returnT = ReturnT.FAIL;
            logger.error("", e);
        }
        return returnT;
    }

    /**
     * Scans the whole flat list for each node and recurses into every entry whose pUuid equals the
     * node's uuid, so every entry needs a non-null pUuid. The list's own objects are changed and
     * nested in place. For example, [X(p=0), Y(p=X)] from root "0" gives 0→X→Y, and the leaf Y
     * gets an empty branch list, not null.
     */
    public static BusinessZoneTreeVO getBusinessZoneChildNodes(BusinessZoneTreeVO treeVO, List<BusinessZoneTreeVO> businessZoneTreeVOList, List<BusinessZoneLogicZoneVO> businessZoneLogicZoneVOList) {
        List<BusinessZoneTreeVO> list = new ArrayList<>();
        for (BusinessZoneTreeVO vo : businessZoneTreeVOList) {
            if (vo.getpUuid().equals(treeVO.getUuid())) {
                vo = getBusinessZoneChildNodes(vo, businessZoneTreeVOList, businessZoneLogicZoneVOList);
                list.add(vo);
            }
        }
        treeVO.setBranchList(list);
        // When links are supplied, each node also receives the logic zones attached to it, after
        // its business-zone children are set.
        if (businessZoneLogicZoneVOList != null && businessZoneLogicZoneVOList.size() != 0) {
            treeVO = getLogicZoneChildNodes(treeVO, businessZoneLogicZoneVOList);
        }
        return treeVO;
    }

    /**
     * Replaces the node's logic zone list with the links whose businessZoneUuid equals the node's
     * uuid, which must be non-null; the same node object is returned.
     */
    public static BusinessZoneTreeVO getLogicZoneChildNodes(BusinessZoneTreeVO treeVO, List<BusinessZoneLogicZoneVO> businessZoneLogicZoneVOList) {
        List<BusinessZoneLogicZoneVO> list = new ArrayList<>();
        for (BusinessZoneLogicZoneVO vo : businessZoneLogicZoneVOList) {
            if (vo.getBusinessZoneUuid().equals(treeVO.getUuid())) {
                list.add(vo);
            }
        }
        treeVO.setBusinessZoneLogicZoneVOList(list);
        return treeVO;
    }

    /**
     * 业务域新建、编辑， 传参为JSON格式
     */
    @ApiOperation("业务域新建、编辑，传参为JSON格式")
    @PostMapping("/addOrEdit")
    public ReturnT<String> saveOrUpdate(@RequestBody BusinessZoneModifyRequest modifyRequest, Authentication authentication) {
        try {
            if (modifyRequest == null) {
                return new ReturnT<>(-1, "业务域数据参数缺失");
            }
            // The reserved root and uncategorized UUIDs cannot be edited.
            if ("0".equals(modifyRequest.getUuid())
                    || "-1".equals(modifyRequest.getUuid())) {
                return new ReturnT<>(-1, "根节点，未分组不能编辑修改！");
            }
            // The name must be non-blank and at most 50 chars long; String.length counts UTF-16
            // units, so a 51-character name fails.
            if (StringUtils.isBlank(modifyRequest.getName())
                    || modifyRequest.getName().length() > 50) {
                return new ReturnT<>(-1, "名称不能为空或长度过长，请修改！");
            }
            if ("未分组".equals(modifyRequest.getName())) {
                return new ReturnT<>(-1, "业务域名称：未分组；已存在，请修改！");
            }
            // Both the parent and the level (miitLevel) are required; "0" is accepted as parent,
            // which places the zone at the top level.
            if (StringUtils.isAnyBlank(modifyRequest.getpUuid(), modifyRequest.getMiitLevel())) {
                return new ReturnT<>(-1, "工信部等级、上级业务域不能为空，请修改！");
            }
            if ("-1".equals(modifyRequest.getpUuid())) {
                return new ReturnT<>(-1, "业务域的上级不能为未分组，请修改！");
            }
            boolean add = true;
            StringBuilder failureMsg = new StringBuilder();
            // A blank or null uuid means insert; any non-blank uuid switches to update.
            if (StringUtils.isNotBlank(modifyRequest.getUuid())) {
                // 编辑
                add = false;
            }
            // The first time a logic zone UUID appears, it goes into the set; each later repeat
            // adds a message. A UUID listed three times therefore produces two messages.
            if (modifyRequest.getZoneUuidList() != null && modifyRequest.getZoneUuidList().size() > 0) {
                Set<String> zoneUuidSet = new HashSet<>();
                for (String zoneUuid : modifyRequest.getZoneUuidList()) {
                    if (zoneUuidSet.contains(zoneUuid)) {
                        // 逻辑安全域重复配置
                        LogicZoneEntity logicZoneEntity = logicZoneService.getByZoneUuid(zoneUuid);
                        if (logicZoneEntity != null) {
                            failureMsg.append("逻辑安全域：" + logicZoneEntity.getZoneName() + "；重复配置，请修改！" + STR_BR);
                        } else {
                            failureMsg.append("包含无效逻辑安全域，或被删除，请修改！" + STR_BR);
                        }
                    } else {
                        zoneUuidSet.add(zoneUuid);
                    }
                }
            }
            if (add) {
                // 验证业务域名称是否唯一
                Boolean ret = businessZoneService.getNameValidStatus(modifyRequest.getName());
                if (ret) {
                    failureMsg.append("业务域名称：" + modifyRequest.getName() + "；已存在，请修改！");
                }
            } else {
                // 验证业务域名称是否唯一
                List<BusinessZoneEntity> businessZoneList = businessZoneService.findBusinessZoneByName(modifyRequest.getName());
                if (businessZoneList == null || businessZoneList.size() == 0) {
                    // 不存在，通过验证
                } else {
                    // 存在
                    if (businessZoneList.size() == 1) {
                        // 判断业务域是否是同一个
                        String tmpIpUuid = modifyRequest.getUuid() == null ? "" : modifyRequest.getUuid();
                        if (!tmpIpUuid.equals(businessZoneList.get(0).getUuid())) {
                            failureMsg.append("业务域名称：" + modifyRequest.getName() + "；已存在，请修改！");
                        }
                    } else {
                        failureMsg.append("业务域名称：" + modifyRequest.getName() + "；已存在，请修改！");
                    }
                }
            }

            // Duplicate and name errors are collected first, so one response lists them all. For
            // example, one repeated zone plus a taken name return both messages together.
            String errorMsg = failureMsg.toString();
            if (StringUtils.isNotBlank(errorMsg)) {
                return new ReturnT<String>(-1, errorMsg);
            }
            String userName = "未知用户";
            if (authentication != null && authentication.getName() != null) {
                userName = authentication.getName();
            }
            ReturnT ret;
            // The insert-or-update choice made above decides which service call saves the request.
            if (add) {
                ret = businessZoneService.insert(modifyRequest, userName);
            } else {
                ret = businessZoneService.update(modifyRequest, userName);
            }
            return ret;
        } catch (Exception e) {
            logger.error("业务域新建、编辑", e);
            return ReturnT.FAIL;
        }
    }

    /**
     * 查询业务域数据列表
     */
    @PostMapping("/pageList")
    public ReturnT pageList(@RequestBody BaseRequest<BusinessZoneDto> br) {
        try {
            // Passes the filter object and the page and limit values to the service, which returns
            // a PageInfo. A null body throws inside the try and is answered with FAIL.
            PageInfo<BusinessZoneDto> pageInfo = businessZoneService.findDtoList(br.getVal(), br.getPage(), br.getLimit());
            return new ReturnT<>(pageInfo);
        } catch (Exception e) {
            logger.error("", e);
        }
        return ReturnT.FAIL;
    }

    /**
     * 通过业务域uuid查询子网
     */
    @ApiOperation("通过业务域uuid查询子网")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "businessZoneUuid", value = "业务域UUID", required = true, dataType = "String")})
    @PostMapping("/getSubnetByBusinessZoneUuid")
    public ReturnT getSubnetByBusinessUuid(String businessZoneUuid) {
        if (StringUtils.isBlank(businessZoneUuid)) {
            return new ReturnT<>(-1, "uuid必要参数缺失");
        }
        // The reserved nodes have no stored zone, so subnets cannot be queried for them.
        if ("0".equals(businessZoneUuid) || "-1".equals(businessZoneUuid)) {
            return new ReturnT<>(-1, "根节点，未分组不能查询");
        }
        ReturnT returnT;
        try {
            // Any exception from the service is logged and turned into ReturnT.FAIL instead of
            // reaching the client.
            List<SubnetDto> subnetDtos = businessZoneService.getSubnetByBusinessUuid(businessZoneUuid);
            returnT = new ReturnT<>(subnetDtos);
        } catch (Exception e) {
            returnT = ReturnT.FAIL;
            logger.error("", e);
        }
        return returnT;
    }

}

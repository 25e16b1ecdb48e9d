/*
 * Serves REST endpoints for host asset groups: paged listing, a group tree, create, edit and
 * replace, bulk reassignment of hosts to a group, deletion, subnet lookup by IP, host software
 * lists and an Excel export of groups. Each endpoint hands its work to a service or mapper, and
 * all but hostComputerList wrap the result in ReturnT. They catch any exception, log it and return
 * a failure result. The tree endpoint loads one large page of groups and links each node to its
 * parent with addParent, reading missing ancestors from the mapper. It then fills descendants with
 * addChildren and keeps only the nodes still marked as roots. Create, edit, replace, reassign and
 * delete calls also write a business log entry on success and on failure.
 */
package com.valnevo.totems.basic.controller;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.basic.dao.mysql.AssetGroupMapper;
import com.valnevo.totems.basic.dto.AssetGroupDto;
import com.valnevo.totems.basic.dto.AssetGroupTreeDto;
import com.valnevo.totems.basic.dto.EffectiveAssetHostDto;
import com.valnevo.totems.basic.entity.mysql.AssetGroupEntity;
import com.valnevo.totems.basic.entity.mysql.BranchEntity;
import com.valnevo.totems.basic.entity.mysql.HostComputerSoftwareEntity;
import com.valnevo.totems.basic.request.ListIdQueryRequest;
import com.valnevo.totems.basic.service.AssetHostService;
import com.valnevo.totems.basic.service.BranchService;
import com.valnevo.totems.basic.service.HostComputerSoftwareService;
import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.BaseRequest;
import com.valnevo.totems.common.PublicParameter;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.Global;
import com.valnevo.totems.common.tools.excel.ExportExcelWrapper;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.asset.dto.AssetGroupEntityDto;
import com.valnevo.totems.risk.asset.service.RiskAssertGroupRelatedRecordService;
import com.valnevo.totems.whale.baseapi.ro.SubnetLinkedDeviceRO;
import com.valnevo.totems.whale.baseapi.ro.SubnetListRO;
import com.valnevo.totems.whale.baseapi.ro.SubnetUuidListRO;
import com.valnevo.totems.whale.baseapi.service.WhaleSubnetObjectClient;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The base path comes from the startPath and dangerPath properties, so every endpoint below is
 * served under those configured segments plus /hostComputerSoftware.
 */
@Api(value = "资产主机配置服务管理配置")
@RestController
@RequestMapping("${startPath}/${dangerPath}/hostComputerSoftware")
public class HostComputerSoftwareController extends BaseController {

    private static final String ERRMSG_IP_REPEAT = "主机ip已存在";

    /**
     * URL prefix for exported files; exportAssetGroupList strips "**" from it to build the
     * download path it returns.
     */
    @Value("${resourceHandler}")
    private String resourceHandler;
    /**
     * Directory where exportAssetGroupList writes the workbook, joined directly with the file
     * name, so the value needs its own trailing separator.
     */
    @Value("${resourceExcelFileDir}")
    private String resourceExcelFileDir;
    @Value("${resourceExcelFileName}")
    private String resourceExcelFileName;
    @Value("${importHostExcelFileName}")
    private String importHostExcelFileName;

    @Autowired
    private AssetHostService assetHostService;
    @Autowired
    private HostComputerSoftwareService hostComputerSoftwareService;

    @Autowired
    private LogClientSimple logClientSimple;
    @Autowired
    private WhaleSubnetObjectClient whaleSubnetObjectClient;
    @Autowired
    private BranchService branchService;
    @Autowired
    private RiskAssertGroupRelatedRecordService riskAssertGroupRelatedRecordService;
    /**
     * Used directly by the tree helpers: getById fetches a parent that is missing from the loaded
     * page, and getByParentid fetches the children of a node.
     */
    @Autowired
    private AssetGroupMapper assetGroupDao;

    @ApiOperation(value = "分组list列表")
    @PostMapping(value = "/assetGroupList")
    public ReturnT assetGroupList(@RequestBody BaseRequest<AssetGroupEntity> br) {
        try {
            // Page and limit come straight from the request wrapper, and the service's PageInfo is
            // returned as is.
            PageInfo<AssetGroupDto> list = hostComputerSoftwareService.findAssetGroupDtoList(br.getVal(), br.getPage(), br.getLimit());
            return new ReturnT<>(list);
        }catch (Exception e){
            logger.error("", e);
        }
        return ReturnT.FAIL;
    }

    @ApiOperation(value = "资产组树形接口")
    @PostMapping(value = "/assetGroupTree")
    public ReturnT assetGroupTree(@RequestBody BaseRequest<AssetGroupEntityDto> br) {
        try {
            AssetGroupEntityDto val = br.getVal();
            // Groups past the first 10000 are not in the starting list, but they can still enter
            // the tree as ancestors or descendants that the helpers read from the mapper.
            PageInfo<AssetGroupDto> pageInfo = hostComputerSoftwareService.findAssetGroupDtoList(val, 1, 10000);// 启用分页，10000数量处理极限
            List<AssetGroupTreeDto> treeList = new ArrayList<>();
            if(pageInfo != null){
                List<AssetGroupDto> list = pageInfo.getList();
                if(list != null && list.size() > 0){
                    AssetGroupTreeDto assetGroupTreeDto;
                    Map<String, String> allAssetGroupRelationNumNewest = null;
                    // With groupRelationed set to 1, only groups that have an entry in the
                    // relation-count map become nodes, and each carries its count. If the count
                    // lookup fails or returns an empty map, treeList stays empty and the endpoint
                    // returns an empty list.
                    if(val!= null && val.getGroupRelationed()==1) { // 是否查询资产组关联的访问关系数量
                        try {
                            allAssetGroupRelationNumNewest = riskAssertGroupRelatedRecordService.getAllAssetGroupRelationNumNewest();
                        }catch (Exception e){
                            logger.error("", e);
                        }
                        if (allAssetGroupRelationNumNewest != null && allAssetGroupRelationNumNewest.size() > 0) {
                            for (AssetGroupDto assetGroupDto : list) {
                                if (allAssetGroupRelationNumNewest != null && allAssetGroupRelationNumNewest.size() > 0) {
                                    logger.info("查询资产组访问关系数量：" + allAssetGroupRelationNumNewest.size());
                                    // The map is keyed by the group id as text, so id 7 is looked
                                    // up as "7".
                                    String num = allAssetGroupRelationNumNewest.get(assetGroupDto.getId() + "");
                                    if (num != null) {
                                        assetGroupTreeDto = new AssetGroupTreeDto(assetGroupDto, num);
                                        treeList.add(assetGroupTreeDto);
                                    }

                                }
                            }
                        }
                    }else{
                        for (AssetGroupDto assetGroupDto : list) {
                            assetGroupTreeDto = new AssetGroupTreeDto(assetGroupDto);
                            treeList.add(assetGroupTreeDto);
                        }
                    }
                    // Collects the nodes the helpers create from database reads, meaning ancestors
                    // and descendants that were not in the page, so they can join the candidate
                    // search and the final list.
                    ArrayList<AssetGroupTreeDto> newAssetGroupTreeDtos = new ArrayList<>();
                    // Parent linking runs before child loading. For example, with A (id 1,
                    // parentid 0) and B (id 2, parentid 1) both in the page, addParent(A) stops at
                    // once, and addParent(B) finds A, adds B to A's children and marks B as not a
                    // root.
                    for(AssetGroupTreeDto treeDto : treeList){
                        addParent(treeDto,  treeList, newAssetGroupTreeDtos, 0);
                    }
                    // Only the original page nodes are expanded here. Continuing the example, A
                    // already has children and is skipped, while B has none and its children are
                    // read with getByParentid(2).
                    for(AssetGroupTreeDto treeDto : treeList){
                        addChildren(treeDto, newAssetGroupTreeDtos, 0);
                    }
                    treeList.addAll(newAssetGroupTreeDtos);
                    // The loop runs over a copy so that removing from treeList does not disturb
                    // the iteration. Afterwards only nodes whose isRoot() is still true remain,
                    // each holding its subtree in children.
                    ArrayList<AssetGroupTreeDto> tmpAssetGroupTreeDtos = new ArrayList<>();
                    tmpAssetGroupTreeDtos.addAll(treeList);
                    for(AssetGroupTreeDto treeDto : tmpAssetGroupTreeDtos){
                        if(!treeDto.isRoot()){
                            treeList.remove(treeDto);
                        }
                    }


                }

            }
            return new ReturnT<>(treeList);
        }catch (Exception e){
            logger.error("", e);
        }
        return ReturnT.FAIL;
    }

    /**
     * Loads descendants depth-first. Each child row from getByParentid becomes a non-root node, is
     * attached to treeDto, is recorded in newAssetGroupTreeDtos and is then expanded in turn.
     */
    private void addChildren(AssetGroupTreeDto treeDto,  ArrayList<AssetGroupTreeDto> newAssetGroupTreeDtos, int i) {
        i++;
        // i counts recursion depth, and stopping after 10000 levels bounds the walk if parent
        // links in the table loop back on themselves.
        if(i>10000){
            return;
        }

        // Only a node whose children list is null or empty is expanded. A node that addParent
        // already gave children keeps just those and gets no database read.
        if(treeDto.getChildren()==null || treeDto.getChildren().size()==0){
            List<AssetGroupEntity> parentEntityList = assetGroupDao.getByParentid(treeDto.getId());
            if(parentEntityList == null || parentEntityList.size() == 0){
                return;
            }
            for(AssetGroupEntity assetGroupEntity: parentEntityList){
                AssetGroupTreeDto treeDtoChild = new AssetGroupTreeDto(assetGroupEntity);
                treeDtoChild.setRoot(false);
                if(treeDto.getChildren() == null){
                    treeDto.setChildren(new ArrayList<>());

                }
                treeDto.getChildren().add(treeDtoChild);
                newAssetGroupTreeDtos.add(treeDtoChild);
                addChildren(treeDtoChild,  newAssetGroupTreeDtos, i);
            }
        }

    }

    /**
     * Walks one node upward. A parentid of 0 marks a top-level group and ends the walk. A parent
     * already in treeList or newTreeList gets the node added as a child. Otherwise the parent is read from the
     * database, wrapped as a new node, recorded in newTreeList and walked in turn.
     */
    private void addParent(AssetGroupTreeDto treeDto, List<AssetGroupTreeDto> treeList, List<AssetGroupTreeDto> newTreeList, int i) {
        i++;
        if(i>10000){
            return;
        }

        if(new Integer(0).equals(treeDto.getParentid())){
           return;
        }
        boolean canGetParent = false;
        // Both the page nodes and the nodes fetched so far are searched, so a parent fetched for
        // one child is reused by its siblings instead of being read again.
        List<AssetGroupTreeDto> candidates = new ArrayList<>(treeList);
        candidates.addAll(newTreeList);
        for(AssetGroupTreeDto temTreeDto : candidates){
            // 父级id等于候选节点id，且候选节点不是自身
            if(treeDto.getParentid().equals(temTreeDto.getId()) && !treeDto.getId().equals(temTreeDto.getId())){
                canGetParent = true;
                List<AssetGroupTreeDto> children = temTreeDto.getChildren();
                if(children == null){
                    children = new ArrayList<>();
                    temTreeDto.setChildren(children);
                }
                // The contains check keeps a second walk over the same parent and child pair from
                // listing the child twice.
                if(!children.contains(treeDto)){
                    children.add(treeDto);
                    treeDto.setRoot(false);
                }
                break;
            }
        }

        if(!canGetParent){
            // For example, siblings C and D both have parent P, which is not in the page. C's walk
            // fetches P, gives it children [C] and adds it to newTreeList. D's walk then finds P
            // among the candidates and appends itself, so P is created only once.
            AssetGroupEntity parentEntity = assetGroupDao.getById(treeDto.getParentid());
            AssetGroupTreeDto parentTreeDto = new AssetGroupTreeDto(parentEntity);
            ArrayList<AssetGroupTreeDto> assetGroupTreeDtoChildren = new ArrayList<>();
            assetGroupTreeDtoChildren.add(treeDto);
            treeDto.setRoot(false);
            parentTreeDto.setChildren(assetGroupTreeDtoChildren);
            newTreeList.add(parentTreeDto);
            // The parent is walked with the already incremented counter, so a chain of ancestors
            // is also capped at 10000 steps.
            addParent(parentTreeDto, treeList, newTreeList,i);
        }

    }

    @ApiOperation(value = "新增编辑，主机分组")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "id",
                    value = "id 主键", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "parentid",
                    value = "父级组id", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "name",
                    value = "名称", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "description",
                    value = "描述，用于备注", required = false, dataType = "String")
    })
    @PostMapping(value = "/editAssetGroup")
    public ReturnT editAssetGroup(@RequestBody AssetGroupEntity assetGroupEntity, Authentication authentication) {
        try {
            // Names that are null, empty or only whitespace are rejected before any lookup.
            if(!StringUtils.isNotBlank(assetGroupEntity.getName())){
                return new ReturnT(-1,"分组名称不能为空！");
            }
            // The duplicate check queries by name alone, so all groups are compared regardless of
            // their parent.
            AssetGroupEntity assetGroupEntityQuery = new AssetGroupEntity();
            assetGroupEntityQuery.setName(assetGroupEntity.getName());
            List<AssetGroupEntity> list = hostComputerSoftwareService.findAssetGroupEntityList(assetGroupEntityQuery);
            boolean tmpWhether = false;
            // An id in the body means edit; without one the request is a create.
            if(assetGroupEntity.getId()!=null){
                tmpWhether = true;
            }
            if(list!=null){
                // On edit, one existing row with the same name is tolerated only if it is the
                // row being edited. Two or more reject. On create, any existing row with that name
                // rejects.
                if(tmpWhether && (list.size()>1 || (list.size()==1 && !assetGroupEntity.getId().equals(list.get(0).getId())))){
                    return new ReturnT(-1,"分组名称已存在！");
                }else if(!tmpWhether && list.size()>0){
                    return new ReturnT(-1,"分组名称已存在！");
                }
            }

            // Only reached when the name is unique under the rules above; choosing insert or
            // update is left to the service.
            hostComputerSoftwareService.saveOrUpdateAssetGroup(assetGroupEntity);
            if(tmpWhether) {
                logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "主机分组保存更新：成功。");
            }else{
                logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "主机分组新增保存：成功。");

            }

        }catch (Exception e){
            logger.error("", e);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "主机分组编辑保存失败。");
            return ReturnT.FAIL;
        }
        return ReturnT.SUCCESS;
    }
    @PostMapping(value = "/replaceInto")
    public ReturnT replaceInto(@RequestBody AssetGroupEntity assetGroupEntity) {
        try {
            if (!StringUtils.isNotBlank(assetGroupEntity.getName())) {
                return new ReturnT(-1, "分组名称不能为空！");
            }

            assetGroupEntity.setCreateTime(new Date());
            hostComputerSoftwareService.replaceInto(assetGroupEntity);
            BranchEntity branchEntity = new BranchEntity();
            branchEntity.setId(assetGroupEntity.getId());
            branchEntity.setBranchName(assetGroupEntity.getName());
            // The level is "00" followed by the group id, so group 12 gets level "0012" with
            // parent level "00".
            branchEntity.setLevel("00" + assetGroupEntity.getId());
            branchEntity.setParentLevel("00");
            branchEntity.setBranchDesc(assetGroupEntity.getDescription());
            // For the id equal to Global.Integer_1, a branch row is inserted only when
            // findListByBranchEntity finds none, and it is inserted without the group id. Every
            // other id goes through the branch replaceInto.
            if (Global.Integer_1.equals(assetGroupEntity.getId())) {
                List<BranchEntity> history = branchService.findListByBranchEntity(branchEntity);
                if (history == null || history.size() == 0) {
                    branchEntity.setId(null);
                    branchService.insert(branchEntity);
                }
            } else {
                branchService.replaceInto(branchEntity);
            }
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "主机分组保存：成功。");
        } catch (Exception e) {
            logger.error("", e);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "主机分组编辑保存失败。");
            return ReturnT.FAIL;
        }
        return ReturnT.SUCCESS;
    }



    @ApiOperation(value = "批量更新主机分组")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "assetGroup",
                    value = "主机分组id", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "uuids",
                    value = "Asset uuids 逗号分隔", required = false, dataType = "String")
    })
    @PostMapping(value = "/updateAssetGroupByUUIds")
    public ReturnT updateAssetGroupByUUIds(@RequestParam String assetGroup, @RequestParam String uuids) {
        try {
            // Both parameters must be non-empty. The uuids string is split on commas, so "a,b"
            // becomes ["a","b"] under the key "uuids", with the group id string under
            // "assetGroup".
            if(!AliStringUtils.areNotEmpty(assetGroup,uuids)){
                return new ReturnT(-1,"assetGroup，uuids不能为空！");
            }
            Map<String, Object> map = new HashMap<>();
            map.put("assetGroup", assetGroup);
            map.put("uuids", StringUtils.split(uuids,","));
            hostComputerSoftwareService.updateAssetByAssetGroupIds(map);

            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "主机服务批量更新主机分组保存更新：成功。");
        }catch (Exception e){
            logger.error("", e);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "主机服务批量更新主机分组保存更新：失败。");
            return ReturnT.FAIL;
        }
        return ReturnT.SUCCESS;
    }

    @ApiOperation(value = "主机ip查询子网和域的数据")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ipAddress", value = "ip地址", required = false, dataType = "String")
    })
    @PostMapping(value = "/querySubnetUuidByIp")
    public ReturnT querySubnetUuidByIp(@RequestParam String ipAddress) {
        try{
            // The IP lookup returns subnet UUIDs. For each UUID the subnet object and its linked
            // devices are fetched, two remote calls per subnet.
            SubnetUuidListRO subnetUuidListRO = whaleSubnetObjectClient.getSubnetUuidList(ipAddress);
            if(subnetUuidListRO.getData() != null && subnetUuidListRO.getData().size()>0){
                JSONArray subnetArray = new JSONArray();
                for(String subnetId : subnetUuidListRO.getData()){
                    SubnetListRO subnetListRO = whaleSubnetObjectClient.getSubnetObject(subnetId);
                    SubnetLinkedDeviceRO subnetLinkedDeviceRO = whaleSubnetObjectClient.getSubnetLinkedDevice(subnetId);
                    // A subnet with no linked device is left out, and only the first device of the
                    // others is reported. If every subnet lacks devices, the result is a
                    // successful empty array rather than the not-found message.
                    if(subnetLinkedDeviceRO != null && subnetLinkedDeviceRO.getData() != null && subnetLinkedDeviceRO.getData().size()>0){
                        JSONObject tmpJson = new JSONObject();
                        tmpJson.put("deviceInfo",subnetLinkedDeviceRO.getData().get(0));
                        tmpJson.put("subnetInfo",subnetListRO.getData());
                        subnetArray.add(tmpJson);
                    }
                }
                return new ReturnT<>(subnetArray);
            }
            // Reached only when the lookup returns no UUIDs at all.
            return new ReturnT<>(-1,"未找到关联子网信息！");
        }catch (Exception e){
            logger.error("", e);
        }
        return ReturnT.FAIL;
    }

    @ApiOperation(value = "主机服务 list列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "subnetId",
                    value = "子网UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "page",
                    value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit",
                    value = "每页条数", required = false, dataType = "Integer")
    })
    @PostMapping(value = "/hostComputerList")
    public JSONObject hostComputerList(String subnetId, PublicParameter parameter) {
        // Returns a raw JSON object rather than ReturnT. The status stays "-1" unless the service
        // call succeeds, when it becomes "0". errcode and errmsg stay empty in both cases, and the
        // wrapping is left to BaseController.returnJSON.
        String status = "-1";
        String errcode="";
        String errmsg="";
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("list",hostComputerSoftwareService.hostComputerList(subnetId, parameter.getPage(), parameter.getLimit()));
            status = "0";
        }catch (Exception e){
            logger.error("", e);
        }
        return returnJSON(status,jsonObject,errcode,errmsg);
    }


    @ApiOperation(value = "主机服务列表数据list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "uuid",
                    value = "Asset uuid", required = false, dataType = "String")
    })
    @PostMapping(value = "/hostComputerSoftwareListByAssetId")
    public ReturnT hostComputerSoftwareListByAssetId(@RequestParam String uuid) {
        try{
            // A blank asset UUID is rejected before the service is called.
            if(StringUtils.isBlank(uuid)){
                return new ReturnT(-1,"资产主机UUID不能为空！");
            }
            List<HostComputerSoftwareEntity> list = hostComputerSoftwareService.findListByAssetId(uuid);
            return new ReturnT<>(list);
        }catch (Exception e){
            logger.error("", e);
        }
        return ReturnT.FAIL;
    }

    @ApiOperation(value = "删除分组 by UUID")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "id",
                    value = "AssetGroup id", required = false, dataType = "String")
    })
    @PostMapping(value = "/deleteAssetGroupById")
    public ReturnT deleteAssetGroupById(@RequestParam Integer id) {
        try{
            if(id == null){
                return new ReturnT(-1,"分组id不能为空！");
            }
            // A non-null result is a message saying why deletion is refused; it is sent back with
            // code -1 and nothing is deleted.
            String result = hostComputerSoftwareService.checkChildrenGroup(id,0);
            if(result!=null){
                return new ReturnT(-1,result);
            }
            hostComputerSoftwareService.deleteAssetGroupById(id);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "主机分组删除：成功。");
        }catch (Exception e){
            logger.error("", e);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "主机分组删除：失败。");
            return ReturnT.FAIL;
        }
        return ReturnT.SUCCESS;
    }

    @ApiOperation(value = "批量删除主机分组 by ids")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ids",
                    value = "AssetGroup ids 逗号分隔", required = false, dataType = "String")
    })
    @PostMapping(value = "/deleteAssetGroupByArrayIds")
    public ReturnT deleteAssetGroupByArrayIds(@RequestBody ListIdQueryRequest queryRequest) {
        try{
            if(queryRequest==null || queryRequest.getIds()==null || queryRequest.getIds().size()==0){
                return new ReturnT(-1,"ids参数不能为空！");
            }
            // The ids are checked together, so one blocked id stops the whole batch before any
            // group is deleted.
            String[] id = queryRequest.getIds().toArray(new String[0]);
            String result = hostComputerSoftwareService.checkChildrenGroup(id);
            if(result!=null){
                return new ReturnT(-1,result);
            }
            hostComputerSoftwareService.deleteAssetGroupByArrayIds(id);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "批量删除主机分组：成功。");
        }catch (Exception e){
            logger.error("", e);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "批量删除主机分组：失败。");
            return ReturnT.FAIL;
        }
        return ReturnT.SUCCESS;
    }

    @ApiOperation(value = "最新有效资产主机信息")
    @PostMapping(value = "/effectiveAssetHost")
    public ReturnT effectiveAssetHost() {
        try{
            // Takes no filter; the service decides which hosts count as effective.
            List<EffectiveAssetHostDto> list = assetHostService.findEffectiveList();
            return new ReturnT<>(list);
        }catch (Exception e){
            logger.error("", e);
        }
        return ReturnT.FAIL;
    }


    @ApiOperation(value = "导出资产组Excel信息列表")
    @PostMapping(value = "/exportAssetGroupList")
    public ReturnT exportAssetGroupList(@RequestBody BaseRequest<AssetGroupEntity> br, HttpServletRequest request, HttpServletResponse response) {
        try {
            List<String> titleList = new ArrayList<>();
            Map<Integer, String[]> headerMap = new HashMap<>();
            Map<Integer, String[]> contentMap = new HashMap<>();
            Map<Integer, List> dataMap = new HashMap<>();
            Map<Integer, Boolean> whetherStrMap = new HashMap<>();
            // Requests page 1 with up to 100000 rows, so the export normally holds every matching
            // group in one sheet.
            PageInfo<AssetGroupDto> exportList = hostComputerSoftwareService.findAssetGroupDtoList(br.getVal(),1,100000);

            // When no groups match, the title list and all maps stay empty but are still passed to
            // the exporter.
            if(!Collections3.isEmpty(exportList.getList())) {
                titleList.add("主机组信息");
                // headers and contents are parallel arrays: the label at each index heads the
                // column filled from the property named at the same index, for example "组名" from
                // name.
                String[] headers = {"组名","所含资产","所含资产主机数量","描述","创建时间"};
                String[] contents = {"name", "assets", "assetNum", "description","createTime"};
                headerMap.put(0, headers);
                contentMap.put(0, contents);
                dataMap.put(0, exportList.getList());
                // Every map uses key 0 for the single sheet, and the false entry is passed as that
                // sheet's whetherStr setting.
                whetherStrMap.put(0, false);
            }

            String fileName = "主机组信息";
            String resourceFileName = fileName + "列表.xls";
            // The file name is fixed, so every export targets the same path under
            // resourceExcelFileDir.
            ExportExcelWrapper.exportExcel(fileName, titleList.toArray(new String[]{}), headerMap, contentMap, dataMap, false, whetherStrMap, response, resourceExcelFileDir + resourceFileName);

            Map<String,String> map = new HashMap<>();
            map.put("fileName",resourceHandler.replace("**","")+resourceFileName);
            return new ReturnT<>(map);
        }catch (Exception e){
            logger.error("导出资产组Excel信息列表：" + e);
        }
        return ReturnT.FAIL;
    }

}

/*
 * REST endpoints under /vmware_sdn_firewall that read distributed-firewall data kept in MongoDB.
 * They count rules per category, page through policies and global search results, list the rules
 * of one policy, fetch group and service documents by id, list group and virtual machine names,
 * and export policies to a spreadsheet file. The paged endpoints fill in a missing page (1) and
 * size (20) on the DTO before passing it to VmwareSdnMongoService, and they turn exceptions into a
 * ReturnT with code -1. Exports go through one static lock, so a second export that overlaps a
 * running one is refused rather than queued. Two public helpers turn group or service paths into
 * display names and fall back to the path itself.
 */
package com.valnevo.totems.vmsdn.vmware.controller;

import com.valnevo.totems.basic.controller.BaseController;
import com.valnevo.totems.common.vo.ReturnT;
import com.valnevo.totems.vmsdn.vmware.dao.mongo.MongoClientService;
import com.valnevo.totems.vmsdn.vmware.dto.GlobalSearchDTO;
import com.valnevo.totems.vmsdn.vmware.dto.SearchDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareGroup;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareRule;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareService;
import com.valnevo.totems.vmsdn.vmware.enums.CategoryEnum;
import com.valnevo.totems.vmsdn.vmware.po.VmwareSdnRulePo;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnMongoService;
import com.valnevo.totems.vmsdn.vmware.vo.VmwareSdnNameVO;
import com.valnevo.totems.whale.common.utils.FileUtils;
import com.alibaba.fastjson.JSON;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 分布式防火墙相关信息
 */
@RestController
@RequestMapping("/vmware_sdn_firewall")
@Api(value = "分布式防火墙")
public class VmwareSdnFireWallController extends BaseController {

    /**
     * Used for single-field lookups: group and service documents by _id, or by path in the name
     * helpers.
     */
    @Autowired
    private MongoClientService mongoClientService;

    /**
     * Queried directly only by getCategory, for the per-category rule counts.
     */
    @Autowired
    private MongoTemplate mongoTemplate;

    @Autowired
    private VmwareSdnMongoService vmwareSdnMongoService;

    /**
     * The file name is appended to this with no separator in between, so the directory value needs
     * its own trailing separator for the file to land inside it.
     */
    @Value("${sdn-policy.policyExcel-dir}")
    protected String resourceExcelFileDir;

    /**
     * The same name is used twice: after the directory for writing, and after resourceHandler for
     * the name returned to the client.
     */
    @Value("${sdn-policy.policyExcel-name}")
    protected String resourceExcelFileName;

    @Value("${sdn-policy.resourceHandler}")
    private String resourceHandler;

    /**
     * Export page size used when the request gives none; it is 100000 when the property is absent.
     */
    @Value("${sdn-policy.record-limit:100000}")
    private int recordLimit;

    /**
     * Static, so every request shares one lock no matter how many controller instances exist.
     */
    private static Lock lock = new ReentrantLock();

    /**
     * 获取类别/域组信息
     * @description: 统计每个类别下的规则数量
     */
    @ApiOperation(value = "获取类别/域组信息")
    @PostMapping(value = "/getCategory")
    public ReturnT getCategory(){
        // A LinkedHashMap keeps the response in CategoryEnum declaration order.
        Map categoryMap = new LinkedHashMap();
        for(CategoryEnum testEnum : CategoryEnum.values()){
            Query query = new Query();
            Criteria  criteria = new Criteria();
            // Pattern.quote makes the constant's name literal, and the unanchored,
            // case-insensitive regex matches any category that contains it. A rule can therefore
            // count under two constants when one name contains the other. The single-element
            // orOperator acts the same as the criterion alone.
            criteria.orOperator(Criteria.where("category").regex(Pattern.compile(Pattern.quote(testEnum.toString()),Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE)));
            query.addCriteria(criteria);
            // Full documents are loaded only to take their count.
            List<SdnVmwareRule> ruleList = mongoTemplate.find(query,SdnVmwareRule.class);
            int count = null == ruleList ? 0 : ruleList.size();
            categoryMap.put(testEnum.getDesc(), count);
        }
        // Each constant adds one entry (fewer only if two share a desc), so the map is empty only
        // when CategoryEnum has no constants.
        if(null == categoryMap || 0 == categoryMap.size()){
            return new ReturnT<>(-1, "未获取到类别");
        }
        Map result = new HashMap();
        result.put("categoryList",categoryMap);
        return new ReturnT<>(result);
    }


    /**
     * @description: 返回筛选查询后的所有策略列表
     * @param: searchDTO
     */
    @ApiOperation(value = "获取策略列表信息")
    @PostMapping(value = "/getPolicyList")
    public ReturnT getPolicyList(@RequestBody @ApiParam(name = "searchDTO", required = true) SearchDTO searchDTO) {
        // Defaults are written back into the DTO, so the service sees page 1 and size 20 whenever
        // the client omitted them.
        Integer currentPage = searchDTO.getCurrentPage();
        Integer pageSize = searchDTO.getPageSize();
        if (null == currentPage) {
            searchDTO.setCurrentPage(1);
        }
        if (null == pageSize) {
            searchDTO.setPageSize(20);
        }
        try {
            PageInfo page = vmwareSdnMongoService.getPolicyBySearch(searchDTO);
            return new ReturnT<>(page);
        } catch (Exception e) {
            logger.error("获取策略列表异常：{}",e);
            return new ReturnT<>(-1, "获取策略列表失败");
        }
    }


    /**
     * @description: 返回指定策略下的规则列表
     * @param: searchDTO
     */
    @ApiOperation(value = "获取指定策略规则列表信息")
    @PostMapping(value = "/getRuleByPolicy")
    public ReturnT getRuleByPolicy(@RequestBody @ApiParam(name = "searchDTO", value = "策略", required = true) SearchDTO searchDTO) {
        // A path is required; a null DTO or an empty path returns -1 before the service is called.
        if(searchDTO == null || StringUtils.isEmpty(searchDTO.getPath())){
            return new ReturnT<>(-1,"获取规则列表异常");
        }
        String path = searchDTO.getPath();
        // Removes every double quote, so a JSON-quoted value such as "\"/infra/p1\"" becomes
        // /infra/p1.
        searchDTO.setPath(path.replace("\"",""));
        List<VmwareSdnRulePo> ruleList = vmwareSdnMongoService.getRuleListByRuleSearch(searchDTO);
        Map result = new HashMap();
        result.put("ruleList",ruleList);
        return new ReturnT<>(result);
    }

    /**
     * @description: 返回组mongoDB中的具体信息
     * @param: map
     * @return: 将整个对象返回
     */
    @ApiOperation(value = "获取组具体信息")
    @PostMapping(value = "/getGroupInfo")
    public ReturnT getGroupInfo(@RequestBody @ApiParam(name = "map", value = "id", required = true) Map map) {
        // A present key with a null value passes this check, and String.valueOf then gives the
        // text "null" as the id.
        if(null == map || !map.containsKey("id")){
            return new ReturnT<>(-1,"对象id为空");
        }
        String id = String.valueOf(map.get("id"));
        // groupList holds a single document, or null when no _id matches.
        SdnVmwareGroup group = mongoClientService.findOneByKey("_id",id, SdnVmwareGroup.class);
        Map result = new HashMap();
        result.put("groupList",group);
        return new ReturnT<>(result);
    }

    /**
     * @description: 返回服务mongoDB中的具体信息
     * @param: map
     */
    @ApiOperation(value = "获取服务具体信息")
    @PostMapping(value = "/getServiceInfo")
    public ReturnT getServiceInfo(@RequestBody @ApiParam(name = "map", value = "id", required = true) Map map) {
        if(null == map || !map.containsKey("id")){
            return new ReturnT<>(-1,"对象id为空");
        }
        String id = String.valueOf(map.get("id"));
        // Unlike getGroupInfo, this uses a list query, so serviceList is a list even for a lookup
        // by _id.
        List<SdnVmwareService> serviceList = mongoClientService.findByKey("_id",id, SdnVmwareService.class);
        Map result = new HashMap();
        result.put("serviceList",serviceList);
        return new ReturnT<>(result);
    }

    /**
     * @description: 根据path获取组名
     * @param: list --> nameList
     */
    public List<VmwareSdnNameVO> getGroupNameByPath(List<String> groupPathList){
        // Each input path yields exactly one VO, in input order. A null list throws.
        List<VmwareSdnNameVO> groupNameList = new ArrayList<>();
        for(String groupPath : groupPathList){
            VmwareSdnNameVO nameVO = new VmwareSdnNameVO();
            SdnVmwareGroup group = mongoClientService.findOneByKey("path", groupPath,SdnVmwareGroup.class);
            // Fallback when no document or no display name exists. "/a/b/web" splits to ["", "a",
            // "b", "web"], so the id is "web" and the name is the whole path. For "/" the split is
            // empty, and the VO is added with no fields set.
            if(null == group || StringUtils.isEmpty(group.getDisplay_name())){
                String[] paths = groupPath.split("/");
                if(paths.length>0){
                    nameVO.setId(paths[paths.length -1]);
                    nameVO.setPath(groupPath);
                    nameVO.setName(groupPath);
                }
            }else{
                // The id and path come from the stored document, not from the requested path.
                nameVO.setId(group.getId());
                nameVO.setPath(group.getPath());
                nameVO.setName(group.getDisplay_name());
            }
            groupNameList.add(nameVO);
        }
        return groupNameList;
    }

    /**
     * @description: 根据path获取服务名
     * @param: list --> nameList
     */
    public List<VmwareSdnNameVO> getServiceNameByPath(List<String> servicePathList){
        // Same resolution as getGroupNameByPath, applied to service documents.
        List<VmwareSdnNameVO> serviceNameList = new ArrayList<>();
        for(String servicePath : servicePathList){
            VmwareSdnNameVO nameVO = new VmwareSdnNameVO();
            SdnVmwareService service = mongoClientService.findOneByKey("path",servicePath,SdnVmwareService.class);
            if(null == service || StringUtils.isEmpty(service.getDisplay_name())){
                String[] paths = servicePath.split("/");
                if(paths.length>0){
                    nameVO.setId(paths[paths.length -1]);
                    nameVO.setPath(servicePath);
                    nameVO.setName(servicePath);
                }
            }else{
                nameVO.setId(service.getId());
                nameVO.setPath(service.getPath());
                nameVO.setName(service.getDisplay_name());
            }
            serviceNameList.add(nameVO);
        }
        return serviceNameList;
    }




    /**
     * @description: 全局搜索
     * @param: globalSearchDTO
     */
    @ApiOperation(value = "全局搜索")
    @PostMapping(value = "/globalSearch")
    public ReturnT globalSearch(@RequestBody @ApiParam(name = "globalSearchDTO", required = true) GlobalSearchDTO globalSearchDTO) {
        // Same defaults as getPolicyList, written into the global search DTO.
        Integer currentPage = globalSearchDTO.getCurrentPage();
        Integer pageSize = globalSearchDTO.getPageSize();
        if (null == currentPage) {
            globalSearchDTO.setCurrentPage(1);
        }
        if (null == pageSize) {
            globalSearchDTO.setPageSize(20);
        }
        try {
            PageInfo page = vmwareSdnMongoService.getGlobalSearch(globalSearchDTO);
            return new ReturnT<>(page);
        } catch (Exception e) {
            logger.error("获取策略列表异常：{}",e);
            return new ReturnT<>(-1, "获取策略列表失败");
        }
    }


    /**
     * @description: 获取所有组名信息
     */
    @ApiOperation(value = "获取所有组名信息")
    @PostMapping(value = "/getRuleNameList")
    public ReturnT getRuleNameList(){
        try {
            List<String> result = vmwareSdnMongoService.getAllGroupName();
            return new ReturnT<>(result);
        } catch (Exception e) {
            logger.error("获取策略列表异常：{}",e);
            return new ReturnT<>(-1, "获取策略列表失败");
        }
    }


    /**
     * @description: 获取所有虚机名信息
     */
    @ApiOperation(value = "获取所有虚机名信息")
    @PostMapping(value = "/getAllVirtualMachineName")
    public ReturnT getAllVirtualMachineName(){
        try {
            List<String> result = vmwareSdnMongoService.getAllVirtualMachineName();
            return new ReturnT<>(result);
        } catch (Exception e) {
            logger.error("获取策略列表异常：{}",e);
            return new ReturnT<>(-1, "获取策略列表失败");
        }
    }



    /**
     * @description: 导出云策略列表
     * @param: searchDTO
     */
    @ApiOperation(value = "导出云策略列表")
    @PostMapping(value = "/exportSdnPolicyList")
    public ReturnT exportSdnPolicyList(@RequestBody @ApiParam(name = "searchDTO", required = true) SearchDTO searchDTO, HttpServletRequest request, HttpServletResponse response){
        // tryLock returns at once. The finally unlock runs only inside the branch that acquired
        // the lock, so a refused call never releases it.
        if (lock.tryLock()) {
            try {
                logger.info("导出云策略列表开始...searchDTO={}", JSON.toJSON(searchDTO));
                if (null == searchDTO.getCurrentPage()) {
                    searchDTO.setCurrentPage(1);
                }
                // Exports default to recordLimit rows instead of 20, so an export with no size can
                // pull up to that many rules in one page.
                if (null == searchDTO.getPageSize()) {
                    searchDTO.setPageSize(recordLimit);
                }
                // Creates the export directory on first use, so the write below has a target.
                if(!FileUtils.fileIsExists(resourceExcelFileDir)) {
                    FileUtils.createDir(resourceExcelFileDir);
                }
                List<VmwareSdnRulePo> list = vmwareSdnMongoService.getExportRuleList(searchDTO);

                // Every export writes to the same path, replacing the previous file; the lock
                // keeps two exports from writing at once.
                vmwareSdnMongoService.exportExcel4SdnPolicy(resourceExcelFileDir+resourceExcelFileName,list);

                Map<String, String> map = new HashMap<>();
                // The client gets the handler prefix plus the file name, not the filesystem path.
                map.put("fileName", resourceHandler + resourceExcelFileName);
                logger.info("导出云策略完成，共导出数据量:{}", list.size());
                return new ReturnT<>(map);
            } catch (Exception e) {
                logger.error("导出云策略列表：" + e);
                // Any failure in the steps above, including a missing searchDTO, ends here with
                // the generic FAIL.
                return ReturnT.FAIL;
            } finally {
                lock.unlock();
            }
        } else {
            return new ReturnT<>(-1, "导出正在进行中，请稍后操作");
        }
    }
}

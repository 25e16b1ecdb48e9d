/*
 * Manages the RT dictionary, whose entries hold a global ID and core and DMZ IP addresses. It
 * offers paged listing, single add or edit, batch delete by IDs and bulk import from an .xls
 * sheet. Import reads the rows into SdnRtDictionaryDTOImportRequest objects and runs every row
 * through checkListData, which collects all problems in one StringBuilder. Any message at all
 * rejects the whole file before anything is saved; otherwise the rows are copied to entities and
 * stored in a single service call. The template download returns only a path built from the
 * configured virtual directory, not the file content.
 */
package com.valnevo.totems.vmsdn.juniper.controller;

import com.valnevo.totems.basic.controller.BaseController;
import com.valnevo.totems.common.excel.ImportExcel;
import com.valnevo.totems.common.utils.CopyBeanUtils;
import com.valnevo.totems.common.utils.VaildParamUtils;
import com.valnevo.totems.common.vo.ReturnT;
import com.valnevo.totems.vmsdn.juniper.dto.SdnRtDictionaryDTOImportRequest;
import com.valnevo.totems.vmsdn.juniper.dto.SearchDTO;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRtDictionary;
import com.valnevo.totems.vmsdn.juniper.service.SdnRtDictionaryService;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * @desc rt字典相关接口
 */
@Api(value = "RT字典相关接口")
@RestController
@RequestMapping(value = "/rt_dictionary/")
public class SdnRtDictionaryController extends BaseController {

    @Autowired
    private SdnRtDictionaryService sdnRtDictionaryService;

    @Value("${virtual-directory.handler}")
    private String resourceHandler;

    @ApiOperation(value = "获取RT字典列表信息")
    @PostMapping(value = "/getList")
    public ReturnT getList(@RequestBody @ApiParam(name = "searchDTO") SearchDTO searchDTO){
        Integer currentPage = searchDTO.getCurrentPage();
        Integer pageSize = searchDTO.getPageSize();
        if(null == currentPage){
            searchDTO.setCurrentPage(1);
        }
        if(null == pageSize){
            searchDTO.setPageSize(20);
        }
        // After the defaults are applied, the conditional filter and both paging values go to the
        // service as separate arguments. There is no try block here, so a service exception is not
        // turned into a ReturnT.
        PageInfo pageInfo = sdnRtDictionaryService.getSdnRtDictionaryList(searchDTO.getConditional(), searchDTO.getCurrentPage(), searchDTO.getPageSize());
        return new ReturnT<>(pageInfo);
    }

    @ApiOperation(value = "新增或者编辑RT字典信息")
    @PostMapping(value = "/addOrUpdate")
    public ReturnT addOrUpdate(@RequestBody @ApiParam(value = "RT对象")SdnRtDictionary sdnRtDictionary){
        String msg = "";
        try {
            // Checks run in a fixed order: global ID present, then core IP valid, then DMZ IP
            // valid. The first failure returns code -1 and the service is not called.
            if(null == sdnRtDictionary.getGlobalId()){
                return new ReturnT<>(-1, "globalId为空");
            }
            if(!VaildParamUtils.vaildIp(sdnRtDictionary.getCoreIpAddress())){
                return new ReturnT<>(-1, "core的IP地址不合法");
            }
            if(!VaildParamUtils.vaildIp(sdnRtDictionary.getDmzIpAddress())){
                return new ReturnT<>(-1, "dmz的IP地址不合法");
            }
            // A non-empty id means edit and an empty one means add. The word is chosen before the
            // service call so that the failure reply names the same operation.
            if (ObjectUtils.isNotEmpty(sdnRtDictionary.getId())) {
                msg="编辑";
            } else {
                msg="新增";
            }
            sdnRtDictionaryService.addOrUpdateSdnRtDictionary(sdnRtDictionary);
            logger.info("sdnRtDictionary:{}", JSONObject.toJSONString(sdnRtDictionary));
            return new ReturnT<>(0, msg + "成功");
        } catch (Exception e) {
            logger.error("RT字典的异常信息：{}", e);
            return new ReturnT<>(-1, msg + "失败");
        }
    }

    @ApiOperation(value = "删除RT字典列表信息")
    @PostMapping(value = "/delete")
    public ReturnT delete(@RequestBody @ApiParam(name = "ids", value = "RT的ids", required = true, defaultValue = "") Map map) {
        // Only the presence of the "ids" key is checked. A value that is not a list fails the cast
        // inside the try and is reported as "删除失败".
        if (!map.containsKey("ids")) {
            return new ReturnT<>(-1, "当前参数为空");
        }
        try {
            List<Integer> ids = (List<Integer>)map.get("ids");
            logger.info("ids:{}", JSONObject.toJSONString(ids));
            sdnRtDictionaryService.deleteBatchSdnRtDictionary(ids);
            return new ReturnT<>(0, "删除成功");
        } catch (Exception e) {
            logger.error("RT字典删除的异常信息：{}", e);
            return new ReturnT<>(-1, "删除失败");
        }

    }

    @ApiOperation(value = "导入RT字典列表信息")
    @PostMapping(value = "/import")
    public ReturnT batchExcelDataImport(MultipartFile file) {
        logger.info("----------------------------导入RT文件Excel开始------------------------------");
        String errorMsg = "";
        try {
            if (file == null) {
                return new ReturnT<>(-1, "文件不能为空");
            }
            String fileName = file.getOriginalFilename();
            logger.info("导入上传的文件名称: " + fileName);
            // The suffix is taken from the last dot and lower-cased, so "rt.XLS" is accepted while
            // ".xlsx" and ".csv" are rejected. A name with no dot makes substring throw, which the
            // RuntimeException handler turns into a generic failure.
            String suffix = fileName.substring(fileName.lastIndexOf(".")).toLowerCase();
            logger.info("导入的文件后缀,suffix:{}", suffix);
            if(!".xls".equals(suffix)){
                return new ReturnT<>(-1, "文件格式错误，请使用下载的标准模板上传，文件类型后缀为.xls");
            }
            StringBuilder failureMsg = new StringBuilder();
            List<SdnRtDictionary> alterList = new ArrayList<>();
            ImportExcel excelData = new ImportExcel(file, 0, 0);
            List<SdnRtDictionaryDTOImportRequest> importRequestList = excelData.getDataList(SdnRtDictionaryDTOImportRequest.class);
            logger.info("---------------------------导入RT文件Excel结束------------------------------");
            logger.info("importRequestList:{}", importRequestList.size());
            if(importRequestList != null && !importRequestList.isEmpty()) {
                logger.info("list:{}", JSONObject.toJSONString(importRequestList));
                //excel数据校验
                importRequestList = this.checkListData(importRequestList, failureMsg);
                errorMsg = failureMsg.toString();
                if (StringUtils.isNotBlank(errorMsg)) {
                    return new ReturnT<>(-1, errorMsg);
                }
                // The checked DTOs, with fully blank rows already removed, are copied to entities
                // and saved through one service call.
                List<SdnRtDictionary> list = CopyBeanUtils.copyList(importRequestList, SdnRtDictionary.class);
                sdnRtDictionaryService.addSdnRtDictionaryList(list);
                return new ReturnT<>(0, "RT字典excel导入成功");
            } else {
                return new ReturnT<>(-1, "文件数据为空");
            }

        } catch (RuntimeException e) {
            errorMsg = "导入RT文件Excel列表失败";
            logger.error("导入RT文件Excel列表运行时异常失败：", e);
        } catch (Exception e) {
            errorMsg = "导入RT文件Excel列表失败!";
            logger.error("导入RT文件Excel列表失败：", e);
        }
        return new ReturnT<>(-1, errorMsg);
    }

    /**
     * excel数据校验
     */
    private List<SdnRtDictionaryDTOImportRequest> checkListData(List<SdnRtDictionaryDTOImportRequest> rtImportList, StringBuilder failureMsg) {
        if (rtImportList == null || rtImportList.isEmpty()) {
            return Collections.emptyList();
        }
        // Holds the global IDs seen so far in this file. Set.add returns false on a repeat, so for
        // IDs 5, 7, 5 only the third entry, reported as row 4, gets the duplicate message.
        Set<Integer> globalIdSet = new HashSet<>();
        List<SdnRtDictionaryDTOImportRequest> resultList = new ArrayList<>();
        for(int i = 0; i < rtImportList.size(); i++){
            SdnRtDictionaryDTOImportRequest request = rtImportList.get(i);
            //校验全局ID
            Integer globalId = request.getGlobalId();
            if(ObjectUtils.isEmpty(globalId)){
                failureMsg.append("第" + (i + 2) + "行全局ID数据为空").append("\r\n");
            } else {
                boolean add = globalIdSet.add(globalId);
                if(!add){
                    failureMsg.append("第" + (i + 2) + "行全局ID重复").append("\r\n");
                }
            }
            // The IDs of all rows, including nulls, are collected again on every iteration and
            // checked by the service as a whole. A false result therefore appends "全局id有重复" once
            // per row, and any such message blocks the import.
            List<Integer> list = rtImportList.stream().map(SdnRtDictionaryDTOImportRequest::getGlobalId).collect(Collectors.toList());
            boolean exist = sdnRtDictionaryService.vaildRtGlobalIdExist(list);
            if(!exist){
                failureMsg.append("全局id有重复").append("\r\n");
            }
            //CORE区域IP校验
            String coreIpAddress = request.getCoreIpAddress().trim();
            if(StringUtils.isBlank(coreIpAddress)){
                failureMsg.append("第" + (i + 2) + "行全局core区ip地址为空").append("\r\n");
            } else if(!VaildParamUtils.vaildIp(coreIpAddress.trim())){
                failureMsg.append("第" + (i + 2) + "行全局core区ip地址不合法").append("\r\n");
            }
            //DMZ区域IP校验
            String dmzIpAddress = request.getDmzIpAddress().trim();
            if(StringUtils.isBlank(dmzIpAddress)){
                failureMsg.append("第" + (i + 2) + "行全局dmz区ip地址为空").append("\r\n");
            } else if(!VaildParamUtils.vaildIp(dmzIpAddress)){
                failureMsg.append("第" + (i + 2) + "行全局dmz区ip地址不合法").append("\r\n");
            }
            //除去空白行
            if(null == globalId && StringUtils.isBlank(coreIpAddress) && StringUtils.isBlank(dmzIpAddress)){
                continue;
            }
            resultList.add(request);
        }
        return resultList;
    }

    @PostMapping(value = "/downloadRtDictionaryTemplate")
    public ReturnT downloadExcel(){
        // The response carries only a "fileName" entry with the template's path under the resource
        // handler; the client fetches the file from that path itself.
        JSONObject jsonObject = new JSONObject();
        String fileName = "RT字典模板.xls";
        String status = "-1";
        String errCode = "";
        String errMsg = "";
        try {
            jsonObject.put("fileName", resourceHandler.replace("**", "") + fileName);
            status = "0";
            return new ReturnT<>(jsonObject);
        } catch (Exception e) {
            logger.error("下载模板异常：{}", e);
            return new ReturnT<>(-1, "下载模板异常");
        }
    }
}

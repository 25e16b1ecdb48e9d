/*
 * Exposes POST endpoints under the compliance path that add, page through, list for a menu,
 * update, batch-delete and look up risk-compliance objects. Each handler validates the DTO when it
 * writes, delegates to RiskComplianceManageService and wraps the result with returnSuccessJSON.
 * Errors become returnJSON responses with code "300" and the exception message for
 * IllegalArgumentException, "500" with a duplicate-name message for DuplicateKeyException where
 * caught, and "500" with a generic message otherwise. Writes and name lookups also record a
 * RISK_ALARM business log entry, at INFO on success and WARN on failure. Update then asks the
 * merge service to refresh warn-record remarks when a matching object exists.
 */
package com.valnevo.totems.risk.compliance.controller;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.risk.compliance.dto.ComplianceApiByNameDTO;
import com.valnevo.totems.risk.compliance.dto.ComplianceInfoByPageDTO;
import com.valnevo.totems.risk.compliance.dto.DeleteComplianceObjectDTO;
import com.valnevo.totems.risk.compliance.dto.SaveComplianceInfoDTO;
import com.valnevo.totems.risk.compliance.dto.UpdateComplianceInfoDTO;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceManageEntity;
import com.valnevo.totems.risk.compliance.service.DredgeVerifyComplianceMergeService;
import com.valnevo.totems.risk.compliance.service.RiskComplianceManageService;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The base path comes from the startPath property, resolved through Spring's placeholder syntax,
 * so every route below is relative to that configured prefix.
 */
@Api(tags = {"风险合规管理-对象管理"})
@RestController
@RequestMapping("${startPath}/compliance")
public class RiskComplianceManageController extends BaseController {

    // Injected by name through @Resource and package-private, unlike the two @Autowired fields
    // below.
    @Resource
    RiskComplianceManageService riskComplianceManageService;

    // Writes the business audit entries; its calls run inside each try and catch, so a failure in
    // a success-path call falls into the matching catch and logs a failure too.
    @Autowired
    private LogClientSimple logClientSimple;

    // Used only by the update handler, after the update has been applied.
    @Autowired
    private DredgeVerifyComplianceMergeService dredgeVerifyComplianceMergeService;


    @ApiOperation(value = "添加对象管理")
    @PostMapping("/save/object")
    public JSONObject saveComplianceManageInfo(SaveComplianceInfoDTO saveComplianceInfoDTO) {
        // Starts empty so the catch blocks can use it; if an exception occurs before the object
        // type is read, the failure message carries no address/service word.
        String type = "";
        try {
            logger.debug("添加对象管理START");
            // If validation throws IllegalArgumentException, its message goes back to the client
            // with code "300".
            validatorParam(saveComplianceInfoDTO);
            int count = riskComplianceManageService.saveComplianceInfo(saveComplianceInfoDTO);
            // An object type of 0 labels the entry as an address; any other value, for example 1,
            // labels it as a service.
            type = saveComplianceInfoDTO.getObjectType()==0 ? "地址" : "服务";
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.RISK_ALARM.getId(),"添加"+type+"对象"+saveComplianceInfoDTO.getObjectName()+"成功");
            logger.debug("添加对象管理END{}", count);
            return returnSuccessJSON(count);
        } catch (IllegalArgumentException e) {
            logger.error("添加对象管理异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(),"添加"+type+"对象"+saveComplianceInfoDTO.getObjectName()+"失败");
            return returnJSON("-1", null, "300", e.getMessage());
        } catch (DuplicateKeyException e) {
            logger.error("添加区域异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(),"添加"+type+"对象"+saveComplianceInfoDTO.getObjectName()+"失败");
            return returnJSON("-1", null, "500", "对象名称重复");
        } catch (Exception e) {
            logger.error("添加对象管理异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(),"添加"+type+"对象"+saveComplianceInfoDTO.getObjectName()+"失败");
            return returnJSON("-1", null, "500", "系统异常");
        }
    }

    // Read-only: no validation and no business log, only debug and error logging.
    @ApiOperation(value = "查询对象管理")
    @PostMapping("/get/object")
    public JSONObject getComplianceManageInfo(ComplianceInfoByPageDTO complianceInfoByPageDTO) {
        try {
            logger.debug("查询对象管理START");
            PageInfo<RiskComplianceManageEntity> pageInfo = riskComplianceManageService.listComplianceManageForPage(complianceInfoByPageDTO);
            // Serializes the whole page, including its rows, into the debug log.
            logger.debug("查询对象管理END{}", JSONObject.toJSONString(pageInfo));
            return returnSuccessJSON(pageInfo);
        } catch (IllegalArgumentException e) {
            logger.error("查询对象管理异常END", e);
            return returnJSON("-1", null, "300", e.getMessage());
        } catch (Exception e) {
            logger.error("查询对象管理异常END", e);
            return returnJSON("-1", null, "500", "系统异常");
        }
    }

    // Takes the same DTO as the paged query but returns a plain list with no paging wrapper.
    @ApiOperation(value = "查询对象菜单选择栏")
    @PostMapping("/get/menu")
    public JSONObject listComplianceManageMenu(ComplianceInfoByPageDTO complianceInfoByPageDTO) {
        try {
            logger.debug("查询对象菜单选择栏START");
            List<RiskComplianceManageEntity> riskComplianceManageEntityList = riskComplianceManageService.listComplianceManageMenu(complianceInfoByPageDTO);
            logger.debug("查询对象菜单选择栏END{}", JSONObject.toJSONString(riskComplianceManageEntityList));
            return returnSuccessJSON(riskComplianceManageEntityList);
        } catch (IllegalArgumentException e) {
            logger.error("查询对象菜单选择栏异常END", e);
            return returnJSON("-1", null, "300", e.getMessage());
        } catch (Exception e) {
            logger.error("查询对象菜单选择栏异常END", e);
            return returnJSON("-1", null, "500", "系统异常");
        }
    }

    @ApiOperation(value = "修改对象管理")
    @PostMapping("/update/object")
    public JSONObject updateComplianceManageInfo(UpdateComplianceInfoDTO updateComplianceInfoDTO) {
        String  type = "";
        try {
            logger.debug("修改对象管理START");
            // Validation runs before the write, so an invalid DTO changes nothing.
            validatorParam(updateComplianceInfoDTO);
            int count = riskComplianceManageService.updateComplianceObject(updateComplianceInfoDTO);
            // Counted after the update, so it sees the new name and type; when at least one
            // matching object exists (i > 0), the merge service refreshes the warn-record remarks.
            int i = riskComplianceManageService.countByObjectName(updateComplianceInfoDTO.getObjectName(),updateComplianceInfoDTO.getObjectType());
            if(i>0){
                dredgeVerifyComplianceMergeService.updateWarnRecordRemark();
            }
            logger.debug("修改对象管理END{}", JSONObject.toJSONString(count));
            // Same mapping as on save: type 0 is an address, any other value a service.
            type = updateComplianceInfoDTO.getObjectType()==0 ? "地址" : "服务";
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.RISK_ALARM.getId(),"修改"+type+"对象"+updateComplianceInfoDTO.getObjectName()+"成功");
            return returnSuccessJSON(count);
        } catch (IllegalArgumentException e) {
            logger.error("修改对象管理异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(),"修改"+type+"对象"+updateComplianceInfoDTO.getObjectName()+"失败");
            return returnJSON("-1", null, "300", e.getMessage());
        } catch (DuplicateKeyException e) {
            logger.error("修改区域异常END", e);
            return returnJSON("-1", null, "500", "对象名称重复");
        } catch (Exception e) {
            logger.error("修改对象管理异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(),"修改"+type+"对象"+updateComplianceInfoDTO.getObjectName()+"失败");
            return returnJSON("-1", null, "500", "系统异常");
        }
    }

    @ApiOperation(value = "批量删除对象管理")
    @PostMapping("/delete/object")
    public JSONObject deleteComplianceManageInfo(DeleteComplianceObjectDTO deleteComplianceObjectDTO) {
        // Stays empty if the failure happens before getType is read, as in save.
        String type = "";
        try {

            logger.debug("删除对象管理START");
            validatorParam(deleteComplianceObjectDTO);
            // The count returned by the service is echoed unchanged in the success response.
            int count = riskComplianceManageService.deleteComplianceObjectById(deleteComplianceObjectDTO);
            // Reads type and name from the delete DTO's own getters, getType and getName, not the
            // objectType/objectName pair used by save and update.
            type = deleteComplianceObjectDTO.getType()==0 ? "地址" : "服务";

            logger.debug("批量删除对象管理END{}", JSONObject.toJSONString(count));

            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.RISK_ALARM.getId(),"删除"+type+"对象"+deleteComplianceObjectDTO.getName()+"成功");
            return returnSuccessJSON(count);
        } catch (IllegalArgumentException e) {
            logger.error("批量删除对象管理异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(),"删除"+type+"对象"+deleteComplianceObjectDTO.getName()+"失败");
            return returnJSON("-1", null, "300", e.getMessage());
        } catch (Exception e) {
            logger.error("批量删除对象管理异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(),"删除"+type+"对象"+deleteComplianceObjectDTO.getName()+"失败");
            return returnJSON("-1", null, "500", "系统异常");
        }
    }

    // Shares its Java name with the paged query above but takes a different DTO; Spring tells them
    // apart by path, Java by parameter type.
    @ApiOperation(value = "获取对象管理")
    @PostMapping("/object/info")
    public JSONObject getComplianceManageInfo(ComplianceApiByNameDTO complianceApiByNameDTO) {
        try {
            logger.debug("获取对象管理START");
            List<RiskComplianceManageEntity> riskComplianceManageEntityList = riskComplianceManageService.getComplianceManageByNames(complianceApiByNameDTO);
            logger.debug("获取对象管理END{}", JSONObject.toJSONString(riskComplianceManageEntityList));
            // A business log entry is written even though this only reads, which the paged and
            // menu queries do not do.
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.RISK_ALARM.getId(),"获取对象管理成功");
            return returnSuccessJSON(riskComplianceManageEntityList);
        } catch (IllegalArgumentException e) {
            logger.error("获取对象管理异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(),"获取对象管理失败");
            return returnJSON("-1", null, "300", e.getMessage());
        } catch (Exception e) {
            logger.error("获取对象管理异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(),"获取对象管理失败");
            return returnJSON("-1", null, "500", "系统异常");
        }
    }
    // Same shape as the lookup above but calls the service's Merge variant; its debug and business
    // log messages match the non-merge endpoint, so log entries cannot tell the two apart.
    @ApiOperation(value = "获取对象管理-Merge")
    @PostMapping("/objectMerge/info")
    public JSONObject getComplianceManageInfoMerge(ComplianceApiByNameDTO complianceApiByNameDTO) {
        try {
            logger.debug("获取对象管理START");
            List<RiskComplianceManageEntity> riskComplianceManageEntityList = riskComplianceManageService.getComplianceManageByNamesMerge(complianceApiByNameDTO);
            logger.debug("获取对象管理END{}", JSONObject.toJSONString(riskComplianceManageEntityList));
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.RISK_ALARM.getId(),"获取对象管理成功");
            return returnSuccessJSON(riskComplianceManageEntityList);
        } catch (IllegalArgumentException e) {
            logger.error("获取对象管理异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(),"获取对象管理失败");
            return returnJSON("-1", null, "300", e.getMessage());
        } catch (Exception e) {
            logger.error("获取对象管理异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(),"获取对象管理失败");
            return returnJSON("-1", null, "500", "系统异常");
        }
    }

}

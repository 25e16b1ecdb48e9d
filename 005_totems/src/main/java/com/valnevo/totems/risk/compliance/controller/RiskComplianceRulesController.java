/*
 * Serves the HTTP endpoints for compliance rules inside zones: save, paged list, lookup by name,
 * update, batch delete, and a detail query for callers that pass zone ids. Save and update first
 * validate the DTO. They then turn empty source, destination and service fields into "any" and
 * reject a rule whose three check types all equal 1. Only then do they call the rules service.
 * Save, update and delete each call updateWarnRecordRemark after the service call succeeds, and
 * each writes an INFO or WARN business log entry. Each handler except getByName turns exceptions
 * into JSON replies: code 300 for bad input or a duplicate name, 500 for anything else.
 */
package com.valnevo.totems.risk.compliance.controller;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.compliance.dto.ComplianceRulesByRemoteDTO;
import com.valnevo.totems.risk.compliance.dto.ComplianceRulesForPageDTO;
import com.valnevo.totems.risk.compliance.dto.DeleteBatchComplianceRulesDTO;
import com.valnevo.totems.risk.compliance.dto.SaveComplianceRulesDTO;
import com.valnevo.totems.risk.compliance.dto.UpdateComplianceRulesDTO;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceRulesEntity;
import com.valnevo.totems.risk.compliance.service.DredgeVerifyComplianceMergeService;
import com.valnevo.totems.risk.compliance.service.RiskComplianceRulesService;
import com.valnevo.totems.risk.compliance.vo.ComplianceRules2DetailsVO;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The base path is read from the startPath property placeholder when Spring maps the controller.
 */
@Api(tags = "风险合规管理-区域矩阵管理")
@RestController
@RequestMapping("${startPath}/compliance/rules")
public class RiskComplianceRulesController extends BaseController {

    @Resource
    RiskComplianceRulesService riskComplianceRulesService;

    @Autowired
    private LogClientSimple logClientSimple;

    /**
     * Called after each successful save, update or delete.
     */
    @Autowired
    private DredgeVerifyComplianceMergeService dredgeVerifyComplianceMergeService;

    /**
     * 添加合规规则信息
     */
    @ApiOperation(value = "添加区域内的规则")
    @PostMapping("/save")
    public JSONObject saveRiskComplianceRules(SaveComplianceRulesDTO saveComplianceRulesDTO) {
        // Every step sits inside the try, so a failure in validation, defaulting, the save or the
        // remark refresh all becomes a JSON error reply.
        try {
            logger.debug("添加区域内的规则START");
            //参数校验
            validatorParam(saveComplianceRulesDTO);

            // This fills blank address and service fields with "any", so the service never
            // receives an empty value for them.
            covertEmpty2Any(saveComplianceRulesDTO);
            Integer srcCheckType = saveComplianceRulesDTO.getSrcCheckType();
            Integer dstCheckType = saveComplianceRulesDTO.getDstCheckType();
            Integer serviceCheckType = saveComplianceRulesDTO.getServiceCheckType();

            // A check type of 1 is counted as ignored. With src=1, dst=1, service=1 the count is 3
            // and the rule is refused. With src=1, dst=0, service=1 it is 2 and the save goes
            // ahead.
            int countCheckType = countCheckType(srcCheckType, dstCheckType, serviceCheckType);
            if (countCheckType >= 3) {
                return returnJSON("-1", null, "300", "源地址、目的地址、服务对象不能全部忽略");
            }


            // The map the service returns becomes the success payload unchanged.
            Map<String, String> noticeOverlap = riskComplianceRulesService.saveComplianceRulesInfo(saveComplianceRulesDTO);

            // This is reached only if the save did not throw. An exception here falls through to
            // the generic handler and is answered with code 500.
            dredgeVerifyComplianceMergeService.updateWarnRecordRemark();

            logger.debug("添加合规规则成功END{}", noticeOverlap);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.RISK_ALARM.getId(), "添加合规规则" + saveComplianceRulesDTO.getRuleId() + "成功");
            return returnSuccessJSON(noticeOverlap);
        } catch (IllegalArgumentException e){
            logger.error("添加的规则异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "添加合规规则" + saveComplianceRulesDTO.getRuleId() + "失败");
            return returnJSON("-1", null, "300", e.getMessage());
        } catch (DuplicateKeyException e) {
            logger.error("添加的规则异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "添加合规规则" + saveComplianceRulesDTO.getRuleId() + "失败");
            return returnJSON("-1", null, "300", "名称不能重复");
        } catch (Exception e){
            logger.error("添加区域内的规则异常END",e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "添加合规规则" + saveComplianceRulesDTO.getRuleId() + "失败");
            return returnJSON("-1", null, "500", "系统异常");
        }
    }

    /**
     * 获取合规规则信息
     */
    @ApiOperation(value = "获取区域内的规则")
    @PostMapping("/list")
    public JSONObject getRiskComplianceRules(ComplianceRulesForPageDTO complianceRulesForPageDTO) {
        try {
            logger.debug("获取区域的规则START");

            // The service returns a PageHelper PageInfo, which carries the page's rows along with
            // its paging totals.
            PageInfo<RiskComplianceRulesEntity> pageInfo = riskComplianceRulesService.getComplianceRulesForPage(complianceRulesForPageDTO);
            // The JSON string is built before logger.debug is called, whatever the log level.
            logger.debug("获取区域的规则END{}", JSONObject.toJSONString(pageInfo));
            return returnSuccessJSON(pageInfo);
        } catch (Exception e){
            logger.error("获取区域的规则异常END",e);
            return returnJSON("-1", null, "500", "系统异常");
        }
    }

    @ApiOperation(value = "获取名称")
    @PostMapping("/getByName")
    public ReturnT getByName(String typeName) {
        List<RiskComplianceRulesEntity> pageInfo = riskComplianceRulesService.getByName(typeName);
        return new ReturnT(pageInfo);
    }

    /**
     * Any argument that is not a SaveComplianceRulesDTO is cast to UpdateComplianceRulesDTO, so it
     * must be one of those two types. Each of the three fields found empty by StringUtils.isEmpty
     * becomes "any". For example, a srcAddress of "" is stored as "any".
     */
    private void covertEmpty2Any(Object o) {
        if (o instanceof SaveComplianceRulesDTO) {
            SaveComplianceRulesDTO saveComplianceRulesDTO = (SaveComplianceRulesDTO) o;
            if (StringUtils.isEmpty(saveComplianceRulesDTO.getDstAddress())) {
                saveComplianceRulesDTO.setDstAddress("any");
            }
            if (StringUtils.isEmpty(saveComplianceRulesDTO.getSrcAddress())) {
                saveComplianceRulesDTO.setSrcAddress("any");
            }
            if (StringUtils.isEmpty(saveComplianceRulesDTO.getServices())) {
                saveComplianceRulesDTO.setServices("any");
            }
        } else {
            UpdateComplianceRulesDTO updateComplianceRulesDTO = (UpdateComplianceRulesDTO) o;
            if (StringUtils.isEmpty(updateComplianceRulesDTO.getSrcAddress())) {
                updateComplianceRulesDTO.setSrcAddress("any");
            }
            if (StringUtils.isEmpty(updateComplianceRulesDTO.getServices())) {
                updateComplianceRulesDTO.setServices("any");
            }
            if (StringUtils.isEmpty(updateComplianceRulesDTO.getDstAddress())) {
                updateComplianceRulesDTO.setDstAddress("any");
            }
        }
    }


    /**
     * 修改合规规则信息
     */
    @ApiOperation(value = "修改区域内的规则")
    @PostMapping("/update")
    public JSONObject updateRiskComplianceRules(UpdateComplianceRulesDTO updateComplianceRulesDTO) {
        // This follows the same order as save: validate, default the empty fields to "any", check
        // the ignore count, call the service, refresh remarks, then log.
        try {
            logger.debug("修改区域的规则START");
            //参数校验
            validatorParam(updateComplianceRulesDTO);

            covertEmpty2Any(updateComplianceRulesDTO);

            Integer serviceCheckType = updateComplianceRulesDTO.getServiceCheckType();
            Integer dstCheckType = updateComplianceRulesDTO.getDstCheckType();
            Integer srcCheckType = updateComplianceRulesDTO.getSrcCheckType();

            // This is the same all-three-ignored rule that save applies.
            int countCheckType = countCheckType(srcCheckType, dstCheckType, serviceCheckType);
            if (countCheckType >= 3) {
                return returnJSON("-1", null, "300", "源地址、目的地址、服务对象不能全部忽略");
            }


            Map<String, String> noticeOverlap = riskComplianceRulesService.updateComplianceRulesInfo(updateComplianceRulesDTO);

            dredgeVerifyComplianceMergeService.updateWarnRecordRemark();

            // The success entry does not include the rule id, while the failure entries below do.
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.RISK_ALARM.getId(), "修改合规规则成功");
            logger.debug("修改区域的规则END{}", noticeOverlap);
            return returnSuccessJSON(noticeOverlap);
        }  catch (IllegalArgumentException e){
            logger.error("修改区域内的规则异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "修改合规规则" + updateComplianceRulesDTO.getRuleId() + "失败");
            return returnJSON("-1", null, "300", e.getMessage());
        }catch (DuplicateKeyException e) {
            logger.error("修改区域内的规则异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "修改合规规则" + updateComplianceRulesDTO.getRuleId() + "失败");
            return returnJSON("-1", null, "300", "名称不能重复");
        }catch (Exception e){
            logger.error("修改区域的规则异常END",e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "修改合规规则" + updateComplianceRulesDTO.getRuleId() + "失败");
            return returnJSON("-1", null, "500", "系统异常");
        }
    }

    /**
     * This returns how many of the three check types equal 1, a value from 0 to 3. Each ==
     * compares an unboxed Integer with an int, so values are compared and a null argument throws
     * NullPointerException. The AtomicInteger is local and serves only as a counter.
     */
    private int countCheckType(Integer srcCheckType, Integer dstCheckType, Integer serviceCheckType) {
        AtomicInteger atomicInteger = new AtomicInteger(0);
        if (srcCheckType == 1) {
            atomicInteger.addAndGet(1);
        }
        if (dstCheckType == 1) {
            atomicInteger.addAndGet(1);
        }
        if (serviceCheckType == 1) {
            atomicInteger.addAndGet(1);
        }
        return atomicInteger.get();
    }

    /**
     * 删除合规规则信息
     */
    @ApiOperation(value = "删除区域内的规则")
    @PostMapping("/delete")
    public JSONObject deleteRiskComplianceRules(DeleteBatchComplianceRulesDTO deleteBatchComplianceRulesDTO) {
        try {
            logger.debug("删除区域的规则START");
            //参数校验
            validatorParam(deleteBatchComplianceRulesDTO);

            // The number returned by the service is sent back as the success payload.
            int count = riskComplianceRulesService.deleteComplianceRulesInfo(deleteBatchComplianceRulesDTO);

            dredgeVerifyComplianceMergeService.updateWarnRecordRemark();

            logger.debug("删除区域的规则END{}", count);
            // Both the success and failure log entries name the batch by the DTO's getName value.
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.RISK_ALARM.getId(), "删除合规规则" + deleteBatchComplianceRulesDTO.getName() + "成功");
            return returnSuccessJSON(count);
        }  catch (IllegalArgumentException e){
            logger.error("删除区域内的规则异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "删除合规规则" + deleteBatchComplianceRulesDTO.getName() + "失败");
            return returnJSON("-1", null, "300", e.getMessage());
        }catch (Exception e){
            logger.error("删除区域的规则异常END",e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "删除合规规则" + deleteBatchComplianceRulesDTO.getName() + "失败");
            return returnJSON("-1", null, "500", "系统异常");
        }
    }

    /**
     * 提供的规则明细查询
     */
    @ApiOperation(value = "提供的规则明细查询")
    @PostMapping("/rule2detail")
    public JSONObject remoteRiskComplianceRules2Details(@ApiParam(name = "srcDistrictUuid", value = "源区域id", required = false, defaultValue = "") @RequestParam(required = false) String srcDistrictUuid,
                                                        @ApiParam(name = "dstDistrictUuid", value = "目的区域id", required = false, defaultValue = "") @RequestParam(required = false) String dstDistrictUuid,
                                                        @ApiParam(name = "ruleType", value = "规则类型", required = true, defaultValue = "0") @RequestParam(required = true) Integer ruleType) {
        try {
            logger.debug("提供的规则明细查询START");

            // srcDistrictUuid and dstDistrictUuid may be null when omitted. ruleType is required,
            // so Spring rejects a request without it before this method runs.
            ComplianceRulesByRemoteDTO complianceRulesByRemoteDTO = new ComplianceRulesByRemoteDTO(srcDistrictUuid, dstDistrictUuid, ruleType);
            List<ComplianceRules2DetailsVO> complianceRules2DetailsVOList = riskComplianceRulesService.remoteRiskComplianceRules2Details(complianceRulesByRemoteDTO);

            logger.debug("提供的规则明细查询END{}", JSONObject.toJSONString(complianceRules2DetailsVOList));
            return returnSuccessJSON(complianceRules2DetailsVOList);
        } catch (IllegalArgumentException e){
          logger.error("提供的规则明细查询异常END", e);
          return returnJSON("-1", null, "300", e.getMessage());
        } catch (Exception e){
            logger.error("提供的规则明细查询异常END", e);
            return returnJSON("-1", null, "500", "系统异常");
        }
    }
}

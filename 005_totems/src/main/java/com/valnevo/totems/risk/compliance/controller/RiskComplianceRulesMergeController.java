/*
 * Exposes HTTP endpoints that add, page through, look up by name, update, delete and query in
 * detail the compliance rules set between a source and a destination district. Save and update
 * follow the same path: for rule type 0 both districts must have subnets, then the request is
 * validated, blank addresses and services become "any", a rule with all three check types equal to
 * 1 is refused, and the merge service persists it. After any successful save, update or delete,
 * warn-record remarks are refreshed and a business log is written. Failures are returned as "-1"
 * envelopes with code "300" for argument and duplicate-key errors and "500" for anything else.
 */
package com.valnevo.totems.risk.compliance.controller;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;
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
import com.valnevo.totems.risk.compliance.service.RiskComplianceRulesMergeService;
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

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 风险合规管理-区域矩阵管理Merge
 */
@Api(tags = "风险合规管理-区域矩阵管理Merge")
@RestController
@RequestMapping("${startPath}/compliance/rulesMerge")
public class RiskComplianceRulesMergeController extends BaseController {

    @Resource
    RiskComplianceRulesMergeService riskComplianceRulesMergeService;
    /**
     * Records INFO business-log entries on success and WARN entries on failure, all under the
     * RISK_ALARM type.
     */
    @Autowired
    private LogClientSimple logClientSimple;

    /**
     * Its updateWarnRecordRemark is called only after a write has succeeded, so a rejected or
     * failed request leaves remarks untouched.
     */
    @Autowired
    private DredgeVerifyComplianceMergeService dredgeVerifyComplianceMergeService;

    /**
     * @Description 添加区域内的规则
     */
    @ApiOperation("添加区域内的规则")
    @PostMapping("/save")
    public JSONObject saveRiskComplianceRules(SaveComplianceRulesDTO saveComplianceRulesDTO) {


        // Each early return inside this block skips the business log, and each exception is mapped
        // to a response by the catch clauses below.
        try {
            // Only rule type 0 needs subnets in both districts; every other type goes straight to
            // validation.
            if (0 == saveComplianceRulesDTO.getRuleType()) {
                // This lookup runs before validatorParam, so the district ids are used as the
                // request supplied them.
                List<LogicZoneSubnetEntity> sZone = riskComplianceRulesMergeService.findByZoneUuid(saveComplianceRulesDTO.getSrcDistrictId());
                if (CollectionUtils.isEmpty(sZone)) {
                    // The result code is "500" even though this is a business-rule rejection.
                    return returnJSON("-1", null, "500", "源域下无子网，不可保存");
                }

                List<LogicZoneSubnetEntity> dZone = riskComplianceRulesMergeService.findByZoneUuid(saveComplianceRulesDTO.getDstDistrictId());
                if (CollectionUtils.isEmpty(dZone)) {
                    return returnJSON("-1", null, "500", "目的域下无子网，不可保存");
                }
            }

            logger.debug("添加区域内的规则START");
            // 校验必传参数
            validatorParam(saveComplianceRulesDTO);

            // Runs after validation and before the service call, so the service gets "any" rather
            // than a blank for an empty source, destination or services field.
            covertEmpty2Any(saveComplianceRulesDTO);
             //全部忽略的时候不让保存
            int srcCheckType = saveComplianceRulesDTO.getSrcCheckType();
            int dstCheckType = saveComplianceRulesDTO.getDstCheckType();
            int serviceCheckType = saveComplianceRulesDTO.getServiceCheckType();
            // A value of 1 counts toward the total. For example, src=1, dst=1, service=0 gives 2
            // and the rule is saved, while all three equal to 1 gives 3 and it is refused.
            int countCheckType = countCheckType(srcCheckType, dstCheckType, serviceCheckType);
            if (countCheckType >=3){
                return returnJSON("-1", null, "300", "源地址、目的地址、服务对象不能全部忽略");
            }
            // The returned map becomes the success payload as-is; the remark refresh and the INFO
            // log follow only if this call does not throw.
            Map<String,String> noticeOverlap = riskComplianceRulesMergeService.saveComplianceRulesInfo(saveComplianceRulesDTO);
            //保存完之后标记一下
            dredgeVerifyComplianceMergeService.updateWarnRecordRemark();
            logger.debug("添加合规规则成功END{}", noticeOverlap);
            // Identifies the rule by ruleId; the failure entries below do the same.
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.RISK_ALARM.getId(), "添加合规规则" + saveComplianceRulesDTO.getRuleId() + "成功");
            return returnSuccessJSON(noticeOverlap);
        } catch (IllegalArgumentException e) {
            logger.error("添加的规则异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "添加合规规则" + saveComplianceRulesDTO.getRuleId() + "失败");
            return returnJSON("-1", null, "300", e.getMessage());
        } catch (DuplicateKeyException e) {
            logger.error("添加的规则异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "添加合规规则" + saveComplianceRulesDTO.getRuleId() + "失败");
            return returnJSON("-1", null, "300", "名称不能重复");
        } catch (Exception e) {
            logger.error("添加区域内的规则异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "添加合规规则" + saveComplianceRulesDTO.getRuleId() + "失败");
            return returnJSON("-1", null, "500", "系统异常");
        }
    }

    /**
     * @Description 分页列表区域内的规则
     */
    @ApiOperation("获取区域内的规则")
    @PostMapping("/list")
    public JSONObject getRiskComplianceRules(ComplianceRulesForPageDTO complianceRulesForPageDTO) {
        try {
            logger.debug("获取区域的规则START");
            // PageHelper's PageInfo carries the page rows plus the paging totals, and it is
            // returned whole as the payload.
            PageInfo<RiskComplianceRulesEntity> pageInfo = riskComplianceRulesMergeService.getComplianceRulesForPage(complianceRulesForPageDTO);
            logger.debug("获取区域的规则END{}", JSONObject.toJSONString(pageInfo));
            return returnSuccessJSON(pageInfo);
        } catch (Exception e) {
            logger.error("获取区域的规则异常END", e);
            return returnJSON("-1", null, "500", "系统异常");
        }
    }

    /**
     * Unlike the other endpoints this one has no try/catch, so exceptions reach Spring's own
     * handling, and it answers with a ReturnT wrapper instead of a JSONObject.
     */
    @ApiOperation("获取名称")
    @PostMapping("/getByName")
    public ReturnT getByName(String typeName) {
        // Uses the String overload of getByName; the update path uses the overload that takes a
        // ComplianceRulesForPageDTO.
        List<RiskComplianceRulesEntity> pageInfo = riskComplianceRulesMergeService.getByName(typeName);
        return new ReturnT<>(pageInfo);
    }

    /**
     * Any argument that is not a SaveComplianceRulesDTO is cast to UpdateComplianceRulesDTO, so a
     * third type would throw ClassCastException. The three fields are replaced only when empty,
     * and non-empty values are kept.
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
     * @Description 修改区域内的规则
     */
    @ApiOperation("修改区域内的规则")
    @PostMapping("/update")
    public JSONObject updateRiskComplianceRules(UpdateComplianceRulesDTO updateComplianceRulesDTO) {
        // Same flow as save, except that the subnet check reads the districts of the stored rule
        // instead of those in the request.
        try {
            if (0 == updateComplianceRulesDTO.getRuleType()) {
                ComplianceRulesForPageDTO complianceRulesForPageDTO = new ComplianceRulesForPageDTO();
                // Only the id is set on the query object, so the lookup matches the stored rule by
                // id.
                complianceRulesForPageDTO.setId(updateComplianceRulesDTO.getId());
                List<RiskComplianceRulesEntity> byName = riskComplianceRulesMergeService.getByName(complianceRulesForPageDTO);
                // If no stored rule is found, the subnet check is skipped and the flow moves on to
                // validation.
                if (CollectionUtils.isNotEmpty(byName)) {


                    // Only the first match is checked.
                    List<LogicZoneSubnetEntity> sZone = riskComplianceRulesMergeService.findByZoneUuid(byName.get(0).getSrcDistrictId());
                    if (CollectionUtils.isEmpty(sZone)) {
                        return returnJSON("-1", null, "500", "源域下无子网，不可保存");
                    }

                    List<LogicZoneSubnetEntity> dZone = riskComplianceRulesMergeService.findByZoneUuid(byName.get(0).getDstDistrictId());
                    if (CollectionUtils.isEmpty(dZone)) {
                        return returnJSON("-1", null, "500", "目的域下无子网，不可保存");
                    }
                }

            }

            logger.debug("修改区域的规则START");
            // 校验必传参数
            validatorParam(updateComplianceRulesDTO);
            covertEmpty2Any(updateComplianceRulesDTO);
            //全部忽略的时候不让保存
            int serviceCheckType = updateComplianceRulesDTO.getServiceCheckType();
            int dstCheckType = updateComplianceRulesDTO.getDstCheckType();
            int srcCheckType = updateComplianceRulesDTO.getSrcCheckType();
            int countCheckType = countCheckType(srcCheckType, dstCheckType, serviceCheckType);
            if (countCheckType >=3){
                return returnJSON("-1", null, "300", "源地址、目的地址、服务对象不能全部忽略");
            }

            // Both DuplicateKeyException and IllegalArgumentException raised here are mapped by
            // the catch clauses below, just as in save.
            Map<String,String> noticeOverlap = riskComplianceRulesMergeService.updateComplianceRulesInfo(updateComplianceRulesDTO);
            dredgeVerifyComplianceMergeService.updateWarnRecordRemark();
            // The success entry carries no rule id, unlike the failure entries.
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.RISK_ALARM.getId(), "修改合规规则成功");
            logger.debug("修改区域的规则END{}", noticeOverlap);
            return returnSuccessJSON(noticeOverlap);
        } catch (IllegalArgumentException e) {
            logger.error("修改区域内的规则异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "修改合规规则" + updateComplianceRulesDTO.getRuleId() + "失败");
            return returnJSON("-1", null, "300", e.getMessage());
        } catch (DuplicateKeyException e) {
            logger.error("修改区域内的规则异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "修改合规规则" + updateComplianceRulesDTO.getRuleId() + "失败");
            return returnJSON("-1", null, "300", "名称不能重复");
        } catch (Exception e) {
            logger.error("修改区域的规则异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "修改合规规则" + updateComplianceRulesDTO.getRuleId() + "失败");
            return returnJSON("-1", null, "500", "系统异常");
        }
    }

    /**
     * The boxed parameters are unboxed for the == 1 comparison, so a null would throw
     * NullPointerException; both callers pass unboxed ints. The result is always between 0 and 3.
     */
    private int countCheckType(Integer srcCheckType, Integer dstCheckType, Integer serviceCheckType) {
        // Used only as a local counter; it is never shared across threads.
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
     * @Description 删除区域内的规则
     */
    @ApiOperation("删除区域内的规则")
    @PostMapping("/delete")
    public JSONObject deleteRiskComplianceRules(DeleteBatchComplianceRulesDTO deleteBatchComplianceRulesDTO) {
        // Runs validation, then the batch delete, then the remark refresh; a failure at any step
        // skips the steps after it.
        try {
            logger.debug("删除区域的规则START");
            // 校验必传参数
            validatorParam(deleteBatchComplianceRulesDTO);
            // The number of deleted rows is returned to the client as the success payload.
            int count = riskComplianceRulesMergeService.deleteComplianceRulesInfo(deleteBatchComplianceRulesDTO);
            dredgeVerifyComplianceMergeService.updateWarnRecordRemark();
            logger.debug("删除区域的规则END{}", count);
            // Delete entries name the request's name field rather than a rule id.
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.RISK_ALARM.getId(), "删除合规规则" + deleteBatchComplianceRulesDTO.getName() + "成功");
            return returnSuccessJSON(count);
        } catch (IllegalArgumentException e) {
            logger.error("删除区域内的规则异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "删除合规规则" + deleteBatchComplianceRulesDTO.getName() + "失败");
            return returnJSON("-1", null, "300", e.getMessage());
        } catch (Exception e) {
            logger.error("删除区域的规则异常END", e);
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "删除合规规则" + deleteBatchComplianceRulesDTO.getName() + "失败");
            return returnJSON("-1", null, "500", "系统异常");
        }
    }

    /**
     * @Description 提供的规则明细查询
     */
    @ApiOperation("提供的规则明细查询")
    @PostMapping("/rule2detail")
    public JSONObject remoteRiskComplianceRules2Details(@ApiParam(name = "srcDistrictUuid", value = "源区域id", required = false, defaultValue = "") @RequestParam(required = false) String srcDistrictUuid,
                                                        @ApiParam(name = "dstDistrictUuid", value = "目的区域id", required = false, defaultValue = "") @RequestParam(required = false) String dstDistrictUuid,
                                                        @ApiParam(name = "ruleType", value = "规则类型", required = true, defaultValue = "0") @RequestParam(required = true) Integer ruleType) {
        // ruleType is required, so Spring rejects a request without it before this method runs;
        // either district id may be null and is passed on as null.
        try {
            logger.debug("提供的规则明细查询START");
            // Bundles the two optional district ids and the rule type into one query object for
            // the service.
            ComplianceRulesByRemoteDTO complianceRulesByRemoteDTO = new ComplianceRulesByRemoteDTO(srcDistrictUuid, dstDistrictUuid, ruleType);
            List<ComplianceRules2DetailsVO> complianceRules2DetailsVOList = riskComplianceRulesMergeService.remoteRiskComplianceRules2Details(complianceRulesByRemoteDTO);
            logger.debug("提供的规则明细查询END{}", JSONObject.toJSONString(complianceRules2DetailsVOList));
            // Read-only endpoint: it neither refreshes remarks nor writes a business log.
            return returnSuccessJSON(complianceRules2DetailsVOList);
        } catch (IllegalArgumentException e) {
            logger.error("提供的规则明细查询异常END", e);
            return returnJSON("-1", null, "300", e.getMessage());
        } catch (Exception e) {
            logger.error("提供的规则明细查询异常END", e);
            return returnJSON("-1", null, "500", "系统异常");
        }
    }
}

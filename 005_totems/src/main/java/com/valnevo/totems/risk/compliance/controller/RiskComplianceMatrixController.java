/*
 * Serves POST endpoints that add, list, list in merged form, update and delete compliance-matrix
 * districts, passing the storage work to RiskComplianceMatrixService. The save and update
 * endpoints check the size of the address scope against a configurable cap and call validatorParam
 * before calling the service. After a successful write they return the service's overlap notice
 * and record an INFO business log. Each endpoint turns exceptions into a JSON envelope headed by
 * "-1": code "300" carries an IllegalArgumentException's message, and other failures get code
 * "500".
 */
package com.valnevo.totems.risk.compliance.controller;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.risk.compliance.dto.SaveComplianceMatrixDTO;
import com.valnevo.totems.risk.compliance.dto.UpdateComplianceMatrixDTO;
import com.valnevo.totems.risk.compliance.service.RiskComplianceMatrixService;
import com.valnevo.totems.risk.compliance.vo.ComplianceMatrixRuleVO;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 合规策略矩阵Controller
 * </p>
 *
 */
@Api(tags = "风险合规管理-区域矩阵管理")
@RestController
@RequestMapping("${startPath}/compliance/matrix")
public class RiskComplianceMatrixController extends BaseController {

    @Resource
    RiskComplianceMatrixService riskComplianceMatrixService;

    @Autowired
    private LogClientSimple logClientSimple;


    /**
     * Upper limit on the number of comma-separated groups in addressScope, enforced by
     * validatorAddressScope; it falls back to 1000 when the property is not set.
     */
    @Value("${compliance_matrix_address_max_num:1000}")
    private Integer complianceMatrixAddressMaxNum;

    /**
     * 添加区域
     */
    @ApiOperation("添加区域")
    @PostMapping(value = "/save")
    public JSONObject saveRiskComplianceMatrix(SaveComplianceMatrixDTO saveComplianceMatrixDTO) {
        JSONObject jsonObject;
        try {
            logger.debug("添加区域START");
            // Save checks the scope before validatorParam, while update runs them in the opposite
            // order; a failure in either surfaces as code 300 only if it throws
            // IllegalArgumentException.
            validatorAddressScope(saveComplianceMatrixDTO.getAddressScope());
            //参数校验
            validatorParam(saveComplianceMatrixDTO);
            // The string the service returns goes back to the client under the key noticeMessage;
            // the controller does not inspect it.
            String noticeOverlap = riskComplianceMatrixService.saveComplianceMatrixInfo(saveComplianceMatrixDTO);
            logger.debug("添加区域END{}", noticeOverlap);
            // The success log is written only after the service returns, so a save that throws is
            // never logged as successful.
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.RISK_ALARM.getId(), "添加区域" + saveComplianceMatrixDTO.getDistrictName() + "成功");
            Map<String, String> map = new HashMap<>(2);
            map.put("noticeMessage", noticeOverlap);
            jsonObject = returnSuccessJSON(map);
        } catch (IllegalArgumentException e) {
            // Validation failures echo the exception message to the caller and write no business
            // log, unlike the generic failure branch.
            logger.error("添加区域异常END", e);
            jsonObject = returnJSON("-1",null,"300",e.getMessage());
        }catch (DuplicateKeyException e) {
            // A DuplicateKeyException is reported as a duplicate district name with code 500, and
            // no business log is written for it.
            logger.error("添加区域异常END", e);
            jsonObject = returnJSON("-1",null,"500","区域名称重复");
        }catch (Exception e) {
            logger.error("添加区域异常END", e);
            // Only this catch-all branch records a WARN business log for a failed save.
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "添加区域"+ saveComplianceMatrixDTO.getDistrictName() +"失败");
            jsonObject = returnJSON("-1",null,"500","系统异常");
        }
        return jsonObject;
    }

    /**
     * 获取区域矩阵
     */
    @ApiOperation("获取区域矩阵")
    @PostMapping(value = "/list")
    public JSONObject getRiskComplianceMatrix() {
        JSONObject jsonObject;
        try {
            logger.debug("获取区域矩阵START");

            // The result list is serialised in full for the debug log, so large matrices are
            // stringified even when debug output is discarded.
            List<ComplianceMatrixRuleVO> complianceMatrixRuleVOList = riskComplianceMatrixService.getComplianceMatrix();
            logger.debug("获取区域矩阵END{}", JSONObject.toJSONString(complianceMatrixRuleVOList));

            jsonObject = returnSuccessJSON(complianceMatrixRuleVOList);
        } catch (Exception e) {
            logger.error("获取区域矩阵异常END", e);
            jsonObject = returnJSON("-1",null,"500","系统异常");
        }
        return jsonObject;
    }

    /**
     * 获取区域矩阵Merge
     */
    @ApiOperation("获取区域矩阵Merge")
    @PostMapping(value = "/listMerge")
    public JSONObject getRiskComplianceMatrixMerge() {
        JSONObject jsonObject;
        try {
            logger.debug("获取区域矩阵START");

            // Has the same envelope and error handling as the list endpoint but fetches the merged
            // view from the service.
            List<ComplianceMatrixRuleVO> complianceMatrixRuleVOList = riskComplianceMatrixService.getComplianceMatrixMerge();
            logger.debug("获取区域矩阵END{}", JSONObject.toJSONString(complianceMatrixRuleVOList));

            jsonObject = returnSuccessJSON(complianceMatrixRuleVOList);
        } catch (Exception e) {
            logger.error("获取区域矩阵异常END", e);
            jsonObject = returnJSON("-1",null,"500","系统异常");
        }
        return jsonObject;
    }

    /**
     * Splits on commas and counts the pieces; for example, "a,b,c" gives 3 groups and passes a cap
     * of 1000, while 1001 groups throws. Null or empty input skips the check. String.split drops
     * trailing empty pieces, so "a,b," counts as 2.
     */
    private void validatorAddressScope(String addressScope) {
        if(StringUtils.isNotEmpty(addressScope)){
            String[] addressScopes = addressScope.split(",");
            if(addressScopes.length>complianceMatrixAddressMaxNum){
                throw new IllegalArgumentException("地址范围不能超过"+ complianceMatrixAddressMaxNum + "组");
            }
        }
    }

    /**
     * 修改区域
     */
    @ApiOperation("修改区域")
    @PostMapping(value = "/update")
    public JSONObject updateRiskComplianceMatrix(UpdateComplianceMatrixDTO updateComplianceMatrixDTO) {
        JSONObject jsonObject;
        try {
            logger.debug("修改区域START");
            //参数校验
            validatorParam(updateComplianceMatrixDTO);
            // Here validatorParam runs first, so its errors take precedence over the scope-size
            // error.
            validatorAddressScope(updateComplianceMatrixDTO.getAddressScope());
            String noticeOverlap = riskComplianceMatrixService.updateComplianceMatrixInfo(updateComplianceMatrixDTO);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.RISK_ALARM.getId(), "修改区域" + updateComplianceMatrixDTO.getDistrictName() + "成功");
            Map<String, String> map = new HashMap<>(2);
            map.put("noticeMessage", noticeOverlap);
            logger.debug("修改区域END{}", noticeOverlap);
            jsonObject = returnSuccessJSON(map);
        } catch (IllegalArgumentException e) {
            logger.error("修改区域异常END", e);
            jsonObject = returnJSON("-1",null,"300",e.getMessage());
        }catch (DuplicateKeyException e) {
            logger.error("修改区域异常END", e);
            jsonObject = returnJSON("-1",null,"500","区域名称重复");
        }catch (Exception e) {
            logger.error("修改区域异常END", e);
            // A WARN log is recorded here, mirroring save, for failures other than validation and
            // duplicate names.
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "修改区域" + updateComplianceMatrixDTO.getDistrictName() + "失败");
            jsonObject = returnJSON("-1",null,"500","系统异常");
        }
        return jsonObject;
    }

    /**
     * 删除区域
     */
    @ApiOperation("删除区域")
    @PostMapping(value = "/delete")
    public JSONObject deleteRiskComplianceMatrix(
            @ApiParam(name = "districtUuid", value = "区域uuid", required = true) @RequestParam
                    String districtUuid,
			@ApiParam(name = "name", value = "区域名称", required = true) @RequestParam
                    String name) {
        JSONObject jsonObject;
        try {
            logger.debug("删除区域START");

            // Only the uuid reaches the service; name is used solely in the business log text. The
            // returned count becomes the response data.
            Integer count = riskComplianceMatrixService.deleteComplianceMatrixByUuid(districtUuid);
            logger.debug("删除区域END{}", count);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.RISK_ALARM.getId(), "删除区域" + name + "成功");
            jsonObject = returnSuccessJSON(count);
        } catch (UnsupportedOperationException e) {
            logger.error("删除区域异常END", e);
			logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "删除区域" + name + "失败,该区域存在规则，请先清除");
            jsonObject = returnJSON("-1",null,"500", e.getMessage());
        } catch (Exception e) {
            // Any other failure hides the cause behind a generic "system exception" message and a
            // WARN log.
            logger.error("删除区域异常END", e);
			logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.RISK_ALARM.getId(), "删除区域" + name + "失败");
            jsonObject = returnJSON("-1",null,"500","系统异常");
        }
        return jsonObject;
    }
}

/*
 * Exposes one POST endpoint that checks a policy-opening request against compliance rules. It
 * first asks the service whether the request is an any-to-any case, runs the matching
 * verification, keeps at most the first 100 matched rules and wraps them in a success reply.
 * Argument errors come back with code 300 and their own message, and any other exception becomes
 * code 500 with a generic message.
 */
package com.valnevo.totems.risk.compliance.controller;

import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.risk.compliance.dto.DredgeVerifyComplianceDTO;
import com.valnevo.totems.risk.compliance.service.DredgeVerifyComplianceService;
import com.valnevo.totems.risk.compliance.vo.ComplianceRulesMatrixVO;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags="风险合规管理-验证开通三元组信息")
@RestController
@RequestMapping("${startPath}/compliance")
public class DredgeVerifyComplianceController extends BaseController {
    @Resource
    DredgeVerifyComplianceService dredgeVerifyComplianceService;

    @ApiOperation("策略开通验证五元组信息")
    @PostMapping(value="/verify/dredge")
    public JSONObject dredgeVerifyCompliance(@RequestBody DredgeVerifyComplianceDTO dredgeVerifyComplianceDTO){
        JSONObject jsonObject = null;
        try {
            logger.debug("策略开通验证五元组信息TART{}",JSONObject.toJSONString(dredgeVerifyComplianceDTO));
            //判断是否为any到any

            boolean anyFlag = dredgeVerifyComplianceService.verifyParamAnyCompliance(dredgeVerifyComplianceDTO);
            List<ComplianceRulesMatrixVO> complianceRulesMatrixVOList;
            // The flag only picks which of the two service checks runs; both return the same list
            // type, so the trimming below applies either way.
            if (anyFlag){
                complianceRulesMatrixVOList = dredgeVerifyComplianceService.verifyDredgeAny2Compliance(dredgeVerifyComplianceDTO);
            }else {
                complianceRulesMatrixVOList = dredgeVerifyComplianceService.verifyDredge2Compliance(dredgeVerifyComplianceDTO);
            }
            logger.debug("策略开通验证五元组信息END{}",JSONObject.toJSONString(complianceRulesMatrixVOList));
            if(CollectionUtils.isNotEmpty(complianceRulesMatrixVOList)) {
                // Keeps only the first 100 matches: 250 matches give a view over items 0 to 99,
                // and lists of 100 or fewer pass through unchanged.
                if(100 < complianceRulesMatrixVOList.size() ) {
                    complianceRulesMatrixVOList =complianceRulesMatrixVOList.subList(0, 100);
                }
            }
            jsonObject = returnSuccessJSON(complianceRulesMatrixVOList);
        } catch (IllegalArgumentException e){
            logger.error("策略开通验证五元组信息异常END",e);
            jsonObject = returnJSON("-1", null, "300", e.getMessage());
        }catch (Exception e) {
            logger.error("策略开通验证五元组信息异常END",e);
            jsonObject = returnJSON("-1", null, "500", "系统异常");
        }
        return jsonObject;
    }

}

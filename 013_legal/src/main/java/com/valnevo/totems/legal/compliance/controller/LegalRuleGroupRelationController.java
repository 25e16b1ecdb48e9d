/*
 * Exposes one POST endpoint that stores a mapping between a rule and a rule group. The request
 * body is logged as JSON, checked by the inherited validatorParam, then handed to
 * RuleGroupRelationService. Failures never escape as exceptions; they come back as a result with
 * code -1.
 */
package com.valnevo.totems.legal.compliance.controller;

import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.common.mapper.TotemsJsonMapper;
import com.valnevo.totems.legal.common.BaseController;
import com.valnevo.totems.legal.compliance.dto.rule.group.RuleGroupRelationDTO;
import com.valnevo.totems.legal.compliance.service.RuleGroupRelationService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "规则和规则组的整合关系")
@RestController
@RequestMapping(value = "${startPath}/rule-groupRelation")
public class LegalRuleGroupRelationController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(LegalRuleGroupRelationController.class);

    /**
     * Injected through the Resource annotation; this service is the controller's only
     * collaborator, and the controller keeps no other state.
     */
    @Resource
    RuleGroupRelationService ruleGroupRelationService;


    @ApiOperation(value = "保存规则和规则组之间的映射", httpMethod = "POST", nickname = "zy")
    @PostMapping(value = "/save/rule-group-relation")
    public TotemsReturnT saveRuleRelationGroup(@ApiParam(name = "ruleGroupRelationDTO", required = true, value = "规则和规则组uuid") @RequestBody RuleGroupRelationDTO ruleGroupRelationDTO) {
        try {
            // toJson runs before the debug call even when debug logging is off, and an exception
            // it throws ends in the generic catch as unknow-error.
            log.debug("保存规则和规则组之间的映射START{}",TotemsJsonMapper.toJson(ruleGroupRelationDTO));
            validatorParam(ruleGroupRelationDTO);
            // The count returned by the service is only logged; the response is the shared SUCCESS
            // value whatever that count is.
            int i = ruleGroupRelationService.saveRuleRelationGroup(ruleGroupRelationDTO);
            log.debug("保存规则和规则组之间的映射END{}",i);
            return TotemsReturnT.SUCCESS;
        } catch (IllegalArgumentException e) {
            log.error("保存规则和规则组之间的映射参数校验异常", e);
            return new TotemsReturnT(-1, e.getMessage());
        } catch (Exception e) {
            log.error("保存规则和规则组之间的映射系统异常", e);
            return new TotemsReturnT(-1, "unknow-error");
        }
    }
}

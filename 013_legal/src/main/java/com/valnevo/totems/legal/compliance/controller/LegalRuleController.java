/*
 * REST endpoints for compliance rules: save, update, paged search, delete, unpaged listing and
 * verification of high-level rules, all POST under the startPath-prefixed legalRule path. Each
 * method logs its input, runs validatorParam on its request body where it has one, delegates to
 * LegalRuleService or RuleVerifyService, and wraps the result in TotemsReturnT. Every method
 * catches Exception itself. An IllegalArgumentException comes back with code -1 and its message,
 * and anything else with code -1 and unknow-error. The global handler therefore sees only failures
 * raised before a method body runs, such as an unreadable request body.
 */
package com.valnevo.totems.legal.compliance.controller;

import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.common.mapper.TotemsJsonMapper;
import com.valnevo.totems.legal.common.BaseController;
import com.valnevo.totems.legal.compliance.dto.VerifyRuleDTO;
import com.valnevo.totems.legal.compliance.dto.rule.DeleteRuleDTO;
import com.valnevo.totems.legal.compliance.dto.rule.SaveLegalRuleDTO;
import com.valnevo.totems.legal.compliance.dto.rule.SearchLegalRuleCriteriaByPageDTO;
import com.valnevo.totems.legal.compliance.dto.rule.UpdateLegalRuleDTO;
import com.valnevo.totems.legal.compliance.service.LegalRuleService;
import com.valnevo.totems.legal.compliance.service.RuleVerifyService;
import com.valnevo.totems.legal.compliance.vo.rule.LegalInfoBaseVO;
import com.valnevo.totems.legal.compliance.vo.rule.LegalInfoResultVO;
import com.valnevo.totems.legal.compliance.vo.rule.VerifyHighRuleResultVO;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 规则配置
 */
@Api(tags = "合规规则信息")
@RestController
@RequestMapping("${startPath}/legalRule")
public class LegalRuleController extends BaseController {
    private final static Logger log = LoggerFactory.getLogger(LegalRuleController.class);

    @Resource
    LegalRuleService legalRuleService;

    @Resource
    RuleVerifyService ruleVerifyService ;

    @ApiOperation(value ="添加合规规则", httpMethod = "POST",nickname = "devuser")
    @PostMapping("/save")
    public TotemsReturnT saveLegalRule(@ApiParam(name ="saveLegalRuleDTO",required =true,value = "保存规则信息")@RequestBody SaveLegalRuleDTO saveLegalRuleDTO,@NotNull(message = "认证时authentication不能为空") Authentication authentication){
        try {
            log.debug("添加合规规则START{}", TotemsJsonMapper.toJson(saveLegalRuleDTO));
            //参数校验
            validatorParam(saveLegalRuleDTO);
            // Spring MVC resolves the Authentication argument from the request's user principal.
            // It is validated as well because its name becomes the audit user below.
            validatorParam(authentication);
            //添加创建、修改人
            String userName = authentication.getName();
            saveLegalRuleDTO.setCreateUser(userName);
            saveLegalRuleDTO.setModifiedUser(userName);
            // The returned row count is only logged; success is reported with the shared SUCCESS
            // constant regardless of its value.
            int i = legalRuleService.saveLegalRuleService(saveLegalRuleDTO);
            log.debug("添加合规规则成功END{}",i);
            return TotemsReturnT.SUCCESS;
        }catch (IllegalArgumentException e){
            // IllegalArgumentException must stay before Exception in the catch order, because a
            // subclass clause placed after its superclass is unreachable and Java rejects it.
            log.error("添加合规规则参数校验异常",e);
            return new TotemsReturnT<>(-1,e.getMessage());
        }catch (Exception e){
            log.error("添加合规规则系统异常",e);
            return new TotemsReturnT<>(-1,"unknow-error");
        }
    }

    @ApiOperation(value ="修改合规规则", httpMethod = "POST",nickname = "devuser")
    @PostMapping("/update")
    public TotemsReturnT updateLegalRule(@ApiParam(name ="updateLegalRuleDTO",required =true,value = "修改规则信息")@RequestBody UpdateLegalRuleDTO updateLegalRuleDTO,@NotNull(message = "认证时authentication不能为空") Authentication authentication){
        try {
            log.debug("修改合规规则START{}", TotemsJsonMapper.toJson(updateLegalRuleDTO));
            //校验参数
            validatorParam(updateLegalRuleDTO);
            validatorParam(authentication);
            //添加修改人
            String userName = authentication.getName();
            // Only the modifier is set here; this method does not touch any creation details.
            updateLegalRuleDTO.setModifiedUser(userName);
            int i = legalRuleService.updateLegalRuleService(updateLegalRuleDTO);
            log.debug("修改合规规则END{}",i);
            return TotemsReturnT.SUCCESS;
        }catch (IllegalArgumentException e){
            log.error("修改合规规则参数校验异常",e);
            return new TotemsReturnT<>(-1,e.getMessage());
        }catch (Exception e){
            log.error("修改合规规则异常",e);
            return new TotemsReturnT<>(-1,"unknow-error");
        }
    }

    @ApiOperation(value ="查询合规规则", httpMethod = "POST",nickname = "devuser")
    @PostMapping("/listByPage")
    public TotemsReturnT<PageInfo<LegalInfoResultVO>> listLegalRule(@ApiParam(name ="searchLegalRuleCriteriaByPageDTO",required =true,value = "查询规则信息")@RequestBody SearchLegalRuleCriteriaByPageDTO searchLegalRuleCriteriaByPageDTO){
        try {
            log.debug("查询合规规则START{}",TotemsJsonMapper.toJson(searchLegalRuleCriteriaByPageDTO));
            //校验参数
            validatorParam(searchLegalRuleCriteriaByPageDTO);
            PageInfo<LegalInfoResultVO> legalInfoResultVOPageInfo = legalRuleService.listLegalRuleServiceForPage(searchLegalRuleCriteriaByPageDTO);
            // Java evaluates the toJson argument before the logger checks the debug level, so the
            // whole page is serialized on every call even with debug logging off.
            log.debug("查询合规规则END{}",TotemsJsonMapper.toJson(legalInfoResultVOPageInfo));
            return new TotemsReturnT<>(legalInfoResultVOPageInfo);
        }catch (IllegalArgumentException e){
            log.error("查询合规规则参数校验异常",e);
            return new TotemsReturnT<>(-1,e.getMessage());
        }catch (Exception e){
            log.error("查询合规规则异常",e);
            return new TotemsReturnT<>(-1,"unknow-error");
        }
    }

    @ApiOperation(value ="删除合规规则", httpMethod = "POST",nickname = "devuser")
    @PostMapping("/delete")
    public TotemsReturnT deleteLegalRule(@ApiParam(name ="deleteRuleDTO",required =true,value = "查询规则信息")@RequestBody DeleteRuleDTO deleteRuleDTO){
        try {
            log.debug("删除合规规则START{}",TotemsJsonMapper.toJson(deleteRuleDTO));
            //参数校验
            validatorParam(deleteRuleDTO);
            // Only the uuid list from the validated DTO reaches the service; the number of deleted
            // rows is logged but not returned.
            int count = legalRuleService.deleteLegalRuleService(deleteRuleDTO.getUuidList());
            log.debug("删除合规规则END{}",count);
            return TotemsReturnT.SUCCESS;
        }catch (IllegalArgumentException e){
            log.error("删除合规规则参数校验异常",e);
            return new TotemsReturnT<>(-1,e.getMessage());
        }catch (Exception e){
            log.error("删除合规规则异常",e);
            return new TotemsReturnT<>(-1,"unknow-error");
        }
    }

    @ApiOperation(value ="查询所有合规规则关联组", httpMethod = "POST",nickname = "devuser")
    @PostMapping("/listLegalRuleInfo")
    public TotemsReturnT<List<LegalInfoResultVO>> listLegalRule(@ApiParam(name ="uuidList",required =false,value = "规则uuid")@RequestParam(value = "uuidList",required = false) List<String> uuidList){
        try {
            log.debug("查询所有合规规则-不带条件START");
            // No validatorParam call comes before this, so an IllegalArgumentException here can
            // only come from the service.
            List<LegalInfoBaseVO> legalInfoResultVOS = legalRuleService.listLegalRuleService(uuidList);
            log.debug("查询所有合规规则-不带条件END{}",legalInfoResultVOS);
            return new TotemsReturnT(legalInfoResultVOS);
        }catch (IllegalArgumentException e){
            log.error("查询所有合规规则-不带条件参数校验异常",e);
            return new TotemsReturnT<>(-1,e.getMessage());
        }catch (Exception e){
            log.error("查询所有合规规则-不带条件异常",e);
            return new TotemsReturnT<>(-1,"unknow-error");
        }
    }

    @ApiOperation(value ="验证高级规则", httpMethod = "POST",nickname = "devuser")
    @PostMapping("/verify-highRule")
    public TotemsReturnT<List<VerifyHighRuleResultVO>> verifyLegalHighRule(@ApiParam(name ="verifyRuleDTO",required =true,value = "待验证的信息")@RequestBody VerifyRuleDTO verifyRuleDTO){
        try {
            // Unlike the other endpoints, this one does not write the request body to the debug
            // log, only the start marker and later the result list.
            log.debug("验证高级规则START");
            //校验参数
            validatorParam(verifyRuleDTO);
            List<VerifyHighRuleResultVO> verifyHighRuleResultVOList = ruleVerifyService.verifyHighRule(verifyRuleDTO);
            log.debug("验证高级规则END{}",verifyHighRuleResultVOList);
            return new TotemsReturnT<>(verifyHighRuleResultVOList);
        }catch (IllegalArgumentException e){
            log.error("验证高级规则参数校验异常",e);
            return new TotemsReturnT<>(-1,e.getMessage());
        }catch (Exception e){
            log.error("验证高级规则异常",e);
            return new TotemsReturnT<>(-1,"unknow-error");
        }
    }
}

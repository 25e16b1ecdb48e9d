/*
 * Exposes HTTP POST endpoints under the configured start path that create, update, delete, page
 * through and list rule groups, each passing its work to LegalRuleGroupService. Every handler
 * wraps its work in the same try block. An IllegalArgumentException is logged and answered with
 * code -1, and any other exception is logged and answered with code -1 and a generic message. Save
 * and update validate the DTO, then stamp the authenticated user's name onto it before calling the
 * service. Delete and the exclusion list call the service without calling validatorParam.
 */
package com.valnevo.totems.legal.compliance.controller;

import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.legal.common.BaseController;
import com.valnevo.totems.legal.compliance.dto.UuidsDTO;
import com.valnevo.totems.legal.compliance.dto.rule.SaveLegalRuleGroupDTO;
import com.valnevo.totems.legal.compliance.dto.rule.SearchRuleGroupPageDTO;
import com.valnevo.totems.legal.compliance.dto.rule.UpdateLegalRuleGroupDTO;
import com.valnevo.totems.legal.compliance.service.LegalRuleGroupService;
import com.valnevo.totems.legal.compliance.vo.rule.group.ListRuleGroupVO;
import com.valnevo.totems.legal.compliance.vo.rule.group.RuleGroupBaseVO;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "规则组")
@RestController
@RequestMapping("${startPath}/legalRuleGroup")
public class RuleGroupController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(RuleGroupController.class);

    @Resource
    LegalRuleGroupService legalRuleGroupService;

    /**
     * 添加规则组
     */
    @ApiOperation(value = "添加规则组", httpMethod = "POST", nickname = "王明")
    @PostMapping("/save")
    public TotemsReturnT save(
            @ApiParam(name = "dto", required = true, value = "保存规则组") @RequestBody SaveLegalRuleGroupDTO dto,
            Authentication authentication) {
        try {
            // Validation runs before the user fields are filled in, so it sees the body exactly as
            // the client sent it.
            validatorParam(dto);
            // 设置创建人与修改人
            if(authentication != null) {
                String userName = authentication.getName();
                dto.setCreateUser(userName);
                // Both fields get the same name, so a newly added group starts with its creator
                // equal to its last modifier.
                dto.setModifiedUser(userName);
            }
            // The service's TotemsReturnT goes back unchanged, so its code, message and payload
            // reach the client as the service built them.
            return legalRuleGroupService.saveRuleGroup(dto);
        } catch (IllegalArgumentException e) {
            log.error("添加规则组参数校验异常", e);
            // The exception text is dropped here and a fixed message is returned, whereas the list
            // endpoints pass e.getMessage() through.
            return new TotemsReturnT(-1, "验证失败");
        } catch (Exception e) {
            log.error("添加规则组异常", e);
            return new TotemsReturnT(-1, "系统繁忙");
        }
    }

    @ApiOperation(value = "修改规则组", httpMethod = "POST", nickname = "王明")
    @PostMapping("/update")
    public TotemsReturnT update(
            @ApiParam(name = "dto", required = true, value = "保存规则组") @RequestBody UpdateLegalRuleGroupDTO dto,
            Authentication authentication) {
        try {
            validatorParam(dto);
            if(authentication != null) {
                String userName = authentication.getName();
                // Only the modifier is stamped on update; createUser is not touched by this
                // handler.
                dto.setModifiedUser(userName);
            }
            return legalRuleGroupService.updateRuleGroup(dto);
        } catch (IllegalArgumentException e) {
            log.error("修改规则组参数校验异常", e);
            return new TotemsReturnT(-1, "验证失败");
        } catch (Exception e) {
            log.error("修改规则组异常", e);
            return new TotemsReturnT(-1, "系统繁忙");
        }
    }

    @ApiOperation(value = "删除规则组", httpMethod = "POST", nickname = "王明")
    @PostMapping("/delete")
    public TotemsReturnT delete(
            @ApiParam(name = "dto", required = true, value = "删除规则组对象") @RequestBody UuidsDTO dto) {
        try {
            // No validatorParam call here: the uuid list goes straight to the service, and an
            // IllegalArgumentException from the service lands in the catch below.
            return legalRuleGroupService.deleteRuleGroup(dto.getUuids());
        } catch (IllegalArgumentException e) {
            log.error("删除规则组参数校验异常", e);
            return new TotemsReturnT(-1, "验证失败");
        } catch (Exception e) {
            log.error("删除规则组异常", e);
            return new TotemsReturnT(-1, "系统繁忙");
        }
    }

    @ApiOperation(value = "查询规则组", httpMethod = "POST", nickname = "王明")
    @PostMapping("/listByPage")
    public TotemsReturnT<PageInfo<ListRuleGroupVO>> listLegalRule(
            @ApiParam(name = "pageDTO", required = true, value = "规则组条件") @RequestBody SearchRuleGroupPageDTO pageDTO) {
        try {
            validatorParam(pageDTO);
            PageInfo<ListRuleGroupVO> pageInfo = legalRuleGroupService.listPage(pageDTO);
            // The page is wrapped by the one-argument constructor, which carries it as the success
            // payload.
            return new TotemsReturnT(pageInfo);
        } catch (IllegalArgumentException e) {
            log.error("查询规则组参数校验异常", e);
            // Unlike save and update, the exception's own message is returned to the caller.
            return new TotemsReturnT(-1, e.getMessage());
        } catch (Exception e) {
            log.error("查询规则组异常", e);
            return new TotemsReturnT(-1, "unknow-error");
        }
    }

    @ApiOperation(value = "查询所有规则组(排除参数中组)", httpMethod = "POST", nickname = "dev")
    @PostMapping("/listRuleGroup")
    public TotemsReturnT<PageInfo<RuleGroupBaseVO>> listRuleGroup(
            @ApiParam(name = "uuidList", required = false, value = "规则uuid") @RequestParam(value="uuidList",required = false) List<String> uuidList) {
        try {
            // uuidList is an optional query parameter, so when it is absent Spring binds null and
            // the service receives null.
            List<RuleGroupBaseVO> ruleGroupBaseVOS = legalRuleGroupService.listRuleGroupNotIn(uuidList);
            return new TotemsReturnT(ruleGroupBaseVOS);
        } catch (IllegalArgumentException e) {
            log.error("查询所有规则组(排除参数中组)", e);
            return new TotemsReturnT(-1, e.getMessage());
        } catch (Exception e) {
            log.error("查询所有规则组(排除参数中组)", e);
            return new TotemsReturnT(-1, "unknow-error");
        }
    }



}

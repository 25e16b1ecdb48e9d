/*
 * Exposes branch (group) management endpoints beneath the startPath property plus "/branch", each
 * delegating straight to BranchService and returning its ReturnResult. Handlers that take an
 * Authentication pass only its name. That ties create, tree, list and role lookups to the
 * signed-in user. Edit, delete and detail work from the body or id alone.
 */
package com.valnevo.totems.business.device.controller;

import com.valnevo.totems.business.device.dto.BranchDTO;
import com.valnevo.totems.business.device.service.BranchService;
import com.valnevo.totems.common.ReturnResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${startPath}/branch")
@Api(value = "分组")
public class DiscoverBranchController {

    @Autowired
    private BranchService branchService;

    @ApiOperation("创建分组")
    @PostMapping("/add")
    public ReturnResult addBranch(@ApiParam(name="branchDto", value = "分组对象", required = true) @RequestBody BranchDTO branchDto, Authentication attributePrincipal){
        // The creator's name is passed alongside the DTO. A null Authentication fails at getName()
        // before the service is reached.
        return branchService.addBranch(branchDto, attributePrincipal.getName());
    }

    @ApiOperation("编辑分组")
    @PostMapping(value = "/edit")
    public ReturnResult editBranch(@ApiParam(name="branchDto", value = "分组对象", required = true) @RequestBody BranchDTO branchDto){
        return branchService.updateBranch(branchDto);
    }

    @ApiOperation("删除分组")
    @PostMapping(value = "/delete")
    public ReturnResult deleteBranch(@ApiParam(name="id", value = "分组id", required = true) @RequestParam Integer id){
        return this.branchService.deleteBranch(id);
    }

    @ApiOperation("获取分组树")
    @PostMapping(value = "/findBranchTree")
    public ReturnResult findBranchTree(Authentication attributePrincipal){
        // This endpoint always passes true as the second argument, and its effect is decided
        // inside BranchService.
        return this.branchService.findBranchTree(attributePrincipal.getName(), true);
    }

    @ApiOperation("分组列表")
    @PostMapping(value = "/list")
    public ReturnResult branchList(@ApiParam(name="branchName", value = "分组名称",required=false) @RequestParam(required = false) String branchName,
                                   @ApiParam(name="currentPage", value = "当前页",required=true,defaultValue = "1") @RequestParam(required = true) Integer currentPage,
                                   @ApiParam(name="pageSize", value = "每页显示记录数",required=true,defaultValue = "20") @RequestParam(required = true) Integer pageSize,
                                   Authentication attributePrincipal) {
        return this.branchService.listBranch(attributePrincipal.getName(), branchName, currentPage, pageSize);
    }

    @ApiOperation("获取分组详情")
    @PostMapping(value = "/detail")
    public ReturnResult branchDetail(@ApiParam(name="id", value = "分组id",required=true) @RequestParam Integer id){
        return this.branchService.getBranch(id);
    }

    @ApiOperation("获取用户角色")
    @PostMapping(value = "/getUserRole")
    public ReturnResult getUserRole(Authentication attributePrincipal) {
        // The role is resolved from the signed-in name alone, with no other request input.
        return this.branchService.getUserRole(attributePrincipal.getName());
    }
}

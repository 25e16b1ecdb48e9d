/*
 * Exposes REST endpoints under the configured startPath for security patch records. Create, delete
 * and update pass the SecurityPatchService ReturnT straight back. Detail lookup by UUID and two
 * paged listings validate input, catch exceptions, log them and answer ReturnT.FAIL. The second
 * listing pages the business processes a patch affects, using its own query request and result
 * type.
 */
package com.valnevo.totems.security.controller;

import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.BaseRequest;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.security.entity.SecurityPatchEntity;
import com.valnevo.totems.security.entity.SecurityPatchInfoEntity;
import com.valnevo.totems.security.request.SecurityHolePatchAffectBusinessQueryRequest;
import com.valnevo.totems.security.request.SecurityPatchQueryRequest;
import com.valnevo.totems.security.service.SecurityPatchService;
import com.valnevo.totems.security.vo.SecurityHolePatchAffectBusinessVO;
import com.valnevo.totems.security.vo.SecurityPatchVO;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @desc   安全补丁
 *
 **/
@Api(tags = "安全补丁")
@RestController
@RequestMapping(value = "${startPath}/security/patch/")
public class SecurityPatchController extends BaseController {

    @Resource
    private SecurityPatchService securityPatchService;


    @ApiOperation(value = "新增")
    @PostMapping(value = "/insert")
    public ReturnT<String> insert(@RequestBody SecurityPatchEntity securityPatch) {
        return securityPatchService.insert(securityPatch);
    }


    @ApiOperation(value = "删除")
    @PostMapping(value = "/delete")
    public ReturnT<String> delete(int id) {
        return securityPatchService.delete(id);
    }


    @ApiOperation(value = "更新")
    @PostMapping(value = "/update")
    public ReturnT<String> update(@RequestBody SecurityPatchEntity securityPatch) {
        return securityPatchService.update(securityPatch);
    }


    @ApiOperation(value = "获取详情 get By UUID")
    @PostMapping(value = "/getInfoByUUID")
    public ReturnT getInfoByUUID(String securityPatchUuid) {
        // A missing or blank UUID returns code -1 with no service call.
        if(StringUtils.isBlank(securityPatchUuid)){
            return new ReturnT(-1,"必要参数缺失");
        }
        try{
            // The service result is wrapped as-is, so whatever it returns for an unknown UUID is
            // passed on inside the ReturnT.
            SecurityPatchInfoEntity entity = securityPatchService.getSecurityPatchInfoByUUID(securityPatchUuid);
            return new ReturnT(entity);
        }catch(Exception e){
            logger.error("",e);
            return ReturnT.FAIL;
        }
    }


    @ApiOperation(value = "分页查询")
    @PostMapping(value = "/pageList")
    public ReturnT pageList(@RequestBody BaseRequest<SecurityPatchQueryRequest> br) {
        // Rejects a missing body or missing criteria with code -1; page and limit are not checked
        // here.
        if(br==null||br.getVal()==null){
            return new ReturnT(-1,"必要参数缺失");
        }
        ReturnT returnT;
        try{
            // Criteria, page and limit are passed in that order; the service returns a PageInfo of
            // view objects.
            PageInfo<SecurityPatchVO> pageInfo = securityPatchService.findListVO(br.getVal(),br.getPage(),br.getLimit());
            returnT = new ReturnT(pageInfo);
        }catch(Exception e){
            logger.error("",e);
            returnT = ReturnT.FAIL;
        }

        return returnT;
    }

    /**
     * 分页查询--影响业务进程列表
     */
    @ApiOperation(value = "分页查询--影响业务进程列表")
    @PostMapping(value = "/pageAffectBusinessList")
    public ReturnT pageAffectBusinessList(@RequestBody BaseRequest<SecurityHolePatchAffectBusinessQueryRequest> br) {
        // Same guard as pageList: the wrapper and its val are both required.
        if(br==null||br.getVal()==null){
            return new ReturnT(-1,"必要参数缺失");
        }
        ReturnT returnT;
        try{
            // Uses findListAffectBusinessVO with the affect-business criteria; any exception
            // becomes a logged ReturnT.FAIL, not an error response.
            PageInfo<SecurityHolePatchAffectBusinessVO> pageInfo = securityPatchService.findListAffectBusinessVO(br.getVal(),br.getPage(),br.getLimit());
            returnT = new ReturnT(pageInfo);
        }catch(Exception e){
            logger.error("",e);
            returnT = ReturnT.FAIL;
        }

        return returnT;
    }

}

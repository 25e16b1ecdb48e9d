/*
 * Exposes REST endpoints under the configured startPath for creating, deleting, updating, fetching
 * and paging security hole records, each delegating to SecurityHoleService. Write endpoints hand
 * the service's ReturnT back directly. The two read endpoints check their input, catch any
 * exception, log it and answer ReturnT.FAIL, so only reads are shielded from service errors.
 */
package com.valnevo.totems.security.controller;

import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.BaseRequest;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.security.entity.SecurityHoleEntity;
import com.valnevo.totems.security.entity.SecurityHoleInfoEntity;
import com.valnevo.totems.security.request.SecurityHoleQueryRequest;
import com.valnevo.totems.security.service.SecurityHoleService;
import com.valnevo.totems.security.vo.SecurityHoleVO;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @desc   安全漏洞
 *
 **/
@Api(tags = "安全漏洞")
@RestController
@RequestMapping(value = "${startPath}/security/hole/")
public class SecurityHoleController extends BaseController {

    @Resource
    private SecurityHoleService securityHoleService;


    @ApiOperation(value = "新增")
    @PostMapping(value = "/insert")
    public ReturnT<String> insert(@RequestBody SecurityHoleEntity securityHole) {
        return securityHoleService.insert(securityHole);
    }


    /**
     * id is bound from a request parameter, not the body, unlike insert and update which read
     * JSON.
     */
    @ApiOperation(value = "删除")
    @PostMapping(value = "/delete")
    public ReturnT<String> delete(int id) {
        return securityHoleService.delete(id);
    }


    @ApiOperation(value = "更新")
    @PostMapping(value = "/update")
    public ReturnT<String> update(@RequestBody SecurityHoleEntity securityHole) {
        return securityHoleService.update(securityHole);
    }

    /**
     * 获取详情
     */
    @ApiOperation(value = "获取详情 By UUID")
    @PostMapping(value = "/getInfoByUUID")
    public ReturnT getInfoByUUID(String securityHoleUuid) {
        // A blank UUID is answered with code -1 before the service is touched.
        if(StringUtils.isBlank(securityHoleUuid)){
            return new ReturnT(-1,"必要参数缺失");
        }
        try{
            SecurityHoleInfoEntity entity = securityHoleService.getSecurityHoleInfoByUUID(securityHoleUuid);
            return new ReturnT(entity);
        }catch(Exception e){
            // Logs with an empty message and the stack trace, then returns the shared FAIL result
            // rather than rethrowing.
            logger.error("",e);
            return ReturnT.FAIL;
        }
    }


    @ApiOperation(value = "分页查询")
    @PostMapping(value = "/pageList")
    public ReturnT pageList(@RequestBody BaseRequest<SecurityHoleQueryRequest> br) {
        // Both the wrapper and its val must be present; page and limit are forwarded as sent,
        // unchecked here.
        if(br==null||br.getVal()==null){
            return new ReturnT(-1,"必要参数缺失");
        }
        ReturnT returnT;
        try{
            // Query criteria, page number and page size go to the service, which returns the page
            // already mapped to view objects.
            PageInfo<SecurityHoleVO> pageInfo = securityHoleService.findListVO(br.getVal(),br.getPage(),br.getLimit());
            returnT = new ReturnT(pageInfo);
        }catch(Exception e){
            logger.error("",e);
            returnT = ReturnT.FAIL;
        }

        return returnT;
    }



}

/*
 * Exposes REST endpoints under the configured startPath for weak password records, each a thin
 * pass-through to SecurityWeakPasswordsService. Only pageList validates input and turns exceptions
 * into a logged ReturnT.FAIL; the other endpoints let service exceptions propagate.
 */
package com.valnevo.totems.security.controller;

import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.BaseRequest;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.security.entity.SecurityWeakPasswordsEntity;
import com.valnevo.totems.security.request.SecurityWeakPasswordsQueryRequest;
import com.valnevo.totems.security.service.SecurityWeakPasswordsService;
import com.valnevo.totems.security.vo.SecurityWeakPasswordsVO;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @desc   弱密码信息表
 *
 **/
@Api(tags = "弱密码信息表")
@RestController
@RequestMapping(value = "${startPath}/security/weakPasswords/")
public class SecurityWeakPasswordsController extends BaseController {

    @Resource
    private SecurityWeakPasswordsService securityWeakPasswordsService;


    @ApiOperation(value = "新增")
    @PostMapping(value = "/insert")
    public ReturnT<String> insert(@RequestBody SecurityWeakPasswordsEntity entity) {
        return securityWeakPasswordsService.insert(entity);
    }


    @ApiOperation(value = "删除")
    @PostMapping(value = "/delete")
    public ReturnT<String> delete(int id) {
        return securityWeakPasswordsService.delete(id);
    }


    @ApiOperation(value = "更新")
    @PostMapping(value = "/update")
    public ReturnT<String> update(@RequestBody SecurityWeakPasswordsEntity securityWeakPasswords) {
        return securityWeakPasswordsService.update(securityWeakPasswords);
    }


    @ApiOperation(value = "查询 get By Id")
    @PostMapping(value = "/getById")
    public SecurityWeakPasswordsEntity getById(int id) {
        return securityWeakPasswordsService.getById(id);
    }


    @ApiOperation(value = "分页查询")
    @PostMapping(value = "/pageList")
    public ReturnT pageList(@RequestBody BaseRequest<SecurityWeakPasswordsQueryRequest> br) {
        // A null wrapper or null criteria yields code -1; page and limit are forwarded unchecked.
        if(br==null||br.getVal()==null){
            return new ReturnT(-1,"必要参数缺失");
        }
        ReturnT returnT;
        try{
            // Delegates the paged query; the service returns a PageInfo of view objects, which is
            // wrapped as the success payload.
            PageInfo<SecurityWeakPasswordsVO> pageInfo = securityWeakPasswordsService.findListVO(br.getVal(),br.getPage(),br.getLimit());
            returnT = new ReturnT(pageInfo);
        }catch(Exception e){
            // Errors are logged with an empty message, and the caller gets the shared FAIL result.
            logger.error("",e);
            returnT = ReturnT.FAIL;
        }

        return returnT;
    }


}

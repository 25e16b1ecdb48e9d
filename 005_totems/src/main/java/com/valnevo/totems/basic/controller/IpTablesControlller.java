/*
 * Exposes one POST endpoint under the configured danger path for an immediate iptables policy
 * check. The endpoint passes the request-body parameters to IpTablesService.adhocCheck and returns
 * that service's ResultRO unchanged.
 */
package com.valnevo.totems.basic.controller;

import com.valnevo.totems.basic.dto.AdhocCheckParamDto;
import com.valnevo.totems.basic.dto.AdhocCheckResultDto;
import com.valnevo.totems.basic.service.IpTablesService;
import com.valnevo.totems.common.ro.ResultRO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * IpTables及时策略检查
 */
@Api(tags = "ipTables-及时策略检查")
@RestController
@RequestMapping(value = "${startPath}/${dangerPath}/ipTables")
public class IpTablesControlller {

    //ipTables service
    @Autowired
    private IpTablesService ipTablesService;

    /**
     * 及时检查
     * @param adhocDTO
     * @return
     */
    @ApiOperation(value = "及时策略检查 ", httpMethod = "POST", nickname ="张三")
    @RequestMapping(value = { "/adhoc" }, method = { RequestMethod.POST })
    public ResultRO<AdhocCheckResultDto> adhocCheck(@ApiParam(name = "adhocDTO", value = "及时检查对象", required = true) @RequestBody AdhocCheckParamDto adhocDTO){
        // No validation or exception handling happens here, so whatever the service returns or
        // throws goes straight to the caller.
        return ipTablesService.adhocCheck(adhocDTO);
    }

}

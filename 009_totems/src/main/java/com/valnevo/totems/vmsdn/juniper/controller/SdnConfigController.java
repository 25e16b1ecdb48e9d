/*
 * Saves and reads the SDN synchronization settings, and starts a data collection with posted
 * settings, all as POST endpoints under /sdn_config. addOrUpdate and collect run the same five
 * blank checks and copy the ConfigDTO into an SdnConfig with CopyBeanUtils. addOrUpdate then
 * persists it through SdnConfigService, while collect passes it to
 * SdnJuniperApiService.getAllApiBaseData. Both turn validation failures and exceptions into code
 * -1 with a message, while getConfig returns the stored settings directly.
 */
package com.valnevo.totems.vmsdn.juniper.controller;

import com.valnevo.totems.common.utils.CopyBeanUtils;
import com.valnevo.totems.common.vo.ReturnT;
import com.valnevo.totems.vmsdn.juniper.dto.ConfigDTO;
import com.valnevo.totems.vmsdn.juniper.entity.SdnConfig;
import com.valnevo.totems.vmsdn.juniper.service.SdnConfigService;
import com.valnevo.totems.vmsdn.juniper.service.SdnJuniperApiService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api("SDN同步基本配置")
@RestController
@RequestMapping("/sdn_config")
public class SdnConfigController {

    private static final Logger log = LoggerFactory.getLogger(SdnConfigController.class);

    @Autowired
    private SdnConfigService sdnConfigService;
    @Autowired
    private SdnJuniperApiService sdnJuniperApiService;

    @ApiOperation("新增或者编辑SDN同步设置")
    @PostMapping("/addOrUpdate")
    public ReturnT addOrUpdate(@RequestBody @ApiParam("SDN同步设置") ConfigDTO configDTO) {
        String errMsg="";
        try {
            // Checks stop at the first blank field in the order keystone, username, pass,
            // tenantName, contrail; with username and pass both blank, the reply names the
            // username. StringUtils.isBlank treats null, empty and whitespace-only strings alike.
            if(StringUtils.isBlank(configDTO.getKeystone())){
                return new ReturnT<>(-1, "keystone参数为空");
            }
            if(StringUtils.isBlank(configDTO.getUsername())){
                return new ReturnT<>(-1, "用户名为空");
            }
            if(StringUtils.isBlank(configDTO.getPass())){
                return new ReturnT<>(-1, "密码为空");
            }
            if(StringUtils.isBlank(configDTO.getTenantName())){
                return new ReturnT<>(-1, "租户名参数为空");
            }
            if(StringUtils.isBlank(configDTO.getContrail())){
                return new ReturnT<>(-1, "Contrail为空");
            }
            SdnConfig copy = CopyBeanUtils.copy(configDTO, SdnConfig.class);
            sdnConfigService.addOrUpdate(copy);

            return new ReturnT<>(0, "新增或者编辑成功");
        } catch (Exception e) {
            // Exceptions from the copy or the service end up here, and the exception's own
            // message, which may be null, is returned with code -1.
            log.error("SDN基本配置添加异常信息：{}", e);
            errMsg = e.getMessage();
            return new ReturnT<>(-1, errMsg);
        }
    }

    @ApiOperation("获取SDN同步设置")
    @PostMapping("/getConfig")
    public ReturnT getConfig() {
        // The stored settings are returned exactly as the service gives them, with no null check.
        SdnConfig sdnConfig= sdnConfigService.getConfig();
        return new ReturnT<>(sdnConfig);
    }

    @ApiOperation("采集配置")
    @PostMapping("/collect")
    public ReturnT collect(@RequestBody @ApiParam("SDN同步设置") ConfigDTO configDTO) {
        String errMsg="";
        try {
            if(StringUtils.isBlank(configDTO.getKeystone())){
                return new ReturnT<>(-1, "keystone参数为空");
            }
            if(StringUtils.isBlank(configDTO.getUsername())){
                return new ReturnT<>(-1, "用户名为空");
            }
            if(StringUtils.isBlank(configDTO.getPass())){
                return new ReturnT<>(-1, "密码为空");
            }
            if(StringUtils.isBlank(configDTO.getTenantName())){
                return new ReturnT<>(-1, "租户名参数为空");
            }
            if(StringUtils.isBlank(configDTO.getContrail())){
                return new ReturnT<>(-1, "Contrail为空");
            }
            // This is the same field-by-field copy as in addOrUpdate, but the result is not saved
            // here; it is only passed to the collection call.
            SdnConfig copy = CopyBeanUtils.copy(configDTO, SdnConfig.class);
            // the password is left out of the log
            log.info("采集的参数: keystone={}, username={}, tenantName={}, contrail={}",
                    configDTO.getKeystone(), configDTO.getUsername(), configDTO.getTenantName(), configDTO.getContrail());
            // The success reply is sent only after getAllApiBaseData returns without throwing; any
            // failure goes to the catch below with its message.
            sdnJuniperApiService.getAllApiBaseData(copy);
            return new ReturnT<>(0, "采集成功");
        } catch (Exception e) {
            log.error("SDN基本配置采集异常信息：{}", e);
            errMsg = e.getMessage();
            return new ReturnT<>(-1, errMsg);
        }
    }
}

/*
 * Exposes one POST endpoint that checks a search request and returns command-line results for a
 * device. The request is validated first, then its theme is screened against four patterns, and
 * skipAny is set to false if it is unset. The request is then passed to PolicyGenerateService, and
 * its result is wrapped in a status JSON. Every failure path returns code -2.
 */
package com.valnevo.totems.api.anhui.controller;

import com.valnevo.totems.api.anhui.dto.DeviceIpTermsSearchDTO;
import com.valnevo.totems.api.anhui.service.PolicyGenerateService;
import com.valnevo.totems.api.anhui.vo.DeviceGenerateResultVO;
import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.constants.CommonConstants;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.regex.Matcher;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Api("根据七元组查询设备是否存在，生成命令行")
@RestController
@RequestMapping("/generate")
public class PolicyGenerateApiController extends BaseController {

    @Resource
    PolicyGenerateService policyGenerateService;

    /**
     * 七元组查询策略
     */
    @ApiOperation(value = "七元组查询策略并且确定是否返回命令行信息", httpMethod = "POST")
    @RequestMapping(value = "/policy/rule-search-info", method = RequestMethod.POST)
    public JSONObject policyDetailByTerm(@RequestBody DeviceIpTermsSearchDTO ipTermsSearchDTO) {
        logger.debug("七元组查询策略并且确定是否返回命令行信息START{}", JSONObject.toJSONString(ipTermsSearchDTO));
        try {
            validatorParam(ipTermsSearchDTO);

            String theme = ipTermsSearchDTO.getTheme();
            Matcher matcher1 = CommonConstants.THEME_REG.matcher(theme);
            Matcher matcher2 = CommonConstants.THEME_REG2.matcher(theme);
            Matcher matcher3 = CommonConstants.THEME_REG3.matcher(theme);
            Matcher matcher4 = CommonConstants.THEME_REG4.matcher(theme);
            // find() looks for a match anywhere in the theme, not across the whole string, so a
            // hit by any one of the four patterns rejects the request.
            if (matcher1.find() || matcher2.find() || matcher3.find() || matcher4.find()) {
                throw new IllegalArgumentException("工单号 不能包括中文 " +
                        "长度不超过64个字符，只能包括数字，字母和短横线(-)，只能以字母开头！");
            }

            // If ipTermsDTO is null, this call throws a NullPointerException, which the general
            // handler reports as 系统异常.
            if (ipTermsSearchDTO.getIpTermsDTO().getSkipAny() == null) {
                // Leaves the service a non-null flag, so a request that omits skipAny behaves as
                // if false was sent.
                ipTermsSearchDTO.getIpTermsDTO().setSkipAny(false);
            }

            DeviceGenerateResultVO resultVO = policyGenerateService.getExistCommandByDevice(ipTermsSearchDTO);

            logger.debug("七元组查询策略并且确定是否返回命令行信息END");
            // Serializing the result and parsing it back turns it into a JSONObject, which is
            // returned with success code 0.
            return getReturnJSON(0, JSONObject.parseObject(JSONObject.toJSONString(resultVO)));
        } catch (IllegalArgumentException e) {
            logger.error("参数传入不正确", e);
            return getReturnJSON(-2, e.getMessage());
        } catch (Exception e) {
            logger.error("七元组查询策略并且确定是否返回命令行信息", e);
            return getReturnJSON(-2, "系统异常");
        }
    }
}

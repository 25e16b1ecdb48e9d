/*
 * Exposes the blacklist operations as POST endpoints under /blacklist. Each endpoint hands its
 * input to BlacklistService and wraps the result in TotemsReturnT. Every handler catches any
 * exception, logs it and returns TotemsReturnT.FAIL, so failures reach the caller as a result code
 * rather than an HTTP error status. The task handler and the delete handler reject missing input
 * first, returning a -1 code with a message.
 */
package com.valnevo.totems.disposal.blacklist.controller;

import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.common.mapper.TotemsJsonMapper;
import com.valnevo.totems.disposal.blacklist.entity.BlacklistTaskEntity;
import com.valnevo.totems.disposal.blacklist.service.BlacklistService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <dl>
 * <dt><b>Title:</b></dt>
 * <dd>
 * 黑名单下发
 * </dd>
 * </dl>
 *
 */
@RestController
@RequestMapping("/blacklist")
@Api(tags = "黑名单")
public class BlacklistController {
    private static final Logger log = LoggerFactory.getLogger(BlacklistController.class);

    @Autowired
    BlacklistService blacklistService;

    /**
     * 黑名单添加
     */
    @ApiOperation(value = "新增黑名单")
    @PostMapping("/addOrDelete")
    public TotemsReturnT allBlacklist(Authentication authentication, @RequestBody BlacklistTaskEntity blacklistTaskEntity) {
        // A null body, a blank scenes UUID or a blank value returns -1 before anything is logged
        // or sent to the service.
        try {
            // 参数校验
            if (blacklistTaskEntity == null || StringUtils.isBlank(blacklistTaskEntity.getScenesUuid())
                    || StringUtils.isBlank(blacklistTaskEntity.getValue())) {
                return new TotemsReturnT(-1,"必要参数缺失！");
            }

            // 添加操作人
            log.info("黑名单添加任务参数：{}", TotemsJsonMapper.toJson(blacklistTaskEntity));
            // Without an authenticated principal, the create user keeps whatever the request body
            // supplied; otherwise the principal's name overwrites it.
            if (authentication != null) {
                blacklistTaskEntity.setCreateUser(authentication.getName());
            }
            return new TotemsReturnT(blacklistService.allBlacklist(blacklistTaskEntity));
        } catch (Exception e) {
            log.error("新增封禁IP异常", e);
            return TotemsReturnT.FAIL;
        }
    }

    /**
     * 查询黑名单
     */
    @ApiOperation(value = "查询黑名单")
    @PostMapping("/searchBlacklist")
    public TotemsReturnT searchBlacklist( @RequestBody BlacklistTaskEntity blacklistTaskEntity) {
        try {
            // The body goes straight to the service with no checks, so a missing body reaches it
            // as null.
            return new TotemsReturnT(blacklistService.searchBlacklist(blacklistTaskEntity));
        } catch (Exception e) {
            log.error("查询黑名单异常", e);
            return TotemsReturnT.FAIL;
        }
    }

    /**
     * 查询黑名单下发详情
     */
    @ApiOperation(value = "查询黑名单下发详情")
    @PostMapping("/searchBlacklistDetail")
    @ApiImplicitParams(@ApiImplicitParam(paramType = "query", name = "uuid", value = "黑名单任务uuid", required = true, dataType = "String"))
    public TotemsReturnT searchBlacklistDetail(String uuid) {
        try {
            // uuid is read from the request parameters rather than the body; a missing parameter
            // reaches the service as null.
            return new TotemsReturnT(blacklistService.searchBlacklistDetail(uuid));
        } catch (Exception e) {
            log.error("查询黑名单下发详情异常", e);
            return TotemsReturnT.FAIL;
        }
    }

    /**
     * 删除黑名单
     */
    @ApiOperation(value = "删除黑名单任务")
    @PostMapping("/deleteBlacklist")
    @ApiImplicitParams(@ApiImplicitParam(paramType = "body", name = "uuid", value = "黑名单任务uuid", required = true, dataType = "String"))
    public TotemsReturnT deleteBlacklist( @RequestBody List<String> uuidList) {
        try {
            // A null or empty list returns -1 without calling the service; a successful delete
            // returns the plain SUCCESS constant with no data.
            if (CollectionUtils.isEmpty(uuidList)) {
                // 参数校验
                return new TotemsReturnT(-1,"必要参数缺失，无法删除！");
            }
            blacklistService.deleteBlacklist(uuidList);
            return TotemsReturnT.SUCCESS;
        } catch (Exception e) {
            log.error("删除黑名单任务异常", e);
            return TotemsReturnT.FAIL;
        }
    }

}

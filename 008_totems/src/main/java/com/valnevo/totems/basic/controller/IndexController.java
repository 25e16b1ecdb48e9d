/*
 * Redirects a logged-in user's request for the root or index page to a home path chosen per user.
 * The path comes from the configured index setting, split on "@@@@" into several paths. The user's
 * stored menu model, if present, picks which one to use. The result is turned into an absolute URL
 * built from the configured scheme, host and port.
 */
package com.valnevo.totems.basic.controller;

import com.valnevo.totems.basic.entity.mysql.UserOtherEntity;
import com.valnevo.totems.basic.service.UserInfoService;
import com.valnevo.totems.common.BaseController;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.util.UrlUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * WebUI 定向管理
 */
@Api(value = "WebUI 首页定向管理")
@RestController
public class IndexController extends BaseController {

    @Autowired
    private UserInfoService userInfoService;

    /**
     * The configured host, scheme and port here are used for the redirect instead of the incoming
     * request's own host.
     */
    @Value("${server.host-ip}")
    String serverHostIp;

    @Value("${server.host-scheme}")
    String serverHostScheme;

    @Value("${server.host-port}")
    Integer serverHostPort;

    /**
     * This must hold at least three "@@@@"-separated paths, because index 2 is the default.
     */
    @Value("${server.index-path}")
    private String serverIndexPath;

    @ApiOperation(value = "login 引导返回提示")
    @GetMapping(value = {"/", "/index"})
    public void login(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws IOException {
        String username = authentication.getName();
        UserOtherEntity userOtherEntity = userInfoService.getUserOtherByUserName(username);
        // For example, "a@@@@b@@@@c" gives "c" when the user has no menu model.
        String homePath = serverIndexPath.split("@@@@")[2];

        if(userOtherEntity != null && userOtherEntity.getMenuModel() != null){
            // The menu model must be a numeric string within the split's range. For example, "0"
            // selects "a", while a non-number or an index past the end throws instead of falling
            // back.
            homePath = serverIndexPath.split("@@@@")[Integer.parseInt(userOtherEntity.getMenuModel())];
        }

        // The query string is null, so none is appended.
        String sendRedirect = UrlUtils.buildFullRequestUrl(
                serverHostScheme,
                serverHostIp,
                serverHostPort,
                homePath,
                null);

        logger.debug("webui index sendRedirect: "+sendRedirect);

        response.sendRedirect(sendRedirect);
    }
}

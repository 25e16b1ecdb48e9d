/*
 * Handles "/" and "/index" by redirecting the signed-in user to a home page. The page is picked
 * from a configured path list using the user's stored menu mode. The absolute URL is built from
 * configured host settings, not from the incoming request.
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @desc 默认页面及/index重定向到用户首页
 */
@Api("WebUI 首页定向管理")
@RestController
public class IndexController extends BaseController{

    @Autowired
    private UserInfoService userInfoService;

    /**
     * Host, scheme and port come from configuration, so the redirect target ignores the host the
     * request arrived on.
     */
    @Value("${server.host-ip}")
    String serverHostIp;

    @Value("${server.host-scheme}")
    String serverHostScheme;

    @Value("${server.host-port}")
    Integer serverHostPort;

    @Value("${server.index-path}")
    private String serverIndexPath;
    /**
     * 根据用户的菜单模式重定向到对应首页
     *
     * @param response
     * @throws IOException
     */
    @ApiOperation("login 引导返回提示")
    @RequestMapping({"/", "/index"})
    public void login(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws IOException {
        // Spring resolves this argument from the security context, so a null Authentication here
        // would throw.
        String username = authentication.getName();
        UserOtherEntity userOtherEntity = userInfoService.getUserOtherByUserName(username);
        // server.index-path 以 @@@@ 分隔多个首页路径，按菜单模式取下标，默认取第 2 个
        String homePath = serverIndexPath.split("@@@@")[2];
        if (userOtherEntity != null && userOtherEntity.getMenuModel() != null) {
            // The menu model string is parsed as an array index: with path "a@@@@b@@@@c" and model
            // "1" the result is "b". A non-numeric or out-of-range value throws.
            homePath = serverIndexPath.split("@@@@")[Integer.parseInt(userOtherEntity.getMenuModel())];
        }
        // Spring leaves the port out of the URL when it is the scheme's default, such as 443 for
        // https.
        String sendRedirect = UrlUtils.buildFullRequestUrl(serverHostScheme, serverHostIp, serverHostPort, homePath, null);
        logger.debug("webui index sendRedirect: " + sendRedirect);
        response.sendRedirect(sendRedirect);
    }
}

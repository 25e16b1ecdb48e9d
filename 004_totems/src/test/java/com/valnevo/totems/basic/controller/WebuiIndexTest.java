/*
 * Starts the web UI application and checks where its entry pages redirect. A user whose stored
 * menu model is "0" is sent from the root to the topology index. A user with no stored row is sent
 * from /index to the web UI home. Both targets are absolute addresses on port 8004.
 */
package com.valnevo.totems.basic.controller;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.valnevo.totems.TotemsTopologyWebuiApplication;
import com.valnevo.totems.basic.entity.mysql.UserOtherEntity;
import com.valnevo.totems.basic.service.UserInfoService;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(classes = TotemsTopologyWebuiApplication.class)
@AutoConfigureMockMvc
class WebuiIndexTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private UserInfoService userInfoService;

    @Test
    void webuiStartRedirectsThroughTheStoredMenuModel() throws Exception {
        UserOtherEntity row = new UserOtherEntity();
        // A random user name keeps this row apart from existing users and from earlier runs.
        row.setUserName("u" + UUID.randomUUID());
        row.setMenuModel("0");
        userInfoService.insertUserOther(row);
        mvc.perform(get("/").with(user(row.getUserName())))
                .andExpect(redirectedUrl("http://127.0.0.1:8004/topology/index"));
        // A random unknown user has no stored menu model, so this covers the fallback path.
        mvc.perform(get("/index").with(user("nobody" + UUID.randomUUID())))
                .andExpect(redirectedUrl("http://127.0.0.1:8004/webui/home"));
    }
}

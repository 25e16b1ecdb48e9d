/*
 * Points traffic-directory.location at a classpath folder for this context only. It then checks
 * that an existing file is returned with its text, and that an absent file answers 404.
 */
package com.valnevo.totems.layer;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * Files under traffic-directory.location are served below traffic-directory.handler.
 */
@TestPropertySource(properties = "traffic-directory.location=classpath:/traffic/")
class StaticFilesTest extends LayerTestBase {

    @Test
    void trafficFilesAreServed() throws Exception {
        // The request path maps to report.txt in the classpath traffic folder, and its text must
        // begin with the checked phrase.
        assertThat(mvc.perform(MockMvcRequestBuilders.get("/layer/traffic/report.txt").with(httpBasic("admin", "admin"))).andReturn()
                .getResponse().getContentAsString()).startsWith("traffic export of");
        assertThat(mvc.perform(MockMvcRequestBuilders.get("/layer/traffic/missing.txt").with(httpBasic("admin", "admin"))).andReturn()
                .getResponse().getStatus()).isEqualTo(404);
    }
}

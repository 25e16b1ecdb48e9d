/*
 * Checks device log-receive config through the HTTP endpoints and the message broker. Saving the
 * hit business also stores the suggest business, and a refresh publishes every enabled device's
 * parsing config on a topic. A device-delete change message removes the device's config rows.
 * Topic tests subscribe before triggering the refresh and block on receive; the delete test polls
 * MySQL because the change is consumed asynchronously.
 */
package com.valnevo.totems.combing;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.common.ConcurrentXmlData;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.command.ActiveMQTopic;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jms.core.JmsTemplate;

/**
 * Device log-receive config, publishing the parsing config, device-deleted sync.
 */
class LogConfigTest extends CombingTestBase {

    /**
     * Broker connection factory, used to subscribe to the publish topic directly.
     */
    @Autowired
    private ConnectionFactory connectionFactory;

    @Autowired
    private JmsTemplate jmsTemplate;

    /**
     * Queue of change events the application consumes; the delete test sends its message there.
     */
    @Value("${spring.activemq.combingChangeQueue}")
    private String combingChangeQueue;

    @Test
    void editMirrorsTheOtherBusinessAndListShowsTheVendorBusinesses() throws Exception {
        String a = node("10.12.0.1", "fwa");
        assertThat(enableHit(a, "10.12.0.1").getString("status")).isEqualTo("0");

        // Saving only policy-hit yields two rows: hit first, then suggest with HA off. xmlList
        // holds one parsing entry per business type.
        JSONObject data = post(HIT + "/logConfig/list", "devId", a).getJSONObject("data");
        JSONArray configs = data.getJSONArray("policyDevConfigList");
        assertThat(configs).hasSize(2);
        assertThat(configs.getJSONObject(0).getString("typeId")).isEqualTo("policy-hit");
        assertThat(configs.getJSONObject(1).getString("typeId")).isEqualTo("policy-suggest");
        assertThat(configs.getJSONObject(1).getBoolean("haEnabled")).isFalse();
        assertThat(configs.getJSONObject(0).getString("xmlPath")).isEqualTo("vendor-hillstone.xml");
        assertThat(data.getJSONArray("xmlList")).extracting(o -> String.valueOf(((Map<?, ?>) o).get("typeid")))
                .containsExactly("policy-hit", "policy-suggest");

        // only the suggest rows go
        assertThat(post(HIT + "/logConfig/deleteSuggestByDevIds", "devIds", a).getJSONObject("data").getIntValue("count")).isEqualTo(1);
        assertThat(post(HIT + "/logConfig/list", "devId", a).getJSONObject("data").getJSONArray("policyDevConfigList")).hasSize(1);
    }

    @Test
    void editWithoutTheFlagsIsRefused() throws Exception {
        String a = node("10.12.1.1", "fwb");
        // Without typeStatus, haEnabled and logCenterEnabled, the edit returns status -1 and
        // stores nothing for the device.
        assertThat(post(HIT + "/logConfig/edit", "devId", a, "typeId", "policy-hit").getString("status")).isEqualTo("-1");
        assertThat(post(HIT + "/logConfig/list", "devId", a).getJSONObject("data").getJSONArray("policyDevConfigList")).isEmpty();
    }

    @Test
    void refreshPublishesTheParsingConfigOfEveryEnabledDevice() throws Exception {
        String a = node("10.12.2.1", "fwc");
        enableHit(a, "10.12.2.1");
        // Subscribing before the GET matters, since a non-durable topic consumer only receives
        // messages published after it exists.
        try (Connection connection = connectionFactory.createConnection()) {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer consumer = session.createConsumer(new ActiveMQTopic("storm-pcap4j-xml-data-topic"));
            mvc.perform(get(HIT + "/logConfig/startRefreshDevConfig").with(httpBasic("admin", "admin")));
            // Waits up to 10 seconds for the published ConcurrentXmlData.
            ObjectMessage message = (ObjectMessage) consumer.receive(10000);
            ConcurrentXmlData published = (ConcurrentXmlData) message.getObject();
            assertThat(published.getInterfaceIpSet()).contains("10.12.2.1");
            assertThat(published.getXmlDataMap().get("10.12.2.1").get(0)).containsKeys("policy-hit", "policy-suggest");
            // UTF-8 is expected even though enableHit sent no character set.
            assertThat(published.getCharacterSetMap().get("10.12.2.1")).isEqualTo("UTF-8");
        }
    }

    @Test
    void everyLogCenterIsPublishedWhenTwoDevicesShareOne() throws Exception {
        // Each entry is device ip, name and log center ip; the first two devices share log center
        // 10.12.4.1.
        String[][] devices = {{"10.12.4.11", "fwe", "10.12.4.1"}, {"10.12.4.12", "fwf", "10.12.4.1"}, {"10.12.4.13", "fwg", "10.12.4.2"}};
        for (String[] d : devices) {
            assertThat(post(HIT + "/logConfig/edit", "devId", node(d[0], d[1]), "typeId", "policy-hit", "typeStatus", "true", "haEnabled", "false",
                    "logCenterEnabled", "true", "logCenterIp", d[2], "logCenterUniqueName", d[1] + run).getString("status")).isEqualTo("0");
        }
        try (Connection connection = connectionFactory.createConnection()) {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer consumer = session.createConsumer(new ActiveMQTopic("storm-pcap4j-xml-data-topic"));
            mvc.perform(get(HIT + "/logConfig/startRefreshDevConfig").with(httpBasic("admin", "admin")));
            ConcurrentXmlData published = (ConcurrentXmlData) ((ObjectMessage) consumer.receive(10000)).getObject();
            // the second device repeats the first one's vendor file, so it ends the run of 10.12.4.1
            assertThat(published.getXmlDataMap()).containsKeys("10.12.4.1", "10.12.4.2");
            // The shared log center still carries both business types.
            assertThat(published.getXmlDataMap().get("10.12.4.1").get(0)).containsKeys("policy-hit", "policy-suggest");
        }
    }

    @Test
    void aDeletedDeviceLosesItsConfig() throws Exception {
        String a = node("10.12.3.1", "fwd");
        enableHit(a, "10.12.3.1");
        Map<String, String> change = new HashMap<>();
        change.put("type", "device");
        change.put("uuid", a);
        change.put("status", "delete");
        jmsTemplate.convertAndSend(combingChangeQueue, change);
        // Polls every 200 ms for up to 10 seconds while rows remain; the final assertion fails if
        // any are left.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && mysql.queryForObject("SELECT COUNT(1) FROM policy_dev_config WHERE dev_id = ?", Integer.class, a) > 0) {
            Thread.sleep(200);
        }
        assertThat(mysql.queryForObject("SELECT COUNT(1) FROM policy_dev_config WHERE dev_id = ?", Integer.class, a)).isZero();
    }
}

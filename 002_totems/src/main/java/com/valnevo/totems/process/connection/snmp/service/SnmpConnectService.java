/*
 * Reads values from one device over SNMP with SNMP4J: either one GET for a set of scalar objects,
 * or one GETNEXT subtree walk per column. Both public methods open a fresh UDP session, build the
 * target through target(), and close the session in finally, so no session is shared between calls
 * and the bean keeps no state besides its logger. Null or empty input returns an empty map before
 * any network use. An unanswered GET also returns empty rather than throwing, while an IOException
 * from opening or sending propagates.
 */
package com.valnevo.totems.process.connection.snmp.service;

import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TreeEvent;
import org.snmp4j.util.TreeUtils;
import org.springframework.stereotype.Service;

/**
 * SNMP connector (SNMP4J): GET of single objects and WALK of columns, with the community, version,
 * timeout and retries of a SnmpConnectConfig.
 */
@Service
public class SnmpConnectService {

    private static final Logger log = LoggerFactory.getLogger(SnmpConnectService.class);

    /**
     * GETs every OID of oidMap (name -> OID) and answers OID -> value for those the device
     * returned.
     */
    public Map<String, String> getMib(SnmpConnectConfig config, Map<String, String> oidMap) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (oidMap == null || oidMap.isEmpty()) {
            return result;
        }
        Snmp snmp = open();
        try {
            PDU pdu = new PDU();
            pdu.setType(PDU.GET);
            // All OIDs travel in one PDU. Under SNMPv1 one unknown OID sets the error status and
            // the whole answer is dropped below; under v2c it returns as an exception value and
            // only that entry is skipped. Duplicate OIDs among the values collapse to one key.
            for (String oid : oidMap.values()) {
                pdu.add(new VariableBinding(new OID(oid)));
            }
            // Synchronous send: it blocks for up to timeout × (retries + 1) before the response
            // comes back null.
            ResponseEvent event = snmp.send(pdu, target(config));
            PDU response = event.getResponse();
            // A timeout and an error status are treated alike, logged at info with an empty map
            // returned, so a caller cannot tell no answer from no values.
            if (response == null || response.getErrorStatus() != PDU.noError) {
                log.info(config.getIp() + ", snmp get: no answer");
                return result;
            }
            for (VariableBinding vb : response.getVariableBindings()) {
                // Skips v2c exception values such as noSuchObject, noSuchInstance and
                // endOfMibView, so they never enter the map as text.
                if (!vb.isException() && vb.getVariable() != null && !vb.getVariable().isException()) {
                    result.put(vb.getOid().toDottedString(), vb.getVariable().toString());
                }
            }
        } finally {
            // Closing in finally releases the UDP transport even when send throws.
            snmp.close();
        }
        return result;
    }

    /**
     * WALKs every column of oidMap (name -> OID) and answers name -> (row OID -> value); a column
     * the device does not have gives an empty map.
     */
    public Map<String, Map<String, String>> walkMib(SnmpConnectConfig config, Map<String, String> oidMap) throws IOException {
        // Unlike getMib, keyed by the caller's names; each column keeps the walk order through
        // LinkedHashMap.
        Map<String, Map<String, String>> result = new HashMap<>();
        if (oidMap == null || oidMap.isEmpty()) {
            return result;
        }
        Snmp snmp = open();
        try {
            CommunityTarget target = target(config);
            // A GETNEXT factory, so each request advances one object. The same TreeUtils and
            // target serve every column in turn, so columns are walked one after another and the
            // total time grows with their number.
            TreeUtils treeUtils = new TreeUtils(snmp, new DefaultPDUFactory(PDU.GETNEXT));
            for (Map.Entry<String, String> entry : oidMap.entrySet()) {
                Map<String, String> column = new LinkedHashMap<>();
                // getSubtree stops at the first OID outside the given root, so a column holds only
                // rows under that OID. An unreachable device yields error events and an empty
                // column instead of an exception.
                List<TreeEvent> events = treeUtils.getSubtree(target, new OID(entry.getValue()));
                for (TreeEvent event : events == null ? new ArrayList<TreeEvent>() : events) {
                    // Error events are skipped, so rows collected from earlier good events of a
                    // walk that later fails are kept.
                    if (event == null || event.isError() || event.getVariableBindings() == null) {
                        continue;
                    }
                    for (VariableBinding vb : event.getVariableBindings()) {
                        if (vb != null && !vb.isException()) {
                            // A repeated row OID overwrites the earlier value; values are SNMP4J's
                            // toString of each variable.
                            column.put(vb.getOid().toDottedString(), vb.getVariable().toString());
                        }
                    }
                }
                // Put even when empty, so every requested name is present in the result.
                result.put(entry.getKey(), column);
            }
        } finally {
            snmp.close();
        }
        return result;
    }

    /**
     * listen() must run before any send so the transport can receive answers; each call binds its
     * own local UDP socket.
     */
    private Snmp open() throws IOException {
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
        snmp.listen();
        return snmp;
    }

    private CommunityTarget target(SnmpConnectConfig config) {
        String protocol = config.getProtocol() == null ? "udp" : config.getProtocol();
        int port = config.getPort() == null ? 161 : config.getPort();
        // With protocol and port null this gives udp:<ip>/161.
        Address address = GenericAddress.parse(protocol + ":" + config.getIp() + "/" + port);
        CommunityTarget target = new CommunityTarget();
        target.setCommunity(new OctetString(config.getPublicCommunity() == null ? "public" : config.getPublicCommunity()));
        target.setAddress(address);
        // SNMP4J's numbering: 0 is version1, 1 is version2c, 3 is version3.
        target.setVersion(config.getVersion() == null ? SnmpConstants.version2c : config.getVersion());
        // setTimeout takes milliseconds, so the default is one minute per attempt.
        target.setTimeout(config.getTimeout() == null ? 60000L : config.getTimeout());
        target.setRetries(config.getRetry() == null ? 2 : config.getRetry());
        return target;
    }
}

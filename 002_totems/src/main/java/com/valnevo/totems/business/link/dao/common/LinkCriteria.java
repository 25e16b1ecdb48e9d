/*
 * Builds a MongoDB criteria that matches a link between two devices in either stored direction.
 * One AND branch takes device 1 as local, the other takes it as remote, and $or joins the two
 * branches.
 */
package com.valnevo.totems.business.link.dao.common;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.util.StringUtils;

public class LinkCriteria {
    public static Criteria getPortLinkCriteria(String deviceUuid1, String portName1, String deviceUuid2, String portName2) {
        Criteria locRemCriteria = new Criteria();
        locRemCriteria.and("locDeviceUuid").is(deviceUuid1).and("remDeviceUuid").is(deviceUuid2);
        Criteria remLocCriteria = new Criteria();
        remLocCriteria.and("remDeviceUuid").is(deviceUuid1).and("locDeviceUuid").is(deviceUuid2);
        // Ports narrow the match only when both names are non-empty; with null, as the device-pair
        // lookups pass, links on any ports match.
        if(!StringUtils.isEmpty(portName1) && !StringUtils.isEmpty(portName2)){
            locRemCriteria.and("locPortName").is(portName1).and("remPortName").is(portName2);
            remLocCriteria.and("remPortName").is(portName1).and("locPortName").is(portName2);
        }

        return new Criteria().orOperator(locRemCriteria, remLocCriteria);
    }
}

/*
 * checkList turns a result into a response map: success true plus data when the result is
 * non-null, otherwise only success false.
 */
package com.valnevo.totems.monitor.controller;

import java.util.HashMap;
import java.util.Map;

public class StatisticsController {

    protected Map<String, Object> checkList(Object list) {
        Map<String, Object> map = new HashMap<>();
        if (null != list) {
            map.put("success", Boolean.TRUE);
            map.put("data", list);
            return map;
        }
        map.put("success", Boolean.FALSE);
        return map;
    }
}

/*
 * Builds the lookup map for a policy hit query from either a delimited key string or a
 * PolicyHitQuery. Both overloads put queryIdentifier = "congruent", use the policy name when the
 * id is the text "null", and then call getMap to set policyId according to the vendor. The only
 * keys produced are queryIdentifier and policyId.
 */
package com.valnevo.totems.common.utils;

import com.valnevo.totems.combing.hit.request.PolicyHitQuery;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 厂商适配器
 *
 * @ClassName VendorAdaptationUtils
 *
 */
public class VendorAdaptationUtils {

    private static final Logger logger = LoggerFactory.getLogger(VendorAdaptationUtils.class);

    /**
     * 转 policyId
     * @param splicingPrimary
     * @param separatorChars
     * @return
     */
    public static Map<String, String> getSplicingPrimary(String splicingPrimary, String separatorChars) {
        Map<String, String> map = new HashMap<>();
        map.put("queryIdentifier", "congruent");

        // The parts are read by position (vendor, policy id, policy name, vsys), so the split must
        // yield at least four parts or the indexing below fails.
        String[] strArr = StringUtils.splitByWholeSeparator(splicingPrimary, separatorChars);

        logger.info(splicingPrimary + " >> getSplicingPrimary 数组长度:" + strArr.length);
        String vendorId = strArr[0];  // 厂商id
        String policyId = strArr[1];  // 策略id
        String policyName = strArr[2];  // 策略名称
        String vsys = strArr[3];  // vsys名称

        // 当策略id不存在时，取策略名称
        if (policyId.equals("null")) {
            // "null" here is the literal text inside the key string, not a Java null reference.
            policyId = policyName;
        }

        // 策略id、策略名称、vsys名称与厂商对应取值
        getMap(map, vendorId, policyId, policyName, vsys);

        return map;
    }

    /**
     * 转 policyId
     * @param policyHitQuery
     * @return
     */
    public static Map<String, String> getSplicingPrimary(PolicyHitQuery policyHitQuery) {
        Map<String, String> map = new HashMap<>();
        map.put("queryIdentifier", "congruent");

        String vendorId = policyHitQuery.getVendorId();
        String policyId = policyHitQuery.getPolicyId();
        String policyName = policyHitQuery.getPolicyName();
        String vsys = policyHitQuery.getVsys();

        // 当策略id不存在时，取策略名称
        if (StringUtils.isBlank(policyId) || policyId.equals("null")) {
            // Unlike the string overload, this one also falls back when the id is blank.
            policyId = policyName;
        }

        // 策略id、策略名称、vsys名称与厂商对应取值
        getMap(map, vendorId, policyId, policyName, vsys);

        return map;
    }

    /**
     * 策略id、策略名称、vsys名称与厂商对应取值
     * @param map
     * @param vendorId
     * @param policyId
     * @param policyName
     * @param vsys
     */
    public static void getMap(Map<String, String> map, String vendorId, String policyId, String policyName, String vsys) {
        // vendorId must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (vendorId) {
            case "huawei":
            case "fortinet":
                if(!vsys.equals("null")){
                    // Example: vendor "huawei", id "101", vsys "vs1" gives "101@vs1". When vsys is
                    // the text "null", the id stays "101".
                    policyId = policyId+"@"+vsys;
                }
                map.put("policyId", policyId);
                break;
            case "zkww":
            case "leadsec":
            case "paloalto":
            case "netpower":
                // For these vendors the name is used even when an id was present, so the policyId
                // argument is ignored.
                map.put("policyId", policyName);
                break;
            default:
                // Unlisted vendors keep the id, which callers have already replaced with the name
                // if it was "null".
                map.put("policyId", policyId);
                break;
        }
    }
}

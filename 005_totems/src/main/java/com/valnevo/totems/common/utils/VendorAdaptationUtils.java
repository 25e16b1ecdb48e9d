/*
 * Splits a separator-joined key into vendor, id, source zone, destination zone, name and virtual
 * system. It then builds a policyId plus a queryIdentifier that tells callers whether to match
 * that id exactly or with like.
 */
package com.valnevo.totems.common.utils;

import java.util.HashMap;
import java.util.Map;

public class VendorAdaptationUtils {

    /**
     * 按分隔符拆分拼接主键，按厂商生成policyId及查询方式
     * @param splicingPrimary 拼接主键：厂商、id、源域、目的域、名称、虚墙
     * @param separatorChars 分隔符
     * @return 含queryIdentifier和policyId的map
     */
    public static Map<String,String> getSplicingPrimary(String splicingPrimary,String separatorChars)  {
        Map<String, String> result = new HashMap<>();
        result.put("queryIdentifier", "congruent");
        // At least six parts are required, or the indexing below throws
        // ArrayIndexOutOfBoundsException; missing fields are compared as the literal text "null".
        String[] parts = StringUtils.split(splicingPrimary, separatorChars);
        String vendor=parts[0];
        String id = parts[1];
        String srcZone = parts[2];
        String dstZone = parts[3];
        String strName = parts[4];
        String vsys = parts[5];

        // A missing id falls back to the name.
        if(id.equals("null")){
            id=strName;
        }
        if (vendor.equalsIgnoreCase("huawei") ) {
            if(!vsys.equals("null")){
                id = id+"@"+vsys;
            }
            // Huawei ids are zone-qualified: source a, destination b, id 5 and vsys v give
            // a@b@5@v. Without both zones the key becomes @5@v, which is matched with like.
            if((!srcZone.equals("null"))&&(!dstZone.equals("null"))){
                id = srcZone +"@"+ dstZone +"@"+ id;
            }else{
                result.put("queryIdentifier", "like");
                id = "@"+id;
            }
            result.put("policyId", id);
        } else if (vendor.equalsIgnoreCase("abtnetwork")) {
            result.put("policyId", id);
        } else if (vendor.equalsIgnoreCase("sapling")) {
            result.put("policyId", id);
        } else if (vendor.equalsIgnoreCase("juniper")) {
            result.put("policyId", id);
        } else if (vendor.equalsIgnoreCase("cisco")) {
            result.put("policyId", id);
        } else if (vendor.equalsIgnoreCase("topsec")) {
            result.put("policyId", id);
        } else if (vendor.equalsIgnoreCase("leadsec")) {
            result.put("policyId", strName);
        }   else {
            result.put("policyId", id);
        }
        return result;
    }

}

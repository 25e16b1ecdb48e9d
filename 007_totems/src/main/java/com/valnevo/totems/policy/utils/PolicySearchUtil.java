/*
 * Helpers that turn JSON range objects with "start" and "end" keys into range DTOs for policy
 * searches. Single addresses and subnets are split into IPv4 and IPv6 lists by
 * getRangeByJsonArray, which delegates to packRangeStrBySubnet or packIPv6RangeStrBySubnet; these
 * expand a subnet to its bounds or put a plain pair in ascending numeric order. isValidIp collects
 * entries that fail address checks. The rest are small helpers for paging, int-range checks,
 * reflection-based emptiness tests and getter names.
 */
package com.valnevo.totems.policy.utils;

import com.valnevo.totems.common.utils.IP6Utils;
import com.valnevo.totems.common.utils.IPUtil;
import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import com.valnevo.totems.whale.common.CommonRangeStringDTO;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolicySearchUtil {

    private static final Logger log = LoggerFactory.getLogger(PolicySearchUtil.class);


    public static CommonRangeStringDTO packRangeStrBySubnet(JSONObject jsonObject) {
        String start = jsonObject.getString("start");
        String end = jsonObject.getString("end");
        // When start is an IPv4 subnet, the "end" value from the JSON is ignored and both bounds
        // come from the subnet computed by IPUtil.
        if (IPUtil.isIPSegment(start)) {
            String ip = IPUtil.getIpFromIpSegment(start);
            String maskBit = IPUtil.getMaskBitFromIpSegment(start);
            long[] ipArr = IPUtil.getIpStartEndBySubnetMask(ip, maskBit);
            start = IPUtil.longToIP(ipArr[0]);
            end = IPUtil.longToIP(ipArr[1]);
        }else if(!start.equals(end)){
            //按照大小区分开始结束
            Long startNum = IPUtil.ipToLong(start);
            Long endNum = IPUtil.ipToLong(end);
            // For two different plain addresses, the original strings are swapped if end is
            // numerically lower, so the DTO always holds the lower address first; equal strings
            // skip the comparison.
            if(endNum<startNum){
                start = jsonObject.getString("end");
                end = jsonObject.getString("start");
            }
        }

        return new CommonRangeStringDTO(start, end);
    }

    public static CommonRangeStringDTO packIPv6RangeStrBySubnet(JSONObject jsonObject) {
        String start = jsonObject.getString("start");
        String end = jsonObject.getString("end");
        // Any "/" in start is treated as an IPv6 subnet and expanded by IPUtil, ignoring the JSON
        // "end".
        if (start.contains("/")) {//网段
            String[] ipArr = IPUtil.getIPv6RangeBySubnet(start);
            start = ipArr[0];
            end = ipArr[1];
        }else if(!start.equals(end)){
            //按照大小区分开始结束
            BigInteger startNum = IP6Utils.ipv6ToInt(start);
            BigInteger endNum = IP6Utils.ipv6ToInt(end);
            // BigInteger comparison is needed because IPv6 values exceed long; a negative result
            // means the pair was given in descending order and is swapped.
            if(endNum.compareTo(startNum) == -1 ){
                start = jsonObject.getString("end");
                end = jsonObject.getString("start");
            }
        }

        return new CommonRangeStringDTO(start, end);
    }

    /**
     * 将ipv4字段和ipv6字段区分开，存放到MutablePair对象里面
     * @param jsonArray 从参数json指定的字段里获取的jsonArray
     * @return Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> MutablePair(ip4SrcAddr, ip6SrcAddr);
     */
    public static Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> getRangeByJsonArray(JSONArray jsonArray) {
        // Null or empty input returns null, not an empty pair, so callers must null-check the
        // result.
        if (jsonArray == null || jsonArray.isEmpty()) {
            return null;
        }
        List<CommonRangeStringDTO> ip4SrcAddr = new ArrayList<CommonRangeStringDTO>();
        List<CommonRangeStringDTO> ip6SrcAddr = new ArrayList<CommonRangeStringDTO>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            String start = json.getString("start");
            String end = json.getString("end");

            // The type is decided by start alone; entries whose start is neither IPv4 nor IPv6, as
            // an address or a subnet, are dropped without notice.
            if (IPUtil.isIP(start) || IPUtil.isIPSegment(start)) {
                CommonRangeStringDTO dto = packRangeStrBySubnet(json);
                ip4SrcAddr.add(dto);
            } else if (IPUtil.isIPv6(start) || IPUtil.isIPv6Segment(start)) {
                CommonRangeStringDTO dto = packIPv6RangeStrBySubnet(json);
                ip6SrcAddr.add(dto);
            }

        }
        return new MutablePair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>>(ip4SrcAddr, ip6SrcAddr);
    }

    public static CommonRangeStringDTO packRangeStr(JSONObject jsonObject) {
        String start = jsonObject.getString("start");
        String end = jsonObject.getString("end");

        return new CommonRangeStringDTO(start, end);
    }

    /**
     * Mutates and returns the same object, so a one-sided range becomes a single-value range, e.g.
     * {"start":5} becomes {"start":5,"end":5}; an object with neither key is left unchanged.
     */
    public static JSONObject completeJson(JSONObject jsonObject) {
        if (jsonObject.containsKey("start") && !jsonObject.containsKey("end")) {
            jsonObject.put("end", jsonObject.get("start"));
        }
        if (jsonObject.containsKey("end") && !jsonObject.containsKey("start")) {
            jsonObject.put("start", jsonObject.get("end"));
        }
        return jsonObject;
    }

    public static CommonRangeIntegerDTO packRangeInt(JSONObject jsonObject) {
        // fastjson getIntValue yields 0 for a missing or null key, so an absent bound becomes 0
        // rather than null.
        Integer start = jsonObject.getIntValue("start");
        Integer end = jsonObject.getIntValue("end");

        return new CommonRangeIntegerDTO(start, end);
    }

    public static Map<String, String> packJsonQueryMap(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<String, String>();
        // Copies only the two regex keys into the map; a missing key is stored as a null value,
        // not left out.
        map.put("$regex", jsonObject.getString("$regex"));
        map.put("$options", jsonObject.getString("$options"));
        return map;
    }

    /**
     * Despite the name, the result is the set of invalid values: empty means all entries passed.
     * For a subnet only start is checked; for plain addresses start and end are checked
     * separately, and either may be IPv4 or IPv6.
     */
    public static Set<String> isValidIp(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.isEmpty()) {
            return Collections.emptySet();
        }
        Set<String> resultSet = new HashSet<String>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            String start = json.getString("start");
            String end = json.getString("end");
            if (start.contains("/")) {//网段
                if (!IPUtil.isIPSegment(start) && !IPUtil.isIPv6Segment(start)) {
                    resultSet.add(start);
                }
            } else {//普通地址
                if (!(IPUtil.isIP(start) || IPUtil.isIPv6(start))) {
                    resultSet.add(start);
                }

                if (!(IPUtil.isIP(end) || IPUtil.isIPv6(end))) {
                    resultSet.add(end);
                }
            }
        }
        return resultSet;
    }

    /**
     * The requested page (1-based) of size rows of the list. A null page gives the first page.
     */
    public static <T> List<T> pageOf(List<T> list, Integer page, int size) {
        // Pages below 2 or null map to offset 0. The long arithmetic keeps page*size from
        // overflowing int, and clamping to the list size makes a page past the end an empty list,
        // e.g. 25 rows, size 10: page 3 covers rows 20..24 and page 5 is empty.
        int from = page == null || page < 2 ? 0 : (int) Math.min((long) (page - 1) * size, list.size());
        // Returns a subList view backed by the given list, not a copy.
        return list.subList(from, (int) Math.min((long) from + size, list.size()));
    }

    //check int-32
    public static boolean checkIntRange(String str) {
        // isNumeric accepts only digits, so signs, decimals and empty strings fail; negatives are
        // therefore rejected, and "2147483648" fails the bound check below while "2147483647"
        // passes.
        if (!StringUtils.isNumeric(str)) {
            return false;
        }
        BigInteger num = new BigInteger(str);
        if (num.compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0) {
            return false;
        }
        return true;
    }


    public static boolean checkObjAllFieldsIsNull(Object object) {
        if (null == object) {
            return true;
        }

        try {

            // Only fields declared by the object's own class are checked, including static ones
            // but not inherited ones; a field counts as empty when it is null or its toString is
            // "". A primitive int field holding 0 reads as "0", so the object is reported as not
            // all-null.
            for (Field f : object.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (!(f.get(object) == null || StringUtils.isEmpty(f.get(object).toString()))) {
                    return false;
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            // A reflection failure is logged and reported as all-null.
            return true;
        }

        return true;
    }

    public static String parGetName(String fieldName) {
        if (null == fieldName || "".equals(fieldName)) {
            return null;
        }
        int startIndex = 0;
        // A single leading underscore is skipped before the first letter is capitalised, e.g.
        // "_name" and "name" both give "getName".
        if (fieldName.charAt(0) == '_')
            startIndex = 1;
        return "get" + fieldName.substring(startIndex, startIndex + 1).toUpperCase()
                + fieldName.substring(startIndex + 1);
    }

    public static Boolean checkGetMet(Method[] methods, String fieldGetMet) {
        for (Method met : methods) {
            // Matches by name only, ignoring parameter lists, so any overload with that name
            // counts as found.
            if (fieldGetMet.equals(met.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ad hoc entry point that parses a sample rule-condition string with fastjson and prints it.
     */
    public static void main(String[] args) {

        String string = "[{\"op\":\"CONTAIN\",\"value\":{\"start\":\"31::_210324\",\"end\":\"31::_210324\"},\"key\":\"nat_rule_pre_src_ip\"}]";
        JSONObject jsonObject = JSONObject.parseObject(string);
        System.out.println(jsonObject.toString());
    }

}

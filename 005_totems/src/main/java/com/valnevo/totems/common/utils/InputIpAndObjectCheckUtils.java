/*
 * Validates and normalizes comma-separated IP and port lists, and tests how two lists of IPv4
 * ranges relate. Both check methods rebuild their input entry by entry, put reversed ranges in
 * ascending order, and throw IllegalArgumentException at the first bad entry. commonConditionList
 * turns address texts into range objects, which rangeOpMatch then compares by intersection or
 * containment, as main shows.
 */
package com.valnevo.totems.common.utils;

import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputIpAndObjectCheckUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(InputIpAndObjectCheckUtils.class);

    /**
     * 校验ip地址合法性 并格式化
     *
     * @param ipAddress
     * @return
     */
    public static String checkIpAndAutoCorrect(String ipAddress){
        //解析IP地址，检验合法性，并自动校正错误地址
        String[] ips = ipAddress.split(",");
        StringBuffer newIpAddress = new StringBuffer();
        for(String ip : ips){
            if(ip.contains("/0")){
                return "0.0.0.0-255.255.255.255";
            }
            // Empty entries, such as the middle one in "a,,b", are skipped. If every entry is
            // skipped, the buffer holds no comma, and the final deleteCharAt receives -1 and
            // throws.
            if(StringUtils.isEmpty(ip)){
                continue;
            }
            if (!IpUtils.isIP(ip) && !IpUtils.isIPSegment(ip) && !IpUtils.isIPRange(ip)) {
                throw new IllegalArgumentException("地址对象输入不合法");
            }
            if(IpUtils.isIPRange(ip)){
                String[] strIp = ip.split("-");
                //IP地址转合法格式
                Long startNum = IpUtils.IPv4StringToNum(strIp[0]);
                Long endNum = IpUtils.IPv4StringToNum(strIp[1]);
                if(startNum > endNum){
                    newIpAddress.append(String.format("%s-%s", strIp[1], strIp[0])).append(",");
                }else{
                    newIpAddress.append(String.format("%s-%s", strIp[0], strIp[1])).append(",");
                }
            } else {
                newIpAddress.append(ip).append(",");

            }
        }
        //去掉最后一个,
        newIpAddress.deleteCharAt(newIpAddress.lastIndexOf(","));
        return newIpAddress.toString();
    }

    /**
     * 校验服务对象合法性，并格式化
     *
     * @param service 101,80,200-300,200-200
     * @return 校正后的服务对象
     */
    public static String checkServiceAndAutoCorrect(String service, boolean isSort){
        //解析端口
        String[] services = service.split(",");
        List<String> allPorts = Arrays.asList(services);

        // With isSort, the fixed-size Arrays.asList view is replaced by the list from sortPorts.
        // The loop then validates that rebuilt text, not the raw input.
        if(isSort){
            allPorts = sortPorts(allPorts);
        }

        StringBuilder sb = new StringBuilder();
        String startPort;
        String endPort;
        for (String objectService : allPorts) {
            if(StringUtils.isEmpty(objectService)){
                continue;
            }
            if (objectService.indexOf("-") != -1) {//存在范围
                String[] ports = objectService.split("-");
                startPort = ports[0];
                endPort = ports[1];
                // isNumeric rejects signs, spaces and empty halves, so "-5" (split into "" and
                // "5") and "80- 90" fail here. A digit string too long for int passes this test,
                // but parseInt then throws NumberFormatException.
                if (!StringUtils.isNumeric(startPort) || !StringUtils.isNumeric(endPort)) {
                    throw new IllegalArgumentException("端口存在非整正数字");
                }
                if(!(Integer.parseInt(startPort)>=0 && Integer.parseInt(startPort)<=65535) || !(Integer.parseInt(endPort)>=0 && Integer.parseInt(endPort)<=65535)){
                    throw new IllegalArgumentException("端口存在超出0-65535范围");
                }
                Integer startNum = Integer.valueOf(startPort);
                Integer endNum = Integer.valueOf(endPort);
                // For "300-200" the halves are swapped to give 200-300. "200-200" collapses to the
                // single port 200, as in the javadoc example.
                if(startNum > endNum){
                    sb.append(String.format("%s-%s", endPort, startPort)).append(",");
                }else if(startNum.equals(endNum)){
                    sb.append(startPort).append(",");
                }else{
                    sb.append(String.format("%s-%s", startPort, endPort)).append(",");
                }
            } else {
                //不存在范围,是单端口
                if (!StringUtils.isNumeric(objectService)) {
                    throw new IllegalArgumentException("端口存在非整正数字");
                }
                if(!(Integer.parseInt(objectService)>=0 && Integer.parseInt(objectService)<=65535)){
                    throw new IllegalArgumentException("端口存在超出0-65535范围");
                }
                sb.append(objectService).append(",");
            }
        }
        //去掉最后一个,
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    /**
     * 端口排序
     *
     * @param allPorts
     * @return
     */
    public static List<String> sortPorts(List<String> allPorts) {
        // Each entry becomes a BigInteger start/end pair from QuintupleUtils. A pair with equal
        // ends prints as one port, and any other pair prints as start-end, in that list's order.
        List<BigInteger[]> sortPorts = QuintupleUtils.portListToBigIntList(allPorts);
        List<String> newPorts = sortPorts.stream().map(bigIntegers -> {
            if (bigIntegers[0].compareTo(bigIntegers[1]) == 0) {
                return bigIntegers[0].toString();
            } else {
                return bigIntegers[0] + "-" + bigIntegers[1];
            }
        }).collect(Collectors.toList());
        return newPorts;
    }

    /**
     * 范围匹配
     *
     * @param conditionList 条件地址集合
     * @param infoList      待匹配地址集合
     * @param type          匹配类型  0相交 1infoList包含conditionList 2conditionList包含infoList
     * @return
     */
    public static boolean rangeOpMatch(List<IP4AddressRangePO> conditionList, List<IP4AddressRangePO> infoList, int type) {
        boolean flag = false;

        // An empty side never matches, so the method returns false before looking at the type. A
        // type other than 0, 1 or 2 also ends with false.
        if (CollectionUtils.isEmpty(conditionList) || CollectionUtils.isEmpty(infoList)) {
            LOGGER.warn("搜索条件非空，但列表对象是空的，返回不匹配");
            return false;
        }

        if (0 == type) {
            for (IP4AddressRangePO ipAddress : infoList) {
                for (IP4AddressRangePO po : conditionList) {
                    // Four overlap tests follow. The condition may start inside the info range and
                    // run past its end, start before it and reach its start, lie inside it, or
                    // cover it. Any hit ends the search with true.
                    if (po.getStartAsLong()  > ipAddress.getStartAsLong()  &&  po.getStartAsLong()  <= ipAddress.getEndAsLong()  && po.getEndAsLong() >= ipAddress.getEndAsLong()) {
                        flag = true;
                        break;
                    }

                    if (po.getStartAsLong()  < ipAddress.getStartAsLong()  &&  po.getEndAsLong() >= ipAddress.getStartAsLong())
                    {
                        flag = true;
                        break;
                    }

                    if (ipAddress.getStartAsLong()  <= po.getStartAsLong()  && ipAddress.getEndAsLong() >= po.getEndAsLong()) {
                        flag = true;
                        break;
                    }
                    if (po.getStartAsLong()  <= ipAddress.getStartAsLong()  && po.getEndAsLong() >= ipAddress.getEndAsLong()) {
                        flag = true;
                        break;
                    }

                    // When both lists have the same size and no overlap test hit, the flag comes
                    // from equals on the pair. A non-equal pair resets the flag to false before
                    // the next condition is tried.
                    if(conditionList.size() == infoList.size()){

                        if(ipAddress.equals(po)){
                            flag = true;
                        }else {
                            flag = false;
                            continue;
                        }
                    }
                }
                   if(flag){
                       return flag;
                   }

            }
        }
        else if (1 == type) {
            for (IP4AddressRangePO ipAddress : infoList) {
                for (IP4AddressRangePO po : conditionList) {
                    if (ipAddress.getStartAsLong()  <= po.getStartAsLong()  && ipAddress.getEndAsLong() >= po.getEndAsLong()) {
                        flag = true;
                        break;
                    }
                }
                if(flag){
                    return flag;
                }
            }

        } else if (2 == type) {
            for (IP4AddressRangePO ipAddress : infoList) {
                // Type 2 resets the flag for each info range and returns false at the first one
                // that no condition covers. True therefore means every info range lies inside some
                // condition.
                flag = false;
                for (IP4AddressRangePO po : conditionList) {
                    if (po.getStartAsLong() <= ipAddress.getStartAsLong()  && po.getEndAsLong() >= ipAddress.getEndAsLong()) {
                        flag = true;
                        break;
                    }
                }
                if(!flag){
                    return false;
                }
            }
        }

        return flag;
    }

    /**
     * Tries range, then segment, then single address, like changeIpString. Unlike it, this method
     * appends the result to the caller's list and logs before throwing on other input.
     */
    public static void commonConditionList( String ip ,List<IP4AddressRangePO> conditionList){
        IP4AddressRangePO ip4AddressRangePO;
        if (IpUtils.isIPRange(ip)) {
            String[] ipSegment = ip.trim().split("-");
            ip4AddressRangePO = new IP4AddressRangePO(ipSegment[0],ipSegment[1]);
            conditionList.add(ip4AddressRangePO);
        } else if (IpUtils.isIPSegment(ip)) {
            String startIp = IpUtils.getStartIp(ip);
            String endIp = IpUtils.getEndIp(ip);
            ip4AddressRangePO = new IP4AddressRangePO(startIp,endIp);
            conditionList.add(ip4AddressRangePO) ;
        } else if (IpUtils.isIP(ip)) {
            ip4AddressRangePO = new IP4AddressRangePO(ip,ip);
            conditionList.add(ip4AddressRangePO);
        } else {
            LOGGER.error("不支持这种类型");
            throw new IllegalArgumentException("不支持其它类型的ip输入");

        }



    }

    public static void main(String[] args) {
        List<IP4AddressRangePO> conditionList = new ArrayList<>();

        commonConditionList("111.111.111.113-201.201.201.20" , conditionList);
        List<IP4AddressRangePO> infoList = new ArrayList<>();
        commonConditionList("111.111.111.111-201.201.201.201" ,infoList );
        boolean isIntersect = rangeOpMatch(infoList ,conditionList , 2);
        System.out.println(isIntersect);


    }


}

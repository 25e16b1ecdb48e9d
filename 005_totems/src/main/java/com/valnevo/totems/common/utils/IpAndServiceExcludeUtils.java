/*
 * Subtracts and compares inclusive numeric ranges, both IPv4 addresses held as longs and port
 * numbers, and checks maps of protocol name to port text. Three cutting methods take a range and a
 * rule and return a TmpUtil. The list set as R1 holds what lies outside the rule and R2 holds the
 * overlap. The three differ only in where a range that misses the rule ends up. excludeIp4 chains
 * excludeQuintet over a whole exclude list, and excludePortsFromAll parses port text and runs it
 * against 0..65535; excludeServicePort and excludeServicePortReverse work pair by pair, while
 * rangeOpMatchForRule and verifyServiceAndExclude only answer true or false.
 */
package com.valnevo.totems.common.utils;

import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpAndServiceExcludeUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(IpAndServiceExcludeUtils.class);

    /**
     * Removes every exclude range from every info range and returns the pieces left, in info
     * order; an info range with no piece left adds nothing. tmpIp4SrcAddresses holds the pieces of
     * the current info range that survive the rules seen so far, and tmpIp4SrcAddresses2 collects
     * their cuts for one rule. Example: info [0,100] with rules [10,20] and [50,60] leaves [0,9]
     * and [21,100] after the first rule, then [0,9], [21,49] and [61,100]. An empty infoList gives
     * an empty list, and an empty excludeList returns the info ranges as they are.
     */
    public static List<IP4AddressRangePO> excludeIp4(List<IP4AddressRangePO> infoList, List<IP4AddressRangePO> excludeList) {
        List<IP4AddressRangePO> newAfterExclude = new ArrayList<>();
        List<IP4AddressRangePO> ip4SrcAddresses = new ArrayList<>();
        List<IP4AddressRangePO> tmpIp4SrcAddresses = new ArrayList<>();
        List<IP4AddressRangePO> tmpIp4SrcAddresses2 = new ArrayList<>();
        for (IP4AddressRangePO ip4SrcAddress : infoList) {
            for (IP4AddressRangePO ruleSrcAddress : excludeList) {
                // Non-empty only after the first rule has been applied to this info range, so
                // later rules cut the surviving pieces and not the whole range again.
                if (!CollectionUtils.isEmpty(tmpIp4SrcAddresses)) {
                    for (IP4AddressRangePO tmpIp4SrcAddress : tmpIp4SrcAddresses) {
                        // A piece the rule misses comes back whole in R1, and a piece the rule
                        // fully covers gives an empty R1 and drops out.
                        TmpUtil tmp = excludeQuintet(tmpIp4SrcAddress.getStart().getAddressAsLong(),tmpIp4SrcAddress.getEnd().getAddressAsLong(),ruleSrcAddress.getLongStart(),ruleSrcAddress.getLongEnd());
                        if (tmp != null && tmp.getR1()!=null && tmp.getR1().size()>0 ) {
                            tmpIp4SrcAddresses2.addAll(tmp.getR1());
                        }
                    }
                    // The new pieces replace the old ones before the next rule, and clearing
                    // tmpIp4SrcAddresses2 keeps it empty for that rule.
                    tmpIp4SrcAddresses.clear();
                    if (!CollectionUtils.isEmpty(tmpIp4SrcAddresses2)) {
                        tmpIp4SrcAddresses.addAll(tmpIp4SrcAddresses2);
                        tmpIp4SrcAddresses2.clear();
                    } else {
                        // Every piece is gone. Without this break, the next rule would find the
                        // list empty, take the else branch and cut the full original range again,
                        // bringing back addresses already removed.
                        break;
                    }
                } else {
                    // First rule for this info range: the range itself is cut.
                    TmpUtil tmp = excludeQuintet(ip4SrcAddress.getLongStart(),ip4SrcAddress.getLongEnd(),ruleSrcAddress.getLongStart(),ruleSrcAddress.getLongEnd());
                    if(tmp == null) {
                        continue;
                    }
                    if (tmp.getR1()!=null && tmp.getR1().size()>0) {
                        tmpIp4SrcAddresses.addAll(tmp.getR1());
                    }
                    // Same reason as the break above: the first rule covered the whole range, and
                    // going on would restart from the full range with the next rule.
                    if (Collections3.isEmpty(tmpIp4SrcAddresses)) {
                        break;
                    }
                }
            }

            // With no rules, the loops above add nothing, so the info range is copied through as
            // is.
            if (excludeList.isEmpty()) {
                ip4SrcAddresses.add(ip4SrcAddress);
            }
            // Clearing after copying gives the next info range an empty piece list, which sends
            // its first rule to the else branch.
            ip4SrcAddresses.addAll(tmpIp4SrcAddresses);
            tmpIp4SrcAddresses.clear();
        }
        newAfterExclude.clear();
        // The caller gets its own ArrayList, and none of the working lists is handed out.
        newAfterExclude.addAll(ip4SrcAddresses);
        return newAfterExclude;
    }

    /**
     * Cuts every port of the exclude entries, each an "n" or "start-end" list joined by commas,
     * from 0..65535 one after another, so a port that one entry excludes is not brought back by
     * another.
     */
    public static List<IP4AddressRangePO> excludePortsFromAll(List<String> portList) {
        List<IP4AddressRangePO> excludePorts = new LinkedList<>();
        for (String portStr : portList) {
            // Only the whole entry is trimmed, so a space after a comma reaches Long.parseLong and
            // throws NumberFormatException, as does an empty entry.
            for (String port : portStr.trim().split(",")) {
                // A single port splits into one element, so bounds[0] and bounds[bounds.length -
                // 1] coincide and "21" becomes [21,21]; "80-90" becomes [80,90].
                String[] bounds = port.split("-");
                excludePorts.add(IP4AddressRangePO.create(Long.parseLong(bounds[0]), Long.parseLong(bounds[bounds.length - 1])));
            }
        }
        // Example: entries "21" and "80-90" leave [0,20], [22,79] and [91,65535]. An exclude range
        // reaching past 65535 only cuts its overlap, so [65000,70000] leaves [0,64999].
        return excludeIp4(Collections.singletonList(IP4AddressRangePO.create(0, 65535)), excludePorts);
    }

    /**
     * Cuts port 21 out of ports 21 and 31 and prints the result with fastjson. "21" against "21"
     * falls in the within-rule case and leaves nothing, so only [31,31] is printed.
     */
    public static void main(String[] args) {
        String[] dstPortArray = new String[]{"21", "31"};
        String[] dstPort1Array = new String[]{"21"};

        List<IP4AddressRangePO> ip4AddressRangePOS = excludeServicePort(dstPortArray, dstPort1Array);
        System.out.println(JSONObject.toJSONString(ip4AddressRangePOS));
    }

    /**
     * Cuts each dstPortArray entry by each dstPort1Array entry, both written "n" or "start-end",
     * and appends what lies outside. Each pair is cut on its own and the pieces are appended side
     * by side, not intersected: ["10-20"] against ["12","15"] gives [10,11], [13,20], [10,14] and
     * [16,20]. An entry missing a rule is appended whole, once per exclude entry.
     */
    public static List<IP4AddressRangePO> excludeServicePort(String[] dstPortArray, String[] dstPort1Array) {
        List<IP4AddressRangePO> ip4AddressRangePOS = new LinkedList<>();
        for (String dstPort : dstPortArray) {
            for (String dstPort1 : dstPort1Array) {
                // Only a "start-end" entry reads element 1 after splitting. A single port stands
                // for both of its bounds in the other branches.
                if (dstPort.contains("-") && dstPort1.contains("-")) {
                    //老范围
                    String[] arrayPorts = dstPort.split("-");
                    long startPort = Long.parseLong(arrayPorts[0]);
                    long endPort = Long.parseLong(arrayPorts[1]);

                    //新范围
                    String[] arrayPorts1 = dstPort1.split("-");
                    long startPort1 = Long.parseLong(arrayPorts1[0]);
                    long endPort1 = Long.parseLong(arrayPorts1[1]);

                    TmpUtil tmp = excludeQuintet(startPort,endPort,startPort1,endPort1);
                    // excludeQuintet always sets R1 to a list, so addAll gets a list here even
                    // when nothing remains.
                    ip4AddressRangePOS.addAll(tmp.getR1());

                }

                else if (!dstPort.contains("-") && dstPort1.contains("-")) {
                    //新范围
                    String[] arrayPorts1 = dstPort1.split("-");

                    TmpUtil tmp = excludeQuintet(Long.parseLong(dstPort),Long.parseLong(dstPort),Long.parseLong(arrayPorts1[0]),Long.parseLong(arrayPorts1[1]));
                    ip4AddressRangePOS.addAll(tmp.getR1());

                }

                else if (dstPort.contains("-") && !dstPort1.contains("-")) {
                    //老范围
                    String[] arrayPorts = dstPort.split("-");

                    TmpUtil tmp = excludeQuintet(Long.parseLong(arrayPorts[0]),Long.parseLong(arrayPorts[1]),Long.parseLong(dstPort1),Long.parseLong(dstPort1));
                    ip4AddressRangePOS.addAll(tmp.getR1());
                }

                else if (!dstPort.contains("-") && !dstPort1.contains("-")) {
                    TmpUtil tmp = excludeQuintet(Long.parseLong(dstPort),Long.parseLong(dstPort),Long.parseLong(dstPort1),Long.parseLong(dstPort1));
                    ip4AddressRangePOS.addAll(tmp.getR1());
                }
            }
        }
        return ip4AddressRangePOS;
    }

    /**
     * Like excludeServicePort but built on excludeQuintetReverse. For a pair involving a range,
     * only the part of dstPort outside the rule is added, and only if the two overlap, since a
     * pair that does not meet leaves R1 empty. A single dstPort is added as itself only when every
     * dstPort1 entry is a single port and none equals it.
     */
    public static List<IP4AddressRangePO> excludeServicePortReverse(String[] dstPortArray, String[] dstPort1Array) {
        List<IP4AddressRangePO> ip4AddressRangePOS = new LinkedList<>();
        for (String dstPort : dstPortArray) {
            // flag records whether a single-to-single pair matched. countFlag counts such pairs,
            // so the check below can require that every exclude entry was a single port.
            boolean flag = false;
            AtomicInteger countFlag = new AtomicInteger(0);
            for (String dstPort1 : dstPort1Array) {
                if (dstPort.contains("-") && dstPort1.contains("-")) {
                    //老范围
                    String[] arrayPorts = dstPort.split("-");
                    long startPort = Long.parseLong(arrayPorts[0]);
                    long endPort = Long.parseLong(arrayPorts[1]);

                    //新范围
                    String[] arrayPorts1 = dstPort1.split("-");
                    long startPort1 = Long.parseLong(arrayPorts1[0]);
                    long endPort1 = Long.parseLong(arrayPorts1[1]);

                    TmpUtil tmp = excludeQuintetReverse(startPort,endPort,startPort1,endPort1);
                    ip4AddressRangePOS.addAll(tmp.getR1());

                }else if (!dstPort.contains("-") && dstPort1.contains("-")) {
                    //新范围
                    String[] arrayPorts1 = dstPort1.split("-");

                    TmpUtil tmp = excludeQuintetReverse(Long.parseLong(dstPort),Long.parseLong(dstPort),Long.parseLong(arrayPorts1[0]),Long.parseLong(arrayPorts1[1]));
                    ip4AddressRangePOS.addAll(tmp.getR1());

                }else if (dstPort.contains("-") && !dstPort1.contains("-")) {
                    //老范围
                    String[] arrayPorts = dstPort.split("-");

                    TmpUtil tmp = excludeQuintetReverse(Long.parseLong(arrayPorts[0]),Long.parseLong(arrayPorts[1]),Long.parseLong(dstPort1),Long.parseLong(dstPort1));
                    ip4AddressRangePOS.addAll(tmp.getR1());
                }else if (!dstPort.contains("-") && !dstPort1.contains("-")) {
                    countFlag.addAndGet(1);
                    // Ports are compared as text, so "21" and "021" do not match.
                    if(dstPort.equalsIgnoreCase(dstPort1)){
                        flag=true;
                        // A match ends the scan and keeps this port out of the result.
                        break;
                    }else {
                        flag=false;
                    }
                }
            }

            // countFlag only grows when dstPort has no dash, so reaching dstPort1Array.length
            // means dstPort is a single port and all exclude entries were single ports. Example:
            // "31" against ["21","22"] counts 2 with no match and is added. Against ["21","20-25"]
            // it counts 1 and is not added here.
            if(!flag&&countFlag.get()!=0&&countFlag.get()==dstPort1Array.length){
                TmpUtil tmp = new TmpUtil();
                List<IP4AddressRangePO> ip4AddressRangePOS1 = new LinkedList<IP4AddressRangePO>();
                //老范围
                if (dstPort.contains("-")) {
                    String[] arrayPorts = dstPort.split("-");
                    IP4AddressRangePO ip4AddressRangePO = new IP4AddressRangePO(arrayPorts[0], arrayPorts[1]);
                    ip4AddressRangePOS1.add(ip4AddressRangePO);
                }else {
                    IP4AddressRangePO ip4AddressRangePO = new IP4AddressRangePO(dstPort, dstPort);
                    ip4AddressRangePOS1.add(ip4AddressRangePO);
                }
                tmp.setR1(ip4AddressRangePOS1);
                ip4AddressRangePOS.addAll(tmp.getR1());
            }
        }
        return ip4AddressRangePOS;
    }

    /**
     * Splits [start,end] by the rule [ruleStart,ruleEnd], all bounds inclusive with start<=end and
     * ruleStart<=ruleEnd assumed. R1 gets the parts outside the rule, lower first, and R2 gets the
     * overlap. Unlike excludeQuintet, a range that misses the rule goes whole into R2 and R1 stays
     * empty, so R1 is non-empty only when the two overlap and the range sticks out. Neither list
     * is ever null.
     */
    public static TmpUtil excludeQuintetReverse(final long start, final long end, final long ruleStart, final long ruleEnd) {
        TmpUtil tmp = new TmpUtil();
        List<IP4AddressRangePO> resultRanges = new ArrayList<>();
        List<IP4AddressRangePO> resultRanges2 = new ArrayList<>();
        tmp.setR1(resultRanges);
        tmp.setR2(resultRanges2);
        if (ruleStart > start && ruleEnd < end) {
            //在中间
            IP4AddressRangePO range2 = IP4AddressRangePO.create(ruleEnd + 1, end);
            // range2 is built first but added second, so R1 stays in ascending order.
            IP4AddressRangePO range1 = IP4AddressRangePO.create(start, ruleStart - 1);
            resultRanges.add(range1);
            resultRanges.add(range2);


            IP4AddressRangePO range3 = IP4AddressRangePO.create(ruleStart, ruleEnd);
            resultRanges2.add(range3);
            // rule covers the right part
        } else if ((ruleStart > start) && (ruleEnd >= end) && (ruleStart <= end)) {
            IP4AddressRangePO range1 = IP4AddressRangePO.create(start, ruleStart - 1);
            resultRanges.add(range1);

            IP4AddressRangePO range3 = IP4AddressRangePO.create(ruleStart, end);
            resultRanges2.add(range3);
            // rule covers the left part
        } else if ((ruleStart <= start) && (ruleEnd < end) && (ruleEnd >= start)) {
            IP4AddressRangePO range2 = IP4AddressRangePO.create(ruleEnd + 1, end);
            resultRanges.add(range2);

            IP4AddressRangePO range3 = IP4AddressRangePO.create(start, ruleEnd);
            resultRanges2.add(range3);
        }
        // range lies entirely within the rule
        else if ((start >= ruleStart) && (end <= ruleEnd)) {
            IP4AddressRangePO range3 = IP4AddressRangePO.create(start, end);
            resultRanges2.add(range3);
        }
        // no overlap
        else {
            IP4AddressRangePO range3 = IP4AddressRangePO.create(start, end);
            resultRanges2.add(range3);
            tmp.setR2(resultRanges2);
        }
        return tmp;
    }


    /**
     * Cuts the rule [ruleStart,ruleEnd] out of [start,end], all bounds inclusive with start<=end
     * and ruleStart<=ruleEnd assumed. R1 gets what remains, lower piece first, and R2 the part
     * inside the rule. Branches are tried in order, so equal bounds fall to later ones: [10,20]
     * with rule [10,15] fails the first two tests and gives R1 [16,20] and R2 [10,15].
     */
    public static TmpUtil excludeQuintet(final long start, final long end, final long ruleStart, final long ruleEnd) {
        TmpUtil tmp = new TmpUtil();
        List<IP4AddressRangePO> resultRanges = new ArrayList<>();
        List<IP4AddressRangePO> resultRanges2 = new ArrayList<>();
        tmp.setR1(resultRanges);
        tmp.setR2(resultRanges2);
        // Both tests are strict, which keeps ruleStart - 1 and ruleEnd + 1 within [start,end] and
        // free of long overflow. Example: [0,100] minus [10,20] gives R1 [0,9] and [21,100], and
        // R2 [10,20].
        if (ruleStart > start && ruleEnd < end) {
            //在中间
            IP4AddressRangePO range1 = IP4AddressRangePO.create(start, ruleStart - 1);
            IP4AddressRangePO range2 = IP4AddressRangePO.create(ruleEnd + 1, end);
            resultRanges.add(range1);
            resultRanges.add(range2);
            IP4AddressRangePO range3 = IP4AddressRangePO.create(ruleStart, ruleEnd);
            resultRanges2.add(range3);
            // rule covers the right part
        } else if ((ruleStart > start) && (ruleEnd >= end) && (ruleStart <= end)) {
            IP4AddressRangePO range1 = IP4AddressRangePO.create(start, ruleStart - 1);
            resultRanges.add(range1);
            IP4AddressRangePO range3 = IP4AddressRangePO.create(ruleStart, end);
            resultRanges2.add(range3);
            // rule covers the left part
        } else if ((ruleStart <= start) && (ruleEnd < end) && (ruleEnd >= start)) {
            IP4AddressRangePO range2 = IP4AddressRangePO.create(ruleEnd + 1, end);
            resultRanges.add(range2);
            IP4AddressRangePO range3 = IP4AddressRangePO.create(start, ruleEnd);
            resultRanges2.add(range3);
        }
        // range lies entirely within the rule
        else if ((start >= ruleStart) && (end <= ruleEnd)) {
            IP4AddressRangePO range3 = IP4AddressRangePO.create(start, end);
            resultRanges2.add(range3);
        }
        // no overlap
        else {
            IP4AddressRangePO range3 = IP4AddressRangePO.create(start, end);
            resultRanges.add(range3);
            tmp.setR2(null);
        }
        return tmp;
    }


    /**
     * Gives the same R1 and R2 as excludeQuintet whenever the ranges overlap. When they do not
     * meet, R1 stays empty and R2 is set to null, so the result holds no piece of the input and
     * the null R2 is the only sign of that case.
     */
    public static TmpUtil excludeQuintetPort(final long start, final long end, final long ruleStart, final long ruleEnd) {
        TmpUtil tmp = new TmpUtil();
        List<IP4AddressRangePO> resultRanges = new ArrayList<>();
        List<IP4AddressRangePO> resultRanges2 = new ArrayList<>();
        tmp.setR1(resultRanges);
        tmp.setR2(resultRanges2);
        if (ruleStart > start && ruleEnd < end) {
            //在中间
            IP4AddressRangePO range1 = IP4AddressRangePO.create(start, ruleStart - 1);
            IP4AddressRangePO range2 = IP4AddressRangePO.create(ruleEnd + 1, end);
            resultRanges.add(range1);
            resultRanges.add(range2);
            IP4AddressRangePO range3 = IP4AddressRangePO.create(ruleStart, ruleEnd);
            resultRanges2.add(range3);
            // rule covers the right part
        } else if ((ruleStart > start) && (ruleEnd >= end) && (ruleStart <= end)) {
            IP4AddressRangePO range1 = IP4AddressRangePO.create(start, ruleStart - 1);
            resultRanges.add(range1);
            IP4AddressRangePO range3 = IP4AddressRangePO.create(ruleStart, end);
            resultRanges2.add(range3);
            // rule covers the left part
        } else if ((ruleStart <= start) && (ruleEnd < end) && (ruleEnd >= start)) {
            IP4AddressRangePO range2 = IP4AddressRangePO.create(ruleEnd + 1, end);
            resultRanges.add(range2);
            IP4AddressRangePO range3 = IP4AddressRangePO.create(start, ruleEnd);
            resultRanges2.add(range3);
        }
        // range lies entirely within the rule
        else if ((start >= ruleStart) && (end <= ruleEnd)) {
            IP4AddressRangePO range3 = IP4AddressRangePO.create(start, end);
            resultRanges2.add(range3);
        }
        // no overlap
        else {
            IP4AddressRangePO range3 = IP4AddressRangePO.create(start, end);
            resultRanges2.add(range3);
            tmp.setR2(null);
        }
        return tmp;
    }

    /**
     * @param conditionList IP地址对象列表（比对条件）
     * @param infoList IP地址对象列表（待比对数据）
     * @param type 说明比对逻辑
     * @return 返回比对结果
     * -1：两个列表数量相同，且待比对数据中的每个对象都能在比对条件中找到起止地址完全相同的对象，则返回true；否则返回false
     *  0：待比对数据中任意一个对象与比对条件中的某个对象范围有交集，则返回true；否则返回false
     *  1: 待比对数据中的对象包含比对条件中的某个对象，以最后一个待比对对象的结果为准
     *  2: 比对条件中的某个对象包含待比对数据中的对象，以最后一个待比对对象的结果为准
     */
    public static boolean rangeOpMatchForRule(List<IP4AddressRangePO> conditionList, List<IP4AddressRangePO> infoList, int type) {
        // flag carries the answer and starts false, so a type other than -1 to 2 returns false.
        boolean flag = false;
        // An empty or null list on either side gives false before type is looked at.
        if (CollectionUtils.isEmpty(conditionList) || CollectionUtils.isEmpty(infoList)) {
            LOGGER.warn("搜索条件非空，但列表对象是空的，返回不匹配");
            return false;
        }
        if (-1 == type) {
            // Each info entry must find a condition entry with the same bounds, and the loop stops
            // at the first that does not. Only the sizes and this one direction are checked, so
            // condition [A,B] with info [A,A] returns true.
            if (conditionList.size() == infoList.size()) {
                for (IP4AddressRangePO ipAddress : infoList) {
                    for (IP4AddressRangePO po : conditionList) {
                        if (po.getStartAsLong() == ipAddress.getStartAsLong() && po.getEndAsLong() == ipAddress.getEndAsLong()) {
                            flag = true;
                            break;
                        } else {
                            flag = false;
                        }
                    }
                    if (!flag) {
                        break;
                    }
                }
            } else {
                flag = false;
            }
        } else if (0 == type) {
            // Together the four tests catch every pair sharing at least one value, including
            // ranges that only touch at a bound. Example: condition [10,20] and info [15,30] pass
            // the left-end test, since 10 < 15 and 20 >= 15.
            for (IP4AddressRangePO ipAddress : infoList) {
                for (IP4AddressRangePO po : conditionList) {
                    //条件与待比对范围的右端相交
                    if (po.getStartAsLong() > ipAddress.getStartAsLong() && po.getStartAsLong() <= ipAddress.getEndAsLong() && po.getEndAsLong() >= ipAddress.getEndAsLong()) {
                        flag = true;
                        break;
                    }
                    //条件与待比对范围的左端相交
                    if (po.getStartAsLong() < ipAddress.getStartAsLong() && po.getEndAsLong() >= ipAddress.getStartAsLong()) {
                        flag = true;
                        break;
                    }
                    //待比对范围包含条件
                    else if (ipAddress.getStartAsLong() <= po.getStartAsLong() && ipAddress.getEndAsLong() >= po.getEndAsLong()) {
                        flag = true;
                        break;
                        //条件包含待比对范围
                    } else if (po.getStartAsLong() <= ipAddress.getStartAsLong() && po.getEndAsLong() >= ipAddress.getEndAsLong()) {
                        flag = true;
                        break;
                    }
                }
                // One overlapping pair is enough, so the outer loop stops as well.
                if (flag) {
                    break;
                }
            }
        } else if (1 == type) {
            // The inner break keeps flag true for the current info entry, but with no outer break
            // the next info entry starts over and may reset it. Example: info [0,100] then [5,6]
            // with condition [10,20] returns false.
            for (IP4AddressRangePO ipAddress : infoList) {
                for (IP4AddressRangePO po : conditionList) {
                    if (ipAddress.getStartAsLong() <= po.getStartAsLong() && ipAddress.getEndAsLong() >= po.getEndAsLong()) {
                        flag = true;
                        break;
                    } else {
                        flag = false;
                    }
                }
            }
        } else if (2 == type) {
            // Same pattern as type 1 with containment reversed. Condition [0,100] with info [5,6]
            // then [200,300] returns false, and the reverse info order returns true.
            for (IP4AddressRangePO ipAddress : infoList) {
                for (IP4AddressRangePO po : conditionList) {
                    if (po.getStartAsLong() <= ipAddress.getStartAsLong() && po.getEndAsLong() >= ipAddress.getEndAsLong()) {
                        flag = true;
                        break;
                    } else {
                        flag = false;
                    }
                }
            }
        }
        return flag;
    }


    /**
     * Compares two maps from protocol name to port text made of "n" or "start-end" items joined by
     * commas. Type 0 asks for the same protocols with equal port lists. Type 1 asks that every
     * excluded port of a shared protocol lie within the service's ports. Any other type returns
     * false unless the pre-check returns true first.
     */
    public static boolean verifyServiceAndExclude(Map<String, String> newDredgeServiceDTOS, Map<String, String> newExcludeServices, int type) {
        //预处理，如果排除条件中的协议类型数目超过了比对数据中的数目，则直接返回true
        boolean isEmpty = MapUtils.isNotEmpty(newExcludeServices) && MapUtils.isNotEmpty(newDredgeServiceDTOS);
        // The pre-check runs only when both maps are non-empty. An empty map leads to false for
        // either type, and a null map is not guarded below and can throw NullPointerException.
        if (isEmpty && newExcludeServices.size() > newDredgeServiceDTOS.size()) return true;

        boolean flag = false;
        if (0 == type) {
            // Protocols are paired ignoring case. Each shared protocol needs both port texts empty
            // or both lists equal, and any other mismatch returns false at once.
            if (newExcludeServices.size() == newDredgeServiceDTOS.size()) {
                for (String dredgeExcludeServiceDTO : newExcludeServices.keySet()) {
                    for (String dredgeServiceDTO : newDredgeServiceDTOS.keySet()) {
                        String excludeProtocol = dredgeExcludeServiceDTO;
                        String protocol = dredgeServiceDTO;
                        if (protocol.equalsIgnoreCase(excludeProtocol)) {
                            String port = newDredgeServiceDTOS.get(dredgeServiceDTO);
                            String excludePort = newExcludeServices.get(dredgeExcludeServiceDTO);
                            if (StringUtils.isEmpty(excludePort) && StringUtils.isEmpty(port)) {
                                flag = true;
                            } else if (StringUtils.isEmpty(excludePort) && StringUtils.isNotEmpty(port)) {
                                flag = false;
                                return flag;
                            } else if (StringUtils.isNotEmpty(excludePort) && StringUtils.isEmpty(port)) {
                                flag = false;
                                return flag;
                            } else if (StringUtils.isNotEmpty(excludePort) && StringUtils.isNotEmpty(port)) {
                                String[] excludePorts = excludePort.trim().split(",");
                                List<String> excludePortsSort = Arrays.asList(excludePorts);
                                String[] ports = port.trim().split(",");
                                List<String> portsSort = Arrays.asList(ports);
                                // isEqualCollection compares items with their counts and ignores
                                // order. So "80,443" equals "443,80" but not "443,80,80", and
                                // "80-81" does not equal "80,81", since items are compared as
                                // text.
                                flag = CollectionUtils.isEqualCollection(portsSort, excludePortsSort);
                                if (!flag) {
                                    return flag;
                                }
                            }
                        }
                    }
                }

                // If no protocol paired above, flag is still false and so is the result. This
                // lookup is exact, case included, so every exclude key must also be a key of the
                // service map with a non-null value.
                if (flag) {
                    for (String excludeProtocol : newExcludeServices.keySet()) {
                        String portExist = newDredgeServiceDTOS.get(excludeProtocol);
                        if (portExist == null) {
                            flag = false;
                            break;
                        }
                    }
                }
            }
        } else if (1 == type) {
            // For each protocol present in both maps, ignoring case: an empty exclude port with a
            // non-empty service port returns false. An empty service port counts as a match
            // whatever the exclude side holds.
            for (String dredgeServiceDTO : newDredgeServiceDTOS.keySet()) {
                for (String dredgeExcludeServiceDTO : newExcludeServices.keySet()) {
                    String excludeProtocol = dredgeExcludeServiceDTO;
                    String protocol = dredgeServiceDTO;
                    if (!protocol.equalsIgnoreCase(excludeProtocol))
                        continue;
                    String port = newDredgeServiceDTOS.get(dredgeServiceDTO);
                    String excludePort = newExcludeServices.get(dredgeExcludeServiceDTO);
                    if (StringUtils.isEmpty(excludePort) && StringUtils.isEmpty(port)) {
                        flag = true;
                        continue;
                    }
                    if (StringUtils.isEmpty(excludePort) && StringUtils.isNotEmpty(port)) {
                        flag = false;
                        return flag;
                    }
                    if (StringUtils.isNotEmpty(excludePort) && StringUtils.isEmpty(port)) {
                        flag = true;
                        continue;
                    }
                    if (StringUtils.isNotEmpty(excludePort) && StringUtils.isNotEmpty(port)) {
                        String[] excludePorts = excludePort.trim().split(",");
                        String[] ports = port.trim().split(",");
                        // Every exclude item must be covered by at least one service item. The
                        // inner loop breaks at the first covering item, and an item nothing covers
                        // returns false. Example: service "80-90,443" with exclude "85,443": 85
                        // lies in 80-90 and 443 equals 443, so flag stays true.
                        for (String excludePort2 : excludePorts) {
                            for (String port2 : ports) {
                                if (excludePort2.contains("-") && port2.contains("-")) {
                                    String[] arrayPorts = port2.split("-");
                                    long startPort = Long.parseLong(arrayPorts[0]);
                                    long endPort = Long.parseLong(arrayPorts[1]);
                                    String[] arrayExclude = excludePort2.split("-");
                                    long startPort1 = Long.parseLong(arrayExclude[0]);
                                    long endPort1 = Long.parseLong(arrayExclude[1]);
                                    // Range inside range, bounds inclusive, so exclude 82-85 lies
                                    // within 80-90 and 80-90 lies within itself.
                                    if (startPort1 >= startPort && endPort1 <= endPort) {
                                        flag = true;
                                        break;
                                    }
                                    flag = false;
                                    continue;
                                }
                                if (!excludePort2.contains("-") && port2.contains("-")) {
                                    String[] arrayPorts = port2.split("-");
                                    long startPort = Long.parseLong(arrayPorts[0]);
                                    long endPort = Long.parseLong(arrayPorts[1]);
                                    long startPort1 = Long.parseLong(excludePort2);
                                    if (startPort1 >= startPort && startPort1 <= endPort) {
                                        flag = true;
                                        break;
                                    }
                                    flag = false;
                                    continue;
                                }
                                if (excludePort2.contains("-") && !port2.contains("-")) {
                                    String[] arrayExclude = excludePort2.split("-");
                                    long startPort1 = Long.parseLong(arrayExclude[0]);
                                    long endPort1 = Long.parseLong(arrayExclude[1]);
                                    long startPort = Long.parseLong(port2);
                                    // An exclude range against a single port matches only when it
                                    // spans one port, such as 443-443 against 443.
                                    if (startPort1 == endPort1 && endPort1 == startPort) {
                                        flag = true;
                                        break;
                                    }
                                    flag = false;
                                    continue;
                                }
                                if (!excludePort2.contains("-") && !port2.contains("-")) {
                                    // Single ports compare as text, so "80" and "080" do not
                                    // match.
                                    if (excludePort2.equals(port2)) {
                                        flag = true;
                                        break;
                                    }
                                    flag = false;
                                    continue;
                                }
                            }
                            if (!flag) {
                                return false;
                            }
                        }
                        if (!flag) return false;
                    }
                }
            }

            // When the exclude map has fewer protocols than the service map, this check is skipped
            // and the pairing alone decides. With equal sizes, every exclude key must appear
            // exactly, case included, in the service map.
            if (flag && newExcludeServices.size() == newDredgeServiceDTOS.size()) {
                for (String excludeProtocol : newExcludeServices.keySet()) {
                    String portExist = newDredgeServiceDTOS.get(excludeProtocol);
                    if (portExist == null) {
                        flag = false;
                        break;
                    }
                }
            }
        }
        return flag;
    }

}

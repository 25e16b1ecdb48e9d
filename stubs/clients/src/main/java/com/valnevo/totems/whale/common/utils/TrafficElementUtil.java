// Stand-in for the whale engine client library's traffic (five-tuple) matching and subtraction.
package com.valnevo.totems.whale.common.utils;

import com.valnevo.totems.whale.common.analysis.traffic.TrafficElement;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import com.valnevo.totems.whale.common.domain.obj.PortRangePO;
import com.valnevo.totems.whale.common.domain.obj.ProtocolRangePO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A traffic element is the product of five range sets: protocols, source ports, source addresses,
 * destination ports and destination addresses (a null or empty set is the whole domain).
 * "match" is the part of a traffic element that a rule covers, "rest" the part it does not.
 */
public class TrafficElementUtil {

    private static final int DIMS = 5;
    private static final long[] MAX = {255L, 65535L, 0xFFFFFFFFL, 65535L, 0xFFFFFFFFL};

    /** True when the traffic overlaps at least one of the rules in every dimension. */
    public static boolean isMatchPolicy(TrafficElement traffic, TrafficElement[] rules) {
        if (traffic == null || rules == null) {
            return false;
        }
        List<List<long[]>> t = toDims(traffic);
        for (TrafficElement rule : rules) {
            if (rule != null && intersect(t, toDims(rule)) != null) {
                return true;
            }
        }
        return false;
    }

    /** Splits the traffic by one rule: "match" holds the covered part, "rest" the uncovered pieces. */
    public static Map<String, List<TrafficElement>> excludeQuintetByPolicy(TrafficElement traffic, TrafficElement rule) {
        Map<String, List<TrafficElement>> result = new HashMap<>();
        List<TrafficElement> match = new ArrayList<>();
        List<TrafficElement> rest = new ArrayList<>();
        List<List<long[]>> t = toDims(traffic);
        List<List<long[]>> r = toDims(rule);
        List<List<long[]>> common = intersect(t, r);
        if (common == null) {
            rest.add(traffic);
        } else {
            match.add(toElement(common));
            for (List<List<long[]>> piece : subtract(t, r)) {
                rest.add(toElement(piece));
            }
        }
        result.put("match", match);
        result.put("rest", rest);
        return result;
    }

    /** Splits every task element by all the given rules: "match" is what the rules cover, "rest" what is left. */
    public static Map<String, List<TrafficElement>> excludeQuintetTrafficList(List<TrafficElement> taskList, List<TrafficElement> ruleList) {
        Map<String, List<TrafficElement>> result = new HashMap<>();
        List<TrafficElement> match = new ArrayList<>();
        List<TrafficElement> rest = new ArrayList<>();
        if (taskList != null) {
            for (TrafficElement task : taskList) {
                List<List<List<long[]>>> remaining = new ArrayList<>();
                remaining.add(toDims(task));
                if (ruleList != null) {
                    for (TrafficElement rule : ruleList) {
                        List<List<long[]>> r = toDims(rule);
                        List<List<List<long[]>>> next = new ArrayList<>();
                        for (List<List<long[]>> piece : remaining) {
                            List<List<long[]>> common = intersect(piece, r);
                            if (common == null) {
                                next.add(piece);
                            } else {
                                match.add(toElement(common));
                                next.addAll(subtract(piece, r));
                            }
                        }
                        remaining = next;
                    }
                }
                for (List<List<long[]>> piece : remaining) {
                    rest.add(toElement(piece));
                }
            }
        }
        result.put("match", match);
        result.put("rest", rest);
        return result;
    }

    private static List<List<long[]>> toDims(TrafficElement e) {
        List<List<long[]>> dims = new ArrayList<>();
        dims.add(protocols(e.getProtocols()));
        dims.add(ports(e.getSrcPorts(), MAX[1]));
        dims.add(addresses(e.getIp4SrcAddresses()));
        dims.add(ports(e.getDstPorts(), MAX[3]));
        dims.add(addresses(e.getIp4DstAddresses()));
        return dims;
    }

    private static List<long[]> protocols(ProtocolRangePO[] arr) {
        List<long[]> list = new ArrayList<>();
        if (arr != null) {
            for (ProtocolRangePO p : arr) {
                if (p != null) {
                    list.add(new long[]{p.getStart(), p.getEnd()});
                }
            }
        }
        return normalize(list, MAX[0]);
    }

    private static List<long[]> ports(PortRangePO[] arr, long max) {
        List<long[]> list = new ArrayList<>();
        if (arr != null) {
            for (PortRangePO p : arr) {
                if (p != null) {
                    list.add(new long[]{p.getStart(), p.getEnd()});
                }
            }
        }
        return normalize(list, max);
    }

    private static List<long[]> addresses(IP4AddressRangePO[] arr) {
        List<long[]> list = new ArrayList<>();
        if (arr != null) {
            for (IP4AddressRangePO p : arr) {
                if (p != null) {
                    list.add(new long[]{p.getLongStart(), p.getLongEnd()});
                }
            }
        }
        return normalize(list, MAX[2]);
    }

    /** Sorted, merged ranges; an empty input is the whole domain 0..max. */
    private static List<long[]> normalize(List<long[]> list, long max) {
        if (list.isEmpty()) {
            List<long[]> all = new ArrayList<>();
            all.add(new long[]{0, max});
            return all;
        }
        list.sort((a, b) -> Long.compare(a[0], b[0]));
        List<long[]> out = new ArrayList<>();
        for (long[] r : list) {
            long s = Math.min(r[0], r[1]);
            long e = Math.max(r[0], r[1]);
            if (!out.isEmpty() && s <= out.get(out.size() - 1)[1] + 1) {
                out.get(out.size() - 1)[1] = Math.max(out.get(out.size() - 1)[1], e);
            } else {
                out.add(new long[]{s, e});
            }
        }
        return out;
    }

    private static List<long[]> intersectSet(List<long[]> a, List<long[]> b) {
        List<long[]> out = new ArrayList<>();
        for (long[] x : a) {
            for (long[] y : b) {
                long s = Math.max(x[0], y[0]);
                long e = Math.min(x[1], y[1]);
                if (s <= e) {
                    out.add(new long[]{s, e});
                }
            }
        }
        out.sort((p, q) -> Long.compare(p[0], q[0]));
        return out;
    }

    private static List<long[]> subtractSet(List<long[]> a, List<long[]> b) {
        List<long[]> current = new ArrayList<>();
        for (long[] x : a) {
            current.add(new long[]{x[0], x[1]});
        }
        for (long[] y : b) {
            List<long[]> next = new ArrayList<>();
            for (long[] x : current) {
                if (y[1] < x[0] || y[0] > x[1]) {
                    next.add(x);
                    continue;
                }
                if (x[0] < y[0]) {
                    next.add(new long[]{x[0], y[0] - 1});
                }
                if (x[1] > y[1]) {
                    next.add(new long[]{y[1] + 1, x[1]});
                }
            }
            current = next;
        }
        return current;
    }

    /** The intersection of two boxes, or null when they do not overlap. */
    private static List<List<long[]>> intersect(List<List<long[]>> a, List<List<long[]>> b) {
        List<List<long[]>> out = new ArrayList<>();
        for (int d = 0; d < DIMS; d++) {
            List<long[]> i = intersectSet(a.get(d), b.get(d));
            if (i.isEmpty()) {
                return null;
            }
            out.add(i);
        }
        return out;
    }

    /** a minus b as disjoint boxes: dimension d differs, the earlier ones are cut to b, the later ones kept. */
    private static List<List<List<long[]>>> subtract(List<List<long[]>> a, List<List<long[]>> b) {
        List<List<List<long[]>>> pieces = new ArrayList<>();
        for (int d = 0; d < DIMS; d++) {
            List<long[]> diff = subtractSet(a.get(d), b.get(d));
            if (!diff.isEmpty()) {
                List<List<long[]>> piece = new ArrayList<>();
                for (int k = 0; k < DIMS; k++) {
                    if (k < d) {
                        piece.add(intersectSet(a.get(k), b.get(k)));
                    } else if (k == d) {
                        piece.add(diff);
                    } else {
                        piece.add(a.get(k));
                    }
                }
                pieces.add(piece);
            }
        }
        return pieces;
    }

    private static TrafficElement toElement(List<List<long[]>> dims) {
        TrafficElement e = new TrafficElement();
        List<long[]> p = dims.get(0);
        ProtocolRangePO[] protocols = new ProtocolRangePO[p.size()];
        for (int i = 0; i < p.size(); i++) {
            protocols[i] = ProtocolRangePO.create((int) p.get(i)[0], (int) p.get(i)[1]);
        }
        e.setProtocols(protocols);
        e.setSrcPorts(toPorts(dims.get(1)));
        e.setIp4SrcAddresses(toAddresses(dims.get(2)));
        e.setDstPorts(toPorts(dims.get(3)));
        e.setIp4DstAddresses(toAddresses(dims.get(4)));
        return e;
    }

    private static PortRangePO[] toPorts(List<long[]> list) {
        PortRangePO[] arr = new PortRangePO[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = PortRangePO.create((int) list.get(i)[0], (int) list.get(i)[1]);
        }
        return arr;
    }

    private static IP4AddressRangePO[] toAddresses(List<long[]> list) {
        IP4AddressRangePO[] arr = new IP4AddressRangePO[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = IP4AddressRangePO.create(list.get(i)[0], list.get(i)[1]);
        }
        return arr;
    }
}

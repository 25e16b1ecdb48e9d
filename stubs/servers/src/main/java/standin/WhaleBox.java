// Part of the whale engine stand-in: five-dimension traffic boxes (source ip, destination ip,
// protocol, source port, destination port; each an inclusive range) and the range parsing of
// address / service texts.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class WhaleBox {

    static final int SRC = 0, DST = 1, PROTO = 2, SPORT = 3, DPORT = 4;
    static final long[] MAX = {0xFFFFFFFFL, 0xFFFFFFFFL, 255, 65535, 65535};

    final long[][] r = new long[5][];

    static WhaleBox any() {
        WhaleBox b = new WhaleBox();
        for (int d = 0; d < 5; d++) {
            b.r[d] = new long[]{0, MAX[d]};
        }
        return b;
    }

    WhaleBox copy() {
        WhaleBox b = new WhaleBox();
        for (int d = 0; d < 5; d++) {
            b.r[d] = r[d].clone();
        }
        return b;
    }

    WhaleBox with(int d, long[] range) {
        WhaleBox b = copy();
        b.r[d] = range.clone();
        return b;
    }

    WhaleBox intersect(WhaleBox o) {
        WhaleBox b = new WhaleBox();
        for (int d = 0; d < 5; d++) {
            long s = Math.max(r[d][0], o.r[d][0]);
            long e = Math.min(r[d][1], o.r[d][1]);
            if (s > e) {
                return null;
            }
            b.r[d] = new long[]{s, e};
        }
        return b;
    }

    boolean covers(WhaleBox o) {
        for (int d = 0; d < 5; d++) {
            if (o.r[d][0] < r[d][0] || o.r[d][1] > r[d][1]) {
                return false;
            }
        }
        return true;
    }

    /** this minus o, as disjoint boxes. */
    List<WhaleBox> minus(WhaleBox o) {
        List<WhaleBox> out = new ArrayList<>();
        if (intersect(o) == null) {
            out.add(this);
            return out;
        }
        WhaleBox rest = copy();
        for (int d = 0; d < 5; d++) {
            if (rest.r[d][0] < o.r[d][0]) {
                out.add(rest.with(d, new long[]{rest.r[d][0], o.r[d][0] - 1}));
            }
            if (rest.r[d][1] > o.r[d][1]) {
                out.add(rest.with(d, new long[]{o.r[d][1] + 1, rest.r[d][1]}));
            }
            rest.r[d] = new long[]{Math.max(rest.r[d][0], o.r[d][0]), Math.min(rest.r[d][1], o.r[d][1])};
        }
        return out;
    }

    static List<WhaleBox> minusAll(List<WhaleBox> boxes, List<WhaleBox> cut) {
        List<WhaleBox> cur = boxes;
        for (WhaleBox c : cut) {
            List<WhaleBox> next = new ArrayList<>();
            for (WhaleBox b : cur) {
                next.addAll(b.minus(c));
            }
            cur = next;
        }
        return cur;
    }

    static List<WhaleBox> intersectAll(List<WhaleBox> a, List<WhaleBox> b) {
        List<WhaleBox> out = new ArrayList<>();
        for (WhaleBox x : a) {
            for (WhaleBox y : b) {
                WhaleBox i = x.intersect(y);
                if (i != null) {
                    out.add(i);
                }
            }
        }
        return out;
    }

    /** The flow JSON the whale replies use: ip4SrcAddresses, ip4DstAddresses, protocols, srcPorts, dstPorts. */
    JSONObject toFlow() {
        JSONObject f = new JSONObject(true);
        f.put("ip4SrcAddresses", ipList(r[SRC]));
        f.put("ip4DstAddresses", ipList(r[DST]));
        f.put("protocols", intList(r[PROTO]));
        f.put("srcPorts", intList(r[SPORT]));
        f.put("dstPorts", intList(r[DPORT]));
        return f;
    }

    static JSONArray flows(List<WhaleBox> boxes) {
        JSONArray a = new JSONArray();
        for (WhaleBox b : boxes) {
            a.add(b.toFlow());
        }
        return a;
    }

    private static JSONArray ipList(long[] range) {
        JSONArray a = new JSONArray();
        JSONObject o = new JSONObject(true);
        o.put("start", ipText(range[0]));
        o.put("end", ipText(range[1]));
        a.add(o);
        return a;
    }

    private static JSONArray intList(long[] range) {
        JSONArray a = new JSONArray();
        JSONObject o = new JSONObject(true);
        o.put("start", (int) range[0]);
        o.put("end", (int) range[1]);
        a.add(o);
        return a;
    }

    // ---- text parsing ----

    static long ip(String text) {
        String[] p = text.trim().split("\\.");
        if (p.length != 4) {
            throw new IllegalArgumentException("not an IPv4 address: " + text);
        }
        long v = 0;
        for (String s : p) {
            int o = Integer.parseInt(s.trim());
            if (o < 0 || o > 255) {
                throw new IllegalArgumentException("not an IPv4 address: " + text);
            }
            v = (v << 8) | o;
        }
        return v;
    }

    static String ipText(long v) {
        return ((v >> 24) & 0xff) + "." + ((v >> 16) & 0xff) + "." + ((v >> 8) & 0xff) + "." + (v & 0xff);
    }

    /** "any", "a.b.c.d", "a.b.c.d/n", "a.b.c.d-e.f.g.h"; null when the text is none of these. */
    static long[] ipRange(String text) {
        String t = text == null ? "" : text.trim();
        try {
            if (t.isEmpty() || "any".equalsIgnoreCase(t) || "0.0.0.0/0".equals(t)) {
                return new long[]{0, MAX[SRC]};
            }
            if (t.contains("/")) {
                String[] p = t.split("/");
                int len = Integer.parseInt(p[1].trim());
                long base = ip(p[0]);
                long mask = len == 0 ? 0 : (0xFFFFFFFFL << (32 - len)) & 0xFFFFFFFFL;
                long start = base & mask;
                return new long[]{start, start | (~mask & 0xFFFFFFFFL)};
            }
            if (t.contains("-")) {
                String[] p = t.split("-");
                return new long[]{ip(p[0]), ip(p[1])};
            }
            long v = ip(t);
            return new long[]{v, v};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "any", "icmp", "tcp 80", "udp 1000-2000", "6 22": {protocol range, destination port range}; null if not a service text. */
    static long[][] service(String text) {
        String t = text == null ? "" : text.trim().toLowerCase();
        if (t.isEmpty() || "any".equals(t) || "ip".equals(t)) {
            return new long[][]{{0, 255}, {0, 65535}};
        }
        String[] p = t.split("\\s+");
        long proto;
        switch (p[0]) {
            case "tcp": proto = 6; break;
            case "udp": proto = 17; break;
            case "icmp": proto = 1; break;
            default:
                try {
                    proto = Long.parseLong(p[0]);
                } catch (NumberFormatException e) {
                    return null;
                }
        }
        long[] ports = {0, 65535};
        if (p.length > 1) {
            String[] q = p[1].split("-");
            ports = new long[]{Long.parseLong(q[0]), Long.parseLong(q.length > 1 ? q[1] : q[0])};
        }
        return new long[][]{{proto, proto}, ports};
    }

    /** Boxes of a flow JSON (FilterDTO / flow shape: ip4SrcAddresses, ip4DstAddresses, protocols, srcPorts, dstPorts). */
    static List<WhaleBox> fromFlow(JSONObject flow) {
        List<WhaleBox> boxes = new ArrayList<>();
        boxes.add(any());
        if (flow == null) {
            return boxes;
        }
        String[] keys = {"ip4SrcAddresses", "ip4DstAddresses", "protocols", "srcPorts", "dstPorts"};
        for (int d = 0; d < 5; d++) {
            JSONArray list = flow.getJSONArray(keys[d]);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<WhaleBox> next = new ArrayList<>();
            for (WhaleBox b : boxes) {
                for (int i = 0; i < list.size(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    long s = d < 2 ? ip(o.getString("start")) : o.getLongValue("start");
                    long e = d < 2 ? ip(o.getString("end")) : o.getLongValue("end");
                    next.add(b.with(d, new long[]{s, e}));
                }
            }
            boxes = next;
        }
        return boxes;
    }
}

/*
 * Holds shared constants: protocol and policy labels, score weights, node types, cache limits and
 * an ehcache.xml location. Most values are literals, some scores are derived from the base SCORE_
 * values, and PATH is computed once by resolvePath when the class is loaded.
 */
package com.valnevo.totems.common.utils;

import org.springframework.util.ClassUtils;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 常量
 *
 *
 */
public class Constant {

    /**
     * Sixty-two characters in order: digits, then uppercase letters, then lowercase letters, so a
     * character's index is its digit value.
     */
    public static final char[] BASE62 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
    public static final String STR_TCP = "TCP";
    public static final String STR_UDP = "UDP";
    public static final String SAFE_POLICY = "SYSTEM__POLICY_1,SYSTEM__POLICY_2";
    public static final String NAT_POLICY = "SYSTEM__NAT_LIST";
    public static final String ACL_POLICY = "UNKNOWN_LIST_TYPE,SYSTEM__GENERIC_ACL";
    public static final String NODE_TYPE_FIREWALL = "0";
    public static final String STR_ANY = "any";
    public static final String MARK_RECORD = "mark";

    public static final String WINDOWS_SPLIT = "\\";
    public static final String UTF_8 = "UTF-8";
    public static final String LOOSE_LEVEL_3 = "looseLevel_3";
    /**
     * Entries are separated by commas and some are followed by a space, so splitting on "," alone
     * leaves leading spaces on those codes.
     */
    public static final String LOOSE_1_ANY = "CLFX012,CLFX011, CLFX009, CLFX004, CLFX003, CLFX002, CLFX001,CLFX010";
    public static final String LOOSE_LEVEL_5 = "looseLevel_5";
    public static final String LOOSE_2_ANY = "CLFX013,CLFX014";
    public static final int SCORE_5 = 5;
    public static final int SCORE_10 = 10;
    public static final int SCORE_20 = 20;
    public static final int SCORE_15 = 15;
    public static final int SCORE_30 = 30;
    public static final int PORT_SCORE_DUTY = SCORE_20;
    public static final int LOOSE_SCORE_DUTY_3 = SCORE_10;
    public static final int LOOSE_SCORE_DUTY_5 = SCORE_20;
    public static final int LOOSE_SCORE_3 = SCORE_15;
    /**
     * Derived as 5 * 5 = 25.
     */
    public static final int LOOSE_SCORE_5 = SCORE_5 * 5;
    public static final int POLICY_SCORE_DUTY = SCORE_10;
    /**
     * Integer arithmetic: 10 / 5 = 2.
     */
    public static final int OBJECT_SCORE_DUTY_EMPTY = SCORE_10 / 5;
    /**
     * Evaluated left to right as (10 * 4) / 5 = 40 / 5 = 8, so nothing is lost to integer
     * division.
     */
    public static final int OBJECT_SCORE_DUTY_UNREF = SCORE_10 * 4 / 5;
    public static final String POLICY_TYPE_NAT = "NAT策略";
    public static final String POLICY_TYPE_IP = "1";
    public static final String POLICY_TYPE_SERVER = "2";
    public static final String POLICY_TYPE_TIME = "3";
    public static final String GRAPH_STAT = "策略总数";
    public static final String REST_ONE_BEAN = "clientCredentialsOAuth2RestTemplate";

    public static final int MAX_NODE_NUM = 10;

    public static final String[] FTL_ARRAY = {"echarts.min.js", "index.css", "template.html"};

    public static final String NODE_TYPE_BASIC = "BASIC";

    public static final String NODE_TYPE_ROUTETABLE = "ROUTETABLE";

    public static final String ERROR_KEY = "ERROR";

    public static final String FINISHED = "FINISHED";

    public static final int MAXELEMENTSINMEMORY = 50000;

    public static final boolean OVERFLOWTODISK = true;

    public static final boolean ETERNAL = false;

    public static final int TIMETOIDLESECONDS = 600;

    /**
     * Computed when the class loads: the decoded classpath root path plus "ehcache.xml", or
     * "ehcache.xml" alone when there is no classpath root directory.
     */
    public static final String PATH = resolvePath();

    private static String resolvePath() {
        // Looks up the classpath root directory; null means there is no such root, and the bare
        // file name is used instead.
        URL root = ClassUtils.getDefaultClassLoader().getResource("");
        if (root == null) {
            return "ehcache.xml";
        }
        try {
            // The "+" signs are escaped to "%2B" first because URLDecoder turns a bare "+" into a
            // space; with the escape, a path containing "+" keeps it, while "%20" still becomes a
            // space.
            return URLDecoder.decode(root.getPath().replace("+", "%2B"), UTF_8) + "ehcache.xml";
        } catch (UnsupportedEncodingException e) {
            // Every JVM must support UTF-8, so this branch serves only as a fallback and keeps the
            // still-encoded path.
            return root.getPath() + "ehcache.xml";
        }
    }

    public static final String ENV = "pc";
}

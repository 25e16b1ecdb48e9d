/*
 * Groups fixed values: protocol and policy-type strings, comma-separated code lists, cache key
 * names, score limits, and settings for an ehcache.xml file. LOOSE_LEVEL_3 and LOOSE_LEVEL_5 serve
 * as EHCacheUtil keys in CheckScoreCommonService, read either bare or after a branchLevel prefix.
 */
package com.valnevo.totems.patrol.common;

import org.springframework.util.ClassUtils;

public class Constant {
    /**
     *base62字符集
     */
    public final static char[] BASE62 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
    /***
     * tcp
     */
    public static final String STR_TCP = "TCP";

    /***
     * udp
     */
    public static final String STR_UDP = "UDP";

    /***
     * 未内容安全
     */
    public static final String SAFE_POLICY = "SYSTEM__POLICY_1,SYSTEM__POLICY_2";

    public static final String NAT_POLICY = "SYSTEM__NAT_LIST";

    public static final String ACL_POLICY = "UNKNOWN_LIST_TYPE,SYSTEM__GENERIC_ACL";

    /***
     * nodetype 为防火墙
     */
    public static final String NODE_TYPE_FIREWALL = "0";

    /***
     * 任意
     */
    public static final String STR_ANY = "any";

    public static final String MARK_RECORD = "mark";

    public static final String WINDOWS_SPLIT = "\\";

    public static final String UTF_8 = "UTF-8";


    /**
     * Key for the level-3 loose-rule count. The scorers read it and then pass it to
     * EHCacheUtil.del; the level-5 count uses LOOSE_LEVEL_5 the same way.
     */
    public static final String LOOSE_LEVEL_3 = "looseLevel_3";

    public static final String LOOSE_1_ANY = "CLFX012,CLFX011, CLFX009, CLFX004, CLFX003, CLFX002, CLFX001,CLFX010";
    public static final String LOOSE_LEVEL_5 = "looseLevel_5";
    public static final String LOOSE_2_ANY = "CLFX013,CLFX014";

    /**
     * Named point values reused by the duty constants below.
     */
    public static final int SCORE_5 = 5 ;
    public static final int SCORE_10 = 10 ;
    public static final int SCORE_20 = 20 ;
    public static final int SCORE_15 = 15 ;
    public static final int SCORE_30 = 30 ;


    /****
     * 端口分值
     */
    public static final int PORT_SCORE_DUTY = SCORE_20;

    /**
     * 10 and 20 equal the top scores of the level-3 and level-5 bands in the one-argument
     * looseScore; PORT_SCORE_DUTY matches the fixation that portScore passes.
     */
    public static final int LOOSE_SCORE_DUTY_3 = SCORE_10;

    public static final int LOOSE_SCORE_DUTY_5 = SCORE_20;

    /**
     * 15 and 25 equal the full deductions that getLoose3 and getLoose5 start from, where they are
     * written as literals.
     */
    public static final int LOOSE_SCORE_3 = SCORE_15;

    public static final int LOOSE_SCORE_5 = 25;

    public static final int POLICY_SCORE_DUTY = SCORE_10;

    /**
     * 2 and 8 equal the top empty-object and unreferenced-object points in objectScore.
     */
    public static final int OBJECT_SCORE_DUTY_EMPTY = 2 ;

    public static final int OBJECT_SCORE_DUTY_UNREF = 8 ;
    /***
     * nat策略
     */
    public final static String POLICY_TYPE_NAT = "NAT策略";

    public final static String POLICY_TYPE_IP = "1";

    public final static String POLICY_TYPE_SERVER = "2";

    public final static String POLICY_TYPE_TIME = "3";

    /***
     * 策略总数
     */
    public final static String GRAPH_STAT = "策略总数";
    //获取RestTemplate的名称
    public final static String REST_ONE_BEAN = "clientCredentialsOAuth2RestTemplate";
    public final static int MAX_NODE_NUM = 10;

    public final static String[] FTL_ARRAY = {"echarts.min.js","index.css", "template.html"};

    /***
     * basic
     */
    public static final String NODE_TYPE_BASIC = "BASIC";

    /***
     * route table
     */
    public static final String NODE_TYPE_ROUTETABLE = "ROUTETABLE";

    /***
     * error
     */
    public static final String ERROR_KEY = "ERROR";

    /***
     * finish
     */
    public static final String FINISHED = "FINISHED";

    public final static int MAXELEMENTSINMEMORY = 50000;

    public final static boolean OVERFLOWTODISK = true;

    public final static boolean ETERNAL = false;

    public final static int TIMETOIDLESECONDS = 600;

    /**
     * Computed once when Constant is initialized: the path of the class loader's root resource
     * with ehcache.xml appended.
     */
    public static final  String PATH = ClassUtils.getDefaultClassLoader().getResource("").getPath() + "ehcache.xml";

    public static final String ENV = "pc";



}

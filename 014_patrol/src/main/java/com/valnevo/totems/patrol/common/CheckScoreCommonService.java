/*
 * Turns per-check counts held in EHCacheUtil into bounded scores for ports, loose rules, objects
 * and policies. Each public scorer reads its counts, either under bare keys or under keys prefixed
 * with a branchLevel string. It turns each count into a percentage of allCount (divided to four
 * decimals, rounded half-up, times 100) and maps that percentage through fixed bands; the newer
 * variants also use the raw count. The counts must be put into the cache before a scorer runs, and
 * each scorer passes the keys it read to EHCacheUtil.del. When allCount is 0, every percentage
 * stays 0.
 */
package com.valnevo.totems.patrol.common;

import com.valnevo.totems.common.enums.PolicyCheckTypeEnum;
import com.valnevo.totems.patrol.common.utils.EHCacheUtil;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

@Component
public class CheckScoreCommonService {


    /**
     * 端口分值计算
     *
     * @param allCount     总策略数
     * @param portAllCount 总端口占比过高策略数
     * @return 分值
     */
    public float portScore(int allCount, int portAllCount) {
        float score = 0f;
        BigDecimal bigAllCount = BigDecimal.valueOf(allCount);
        //总端口占比过高策略数
        BigDecimal bigPortAllCount = BigDecimal.valueOf(portAllCount);
        // The equals test against BigDecimal.ZERO guards the division. With allCount 0 the score
        // stays 0, and countScore then returns the full 20.
        if (!bigAllCount.equals(BigDecimal.ZERO)) {
            // Example: 3 of 40 gives 0.0750, times 100 is 7.50, which countScore maps to 20 - 8 =
            // 12.
            BigDecimal portScore = bigPortAllCount.divide(bigAllCount, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100));
            score = portScore.floatValue();
        }
        return countScore(score, 20f);
    }

    /**
     * 分值计算
     * @param score
     * @param fixation
     * @return
     */
    public float countScore(double score, float fixation){
        // Subtracts a deduction chosen by percentage band from fixation: up to 5 costs 5, up to 10
        // costs 8, up to 30 costs 10 and above 30 costs 15. Each band excludes its lower edge, so
        // exactly 10 costs 8. Zero or negative input keeps the full fixation.
        float indexScore;
        if(0 < score && score <= 5){
            indexScore = fixation - 5f;
        }else if(5 < score && score <= 10){
            indexScore = fixation - 8f;
        }else if(10 < score && score <= 30){
            indexScore = fixation - 10f;
        } else if (score > 30) {
            indexScore = fixation - 15f;
        }else {
            indexScore = fixation;
        }
        return indexScore;
    }

    /**
     * 宽松策略分值计算
     *
     * @param allCount 总策略数
     * @return 分值
     */
    public float looseScore(int allCount) {
        // The cache values are cast to Integer, so any other type stored under these keys throws
        // ClassCastException; a missing key counts as 0.
        Integer loose3 = (Integer) EHCacheUtil.get(Constant.LOOSE_LEVEL_3);
        Integer loose5 = (Integer) EHCacheUtil.get(Constant.LOOSE_LEVEL_5);
        BigDecimal bigDecimalAllCount = BigDecimal.valueOf(allCount);
        BigDecimal bigDecimalLoose3 = BigDecimal.valueOf(loose3 == null ? 0 : loose3);
        BigDecimal bigDecimalLoose5 = BigDecimal.valueOf(loose5 == null ? 0 : loose5);
        // Both keys go to del right after reading, before any scoring, and this happens even when
        // allCount is 0.
        EHCacheUtil.del(Constant.LOOSE_LEVEL_3);
        EHCacheUtil.del(Constant.LOOSE_LEVEL_5);
        float scoreLoose3 = 0;
        float scoreLoose5 = 0;
        if (!bigDecimalAllCount.equals(BigDecimal.ZERO)) {
            BigDecimal bigLoose3 = bigDecimalLoose3.divide(bigDecimalAllCount, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100));
            scoreLoose3 = bigLoose3.floatValue();
            BigDecimal bigLoose5 = bigDecimalLoose5.divide(bigDecimalAllCount, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100));
            scoreLoose5 = bigLoose5.floatValue();
        }

        int indexScore;
        int indexLoose5;

        // The level-3 share scores 10 at 0%, then 8, 6, 4 or 2 for up to 5, up to 10, up to 30 and
        // above 30 percent. The level-5 share below scores 20, 15, 12, 10 or 5 on the same edges,
        // so the sum ranges from 7 to 30.
        if (0 < scoreLoose3 && scoreLoose3 <= 5) {
            indexScore = 8;
        } else if (5 < scoreLoose3 && scoreLoose3 <= 10) {
            indexScore = 6;
        } else if (10 < scoreLoose3 && scoreLoose3 <= 30) {
            indexScore = 4;
        } else if (scoreLoose3 > 30) {
            indexScore = 2;
        } else {
            indexScore = 10;
        }

        if (0 < scoreLoose5 && scoreLoose5 <= 5) {
            indexLoose5 = 15;
        } else if (5 < scoreLoose5 && scoreLoose5 <= 10) {
            indexLoose5 = 12;
        } else if (10 < scoreLoose5 && scoreLoose5 <= 30) {
            indexLoose5 = 10;
        } else if (scoreLoose5 > 30) {
            indexLoose5 = 5;
        } else {
            indexLoose5 = 20;
        }
        // Example: allCount 50 with 2 level-3 and 6 level-5 entries gives 4% scoring 8 and 12%
        // scoring 10, so 18 is returned.
        return indexScore + indexLoose5;
    }

    /**
     * 宽松策略分值计算
     *
     * @param allCount 总策略数
     * @return 分值
     */
    public int looseScore(String branchLevel, int allCount) {
        // Uses the same key names as the single-argument overload, but prefixed with branchLevel,
        // so counts for different branches are kept under separate keys.
        Integer cacheLoose3 = (Integer) EHCacheUtil.get(branchLevel + Constant.LOOSE_LEVEL_3);
        Integer cacheLoose5 = (Integer) EHCacheUtil.get(branchLevel + Constant.LOOSE_LEVEL_5);
        BigDecimal bigDecimalAllCount = BigDecimal.valueOf(allCount);
        int loose3 = cacheLoose3 == null ? 0 : cacheLoose3;
        int loose5 = cacheLoose5 == null ? 0 : cacheLoose5;
        BigDecimal bigDecimalLoose3 = BigDecimal.valueOf(loose3);
        BigDecimal bigDecimalLoose5 = BigDecimal.valueOf(loose5);
        EHCacheUtil.del(branchLevel + Constant.LOOSE_LEVEL_3);
        EHCacheUtil.del(branchLevel + Constant.LOOSE_LEVEL_5);
        float scoreLoose3 = 0;
        float scoreLoose5 = 0;
        if (!bigDecimalAllCount.equals(BigDecimal.ZERO)) {
            BigDecimal bigLoose3 = bigDecimalLoose3.divide(bigDecimalAllCount, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100));
            scoreLoose3 = bigLoose3.floatValue();
            BigDecimal bigLoose5 = bigDecimalLoose5.divide(bigDecimalAllCount, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100));
            scoreLoose5 = bigLoose5.floatValue();
        }
        // Unlike the overload above, the raw counts also reach the helpers; the result lies
        // between 0 and 40.
        return getLoose3(scoreLoose3, loose3) + getLoose5(scoreLoose5, loose5);
    }

    /**
     * Starts from the full deduction of 15 and lowers it by percentage band (up to 5, 10 or 15)
     * and then by raw count (up to 3, 6, 8, 11, 15 or 18). A percentage above 15, or a count above
     * 18, keeps the deduction at 15 and scores 0. Only the lowest band has a zero-count case,
     * which keeps all 15. When allCount is 0 but entries exist, the percentage stays 0 and the
     * count alone decides. Example: 4% with 5 entries deducts 3 and returns 12.
     */
    private int getLoose3(float scoreLoose3, int loose3) {
        int impairment = 15;
        if (scoreLoose3 <= 5) {
            if (loose3 == 0) {
                impairment = 0;
            } else if (loose3 <= 3) {
                impairment = 1;
            } else if (loose3 <= 6) {
                impairment = 3;
            } else if (loose3 <= 8) {
                impairment = 5;
            } else if (loose3 <= 11) {
                impairment = 8;
            } else if (loose3 <= 15) {
                impairment = 10;
            } else if (loose3 <= 18) {
                impairment = 12;
            }
        } else if (scoreLoose3 <= 10) {
            if (loose3 <= 3) {
                impairment = 2;
            } else if (loose3 <= 6) {
                impairment = 4;
            } else if (loose3 <= 8) {
                impairment = 6;
            } else if (loose3 <= 11) {
                impairment = 9;
            } else if (loose3 <= 15) {
                impairment = 11;
            } else if (loose3 <= 18) {
                impairment = 13;
            }
        } else if (scoreLoose3 <= 15) {
            if (loose3 <= 3) {
                impairment = 3;
            } else if (loose3 <= 6) {
                impairment = 5;
            } else if (loose3 <= 8) {
                impairment = 7;
            } else if (loose3 <= 11) {
                impairment = 10;
            } else if (loose3 <= 15) {
                impairment = 12;
            } else if (loose3 <= 18) {
                impairment = 14;
            }
        }
        return 15 - impairment;
    }

    /**
     * Mirrors getLoose3 on a 25-point scale with larger deductions. The int count arrives widened
     * to float, so the comparisons with 3, 6 and so on behave as for whole numbers. Example: 8%
     * with 7 entries falls in the second band, deducts 9 and returns 16.
     */
    private int getLoose5(float scoreLoose5, float loose5){
        int impairment = 25;
        if (scoreLoose5 <= 5) {
            if (loose5 == 0) {
                impairment = 0;
            } else if (loose5 <= 3) {
                impairment = 3;
            } else if (loose5 <= 6) {
                impairment = 5;
            } else if (loose5 <= 8) {
                impairment = 8;
            } else if (loose5 <= 11) {
                impairment = 12;
            } else if (loose5 <= 15) {
                impairment = 15;
            } else if (loose5 <= 18) {
                impairment = 18;
            }
        } else if (scoreLoose5 <= 10) {
            if (loose5 <= 3) {
                impairment = 4;
            } else if (loose5 <= 6) {
                impairment = 6;
            } else if (loose5 <= 8) {
                impairment = 9;
            } else if (loose5 <= 11) {
                impairment = 13;
            } else if (loose5 <= 15) {
                impairment = 16;
            } else if (loose5 <= 18) {
                impairment = 19;
            }
        } else if (scoreLoose5 <= 15) {
            if (loose5 <= 3) {
                impairment = 5;
            } else if (loose5 <= 6) {
                impairment = 7;
            } else if (loose5 <= 8) {
                impairment = 10;
            } else if (loose5 <= 11) {
                impairment = 14;
            } else if (loose5 <= 15) {
                impairment = 17;
            } else if (loose5 <= 18) {
                impairment = 20;
            }
        }
        return 25 - impairment;
    }

    /**
     * 端口分值计算
     *
     * @param allCount     总策略数
     * @param portAllCount 总端口占比过高策略数
     * @return 分值
     */
    public int portScoreNew(int allCount, int portAllCount) {
        float score = 0f;
        BigDecimal bigAllCount = BigDecimal.valueOf(allCount);
        //总端口占比过高策略数
        BigDecimal bigPortAllCount = BigDecimal.valueOf(portAllCount);
        // With allCount 0 the percentage stays 0, so countScoreNew judges by the raw port count
        // alone.
        if (!bigAllCount.equals(BigDecimal.ZERO)) {
            BigDecimal portScore = bigPortAllCount.divide(bigAllCount, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100));
            score = portScore.floatValue();
        }

        // Example: 4 flagged entries out of 100 gives 4%; a count of 4 in the lowest band deducts
        // 4, so 26 of 30 is returned.
        return countScoreNew(score,portAllCount);
    }

    /**
     * Deducts from 30 by percentage band (up to 5, 10 or 30) and then by raw count (up to 5, 10,
     * 20 or 30). A percentage above 30, or a count above 30, keeps the full deduction and returns
     * 0. Only a zero count in the lowest band returns the full 30.
     */
    private int countScoreNew(float score,int portAllCount){
        int impairment = 30;
        if (score <= 5) {
            if (portAllCount == 0) {
                impairment = 0;
            } else if (portAllCount <= 5) {
                impairment = 4;
            } else if (portAllCount <= 10) {
                impairment = 8;
            } else if (portAllCount <= 20) {
                impairment = 10;
            } else if (portAllCount <= 30) {
                impairment = 14;
            }
        } else if (score <= 10) {
            if (portAllCount <= 5) {
                impairment = 6;
            } else if (portAllCount <= 10) {
                impairment = 12;
            } else if (portAllCount <= 20) {
                impairment = 16;
            } else if (portAllCount <= 30) {
                impairment = 20;
            }
        } else if (score <= 30) {
            if (portAllCount <= 5) {
                impairment = 10;
            } else if (portAllCount <= 10) {
                impairment = 14;
            } else if (portAllCount <= 20) {
                impairment = 20;
            } else if (portAllCount <= 30) {
                impairment = 24;
            }
        }
        return 30 - impairment;
    }

    /**
     * 对象分值计算
     *
     * @param allCount 总策略数
     * @return 分值
     */
    public float objectScore(int allCount) {
        // Missing unreferenced-object and empty-object counts become 0, so the percentages below
        // are always defined.
        Integer unRefScore = (Integer) EHCacheUtil.get(PolicyCheckTypeEnum.RC_UNREF_OBJECT.getCode());
        if (unRefScore == null) {
            unRefScore = 0;
        }
        Integer emptyScore = (Integer) EHCacheUtil.get(PolicyCheckTypeEnum.RC_EMPTY_OBJECT.getCode());
        if (emptyScore == null) {
            emptyScore = 0;
        }
        BigDecimal bigEmpty = BigDecimal.valueOf(emptyScore);
        BigDecimal allCountDecimal = BigDecimal.valueOf(allCount);
        float empty = 0;
        float unRef = 0;
        EHCacheUtil.del(PolicyCheckTypeEnum.RC_UNREF_OBJECT.getCode());
        EHCacheUtil.del(PolicyCheckTypeEnum.RC_EMPTY_OBJECT.getCode());
        if (!allCountDecimal.equals(BigDecimal.ZERO)) {
            BigDecimal divideEmpty = bigEmpty.divide(allCountDecimal, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100));
            empty = divideEmpty.floatValue();
            BigDecimal divideUnRef = BigDecimal.valueOf(unRefScore).divide(allCountDecimal, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100));
            unRef = divideUnRef.floatValue();
        }
        // The empty-object part adds 2 when at most 10% of allCount are empty, otherwise 1. This
        // sits on top of countObj's 2 to 8 for unreferenced objects, giving 3 to 10. Example:
        // allCount 20 with 1 unreferenced (5%) and 3 empty (15%) gives 6 + 1 = 7.
        float emptyDuty = 2f;
        float ref = countObj(unRef);
        if (empty > 10) {
            ref = ref + (emptyDuty - 1);
        } else {
            ref = ref + emptyDuty;
        }
        return ref;
    }

    /**
     * 对象分值计算
     *
     */
    public float objectScore(String branchLevel, Integer allCount) {
        // Per-branch keys. allCount is an Integer here and is unboxed by BigDecimal.valueOf, so a
        // null value throws NullPointerException.
        Integer unRefScore = (Integer) EHCacheUtil.get(branchLevel + PolicyCheckTypeEnum.RC_UNREF_OBJECT.getCode());
        if (unRefScore == null) {
            unRefScore = 0;
        }
        Integer emptyScore = (Integer) EHCacheUtil.get(branchLevel + PolicyCheckTypeEnum.RC_EMPTY_OBJECT.getCode());
        if (emptyScore == null) {
            emptyScore = 0;
        }
        BigDecimal bigEmpty = BigDecimal.valueOf(emptyScore);
        BigDecimal allCountDecimal = BigDecimal.valueOf(allCount);
        float empty = 0;
        float unRef = 0;
        EHCacheUtil.del(branchLevel + PolicyCheckTypeEnum.RC_UNREF_OBJECT.getCode());
        EHCacheUtil.del(branchLevel + PolicyCheckTypeEnum.RC_EMPTY_OBJECT.getCode());
        if (!allCountDecimal.equals(BigDecimal.ZERO)) {
            BigDecimal divideEmpty = bigEmpty.divide(allCountDecimal, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100));
            empty = divideEmpty.floatValue();
            BigDecimal divideUnRef = BigDecimal.valueOf(unRefScore).divide(allCountDecimal, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100));
            unRef = divideUnRef.floatValue();
        }
        // ref stays 0 when unreferenced objects exceed 30%, or when their count passes the band
        // limits of 6 in the lower band and 18 in the middle band.
        float ref = 0f;
        // Up to 10%, a count of zero earns 8, and counts of 1–2, 3–4 and 5–6 earn 5, 3 and 1. Up
        // to 30%, counts up to 6, 12 and 18 earn 6, 4 and 2.
        if (unRef <= 10) {
            if (unRefScore == 0) {
                ref = 8f;
            } else if (unRefScore <= 2) {
                ref = 5f;
            } else if (unRefScore <= 4) {
                ref = 3f;
            } else if (unRefScore <= 6) {
                ref = 1f;
            }
        } else if (unRef <= 30) {
            if (unRefScore <= 6) {
                ref = 6f;
            } else if (unRefScore <= 12) {
                ref = 4f;
            } else if (unRefScore <= 18) {
                ref = 2f;
            }
        }

        // Empty objects add at most 2, and only when they are at most 10% and number no more than
        // 6; otherwise nothing is added, so the total stays within 0 to 10.
        if (empty <= 10) {
            if (emptyScore == 0) {
                ref += 2f;
            } else if (emptyScore <= 2) {
                // 1.5 is a double literal; the compound assignment narrows the sum back to float.
                ref += 1.5;
            } else if (emptyScore <= 4) {
                ref += 1;
            } else if (emptyScore <= 6) {
                ref += 0.5;
            }
        }
        return ref;
    }

    /***
     *  对象分值计算公共方法
     * @param unRef 对象占比
     * @return
     */
    public  float countObj( float unRef){
        // Uses the same band edges as countScore but returns fixed points of 8, 6, 4 or 2 instead
        // of a deduction. A share of 0 or below gets 8, and the int result widens to float on
        // return.
        int index = 0;
        int scoreNone = 8;
        int scoreLow = 6;
        int scoreMiddle = 4;
        int scoreHigh = 2;
        if (0 < unRef && unRef <= 10) {
            index = scoreLow;
        } else if (10 < unRef && unRef <= 30) {
            index = scoreMiddle;
        } else if (unRef > 30) {
            index = scoreHigh;
        } else {
            index = scoreNone;
        }
        return index;
    }
    /**
     * 策略分值计算
     *
     * @param allCount 总策略数
     * @return 分值
     */
    public float scorePolicy(String branchLevel, int allCount) {
        // Walks the four check codes from GlobalVariables.getPolicyCheckType. Each branch-prefixed
        // count is scored by getScore (0 to 5) and its key is deleted after scoring, so the total
        // ranges from 0 to 20.
        BigDecimal allCountDecimal = BigDecimal.valueOf(allCount);
        String[] bpcCodes = GlobalVariables.getPolicyCheckType();
        float indexScore = 0f;
        for (String type : bpcCodes) {
            float score = 0f;
            // The cast to Integer throws ClassCastException for any other cached type; the null
            // check below turns a missing key into 0.
            Integer policyNum = (Integer) EHCacheUtil.get(branchLevel + type);
            if (policyNum == null) {
                policyNum = 0;
            }
            if (!allCountDecimal.equals(BigDecimal.ZERO)) {
                BigDecimal divideEmpty = BigDecimal.valueOf(policyNum).divide(allCountDecimal, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100));
                score = divideEmpty.floatValue();
            }
            indexScore += getScore(score,policyNum);
            EHCacheUtil.del(branchLevel + type);
        }
        return indexScore;
    }


    /**
     * Deducts from 5 by percentage band (up to 5, 10 or 15) and then by count (up to 3, 6 or 10),
     * in half-point steps. Over 15%, or over 10 entries, scores 0. Example: 8% with 5 entries
     * deducts 2.5 and returns 2.5.
     */
    private float getScore(float score, Integer policyNum ){
        float impairment = 5;
        if (score <= 5 ) {
            if(policyNum == 0){
                impairment = 0f;
            } else if (policyNum <= 3) {
                impairment = 1f;
            }else if (policyNum <= 6) {
                impairment = 1.5f;
            }else if (policyNum <= 10) {
                impairment = 2f;
            }
        } else if (score <= 10) {
            if (policyNum <= 3) {
                impairment = 2f;
            }else if (policyNum <= 6) {
                impairment = 2.5f;
            }else if (policyNum <= 10) {
                impairment = 3f;
            }
        } else if (score <= 15) {
            if (policyNum <= 3) {
                impairment = 3f;
            }else if (policyNum <= 6) {
                impairment = 3.5f;
            }else if (policyNum <= 10) {
                impairment = 4f;
            }
        }
        return 5 - impairment;
    }
    /**
     * 策略分值计算
     *
     * @param allCount 总策略数
     * @return 分值
     */
    public int scorePolicy(int allCount) {
        // Uses bare keys and percentage-only bands. Each of the four types adds 10 at 0%, then 8,
        // 6, 4 or 2 for up to 5, up to 10, up to 30 and above 30 percent, so the total ranges from
        // 8 to 40. Example: 12 of 200 is 6%, which adds 6.
        BigDecimal allCountDecimal = BigDecimal.valueOf(allCount);
        String[] bpcCodes = GlobalVariables.getPolicyCheckType();

        int indexScore = 0;
        for (String type : bpcCodes) {
            float score = 0f;
            Integer policyNum = (Integer) EHCacheUtil.get(type);
            if (policyNum == null) {
                policyNum = 0;
            }
            if (!allCountDecimal.equals(BigDecimal.ZERO)) {
                BigDecimal divideEmpty = BigDecimal.valueOf(policyNum).divide(allCountDecimal, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100));
                score = divideEmpty.floatValue();
            }
            if (0 < score && score <= 5) {
                indexScore += 8;
            } else if (5 < score && score <= 10) {
                indexScore += 6;
            } else if (10 < score && score <= 30) {
                indexScore += 4;
            } else if (score > 30) {
                indexScore += 2;
            } else {
                indexScore += 10;
            }
            EHCacheUtil.del(type);
        }
        return indexScore;
    }

}

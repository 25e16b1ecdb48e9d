/*
 * Checks device configuration text against baseline criteria using regular expressions.
 * matchTextCount is the basic step: it counts and locates every match of one pattern.
 * matchTextCommon runs it for each string and splits the results into matched and unmatched maps.
 * containLine, nonContainLine and containSet turn those maps into a verdict, and nonContainSet
 * inverts containSet. customBlock separately cuts the text into header-to-terminator blocks,
 * building its header regex from a template held in the static config Properties loaded when the
 * class initialises. Every verdict map holds one entry, whose Boolean key is the outcome and whose
 * value is the per-string match detail.
 */
package com.valnevo.totems.legal.utils;

import com.valnevo.totems.common.mapper.TotemsJsonMapper;
import com.valnevo.totems.legal.compliance.dto.CriteriaMatchDTO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取基线标准内容common方法
 */
public class CriteriaUtils {
    private static final Logger log = LoggerFactory.getLogger(CriteriaUtils.class);
    /**
     * Filled once by the static initialiser. customBlock looks up criteria-high-custom-regex here
     * on every loop pass, so if that key is absent, every customBlock call returns an empty map.
     */
    private static Properties config = new Properties();

    static {
        // Properties.load accepts ':' as well as '=' as a separator, so flat "key: value" lines
        // from the YAML resource load as properties. A read failure is only logged, so a missing
        // key shows up later as customBlock's empty result.
        try (InputStream in = CriteriaUtils.class.getClassLoader().getResourceAsStream("application-regex.yml")) {
            config.load(in);
        } catch (IOException e) {
            log.error("CriteriaUtils中加在配置失败", e);
        }
    }

    /**
     * 基础方法：按多行模式匹配正则表达式，并统计其在文本中的出现次数
     * 返回的CriteriaMatchDTO包含匹配的总次数以及每个结果在文本中的起止位置
     *
     * @param configText 配置内容
     * @param text       匹配的正则
     * @return CriteriaMatchDTO 匹配结果，配置内容或正则为空时次数为0
     */
    public static CriteriaMatchDTO matchTextCount(String configText, String text) {
        // A blank text or a blank pattern returns a zero count with no details, so callers treat
        // it as not matched.
        if (StringUtils.isBlank(configText) || StringUtils.isBlank(text)) {
            return new CriteriaMatchDTO(text, 0);
        }

        // The second argument is compiled as a regex, so a plain string passed by a caller still
        // has its metacharacters interpreted. MULTILINE lets ^ and $ anchor at every line of the
        // configuration.
        Pattern pattern = Pattern.compile(text, Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(configText);

        // find(int) resets the matcher and searches from findStart; the loop guard keeps findStart
        // within the length, since find rejects a start past the input. An empty match advances
        // findStart by one so the same position isn't matched forever: pattern ^ on "a\nb" matches
        // at 0, resumes at 1, finds 2, then stops with a count of 2.
        int findStart = 0, count = 0;
        List<CriteriaMatchDTO.MatchDetail> matchDetails = new ArrayList<>();
        // 记录匹配结果，用于后期其他方法使用
        while (findStart <= configText.length() && matcher.find(findStart)) {
            count++;
            // 更新下次匹配起始点
            findStart = matcher.end() == matcher.start() ? matcher.end() + 1 : matcher.end();
            // 截取匹配的内容
            String matchedText = configText.substring(matcher.start(), matcher.end());
            // Offsets are start-inclusive and end-exclusive positions in configText, and
            // containSet compares them to check ordering. In main, "description\\s\\S+" yields a
            // count of 2, with texts "description abc" and "description 123".
            matchDetails.add(new CriteriaMatchDTO.MatchDetail(matcher.start(), matcher.end(), matchedText));
        }

        CriteriaMatchDTO matchDTO = new CriteriaMatchDTO(text, count);
        // Details are set only when something matched, so a zero-count DTO keeps its default.
        // containSet relies on every matched entry having at least one detail.
        if (!matchDetails.isEmpty()) {
            matchDTO.setMatchDetails(matchDetails);
        }
        return matchDTO;
    }

    /**
     * 根据指定内容，获取自定义命令块
     * 返回从块头开始、到以块尾开头的行结束的文本块，键为块头正则的第一个分组
     *
     * @param configText 配置内容
     * @param blockStart 自定义块头
     * @param blockEnd   自定义块尾
     * @return Map<String, String> 符合内容
     */
    public static Map<String, String> customBlock(String configText, String blockStart, String blockEnd) {
        // Passes a null condition, which skips both the direction check and the per-block filter.
        return customBlock(configText, blockStart, blockEnd, null, null);
    }

    /**
     * 根据指定内容，获取自定义命令块
     * 返回从块头开始、到以块尾开头的行结束的文本块，键为块头正则的第一个分组；
     * 仅当下一块紧跟在当前块之后时才继续查找
     *
     * @param configText     配置内容
     * @param blockStart     自定义块头
     * @param blockEnd       自定义块尾
     * @param blockCondition 块内过滤条件（正则），为空表示不过滤
     * @param isContains     块内需包含(true)或不包含(false)过滤条件，条件非空时必须指定
     * @return Map<String, String> 符合内容
     */
    public static Map<String, String> customBlock(String configText, String blockStart, String blockEnd,
                                                  String blockCondition, Boolean isContains) {
        // A condition without a direction is rejected before any text is scanned.
        if (StringUtils.isNotBlank(blockCondition) && isContains == null) {
            log.error("自定义块参数错误，当条件非空时，必须指定匹配方式");
            return Collections.emptyMap();
        }

        if (StringUtils.isBlank(blockStart) || StringUtils.isBlank(blockEnd)) {
            log.error("自定义块参数错误，开始文本、结束文本不能为空");
            return Collections.emptyMap();
        }

        // lastEnd is where the next header search starts. It moves to the end of each terminator
        // match, so blocks are cut in sequence and never overlap.
        int lastEnd = 0;
        Map<String, String> matchMap = new LinkedHashMap<>();
        boolean isSkipBlock;
        // Each pass cuts one block. The loop repeats only while the text right after the block
        // begins with blockStart, so the first gap between blocks ends the walk even if later
        // blocks exist.
        do {
            // 获取块头的正则模板
            String customRegexMark = config.getProperty("criteria-high-custom-regex");
            if (StringUtils.isBlank(customRegexMark)) {
                log.error("{},配置找不到错误", "criteria-high-custom-regex");
                return Collections.emptyMap();
            }
            // 替换占位符
            customRegexMark = customRegexMark.replace("PLACEHOLDER", blockStart);

            // blockStart is substituted without escaping, so it acts as regex text inside the
            // template. The template must contain a capture group, because group(1) supplies the
            // map key.
            Pattern myp = Pattern.compile(customRegexMark, Pattern.MULTILINE);
            Matcher skipMatcher = myp.matcher(configText);
            // On failure the blocks already collected are returned, not an empty map.
            if (!skipMatcher.find(lastEnd)) {
                log.error("块开始字符未匹配上, start=" + blockStart);
                return matchMap;
            }

            int start = skipMatcher.start();

            // The terminator must sit at the start of a line and is searched only after the header
            // match, so a blockEnd inside the header line itself is ignored.
            Pattern end = Pattern.compile("^" + blockEnd, Pattern.MULTILINE);
            Matcher endMatcher = end.matcher(configText);
            if (!endMatcher.find(skipMatcher.end())) {
                log.error("块结束字符未匹配上, end=" + blockEnd);
                return matchMap;
            }

            lastEnd = endMatcher.end();
            // This is a literal prefix test after trimming, unlike the regex header search. For
            // example, with blockStart "ip address-set", if the text after the "#" terminator is
            // "\nip address-set B…", trimming leaves a matching prefix and the loop continues.
            isSkipBlock = configText.substring(lastEnd).trim().startsWith(blockStart);
            String variableName = skipMatcher.group(1);
            // The block runs from the start of the header match through the end of the terminator
            // match, so it includes both the header and the terminator.
            String mytxt = configText.substring(start, lastEnd);
            if (StringUtils.isNotBlank(blockCondition) && isContains != null) {
                CriteriaMatchDTO matchDTO = CriteriaUtils.matchTextCount(mytxt, blockCondition);
                boolean conditionFlag = matchDTO.getCount() > 0;
                // 不满足过滤条件，跳过该条块
                if (conditionFlag != isContains) {
                    // A continue inside a do-while still evaluates isSkipBlock, so a filtered-out
                    // block is dropped but the walk goes on. For example, condition "address 0"
                    // with isContains false drops each block containing that text and keeps the
                    // rest.
                    continue;
                }
            }

            // Blocks with the same captured key overwrite each other; the LinkedHashMap keeps the
            // first block's position but holds the later block's text.
            matchMap.put(variableName, mytxt);
        } while (isSkipBlock);
        return matchMap;
    }

    /**
     * A manual harness that reads local sample configuration files, runs each criteria method and
     * logs the JSON results. No other method in the class calls it.
     */
    public static void main(String[] args) throws Exception {
        log.info("******************切割配置块 开始**********************************");

        String configText = FileUtils.readFileToString(new File("D:\\项目文档\\策略配置\\华为\\Huawei_对象检查.txt"), StandardCharsets.UTF_8);
        Map<String, String> map0 = CriteriaUtils.customBlock(configText, "ip address-set", "#", "address 0", false);
        printMap(map0);

        Map<String, String> map1 = CriteriaUtils.customBlock(configText, "ip service-set", "#");
        printMap(map1);

        String configText2 = FileUtils.readFileToString(new File("D:\\项目文档\\策略配置\\cisco\\ASA\\10.98.10.10_配置有展开.conf"), StandardCharsets.UTF_8);
        Map<String, String> map2 = CriteriaUtils.customBlock(configText2, "interface", "!", "shutdown", false);
        printMap(map2);

        log.info("******************切割配置结束 结束**********************************");

        String configText3 = "interface Management0/0\n" +
                " nameif management\n" +
                " security-level 100\n" +
                " ip address 192.168.1.1 255.255.255.0 \n" +
                " management-only\n" +
                " description abc\n" +
                " description 123\n" +
                "!";
        CriteriaMatchDTO descriptionMatch = CriteriaUtils.matchTextCount(configText3, "description\\s\\S+");
        log.info("0、正则匹配(描述)：" + TotemsJsonMapper.toJson(descriptionMatch));

        log.info("******************简单标准 开始**********************************");
        Map<Boolean, Map<String, CriteriaMatchDTO>> mapMap = CriteriaUtils.containLine(configText, new String[]{"ip route-static"}, 1);
        log.info("1、包含指定行(纯文本)：{}", TotemsJsonMapper.toJson(mapMap));

        String text1 = "no snmp-server location\n" +
                "no snmp-server contact";
        String[] text1Arr = text1.split("\n");
        Map<Boolean, Map<String, CriteriaMatchDTO>> mapMap1 = CriteriaUtils.containLine(configText2, text1Arr, 1);
        log.info("2、包含指定行(纯文本)：{}", TotemsJsonMapper.toJson(mapMap1));

        String text11 = "no snmp-server location\n" +
                "no snmp-server contactb";
        String[] text11Arr = text11.split("\n");
        Map<Boolean, Map<String, CriteriaMatchDTO>> mapMap2 = CriteriaUtils.nonContainLine(configText2, text11Arr, 2);
        log.info("3、不包含指定行(纯文本)：{}", TotemsJsonMapper.toJson(mapMap2));
        log.info("******************简单标准 结束**********************************");

        log.info("******************高级标准 开始**********************************");
        Map<Boolean, Map<String, CriteriaMatchDTO>> mapMap3 = CriteriaUtils.containLine(configText2,
                new String[]{"access-group \\S+ (in|out) interface \\S+"}, null);
        log.info("10、包含正则：{}" + TotemsJsonMapper.toJson(mapMap3));
        log.info("******************高级标准 结束**********************************");

        log.info("******************包含指定集合 开始**********************************");
        String configText4 = FileUtils.readFileToString(new File("D:\\home\\devuser\\temp.txt"), StandardCharsets.UTF_8);
        String text2 = "no snmp-server location\n" +
                "no snmp-server contact\n" +
                "no snmp-server http";
        String[] text2Arr = text2.split("\n");
        Map<Boolean, Map<String, CriteriaMatchDTO>> mapMap6 = CriteriaUtils.containSet(configText4, text2Arr);
        Map<Boolean, Map<String, CriteriaMatchDTO>> mapMap4 = CriteriaUtils.containLine(configText4, text2Arr, null);
        log.info("21、包含集合：" + TotemsJsonMapper.toJson(mapMap6) + "，包含行：{}" + TotemsJsonMapper.toJson(mapMap4));

        Map<Boolean, Map<String, CriteriaMatchDTO>> mapMap7 = CriteriaUtils.nonContainSet(configText4, text2Arr);
        Map<Boolean, Map<String, CriteriaMatchDTO>> mapMap5 = CriteriaUtils.nonContainLine(configText4, text2Arr, null);
        log.info("22、不包含集合：" + TotemsJsonMapper.toJson(mapMap7) + "，不包含行：{}" + TotemsJsonMapper.toJson(mapMap5));

        log.info("******************包含指定集合 结束**********************************");
    }

    /**
     * Logs each block's key and then its full text, in the map's iteration order.
     */
    private static void printMap(Map<String, String> matchMap) {
        for (Map.Entry<String, String> itf : matchMap.entrySet()) {
            log.info("打印匹配到的块----------------------------" + itf.getKey());
            String value = itf.getValue();
            log.info(value);
        }
    }

    /**
     * 通用的匹配结果
     *
     * @param configText 配置内容
     * @param textArr    数组，每个字符串分别匹配配置内容
     * @return 使用组合类Pair,分别表示匹配组、非匹配组
     */
    private static Pair<Map<String, CriteriaMatchDTO>, Map<String, CriteriaMatchDTO>> matchTextCommon(String configText, String[] textArr) {
        // Both maps are LinkedHashMaps, so they keep textArr order, which containSet depends on
        // when comparing neighbours. A repeated string collapses into a single key.
        Map<String, CriteriaMatchDTO> includes = new LinkedHashMap<>();
        Map<String, CriteriaMatchDTO> excludes = new LinkedHashMap<>();

        // 校验包含数组
        for (String tmpText : textArr) {
            CriteriaMatchDTO matchDTO = matchTextCount(configText, tmpText);
            // A zero count covers both no match and a blank string or blank configuration.
            if (matchDTO.getCount() == 0) {
                excludes.put(tmpText, matchDTO);
            } else {
                includes.put(tmpText, matchDTO);
            }
        }

        // Every call is logged at info level, with both maps serialised to JSON.
        log.info("匹配原始字符 text:{}, include:{}, exincludes:{}", TotemsJsonMapper.toJson(textArr), TotemsJsonMapper.toJson(includes), TotemsJsonMapper.toJson(excludes));
        return Pair.of(includes, excludes);
    }

    /**
     * 包含测试点,包含每个字符，指定存在次数
     * 测试标准：包含每个字符。count为空表示包含即可，count不为空：匹配个数 >= count
     * 返回：返回匹配结果
     *
     * @param configText 配置内容
     * @param textArr    数组，每个字符串分别匹配配置内容
     * @param count      最少匹配次数，为空表示包含即可
     * @return Map<Boolean, Map < String, CriteriaMatchDTO>> 只返回包含匹配成功的结果（注意：失败可能存在匹配结果为空的情况）
     */
    public static Map<Boolean, Map<String, CriteriaMatchDTO>> containLine(String configText, String[] textArr, Integer count) {

        // The false result carries only the matched strings. Strings that missed are absent from
        // it, so callers cannot read their zero counts.
        Pair<Map<String, CriteriaMatchDTO>, Map<String, CriteriaMatchDTO>> pair = matchTextCommon(configText, textArr);

        Map<String, CriteriaMatchDTO> includes = pair.getLeft();
        Map<Boolean, Map<String, CriteriaMatchDTO>> mapMap = new HashMap<>(2);
        if (includes == null || includes.isEmpty()) {
            log.error("包含所有行，匹配错误，原因：全部未成功");
            mapMap.put(false, includes);
            return mapMap;
        }


        // The sizes differ when any string missed; for example, three strings with two matched
        // gives 2 != 3 and false. A repeated string also shrinks the map, so it fails here too.
        if (includes.size() != textArr.length) {
            log.error("包含所有行，匹配错误，原因：有未匹配上的字符");
            mapMap.put(false, includes);
            return mapMap;
        }

        // A null count means that presence alone passes.
        if (count == null) {
            mapMap.put(true, includes);
            return mapMap;
        }

        // 指定包含个数
        for (String tmp : textArr) {
            // Every string is present in includes at this point, so get does not return null. For
            // example, with count 2, a string matched once gives 1 < 2 and the result is false.
            CriteriaMatchDTO matchDTO = includes.get(tmp);
            if (matchDTO.getCount().compareTo(count) < 0) {
                log.error("包含所有行，匹配错误，原因：次数错误，text:{},matchCount:{}, count:{}", tmp, matchDTO.getCount(), count);
                mapMap.put(false, includes);
                return mapMap;
            }
        }

        mapMap.put(true, includes);
        return mapMap;
    }

    /**
     * 不包含测试点
     * 测试标准：count为空时，任一文本匹配上即失败；count为-1时不校验次数；
     * 其他情况下，任一文本匹配次数 >= count 即失败
     * 返回：校验结果及全部文本的匹配详情
     *
     * @param configText 配置内容
     * @param textArr    数组
     * @param count      失败的匹配次数下限
     * @return Map<Boolean, Map < String, CriteriaMatchDTO>> 校验结果及匹配详情
     */
    public static Map<Boolean, Map<String, CriteriaMatchDTO>> nonContainLine(String configText, String[] textArr, Integer count) {

        Pair<Map<String, CriteriaMatchDTO>, Map<String, CriteriaMatchDTO>> pair = matchTextCommon(configText, textArr);

        Map<String, CriteriaMatchDTO> includes = pair.getLeft();
        Map<String, CriteriaMatchDTO> excludes = pair.getRight();

        // Each string lands in exactly one of the two maps, so allMatch holds every distinct
        // string. It is a HashMap, so its JSON order need not follow textArr.
        Map<String, CriteriaMatchDTO> allMatch = new HashMap<>(includes.size() + excludes.size());
        allMatch.putAll(includes);
        allMatch.putAll(excludes);

        Map<Boolean, Map<String, CriteriaMatchDTO>> mapMap = new HashMap<>(2);
        // allMatch is empty only when textArr is empty, and that case passes.
        if (allMatch.isEmpty()) {
            mapMap.put(true, allMatch);
            return mapMap;
        }

        for (String tmp : textArr) {
            CriteriaMatchDTO matchDTO = allMatch.get(tmp);
            // 没有匹配结果或未匹配上，视为未命中
            if (matchDTO == null || matchDTO.getCount() == 0) {
                continue;
            }

            // With a null count, any single match fails.
            if (count == null) {
                log.error("不包含所有行，匹配错误，原因：有文本匹配成功了，text:{},matchCount:{}", tmp, matchDTO.getCount());
                mapMap.put(false, allMatch);
                return mapMap;
            }

            // 有值，如果包含了一个不合格的字符且不为-1,则false
            if (count != -1 && matchDTO.getCount().compareTo(count) >= 0) {
                log.error("不包含所有行，匹配错误，原因：有文本匹配成功了，且次数达标，text:{},matchCount:{}, count:{}", tmp, matchDTO.getCount(), count);
                mapMap.put(false, allMatch);
                return mapMap;
            }
        }
        // Reached when no string hit the threshold. For example, with count 2, a string matched
        // once passes and one matched twice fails. A count of -1 never fails, and 0 fails any
        // match, because matched counts are above zero.
        mapMap.put(true, allMatch);
        return mapMap;

    }

    /**
     * 包含指定集合
     * 测试标准：顺序，包含每个字符
     * 返回：返回匹配结果
     *
     * @param configText 配置内容
     * @param textArr    数组
     * @return Map<Boolean, Map < String, CriteriaMatchDTO>> 只返回包含匹配成功的结果（注意：失败可能存在匹配结果为空的情况）
     */
    public static Map<Boolean, Map<String, CriteriaMatchDTO>> containSet(String configText, String[] textArr) {
        Map<Boolean, Map<String, CriteriaMatchDTO>> mapMap = new HashMap<>(2);

        Pair<Map<String, CriteriaMatchDTO>, Map<String, CriteriaMatchDTO>> pair = matchTextCommon(configText, textArr);

        Map<String, CriteriaMatchDTO> includes = pair.getLeft();

        // The same presence rules as containLine apply: a false result carries only the matched
        // strings.
        if (includes == null || includes.isEmpty()) {
            log.error("包含集合，匹配错误，原因：全部未成功");
            mapMap.put(false, includes);
            return mapMap;
        }

        if (includes.size() != textArr.length) {
            log.error("包含集合，匹配错误，原因：有未匹配上的字符");
            mapMap.put(false, includes);
            return mapMap;
        }

        // The order check walks neighbouring keys in textArr order. Because every string matched,
        // each entry has a detail, and get(0) gives its first occurrence.
        boolean verOrderFlag = true;
        // 验证每一个字符数据在该字符串中是否是顺序出现
        String[] keys = includes.keySet().toArray(new String[0]);
        for (int i = 0; i < includes.size(); i++) {
            // The last index has no successor, so the walk stops there; a single string is always
            // in order.
            if (i == includes.size() - 1) {
                break;
            }

            CriteriaMatchDTO current = includes.get(keys[i]);
            CriteriaMatchDTO next = includes.get(keys[i + 1]);

            CriteriaMatchDTO.MatchDetail currentLocal = current.getMatchDetails().get(0);
            CriteriaMatchDTO.MatchDetail nextLocal = next.getMatchDetails().get(0);
            // 前一项首次匹配的结束位置在后一项首次匹配开始之后，顺序错误
            if (currentLocal.getEnd().compareTo(nextLocal.getStart()) > 0) {
                // Only first occurrences count. For example, A first at [10,20) and B first at
                // [5,9) fails because 20 > 5, even if B appears again after 20. An end equal to
                // the next start is accepted.
                verOrderFlag = false;
                break;
            }
            verOrderFlag = true;
        }

        if (!verOrderFlag) {
            log.error("包含集合，验证失败，原因：顺序错误");
            mapMap.put(false, includes);
            return mapMap;
        }

        mapMap.put(true, includes);
        return mapMap;
    }

    /**
     * 不包含指定集合
     * 测试标准：包含指定集合校验失败且存在匹配结果时为true
     * 返回：返回匹配结果（注意：如果失败，有可能匹配详情为空）
     *
     * @param configText 配置内容
     * @param textArr    数组
     * @return Map<Boolean, Map < String, CriteriaMatchDTO>> 校验结果及匹配详情
     */
    public static Map<Boolean, Map<String, CriteriaMatchDTO>> nonContainSet(String configText, String[] textArr) {

        // Passes only when containSet failed with at least one matched string, meaning some
        // strings appear but the full set is missing or out of order.
        Map<Boolean, Map<String, CriteriaMatchDTO>> mapMap = containSet(configText, textArr);
        Map<String, CriteriaMatchDTO> stringCriteriaMatchDTOMap = mapMap.get(false);
        Map<Boolean, Map<String, CriteriaMatchDTO>> map = new HashMap<>(2);
        // If containSet passed, get(false) returns null, and if nothing matched it returns an
        // empty map. Both cases land under false, so that value may be null or empty.
        if (MapUtils.isNotEmpty(stringCriteriaMatchDTOMap)) {
            map.put(true, stringCriteriaMatchDTOMap);
        } else {
            map.put(false, stringCriteriaMatchDTOMap);
        }

        return map;
    }

}

/*
 * Computes a device's risk score as the sum of four parts from CheckScoreCommonService: loose
 * policy, high-risk port, duplicate and hidden policy, and object check. Each part takes the
 * policy total that totalPolicy adds up from a remote policy statistic. The object part takes an
 * object total from a second remote call. The int overload adds the parts as integers. The float
 * overload scores by branch level and first subtracts predefined service objects from the object
 * total. When the object call returns null, the object part is left out and only the other parts
 * are returned.
 */
package com.valnevo.totems.patrol.service.impl;

import com.valnevo.totems.common.enums.DeviceObjectTypeEnum;
import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.patrol.common.CheckScoreCommonService;
import com.valnevo.totems.patrol.service.execute.PolicyRemoteCheckService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 计算风险分值逻辑
 *
 */
@Component
public class DeviceCheckMarkService {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceCheckMarkService.class);

    @Resource
    PolicyRemoteCheckService policyRemoteCheckService;

    @Resource
    CheckScoreCommonService checkScoreCommonService;

    /**
     * 计算设备评分
     *
     * @param deviceUuid    设备uuid
     * @param portCount     端口数
     * @return          返回多少分数
     */
    public int markCheckDevice(String deviceUuid, int portCount) {
        // 获得总策略数
        int totalPolicy = totalPolicy(deviceUuid);

        // 宽松策略
        int mark = (int) checkScoreCommonService.looseScore(totalPolicy);
        // 高危端口检测
        mark += checkScoreCommonService.portScore(totalPolicy, portCount);
        // 重复策略 与 隐藏策略
        mark += checkScoreCommonService.scorePolicy(totalPolicy);
        // 获取对象数，调用接口
        JSONObject jsonObject = policyRemoteCheckService.remotePolicyObjectPie(deviceUuid);
        // A null object statistic skips only the object part, so the returned mark still holds the
        // three policy-based parts.
        if (jsonObject != null) {
            Integer total = jsonObject.getInteger("total");
            // 对象检查
            mark += checkScoreCommonService.objectScore(total);
        } else {
            LOGGER.info("计算分值失败，请检查remotePolicyObjectPie");
        }

        return mark;
    }

    /**
     * 计算设备评分
     *
     * @param deviceUuid    设备uuid
     * @param portCount     端口数
     * @return          返回多少分数
     */
    public float markCheckDevice(String branchLevel, String deviceUuid, int portCount) {
        // 获得总策略数
        int totalPolicy = totalPolicy(deviceUuid);

        // 宽松策略
        int mark = checkScoreCommonService.looseScore(branchLevel, totalPolicy);
        LOGGER.info("计算分值宽松策略得分：{}",mark);
        // 高危端口检测
        mark += checkScoreCommonService.portScoreNew(totalPolicy, portCount);
        LOGGER.info("计算分值高危端口得分：{}", mark);

        // 重复策略 与 隐藏策略
        float policyScore = checkScoreCommonService.scorePolicy(branchLevel, totalPolicy);
        // The running mark becomes a float before the policy score is added, so a fractional
        // policy score is kept instead of being cut off.
        float score = (float)mark;
        score += policyScore;
        LOGGER.info("计算分值策略优化得分：{}", score);

        // 获取对象数，调用接口
        JSONObject jsonObject = policyRemoteCheckService.remotePolicyObjectPie(deviceUuid);
        if (jsonObject != null) {
            Integer total = jsonObject.getInteger("total");
            // The statistics list holds one map per object type, with name and value keys.
            List<LinkedHashMap> list = (List<LinkedHashMap>)jsonObject.get("statistics");
            //获得预定义对象
            for (LinkedHashMap map:list) {
                // Predefined service objects are taken out of the total before scoring, e.g. total
                // 120 with 20 predefined gives 100.
                if (DeviceObjectTypeEnum.PREDEFINED_SERVICE_OBJECT.getName().equals(map.get("name")) && StringUtils.isNotBlank(String.valueOf(map.get("value"))) ){
                    total = total - Integer.parseInt(String.valueOf(map.get("value")));
                }
            }

            LOGGER.info("接口调用对象总数返回值:{}",jsonObject.toJSONString());
            // 对象检查
            float objectScore = checkScoreCommonService.objectScore(branchLevel, total);
            score += objectScore;
            LOGGER.info("计算分值对象检查得分：{}", score);
        } else {
            LOGGER.info("计算分值失败，请检查remotePolicyObjectPie");
        }

        return score;
    }

    /**
     * 统计设备策略数
     * @param deviceUuid 设备uuid
     */
    public int totalPolicy(String deviceUuid) {
        // 获得总策略数
        JSONObject jsonObject = policyRemoteCheckService.remotePolicyListPie(deviceUuid);
        // The total starts at 0, so a null statistic response scores as a device with no policies.
        int totalPolicy = 0;
        if(jsonObject != null) {
            JSONArray jsonArray = jsonObject.getJSONArray("statistics");
            // Matching is case-insensitive, and only the four listed policy types add their value.
            // For example, ACL 30, NAT 10 and an unlisted type 5 give a total of 40.
            for (int i = 0; i < jsonArray.size(); i++) {
                String name = jsonArray.getJSONObject(i).getString("name");
                // 安全策略
                if(PolicyTypeEnum.SYSTEM__GENERIC_ACL.getName().equalsIgnoreCase(name)) {
                    totalPolicy = totalPolicy + jsonArray.getJSONObject(i).getInteger("value");
                }
                // 路由策略
                else if(PolicyTypeEnum.SYSTEM__POLICY_1.getName().equalsIgnoreCase(name)) {
                    totalPolicy = totalPolicy + jsonArray.getJSONObject(i).getInteger("value");
                }
                // NAT策略
                else if(PolicyTypeEnum.SYSTEM__NAT_LIST.getName().equalsIgnoreCase(name)) {
                    totalPolicy = totalPolicy + jsonArray.getJSONObject(i).getInteger("value");
                }
                // 策略路由
                else if(PolicyTypeEnum.SYSTEM__POLICY_ROUTING.getName().equalsIgnoreCase(name)) {
                    totalPolicy = totalPolicy + jsonArray.getJSONObject(i).getInteger("value");
                }
            }
        } else {
            LOGGER.info("计算totalPolicy，请检查remotePolicyListPie");
        }
        return totalPolicy;
    }
}

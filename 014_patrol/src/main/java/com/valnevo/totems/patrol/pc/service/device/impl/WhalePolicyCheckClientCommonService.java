/*
 * Queries whale's rule-check endpoint for the run status of one device, turning the first element
 * of the response's data array into a RuleCheckStatusVO.
 */
package com.valnevo.totems.patrol.pc.service.device.impl;

import com.valnevo.totems.common.utils.HttpClientUtils;
import com.valnevo.totems.patrol.pc.vo.RuleCheckStatusVO;
import com.valnevo.totems.whale.common.BaseWhaleClient;
import com.alibaba.fastjson.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WhalePolicyCheckClientCommonService extends BaseWhaleClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(WhalePolicyCheckClientCommonService.class);

    /**
     * 根据设备id获取检查状态
     * @param deviceUuid
     * @return
     */
    public RuleCheckStatusVO getPolicyCheckStatusByDeviceUuid(String deviceUuid) {
        // whaleServerPrefix is inherited from BaseWhaleClient and concatenated directly with the
        // path.
        String url = whaleServerPrefix + "rulecheck/run/item/device/" + deviceUuid;
        JSONObject jsonObject = HttpClientUtils.httpGet(url);
        LOGGER.info("获取设备详情url为：" + url);
        // The status is read only when a response is present and success is true; any other reply
        // throws RuntimeException rather than returning null.
        if (jsonObject != null && jsonObject.getBoolean("success")) {
            JSONObject jsonObject1 = jsonObject.getJSONArray("data").getJSONObject(0);
            return jsonObject1.toJavaObject(RuleCheckStatusVO.class);
        }
        LOGGER.error("获取运行情况，返回空");
        throw new RuntimeException("从whale中获取运行情况，返回空");
    }
}

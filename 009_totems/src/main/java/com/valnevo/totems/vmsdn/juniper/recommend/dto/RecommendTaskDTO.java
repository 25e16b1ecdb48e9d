package com.valnevo.totems.vmsdn.juniper.recommend.dto;

import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendRule;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRtInfo;
import lombok.Data;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A ticket being simulated: the task's fields, its rules, and the policies and RTs the paths
 * produce, grouped by virtual network id.
 */
@Data
public class RecommendTaskDTO {

    private Integer id;

    private String orderNumber;

    private String theme;

    private Integer taskType;

    private String userName;

    private String description;

    private Integer status;

    private Date createTime;

    private List<SdnRecommendRule> recommendRules;

    private Map<String, List<RecommendPolicyDTO>> sdnPolicyMap;

    private Map<String, List<SdnRtInfo>> sdnRtMap;
}

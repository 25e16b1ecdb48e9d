package com.valnevo.totems.policy.vo;

import java.util.Map;

import lombok.Data;

/**
 * Field conditions of a policy search, each a map of query operator ("$gt", "$lte" ...) to value.
 */
@Data
public class JsonQueryVO {
    private Map<String, Integer> hitCount;
    private Map<String, String> name;
    private Map<String, String> ruleId;
    private Map<String, String> description;
}

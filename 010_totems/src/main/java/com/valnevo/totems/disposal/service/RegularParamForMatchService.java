package com.valnevo.totems.disposal.service;

import com.valnevo.totems.issued.dto.GlobAndRegexElementDTO;

/**
 * @描述 正则参数匹配接口
 */
public interface RegularParamForMatchService {

    /**
     * 匹配以数字(如 1\2\3\4\5)或者字母(如 a\b\c\d\e)或者中文(如 一\二\三\四)有序开头的字符串
     * @param originalValue :原始字符串(如："1-子网地址1" "a-子网地址2" "一-子网地址3")
     * @return:GlobAndRegexElementDTO 最终处理的数据对象
     */
    GlobAndRegexElementDTO ordinalError2RegForList(String originalValue);

}

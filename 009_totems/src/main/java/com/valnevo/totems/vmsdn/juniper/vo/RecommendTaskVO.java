package com.valnevo.totems.vmsdn.juniper.vo;

import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendRule;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * An EW ticket with its rules, for the list and the detail page.
 */
@Data
public class RecommendTaskVO implements Serializable {

    private Integer id;

    private String orderNumber;

    private String theme;

    private Integer taskType;

    private String userName;

    private String description;

    private Integer status;

    private Date createTime;

    private Date taskStart;

    private Date taskEnd;

    private List<SdnRecommendRule> items;
}

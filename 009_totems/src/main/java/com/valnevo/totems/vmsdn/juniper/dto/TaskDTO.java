package com.valnevo.totems.vmsdn.juniper.dto;

import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendRule;
import lombok.Data;

import java.util.List;

/**
 * An EW ticket as the page sends it: theme and its rules (add), or the ticket id (delete).
 */
@Data
public class TaskDTO {

    private Integer taskId;

    private String theme;

    private List<SdnRecommendRule> rules;
}

// Stand-in for the whale engine client library's display form TimeObjectShowVO of the TimeObjectRO replies.
package com.valnevo.totems.whale.policyoptimize.vo;

import com.valnevo.totems.whale.baseapi.ro.TimeObjectRO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckObjectRO;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class TimeObjectShowVO extends ObjectShowVO {

    private String content;

    /** One display row per object, numbered from 1. */
    public static List<TimeObjectShowVO> formatByList(List<TimeObjectRO> list) {
        return format(list, TimeObjectShowVO::new, (vo, ro) -> vo.setContent(join(ro.getIncludeItemStrings())));
    }

    /** One display row per object the rule check reports, numbered from 1. */
    public static List<TimeObjectShowVO> formatByCheck(List<RuleCheckObjectRO> list) {
        return format(list, TimeObjectShowVO::new, (vo, ro) -> vo.setContent(join(ro.getIncludeItemStrings())));
    }
}

// Stand-in for the whale engine client library's display form ServiceGroupObjectShowVO of the ServiceGroupObjectRO replies.
package com.valnevo.totems.whale.policyoptimize.vo;

import com.valnevo.totems.whale.baseapi.ro.ServiceGroupObjectRO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckObjectRO;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class ServiceGroupObjectShowVO extends ObjectShowVO {

    private String content;
    private String idleTimeout;

    /** One display row per object, numbered from 1. */
    public static List<ServiceGroupObjectShowVO> formatByList(List<ServiceGroupObjectRO> list) {
        return format(list, ServiceGroupObjectShowVO::new, (vo, ro) -> vo.service(ro.getIncludeItemStrings(), ro.getIdleTimeout()));
    }

    /** One display row per object the rule check reports, numbered from 1. */
    public static List<ServiceGroupObjectShowVO> formatByCheck(List<RuleCheckObjectRO> list) {
        return format(list, ServiceGroupObjectShowVO::new, (vo, ro) -> vo.service(ro.getIncludeItemStrings(), ro.getIdleTimeout()));
    }

    private void service(List<String> items, String idleTimeout) {
        setContent(join(items));
        setIdleTimeout(idleTimeout);
    }
}

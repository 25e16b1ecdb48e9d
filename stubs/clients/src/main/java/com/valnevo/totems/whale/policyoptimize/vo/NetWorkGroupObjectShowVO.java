// Stand-in for the whale engine client library's display form NetWorkGroupObjectShowVO of the NetWorkGroupObjectRO replies.
package com.valnevo.totems.whale.policyoptimize.vo;

import com.valnevo.totems.whale.baseapi.ro.NetWorkGroupObjectRO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckObjectRO;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class NetWorkGroupObjectShowVO extends ObjectShowVO {

    private String includeAddress;
    private String excludeAddress;

    /** One display row per object, numbered from 1. */
    public static List<NetWorkGroupObjectShowVO> formatByList(List<NetWorkGroupObjectRO> list) {
        return format(list, NetWorkGroupObjectShowVO::new, (vo, ro) -> vo.addresses(ro.getIncludeItemStrings(), ro.getExcludeItemStrings()));
    }

    /** One display row per object the rule check reports, numbered from 1. */
    public static List<NetWorkGroupObjectShowVO> formatByCheck(List<RuleCheckObjectRO> list) {
        return format(list, NetWorkGroupObjectShowVO::new, (vo, ro) -> vo.addresses(ro.getIncludeItemStrings(), ro.getExcludeItemStrings()));
    }

    private void addresses(List<String> include, List<String> exclude) {
        setIncludeAddress(join(include));
        setExcludeAddress(join(exclude));
    }
}

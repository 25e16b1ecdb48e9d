// Stand-in for the whale engine client library's display form NetWorkGroupObjectShowVO of the NetWorkGroupObjectRO replies.
package com.valnevo.totems.whale.policyoptimize.vo;

import com.valnevo.totems.whale.baseapi.ro.NetWorkGroupObjectRO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckObjectRO;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class NetWorkGroupObjectShowVO {

    private String index;
    private String uuid;
    private String name;
    private String deviceUuid;
    private String deviceName;
    private String deviceIp;
    private String deviceType;
    private String vendor;
    private String typeDesc;
    private String description;
    private String lineNumbers;
    private Integer referenceCount;
    private String commandLine;
    private Boolean queueShow;
    private String ip;
    private String includeAddress;
    private String excludeAddress;

    /** One display row per object, numbered from 1. */
    public static List<NetWorkGroupObjectShowVO> formatByList(List<NetWorkGroupObjectRO> list) {
        List<NetWorkGroupObjectShowVO> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (NetWorkGroupObjectRO ro : list) {
            NetWorkGroupObjectShowVO vo = new NetWorkGroupObjectShowVO();
            vo.setIndex(String.valueOf(result.size() + 1));
            vo.setUuid(ro.getUuid());
            vo.setName(ro.getName());
            vo.setDeviceUuid(ro.getDeviceUuid());
            vo.setDescription(ro.getDescription());
            vo.setTypeDesc(ro.getType());
            vo.setLineNumbers(ro.getLineNumbers());
            vo.setReferenceCount(ro.getReferenceCount());
            vo.setIncludeAddress(join(ro.getIncludeItemStrings()));
            vo.setExcludeAddress(join(ro.getExcludeItemStrings()));
            result.add(vo);
        }
        return result;
    }

    /** One display row per object the rule check reports, numbered from 1. */
    public static List<NetWorkGroupObjectShowVO> formatByCheck(List<RuleCheckObjectRO> list) {
        List<NetWorkGroupObjectShowVO> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (RuleCheckObjectRO ro : list) {
            NetWorkGroupObjectShowVO vo = new NetWorkGroupObjectShowVO();
            vo.setIndex(String.valueOf(result.size() + 1));
            vo.setUuid(ro.getUuid());
            vo.setName(ro.getName());
            vo.setDeviceUuid(ro.getDeviceUuid());
            vo.setDescription(ro.getDescription());
            vo.setTypeDesc(ro.getType());
            vo.setLineNumbers(ro.getLineNumbers());
            vo.setReferenceCount(ro.getReferenceCount());
            vo.setIncludeAddress(join(ro.getIncludeItemStrings()));
            vo.setExcludeAddress(join(ro.getExcludeItemStrings()));
            result.add(vo);
        }
        return result;
    }

    private static String join(List<String> items) {
        return items == null ? "" : String.join(",", items);
    }
}

// Stand-in for the whale engine client library's display form TimeObjectShowVO of the TimeObjectRO replies.
package com.valnevo.totems.whale.policyoptimize.vo;

import com.valnevo.totems.whale.baseapi.ro.TimeObjectRO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckObjectRO;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class TimeObjectShowVO {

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
    private String content;

    /** One display row per object, numbered from 1. */
    public static List<TimeObjectShowVO> formatByList(List<TimeObjectRO> list) {
        List<TimeObjectShowVO> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (TimeObjectRO ro : list) {
            TimeObjectShowVO vo = new TimeObjectShowVO();
            vo.setIndex(String.valueOf(result.size() + 1));
            vo.setUuid(ro.getUuid());
            vo.setName(ro.getName());
            vo.setDeviceUuid(ro.getDeviceUuid());
            vo.setDescription(ro.getDescription());
            vo.setTypeDesc(ro.getType());
            vo.setLineNumbers(ro.getLineNumbers());
            vo.setReferenceCount(ro.getReferenceCount());
            vo.setContent(join(ro.getIncludeItemStrings()));
            result.add(vo);
        }
        return result;
    }

    /** One display row per object the rule check reports, numbered from 1. */
    public static List<TimeObjectShowVO> formatByCheck(List<RuleCheckObjectRO> list) {
        List<TimeObjectShowVO> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (RuleCheckObjectRO ro : list) {
            TimeObjectShowVO vo = new TimeObjectShowVO();
            vo.setIndex(String.valueOf(result.size() + 1));
            vo.setUuid(ro.getUuid());
            vo.setName(ro.getName());
            vo.setDeviceUuid(ro.getDeviceUuid());
            vo.setDescription(ro.getDescription());
            vo.setTypeDesc(ro.getType());
            vo.setLineNumbers(ro.getLineNumbers());
            vo.setReferenceCount(ro.getReferenceCount());
            vo.setContent(join(ro.getIncludeItemStrings()));
            result.add(vo);
        }
        return result;
    }

    private static String join(List<String> items) {
        return items == null ? "" : String.join(",", items);
    }
}

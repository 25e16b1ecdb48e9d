// Stand-in for the whale engine client library's display form ServiceGroupObjectShowVO of the ServiceGroupObjectRO replies.
package com.valnevo.totems.whale.policyoptimize.vo;

import com.valnevo.totems.whale.baseapi.ro.ServiceGroupObjectRO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckObjectRO;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class ServiceGroupObjectShowVO {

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
    private String idleTimeout;

    /** One display row per object, numbered from 1. */
    public static List<ServiceGroupObjectShowVO> formatByList(List<ServiceGroupObjectRO> list) {
        List<ServiceGroupObjectShowVO> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (ServiceGroupObjectRO ro : list) {
            ServiceGroupObjectShowVO vo = new ServiceGroupObjectShowVO();
            vo.setIndex(String.valueOf(result.size() + 1));
            vo.setUuid(ro.getUuid());
            vo.setName(ro.getName());
            vo.setDeviceUuid(ro.getDeviceUuid());
            vo.setDescription(ro.getDescription());
            vo.setTypeDesc(ro.getType());
            vo.setLineNumbers(ro.getLineNumbers());
            vo.setReferenceCount(ro.getReferenceCount());
            vo.setContent(join(ro.getIncludeItemStrings()));
            vo.setIdleTimeout(ro.getIdleTimeout());
            result.add(vo);
        }
        return result;
    }

    /** One display row per object the rule check reports, numbered from 1. */
    public static List<ServiceGroupObjectShowVO> formatByCheck(List<RuleCheckObjectRO> list) {
        List<ServiceGroupObjectShowVO> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (RuleCheckObjectRO ro : list) {
            ServiceGroupObjectShowVO vo = new ServiceGroupObjectShowVO();
            vo.setIndex(String.valueOf(result.size() + 1));
            vo.setUuid(ro.getUuid());
            vo.setName(ro.getName());
            vo.setDeviceUuid(ro.getDeviceUuid());
            vo.setDescription(ro.getDescription());
            vo.setTypeDesc(ro.getType());
            vo.setLineNumbers(ro.getLineNumbers());
            vo.setReferenceCount(ro.getReferenceCount());
            vo.setContent(join(ro.getIncludeItemStrings()));
            vo.setIdleTimeout(ro.getIdleTimeout());
            result.add(vo);
        }
        return result;
    }

    private static String join(List<String> items) {
        return items == null ? "" : String.join(",", items);
    }
}

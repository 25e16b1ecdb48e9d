// Stand-in: the display fields that the whale engine client library's object display forms
// (NetWorkGroupObjectShowVO, ServiceGroupObjectShowVO, TimeObjectShowVO) have in common, and their filling.
package com.valnevo.totems.whale.policyoptimize.vo;

import com.valnevo.totems.whale.baseapi.ro.ObjectItemRO;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

@Data
public class ObjectShowVO {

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

    /** One display row per object, numbered from 1; own sets the fields of the kind of object. */
    static <R extends ObjectItemRO, V extends ObjectShowVO> List<V> format(List<R> list, Supplier<V> make, BiConsumer<V, R> own) {
        List<V> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (R ro : list) {
            V vo = make.get();
            vo.setIndex(String.valueOf(result.size() + 1));
            vo.setUuid(ro.getUuid());
            vo.setName(ro.getName());
            vo.setDeviceUuid(ro.getDeviceUuid());
            vo.setDescription(ro.getDescription());
            vo.setTypeDesc(ro.getType());
            vo.setLineNumbers(ro.getLineNumbers());
            vo.setReferenceCount(ro.getReferenceCount());
            own.accept(vo, ro);
            result.add(vo);
        }
        return result;
    }

    static String join(List<String> items) {
        return items == null ? "" : String.join(",", items);
    }
}

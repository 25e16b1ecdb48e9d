// Stand-in for the whale engine client library reply shape FilterRuleInternalRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class FilterRuleInternalRO {
    private String filterListUuid;
    private String filterRuleUuid;
    private List<ObjectInternalRO> srcIp;
    private List<ObjectInternalRO> dstIp;
    private List<ObjectInternalRO> protocol;
    private List<ObjectInternalRO> service;
    private List<ObjectInternalRO> natPreSrcIp;
    private List<ObjectInternalRO> natPreDstIp;
    private List<ObjectInternalRO> natPreProtocol;
    private List<ObjectInternalRO> natPreService;
    private List<ObjectInternalRO> natPostSrcIp;
    private List<ObjectInternalRO> natPostDstIp;
    private List<ObjectInternalRO> natPostProtocol;
    private List<ObjectInternalRO> natPostService;
}

package com.valnevo.totems.policy.compliance.service;

import com.alibaba.fastjson.JSONArray;

/**
 * <p>
 *        监测服务接口
 *         </p >
 */
public interface RemoteRiskComplianceService {

    /***
     * 获取区域-区域矩阵信息
     * {
     * "code": 200,
     * "data": "[ {
     * "complianceMatrixRuleNumVOList": [ {
     * "ruleNum": 2,
     * "complianceRuleNumDstDistrictUuids": null,
     * "complianceRuleNumDstDistrictName": null,
     * "dstDistrictUuid": "b8fed375ce4654234414e18547801847",
     * "districtName": "区域2-伴生区域"
     * }
     * ],
     * "srcDistrictUuid": "7e2bc506e17a8db66c161271aa15542b",
     * "districtName": "区域1-信任区域"
     * }
     * ]"
     * }
     */
    JSONArray remoteComplianceDistrictMatrix();


    /**
     * 根据源区域Uuid和目的区域UUID查询当前关联的合规规则
     * {
     * "dataList": [ {
     * "action": 0,
     * "alarmLevel": 2,
     * "complianceRuleOperate": null,
     * "dstDistrictName": "区域1-信任区域",
     * "complianceRuleUuid": "345be5b73329a19378483431afa1a730",
     * "dstAddress": "192.168.1.1-192.168.1.10",
     * "complianceRuleDetailsVOS": [ {
     * "complianceRuleIpv4Uuid": "345be5b73329a19378483431afa1a730",
     * "operate": 0,
     * "port": "9-10",
     * "serviceName": "ftp",
     * "portUuid": "3732fc188c4af8005cadc4d0e5a0b2db",
     * "portName": "g7",
     * "portGroupType": "0",
     * "dstPort": "80,90-100,200",
     * "portType": "0",
     * "protocol": "tcp",
     * "portNumber": "9-10",
     * "protocolUuid": "c0e36c87b8ea4b58357c22e1d9563401",
     * "protocolGroupType": "0",
     * "protocolName": "自定义/12-13"
     * } ],
     * "srcHasGroup": null,
     * "dstHasGroup": null,
     * "dstDistrictUuid": "b8fed375ce4654234414e18547801847"
     * },
     * {
     * "action": 0,
     * "alarmLevel": 2,
     * "complianceRuleOperate": null,
     * "dstDistrictName": "区域2-伴生区域",
     * "complianceRuleUuid": "345be5b73329a19378483431afa1a731",
     * "dstAddress": "192.168.1.1-192.168.1.10",
     * "complianceRuleDetailsVOS": [ {
     * "complianceRuleIpv4Uuid": "345be5b73329a19378483431afa1a731",
     * "operate": 0,
     * "port": "20-30",
     * "serviceName": "ICMP-002",
     * "portUuid": "3732fc188c4af8005cadc4d0e5a0b2db",
     * "portName": "g7",
     * "portGroupType": "0",
     * "dstPort": "80,90-100,200",
     * "portType": "0",
     * "protocol": "icmp",
     * "portNumber": "20-30",
     * "protocolUuid": "ccd9bf2ab4884cea1de0ca06e49d4e29",
     * "protocolGroupType": "0",
     * "protocolName": "自定义/11-12"
     * } ],
     * "srcHasGroup": null,
     * "dstHasGroup": null,
     * "name": "sdf",
     * "dstDistrictUuid": "b8fed375ce4654234414e18547801847"
     * }
     * ],
     * "resultDesc": "成功",
     * "result": 0
     * }
     *
     * @return
     * @Param type
     * @Param srcDistrictUuid
     * @Param dstDistrictUuid

     */
    JSONArray remoteDistrictComplianceRules(String srcDistrictUuid,String dstDistrictUuid,Integer type);

}

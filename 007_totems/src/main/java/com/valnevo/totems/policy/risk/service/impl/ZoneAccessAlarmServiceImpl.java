/*
 * Reads a report condition's JSON and drops zone pairs whose source or destination zone is not in
 * the local zone table. It then posts the pruned request to the risk service's export endpoint.
 * The returned "data" string is added to the caller's fileList, and that list's size also sets the
 * next request's index. When any pair was dropped, the pruned condition is written back through
 * ReportTaskService.
 */
package com.valnevo.totems.policy.risk.service.impl;

import com.valnevo.totems.policy.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.policy.domain.ReportCondition;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessDTO;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessExportDTO;
import com.valnevo.totems.policy.risk.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.policy.risk.service.ZoneAccessAlarmService;
import com.valnevo.totems.policy.service.ReportTaskService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Service;

@Service
public class ZoneAccessAlarmServiceImpl implements ZoneAccessAlarmService {

    private static final Logger log = LogManager.getLogger(ZoneAccessAlarmServiceImpl.class);
    /**
     * No slash is inserted before "api/...", so this prefix must end with one.
     */
    @Value("${topology.risk-prefix}")
    String riskPrefix;
    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    private OAuth2RestTemplate oAuth2RestTemplate;
    @Resource
    private LogicZoneMapper logicZoneDao;
    @Resource
    private ReportTaskService reportTaskService;

    @Override
    public void exportBatchZoneAccess(ReportCondition condition, String standardDateTime, List<String> fileList) {
        String url = riskPrefix + "api/alarm/access/exportBatchZoneAccess";
        ZoneAccessExportDTO zoneAccessExportDTO = JSON.parseObject(condition.getConditionJson(), ZoneAccessExportDTO.class);

        List<LogicZoneEntity> logicZoneEntities = logicZoneDao.listAllZone();
        List<ZoneAccessDTO> zoneAccessDtoList = zoneAccessExportDTO.getZoneAccessDtoList();
        // A List is used, so each contains check scans every known zone uuid.
        List<String> idList = logicZoneEntities.stream().map(s-> s.getZoneUuid()).collect(Collectors.toList());
        // An explicit Iterator allows removal during traversal; removing from the list inside a
        // for-each would throw ConcurrentModificationException.
        Iterator<ZoneAccessDTO> it = zoneAccessDtoList.iterator();
        Boolean f = false;
        StringBuilder zone = new StringBuilder();
        while(it.hasNext()){
            ZoneAccessDTO next = it.next();
            String srcZoneUuid = next.getSrcZoneUuid();
            String dstZoneUuid = next.getDstZoneUuid();
            // A pair is kept only when both ends exist, so a known source with a deleted
            // destination is removed.
            if(idList.contains(srcZoneUuid) && idList.contains(dstZoneUuid)){
                continue;
            }
            it.remove();
            f = true;
            // Removed pairs are concatenated as JSON with no separator and are used only in the
            // log.
            zone.append(JSONObject.toJSON(next));
        }
        zoneAccessExportDTO.setZoneAccessDtoList(zoneAccessDtoList);
        zoneAccessExportDTO.setCreateDate(standardDateTime);
        // With an empty fileList the index is 1. Failed calls add nothing to the list, so the next
        // call reuses the same index.
        zoneAccessExportDTO.setIndex(fileList.size() + 1);
        // The condition now carries the pruned list, createDate and index, but it is persisted
        // only when a pair was dropped.
        condition.setConditionJson(JSONObject.toJSONString(zoneAccessExportDTO));
        ResponseEntity<JSONObject> responseEntity = null;
        try {
            // Exceptions are logged and swallowed, so responseEntity stays null and the method
            // returns normally without adding a file.
            responseEntity = oAuth2RestTemplate.postForEntity(url, zoneAccessExportDTO, JSONObject.class);
        } catch (Exception e) {
            log.error("远程调用risk中api/alarm/access/exportBatchZoneAccess接口返回报错:{}", e);
        }
        if (responseEntity == null) {
            log.error("远程调用risk中api/alarm/access/exportBatchZoneAccess接口返回为null");
        } else if (200 != responseEntity.getStatusCodeValue()) {
            log.error("远程调用api/alarm/access/exportBatchZoneAccess接口返回为状态非200");
        } else {
            JSONObject jsonObject = responseEntity.getBody();
            if (jsonObject != null){
                // A missing "data" key gives null from getString, and that null is still added to
                // fileList.
                String jsonArray = jsonObject.getString("data");
                fileList.add(jsonArray);
            }
        }
        // The self-check runs whether or not the remote call succeeded.
        if (f){
            log.error("报表订阅条件自检时,有不存在的域,从报表条件中删除:{}", zone);
            this.selfChecking(condition);
        }

    }

    public void selfChecking(ReportCondition condition){
        reportTaskService.updateConditionBySelfCheck(condition);
    }
}

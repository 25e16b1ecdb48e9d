/*
 * Declares the contract for rendering one device's check results into an HTML string with a
 * FreeMarker template.
 */
package com.valnevo.totems.patrol.service;

import com.valnevo.totems.patrol.dto.DataObjectDetailDTO;
import com.valnevo.totems.patrol.dto.DataRuleLooseDTO;
import com.valnevo.totems.patrol.dto.DataRulePortDTO;
import com.valnevo.totems.patrol.entity.NodeEntity;
import com.alibaba.fastjson.JSONArray;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface AnalysisCheckResultService {


    /**
     * Takes a node under a record id together with its port, loose-policy, HTTP-policy and object
     * results; FreeMarker load or render failures surface as IOException or TemplateException.
     */
    public String createFreemarkerHtmlByDevice(String recordId, NodeEntity node,
                                               List<DataRulePortDTO> portRules, List<DataRuleLooseDTO> looseRules,
                                               Map<String, JSONArray> httpPolicyCheckResultMap, List<DataObjectDetailDTO> objectCheckResult) throws IOException, TemplateException;



}

/*
 * Turns a recommendation task into stored candidate paths. For each rule, findPath looks up the
 * networks holding the rule's source and destination IPs, and getPathInfoFromNetwork pairs every
 * source network with every destination network. The combined list is de-duplicated, saved one
 * entity at a time through the shared SdnRecommendTaskManager, and returned with the generated ids
 * copied back into the DTOs.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.service.impl;

import com.valnevo.totems.common.constants.PolicyConstants;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPathInfo;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendRule;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRtDictionary;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.NetWorkDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.PathInfoTaskDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RecommendTaskDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.manager.SdnRecommendTaskManager;
import com.valnevo.totems.vmsdn.juniper.recommend.service.SdnPathService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SdnPathServiceImpl implements SdnPathService {
    private static Logger logger = LoggerFactory.getLogger(SdnPathServiceImpl.class);

    @Autowired
    SdnRecommendTaskManager recommendTaskManager;
    @Override
    public List<PathInfoTaskDTO> findPath(RecommendTaskDTO task) {
        List<PathInfoTaskDTO> pathInfoTaskDTOS = new ArrayList<>();
       List<SdnRecommendRule> recommendRules =  task.getRecommendRules();

        for (SdnRecommendRule rule : recommendRules){
            // 按源IP查询所在network
            List<NetWorkDTO> srcNetWroks = recommendTaskManager.getNetWrokByIp(rule.getSrcIp());
            logger.info("工单{}中的规则{}查询到的源network数据{}", task.getTheme(), rule.getId(), srcNetWroks);

            // 按目的IP查询所在network
            List<NetWorkDTO> dstNetWroks = recommendTaskManager.getNetWrokByIp(rule.getDstIp());
            logger.info("工单{}中的规则{}查询到的目的network数据{}", task.getTheme(), rule.getId(), dstNetWroks);

            // 通过源、目的network生成路径
            List<PathInfoTaskDTO> pathInfos = getPathInfoFromNetwork(srcNetWroks,dstNetWroks,rule,task);
            pathInfoTaskDTOS.addAll(pathInfos);
        }
        // distinct() compares with PathInfoTaskDTO.equals and keeps the first occurrence in
        // encounter order; saving follows so that every returned DTO carries its stored id.
        List<PathInfoTaskDTO> distinctList = pathInfoTaskDTOS.stream().distinct().collect(Collectors.toList());
        // 将所有的路径保存起来
        savePathInfoSaveEntity(task,distinctList);
        return distinctList;
    }

    /**
     * 根据网络数据生成路径对象
     */
    List<PathInfoTaskDTO> getPathInfoFromNetwork(List<NetWorkDTO> srcNetWroks,
                                                  List<NetWorkDTO> dstNetWroks,
                                                  SdnRecommendRule rule,
                                                  RecommendTaskDTO task){
        // Builds the cross product of source and destination networks: 2 source networks and 3
        // destination networks give 6 paths, and an empty list on either side gives none. Each
        // path starts as a property copy of the rule, then has its task and per-side network
        // fields overwritten.
        List<PathInfoTaskDTO> pathInfoTaskDTOS = new ArrayList<>();
        for (NetWorkDTO srcNetWrok : srcNetWroks){
            for (NetWorkDTO dstNetWrok : dstNetWroks){
                PathInfoTaskDTO pathInfoTaskDTO = new PathInfoTaskDTO();
                BeanUtils.copyProperties(rule, pathInfoTaskDTO);
                pathInfoTaskDTO.setTheme(task.getTheme());
                pathInfoTaskDTO.setTaskId(task.getId());
                // 路径的源、目的IP使用network匹配到的IP
                pathInfoTaskDTO.setSrcIp(srcNetWrok.getMatchIp());
                pathInfoTaskDTO.setDstIp(dstNetWrok.getMatchIp());
                pathInfoTaskDTO.setSrcVnId(srcNetWrok.getVnId());
                pathInfoTaskDTO.setSrcNetWork(srcNetWrok);
                pathInfoTaskDTO.setDstVnId(dstNetWrok.getVnId());
                pathInfoTaskDTO.setDstNetWork(dstNetWrok);
                // 按照源IP查询RT库，获取到RT标识
                SdnRtDictionary srcRt = recommendTaskManager.getRtDictionaryByIp(rule.getSrcIp());
                // The RT lookups use the rule's IPs rather than the matched network IPs, so every
                // pair built from one rule gets the same two dictionaries.
                pathInfoTaskDTO.setSrcRtDictionary(srcRt);
                // 按照目的IP查询RT库，获取到RT标识
                SdnRtDictionary dstRt = recommendTaskManager.getRtDictionaryByIp(rule.getDstIp());
                pathInfoTaskDTO.setDstRtDictionary(dstRt);
                pathInfoTaskDTOS.add(pathInfoTaskDTO);
            }
        }
        return pathInfoTaskDTOS;
    }

    /**
     * 保存路径实体 多个路径
     */
    private void savePathInfoSaveEntity(RecommendTaskDTO task , List<PathInfoTaskDTO> pathInfoList){
        List<SdnPathInfo> pathInfos = new ArrayList<>();
        // Each path is inserted on its own, and the entity's id is copied back afterwards; this
        // relies on addPathInfo filling in the generated id.
        for (PathInfoTaskDTO path :pathInfoList){
            SdnPathInfo entity = new SdnPathInfo();
            BeanUtils.copyProperties(path,entity);
            // Clears any id carried over by the property copies (the DTO may hold the rule's id),
            // so each insert gets a new one.
            entity.setId(null);
            entity.setTaskId(task.getId());
            entity.setEnablePath(PolicyConstants.PATH_ENABLE_ENABLE);
            entity.setAnalyzeStatus(0);
            pathInfos.add(entity);
            recommendTaskManager.addPathInfo(entity);
            // The simulation service builds its per-path executor key "path_<id>" and the RT
            // records' path id from this value.
            path.setId(entity.getId());
        }
    }
}

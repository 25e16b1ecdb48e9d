/*
 * Derives route-target import/export pairs for a path and splits comma-separated RT strings into
 * lists. addRecommendRtByPathInfo resolves RT dictionaries for the path's source and destination
 * IPs, then builds one SdnRtInfo per side. It uses internal values when both sides share a global
 * id and cross values otherwise, then stores the records on the path DTO. A non-zero return means
 * a dictionary was missing.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.service.impl;

import com.valnevo.totems.vmsdn.juniper.entity.SdnRtDictionary;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRtInfo;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.PathInfoTaskDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RtDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.manager.SdnRecommendTaskManager;
import com.valnevo.totems.vmsdn.juniper.recommend.service.SdnRtService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SdnRtServiceImpl implements SdnRtService {
    private static Logger logger = LoggerFactory.getLogger(SdnRecommendServiceImpl.class);
    @Autowired
    SdnRecommendTaskManager recommendTaskManager;
    @Override
    public int addRecommendRtByPathInfo(PathInfoTaskDTO task) {
        List<SdnRtInfo> sdnRtInfos = new ArrayList<>();

        String srcIp = task.getSrcIp();
        SdnRtDictionary srcRtDictionary = recommendTaskManager.getRtDictionaryByIp(srcIp);
        // 查询不到源IP的RT字典时拒绝开通
        if (ObjectUtils.isEmpty(srcRtDictionary)||null==srcRtDictionary.getId()){
            return 124;
        }
        // 按照目的IP查询RT字典表
        String dstIp = task.getDstIp();
        SdnRtDictionary dstRtDictionary = recommendTaskManager.getRtDictionaryByIp(dstIp);
        if (ObjectUtils.isEmpty(dstRtDictionary)||null==dstRtDictionary.getId()){
            return 125;
        }

        // Example: if both sides have global id 7, each VN gets import 99:7 and export 7:99. With
        // source 7 and destination 9, the source VN gets import 9:7 and export 7:9 and the
        // destination VN gets the reverse, so each side exports what the other imports.
        if (srcRtDictionary.getGlobalId().equals(dstRtDictionary.getGlobalId())){
            // RT策略产生在内部

            // 源VN的内部RT
            SdnRtInfo srcInsideRtRule = getInsideRtRule(srcRtDictionary, task.getSrcVnId());
            sdnRtInfos.add(srcInsideRtRule);
            // 目的VN的内部RT
            SdnRtInfo dstInsideRtRule = getInsideRtRule(dstRtDictionary, task.getDstVnId());
            sdnRtInfos.add(dstInsideRtRule);
        }else {
            // RT策略产生在外部
            // 源VN的外部RT
            SdnRtInfo srcOutSideRtRule = getOutSideRtRule(srcRtDictionary,dstRtDictionary, task.getSrcVnId());
            sdnRtInfos.add(srcOutSideRtRule);
            // 目的VN的外部RT
            SdnRtInfo dstOutSideRtRule = getOutSideRtRule(dstRtDictionary,srcRtDictionary, task.getDstVnId());
            sdnRtInfos.add(dstOutSideRtRule);
        }

        // Both records point back to the path through its id, which the path service set when
        // saving it, and to the owning task.
        for (SdnRtInfo sdnRtInfo : sdnRtInfos){
            sdnRtInfo.setPathInfoId(task.getId());
            sdnRtInfo.setTaskId(task.getTaskId());
        }
        task.setSdnRtInfos(sdnRtInfos);
        return 0;
    }

    @Override
    public RtDTO convertRtDTOImAndEXValueToList(RtDTO rtDTO) {
        String rtIm = rtDTO.getRtIm();
        String rtEx = rtDTO.getRtEx();

        // String.split drops trailing empty strings, so "a,b," gives [a, b]; a null rtIm or rtEx
        // throws NullPointerException.
        String[] rtImStrs = rtIm.split(",");
        List<String> imList = new ArrayList<>();
        for (String im : rtImStrs){
            imList.add(im);
        }
        rtDTO.setRtImValues(imList);

        String[] rtExStrs = rtEx.split(",");
        List<String> exList = new ArrayList<>();
        for (String ex : rtExStrs){
            exList.add(ex);
        }
        rtDTO.setRtExValues(exList);
        return rtDTO;
    }

    /**
     * VN共址RT数据
     */
    SdnRtInfo getInsideRtRule(SdnRtDictionary sdnRtDictionary, String vnId){
        SdnRtInfo sdnRtInfo = new SdnRtInfo();
        sdnRtInfo.setRtIm("99:"+sdnRtDictionary.getGlobalId());
        sdnRtInfo.setRtEx(sdnRtDictionary.getGlobalId()+":"+"99");
        sdnRtInfo.setVnId(vnId);
        return sdnRtInfo;
    }

    /**
     * VN间路由获取
     */
    SdnRtInfo getOutSideRtRule(SdnRtDictionary rtDictionaryFirst,SdnRtDictionary rtDictionarySecond, String vnId){
        // VN的外部RT
        SdnRtInfo sdnRtInfo = new SdnRtInfo();
        // The first dictionary is the VN's own side and the second is the peer, so import is
        // peer:own and export is own:peer.
        sdnRtInfo.setRtIm(rtDictionarySecond.getGlobalId()+":"+rtDictionaryFirst.getGlobalId());
        sdnRtInfo.setRtEx(rtDictionaryFirst.getGlobalId()+":"+rtDictionarySecond.getGlobalId());
        sdnRtInfo.setVnId(vnId);
        return sdnRtInfo;
    }
}

/*
 * Fetches the RT records for a network id and path id and returns them as RtInfoVO copies.
 */
package com.valnevo.totems.vmsdn.juniper.service.impl;

import com.valnevo.totems.common.utils.CopyBeanUtils;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnRtInfoMapper;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRtInfo;
import com.valnevo.totems.vmsdn.juniper.service.SdnRtInfoService;
import com.valnevo.totems.vmsdn.juniper.vo.RtInfoVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @desc: 重叠的RT集合--service的实现类
 **/
@Service
public class SdnRtInfoServiceImpl implements SdnRtInfoService {

    @Autowired
    private SdnRtInfoMapper sdnRtInfoMapper;

    @Override
    public List<RtInfoVO> getOpenRTList(String networkId,Integer pathId) {
        List<SdnRtInfo> list = sdnRtInfoMapper.getOpenRTList(networkId,pathId);
        List<RtInfoVO> vos = new ArrayList<>();
        // A null or empty mapper result gives an empty list, so the method never returns null.
        if (ObjectUtils.isNotEmpty(list)){
            vos = CopyBeanUtils.copyList(list,RtInfoVO.class);
        }
        return vos;
    }
}

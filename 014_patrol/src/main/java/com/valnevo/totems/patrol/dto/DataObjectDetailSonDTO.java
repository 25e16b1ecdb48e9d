/*
 * Sub-list for a group of object types: a type label plus lists of network group, service group
 * and time object views.
 */
package com.valnevo.totems.patrol.dto;

import com.valnevo.totems.whale.policyoptimize.vo.NetWorkGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.ServiceGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.TimeObjectShowVO;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * 3个对象及对象组子列表
 */
@Getter
@Setter
public class DataObjectDetailSonDTO {
    /**
     * One label that covers the three object types whose lists follow.
     */
    private String objectTypes;//3个对象类型
    private List<NetWorkGroupObjectShowVO> netWorkGroupObjectShowVOList;
    private List<ServiceGroupObjectShowVO> serviceGroupObjectShowVOList;
    private List<TimeObjectShowVO> timeObjectShowVOList;

    @Override
    public String toString() {
        return super.toString();
    }
}

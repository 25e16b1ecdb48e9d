/*
 * Contract for the device risk overview: listing per-device patrol results, summarising devices
 * already checked, and deleting checked devices as described by a request object, with a boolean
 * return for the delete.
 */
package com.valnevo.totems.patrol.pc.service;

import com.valnevo.totems.patrol.pc.vo.NodeCheckedDeleteVO;
import com.valnevo.totems.patrol.pc.vo.PatrolAndNodeResultVO;
import com.valnevo.totems.patrol.vo.MarkDeviceSummaryVO;

import java.util.List;

public interface CheckRiskOverviewPcService {

    /**
     * 设备风险总览
     * @return
     */
    List<PatrolAndNodeResultVO> summaryDeviceList();

    /**
     * 查询检查过的设备汇总
     * @return
     */
    MarkDeviceSummaryVO markAfterCheck();

    /**
     * 删除检查过的设备
     * @param vo
     * @return
     */
    boolean deleteCheckNode(NodeCheckedDeleteVO vo);
}

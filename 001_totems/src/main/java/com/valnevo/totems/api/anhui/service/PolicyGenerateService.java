/*
 * Declares how device command lines are produced from a search request. One entry point checks
 * whether a matching policy already exists on the device. The other methods generate security,
 * static NAT or ACL commands. Each generator writes its outcome into the result object passed in
 * instead of returning it.
 */
package com.valnevo.totems.api.anhui.service;

import com.valnevo.totems.api.anhui.dto.DeviceIpTermsSearchDTO;
import com.valnevo.totems.api.anhui.vo.DeviceGenerateResultVO;
import com.valnevo.totems.external.vo.PolicyDetailVO;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Each generator is declared to throw InterruptedException because it may wait while the generated
 * command is being produced.
 */
public interface PolicyGenerateService {

    DeviceGenerateResultVO getExistCommandByDevice(DeviceIpTermsSearchDTO deviceIpTermsSearchDTO) throws UnsupportedEncodingException, InterruptedException;

    void getPolicyCommand(DeviceIpTermsSearchDTO deviceIpTermsSearchDTO, DeviceGenerateResultVO deviceGenerateResultVO, List<PolicyDetailVO> policyDetailVOS) throws InterruptedException;

    void getSafePolicyCommand(DeviceIpTermsSearchDTO deviceIpTermsSearchDTO, DeviceGenerateResultVO deviceGenerateResultVO) throws InterruptedException;

    void getStaticNatPolicyCommand(DeviceIpTermsSearchDTO deviceIpTermsSearchDTO, DeviceGenerateResultVO deviceGenerateResultVO, List<PolicyDetailVO> policyDetailVOS) throws InterruptedException;

    void getAclPolicyCommand(DeviceIpTermsSearchDTO deviceIpTermsSearchDTO, DeviceGenerateResultVO deviceGenerateResultVO) throws InterruptedException;
}

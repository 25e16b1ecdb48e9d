/*
 * Checks whether a device already holds a policy that matches the request and, if it does not,
 * asks a remote service to generate the command lines and waits for them. getExistCommandByDevice
 * queries remote policy details for the request's type code. It then either marks the result as
 * already present or hands the found list to getPolicyCommand, which dispatches by policy type to
 * the security, static NAT or ACL generator. Each generator builds a request DTO from the search
 * terms, calls the remote generator, and passes the returned push task id to a polling helper. The
 * helper reads the task row until its command line is filled or the retry limit is reached.
 */
package com.valnevo.totems.api.anhui.service.impl;

import com.valnevo.totems.api.anhui.dto.DeviceIpTermsSearchDTO;
import com.valnevo.totems.api.anhui.dto.NewPolicyPushDTO;
import com.valnevo.totems.api.anhui.dto.PrepareIpTermsDTO;
import com.valnevo.totems.api.anhui.dto.StaticNatPolicyDTO;
import com.valnevo.totems.api.anhui.service.PolicyGenerateService;
import com.valnevo.totems.api.anhui.vo.DeviceGenerateResultVO;
import com.valnevo.totems.api.service.RemotePolicyGenerateService;
import com.valnevo.totems.common.enums.NatFieldEnum;
import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.zhongxin.dao.mysql.CommandTaskEdiableMapper;
import com.valnevo.totems.zhongxin.entity.CommandTaskEditableEntity;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class PolicyGenerateServiceImpl implements PolicyGenerateService {
    private static final Logger LOGGER = LoggerFactory.getLogger(PolicyGenerateServiceImpl.class);

    /**
     * Remote client used both to look up existing policy details and to request command
     * generation.
     */
    @Resource
    RemotePolicyGenerateService policyRemoteService;
    /**
     * Reads the generated command task row by the push task id that the remote generator returns.
     */
    @Resource
    CommandTaskEdiableMapper commandTaskEdiableMapper;

    /**
     * Entry point that decides between "already exists" and "generate now". resultStatus true
     * means an existing policy was found. A generated command leaves it false. If the remote reply
     * lacks a push task id, it is never set.
     */
    @Override
    public DeviceGenerateResultVO getExistCommandByDevice(DeviceIpTermsSearchDTO deviceIpTermsSearchDTO) throws UnsupportedEncodingException, InterruptedException {
        Integer type = deviceIpTermsSearchDTO.getType();
        JSONArray jsonArray = null;
        switch (type) {
            case 2:
                // Joins two security rule list types with a comma, so one remote query covers both
                // kinds.
                String whalePolicyType = PolicyTypeEnum.SYSTEM__POLICY_1.getRuleListType() + "," + PolicyTypeEnum.SYSTEM__POLICY_2.getRuleListType();
                jsonArray = policyRemoteService.remotePolicyDetailByIpTerms(deviceIpTermsSearchDTO, whalePolicyType);
                break;
            case 3:
                String whalePolicyType2 = PolicyTypeEnum.SYSTEM__NAT_LIST.getRuleListType();
                // Type code 3 queries by text rather than by IP terms. Every hit is later filtered
                // again in getStaticNatPolicyCommand.
                jsonArray = policyRemoteService.remotePolicyDetailByText(deviceIpTermsSearchDTO, whalePolicyType2);
                break;
            case 4:
                //按安全策略类型查询，查询后恢复原类型
                String whalePolicyType3 = PolicyTypeEnum.SYSTEM__POLICY_1.getRuleListType() + "," + PolicyTypeEnum.SYSTEM__POLICY_2.getRuleListType();
                deviceIpTermsSearchDTO.setType(2);
                jsonArray = policyRemoteService.remotePolicyDetailByIpTerms(deviceIpTermsSearchDTO, whalePolicyType3);
                deviceIpTermsSearchDTO.setType(4);
                break;
            default:
                // Any type code other than 2, 3 or 4 is rejected before a remote call is made.
                throw new IllegalArgumentException("\u4e0d\u8bc6\u522b\u7c7b\u578b" + PolicyTypeEnum.getPolicyTypeByCode(type).getName() + "\u67e5\u8be2\uff0c\u53ea\u5141\u8bb8\u5b89\u5168\u548cnat\u7b56\u7565\u67e5\u8be2");
        }
        //新建一个设备交付出参vo
        DeviceGenerateResultVO deviceGenerateResultVO = new DeviceGenerateResultVO();
        // Runs after the type-4 branch has put the type back, so the result carries the caller's
        // original type and the other same-named properties of the search DTO.
        BeanUtils.copyProperties(deviceIpTermsSearchDTO, deviceGenerateResultVO);
        // For code 3, generation is always entered, even with hits, so the static NAT matcher can
        // decide whether a found policy really matches. For codes 2 and 4, any hit counts as
        // existing.
        if (jsonArray == null || jsonArray.size() <= 0 || type == 3) {
            //如果没有，就开始生成命令行
            List<PolicyDetailVO> policyDetailVOS = jsonArray == null ? new ArrayList<>() : jsonArray.toJavaList(PolicyDetailVO.class);
            getPolicyCommand(deviceIpTermsSearchDTO, deviceGenerateResultVO, policyDetailVOS);
        } else {
            deviceGenerateResultVO.setResultStatus(true);
        }
        return deviceGenerateResultVO;
    }

    /**
     * 按策略类型开始生成命令行
     *
     * @param deviceIpTermsSearchDTO
     * @param deviceGenerateResultVO
     * @param policyDetailVOS
     */
    @Override
    public void getPolicyCommand(DeviceIpTermsSearchDTO deviceIpTermsSearchDTO, DeviceGenerateResultVO deviceGenerateResultVO, List<PolicyDetailVO> policyDetailVOS) throws InterruptedException {
        // The stored type code picks the branch. Only the static NAT branch uses the found policy
        // list.
        PolicyTypeEnum policyTypeEnum = PolicyTypeEnum.getPolicyTypeByCode(deviceIpTermsSearchDTO.getType());
        switch (policyTypeEnum) {
            case SYSTEM__POLICY_1:
            case SYSTEM__POLICY_2:
                //安全策略
                getSafePolicyCommand(deviceIpTermsSearchDTO, deviceGenerateResultVO);
                break;
            case SYSTEM__NAT_LIST:
                //静态nat策略
                getStaticNatPolicyCommand(deviceIpTermsSearchDTO, deviceGenerateResultVO, policyDetailVOS);
                break;
            case SYSTEM__GENERIC_ACL:
                //标准acl策略
                getAclPolicyCommand(deviceIpTermsSearchDTO, deviceGenerateResultVO);
                break;
            default:
                throw new IllegalArgumentException("\u4e0d\u8bc6\u522b\u7c7b\u578b" + policyTypeEnum.getRuleListType() + "\u67e5\u8be2\uff0c\u53ea\u5141\u8bb8\u5b89\u5168,\u9759\u6001nat\uff0cacl\u7b56\u7565\u67e5\u8be2");
        }
    }

    /**
     * 开始生成对应的安全策略命令行，说明从策略列表中五元组没有查到
     *
     * @param deviceIpTermsSearchDTO
     * @param deviceGenerateResultVO
     */
    @Override
    public void getSafePolicyCommand(DeviceIpTermsSearchDTO deviceIpTermsSearchDTO, DeviceGenerateResultVO deviceGenerateResultVO) throws InterruptedException {
        NewPolicyPushDTO newPolicyPushDTO = new NewPolicyPushDTO();
        PrepareIpTermsDTO ipTerms = deviceIpTermsSearchDTO.getIpTermsDTO();
        // Copies the same-named properties of the IP terms. Fields whose names differ, such as
        // services, are set explicitly below.
        BeanUtils.copyProperties(ipTerms, newPolicyPushDTO);
        String action = ipTerms.getAction();
        // A null or empty action defaults to PERMIT before the request is sent.
        if (StringUtils.isEmpty(action)) {
            action = "PERMIT";
        }
        newPolicyPushDTO.setAction(action);
        // The terms expose services but the push DTO expects serviceList, so a by-name copy would
        // not fill it.
        newPolicyPushDTO.setServiceList(ipTerms.getServices());
        newPolicyPushDTO.setTheme(deviceIpTermsSearchDTO.getTheme());
        newPolicyPushDTO.setDeviceUuid(deviceIpTermsSearchDTO.getDeviceUuid());
        LOGGER.info("\u751f\u6210\u5bf9\u5e94\u7684\u5b89\u5168\u7b56\u7565\u547d\u4ee4\u884c\uff0c\u8bf4\u660e\u4ece\u7b56\u7565\u5217\u8868\u4e2d\u4e94\u5143\u7ec4\u6ca1\u6709\u67e5\u5230");
        JSONObject result = policyRemoteService.remoteGenerateSafeCommandByTerms(newPolicyPushDTO);
        AtomicInteger countInt = new AtomicInteger(0);
        getCommand2DeviceGenerateResultVO(result, deviceGenerateResultVO, countInt);
    }

    /**
     * Polls the generated command by push task id. The caller passes a counter starting at zero,
     * and the same counter is passed down each recursive call. With an empty command line, the
     * counter goes 0 to 10 across ten 5-second sleeps. That means at most eleven reads and about
     * 50 seconds of waiting. After that, whatever the row holds is copied. If the reply is null or
     * has no pushTaskId, the result is left untouched.
     */
    private void getCommand2DeviceGenerateResultVO(JSONObject result, DeviceGenerateResultVO deviceGenerateResultVO, AtomicInteger countInt) throws InterruptedException {
        if (result != null && result.get("pushTaskId") != null) {
            // The id may arrive as a number or a string, so it is parsed from its string form.
            Integer id = Integer.parseInt(result.get("pushTaskId").toString());
            CommandTaskEditableEntity commandTaskEditableEntity = commandTaskEdiableMapper.selectByPrimaryKey(id);
            //命令行还没生成时每5秒重查一次，最多重查10次，避免死循环
            String commandline = commandTaskEditableEntity.getCommandline();
            if (StringUtils.isEmpty(commandline) && countInt.get() < 10) {
                countInt.addAndGet(1);
                Thread.sleep(5000);
                getCommand2DeviceGenerateResultVO(result, deviceGenerateResultVO, countInt);
            } else {
                // Reached either when a command line exists or when the retry limit is hit. In the
                // second case the copied command line may still be empty.
                deviceGenerateResultVO.setCommandline(commandTaskEditableEntity.getCommandline());
                deviceGenerateResultVO.setCommandlineRevert(commandTaskEditableEntity.getCommandlineRevert());
                deviceGenerateResultVO.setPushId(commandTaskEditableEntity.getId());
                deviceGenerateResultVO.setTaskId(commandTaskEditableEntity.getTaskId());
                deviceGenerateResultVO.setResultStatus(false);
            }
        }
    }

    /**
     * 在查到的策略中匹配双向nat的域和转换前后目的地址，匹配不到则生成静态nat策略命令行
     *
     * @param deviceIpTermsSearchDTO
     * @param deviceGenerateResultVO
     * @param policyDetailVOS
     */
    @Override
    public void getStaticNatPolicyCommand(DeviceIpTermsSearchDTO deviceIpTermsSearchDTO, DeviceGenerateResultVO deviceGenerateResultVO, List<PolicyDetailVO> policyDetailVOS) throws InterruptedException {
        PrepareIpTermsDTO ipTermsDTO = deviceIpTermsSearchDTO.getIpTermsDTO();
        String dstZone = ipTermsDTO.getDstZone();
        String srcZone = ipTermsDTO.getSrcZone();
        String preIpAddress = ipTermsDTO.getPreIpAddress();
        String postIpAddress = ipTermsDTO.getPostIpAddress();
        // The first policy that passes every filter ends the search. Only if none passes does
        // generation start.
        for (PolicyDetailVO policyDetailVO : policyDetailVOS) {
            //如果不是双向的，跳过，要用双向的
            if (!NatFieldEnum.BI_DIR_DST.getDesc().equalsIgnoreCase(policyDetailVO.getNatType())) {
                continue;
            }
            boolean isHit = true;
            // Each of the four search fields filters only when it is non-empty. With all four
            // empty, the first bidirectional policy counts as a hit. Comparisons ignore case, so a
            // zone "trust" matches a domain "TRUST".
            if (StringUtils.isNotEmpty(dstZone)) {
                LOGGER.info("\u5339\u914d\u76ee\u7684\u57df{}--\u300b{}", dstZone, policyDetailVO.getDstDomain());
                String dstDomain = policyDetailVO.getDstDomain();
                if (!dstZone.equalsIgnoreCase(dstDomain)) {
                    continue;
                } else {
                    isHit = true;
                }
            }
            if (StringUtils.isNotEmpty(srcZone)) {
                LOGGER.info("\u5339\u914d\u6e90\u57df{}--\u300b{}", srcZone, policyDetailVO.getSrcDomain());
                String srcDomain = policyDetailVO.getSrcDomain();
                if (!srcZone.equalsIgnoreCase(srcDomain)) {
                    continue;
                } else {
                    isHit = true;
                }
            }
            if (StringUtils.isNotEmpty(preIpAddress)) {
                LOGGER.info("\u5339\u914d\u8f6c\u524d\u76ee\u7684\u5730\u5740{}--\u300b{}", preIpAddress, policyDetailVO.getPreDstIp());
                String preDstIp = policyDetailVO.getPreDstIp();
                if (!preIpAddress.equalsIgnoreCase(preDstIp)) {
                    continue;
                } else {
                    isHit = true;
                }
            }
            if (StringUtils.isNotEmpty(postIpAddress)) {
                LOGGER.info("\u5339\u914d\u8f6c\u540e\u76ee\u7684\u5730\u5740{}--\u300b{}", postIpAddress, policyDetailVO.getPostDstIp());
                String postDstIp = policyDetailVO.getPostDstIp();
                if (!postIpAddress.equalsIgnoreCase(postDstIp)) {
                    continue;
                } else {
                    isHit = true;
                }
            }
            // Any policy reaching this point has passed every active filter, so the check always
            // succeeds here.
            if (isHit == true) {
                //匹配到了，这样就算同名转换了，不做处理
                deviceGenerateResultVO.setResultStatus(true);
                return;
            }
        }
        //没有匹配到，生成静态nat策略命令行
        LOGGER.info("\u5f00\u59cb\u751f\u6210\u5bf9\u5e94\u7684\u9759\u6001\u7b56\u7565\u547d\u4ee4\u884c\uff0c\u8bf4\u660e\u4ece\u7b56\u7565\u5217\u8868\u4e2d\u6587\u672c\u67e5\u8be2\u6ca1\u6709\u67e5\u5230\uff0c\u6216\u8005\u5728\u67e5\u5230\u7684\u4e2d\u6ca1\u6709\u627e\u5230\u4e0e\u641c\u7d22\u6761\u4ef6\u5b8c\u5168\u5339\u914d");
        generateStaticNat(deviceIpTermsSearchDTO, deviceGenerateResultVO);
    }

    /**
     * Builds the static NAT request from the IP terms and waits for its command through the shared
     * polling helper.
     */
    private void generateStaticNat(DeviceIpTermsSearchDTO deviceIpTermsSearchDTO, DeviceGenerateResultVO deviceGenerateResultVO) throws InterruptedException {
        StaticNatPolicyDTO staticNatPolicyDTO = new StaticNatPolicyDTO();
        //转换对象后改静态nat对象
        BeanUtils.copyProperties(deviceIpTermsSearchDTO.getIpTermsDTO(), staticNatPolicyDTO);
        // Set after the property copy so the device id and theme come from the search DTO,
        // overriding any same-named fields in the terms.
        staticNatPolicyDTO.setDeviceUuid(deviceIpTermsSearchDTO.getDeviceUuid());
        staticNatPolicyDTO.setTheme(deviceIpTermsSearchDTO.getTheme());
        //生成命令行
        JSONObject jsonObject = policyRemoteService.remoteGenerateStaticNatCommandByTerms(staticNatPolicyDTO);
        AtomicInteger countInt = new AtomicInteger(0);
        getCommand2DeviceGenerateResultVO(jsonObject, deviceGenerateResultVO, countInt);
    }

    /**
     * Works like the security branch but sends the action as copied from the terms, with no PERMIT
     * default.
     */
    @Override
    public void getAclPolicyCommand(DeviceIpTermsSearchDTO deviceIpTermsSearchDTO, DeviceGenerateResultVO deviceGenerateResultVO) throws InterruptedException {
        NewPolicyPushDTO newPolicyAclDTO = new NewPolicyPushDTO();
        PrepareIpTermsDTO ipTerms = deviceIpTermsSearchDTO.getIpTermsDTO();
        BeanUtils.copyProperties(ipTerms, newPolicyAclDTO);
        newPolicyAclDTO.setTheme(deviceIpTermsSearchDTO.getTheme());
        newPolicyAclDTO.setDeviceUuid(deviceIpTermsSearchDTO.getDeviceUuid());
        // Services are mapped to serviceList by hand for the same name mismatch as in the security
        // branch.
        newPolicyAclDTO.setServiceList(ipTerms.getServices());
        LOGGER.info("\u751f\u6210\u5bf9\u5e94\u7684acl\u7b56\u7565\u547d\u4ee4\u884c\uff0c\u8bf4\u660e\u4ece\u7b56\u7565\u5217\u8868\u4e2d\u4e94\u5143\u7ec4\u6ca1\u6709\u67e5\u5230");
        JSONObject result = policyRemoteService.remoteGenerateAclCommandByTerms(newPolicyAclDTO);
        AtomicInteger countInt = new AtomicInteger(0);
        getCommand2DeviceGenerateResultVO(result, deviceGenerateResultVO, countInt);

    }
}

package com.valnevo.totems.disposal.service.impl;

import com.valnevo.totems.command.line.abs.OverAllGeneratorAbstractBean;
import com.valnevo.totems.command.line.dto.InterfaceParamDTO;
import com.valnevo.totems.command.line.dto.IpAddressParamDTO;
import com.valnevo.totems.command.line.dto.ZoneParamDTO;
import com.valnevo.totems.command.line.enums.DeviceModelNumberEnumExtended;
import com.valnevo.totems.command.line.enums.MoveSeatEnum;
import com.valnevo.totems.command.line.enums.RuleIPTypeEnum;
import com.valnevo.totems.command.line.enums.StatusTypeEnum;
import com.valnevo.totems.common.dto.DeviceDTO;
import com.valnevo.totems.common.dto.PolicyDTO;
import com.valnevo.totems.common.enums.DeviceModelNumberEnum;
import com.valnevo.totems.common.enums.PolicyEnum;
import com.valnevo.totems.common.lang.TotemsStringUtils;
import com.valnevo.totems.common.utils.Param4CommandLineUtils;
import com.valnevo.totems.disposal.entity.DisposalBanObjectGroupEntity;
import com.valnevo.totems.disposal.entity.DisposalBanStrategyEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskObjectEntity;
import com.valnevo.totems.disposal.enums.BanModelNumberEnum;
import com.valnevo.totems.disposal.enums.DisposalScenesSpecEnum;
import com.valnevo.totems.disposal.service.DisposalForbidApiService;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.ConstructorUtils;
import org.springframework.stereotype.Service;

/**
 * Builds the full command text for a ban task on one device. The order is pre-commands, address
 * objects, address object groups, deny policies, then post-commands, so each name exists before a
 * group or policy refers to it.
 */
@Service
public class DisposalForbidApiServiceImpl implements DisposalForbidApiService {
    /**
     * A strategy type of 0 means source deny. Any other value is treated as destination deny.
     */
    private static final Integer SRC_DENY = 0;
    /**
     * Entity status codes are 0 for new and 1 for modify. Any other value, including null, falls
     * through to the delete branch for objects and groups.
     */
    private static final Integer NEWLY_BUILD = 0;
    private static final Integer MODIFY = 1;
    /**
     * An ipType of 2 selects IPv6. Every other value, including null, gives IPv4.
     */
    private static final Integer IPV6 = 2;

    /**
     * 获取设备命令行
     *
     * @param objectCmdList 地址对象列表
     * @param objectGroupCmdList 地址对象组列表
     * @param strategyCmdList 安全策略列表
     * @param device 设备信息
     * @param policyDTO 策略任务信息
     * @return 命令行内容
     */
    private String getCommandLine(List<DisposalBanTaskObjectEntity> objectCmdList,
                                  List<DisposalBanObjectGroupEntity> objectGroupCmdList,
                                  List<DisposalBanStrategyEntity> strategyCmdList, DeviceDTO device, PolicyDTO policyDTO) throws Exception {
        DeviceModelNumberEnum modelNumberEnum = device.getModelNumber();

        PolicyEnum policyType = policyDTO.getType();

        StatusTypeEnum statusTypeEnum = StatusTypeEnum.ADD;
        // Only permit tasks change this status: TOPSEC models modify and all other models delete.
        // It applies to address objects and groups only, because policies use their own status
        // further down.
        if (policyType != null && policyType.name().equals(PolicyEnum.BAN_TASK_PERMIT.name())) {
            if (modelNumberEnum.getKey().equals(BanModelNumberEnum.TOPSEC_NG.getKey())
                    || modelNumberEnum.getKey().equals(BanModelNumberEnum.TOPSEC_NG2.getKey())
                    || modelNumberEnum.getKey().equals(BanModelNumberEnum.TOPSEC_TOS_005.getKey())
                    || modelNumberEnum.getKey().equals(BanModelNumberEnum.TOPSEC_TOS_010_020.getKey())) {
                statusTypeEnum = StatusTypeEnum.MODIFY;
            } else {
                statusTypeEnum = StatusTypeEnum.DELETE;
            }
        }

        DeviceModelNumberEnumExtended deviceModelNumberEnumExtended = DeviceModelNumberEnumExtended.fromString(modelNumberEnum.getKey());

        // A model with no generator mapping fails the whole call instead of returning partial
        // commands.
        if (deviceModelNumberEnumExtended == null) {
            throw new Exception("无法生成该设备的命令行，生成器不存在，型号, model:{" + device.getModelNumber() + "}");
        }

        // A new generator is built on every call through its no-arg constructor.
        OverAllGeneratorAbstractBean generatorBean = (OverAllGeneratorAbstractBean) ConstructorUtils
                .invokeConstructor(deviceModelNumberEnumExtended.getSecurityClass());

        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append(generatorBean.generatePreCommandline(device.isVsys(), device.getVsysName(), null, null));

        // objectFlag opens the group step and flag opens the policy step, so policies are emitted
        // only when the group step ran.
        boolean objectFlag = false;
        boolean flag = false;

        if (CollectionUtils.isNotEmpty(objectCmdList)) {
            for (DisposalBanTaskObjectEntity objectEntity : objectCmdList) {
                String ipStr = null;
                String addressName = objectEntity.getSrcObjectName();
                if (NEWLY_BUILD.equals(objectEntity.getStatus())) {
                    // The group step runs only if at least one object is new. When every object is
                    // modified or deleted, both groups and policies are skipped.
                    objectFlag = true;
                    ipStr = objectEntity.getSrcIp();
                } else if (MODIFY.equals(objectEntity.getStatus())) {
                    ipStr = objectEntity.getNewIp();
                } else {
                    ipStr = objectEntity.getDeleteIp();
                }

                RuleIPTypeEnum ruleIPTypeEnum = RuleIPTypeEnum.IP4;
                if (IPV6.equals(objectEntity.getIpType())) {
                    ruleIPTypeEnum = RuleIPTypeEnum.IP6;
                }

                // A blank IP skips this object's command but does not stop the loop.
                if (StringUtils.isNotBlank(ipStr)) {
                    IpAddressParamDTO ipAddressParamDTO = Param4CommandLineUtils.buildIpAddressParamDTO(ipStr);
                    if (modelNumberEnum.getKey().equals(DisposalScenesSpecEnum.USG2000.getKey())
                            || modelNumberEnum.getKey().equals(DisposalScenesSpecEnum.USG6000.getKey())
                            || modelNumberEnum.getKey().equals(DisposalScenesSpecEnum.USG6000_NO_TOP.getKey())) {
                        // USG的地址对象所有ip全放在单Ip中
                        ipAddressParamDTO.setSingleIpArray(ipAddressParamDTO.getHosts());
                    }
                    String addressObjectCl = generatorBean.generateIpAddressObjectCommandLine(statusTypeEnum, ruleIPTypeEnum,
                            addressName, null, ipAddressParamDTO.getSingleIpArray(), ipAddressParamDTO.getRangIpArray(),
                            ipAddressParamDTO.getSubnetIntIpArray(), ipAddressParamDTO.getSubnetStrIpArray(),
                            null, ipAddressParamDTO.getHosts(), null, null, null, null, null, null);

                    stringBuffer.append(addressObjectCl);
                }
            }
        }

        // 在没有地址对象且有地址对象组的时候
        if (CollectionUtils.isEmpty(objectCmdList) && CollectionUtils.isNotEmpty(objectGroupCmdList)) {
            objectFlag = true;
        }

        if (objectFlag) {
            if (CollectionUtils.isNotEmpty(objectGroupCmdList)) {
                for (DisposalBanObjectGroupEntity objectGroupEntity : objectGroupCmdList) {
                    if (objectGroupEntity.getStatus().equals(NEWLY_BUILD)) {
                        // Any new group opens the policy step. Groups that are only modified or
                        // deleted do not.
                        flag = true;
                    }
                    RuleIPTypeEnum ruleIPTypeEnum = RuleIPTypeEnum.IP4;
                    if (IPV6.equals(objectGroupEntity.getIpType())) {
                        ruleIPTypeEnum = RuleIPTypeEnum.IP6;
                    }
                    String ipStr = null;
                    if (NEWLY_BUILD.equals(objectGroupEntity.getStatus())) {
                        objectFlag = true;
                        ipStr = objectGroupEntity.getSrcIp();
                    } else if (MODIFY.equals(objectGroupEntity.getStatus())) {
                        ipStr = objectGroupEntity.getNewIp();
                    } else {
                        ipStr = objectGroupEntity.getDeleteIp();
                    }

                    // Unlike objects, a group is emitted even when its IP is blank, carrying only
                    // its member names.
                    IpAddressParamDTO ipAddressParamDTO = new IpAddressParamDTO();
                    if (TotemsStringUtils.isNotBlank(ipStr)) {
                        ipAddressParamDTO = Param4CommandLineUtils.buildIpAddressParamDTO(ipStr);
                        if (modelNumberEnum.getKey().equals(DisposalScenesSpecEnum.USG2000.getKey())
                                || modelNumberEnum.getKey().equals(DisposalScenesSpecEnum.USG6000.getKey())
                                || modelNumberEnum.getKey().equals(DisposalScenesSpecEnum.USG6000_NO_TOP.getKey())) {
                            // USG的地址对象所有ip全放在单Ip中
                            ipAddressParamDTO.setSingleIpArray(ipAddressParamDTO.getHosts());
                        }
                    }

                    String objectGroupName = objectGroupEntity.getGroupName();

                    String[] nameArr = null;
                    // Member names are split on commas without trimming, so "a,b" gives ["a","b"].
                    // A blank value means no member names are passed.
                    if (TotemsStringUtils.isNotBlank(objectGroupEntity.getObjectNames())) {
                        nameArr = objectGroupEntity.getObjectNames().split(",");
                    }

                    String addressObjectGroupCl = generatorBean.generateIpAddressObjectGroupCommandLine(statusTypeEnum, ruleIPTypeEnum,
                            objectGroupName, null, ipAddressParamDTO.getSingleIpArray(),  ipAddressParamDTO.getRangIpArray(),
                            ipAddressParamDTO.getSubnetIntIpArray(),  ipAddressParamDTO.getSubnetStrIpArray(),
                            null, ipAddressParamDTO.getHosts(), nameArr, null, null, null, null, null, null);

                    stringBuffer.append(addressObjectGroupCl);
                }
            } else {
                // When there are no groups to emit, policies are still allowed once the object
                // step has opened the group step.
                flag = true;
            }
        }

        if (flag && CollectionUtils.isNotEmpty(strategyCmdList)) {
            for (DisposalBanStrategyEntity banStrategyEntity : strategyCmdList) {
                MoveSeatEnum moveSeatEnum = null;
                String swapRuleNameId = null;
                if (NEWLY_BUILD.equals(banStrategyEntity.getStatus())) {
                    // Only new policies are positioned, and the default is first. Placement needs
                    // both a type and a position. A type other than "after" or "before" keeps
                    // FIRST but still passes the position name.
                    moveSeatEnum  = MoveSeatEnum.FIRST;
                    if (StringUtils.isNotBlank(banStrategyEntity.getPositionType()) && StringUtils.isNotBlank(banStrategyEntity.getPosition())) {
                        String positionType = banStrategyEntity.getPositionType();
                        if ("after".equals(positionType)) {
                            moveSeatEnum = MoveSeatEnum.AFTER;
                        } else if ("before".equals(positionType)) {
                            moveSeatEnum = MoveSeatEnum.BEFORE;
                        }
                        swapRuleNameId = banStrategyEntity.getPosition();
                    }
                }

                String[] srcObjectNameArr = null;
                String[] dstObjectNameArr = null;
                if (StringUtils.isNotBlank(banStrategyEntity.getObjectName())) {
                    // Names go to the source side for source-deny strategies and to the
                    // destination side otherwise, split on commas.
                    if (banStrategyEntity.getStrategyType().equals(SRC_DENY)) {
                        srcObjectNameArr = banStrategyEntity.getObjectName().split(",");
                    } else {
                        dstObjectNameArr = banStrategyEntity.getObjectName().split(",");
                    }
                }

                String[] srcGroupNameArr = null;
                String[] dstGroupNameArr = null;
                if (StringUtils.isNotBlank(banStrategyEntity.getGroupName())) {
                    if (banStrategyEntity.getStrategyType().equals(SRC_DENY)) {
                        srcGroupNameArr = banStrategyEntity.getGroupName().split(",");
                    } else {
                        dstGroupNameArr = banStrategyEntity.getGroupName().split(",");
                    }
                }

                ZoneParamDTO srcZone = null;
                InterfaceParamDTO srcInterface = null;
                ZoneParamDTO dstZone = null;
                InterfaceParamDTO dstInterface = null;
                if (StringUtils.isNotBlank(banStrategyEntity.getSrcZone())) {
                    srcZone = new ZoneParamDTO(banStrategyEntity.getSrcZone());
                }
                if (StringUtils.isNotBlank(banStrategyEntity.getSrcInterfaceName())) {
                    srcInterface = new InterfaceParamDTO(banStrategyEntity.getSrcInterfaceName());
                }
                if (StringUtils.isNotBlank(banStrategyEntity.getDstZone())) {
                    dstZone = new ZoneParamDTO(banStrategyEntity.getDstZone());
                }
                if (StringUtils.isNotBlank(banStrategyEntity.getDstInterfaceName())) {
                    dstInterface = new InterfaceParamDTO(banStrategyEntity.getDstInterfaceName());
                }

                // 设置是新建还是编辑任务
                StatusTypeEnum statusTypeEnum1 = StatusTypeEnum.ADD;

                //ABTNETWORKS设备：非新建任务为编辑，接口名作为域使用
                if(modelNumberEnum.getKey().equals(BanModelNumberEnum.VALNEVO.getKey())) {
                    if (!banStrategyEntity.getStatus().equals(NEWLY_BUILD)) {
                        statusTypeEnum1 = StatusTypeEnum.MODIFY;
                    }
                    // On VALNEVO an interface name replaces any configured zone, while the
                    // interface parameter is still passed as well.
                    if(StringUtils.isNotEmpty(banStrategyEntity.getSrcInterfaceName())) {
                        srcZone = new ZoneParamDTO(banStrategyEntity.getSrcInterfaceName());
                    }
                    if(StringUtils.isNotEmpty(banStrategyEntity.getDstInterfaceName())){
                        dstZone = new ZoneParamDTO(banStrategyEntity.getDstInterfaceName());
                    }
                }

                // The action is always "deny". A permit task changes only the object and group
                // status, not the policy action.
                String securityPolicyCl = generatorBean.generateSecurityPolicyCommandLine(statusTypeEnum1, null, banStrategyEntity.getName(),
                        banStrategyEntity.getUniqueId(), "deny", null, null, null, null, moveSeatEnum, swapRuleNameId, null,
                        null, null, null, null, srcZone, dstZone, srcInterface, dstInterface, srcObjectNameArr, srcGroupNameArr, dstObjectNameArr,
                        dstGroupNameArr, null, null, null, null, null);

                stringBuffer.append(securityPolicyCl);
            }
        }

        // Closing commands are always appended, even when no object, group or policy produced
        // output.
        stringBuffer.append(generatorBean.generatePostCommandline(null, null));

        return stringBuffer.toString();
    }
}

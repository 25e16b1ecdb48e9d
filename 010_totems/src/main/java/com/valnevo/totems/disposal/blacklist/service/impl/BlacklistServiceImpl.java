/*
 * Records a blacklist task, then pushes it in the background to every device of the task's scene
 * and tracks the result for each device and for the whole task. allBlacklist inserts the task and
 * hands it to executeBlacklist, which runs on blacklistTaskExecutor, loads the scene's devices and
 * submits one sub-task per device to the same executor. Each sub-task resolves the node, its
 * credential and a vendor API bean, calls it, and inserts a detail row. A latch lets the outer
 * task wait for all sub-tasks before it writes the overall status.
 */
package com.valnevo.totems.disposal.blacklist.service.impl;

import com.valnevo.totems.common.entity.NodeEntity;
import com.valnevo.totems.common.idgen.TotemsIdGen;
import com.valnevo.totems.common.utils.NameUtils;
import com.valnevo.totems.disposal.blacklist.apiVender.ApiVenderInterface;
import com.valnevo.totems.disposal.blacklist.dao.mysql.BlacklistEntityMapper;
import com.valnevo.totems.disposal.blacklist.dto.BlacklistParamDTO;
import com.valnevo.totems.disposal.blacklist.entity.BlacklistTaskDetail;
import com.valnevo.totems.disposal.blacklist.entity.BlacklistTaskEntity;
import com.valnevo.totems.disposal.blacklist.enums.ApiVenderEnums;
import com.valnevo.totems.disposal.blacklist.enums.BlacklistTypeEnums;
import com.valnevo.totems.disposal.blacklist.enums.BlacklistValueTypeEnums;
import com.valnevo.totems.disposal.blacklist.service.BlacklistService;
import com.valnevo.totems.disposal.blacklist.vo.BlacklistTaskVO;
import com.valnevo.totems.disposal.common.executor.ExecutorDto;
import com.valnevo.totems.disposal.common.executor.ExtendedLatchRunnable;
import com.valnevo.totems.disposal.dao.mysql.CredentialMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalScenesNodeMapper;
import com.valnevo.totems.disposal.dao.mysql.NodeMapper;
import com.valnevo.totems.disposal.dto.DisposalScenesNodeDTO;
import com.valnevo.totems.disposal.entity.CredentialEntity;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class BlacklistServiceImpl implements BlacklistService {
    private static final Logger log = LoggerFactory.getLogger(BlacklistServiceImpl.class);

    @Autowired
    BlacklistEntityMapper blacklistEntityMapper;
    @Autowired
    DisposalScenesNodeMapper disposalScenesNodeMapper;
    @Autowired
    private NodeMapper nodeMapper;
    @Autowired
    private CredentialMapper credentialMapper;

    /**
     * Spring fills this with every ApiVenderInterface bean, keyed by bean name; the per-device
     * step picks one by a name derived from the vendor enum.
     */
    @Autowired
    Map<String, ApiVenderInterface> apiVenderMap;
    /**
     * Runs both the outer dispatch task and each per-device sub-task.
     */
    @Qualifier("blacklistTaskExecutor")
    @Autowired
    private Executor blacklistTaskExecutor;

    @Override
    public BlacklistTaskEntity allBlacklist(BlacklistTaskEntity blacklistTaskEntity) {
        blacklistTaskEntity.setCreateTime(new Date());
        blacklistTaskEntity.setStatus(0);
        blacklistTaskEntity.setUuid(TotemsIdGen.uuid());
        blacklistEntityMapper.insert(blacklistTaskEntity);
        executeBlacklist(blacklistTaskEntity);
        return blacklistTaskEntity;
    }

    /**
     * Pages the mapper's search with PageHelper. A missing page or limit defaults to page 1 with
     * 20 rows, so page=3 with no limit reads rows 41 to 60.
     */
    @Override
    public PageInfo<BlacklistTaskVO> searchBlacklist(BlacklistTaskEntity blacklistTaskEntity) {
        /* 分页数据 */
        Integer pageNum = blacklistTaskEntity.getPage();
        Integer pageSize = blacklistTaskEntity.getLimit();
        if (pageNum == null) {
            pageNum = 1;
        }
        if (pageSize == null) {
            pageSize = 20;
        }

        // startPage applies to the next query run on this thread, so no other query may run
        // between it and the search call.
        PageHelper.startPage(pageNum, pageSize);
        List<BlacklistTaskVO> list = blacklistEntityMapper.searchBlacklist(blacklistTaskEntity);
        return new PageInfo<>(list);
    }

    @Override
    public List<BlacklistTaskVO> searchBlacklistDetail(String taskUuid) {
        // Returns the detail rows written for each device of the given task.
        return blacklistEntityMapper.searchDetailByTaskUuid(taskUuid);
    }

    @Override
    public void deleteBlacklist(List<String> uuidList) {
        for (String uuid : uuidList) {
            blacklistEntityMapper.deleteDetailByTaskUuid(uuid);
            blacklistEntityMapper.deleteTaskByUuid(uuid);
        }
    }

    /**
     * The whole dispatch runs on the executor, so callers never wait on devices. An exception
     * thrown in this outer body ends with the task set to status 3 and given a message.
     */
    private void executeBlacklist(BlacklistTaskEntity blacklistTaskEntity) {
        blacklistTaskExecutor.execute(() -> {
            try {
                // Status 1 is written before the device lookup, so the task shows as started while
                // its devices are processed.
                blacklistTaskEntity.setStatus(1);
                blacklistEntityMapper.updateTaskStatusAndMessageById(blacklistTaskEntity);
                String scenesUuid = blacklistTaskEntity.getScenesUuid();
                List<DisposalScenesNodeDTO> disposalScenesDTOList
                        = disposalScenesNodeMapper.findScenesAndNodeBySceneUuidList(scenesUuid);

                // With no devices, the task fails at once with status 3 and a message naming the
                // task and the scene; no latch or sub-tasks are created.
                if (CollectionUtils.isEmpty(disposalScenesDTOList)) {
                    String message = String.format("任务[%s]:场景:[%s],场景设备为空，无法下发!", blacklistTaskEntity.getName(),
                            blacklistTaskEntity.getScenesUuid());
                    log.error(message);
                    blacklistTaskEntity.setMessage(message);
                    blacklistTaskEntity.setStatus(3);
                    blacklistEntityMapper.updateTaskStatusAndMessageById(blacklistTaskEntity);
                    return;
                }

                int allDeviceNum = disposalScenesDTOList.size();
                // Atomic because each per-device sub-task increments it from its own executor
                // thread.
                AtomicInteger successDeviceNum = new AtomicInteger(0);

                // Sized to the device count. The latch is given to each ExtendedLatchRunnable, and
                // the outer task waits below until it reaches zero.
                CountDownLatch latch = new CountDownLatch(allDeviceNum);
                for (DisposalScenesNodeDTO disposalScenesNodeDTO : disposalScenesDTOList) {
                    BlacklistTaskDetail blacklistTaskDetail = new BlacklistTaskDetail();
                    // Each device gets its own detail row with a fresh uuid linked to the task;
                    // the same uuid identifies the runnable's ExecutorDto.
                    blacklistTaskDetail.setUuid(TotemsIdGen.uuid());
                    blacklistTaskDetail.setTaskUuid(blacklistTaskEntity.getUuid());
                    blacklistTaskExecutor.execute(new ExtendedLatchRunnable(
                            new ExecutorDto(blacklistTaskDetail.getUuid(), "", "", new Date()), latch) {
                        @Override
                        protected void start() throws InterruptedException, Exception {
                            log.info("----------------------进入黑名单子线程 executorDtoId = " + blacklistTaskDetail.getUuid() + "---------------------------------");
                            BlacklistParamDTO blacklistParamDTO = new BlacklistParamDTO();
                            blacklistParamDTO.setBlacklistValue(blacklistTaskEntity.getValue());
                            blacklistParamDTO.setTypeEnums(BlacklistTypeEnums.getByCode(blacklistTaskEntity.getType()));
                            blacklistParamDTO.setValueTypeEnums(BlacklistValueTypeEnums.getByCode(blacklistTaskEntity.getValueType()));
                            blacklistParamDTO.setTime(blacklistTaskEntity.getActiveTime());
                            StringBuffer msgBuffer = new StringBuffer();
                            String deviceUuid = disposalScenesNodeDTO.getDeviceUuid();
                            blacklistTaskDetail.setDeviceUuid(deviceUuid);
                            NodeEntity nodeEntity = nodeMapper.getTheNodeByUuid(deviceUuid);
                            // An unknown device gets a failed detail row (status 3) and returns
                            // early, skipping the shared insert at the end.
                            if (nodeEntity == null) {
                                blacklistTaskDetail.setStatus(3);
                                blacklistTaskDetail.setCreateTime(new Date());
                                blacklistTaskDetail.setMessage(String.format("设备 %s 不存在，无法下发", deviceUuid));
                                blacklistEntityMapper.insertDetail(blacklistTaskDetail);
                                return;
                            }
                            blacklistParamDTO.setPort(nodeEntity.getPortNumber());
                            blacklistParamDTO.setDeviceIp(nodeEntity.getIp());
                            // Each failing check below appends a reason and sets status 3. Only a
                            // successful vendor call sets status 2 and counts toward the task's
                            // success total.
                            if (StringUtils.isBlank(nodeEntity.getCredentialUuid())) {
                                msgBuffer.append(String.format("设备 %s 暂未添加凭据，无法下发", nodeEntity.getDeviceName()));
                                blacklistTaskDetail.setStatus(3);
                            } else {
                                CredentialEntity credentialEntity = credentialMapper.getByUuid(nodeEntity.getCredentialUuid());
                                if (credentialEntity == null) {
                                    msgBuffer.append(String.format("设备 %s 凭据为空，无法下发", nodeEntity.getDeviceName()));
                                    blacklistTaskDetail.setStatus(3);
                                } else {
                                    // The API implementation is chosen by vendor id alone, with a
                                    // null OS version.
                                    ApiVenderEnums apiVenderEnums = ApiVenderEnums.getByVendorIdAndOsVersion(nodeEntity.getVendorId(), null);
                                    if (apiVenderEnums == null) {
                                        msgBuffer.append(String.format("设备 %s API暂未适配，无法下发", nodeEntity.getDeviceName()));
                                        blacklistTaskDetail.setStatus(3);
                                    } else {
                                        String apiVenderImplName = NameUtils.getServiceDefaultName(apiVenderEnums.getApiVenderImpl());
                                        log.info("开始进行{},调用{}服务", apiVenderEnums.getDesc(), apiVenderImplName);
                                        // The bean is looked up by the name NameUtils derives from
                                        // the enum's implementation, which must match the key
                                        // Spring used in apiVenderMap.
                                        ApiVenderInterface apiVender = apiVenderMap.get(apiVenderImplName);
                                        try {
                                            // A thrown exception fails only this device: its
                                            // message goes into the detail row, and the other
                                            // devices carry on.
                                            apiVender.executeBlacklist(blacklistParamDTO, credentialEntity);
                                            blacklistTaskDetail.setStatus(2);
                                            successDeviceNum.incrementAndGet();
                                        } catch (Exception e) {
                                            blacklistTaskDetail.setStatus(3);
                                            msgBuffer.append(e.getMessage());
                                            log.error(apiVenderEnums.getDesc() + "执行异常", e);
                                        }
                                    }
                                }
                            }
                            // Every path that passes the node check reaches this one insert, so
                            // each device that has a node yields one detail row.
                            blacklistTaskDetail.setCreateTime(new Date());
                            blacklistTaskDetail.setMessage(msgBuffer.toString());
                            blacklistEntityMapper.insertDetail(blacklistTaskDetail);
                        }
                    });


                }
                try {
                    // Blocks until the latch reaches zero, that is, until all device sub-tasks
                    // have counted it down.
                    latch.await();
                } catch (Exception e) {
                    log.error("黑名单任务子线程完成异常", e);
                    blacklistTaskEntity.setStatus(3);
                    blacklistTaskEntity.setMessage("黑名单任务子线程完成异常");
                    blacklistEntityMapper.updateTaskStatusAndMessageById(blacklistTaskEntity);
                    // Restores the interrupt flag after marking the task failed, so the executor
                    // thread still sees the interruption.
                    Thread.currentThread().interrupt();
                    return;
                }
                // The overall status comes from the success count. For example, 3 devices with 3
                // successes gives status 2, with 1 success gives 4, and with 0 successes gives 3.
                int successDevice = successDeviceNum.get();
                if (allDeviceNum == 0) {
                    blacklistTaskEntity.setStatus(4);
                } else if (allDeviceNum > 0 && successDevice == allDeviceNum) {
                    blacklistTaskEntity.setStatus(2);
                } else if (allDeviceNum > 0 && successDevice > 0 && successDevice != allDeviceNum) {
                    blacklistTaskEntity.setStatus(4);
                } else {
                    blacklistTaskEntity.setStatus(3);
                }
                // This is the final write of the overall status; the reason for each device stays
                // in its detail row.
                blacklistEntityMapper.updateTaskStatusAndMessageById(blacklistTaskEntity);
            } catch (Exception allE) {
                log.error("黑名单封禁下发异常,taskUuid:" + blacklistTaskEntity.getUuid(), allE);
                blacklistTaskEntity.setStatus(3);
                blacklistTaskEntity.setMessage("黑名单封禁下发异常: " + allE.getMessage());
                // The failure update is guarded too, so a second database error is only logged and
                // does not escape the executor thread.
                try {
                    blacklistEntityMapper.updateTaskStatusAndMessageById(blacklistTaskEntity);
                } catch (Exception updateE) {
                    log.error("黑名单任务状态更新异常,taskUuid:" + blacklistTaskEntity.getUuid(), updateE);
                }
            }
        });


    }


}

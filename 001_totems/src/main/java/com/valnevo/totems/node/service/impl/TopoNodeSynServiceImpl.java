/*
 * Validates a batch of device sync entries, then hands one background task per entry to the
 * nodeSynExecutor pool and returns success as soon as all tasks are submitted. Each task marks its
 * entry as to-be-confirmed or managed, depending on whether NodeMapper already holds a node with
 * that IP. It then inserts or updates a sync record keyed by sync code and IP through
 * TopoNodeSynMapper. Taking a device offline is delegated to NodeService. Failures are reported as
 * ReturnT code -1 with the exception message.
 */
package com.valnevo.totems.node.service.impl;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.common.utils.IPUtil;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.node.dao.TopoNodeSynMapper;
import com.valnevo.totems.node.dto.NodeSynListDTO;
import com.valnevo.totems.node.dto.TopoNodeSynDTO;
import com.valnevo.totems.node.entity.TopoNodeSynEntity;
import com.valnevo.totems.node.enums.NodeSynStatusEnum;
import com.valnevo.totems.node.service.TopoNodeSynService;
import com.valnevo.totems.telecom.service.NodeService;
import com.valnevo.totems.zhongxin.dao.mysql.NodeMapper;
import com.valnevo.totems.zhongxin.entity.NodeEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TopoNodeSynServiceImpl implements TopoNodeSynService {

    private static final Logger logger = LoggerFactory.getLogger(TopoNodeSynServiceImpl.class);

    /**
     * Tasks run on this named executor, so the database work happens on its threads after syn
     * returns, and the HTTP caller does not wait for it.
     */
    @Qualifier("nodeSynExecutor")
    @Autowired
    private Executor nodeSynExecutor;

    @Autowired
    private TopoNodeSynMapper topoNodeSynMapper;

    @Autowired
    private NodeMapper nodeMapper;

    @Autowired
    private NodeService nodeService;

    @Autowired
    protected LogClientSimple logClientSimple;

    @Override
    @Transactional(rollbackFor=Exception.class)
    public ReturnT<String> syn(NodeSynListDTO nodeSynDTO) {
        List<TopoNodeSynDTO> nodeSynList = nodeSynDTO.getNodeSynList();
        // A null or empty list succeeds at once, and no business log entry is written.
        if (CollectionUtils.isEmpty(nodeSynList)) {
            logger.info("待同步设备集合为空！");
            return ReturnT.SUCCESS;
        }
        // The timing logged at the end covers validation and task submission only, not the
        // database work done later by the tasks.
        long startTime = System.currentTimeMillis();
        logger.info("开始同步设备数据，总共：{} 条", nodeSynList.size());
        List<Runnable> tasks = new ArrayList<>();
        for (TopoNodeSynDTO dto : nodeSynList) {
            try {
                // Validation stops at the first invalid item and returns -1. No task is submitted
                // until every item in the list has passed.
                if (StringUtils.isEmpty(dto.getIp()) || !IPUtil.isIP(dto.getIp())) {
                    // Checks run in field order, starting with IP, so an entry with several
                    // missing fields reports only the first one.
                    return new ReturnT<>(-1, "IP为空或格式错误");
                }
                if (StringUtils.isEmpty(dto.getSynCode())) {
                    return new ReturnT<>(-1, "同步编码为空");
                }
                if (StringUtils.isEmpty(dto.getDeviceName())) {
                    return new ReturnT<>(-1, "设备名称为空");
                }
                if (ObjectUtils.isEmpty(dto.getDeviceType())) {
                    return new ReturnT<>(-1, "设备类型为空");
                }
                if (StringUtils.isEmpty(dto.getVendorName())) {
                    return new ReturnT<>(-1, "厂商名称为空");
                }
                if (ObjectUtils.isEmpty(dto.getModelNumber())) {
                    return new ReturnT<>(-1, "设备型号为空");
                }
                if (StringUtils.isEmpty(dto.getCollectionType())) {
                    return new ReturnT<>(-1, "采集类型为空");
                }
                if (ObjectUtils.isEmpty(dto.getCollectionPort())) {
                    return new ReturnT<>(-1, "采集端口为空");
                }
                if (ObjectUtils.isEmpty(dto.getCollectionTimeout())) {
                    return new ReturnT<>(-1, "超时时间为空");
                }
                String synCode = dto.getSynCode();
                // The stream id is the current time to the second as 14 digits, a hyphen and 6
                // random base-62 characters, 21 characters in all; the sync code fills both of the
                // next two ExecutorDto slots.
                String streamId = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGen.randomBase62(6);
                // The anonymous task captures dto and synCode and changes dto's status field, so
                // the list entries themselves are modified when the task runs.
                tasks.add(new ExtendedRunnable(new ExecutorDto(streamId, synCode, synCode, new Date())) {
                    @Override
                    protected void start() throws InterruptedException, Exception {
                        if (StringUtils.isNotBlank(dto.getIp())) {
                            NodeEntity topoNode = nodeMapper.getTheNodeByIP(dto.getIp());
                            // The status depends only on whether a node with this IP exists in
                            // NodeMapper, and copyProperties below carries it into the sync
                            // record.
                            if (topoNode == null) {
                                // 新设备并且没有管控设备，待确定设备
                                dto.setStatus(NodeSynStatusEnum.TO_BE_CONFIRMED.getCode());
                            } else {
                                // 新设备并且存在管控设备，已管控
                                dto.setStatus(NodeSynStatusEnum.MANAGED.getCode());
                            }
                            // The sync code and IP pair identifies the sync record: a missing pair
                            // inserts a new row, and an existing one is overwritten.
                            TopoNodeSynEntity synNode = topoNodeSynMapper.getBySynCodeAndIp(synCode, dto.getIp());
                            if (synNode == null) {
                                logger.info("---------设备名：{}，管理ip : {} 开始同步---------", dto.getDeviceName(), dto.getIp());
                                synNode = new TopoNodeSynEntity();
                                //新增设备
                                BeanUtils.copyProperties(dto, synNode);
                                // New rows get a sync date and a fresh uuid, while updateDate is
                                // set only on the overwrite path.
                                synNode.setSynDate(new Date());
                                synNode.setUuid(IdGen.uuid());
                                topoNodeSynMapper.insert(synNode);
                            } else {
                                logger.warn("---------设备名：{}，管理ip : {} 已存在，开始覆盖设备信息---------", dto.getDeviceName(), dto.getIp());
                                // 设备存在则更新设备 （要保留原有的凭据id）
                                String credentialUuid = synNode.getCredentialUuid();
                                String pushCredentialUuid = synNode.getPushCredentialUuid();
                                String gatherCycle = synNode.getGatherCycle();
                                BeanUtils.copyProperties(dto, synNode);
                                synNode.setUpdateDate(new Date());
                                synNode.setCredentialUuid(credentialUuid);
                                synNode.setPushCredentialUuid(pushCredentialUuid);
                                synNode.setGatherCycle(gatherCycle);
                                topoNodeSynMapper.updateByPrimaryKey(synNode);
                            }
                            logger.info("---------设备名：{}，管理ip : {} 同步成功---------", dto.getDeviceName(), dto.getIp());
                        } else {
                            logger.error("设备名：{}， 管理ip 为空", dto.getDeviceName());
                        }
                    }
                });
            } catch (Exception e) {
                // Only exceptions thrown while validating land here. Failures inside
                // the task never reach the caller.
                logger.error("设备名：{}， 管理ip : {} 同步设备异常，异常原因：", dto.getDeviceName(), dto.getIp(), e);
                return new ReturnT<>(-1, e.getMessage());
            }
        }
        try {
            // Submission starts only after the whole list has validated. If execute throws, for
            // example when the pool rejects a task, tasks already submitted keep running while the
            // caller gets -1.
            for (Runnable task : tasks) {
                nodeSynExecutor.execute(task);
            }
        } catch (Exception e) {
            logger.error("同步设备异常，异常原因：", e);
            return new ReturnT<>(-1, e.getMessage());
        }
        long endTime = System.currentTimeMillis();
        // Integer division truncates, so 1999 ms logs as 1 second and anything under 1000 ms logs
        // as 0.
        long time = (endTime - startTime) / 1000;
        logger.info("---------设备同步结束，耗时:{} 秒---------", time);
        // One INFO business log entry is written per batch, after submission, whether or not the
        // tasks later succeed.
        logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "执行设备同步");
        return ReturnT.SUCCESS;
    }

    @Override
    @Transactional(rollbackFor=Exception.class)
    public ReturnT<String> offline(String ip) {
        try {
            logger.info("设备ip：{} 准备下线", ip);
            // The ReturnT from deleteNodeByIp is passed back as is; only a thrown exception
            // becomes -1 here.
            return nodeService.deleteNodeByIp(ip);
        } catch (Exception e) {
            logger.error("设备ip：{}下线异常，异常原因：", ip, e);
            return new ReturnT<>(-1, e.getMessage());
        }
    }
}

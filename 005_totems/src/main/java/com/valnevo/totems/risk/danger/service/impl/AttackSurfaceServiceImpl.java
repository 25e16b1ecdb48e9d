/*
 * Runs attack-surface analysis and serves the stored results. startComputingTasks filters the
 * effective asset hosts to those with a subnet, turns each host's installed software into protocol
 * and destination-port ranges, and asks the access-analysis client whether traffic can reach the
 * host from each logic zone. Each reachable host is published to the "topic-danger" Kafka topic,
 * followed by one completion message. Global.DANGER_COUNT_DOWN_LATCH and Global.DANGER_PERCENTAGE
 * are shared between the outer task and the per-host workers, and the latch must be created before
 * any worker is submitted. The remaining methods are paged or unpaged queries over exposure,
 * single-route and raw-JSON data, plus reads and writes of danger task records.
 */
package com.valnevo.totems.risk.danger.service.impl;

import com.valnevo.totems.basic.dao.mysql.BusinessZoneMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneSubnetMapper;
import com.valnevo.totems.basic.dto.EffectiveAssetHostDto;
import com.valnevo.totems.basic.entity.mysql.BusinessZoneEntity;
import com.valnevo.totems.basic.entity.mysql.HostComputerSoftwareEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.service.AssetHostService;
import com.valnevo.totems.basic.service.HostComputerSoftwareService;
import com.valnevo.totems.common.BaseService;
import com.valnevo.totems.common.config.CollectionConfig;
import com.valnevo.totems.common.config.Global;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedExecutor;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.Arith;
import com.valnevo.totems.common.utils.DateUtils;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.danger.dao.clickhouse.HostExposureMapper;
import com.valnevo.totems.risk.danger.dao.clickhouse.HostRawObjJsonMapper;
import com.valnevo.totems.risk.danger.dao.clickhouse.HostSingleRouteMapper;
import com.valnevo.totems.risk.danger.dao.mysql.DangerRecordMapper;
import com.valnevo.totems.risk.danger.dto.AttackSurfaceIpData;
import com.valnevo.totems.risk.danger.dto.BusinessZoneAttackSurfaceDto;
import com.valnevo.totems.risk.danger.dto.HostSoftwareExposureDto;
import com.valnevo.totems.risk.danger.dto.HostSoftwareRawObjJsonDto;
import com.valnevo.totems.risk.danger.dto.HostSoftwareSingleRouteDto;
import com.valnevo.totems.risk.danger.entity.clickhouse.HostSoftwareExposureEntity;
import com.valnevo.totems.risk.danger.entity.clickhouse.HostSoftwareRawObjJsonEntity;
import com.valnevo.totems.risk.danger.entity.clickhouse.HostSoftwareSingleRouteEntity;
import com.valnevo.totems.risk.danger.entity.mysql.DangerTaskRecordEntity;
import com.valnevo.totems.risk.danger.service.AttackSurfaceService;
import com.valnevo.totems.whale.common.analysis.traffic.TrafficElement;
import com.valnevo.totems.whale.common.domain.obj.PortRangePO;
import com.valnevo.totems.whale.common.domain.obj.ProtocolRangePO;
import com.valnevo.totems.whale.policy.dto.AccessQueryDTO;
import com.valnevo.totems.whale.policy.dto.FilterDTO;
import com.valnevo.totems.whale.policy.dto.ItemDTO;
import com.valnevo.totems.whale.policy.dto.SrcDstIntegerDTO;
import com.valnevo.totems.whale.policy.dto.SrcDstStringDTO;
import com.valnevo.totems.whale.policy.ro.AccessQueryRO;
import com.valnevo.totems.whale.policy.service.WhaleAccessAnalyzeClient;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Service;

/**
 * @desc   ： 攻击面分析 serviceImpl
 */
@Service
public class AttackSurfaceServiceImpl extends BaseService implements AttackSurfaceService {
    /**
     * 字符串any
     */
    private static final String STR_ANY = "any";
    /**
     * 符号 ,
     */
    private static final String STR_SYMBOL_1 = ",";
    /**
     * 符号 -
     */
    private static final String STR_SYMBOL_2 = "-";
    /**
     * 符号 :
     */
    private static final String STR_SYMBOL_3 = ":";

    /**
     * 字符串 /
     */
    private static final String STR_SYMBOL_4 = "/";

    private static final int zero = 0;
    private static final String PERMIT = "PERMIT";
    private static final String DENY = "DENY";

    /**
     * Source and destination item types sent to the access-analysis client: TOPO_FOLDER carries a
     * zone uuid, ALL_SUBNET carries no id, and SUBNET names the destination subnet.
     */
    private static final String SRCITEM_TYPE_TOPO_FOLDER = "TOPO_FOLDER";
    private static final String SRCITEM_TYPE_ALL_SUBNET = "ALL_SUBNET";
    private static final String SRCITEM_TYPE_SUBNET = "SUBNET";
    /**
     * kafka topic
     */
    private static final String STRING_TOPIC_DANGER = "topic-danger";
    /**
     * kafka callback
     */
    private static final String STRING_CALLBACK_DANGER = "callback_danger";

    @Autowired
    private Mapper dozerMapper;
    /**
     * Maps protocol names to numeric strings for getListArrayProtocol; a mapped value that is not
     * numeric makes Integer.parseInt throw there.
     */
    @Autowired
    private ProtocolMapConfig protocolMapConfig;
    @Autowired
    private LogicZoneSubnetMapper logicZoneSubnetDao;
    @Autowired
    private BusinessZoneMapper businessZoneDao;
    @Autowired
    private HostExposureMapper hostExposureDao;
    @Autowired
    private HostSingleRouteMapper hostSingleRouteDao;
    @Autowired
    private HostRawObjJsonMapper hostRawObjJsonDao;
    @Autowired
    private DangerRecordMapper dangerRecordDao;

    @Autowired
    private AssetHostService assetHostService;

    @Autowired
    private HostComputerSoftwareService hostComputerSoftwareService;

    @Autowired
    private WhaleAccessAnalyzeClient whaleAccessAnalyzeClient;

    /**
     * Receives one AttackSurfaceIpData per reachable host and one final completion message, all on
     * STRING_TOPIC_DANGER.
     */
    @Autowired
    private KafkaTemplate kafkaTemplate;

    /**
     * Supplies the map that translates a host's network type into the label appended to its name.
     */
    @Autowired
    private CollectionConfig collectionConfig;

    /**
     * Runs the outer analysis task, which holds its thread until every per-host worker has counted
     * down the global latch.
     */
    @Autowired
    @Qualifier("riskStartDangerCheckExecutor")
    private Executor riskStartDangerCheckExecutor;

    /**
     * Runs one task per asset host, so several hosts query the access-analysis client
     * concurrently.
     */
    @Autowired
    @Qualifier("riskConcurrencyDangerCheckExecutor")
    private Executor riskConcurrencyDangerCheckExecutor;

    /**
     * 查询数据流数据
     *
     * @param srcItemType   源区域类型
     * @param srcItemId     源区域id
     * @param dstItemId     目的子网id
     * @param ip4dstIp      目的ip
     * @param protocolList  协议
     * @param dstPortList   目的端口
     * @return
     * @throws Exception
     */
    public AccessQueryRO getWhaleDataStream(String srcItemType, String srcItemId, String dstItemId, String ip4dstIp
            , List<Integer[]> protocolList, List<Integer[]> dstPortList) throws Exception {

        // Every query is IPv4-only, whatever the host address looks like.
        String ipType = "IP4";
        AccessQueryDTO accessQueryDTO = new AccessQueryDTO();
        accessQueryDTO.setIpType(ipType);
        ItemDTO srcItem;
        // Only TOPO_FOLDER keeps srcItemId; any other type, SUBNET included, becomes an ALL_SUBNET
        // source with a null id.
        if (SRCITEM_TYPE_TOPO_FOLDER.equals(srcItemType)) {
            srcItem = new ItemDTO(SRCITEM_TYPE_TOPO_FOLDER, srcItemId);
        } else {
            srcItem = new ItemDTO(SRCITEM_TYPE_ALL_SUBNET, null);
        }
        //dstItem
        ItemDTO dstItem = new ItemDTO(SRCITEM_TYPE_SUBNET, dstItemId);
        //filter
        FilterDTO filter = new FilterDTO();
        // The destination filter is a single-address range whose start and end are both the host
        // IP, so the query asks about exactly one address.
        List<SrcDstStringDTO> ip4DstAddresses = new ArrayList();
        SrcDstStringDTO dstStringDTO = new SrcDstStringDTO();
        dstStringDTO.setStart(ip4dstIp);
        dstStringDTO.setEnd(ip4dstIp);
        ip4DstAddresses.add(dstStringDTO);
        filter.setIp4DstAddresses(ip4DstAddresses);

        // The protocol filter is set only when ranges exist, so an empty list means no protocol
        // restriction. Each array must hold at least two elements, read as [start, end].
        if (protocolList != null && protocolList.size() > 0) {
            List<SrcDstIntegerDTO> protocols = new ArrayList<>();
            for (Integer[] protocol : protocolList) {
                SrcDstIntegerDTO dstIntegerDTO = new SrcDstIntegerDTO(protocol[0],protocol[1]);
                protocols.add(dstIntegerDTO);
            }
            filter.setProtocols(protocols);
        }

        // Port filtering follows the same rule: no ranges means no destination-port restriction.
        if (dstPortList != null && dstPortList.size() > 0) {
            List<SrcDstIntegerDTO> dstPorts = new ArrayList<>();
            for (Integer[] port : dstPortList) {
                SrcDstIntegerDTO dstIntegerDTO = new SrcDstIntegerDTO(port[0],port[1]);
                dstPorts.add( dstIntegerDTO);
            }
            filter.setDstPorts(dstPorts);
        }

        accessQueryDTO.setSrcItem(srcItem);
        accessQueryDTO.setDstItem(dstItem);
        accessQueryDTO.setFilter(filter);
        logger.debug("数据流查询参数 accessQueryDTO：" + JSONObject.toJSONString(accessQueryDTO));

        // Any exception from the remote call propagates. startComputingTasks catches it per host
        // and drops that host.
        AccessQueryRO accessQueryRO = whaleAccessAnalyzeClient.getAccessQueryObject(accessQueryDTO);
        // Escaped CRLF sequences in the pretty JSON are turned into real newlines so the debug log
        // stays readable.
        String txt = JSONObject.toJSONString(accessQueryRO, SerializerFeature.PrettyFormat).replace("\\r\\n","\n");
        logger.debug("数据流查询结果 accessQueryRO格式化输出：" + txt);

        return accessQueryRO;
    }

    /**
     * 更新进度
     *
     * @param count 总数
     * @param n     完成数量
     */
    private void currentProgress(int count, int n) {
        // The per-host phase is mapped onto 0–70%. For example, count 40 and n 10 give
        // 10/40*0.7*100 = "17.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        Global.DANGER_PERCENTAGE = decimalFormat.format(n / (float) count * 0.7 * 100);
    }

    /**
     * 根据IP列表查询暴露面列表
     *
     * @param streamId        数据流Id
     * @param exposureLevel   暴露等级
     * @param queryHostIpList IP列表
     * @return
     */
    @Override
    public PageInfo<HostSoftwareExposureDto> findDtoListByHostIpList(String streamId, String exposureLevel, List<String> queryHostIpList, int pageNum, int pageSize) {
        // PageHelper.startPage applies to the next query run on this thread, so the DAO call must
        // come directly after it.
        PageHelper.startPage(pageNum, pageSize);
        List<HostSoftwareExposureDto> list = hostExposureDao.findDtoListByHostIpList(streamId, exposureLevel, queryHostIpList);
        return new PageInfo<>(list);
    }

    @Override
    public BusinessZoneAttackSurfaceDto findBusinessZoneAttackSurfaceList(BusinessZoneEntity businessZoneEntity, String streamId) {
        try {
            // Collects the subnets under this business zone; for the "-1" uuid this result is
            // replaced just below.
            List<String> subnetUuidList = logicZoneSubnetDao.findSubnetUuidListByBusinessZoneUuid(businessZoneEntity.getUuid());

            // uuid 为 -1 时按业务域列表查询子网
            if("-1".equals(businessZoneEntity.getUuid())){
                subnetUuidList = logicZoneSubnetDao.findSubnetUuidListByBusinessZoneUuidList(Arrays.asList("-1"));
            }
            BusinessZoneAttackSurfaceDto attackSurfaceDto = new BusinessZoneAttackSurfaceDto();
            attackSurfaceDto.setBusinessZone(businessZoneEntity);

            // With no subnets, the DTO carries only the business zone and every aggregate is left
            // unset.
            if (subnetUuidList == null || subnetUuidList.size() == 0) {
                return attackSurfaceDto;
            }

            // Loads every exposure row for this stream within the zone's subnets, without paging.
            HostSoftwareExposureEntity query = new HostSoftwareExposureEntity();
            query.setStreamId(streamId);
            query.setQuerySubnetUuidList(subnetUuidList);
            List<HostSoftwareExposureDto> list = findAllHostExposureDtoList(query);


            //下级业务区域
            List<String> businessZoneNameList = new ArrayList<>();
            // Only direct children, found by parent uuid, are listed by name.
            List<BusinessZoneEntity> subordinateList = businessZoneDao.findListByPUuid(businessZoneEntity.getUuid());
            if (subordinateList != null && subordinateList.size() != 0) {
                for (BusinessZoneEntity entity : subordinateList) {
                    businessZoneNameList.add(entity.getName());
                }
            }
            attackSurfaceDto.setBusinessZoneNameList(businessZoneNameList);

            //ip 列表
            List<String> ipList = new ArrayList<>();
            //开放端口个数
            long openPortCount = 0;
            // If any row reports "any" open ports, the whole zone reports "any". Numeric counts
            // are still summed but the sum is then ignored.
            Boolean str_any = false;
            //开放端口列表
            Set<String> openPortSet = new HashSet<>();
            //路由总数
            int totalRoute = 0;
            //暴露指数
            int exposureLevel = 0;

            if (list != null && list.size() != 0) {
                for (HostSoftwareExposureDto dto : list) {
                    ipList.add(dto.getHostIp());

                    if (STR_ANY.equals(dto.getOpenPortCount())) {
                        str_any = true;
                    } else {
                        // A non-numeric count other than "any" throws NumberFormatException, which
                        // the catch below turns into a null result.
                        openPortCount += Integer.valueOf(dto.getOpenPortCount());
                    }
                    // Each host's openPorts string is deduplicated as a whole string, not split
                    // into individual ports.
                    openPortSet.add(dto.getOpenPorts());

                    // totalRoute and exposureLevel must be numeric strings; a null or non-numeric
                    // value ends the method through the catch.
                    totalRoute += Integer.valueOf(dto.getTotalRoute());
                    exposureLevel += Integer.valueOf(dto.getExposureLevel());
                }
            }
            attackSurfaceDto.setIpList(ipList);
            if (str_any) {
                attackSurfaceDto.setOpenPortCount(STR_ANY);
            } else {
                attackSurfaceDto.setOpenPortCount(String.valueOf(openPortCount));
            }

            List<String> openPortList = new ArrayList<>(openPortSet);
            attackSurfaceDto.setOpenPortList(openPortList);
            attackSurfaceDto.setTotalRoute(totalRoute);
            // A zero sum is reported as "0" without dividing. Otherwise the average per host is
            // computed, e.g. levels 3, 5 and 4 give Arith.div(12, 3).
            if (0 == exposureLevel || 0 == list.size()) {
                attackSurfaceDto.setExposureLevel(String.valueOf(exposureLevel));
            } else {
                double d1 = exposureLevel;
                double d2 = list.size();
                attackSurfaceDto.setExposureLevel(String.valueOf(Arith.div(d1, d2)));
            }

            return attackSurfaceDto;
        } catch (Exception e) {
            // Every failure is logged and the method returns null instead of a partial DTO, so
            // callers must handle null.
            logger.error("业务域攻击面list", e);
        }
        return null;
    }

    @Override
    public void startComputingTasks(String streamId, String type) {
        // A stream id already known to ExtendedExecutor is not started a second time.
        if (ExtendedExecutor.containsKey(streamId)) {
            logger.info("streamId:" + streamId + "，已经存在！");
            return;
        }
        // The outer task is wrapped in an ExtendedRunnable whose ExecutorDto carries the streamId
        // and the analysis type.
        riskStartDangerCheckExecutor.execute(new ExtendedRunnable(new ExecutorDto(streamId, "", type, new Date())) {
            @Override
            protected void start() throws InterruptedException, Exception {
                logger.info("start 开始攻击面分析！");
                // Counts only the per-host messages actually sent, for the closing log line.
                AtomicLong sendKafkaCout = new AtomicLong();
                //区域网络类型
                Map<String, String> ipNetworkTypeMap = collectionConfig.getIpNetworkTypeMap();
                //应对按照业务域的攻击区域分析，查询资产所有的区域
                List<LogicZoneEntity> zoneEntityList = new ArrayList<>();
                List<LogicZoneEntity> zoneList = hostComputerSoftwareService.findAllZoneList(new LogicZoneEntity());
                boolean realZoneCountZero;
                // With no zones, one synthetic zone named "any" with a random uuid is used. The
                // loop then runs once with an ALL_SUBNET source, and that uuid becomes part of the
                // result key.
                if (zoneList == null || zoneList.size() == 0) {
                    realZoneCountZero = true;
                    LogicZoneEntity entity = new LogicZoneEntity();
                    entity.setBusinessZoneUuid("0");
                    entity.setZoneUuid(IdGen.uuid());
                    entity.setZoneName(STR_ANY);
                    entity.setZoneStatus((byte) 1);
                    zoneEntityList.add(entity);
                } else {
                    realZoneCountZero = false;
                    zoneEntityList.addAll(zoneList);
                }

                List<EffectiveAssetHostDto> assetHostDtoList = new ArrayList<>();
                // Hosts missing a subnet uuid or name are skipped, because the destination item of
                // every query is the host's subnet.
                List<EffectiveAssetHostDto> tmpAssetHostDtoList = assetHostService.findEffectiveList();
                for (EffectiveAssetHostDto assetHostDto : tmpAssetHostDtoList) {
                    if (AliStringUtils.areNotEmpty(assetHostDto.getSubnetUuid(), assetHostDto.getSubnetName())) {
                        assetHostDtoList.add(assetHostDto);
                    }
                }

                // Total number of hosts. It never changes, and is used both as the progress
                // denominator and as the count sent in every message.
                AtomicLong analysesCount = new AtomicLong(assetHostDtoList.size());
                // The latch is sized to the host count and created before any worker is submitted.
                // With no hosts it starts at zero, so await returns at once and only the
                // completion message is sent.
                Global.DANGER_COUNT_DOWN_LATCH = new CountDownLatch(assetHostDtoList.size());
                //以资产维度看待，哪些资产 开放了哪些办法，可以被哪些区域访问到
                for (EffectiveAssetHostDto assetHostDto : assetHostDtoList) {
                    String newStreamId = streamId + '-' + assetHostDto.getIp() + '-' + assetHostDto.getSubnetUuid();
                    riskConcurrencyDangerCheckExecutor.execute(new ExtendedRunnable(
                            new ExecutorDto(newStreamId, "", newStreamId, new Date())) {
                        @Override
                        protected void start() throws InterruptedException, Exception {
                            try {
                                // Unmapped network types get the label "未知类型". The label is
                                // appended to the host's name on the DTO itself.
                                String networkType = assetHostDto.getNetworkType();
                                if (ipNetworkTypeMap.containsKey(networkType)) {
                                    networkType = ipNetworkTypeMap.get(networkType);
                                } else {
                                    networkType = "未知类型";
                                }
                                assetHostDto.setName(assetHostDto.getName() + ":" + networkType);

                                List<Integer[]> protocolList = new ArrayList<>();
                                List<Integer[]> dstPortList = new ArrayList<>();
                                // Protocols and ports from all of the host's software are
                                // flattened into two independent lists, so the pairing between one
                                // software's protocol and its port is lost in the query filter.
                                List<TrafficElement> permitTrafficElementList = getSoftwareService(assetHostDto.getAssetUuid());
                                if (permitTrafficElementList != null && permitTrafficElementList.size() != 0) {
                                    for (TrafficElement permitTrafficElement : permitTrafficElementList) {
                                        ProtocolRangePO[] protocolArray = permitTrafficElement.getProtocols();
                                        if (protocolArray != null && protocolArray.length != 0) {
                                            for (ProtocolRangePO protocolRangePO : protocolArray) {
                                                Integer[] arr = {protocolRangePO.getStart(), protocolRangePO.getEnd()};
                                                protocolList.add(arr);
                                            }
                                        }

                                        PortRangePO[] portArray = permitTrafficElement.getDstPorts();
                                        if (portArray != null && portArray.length != 0) {
                                            for (PortRangePO portRangePO : portArray) {
                                                Integer[] arr = {portRangePO.getStart(), portRangePO.getEnd()};
                                                dstPortList.add(arr);
                                            }
                                        }
                                    }
                                }

                                Map<String, JSONObject> map = new HashMap<>();
                                try {
                                    // This branch is taken only when the synthetic "any" zone was
                                    // added, so exactly one ALL_SUBNET query runs.
                                    if (realZoneCountZero) {//处理‘any’的情况
                                        for (LogicZoneEntity zoneEntity : zoneEntityList) {
                                            AccessQueryRO accessQueryRO =
                                                    getWhaleDataStream(SRCITEM_TYPE_ALL_SUBNET,
                                                            null, assetHostDto.getSubnetUuid(),
                                                            assetHostDto.getIp(), protocolList, dstPortList);
                                            // Only zones with non-empty data are recorded, keyed
                                            // "zoneUuid@zoneName" and converted to JSON.
                                            if (accessQueryRO.getData() != null && accessQueryRO.getData().size() > 0) {
                                                map.put(zoneEntity.getZoneUuid() + '@' + zoneEntity.getZoneName(),
                                                        (JSONObject) JSONObject.toJSON(accessQueryRO));
                                            }
                                        }
                                    } else {
                                        for (LogicZoneEntity zoneEntity : zoneEntityList) {
                                            // The host's own zone is skipped; every other zone is
                                            // queried as a TOPO_FOLDER source.
                                            if (!zoneEntity.getZoneUuid().equals(assetHostDto.getZoneUuid())) {
                                                AccessQueryRO accessQueryRO =
                                                        getWhaleDataStream(SRCITEM_TYPE_TOPO_FOLDER,
                                                                zoneEntity.getZoneUuid(), assetHostDto.getSubnetUuid(),
                                                                assetHostDto.getIp(), protocolList, dstPortList);
                                                if (accessQueryRO.getData() != null && accessQueryRO.getData().size() > 0) {
                                                    map.put(zoneEntity.getZoneUuid() + '@' + zoneEntity.getZoneName(),
                                                            (JSONObject) JSONObject.toJSON(accessQueryRO));
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // A failure for any zone abandons the whole host, so no
                                    // message is sent. The finally block below still counts the
                                    // host down.
                                    logger.error("攻击面请求whale 数据流分析：",e);
                                    return;
                                }
                                // A host that no zone can reach produces no Kafka message.
                                if (map.size() > 0) {

                                    // The false flag marks a per-host message; analysesCount
                                    // carries the run's total host count.
                                    AttackSurfaceIpData data = new AttackSurfaceIpData(streamId, assetHostDto,
                                            analysesCount.intValue(), false, map);
                                    kafkaTemplate.send(STRING_TOPIC_DANGER, data);
                                    sendKafkaCout.incrementAndGet();
                                    logger.debug("AttackSurfaceIpData---------------->>" + JSONObject.toJSONString(data));
                                }
                            } catch (Exception e) {
                                // The exception is rethrown only after the finally block has
                                // updated the latch and progress.
                                throw e;
                            } finally {
                                // Counting down in finally keeps await from hanging when a worker
                                // throws or returns early.
                                Global.DANGER_COUNT_DOWN_LATCH.countDown();
                                // Completed hosts = total − remaining. For example, 40 total with
                                // the latch at 30 gives current 10.
                                int current = (int) (analysesCount.longValue() - Global.DANGER_COUNT_DOWN_LATCH.getCount());
                                currentProgress(analysesCount.intValue(), current);
                            }

                        }
                    });
                }
                // Holds the outer thread until every worker, failed or not, has counted down.
                Global.DANGER_COUNT_DOWN_LATCH.await();
                //发送一个已经完成的kafka 消息
                AttackSurfaceIpData data = new AttackSurfaceIpData(streamId, null, analysesCount.intValue(), true, null);
                kafkaTemplate.send(STRING_TOPIC_DANGER, data);
                // The percentage is pinned at 70 once the per-host phase ends, whatever the last
                // worker wrote.
                Global.DANGER_PERCENTAGE = "70";
                logger.info("开始攻击面分析，数据请求whale发送kafka完成，发送:"+sendKafkaCout+"条数据，等待闭环！");
            }
        });

    }

    /**
     * 根据资产的软件列表生成协议、目的端口的流量元素
     *
     * @param assetUuid
     * @return
     */
    public List<TrafficElement> getSoftwareService(String assetUuid) {

        List<TrafficElement> trafficElementList = new ArrayList<>();

        List<HostComputerSoftwareEntity> softwareEntityList = hostComputerSoftwareService.findListByAssetId(assetUuid);

        // Returns an empty list, not null, when the asset has no software. The callers' lists then
        // stay empty and getWhaleDataStream sets no protocol or port filter.
        if (softwareEntityList == null || softwareEntityList.size() == 0) {
            return trafficElementList;
        }
        for (HostComputerSoftwareEntity softwareEntity : softwareEntityList) {

            // The protocol field is converted with String.valueOf before parsing.
            ProtocolRangePO[] protocols = getProtocolRangePOArray(String.valueOf(softwareEntity.getProtocol()));

            PortRangePO[] dstPorts = getPortRangePOArray(softwareEntity.getPort());

            // Only the protocol and destination-port positions are filled; every other constructor
            // argument is null.
            TrafficElement trafficElement = new TrafficElement(protocols, null, null, dstPorts, null, null, null);
            trafficElementList.add(trafficElement);
        }

        return trafficElementList;
    }

    /**
     * 端口的处理 字符串-->数组
     *
     * @param port 端口
     * @return
     */
    public PortRangePO[] getPortRangePOArray(String port) {
        PortRangePO[] dstPorts;
        // A blank port string, or one that parses to no ranges, yields a single PortRangePO.ANY.
        // For example, "22,80-90" gives [22–22] and [80–90].
        if (com.valnevo.totems.common.utils.StringUtils.isNotBlank(port)) {
            List<PortRangePO> list = new ArrayList<>();
            // A non-numeric port entry throws NumberFormatException from getListArrayPort; it is
            // not caught here.
            List<Integer[]> listArrayPort = getListArrayPort(port);
            if (listArrayPort != null && listArrayPort.size() != 0) {
                for (Integer[] arr : listArrayPort) {
                    list.add(PortRangePO.create(arr[0], arr[1]));
                }
            }
            if (list.size() != 0) {
                dstPorts = list.toArray(new PortRangePO[list.size()]);
            } else {
                dstPorts = new PortRangePO[]{PortRangePO.ANY};
            }
        } else {
            dstPorts = new PortRangePO[]{PortRangePO.ANY};
        }
        return dstPorts;
    }

    /**
     * 协议的处理 字符串-->数组
     *
     * @param protocol 协议
     * @return
     */
    public ProtocolRangePO[] getProtocolRangePOArray(String protocol) {
        ProtocolRangePO[] protocols;
        // Same shape as the port version: a blank string, or one where every name is unknown,
        // yields ProtocolRangePO.ANY. For example, "6,17" gives [6–6] and [17–17].
        if (com.valnevo.totems.common.utils.StringUtils.isNotBlank(protocol)) {
            List<ProtocolRangePO> list = new ArrayList<>();
            List<Integer[]> listArrayProtocol = getListArrayProtocol(protocol);
            if (listArrayProtocol != null && listArrayProtocol.size() != 0) {
                for (Integer[] arr : listArrayProtocol) {
                    list.add(ProtocolRangePO.create(arr[0], arr[1]));
                }
            }
            if (list.size() != 0) {
                protocols = list.toArray(new ProtocolRangePO[list.size()]);
            } else {
                protocols = new ProtocolRangePO[]{ProtocolRangePO.ANY};
            }
        } else {
            protocols = new ProtocolRangePO[]{ProtocolRangePO.ANY};
        }
        return protocols;
    }

    /**
     * 协议字符串 --> 起止协议号，无法识别的协议名跳过
     *
     * @param protocolStr
     * @return
     */
    public List<Integer[]> getListArrayProtocol(String protocolStr) {
        Map<String, String> protocolMap = protocolMapConfig.getStrMap();
        List<Integer[]> list = new ArrayList<>();
        // Entries are separated by commas, and each may be a single value or a hyphenated
        // start-end range.
        String[] arrStr = com.valnevo.totems.common.utils.StringUtils.split(protocolStr, STR_SYMBOL_1);
        for (String val : arrStr) {
            String start;
            String end;
            if (val.contains(STR_SYMBOL_2)) {
                // Only the first two hyphen-separated parts are used; anything after a second
                // hyphen is ignored.
                String[] range = com.valnevo.totems.common.utils.StringUtils.split(val, STR_SYMBOL_2);
                start = range[0];
                end = range[1];
            } else {
                start = val;
                end = val;
            }
            int s_val;
            int e_val;
            // Both ends are parsed as numbers only when both are numeric. If either end is a name,
            // both ends are looked up in protocolMap.
            if (StringUtils.isNumeric(start) && StringUtils.isNumeric(end)) {
                s_val = Integer.parseInt(start);
                e_val = Integer.parseInt(end);
            } else {
                // An entry whose start or end is missing from protocolMap is skipped. For example,
                // "1,abc" with "abc" unmapped gives only [1,1].
                if (protocolMap.containsKey(start)) {
                    s_val = Integer.parseInt(protocolMap.get(start));
                } else {
                    continue;
                }
                if (protocolMap.containsKey(end)) {
                    e_val = Integer.parseInt(protocolMap.get(end));
                } else {
                    continue;
                }
            }
            Integer[] arr = {s_val, e_val};
            list.add(arr);
        }
        return list;
    }

    /**
     * 端口字符串 --> 起始端口号
     *
     * @param portStr
     * @return
     */
    public List<Integer[]> getListArrayPort(String portStr) {
        List<Integer[]> list = new ArrayList<>();
        // No blank check is made here; callers are expected to pass a non-blank string. Every part
        // must be an integer, or Integer.parseInt throws.
        String[] arrStr = com.valnevo.totems.common.utils.StringUtils.split(portStr, STR_SYMBOL_1);
        for (String val : arrStr) {
            int s_val;
            int e_val;
            // "8080" becomes [8080, 8080] and "80-90" becomes [80, 90]; parts after a second
            // hyphen are ignored.
            if (val.contains(STR_SYMBOL_2)) {
                String[] range = com.valnevo.totems.common.utils.StringUtils.split(val, STR_SYMBOL_2);
                s_val = Integer.parseInt(range[0]);
                e_val = Integer.parseInt(range[1]);
            } else {
                s_val = Integer.parseInt(val);
                e_val = Integer.parseInt(val);
            }
            Integer[] arr = {s_val, e_val};
            list.add(arr);
        }
        return list;
    }

    /**
     * Prints the merged ranges for a sample list:
     * [1,1],[4,4],[9,9],[25,26],[30,35],[40,42],[66,66],[69,69],[76,78],[80,80].
     */
    public static void main(String[] args) {

        List<Integer> list = new ArrayList<>();

        list.add(1);

        list.add(4);
        list.add(9);

        list.add(25);
        list.add(26);
        list.add(30);
        list.add(31);
        list.add(32);
        list.add(33);
        list.add(34);
        list.add(35);
        list.add(40);
        list.add(41);
        list.add(42);

        list.add(66);
        list.add(69);
        list.add(76);
        list.add(77);
        list.add(78);
        list.add(80);

        List<Integer[]> portRangeList = getPortRangeList(list);
        System.out.println(JSONObject.toJSONString(portRangeList));
    }

    /**
     * 把端口列表合并为连续的端口区间
     */
    public static List<Integer[]> getPortRangeList(List<Integer> list) {

        // Expects a non-empty list sorted ascending; list.get(0) throws on an empty list.
        List<Integer[]> retList = new ArrayList<>();
        int size = list.size();
        Integer start = list.get(0);
        Integer next;
        for (int i = 0; i < size; i++) {
            int nextSubscript = i + 1;
            Integer current = list.get(i);
            // 预测下个数字
            Integer forecastNext = current + 1;
            // At the last element, the open range is closed as [start, last element].
            if (nextSubscript == size) {
                next = list.get(size - 1);
                Integer[] portRange = new Integer[]{start, next};
                retList.add(portRange);
                break;
            }

            next = list.get(nextSubscript);
            // The range continues when next is current+1, or when next is exactly one above the
            // range start.
            if (forecastNext.equals(next) || start + 1 == next) {
                continue;
            }
            // At a gap, the range is closed at current and a new one opens at next. For example,
            // in 35→40, [30,35] is emitted and start becomes 40.
            Integer[] portRange = new Integer[]{start, current};
            retList.add(portRange);
            start = next;
        }
        return retList;
    }



    /**
     * 服务器暴露面分析
     *
     * @param hostSoftwareExposureEntity
     * @param pageNum
     * @param pageSize
     * @return PageInfo<HostSoftwareExposureDto>
     */
    @Override
    public PageInfo<HostSoftwareExposureDto> findHostExposureDtoList(HostSoftwareExposureEntity hostSoftwareExposureEntity, int pageNum, int pageSize) {
        // The page is bound to the following findDtoList call on this thread.
        PageHelper.startPage(pageNum, pageSize);
        List<HostSoftwareExposureDto> list = hostExposureDao.findDtoList(hostSoftwareExposureEntity);
        return new PageInfo<>(list);
    }

    /**
     * 服务器暴露面分析
     *
     * @param hostSoftwareExposureEntity
     * @return List<HostSoftwareExposureDto>
     */
    @Override
    public List<HostSoftwareExposureDto> findAllHostExposureDtoList(HostSoftwareExposureEntity hostSoftwareExposureEntity) {
        // Same query as the paged version but returns every row, which
        // findBusinessZoneAttackSurfaceList relies on.
        return hostExposureDao.findDtoList(hostSoftwareExposureEntity);
    }

    /**
     * 查询 暴露指数平均值
     *
     * @param streamId
     * @param querySubnetUuidList 子网列表
     * @param queryHostIpList     ip列表
     * @return String
     */
    @Override
    public String getAvgExposureFraction(String streamId, List<String> querySubnetUuidList, List<String> queryHostIpList) {
        // The average is computed by the DAO and returned as a string as-is.
        return hostExposureDao.getAvgExposureFraction(streamId, querySubnetUuidList, queryHostIpList);
    }

    /**
     * 查询 暴露指数总值
     *
     * @param streamId
     * @param querySubnetUuidList 子网列表
     * @param queryHostIpList     ip列表
     * @return String
     */
    @Override
    public String getSumExposureFraction(String streamId, List<String> querySubnetUuidList, List<String> queryHostIpList) {
        // Same filters as the average query, but returns the DAO's sum.
        return hostExposureDao.getSumExposureFraction(streamId, querySubnetUuidList, queryHostIpList);
    }

    /**
     * 查询饼状数据
     *
     * @param hostSoftwareExposureEntity
     * @return List<Map<String, String>>
     */
    @Override
    public List<Map<String, String>> findPieData(HostSoftwareExposureEntity hostSoftwareExposureEntity) {
        // Pie-chart rows come back as string maps straight from the DAO.
        return hostExposureDao.findPieData(hostSoftwareExposureEntity);
    }


    /**
     * 服务器单地址策略分析
     *
     * @param hostSoftwareSingleRouteEntity
     * @param pageNum
     * @param pageSize
     * @return PageInfo<hostSoftwareSingleRouteDto>
     */
    @Override
    public PageInfo<HostSoftwareSingleRouteDto> findSingleRouteDtoList(HostSoftwareSingleRouteEntity hostSoftwareSingleRouteEntity, int pageNum, int pageSize) {
        // PageHelper must precede the DAO call so that only this query is paged.
        PageHelper.startPage(pageNum, pageSize);
        List<HostSoftwareSingleRouteDto> list = hostSingleRouteDao.findDtoList(hostSoftwareSingleRouteEntity);
        return new PageInfo<>(list);
    }

    /**
     * 服务器访问路径交付分析 原始json
     *
     * @param hostSoftwareRawObjJsonEntity
     * @param pageNum
     * @param pageSize
     * @return PageInfo<hostSoftwareRawObjJsonDto>
     */
    @Override
    public PageInfo<HostSoftwareRawObjJsonDto> findRawObjJsonDtoList(HostSoftwareRawObjJsonEntity hostSoftwareRawObjJsonEntity, int pageNum, int pageSize) {
        // Paged the same way as the other list queries.
        PageHelper.startPage(pageNum, pageSize);
        List<HostSoftwareRawObjJsonDto> list = hostRawObjJsonDao.findDtoList(hostSoftwareRawObjJsonEntity);
        return new PageInfo<>(list);
    }

    /**
     * 写入 任务记录表
     *
     * @param entity
     * @return int
     */
    @Override
    public int saveRecord(DangerTaskRecordEntity entity) {
        return dangerRecordDao.insert(entity);
    }

    /**
     * 更新 任务记录表
     *
     * @param entity
     * @return int
     */
    @Override
    public int update(DangerTaskRecordEntity entity) {
        return dangerRecordDao.update(entity);
    }

    /**
     * 根据streamId 更新 任务为正常结束
     *
     * @param streamId
     * @return int
     */
    @Override
    public int updateCallbackByStreamId(String streamId) {
        // Marks the run finished with result code 0 and a callback time. The description text must
        // match the one getNewestRecordEntityForOkHost filters on.
        DangerTaskRecordEntity entity = new DangerTaskRecordEntity();
        entity.setStreamId(streamId);
        entity.setDescription("正常结束");
        entity.setRemarks(DateUtils.getDateTime());
        entity.setCallbackTime(new Date());
        entity.setResultCode(0);
        entity.setResultMsg("正常结束");
        return dangerRecordDao.updateCallbackByStreamId(entity);
    }

    /**
     * 根据streamId 更新 任务为重置
     *
     * @param streamId
     * @return int
     */
    @Override
    public int updateResetByStreamId(String streamId) {
        // Marks the run reset with result code 1 and a reset time instead of a callback time.
        DangerTaskRecordEntity entity = new DangerTaskRecordEntity();
        entity.setStreamId(streamId);
        entity.setDescription("重置结束");
        entity.setRemarks(DateUtils.getDateTime());
        entity.setResetTime(new Date());
        entity.setResultCode(1);
        entity.setResultMsg("重置结束");
        return dangerRecordDao.updateResetByStreamId(entity);
    }

    /**
     * 根据streamId获取 任务记录
     *
     * @param streamId
     * @return DangerTaskRecordEntity
     */
    @Override
    public DangerTaskRecordEntity getByStreamId(String streamId) {
        return dangerRecordDao.getByStreamId(streamId);
    }

    /**
     * 获取最近一次正常结束的主机任务记录
     *
     * @return DangerTaskRecordEntity
     */
    @Override
    public DangerTaskRecordEntity getNewestRecordEntityForOkHost() {
        // Finds the newest "host" record whose description equals the text written by
        // updateCallbackByStreamId, so changing either string breaks this lookup.
        DangerTaskRecordEntity entity = new DangerTaskRecordEntity();
        entity.setDescription("正常结束");
        entity.setType("host");
        return dangerRecordDao.getNewestByType(entity);
    }

    /**
     * 获取最近一次的主机任务记录
     * @return DangerTaskRecordEntity
     */
    @Override
    public DangerTaskRecordEntity getNewestRecordEntityForHost() {
        // Filters on type "host" only, so reset or unfinished runs are included too.
        DangerTaskRecordEntity entity = new DangerTaskRecordEntity();
        entity.setType("host");
        return dangerRecordDao.getNewestByType(entity);
    }

    /**
     * 根据streamId删除 任务记录
     *
     * @param streamId
     * @return int
     */
    @Override
    public int deleteByStreamId(String streamId) {
        return dangerRecordDao.deleteByStreamId(streamId);
    }
}

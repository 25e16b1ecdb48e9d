/*
 * Runs whitelist and blacklist access checks and alarm exports as background tasks on the
 * riskAlarmCheckExecutor thread pool. executeRiskAlarmCheck loads an alarm record and builds one
 * mapping for every ordered pair of logical zones, with the rules that apply to it
 * (getZoneMappings and getRuleList). It skips pairs whose access switch is on, asks
 * WhaleAccessAnalyzeClient for the flows between the two zones, and sends the results to the Kafka
 * topic "topic-alarm". It marks the final message with isEnd=1 and moves the shared progress value
 * Global.ZONE_ACCESS_LIST_PERCENTAGE from 10 to 70. The export methods read alarm rows per zone
 * pair and write CSV or XLSX files under dirPath; the all-pairs export then splits, archives and
 * cleans up through shell commands run by execute. Each task is keyed by an id, and a call is
 * dropped when ExtendedExecutor already holds that key.
 */
package com.valnevo.totems.risk.alarm.service.impl;

import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.service.LogicZoneService;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.Global;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedExecutor;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.common.tools.excel.ExportExcelUtil;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.alarm.dao.clickhouse.ZoneAccessAlarmMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.RiskAlarmRecordMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.RiskZoneAccessListAllMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.ZoneAccessConfigMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.ZoneAccessListMapper;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessAlarmDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessListDto;
import com.valnevo.totems.risk.alarm.dto.ZoneMappingDto;
import com.valnevo.totems.risk.alarm.entity.mysql.RiskAlarmRecordEntity;
import com.valnevo.totems.risk.alarm.entity.mysql.ZoneAccessConfigEntity;
import com.valnevo.totems.risk.alarm.service.RiskAlarmCheckExecuteService;
import com.valnevo.totems.risk.alarm.service.RiskAlarmRecordCallbackService;
import com.valnevo.totems.risk.alarm.service.RiskAlarmRecordService;
import com.valnevo.totems.whale.policy.dto.AccessQueryDTO;
import com.valnevo.totems.whale.policy.dto.FilterDTO;
import com.valnevo.totems.whale.policy.dto.ItemDTO;
import com.valnevo.totems.whale.policy.dto.SrcDstIntegerDTO;
import com.valnevo.totems.whale.policy.dto.SrcDstStringDTO;
import com.valnevo.totems.whale.policy.ro.AccessQueryDataRO;
import com.valnevo.totems.whale.policy.ro.AccessQueryRO;
import com.valnevo.totems.whale.policy.service.WhaleAccessAnalyzeClient;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.github.pagehelper.PageHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Resource;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Service;

/**
 * 功能描述：白名单检查服务
 */
@Service
public class RiskAlarmCheckExecuteServiceImpl implements RiskAlarmCheckExecuteService {

    private static Logger log = LoggerFactory.getLogger(RiskAlarmCheckExecuteServiceImpl.class);

    /**
     * Separates several values inside one srcIp, dstIp, protocol or dstPort string; for example, a
     * protocol value "6,17" gives two parts.
     */
    private final String MULTI_SEPARATOR = ",";
    /**
     * Splits one part into a start and an end value: "8000-8080" gives 8000 and 8080. Only the
     * first two pieces of the split are read, and a part with nothing after the dash leaves one
     * piece, so reading index 1 throws ArrayIndexOutOfBoundsException.
     */
    private final String RANGE_SEPARATOR = "-";

    /**
     * Supplies the rules stored per zone pair, which getZoneMappings matches by source and
     * destination zone uuid.
     */
    @Resource
    private ZoneAccessListMapper zoneAccessListDao;
    /**
     * Supplies the full zone list. getZoneMappings and executeExportAccessAlarmAll both build
     * their ordered zone pairs from it.
     */
    @Resource
    private LogicZoneMapper logicZoneDao;
    /**
     * Supplies the per-pair access switch that switchOnAccess reads; the check loads the whole
     * list once per run.
     */
    @Resource
    private ZoneAccessConfigMapper zoneAccessConfigDao;
    /**
     * Given status 0 when a check finds no zone pairs at all, which is the only callback made in
     * this class.
     */
    @Resource
    private RiskAlarmRecordCallbackService riskAlarmRecordCallbackService;
    /**
     * Answers one flow query per call: one per rule in the listType 1 path, or one per zone pair
     * otherwise.
     */
    @Resource
    private WhaleAccessAnalyzeClient whaleAccessAnalyzeClient;
    /**
     * Every check message is a ZoneMappingDto sent to "topic-alarm". The consumer sees the end of
     * a run through isEnd=1 on the last message.
     */
    @Resource
    private KafkaTemplate<Object, Object> kafkaTemplate;
    /**
     * Used only by the check task, to load the record that decides listType.
     */
    @Resource
    private RiskAlarmRecordMapper riskAlarmRecordDao;
    /**
     * Gives the alarm rows for one record and zone pair to both export paths.
     */
    @Resource
    private ZoneAccessAlarmMapper zoneAccessAlarmDao;
    /**
     * Used by the exports to read the record creation time that goes into every file name.
     */
    @Autowired
    private RiskAlarmRecordService riskAlarmRecordService;
    /**
     * Resolves zone uuids to zone entities whose names label the exported files and rows.
     */
    @Autowired
    private LogicZoneService logicZoneService;

    /**
     * Supplies the rules that getZoneMappings copies into every zone pair, ahead of that pair's
     * own rules.
     */
    @Resource
    private RiskZoneAccessListAllMapper riskZoneAccessListAllMapper;

    @Resource
    private ProtocolMapConfig protocolMapConfig;

    /**
     * Largest number of flow rows sent in one Kafka message in the non-listType-1 path. It must be
     * positive, because the batching loop advances by this amount. For example, 2500 rows with
     * 1000 here give messages of 1000, 1000 and 500 rows.
     */
    @Value("${max_zone_access_send_count}")
    private int maxSendCount;

    /**
     * Prefix that file names are joined to with no separator added, so it must end with a path
     * separator for files to land inside the directory.
     */
    @Value("${access-alarm-directory.fileDir}")
    private String dirPath;

    /**
     * Row cap for the per-pair export, applied only when type is 0, through PageHelper.
     */
    @Value("${zone_access_alarm_excel_num}")
    private int accessNum;

    /**
     * Number of lines per split CSV chunk, and also the interval at which the all-pairs export
     * repeats its header row. A zero value would make row % maxNum throw ArithmeticException.
     */
    @Value("${export_csv_max_num}")
    private Integer maxNum;

    /**
     * Script path that the all-pairs export runs with "sh" after splitting, passing the export
     * folder path as both arguments.
     */
    @Value("${shell_csv}")
    private String csvSh;

    /**
     * Thread pool that runs every task in this class, so each public method returns as soon as its
     * task is queued.
     */
    @Autowired
    @Qualifier("riskAlarmCheckExecutor")
    private Executor riskAlarmCheckExecutor;

    /**
     * Queues one check run for a record. The task sends at most one Kafka message per enabled last
     * pair, one per non-empty rule query, or one per batch of flow rows. Runs for different record
     * ids can be queued side by side.
     */
    @Override
    public void executeRiskAlarmCheck(String recordId) {
        // The same recordId is used as the ExecutorDto key below, so a second call whose id
        // ExtendedExecutor still holds is only logged and does not queue another run.
        if (ExtendedExecutor.containsKey(recordId)) {
            log.info("recordId:" + recordId + "，已经存在！");
            return;
        }
        // The body runs later on riskAlarmCheckExecutor, so exceptions thrown from start() never
        // reach the caller of executeRiskAlarmCheck.
        riskAlarmCheckExecutor.execute(new ExtendedRunnable(new ExecutorDto(recordId, "", "", new Date())) {
            @Override
            protected void start() throws InterruptedException, Exception {
                // The empty-id check happens inside the task, so an empty id still reaches the
                // executor and only stops here, with no callback.
                log.info("白名单检查：start：" + recordId);
                // ===============校验入参=====================
                if (AliStringUtils.isEmpty(recordId)) {
                    log.error("白名单检查：记录信息不存在");
                    return;
                }
                // A missing record ends the task with only a log line. Unlike the empty-mapping
                // case below, no callback is made.
                RiskAlarmRecordEntity record = riskAlarmRecordDao.getAlarmRecordById(recordId);
                if (record == null) {
                    log.error("白名单检查：记录信息不存在");
                    return;
                }
                // ===============获取域间映射关系=====================
                List<ZoneMappingDto> zoneMappings = getZoneMappings(record);
                // getZoneMappings returns zones × zones pairs, so the list is empty only when no
                // logical zones exist. In that case the record is called back with status 0.
                if (Collections3.isEmpty(zoneMappings)) {
                    log.error("白名单检查：域间访问关系不存在");
                    riskAlarmRecordCallbackService.callbackRiskAlarmRecord(recordId, 0);
                    return;
                }

                // Progress is a shared string, not a number. It starts at "10" and is later set to
                // 70 or to the formula result at the end of the loop.
                Global.ZONE_ACCESS_LIST_PERCENTAGE = "10";
                // 查询域间访问状态
                List<ZoneAccessConfigEntity> zoneAccessConfigList = zoneAccessConfigDao.listAll();
                log.info("白名单检查：start发送数据到kafka：" + recordId);

                // totalCount counts every pair, including skipped ones, so skipped pairs still
                // occupy their share of the 10 to 70 progress range.
                int totalCount = zoneMappings.size();
                DecimalFormat decimalFormat = new DecimalFormat("0.00");

                // The pair order is source-major, as built by getZoneMappings. Only index
                // zoneMappings.size() - 1 may carry isEnd=1.
                for (int i = 0; i < zoneMappings.size(); i++) {
                    log.info(String.format("已经循环：%s / %s", i, totalCount));

                    // ===============校验域间访问状态=====================
                    zoneMappings.get(i).setRecordId(recordId);
                    // recordId and listType are stamped on every mapping before any send, so each
                    // Kafka message carries both even when it holds no flow data.
                    zoneMappings.get(i).setListType(record.getListType());
                    // A pair with its switch on is not queried. If it is the last pair, it is
                    // still sent once with isEnd=1 and no flow data set here, and the loop stops.
                    // Any earlier switched-on pair is skipped without a message or a progress
                    // update.
                    if (i == zoneMappings.size() - 1) {
                        if (switchOnAccess(zoneMappings.get(i), zoneAccessConfigList)) {
                            zoneMappings.get(i).setIsEnd(1);
                            // This is the only place the progress becomes exactly "70". Otherwise
                            // the formula at the end of the loop gives 70.00 for the last pair: 1
                            // × 100 × 0.6 + 10.
                            Global.ZONE_ACCESS_LIST_PERCENTAGE = "70";
                            kafkaTemplate.send("topic-alarm", zoneMappings.get(i));
                            break;
                        }
                    } else {
                        if (switchOnAccess(zoneMappings.get(i), zoneAccessConfigList)) {
                            continue;
                        }
                    }

                    try {
                        // listType 1 sends one filtered query per rule of the pair. Every other
                        // listType sends a single unfiltered query for the whole zone pair, and
                        // its results are batched by maxSendCount.
                        if (record.getListType() == 1) {
                            // Both ends of the query are zone-level items of type TOPO_FOLDER,
                            // identified by the zone uuid.
                            AccessQueryDTO ac = new AccessQueryDTO();
                            ac.setIpType("IP4");
                            ItemDTO srcItem = new ItemDTO("TOPO_FOLDER", zoneMappings.get(i).getSrc().getZoneUuid());
                            ac.setSrcItem(srcItem);
                            ItemDTO dstItem = new ItemDTO("TOPO_FOLDER", zoneMappings.get(i).getDst().getZoneUuid());
                            ac.setDstItem(dstItem);
                            // One FilterDTO serves every rule of this pair. Each iteration
                            // overwrites the source, destination, protocol and port fields before
                            // setFilter, so no value carries over from the previous rule.
                            FilterDTO filterDTO = new FilterDTO();
                            // 过滤条件走的版本
                            List<ZoneAccessListDto> list = zoneMappings.get(i).getAccessLists();
                            // A pair with no rules, neither global nor its own, goes to the else
                            // branch below. It is sent only if it is the last pair.
                            if (list != null && list.size() > 0) {
                                for (int j = 0; j < list.size(); j++) {
                                    // Each comma part is passed to IpUtils separately, and each
                                    // gives one start/end pair in the filter. Two parts give two
                                    // source ranges.
                                    String[] srcIps = list.get(j).getSrcIp().split(MULTI_SEPARATOR);
                                    List<SrcDstStringDTO> srcStringDTOS = new ArrayList<>();
                                    for (String srcIp : srcIps) {
                                        SrcDstStringDTO srcDstStringDTO = new SrcDstStringDTO();
                                        // 处理掩码为IP地址转为起始IP和结束IP
                                        srcDstStringDTO.setStart(IpUtils.getStartIpFromIpAddress(srcIp));
                                        srcDstStringDTO.setEnd(IpUtils.getEndIpFromIpAddress(srcIp));
                                        srcStringDTOS.add(srcDstStringDTO);
                                    }
                                    // 源IP
                                    filterDTO.setIp4SrcAddresses(srcStringDTOS);

                                    String[] dstIps = list.get(j).getDstIp().split(MULTI_SEPARATOR);
                                    List<SrcDstStringDTO> dstStringDTOS = new ArrayList<>();
                                    for (String dstIp : dstIps) {
                                        SrcDstStringDTO srcDstStringDTO = new SrcDstStringDTO();
                                        // 处理掩码为IP地址转为起始IP和结束IP
                                        srcDstStringDTO.setStart(IpUtils.getStartIpFromIpAddress(dstIp));
                                        srcDstStringDTO.setEnd(IpUtils.getEndIpFromIpAddress(dstIp));
                                        dstStringDTOS.add(srcDstStringDTO);
                                    }
                                    // 目的IP
                                    filterDTO.setIp4DstAddresses(dstStringDTOS);

                                    // Protocols become integer ranges. A comma list, a single
                                    // range, a single value, or, when the string is empty, the
                                    // stored protocolStart and protocolEnd all end up as start/end
                                    // pairs.
                                    List<SrcDstIntegerDTO> protocolIntList = new ArrayList<>();
                                    // 有协议组的
                                    if (list.get(j).getProtocol().contains(MULTI_SEPARATOR)) {
                                        // For example, "6,17-20" gives [6,6] and [17,20]. A
                                        // non-numeric part makes Integer.parseInt throw
                                        // NumberFormatException, which the catch below logs and
                                        // rethrows, ending the task.
                                        String[] protocols = list.get(j).getProtocol().split(MULTI_SEPARATOR);
                                        for (String protocol : protocols) {
                                            SrcDstIntegerDTO integerDTO = new SrcDstIntegerDTO();
                                            // 有协议范围
                                            if (protocol.contains(RANGE_SEPARATOR)) {
                                                String[] pros = protocol.split(RANGE_SEPARATOR);
                                                integerDTO.setStart(Integer.parseInt(pros[0]));
                                                integerDTO.setEnd(Integer.parseInt(pros[1]));
                                            } else {
                                                integerDTO.setStart(Integer.parseInt(protocol));
                                                integerDTO.setEnd(Integer.parseInt(protocol));
                                            }
                                            protocolIntList.add(integerDTO);
                                        }
                                    } else {
                                        // 无协议组
                                        SrcDstIntegerDTO integerDTO = new SrcDstIntegerDTO();
                                        // 协议为空时取起止值
                                        if (AliStringUtils.isEmpty(list.get(j).getProtocol())) {
                                            // An empty protocol string means the range is already
                                            // held in protocolStart and protocolEnd. These are
                                            // strings, so they are parsed here, as in the rows
                                            // getRuleList splits.
                                            integerDTO.setStart(Integer.parseInt(list.get(j).getProtocolStart()));
                                            integerDTO.setEnd(Integer.parseInt(list.get(j).getProtocolEnd()));
                                        } else {
                                            // 有协议范围
                                            if (list.get(j).getProtocol().contains(RANGE_SEPARATOR)) {
                                                String[] pros = list.get(j).getProtocol().split(RANGE_SEPARATOR);
                                                integerDTO.setStart(Integer.parseInt(pros[0]));
                                                integerDTO.setEnd(Integer.parseInt(pros[1]));
                                            } else {
                                                integerDTO.setStart(Integer.parseInt(list.get(j).getProtocol()));
                                                integerDTO.setEnd(Integer.parseInt(list.get(j).getProtocol()));
                                            }
                                        }
                                        protocolIntList.add(integerDTO);
                                    }

                                    // 协议
                                    filterDTO.setProtocols(protocolIntList);

                                    List<SrcDstIntegerDTO> dstPortIntegerDTOS = new ArrayList<>();
                                    // 多端口
                                    if("multi".equalsIgnoreCase(list.get(j).getDstPortType()) && list.get(j).getDstPort().contains(MULTI_SEPARATOR)) {
                                        // The multi branch needs both the "multi" type (any case)
                                        // and a comma. A "multi" value with a single port falls to
                                        // the single-port branch, which still accepts a range. For
                                        // example, "80,443,8000-8080" gives [80,80], [443,443] and
                                        // [8000,8080].
                                        String[] dstPorts = list.get(j).getDstPort().split(MULTI_SEPARATOR);
                                        for(String dstPort : dstPorts){
                                            SrcDstIntegerDTO integerDTO = new SrcDstIntegerDTO();
                                            // 有端口范围
                                            if (dstPort.contains(RANGE_SEPARATOR)) {
                                                String[] ports = dstPort.split(RANGE_SEPARATOR);
                                                integerDTO.setStart(Integer.parseInt(ports[0]));
                                                integerDTO.setEnd(Integer.parseInt(ports[1]));
                                            } else {
                                                integerDTO.setStart(Integer.parseInt(dstPort));
                                                integerDTO.setEnd(Integer.parseInt(dstPort));
                                            }
                                            dstPortIntegerDTOS.add(integerDTO);
                                        }
                                        // 目的端口
                                        filterDTO.setDstPorts(dstPortIntegerDTOS);
                                    } else {
                                        // 单端口
                                        SrcDstIntegerDTO integerDTO = new SrcDstIntegerDTO();
                                        // 端口为空时取起止值
                                        if (AliStringUtils.isEmpty(list.get(j).getDstPort())) {
                                            // When the dstPort string is empty, the integer
                                            // dstPortStart and dstPortEnd fields are used
                                            // directly, with no parsing.
                                            integerDTO.setStart(list.get(j).getDstPortStart());
                                            integerDTO.setEnd(list.get(j).getDstPortEnd());
                                        } else {
                                            // 有端口范围
                                            if (list.get(j).getDstPort().contains(RANGE_SEPARATOR)) {
                                                String[] ports = list.get(j).getDstPort().split(RANGE_SEPARATOR);
                                                integerDTO.setStart(Integer.parseInt(ports[0]));
                                                integerDTO.setEnd(Integer.parseInt(ports[1]));
                                            } else {
                                                integerDTO.setStart(Integer.parseInt(list.get(j).getDstPort()));
                                                integerDTO.setEnd(Integer.parseInt(list.get(j).getDstPort()));
                                            }
                                        }
                                        dstPortIntegerDTOS.add(integerDTO);
                                        // 目的端口
                                        filterDTO.setDstPorts(dstPortIntegerDTOS);
                                    }

                                    // 过滤条件
                                    ac.setFilter(filterDTO);

                                    // One remote query per rule, so a pair with N rules costs N
                                    // calls to the client.
                                    AccessQueryRO accessQuery = whaleAccessAnalyzeClient.getAccessQueryObject(ac);
                                    // The very last rule of the very last pair is always sent with
                                    // isEnd=1, even with empty data, so the consumer gets an end
                                    // marker. Any other rule with no data is skipped by the
                                    // continue, which moves on to the next rule.
                                    if(j == (list.size() -1) && i == (zoneMappings.size() -1)){
                                        zoneMappings.get(i).setIsEnd(1);
                                    } else {
                                        if (Collections3.isEmpty(accessQuery.getData())) {
                                            continue;
                                        }
                                    }

                                    // 发送数据流查询结果
                                    zoneMappings.get(i).setAccessQueryData(accessQuery.getData());
                                    // The same mapping object is sent once per non-empty rule,
                                    // with accessQueryData replaced by that rule's result each
                                    // time.
                                    kafkaTemplate.send("topic-alarm", zoneMappings.get(i));
                                }
                            } else {
                                // 最后一条数据和没有过滤条件的校验是否为空
                                if (i == (zoneMappings.size() - 1)) {
                                    zoneMappings.get(i).setIsEnd(1);
                                    kafkaTemplate.send("topic-alarm", zoneMappings.get(i));
                                } else {
                                    continue;
                                }
                            }
                        } else {
                            // Without rules in the query, the filter is never set, so the client
                            // is asked for all flows between the two zones.
                            AccessQueryDTO ac = new AccessQueryDTO();
                            ac.setIpType("IP4");
                            ItemDTO srcItem = new ItemDTO("TOPO_FOLDER", zoneMappings.get(i).getSrc().getZoneUuid());
                            ac.setSrcItem(srcItem);
                            ItemDTO dstItem = new ItemDTO("TOPO_FOLDER", zoneMappings.get(i).getDst().getZoneUuid());
                            ac.setDstItem(dstItem);

                            // The random id only ties the before and after log lines of one query
                            // together when several run at once.
                            String tmp_uuid = IdGen.uuid();
                            // The replace turns the literal backslash-r-backslash-n text in the
                            // pretty JSON into real newlines for the log.
                            log.info(tmp_uuid + " before getAccessQueryObject AccessQueryDTO 参数："+ JSONObject.toJSONString(ac, SerializerFeature.PrettyFormat).replace("\\r\\n","\n"));
                            AccessQueryRO accessQuery = whaleAccessAnalyzeClient.getAccessQueryObject(ac);
                            log.info(tmp_uuid+ " after getAccessQueryObject 返回结果size："+accessQuery.getData().size());
                            // Any pair but the last is skipped when it has no flows. The last pair
                            // always goes on, so it sends one isEnd=1 message even with zero rows.
                            if (i != (zoneMappings.size() - 1) && Collections3.isEmpty(accessQuery.getData())) {
                                continue;
                            }

                            // 拿到列表后，批量
                            int count = accessQuery.getData().size();
                            // Counts the batches sent, used only in the log line.
                            AtomicLong sendLong = new AtomicLong();
                            // Batching happens only when the count exceeds maxSendCount; a count
                            // equal to it goes out as one message. With 2500 rows and 1000 per
                            // batch, the windows are [0,1000), [1000,2000) and [2000,2500), where
                            // end is clipped from 3000.
                            if (count > maxSendCount) {
                                for (int start = 0, end = start + maxSendCount; start < count; start += maxSendCount, end += maxSendCount) {
                                    // The >= also catches an exact multiple. With 2000 rows and
                                    // 1000 per batch, the second window has end 2000, so that
                                    // batch gets isEnd=1 when this is the last pair.
                                    if (end >= count) {
                                        end = count;
                                        // 最后一条数据和没有过滤条件的校验是否为空
                                        if (i == (zoneMappings.size() - 1)) {
                                            zoneMappings.get(i).setIsEnd(1);
                                        }
                                    }
                                    // subList is a view of the query result, so each message
                                    // carries a window of the same list rather than a separate
                                    // list.
                                    List<AccessQueryDataRO> accessQueryData = accessQuery.getData().subList(start, end);
                                    // 发送数据流查询结果
                                    zoneMappings.get(i).setAccessQueryData(accessQueryData);
                                    kafkaTemplate.send("topic-alarm", zoneMappings.get(i));
                                    sendLong.incrementAndGet();

                                    log.info(String.format("已sendLong：%s : %s / %s", sendLong.intValue(), count, maxSendCount));
                                }
                            } else {
                                // 最后一条数据和没有过滤条件的校验是否为空
                                if (i == (zoneMappings.size() - 1)) {
                                    zoneMappings.get(i).setIsEnd(1);
                                }
                                // 发送数据流查询结果
                                zoneMappings.get(i).setAccessQueryData(accessQuery.getData());
                                kafkaTemplate.send("topic-alarm", zoneMappings.get(i));
                            }
                        }

                    } catch (InterruptedException e) {
                        // An interrupt is logged and rethrown. The remaining pairs are not
                        // processed, and progress stays at its last value.
                        log.error("", e);
                        throw e;
                    } catch (Exception e) {
                        // Any other failure, such as a remote call or a parse error, is logged and
                        // rethrown, which stops the whole run. No isEnd message is sent in that
                        // case.
                        log.error("白名单检查：调用whale查询数据流接口失败", e);
                        throw e;
                    }

                    // Maps loop position to 10 through 70. With 4 pairs and i = 1: 2/4 × 100 = 50,
                    // × 0.6 = 30, + 10 = 40, formatted as "40.00". Pairs left by a continue in the
                    // outer loop do not update it.
                    Global.ZONE_ACCESS_LIST_PERCENTAGE = decimalFormat.format(((float) (i + 1) / totalCount * 100) * 0.6 + 10);
                }
                // This line is reached after the last pair, or after the break for a switched-on
                // last pair. It is not reached when the loop throws.
                log.info("白名单检查：end发送数据到kafka：" + recordId);
            }
        });
    }

    /**
     * 校验域间状态
     * @param zm 域间映射关系
     * @param zoneAccessConfigList 域间状态配置列表
     * @return
     */
    private boolean switchOnAccess(ZoneMappingDto zm, List<ZoneAccessConfigEntity> zoneAccessConfigList) {
        //1：开启，0：关闭
        if(!zoneAccessConfigList.isEmpty()){
            // The first config whose source and destination uuids both match decides the result,
            // and later duplicates for the same pair are ignored. With an empty list or no match
            // the switch counts as off, so the pair is queried.
            for(ZoneAccessConfigEntity config : zoneAccessConfigList){
                if(zm.getSrc().getZoneUuid().equals(config.getSrcZoneUuid()) && zm.getDst().getZoneUuid().equals(config.getDstZoneUuid())) {
                    // Only the value 1 counts as on; any other value counts as off.
                    return config.getEnableAccess() == 1;
                }
            }
        }
        //未找到对应域间配置，默认不开启
        return false;
    }

    /**
     * 获取域间对应关系
     * @param record
     * @return
     */
    private List<ZoneMappingDto> getZoneMappings(RiskAlarmRecordEntity record) {
        // Zones are loaded once per call, and each appears as both a source and a destination
        // below.
        List<LogicZoneEntity> allLogicZone = logicZoneDao.listAllZone();
        List<ZoneMappingDto> zoneMappings = new ArrayList<>();

        //获取所有域间访问白名单列表
        List<ZoneAccessListDto> allZoneAccessLists = zoneAccessListDao.listAllAccessRule(record.getListType());

        // Per-pair rules go through getRuleList, which splits them into single-value rows only
        // when listType is 0.
        List<ZoneAccessListDto> newZoneAccessLists = getRuleList(record, allZoneAccessLists);

        //获取所有域间访问全域白名单
        List<ZoneAccessListDto> allRuleList = riskZoneAccessListAllMapper.listAllAccessRule(record.getListType());

        // Global rules get the same normalisation, so both rule sets reach the check in the same
        // shape.
        List<ZoneAccessListDto> newAllList = getRuleList(record, allRuleList);

        // getRuleList always returns a list of its own, either rows copied into it or built
        // copies, so clearing the fetched lists does not empty the normalised ones.
        allZoneAccessLists.clear();
        allRuleList.clear();

        // Builds every ordered pair, including a zone paired with itself. For example, 3 zones
        // give 9 mappings in source-major order, and the last of them is the one the check marks
        // with isEnd.
        for (LogicZoneEntity srcZone : allLogicZone) {
            String srcZoneId = srcZone.getZoneUuid();
            for (LogicZoneEntity dstZone : allLogicZone) {
                String dstZoneId = dstZone.getZoneUuid();
                ZoneMappingDto zm = new ZoneMappingDto(srcZone, dstZone);

                // Each pair gets its own list, starting with all global rules, so a pair with no
                // rules of its own still carries the global ones.
                List<ZoneAccessListDto> accessLists = Lists.newArrayList();
                accessLists.addAll(newAllList);

                // When there are no per-pair rules, the list holds only the global rules.
                if (newZoneAccessLists == null || newZoneAccessLists.isEmpty())  {
                    //当前域间没有访问规则
                    //指定出入全域白名单
                } else {
                    // A linear scan per pair, so the work grows with pairs × per-pair rules. A
                    // rule lands only in the pair whose source and destination uuids both match.
                    for (ZoneAccessListDto accessList : newZoneAccessLists) {
                        if (accessList.getSrcZoneUuid().equals(srcZoneId)
                                && accessList.getDstZoneUuid().equals(dstZoneId)) {
                            accessLists.add(accessList);
                        }
                    }
                }

                zm.setAccessLists(accessLists);
                zoneMappings.add(zm);
            }
        }
        return zoneMappings;
    }

    /**
     * 查询域间访问规则并做数据处理
     * @param record
     * @param allZoneAccessLists
     * @return
     */
    private List<ZoneAccessListDto> getRuleList(RiskAlarmRecordEntity record, List<ZoneAccessListDto> allZoneAccessLists ){
        // Only listType 0 is reshaped here. Other types get the fetched rules copied into a new
        // list unchanged.
        List<ZoneAccessListDto> newZoneAccessLists = Lists.newArrayList();
        // The first pass expands IP lists and computes numeric address ranges. The second pass
        // splits protocol lists and, for protocols 6 and 17, destination port lists.
        if(record.getListType() == 0) {
            List<ZoneAccessListDto> tempZoneAccessLists = new ArrayList<>();
            for (ZoneAccessListDto zald : allZoneAccessLists) {
                // When both sides hold lists, the result is the cross product. For example, 2
                // source parts and 3 destination parts give 6 rows, each a copy with one source
                // and one destination.
                if(zald.getSrcIp().contains(MULTI_SEPARATOR) && zald.getDstIp().contains(MULTI_SEPARATOR)) {
                    String[] srcIps = zald.getSrcIp().split(MULTI_SEPARATOR);
                    String[] dstIps = zald.getDstIp().split(MULTI_SEPARATOR);
                    for(String srcIp : srcIps) {
                        for(String dstIp : dstIps) {
                            ZoneAccessListDto tempAccessList = new ZoneAccessListDto();
                            // copyProperties copies the bean properties of the fetched rule, and
                            // then only the IP fields of the copy are overwritten.
                            BeanUtils.copyProperties(zald, tempAccessList);
                            tempAccessList.setSrcIp(srcIp);
                            // 处理掩码为IP地址转为起始IP和结束IP
                            tempAccessList.setSrcIpStart(IpUtils.IPv4StringToNum(IpUtils.getStartIpFromIpAddress(srcIp)));
                            // Each side keeps both forms: the part as text, and its start and end
                            // as numbers from IPv4StringToNum.
                            tempAccessList.setSrcIpEnd(IpUtils.IPv4StringToNum(IpUtils.getEndIpFromIpAddress(srcIp)));
                            // 处理掩码为IP地址转为起始IP和结束IP
                            tempAccessList.setDstIp(dstIp);
                            tempAccessList.setDstIpStart(IpUtils.IPv4StringToNum(IpUtils.getStartIpFromIpAddress(dstIp)));
                            tempAccessList.setDstIpEnd(IpUtils.IPv4StringToNum(IpUtils.getEndIpFromIpAddress(dstIp)));
                            tempZoneAccessLists.add(tempAccessList);
                        }
                    }

                } else if(zald.getSrcIp().contains(MULTI_SEPARATOR)) {
                    // Only the source holds a list here. The destination text is kept from the
                    // copy, but its numeric range is still filled in.
                    String[] srcIps = zald.getSrcIp().split(MULTI_SEPARATOR);
                    for(String srcIp : srcIps) {
                        ZoneAccessListDto tempAccessList = new ZoneAccessListDto();
                        BeanUtils.copyProperties(zald, tempAccessList);
                        tempAccessList.setSrcIp(srcIp);
                        // 处理掩码为IP地址转为起始IP和结束IP
                        tempAccessList.setSrcIpStart(IpUtils.IPv4StringToNum(IpUtils.getStartIpFromIpAddress(srcIp)));
                        tempAccessList.setSrcIpEnd(IpUtils.IPv4StringToNum(IpUtils.getEndIpFromIpAddress(srcIp)));
                        // The destination range is computed from the copied dstIp, since that side
                        // is a single value.
                        tempAccessList.setDstIpStart(IpUtils.IPv4StringToNum(IpUtils.getStartIpFromIpAddress(tempAccessList.getDstIp())));
                        tempAccessList.setDstIpEnd(IpUtils.IPv4StringToNum(IpUtils.getEndIpFromIpAddress(tempAccessList.getDstIp())));
                        tempZoneAccessLists.add(tempAccessList);
                    }
                } else if(zald.getDstIp().contains(MULTI_SEPARATOR)) {
                    // This mirrors the source-list case, with the roles of source and destination
                    // swapped.
                    String[] dstIps = zald.getDstIp().split(MULTI_SEPARATOR);
                    for(String dstIp : dstIps) {
                        ZoneAccessListDto tempAccessList = new ZoneAccessListDto();
                        BeanUtils.copyProperties(zald, tempAccessList);
                        tempAccessList.setSrcIpStart(IpUtils.IPv4StringToNum(IpUtils.getStartIpFromIpAddress(tempAccessList.getSrcIp())));
                        tempAccessList.setSrcIpEnd(IpUtils.IPv4StringToNum(IpUtils.getEndIpFromIpAddress(tempAccessList.getSrcIp())));
                        // 处理掩码为IP地址转为起始IP和结束IP
                        tempAccessList.setDstIp(dstIp);
                        tempAccessList.setDstIpStart(IpUtils.IPv4StringToNum(IpUtils.getStartIpFromIpAddress(dstIp)));
                        tempAccessList.setDstIpEnd(IpUtils.IPv4StringToNum(IpUtils.getEndIpFromIpAddress(dstIp)));
                        tempZoneAccessLists.add(tempAccessList);
                    }
                } else {
                    // A rule with no lists still becomes a copy, so every row in the second pass
                    // carries numeric IP ranges.
                    ZoneAccessListDto tempAccessList = new ZoneAccessListDto();
                    BeanUtils.copyProperties(zald, tempAccessList);
                    // 处理掩码为IP地址转为起始IP和结束IP
                    tempAccessList.setSrcIpStart(IpUtils.IPv4StringToNum(IpUtils.getStartIpFromIpAddress(tempAccessList.getSrcIp())));
                    tempAccessList.setSrcIpEnd(IpUtils.IPv4StringToNum(IpUtils.getEndIpFromIpAddress(tempAccessList.getSrcIp())));
                    // 处理掩码为IP地址转为起始IP和结束IP
                    tempAccessList.setDstIpStart(IpUtils.IPv4StringToNum(IpUtils.getStartIpFromIpAddress(tempAccessList.getDstIp())));
                    tempAccessList.setDstIpEnd(IpUtils.IPv4StringToNum(IpUtils.getEndIpFromIpAddress(tempAccessList.getDstIp())));
                    tempZoneAccessLists.add(tempAccessList);
                }
            }
            // 所有单端口、多端口、协议的数据处理成单条、方便后期处理
            for(ZoneAccessListDto bt : tempZoneAccessLists) {
                // A protocol list gives one row per part, with the protocol text set to "" and its
                // range held in protocolStart and protocolEnd. These rows skip the port split
                // below, even when a part is 6 or 17.
                if(bt.getProtocol().contains(MULTI_SEPARATOR)) {
                    // 多协议拆成单条
                    String[] protocolStrs = bt.getProtocol().split(MULTI_SEPARATOR);
                    for(String protocolStr : protocolStrs) {
                        ZoneAccessListDto subAccessList = new ZoneAccessListDto();
                        // 拷贝其他字段
                        BeanUtils.copyProperties(bt, subAccessList);
                        // 有协议范围
                        if (protocolStr.contains(RANGE_SEPARATOR)) {
                            String[] protocols = protocolStr.split(RANGE_SEPARATOR);
                            subAccessList.setProtocolStart(protocols[0]);
                            subAccessList.setProtocolEnd(protocols[1]);
                        } else {
                            subAccessList.setProtocolStart(protocolStr);
                            subAccessList.setProtocolEnd(protocolStr);
                        }
                        // An empty protocol together with protocolStart and protocolEnd is the
                        // shape the check's filter code reads when the protocol string is empty.
                        subAccessList.setProtocol("");
                        newZoneAccessLists.add(subAccessList);
                    }
                } else if(bt.getProtocol().contains(RANGE_SEPARATOR)) {
                    // 单条协议范围
                    String[] protocols = bt.getProtocol().split(RANGE_SEPARATOR);
                    // A single range is written back into the same row (already a copy from the
                    // first pass) instead of a new one. "1-5" gives start "1", end "5" and an
                    // empty protocol.
                    bt.setProtocolStart(protocols[0]);
                    bt.setProtocolEnd(protocols[1]);
                    bt.setProtocol("");
                    newZoneAccessLists.add(bt);
                } else {
                    // 单条单协议，TCP/UDP按目的端口拆分
                    if("6".equalsIgnoreCase(bt.getProtocol()) || "17".equalsIgnoreCase(bt.getProtocol())) {
                        // Only exact "6" or "17" reach here; protocols 6 and 17 are TCP and UDP. A
                        // "multi" type splits dstPort on commas, so a value without a comma still
                        // yields one row, with its integer port range set from that value.
                        if(bt.getDstPortType().contains("multi")) {
                            String[] dstPorts = bt.getDstPort().split(MULTI_SEPARATOR);
                            for(String portStr : dstPorts){
                                ZoneAccessListDto subAccessList = new ZoneAccessListDto();
                                // 拷贝其他字段
                                BeanUtils.copyProperties(bt, subAccessList);
                                // 有端口范围
                                if (portStr.contains(RANGE_SEPARATOR)) {
                                    String[] ports = portStr.split(RANGE_SEPARATOR);
                                    subAccessList.setDstPortStart(Integer.parseInt(ports[0]));
                                    subAccessList.setDstPortEnd(Integer.parseInt(ports[1]));
                                } else {
                                    subAccessList.setDstPortStart(Integer.parseInt(portStr));
                                    subAccessList.setDstPortEnd(Integer.parseInt(portStr));
                                }
                                newZoneAccessLists.add(subAccessList);
                            }
                        } else {
                            // A single-port TCP or UDP row is kept as it is, with its port fields
                            // as copied.
                            newZoneAccessLists.add(bt);
                        }
                    } else {
                        // Any other single protocol is kept unchanged, including its copied
                        // protocolStart and protocolEnd.
                        newZoneAccessLists.add(bt);
                    }
                }
            }
        } else {
            // For listType other than 0 the fetched rule objects are reused, not copied; only the
            // list holding them is new.
            newZoneAccessLists.addAll(allZoneAccessLists);
        }
        return newZoneAccessLists;
    }

    /**
     * Queues an export of one zone pair's alarm rows. Type 1 writes a CSV, and any other type
     * writes an XLSX; type 0 is also capped at accessNum rows. An empty result with type 1
     * produces no file.
     */
    @Override
    public void executeExportAccessAlarm(String recordId, String srcZoneUuid, String dstZoneUuid, int type) {
        // The key joins record and zones with underscores, for example "r1_zA_zB", so the same
        // pair from the same record is not queued twice while the key is held.
        String id = recordId + '_' + srcZoneUuid + '_' + dstZoneUuid;
        if (ExtendedExecutor.containsKey(id)) {
            log.info("taskId:" + id + "，已经存在！");
            return;
        }
        riskAlarmCheckExecutor.execute(new ExtendedRunnable(new ExecutorDto(id, "", "", new Date())) {
            @Override
            protected void start() throws InterruptedException, Exception {
                // The header list and the field list are parallel by index, and only the XLSX path
                // uses them.
                Map<String, List<String>> resultMap = getExportHeaderContent();
                // 获取表头
                List<String> headerList = resultMap.get("headerList");
                // 获取表头对应实体字段
                List<String> contentList = resultMap.get("contentList");
                // 校验最大导出条数
                if (type == 0) {
                    // PageHelper.startPage limits the next MyBatis query on this thread, which is
                    // listAccessAlarm just below. It must stay right before that call.
                    PageHelper.startPage(1, accessNum);
                }
                //查询域间告警数据
                List<ZoneAccessAlarmDto> list = zoneAccessAlarmDao.listAccessAlarm(recordId, srcZoneUuid, dstZoneUuid);
                // 获取当前检查时间
                RiskAlarmRecordEntity recordEntity = riskAlarmRecordService.getAlarmRecordById(recordId);
                // Zone names label the file. The creation time of the record, not the time of the
                // export, makes repeated exports of the same check share a file name.
                LogicZoneEntity srcZone = logicZoneService.getByZoneUuid(srcZoneUuid);
                LogicZoneEntity dstZone = logicZoneService.getByZoneUuid(dstZoneUuid);
                // 根据配置文件生成文件
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                // The name has the form source zone name, underscore, destination zone name,
                // underscore, formatted time. A zone name containing '/' or '\' makes
                // checkExportFileName throw and ends the task.
                String baseFileName = checkExportFileName(srcZone.getZoneName() + "_" + dstZone.getZoneName() +
                        "_" + sdf.format(recordEntity.getCreateTime()));

                // Only type 1 writes CSV; type 0 and any other value take the XLSX branch.
                if (type == 1) {
                    if (!Collections3.isEmpty(list)) {
                        String content = "";
                        String filterPath = dirPath + baseFileName + ".csv";
                        File file = new File(filterPath);
                        // The stream creates or truncates the file, writes the BOM and is closed
                        // before the rows are written through FileUtils.writeToFile, one call per
                        // row.
                        FileOutputStream fos = new FileOutputStream(file);
                        // 写入UTF8，BOM标识
                        byte[] bs = new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
                        fos.write(bs);
                        fos.close();
                        for (ZoneAccessAlarmDto zoneAccessAlarmDto : list) {
                            // The first element gets the Chinese header line in front of it, and
                            // every other row starts with CRLF, so the file ends without a
                            // trailing newline. A later row equal to the first by equals also
                            // matches index 0 and gets the header prefix.
                            if (list.indexOf(zoneAccessAlarmDto) != 0) {
                                content = "\r\n";
                            } else {
                                content = "源地址,目的地址,目的端口,协议\r\n";
                            }
                            content = content + zoneAccessAlarmDto.getSrcIpExcel() + "," +
                                    zoneAccessAlarmDto.getDstIpExcel() + "," + zoneAccessAlarmDto.getDstPortExcel() +
                                    "," + zoneAccessAlarmDto.getProtocolExcel();
                            FileUtils.writeToFile(filterPath, content, true);
                        }
                    }
                } else {
                    // Only a missing directory or file path is caught, and it is just logged.
                    // Other failures from ExportExcelUtil leave start() and end the task.
                    String fileName = dirPath + baseFileName + ".xlsx";
                    try {
                        ExportExcelUtil.exportExcel(srcZone.getZoneName() + "_" + dstZone.getZoneName(),
                                headerList.toArray(new String[headerList.size()]),
                                contentList.toArray(new String[contentList.size()]), list, new FileOutputStream(fileName));
                    } catch (FileNotFoundException e) {
                        log.error("导出域间告警数据异常", e);
                    }
                }
                // A leftover .tmp file with the same base name is removed when it is a plain file;
                // a directory at that path is left in place.
                File file = new File(dirPath + baseFileName + ".tmp");
                if (file.exists()) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        });
    }

    /**
     * Queues an export of every zone pair for one record into a single tar archive. listType 0
     * uses the 白名单 (whitelist) prefix, and any other value uses the 黑名单 (blacklist) prefix. The
     * two task bodies are otherwise the same steps.
     */
    @Override
    public void executeExportAccessAlarmAll(String recordId, int listType) {
        // Keyed by record and type, for example "r1_0", so both lists of one record can be
        // exported at the same time.
        String id = recordId + '_' + listType;
        if (ExtendedExecutor.containsKey(id)) {
            log.info("taskId:" + id + "，已经存在！");
            return;
        }
        // Each branch queues its own anonymous task. The file prefix is the only difference
        // between them.
        if (listType == 0) {
        riskAlarmCheckExecutor.execute(new ExtendedRunnable(new ExecutorDto(id, "", "", new Date())) {
            @Override
            protected void start() throws InterruptedException, Exception {
                //查询所有域间
                List<LogicZoneEntity> zoneList = logicZoneDao.listAllZone();
                // Holds each pair's rows in turn; all rows go into one in-memory StringBuilder
                // before anything is written.
                List<ZoneAccessAlarmDto> list = null;
                String srcZoneUuid = null;
                String dstZoneUuid = null;
                // 导出的内容
                StringBuilder content = new StringBuilder();
                // The first header line adds source and destination zone columns to the four alarm
                // columns.
                content.append("源域,").append("目的域,").append("源地址,").append("目的地址,").
                        append("目的端口,").append("协议").append("\r\n");
                String filterPath = "";
                String filePath = "";
                // row always equals the number of lines already in content, starting at 1 for the
                // header.
                int row = 1;
                // With no zones the loops do nothing, filterPath stays "", and no CSV is written
                // before the shell steps run.
                for (int i = 0; i < zoneList.size(); i++) {
                    for (int j = 0; j < zoneList.size(); j++) {
                        srcZoneUuid = zoneList.get(i).getZoneUuid();
                        dstZoneUuid = zoneList.get(j).getZoneUuid();
                        //查询域间告警数据
                        list = zoneAccessAlarmDao.listAccessAlarm(recordId, srcZoneUuid, dstZoneUuid);
                        // 获取当前检查时间
                        RiskAlarmRecordEntity recordEntity = riskAlarmRecordService.getAlarmRecordById(recordId);
                        // The record and both zones are fetched again for every pair, and
                        // filterPath and filePath get the same values each time.
                        LogicZoneEntity srcZone = logicZoneService.getByZoneUuid(srcZoneUuid);
                        LogicZoneEntity dstZone = logicZoneService.getByZoneUuid(dstZoneUuid);
                        // 根据配置文件生成文件
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        // filterPath is the single CSV holding all pairs; filePath is the folder
                        // that later holds the split chunks.
                        filterPath = dirPath + "白名单_" + sdf.format(recordEntity.getCreateTime()) + ".csv";
                        filePath = dirPath + "白名单_" + sdf.format(recordEntity.getCreateTime());
                        if (!Collections3.isEmpty(list)) {
                            for (ZoneAccessAlarmDto zoneAccessAlarmDto : list) {
                                if (row % maxNum == 0) {
                                    content.append("源域,").append("目的域,").append("源地址,").append("目的地址,").
                                            append("目的端口,").append("协议").append("\r\n");
                                    row++;
                                }
                                row++;
                                // The protocol cell is enclosed in tab characters. Zone names are
                                // written as they stand, so a comma in a name adds a column.
                                content.append(srcZone.getZoneName() + "," + dstZone.getZoneName() + "," + zoneAccessAlarmDto.getSrcIpExcel() + "," +
                                        zoneAccessAlarmDto.getDstIpExcel() + "," + zoneAccessAlarmDto.getDstPortExcel() +
                                        ",\t" + zoneAccessAlarmDto.getProtocolExcel()+"\t");
                                content.append("\r\n");

                            }
                        }
                    }
                    // The whole buffer is written once, after the inner loop of the last source
                    // zone.
                    if (i == zoneList.size() - 1) {
                        if (StringUtils.isBlank(content.toString())) {
                            content.append("暂无数据");
                        }
                        // All rows go out in one call, so the whole export sits in memory until
                        // this point.
                        FileUtils.writeToFile(filterPath, content, true);
                    }
                }

                // Every path below uses the record creation time again, so it matches the name of
                // the CSV written above.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                RiskAlarmRecordEntity recordEntity = riskAlarmRecordService.getAlarmRecordById(recordId);
                //导出压缩包文件夹名称
                String commonPath = "白名单_" + sdf.format(recordEntity.getCreateTime());
                //临时文件
                String fileTmpPath = dirPath + "白名单_" + sdf.format(recordEntity.getCreateTime()) +".tmp";
                //创建切分文件的路径前缀
                String filePathAll = dirPath + "白名单_" + sdf.format(recordEntity.getCreateTime())
                        + "/白名单_" + sdf.format(recordEntity.getCreateTime());
                // createFile is given the split prefix inside the export folder. A plain file left
                // at that path is deleted after splitting, leaving only the numbered chunks.
                if (!new File(filePathAll).exists()) {
                    FileUtils.createFile(filePathAll);
                }
                // split -d -N cuts the CSV into files of N lines named prefix00, prefix01 and so
                // on. With maxNum 1000, 2500 lines give three files of 1000, 1000 and 500 lines.
                try {
                    // 切分文件csv
                    ReturnT returnTTT = execute(" split -d -" + maxNum + " " + filterPath + " " + filePathAll);
                    log.info("执行split命令 shell returnTTT:" + returnTTT.toString());
                    // content always holds at least the header line here, so the script branch
                    // runs: csvSh gets the export folder path as both arguments.
                    if (StringUtils.isEmpty(content)) {
                        // 复制csv文件
                        ReturnT returnT = execute(" cp " + filterPath + " " + filePath);
                        log.info("执行split命令 cp returnT:" + returnT.toString());
                    } else {
                        // 执行sed 命令 shell
                        ReturnT returnTT1 = execute("sh " + csvSh + " " + dirPath + "白名单_" + sdf.format(recordEntity.getCreateTime()) +
                                " " + dirPath + "白名单_" + sdf.format(recordEntity.getCreateTime()));
                        log.info("执行sed命令 sh returnTT1:" + returnTT1.toString());
                    }
                    // Removes the folder's CSV copy named after the prefix, with the path passed
                    // to rm -rf.
                    if (StringUtils.isNotBlank(content)) {
                        // 删除原csv文件
                        ReturnT returnT = execute(" rm -rf " + filePath + "/白名单_" + sdf.format(recordEntity.getCreateTime()) + ".csv");
                        log.info("执行split命令 cp returnT:" + returnT.toString());
                    }
                    // Drops the placeholder created at the split prefix, when it is a plain file,
                    // before archiving.
                    File file1 = new File(filePathAll);
                    if (file1.exists()) {
                        if (file1.isFile()) {
                            file1.delete();
                        }
                    }
                    // 删除原导出文件
                    File file2 = new File(filterPath);
                    // The unsplit CSV is deleted, so only the archive holds the rows once the tar
                    // step succeeds.
                    if (file2.exists()) {
                        if (file2.isFile()) {
                            file2.delete();
                        }
                    }
                    // 打包压缩
                    ReturnT returnT1 = execute(" tar -cf  " + filePath + ".tar -C " + dirPath + " "+ commonPath);
                    // The tar call packs the folder with -C dirPath, so the archive holds the
                    // relative path "prefix_time/" rather than the full directory path.
                    log.info("执行split命令 tar returnT1:" + returnT1.toString());

                    // 删除打包前的文件夹
                    ReturnT returnT2 = execute(" rm -rf " + filePath);
                    // The folder is removed whatever tar returned, because each result is only
                    // logged.
                    log.info("执行split命令 rm -rf returnT2:" + returnT2.toString());
                } catch (Exception e) {
                    // execute already catches failures while starting or reading the process and
                    // returns -1, so this catch sees other exceptions only. The task still goes on
                    // to the .tmp step.
                    log.error("splitListFiles", e);
                    e.printStackTrace();
                }
                // content is written to the .tmp path and then deleted when it is a plain file, so
                // no .tmp remains once the task ends normally.
                File file = new File(fileTmpPath);
                FileUtils.writeToFile(fileTmpPath, content, true);
                if (file.exists()) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        });
        } else {
            riskAlarmCheckExecutor.execute(new ExtendedRunnable(new ExecutorDto(id, "", "", new Date())) {
                @Override
                protected void start() throws InterruptedException, Exception {
                    //查询所有域间
                    List<LogicZoneEntity> zoneList = logicZoneDao.listAllZone();
                    // The same steps as the whitelist task, but every path uses the 黑名单 prefix;
                    // keep the two bodies in step when changing one.
                    List<ZoneAccessAlarmDto> list = null;
                    String srcZoneUuid = null;
                    String dstZoneUuid = null;
                    // 导出的内容
                    StringBuilder content = new StringBuilder();
                    content.append("源域,").append("目的域,").append("源地址,").append("目的地址,").
                            append("目的端口,").append("协议").append("\r\n");
                    String filterPath = "";
                    String filePath = "";
                    int row = 1;
                    for (int i = 0; i < zoneList.size(); i++) {
                        for (int j = 0; j < zoneList.size(); j++) {
                            srcZoneUuid = zoneList.get(i).getZoneUuid();
                            dstZoneUuid = zoneList.get(j).getZoneUuid();
                            //查询域间告警数据
                            list = zoneAccessAlarmDao.listAccessAlarm(recordId, srcZoneUuid, dstZoneUuid);
                            // 获取当前检查时间
                            RiskAlarmRecordEntity recordEntity = riskAlarmRecordService.getAlarmRecordById(recordId);
                            LogicZoneEntity srcZone = logicZoneService.getByZoneUuid(srcZoneUuid);
                            LogicZoneEntity dstZone = logicZoneService.getByZoneUuid(dstZoneUuid);
                            // 根据配置文件生成文件
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            // The blacklist CSV and folder names come from the same record
                            // creation time as the whitelist ones, separated only by the prefix.
                            filterPath = dirPath + "黑名单_" + sdf.format(recordEntity.getCreateTime()) + ".csv";
                            filePath = dirPath + "黑名单_" + sdf.format(recordEntity.getCreateTime());
                            if (!Collections3.isEmpty(list)) {
                                for (ZoneAccessAlarmDto zoneAccessAlarmDto : list) {
                                    if (row % maxNum == 0) {
                                        content.append("源域,").append("目的域,").append("源地址,").append("目的地址,").
                                                append("目的端口,").append("协议").append("\r\n");
                                        row++;
                                    }
                                    row++;
                                    content.append(srcZone.getZoneName() + "," + dstZone.getZoneName() + "," + zoneAccessAlarmDto.getSrcIpExcel() + "," +
                                            zoneAccessAlarmDto.getDstIpExcel() + "," + zoneAccessAlarmDto.getDstPortExcel() +
                                            ",\t" + zoneAccessAlarmDto.getProtocolExcel()+"\t");
                                    content.append("\r\n");
                                }
                            }
                        }
                        if (i == zoneList.size() - 1) {
                            if (StringUtils.isBlank(content.toString())) {
                                content.append("暂无数据");
                            }
                            FileUtils.writeToFile(filterPath, content, true);
                        }
                    }

                    // The archive, .tmp and split prefix paths are built here exactly as in the
                    // whitelist branch.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    RiskAlarmRecordEntity recordEntity = riskAlarmRecordService.getAlarmRecordById(recordId);
                    //导出压缩包文件夹名称
                    String commonPath = "黑名单_" + sdf.format(recordEntity.getCreateTime());
                    //临时文件
                    String fileTmpPath = dirPath + "黑名单_" + sdf.format(recordEntity.getCreateTime()) +".tmp";
                    //创建切分文件的路径前缀
                    String filePathAll = dirPath + "黑名单_" + sdf.format(recordEntity.getCreateTime())
                            + "/黑名单_" + sdf.format(recordEntity.getCreateTime());
                    if (!new File(filePathAll).exists()) {
                        FileUtils.createFile(filePathAll);
                    }
                    // Split, script, cleanup and tar run in the same order as in the whitelist
                    // branch.
                    try {
                        // 切分文件csv
                        ReturnT returnTTT = execute(" split -d -" + maxNum + " " + filterPath + " " + filePathAll);
                        log.info("执行split命令 shell returnTTT:" + returnTTT.toString());
                        if (StringUtils.isEmpty(content)) {
                            // 复制csv文件
                            ReturnT returnT = execute(" cp " + filterPath + " " + filePath);
                            log.info("执行split命令 cp returnT:" + returnT.toString());
                        } else {
                            // 执行sed 命令 shell
                            ReturnT returnTT1 = execute("sh " + csvSh + " " + dirPath + "黑名单_" + sdf.format(recordEntity.getCreateTime()) +
                                    " " + dirPath + "黑名单_" + sdf.format(recordEntity.getCreateTime()));
                            log.info("执行sed命令 sh returnTT1:" + returnTT1.toString());
                        }
                        if (StringUtils.isNotBlank(content)) {
                            // 删除原csv文件
                            ReturnT returnT = execute(" rm -rf " + filePath + "/黑名单_" + sdf.format(recordEntity.getCreateTime()) + ".csv");
                            log.info("执行split命令 cp returnT:" + returnT.toString());
                        }
                        File file1 = new File(filePathAll);
                        if (file1.exists()) {
                            if (file1.isFile()) {
                                file1.delete();
                            }
                        }
                        // 删除原导出文件
                        File file2 = new File(filterPath);
                        if (file2.exists()) {
                            if (file2.isFile()) {
                                file2.delete();
                            }
                        }
                        // 打包压缩
                        ReturnT returnT1 = execute(" tar -cf  " + filePath + ".tar -C " + dirPath + " "+ commonPath);
                        log.info("执行split命令 tar returnT1:" + returnT1.toString());

                        // 删除打包前的文件夹
                        ReturnT returnT2 = execute(" rm -rf " + filePath);
                        log.info("执行split命令 rm -rf returnT2:" + returnT2.toString());
                    } catch (Exception e) {
                        log.error("splitListFiles", e);
                        e.printStackTrace();
                    }
                    File file = new File(fileTmpPath);
                    FileUtils.writeToFile(fileTmpPath, content, true);
                    if (file.exists()) {
                        if (file.isFile()) {
                            file.delete();
                        }
                    }
                }
            });
        }
    }

    /**
     * 校验导出文件名为导出目录下的单个文件名
     * @param name 文件名
     * @return
     */
    private static String checkExportFileName(String name) {
        // Rejects either slash so that the name stays a single path component under dirPath. For
        // example, a source zone named "Lab/1" makes the export throw IllegalArgumentException.
        if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0) {
            throw new IllegalArgumentException("导出文件名不合法: " + name);
        }
        // The name is returned unchanged; nothing is escaped or replaced.
        return name;
    }

    /**
     * 导出表头以及表头对应字段
     * @return
     */
    private Map<String, List<String>> getExportHeaderContent() {
        // 表格表头
        List<String> headerList = new ArrayList<>();
        // Header i labels field i, so the two lists must keep the same length and order.
        headerList.add("源地址");
        headerList.add("目的地址");
        headerList.add("目的端口");
        headerList.add("协议");
        // 表头对应实体字段
        List<String> contentList = new ArrayList<>();
        // Each name is a ZoneAccessAlarmDto property, the same ones the CSV path reads through
        // getSrcIpExcel and the others.
        contentList.add("srcIpExcel");
        contentList.add("dstIpExcel");
        contentList.add("dstPortExcel");
        contentList.add("protocolExcel");

        // The keys must match the two gets in executeExportAccessAlarm, because a mismatched key
        // returns null there.
        Map<String, List<String>> resultMap = new HashMap<>();
        resultMap.put("headerList", headerList);
        resultMap.put("contentList", contentList);

        return resultMap;
    }

    /**
     * 执行shell命令
     *
     * @param param
     * @return
     * @throws Exception
     */
    public ReturnT<String> execute(final String param) throws Exception {
        // Leading spaces in the callers' strings, such as " rm -rf", are harmless, because the
        // command is trimmed before it is split.
        String command = param;
        // -1 remains when the process fails to start or to finish, so those cases report failure.
        int exitValue = -1;
        log.info("command: " + command);
        BufferedReader bufferedReader = null;
        try {
            // The command is split on whitespace, as Runtime.exec(String) does, and runs without a
            // shell, so there is no globbing, piping or quoting, and a path with a space becomes two
            // arguments. Scripts are run through an explicit "sh".
            Process process = new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true).start();
            // The output is decoded with the platform default charset, line by line.
            BufferedInputStream bufferedInputStream = new BufferedInputStream(process.getInputStream());
            bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream));
            String line;
            // Standard error is merged into standard output, which is read to its end before
            // waitFor, so the command cannot block on a full pipe.
            while ((line = bufferedReader.readLine()) != null) {
                log.info("line: " + line);
            }
            // waitFor runs after all output has been read, so it returns once the process ends.
            process.waitFor();
            // The exit value is read only after waitFor, because exitValue throws while the
            // process is still running.
            exitValue = process.exitValue();
        } catch (Exception e) {
            // Failures are only logged, and the -1 exit value below reports them to the caller.
            log.error("执行shell脚本:" + e);
        } finally {
            // Closing the reader also closes the process output stream it wraps.
            if (bufferedReader != null) {
                bufferedReader.close();
            }

        }
        // 0 gives code 0 with no message. Any other value, for example a split on a missing file
        // exiting with 1, gives -1 and "command exit value(1) is failed".
        if (exitValue == 0) {
            return new ReturnT<String>(0, null);
        } else {
            return new ReturnT<String>(-1, "command exit value(" + exitValue + ") is failed");
        }
    }

}

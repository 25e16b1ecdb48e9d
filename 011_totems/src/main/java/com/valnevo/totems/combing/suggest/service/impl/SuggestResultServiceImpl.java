/*
 * Serves policy-suggestion results for a task: it pages and counts stored results, looks up
 * single-field details, and turns results into device command text. downloadsuggestCommand does
 * this in steps: it parses each result's '#'- and ';'-separated address, service and zone strings
 * into SecurityPolicyParamVO objects, asks HitService to generate command text for each, and
 * writes all of it to one timestamped file whose public path it returns. findPacketFilterLogList
 * loads a task and fills its derived query fields from the task's stored strings and the request
 * arguments, then pages the packet-filter logs that match. These derived fields are device IP
 * numbers, a time window, address numbers and filter lists. findAccurateDetail splits one result's
 * parallel ';'-separated lists into per-entry rows. Every paged query relies on
 * PageHelper.startPage running directly before its mapper call on the same thread.
 */
package com.valnevo.totems.combing.suggest.service.impl;

import com.valnevo.totems.combing.hit.service.HitService;
import com.valnevo.totems.combing.hit.vo.IpAddressObjectParamVO;
import com.valnevo.totems.combing.hit.vo.IpAddressRangeVO;
import com.valnevo.totems.combing.hit.vo.IpAddressSubnetIntVO;
import com.valnevo.totems.combing.hit.vo.SecurityPolicyParamVO;
import com.valnevo.totems.combing.hit.vo.ServiceParamVO;
import com.valnevo.totems.combing.suggest.dao.clickhouse.PacketFilterLogMapper;
import com.valnevo.totems.combing.suggest.dao.clickhouse.PolicySuggestResultMapper;
import com.valnevo.totems.combing.suggest.dao.mysql.PolicySuggestTaskMapper;
import com.valnevo.totems.combing.suggest.dto.QueryAccurateDetailDto;
import com.valnevo.totems.combing.suggest.dto.QueryFieldDetailDto;
import com.valnevo.totems.combing.suggest.entity.IpLongModel;
import com.valnevo.totems.combing.suggest.entity.ServiceModel;
import com.valnevo.totems.combing.suggest.entity.clickhouse.PacketFilterLogEntity;
import com.valnevo.totems.combing.suggest.entity.clickhouse.PolicySuggestResultEntity;
import com.valnevo.totems.combing.suggest.entity.mysql.NodeEntity;
import com.valnevo.totems.combing.suggest.entity.mysql.PolicySuggestTaskEntity;
import com.valnevo.totems.combing.suggest.service.NodeService;
import com.valnevo.totems.combing.suggest.service.SuggestResultService;
import com.valnevo.totems.combing.suggest.service.SuggestTaskExecuteService;
import com.valnevo.totems.combing.suggest.vo.PolicySuggestResultAccurateVo;
import com.valnevo.totems.combing.suggest.vo.PolicySuggestResultOneVo;
import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.enums.ProtocolTypeEnum;
import com.valnevo.totems.common.lang.TotemsStringUtils;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.DateUtils;
import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Holds no per-call state of its own: fields are injected collaborators and configured paths, and
 * each method works on local objects and on the entities it loads.
 */
@Service
public class SuggestResultServiceImpl implements SuggestResultService {
    private static Logger logger = Logger.getLogger(SuggestResultServiceImpl.class);

    @Resource
    private PolicySuggestResultMapper policySuggestResultDao;
    @Autowired
    private PacketFilterLogMapper packetFilterLogDao;
    @Autowired
    private PolicySuggestTaskMapper policySuggestTaskDao;
    @Autowired
    private SuggestTaskExecuteService suggestTaskExecuteService;
    @Autowired
    private ProtocolMapConfig protocolMapConfig;
    @Autowired
    private HitService hitService;
    @Autowired
    private NodeService nodeService;

    @Value("${resourceHandler}")
    private String resourceHandler;

    /**
     * Directory where downloadsuggestCommand writes command files. The file path is built by plain
     * string concatenation, so the value needs a trailing separator.
     */
    @Value("${resourceExcelFileDir}")
    private String shDirPath;

    @Value("${typeId.suggest}")
    private String typeId;

    /**
     * Directory holding the temporary marker file created by exportResultListZipByTaskId. It is
     * joined to the name by concatenation, so it also needs a trailing separator.
     */
    @Value("${suggest.download-suggest-file}")
    private String dirPath;

    @Override
    public PageInfo<PolicySuggestResultEntity> findResultListByTaskId(Integer taskId, int pageNum, int pageSize) {
        // PageHelper paginates only the next query run on this thread, so startPage must come
        // directly before the mapper call. PageInfo then carries that page together with the total
        // count.
        PageHelper.startPage(pageNum, pageSize);
        List<PolicySuggestResultEntity> list = policySuggestResultDao.findResultListByTaskId(taskId);
        return new PageInfo<PolicySuggestResultEntity>(list);
    }

    @Override
    public PageInfo<PolicySuggestResultEntity> findResultListShortByTaskId(Integer taskId, int pageNum, int pageSize) {
        // Same paging pattern as findResultListByTaskId, run against the mapper's short-form
        // query.
        PageHelper.startPage(pageNum, pageSize);
        List<PolicySuggestResultEntity> list = policySuggestResultDao.findResultListShortByTaskId(taskId);
        return new PageInfo<PolicySuggestResultEntity>(list);
    }

    @Override
    public TotemsReturnT downloadsuggestCommand(Integer taskId, String deviceUuid, PolicyDetailVO pVO) {
        // Loads every result of the task without paging, and each result becomes one command
        // block. The device node is read without a null check, so the uuid must match an existing
        // node.
        List<PolicySuggestResultEntity> list = policySuggestResultDao.findResultListByTaskId(taskId);
        NodeEntity node = nodeService.getDevNodeByUuid(deviceUuid);
        String deviceName = node.getDeviceName();
        //将命令写入本地文件 获取当前时间_防火墙名称
        String timeName = new SimpleDateFormat("_yyyyMMddHHmmss").format(new Date());
        String fileName = deviceName + timeName + ".txt";
        // Creates the output directory, including parents, when it is missing, so the
        // FileOutputStream below can open the file.
        if (!new File(shDirPath).exists() && !new File(shDirPath).isDirectory()) {
            new File(shDirPath).mkdirs();
        }
        StringBuilder command = new StringBuilder();
        for (PolicySuggestResultEntity entity : list) {
            // Policy identity, group, action, description and idle timeout come from pVO, so every
            // block in the file carries the same values. Only addresses, services and zones vary
            // per result.
            SecurityPolicyParamVO addVo = new SecurityPolicyParamVO();
            addVo.setModelNumber(node.getModelNumber());
            // The same status code is set on the policy and on both address objects below, and
            // both address objects also share the same IP-type code.
            addVo.setStatusTypeEnumCode(4);
            addVo.setGroupName(pVO.getRuleListName());
            addVo.setName(pVO.getPolicyName());
            addVo.setId(pVO.getPolicyId());
            addVo.setAction(pVO.getAction());
            addVo.setDescription(pVO.getDescription());
            addVo.setAgeingTime(pVO.getIdleTimeout());
            //源IP
            IpAddressObjectParamVO src = new IpAddressObjectParamVO();
            src.setModelNumber(node.getModelNumber());
            src.setStatusTypeEnumCode(4);
            src.setRuleIpTypeEnumCode(1);
            List<String> srcSingleIpArrayList = Lists.newArrayList();
            List<IpAddressRangeVO> srcRangeIpArrayList = Lists.newArrayList();
            List<IpAddressSubnetIntVO> srcSubnetIntIpArrayList = Lists.newArrayList();
            String sipStr = entity.getSrcIp();
            String[] sipArr = sipStr.split("#");
            for (String sip : sipArr) {
                // '-' is tested before '/', so an entry containing both characters is handled as a
                // range.
                if (sip.contains("-")) {
                    if (sip.contains("(")) {
                        int index = sip.indexOf("(");
                        sip = sip.substring(0, index);
                    }
                    String[] split = sip.split("-");
                    IpAddressRangeVO rangeVO = new IpAddressRangeVO();
                    rangeVO.setStart(split[0]);
                    rangeVO.setEnd(split[1]);
                    srcRangeIpArrayList.add(rangeVO);
                } else if (sip.contains("/")) {
                    if (sip.contains("(")) {
                        int index = sip.indexOf("(");
                        sip = sip.substring(0, index);
                    }
                    String[] split = sip.split("/");
                    IpAddressSubnetIntVO vo = new IpAddressSubnetIntVO();
                    vo.setIp(split[0]);
                    vo.setMask(Integer.parseInt(split[1]));
                    srcSubnetIntIpArrayList.add(vo);
                } else {
                    String[] split = sip.split(";");
                    for (int i = 0; i < split.length; i++) {
                        if (split[i].contains("(")) {
                            int index = split[i].indexOf("(");
                            split[i] = split[i].substring(0, index);
                        }
                    }
                    List<String> strings = Arrays.asList(split);
                    srcSingleIpArrayList.addAll(strings);
                }
            }
            // Categories with no entries become zero-length arrays rather than null, so the
            // generator always receives all three arrays.
            String[] srcSingleIpArray = new String[srcSingleIpArrayList.size()];
            srcSingleIpArrayList.toArray(srcSingleIpArray);
            IpAddressRangeVO[] srcRangeIpArray = new IpAddressRangeVO[srcRangeIpArrayList.size()];
            srcRangeIpArrayList.toArray(srcRangeIpArray);
            IpAddressSubnetIntVO[] srcSubnetIntIpArray = new IpAddressSubnetIntVO[srcSubnetIntIpArrayList.size()];
            srcSubnetIntIpArrayList.toArray(srcSubnetIntIpArray);
            src.setRangeIpArray(srcRangeIpArray);
            src.setSubnetIntIpArray(srcSubnetIntIpArray);
            src.setSingleIpArray(srcSingleIpArray);
            addVo.setSrcIp(src);
            //目的IP
            IpAddressObjectParamVO dst = new IpAddressObjectParamVO();
            dst.setModelNumber(node.getModelNumber());
            dst.setStatusTypeEnumCode(4);
            dst.setRuleIpTypeEnumCode(1);
            List<String> dstSingleIpArrayList = Lists.newArrayList();
            List<IpAddressRangeVO> dstRangeIpArrayList = Lists.newArrayList();
            List<IpAddressSubnetIntVO> dstSubnetIntIpArrayList = Lists.newArrayList();
            String dipStr = entity.getDstIp();
            // Destination parsing mirrors the source parsing step for step. A change to the
            // accepted formats must be made in both blocks to keep them consistent.
            String[] dstArr = dipStr.split("#");
            for (String dip : dstArr) {
                if (dip.contains("-")) {
                    if (dip.contains("(")) {
                        int index = dip.indexOf("(");
                        dip = dip.substring(0, index);
                    }
                    String[] split = dip.split("-");
                    IpAddressRangeVO rangeVO = new IpAddressRangeVO();
                    rangeVO.setStart(split[0]);
                    rangeVO.setEnd(split[1]);
                    dstRangeIpArrayList.add(rangeVO);
                } else if (dip.contains("/")) {
                    if (dip.contains("(")) {
                        int index = dip.indexOf("(");
                        dip = dip.substring(0, index);
                    }
                    String[] split = dip.split("/");
                    IpAddressSubnetIntVO vo = new IpAddressSubnetIntVO();
                    vo.setIp(split[0]);
                    vo.setMask(Integer.parseInt(split[1]));
                    dstSubnetIntIpArrayList.add(vo);
                } else {
                    String[] split = dip.split(";");
                    for (int i = 0; i < split.length; i++) {
                        if (split[i].contains("(")) {
                            int index = split[i].indexOf("(");
                            split[i] = split[i].substring(0, index);
                        }
                    }
                    List<String> strings = Arrays.asList(split);
                    dstSingleIpArrayList.addAll(strings);
                }
            }
            String[] dstSingleIpArray = new String[dstSingleIpArrayList.size()];
            dstSingleIpArrayList.toArray(dstSingleIpArray);
            IpAddressRangeVO[] dstRangeIpArray = new IpAddressRangeVO[dstRangeIpArrayList.size()];
            dstRangeIpArrayList.toArray(dstRangeIpArray);
            IpAddressSubnetIntVO[] dstSubnetIntIpArray = new IpAddressSubnetIntVO[dstSubnetIntIpArrayList.size()];
            dstSubnetIntIpArrayList.toArray(dstSubnetIntIpArray);
            dst.setRangeIpArray(dstRangeIpArray);
            dst.setSubnetIntIpArray(dstSubnetIntIpArray);
            dst.setSingleIpArray(dstSingleIpArray);
            addVo.setDstIp(dst);
            //服务
            List<ServiceParamVO> serviceList = Lists.newArrayList();
            ServiceParamVO serviceVO = new ServiceParamVO();
            String protocol = entity.getProtocol();
            Integer dPort = entity.getDstPort();
            // The result's own protocol and destination port form the first service. dPort goes
            // into the array as-is, so a null port yields an array holding null.
            if (TotemsStringUtils.isNotBlank(protocol)) {
                Integer[] dstSinglePortArray = {dPort};
                serviceVO.setDstSinglePortArray(dstSinglePortArray);
                // The protocol text is mapped through ProtocolTypeEnum to the numeric code the
                // generator expects.
                ProtocolTypeEnum protocolTypeEnumCode = ProtocolTypeEnum.getByType(protocol);
                serviceVO.setProtocolTypeEnumCode(protocolTypeEnumCode.getCode());
                serviceList.add(serviceVO);
            }
            String s = entity.getService();
            if (TotemsStringUtils.isNotBlank(s)) {
                // Extra services arrive as '#'-separated "PROTOCOL/port" entries with an optional
                // '(' suffix. For example, "TCP/80#UDP/53(dns)" adds TCP port 80 and UDP port 53.
                // Each entry needs a '/' and a numeric port.
                String[] sList = s.split("#");
                for (String service : sList) {
                    ServiceParamVO vo = new ServiceParamVO();
                    if (service.contains("(")) {
                        int index = service.indexOf("(");
                        service = service.substring(0, index);
                    }
                    String[] split = service.split("/");
                    ProtocolTypeEnum protocolTypeEnumCode = ProtocolTypeEnum.getByType(split[0]);
                    int code = protocolTypeEnumCode.getCode();
                    vo.setProtocolTypeEnumCode(code);
                    Integer[] dstSinglePortArray = {Integer.parseInt(split[1])};
                    vo.setDstSinglePortArray(dstSinglePortArray);
                    serviceList.add(vo);
                }
            }
            // Holds the result's own protocol service first, followed by the entries from the
            // service string; an entity with neither gets an empty array.
            ServiceParamVO[] serviceArr = new ServiceParamVO[serviceList.size()];
            serviceList.toArray(serviceArr);
            addVo.setService(serviceArr);

            //安全域
            String inbound = entity.getInbound();
            if (TotemsStringUtils.isNotBlank(inbound)) {
                // Zones are ';'-separated. A blank inbound or outbound leaves the matching zone
                // array unset on addVo.
                String[] split = inbound.split(";");
                addVo.setSrcZoneArray(split);
            }
            String outbound = entity.getOutbound();
            if (TotemsStringUtils.isNotBlank(outbound)) {
                String[] split = outbound.split(";");
                addVo.setDstZoneArray(split);
            }
            // pVO.getTime() must be non-null. Every "()" is removed first, so a value that is only
            // "()" becomes empty and no time object is set; otherwise the ';'-separated names
            // become refTimeObject.
            String time = pVO.getTime().replace("()", "");
            if (TotemsStringUtils.isNotBlank(time)) {
                String[] refTimeObject = time.split(";");
                addVo.setRefTimeObject(refTimeObject);
            }
            // The remote generator returns JSON whose "data" string is the command text. Blocks
            // are separated by a blank line, and a missing "data" is appended as the text "null".
            JSONObject jsonObject = hitService.remoteGenerateSafeCommandByTerms(addVo);
            String data = jsonObject.getString("data");
            command.append(data).append("\n\n");
        }
        // The file is written only after the loop ends, so a parse error or remote failure in any
        // result aborts before the file is created.
        String path = shDirPath + fileName;
        File file = new File(path);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // String.getBytes() uses the platform default charset, so non-ASCII device or object
            // names depend on the JVM's encoding.
            byte[] bytes = command.toString().getBytes();
            out.write(bytes);
        } catch (IOException e) {
            logger.error("写入文件报错{}：", e);
            // A write failure is rethrown as IllegalStateException, so the caller never receives a
            // path to a file that was not written.
            throw new IllegalStateException("写入文件报错", e);
        } finally {
            if (out != null) {
                // A failure while closing is swallowed, so the path is still returned once the
                // write call itself has succeeded.
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        // Returns the prefix with '**' removed, followed by the file name; the caller builds the
        // download link from this.
        return new TotemsReturnT(resourceHandler.replace("**", "") + fileName);
    }

    @Override
    public long countResultListByTaskId(Integer taskId) {
        // Counts all results of the task with no paging, matching the rows that
        // findResultListByTaskId returns.
        return policySuggestResultDao.countResultListByTaskId(taskId);
    }

    /**
     * 导出taskId任务对应的 全部结果
     * @param task
     */
    @Override
    public void exportResultListZipByTaskId(PolicySuggestTaskEntity task) {
        // Creates the export directory first so the marker file below can be created.
        if (!new File(dirPath).exists()) {
            FileUtils.createDirectory(dirPath);
        }
        // The marker name is the task name followed by the fixed suffix and .tmp. Two tasks with
        // the same name therefore share one marker path.
        String tmpFileName = dirPath + task.getTaskName() + "梳理结果" + ".tmp";
        try {
            // The marker is created before the export runs. createNewFile returns false without
            // error when the file already exists, and if it throws, executeExportSuggestTask is
            // skipped.
            new File(tmpFileName).createNewFile();
            suggestTaskExecuteService.executeExportSuggestTask(task.getId());
        } catch (IOException e) {
            // IOException is only printed and not rethrown, so the caller gets no signal that the
            // marker or export failed.
            e.printStackTrace();
        }

    }


    @Override
    public PageInfo<PacketFilterLogEntity> findPacketFilterLogList(Integer taskId, String srcIp, String dstIp, String inbound, String outbound, Integer dstPort, String protocol, int pageNum, int pageSize) {
        // Returns null, not an empty page, when no task has this id.
        PolicySuggestTaskEntity task = policySuggestTaskDao.findPolicySuggestTaskById(taskId);
        if (task != null) {
            //设备地址 获取各个设备的IP
            String[] devIps = task.getDevIp().split(",");
            if (devIps.length > 1) {
                List<Long> devIpLongList = new ArrayList<Long>();
                for (String devIp : devIps) {
                    devIpLongList.add(IpUtils.IPv4StringToNum(devIp));
                }
                task.setDevIpLongs(devIpLongList.toArray(new Long[0]));
            } else
                task.setDevIpLong(IpUtils.IPv4StringToNum(task.getDevIp()));
            //数据中心
            String[] logCenters = task.getLogCenterUniqueNames().split(",");
            if (logCenters.length > 1) {
                task.setLogCenters(logCenters);
            }
            // The query window is derived from the task's creation time according to timeType. The
            // calendar is shifted step by step, so each begin time is measured from the already
            // shifted end time.
            Date date = task.getCreateTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // For timeType 0, a task created at 12:30 has its end time taken from 11:30 and its
            // begin time from 11:30 one day earlier, both passed through
            // DateUtils.getHourTimestamp.
            if (task.getTimeType() == 0) {
                //小时
                calendar.add(Calendar.HOUR, -1);
                task.setEndTime(DateUtils.getHourTimestamp(calendar.getTimeInMillis() / 1000));

                calendar.add(Calendar.DATE, -1);
                task.setBeginTime(DateUtils.getHourTimestamp(calendar.getTimeInMillis() / 1000));
            } else if (task.getTimeType() == 1) {
                //周
                calendar.add(Calendar.HOUR, -1);
                task.setEndTime(DateUtils.getHourTimestamp(calendar.getTimeInMillis() / 1000));

                calendar.add(Calendar.DATE, -7);
                task.setBeginTime(DateUtils.getHourTimestamp(calendar.getTimeInMillis() / 1000));
            } else if (task.getTimeType() == 2) {
                //日
                task.setEndTime(DateUtils.getDayTimestamp(calendar.getTimeInMillis() / 1000));

                calendar.add(Calendar.DATE, -14);
                task.setBeginTime(DateUtils.getDayTimestamp(calendar.getTimeInMillis() / 1000));
            } else if (task.getTimeType() == 3) {
                //月
                task.setEndTime(DateUtils.getDayTimestamp(calendar.getTimeInMillis() / 1000));

                // For timeType 3, the end time is taken from the creation time and the begin time
                // one calendar month earlier, both through getDayTimestamp.
                calendar.add(Calendar.MONTH, -1);
                task.setBeginTime(DateUtils.getDayTimestamp(calendar.getTimeInMillis() / 1000));
            } else {
                //自定义
                calendar.setTime(task.getSuggestEndTime());
                task.setEndTime(calendar.getTimeInMillis() / 1000);
                calendar.setTime(task.getSuggestStartTime());
                task.setBeginTime(calendar.getTimeInMillis() / 1000);
            }
            // In gather mode only one of the request's srcIp or dstIp arguments is used. The
            // request's inbound, outbound, dstPort and protocol arguments are ignored in favour of
            // the task's own lists.
            if (task.getIsGather()) {
                // gatherObj 0 or 2 reads the srcIp argument; every other value reads the dstIp
                // argument.
                if (task.getGatherObj() == 0 || task.getGatherObj() == 2) {
                    //源地址
                    if (srcIp.indexOf("-") != -1) {
                        IpLongModel ipLongModel = new IpLongModel();
                        ipLongModel.setStartIp(IpUtils.IPv4StringToNum(srcIp.split("-")[0]));
                        ipLongModel.setEndIp(IpUtils.IPv4StringToNum(srcIp.split("-")[1]));
                        task.setSrcIpLongModel(ipLongModel);
                    } else if (srcIp.indexOf("/") != -1) {
                        IpLongModel ipLongModel = new IpLongModel();
                        ipLongModel.setStartIp(IpUtils.IPv4StringToNum(IpUtils.getStartIp(srcIp)));
                        ipLongModel.setEndIp(IpUtils.IPv4StringToNum(IpUtils.getEndIp(srcIp)));
                        task.setSrcIpLongModel(ipLongModel);
                    } else if (srcIp.indexOf("非内网地址") != -1) {
                        task.setSrcIpLong(0L);
                    } else {
                        task.setSrcIpLong(IpUtils.IPv4StringToNum(srcIp));
                    }
                    //outbound  a -> 10(zone1), b -> 10(zone2)任务模式为自定义IP时，源IP，选项选择 任务内外网IP选中的值（任务内值）
                    if (!AliStringUtils.isEmpty(task.getInbound())) {
                        task.setInbounds(task.getInbound().split(","));
                    }
                    if (!AliStringUtils.isEmpty(task.getOutbound())) {
                        task.setOutbounds(task.getOutbound().split(","));
                    }
                    //outbound  a -> 10(zone1), b -> 10(zone2)任务模式为自定义IP时，源IP 选项 选择自定义值（任务外值）
                    if (!AliStringUtils.isEmpty(task.getSrcIp())) {
                        String[] ipStrs = task.getSrcIp().split(",");
                        Set<Long> ipSet = new HashSet<Long>();
                        List<IpLongModel> ipList = new ArrayList<IpLongModel>();
                        for (int i = 0; i < ipStrs.length; i++) {
                            if (ipStrs[i].contains("-")) {
                                //IP段
                                IpLongModel ipLongModel = new IpLongModel();
                                String[] ipStrs1 = ipStrs[i].split("-");
                                ipLongModel.setStartIp(IpUtils.IPv4StringToNum(ipStrs1[0]));
                                ipLongModel.setEndIp(IpUtils.IPv4StringToNum(ipStrs1[1]));
                                ipList.add(ipLongModel);
                            } else if (ipStrs[i].contains("/")) {
                                //掩码
                                IpLongModel ipLongModel = new IpLongModel();
                                ipLongModel.setStartIp(IpUtils.IPv4StringToNum(IpUtils.getStartIp(ipStrs[i])));
                                ipLongModel.setEndIp(IpUtils.IPv4StringToNum(IpUtils.getEndIp(ipStrs[i])));
                                ipList.add(ipLongModel);
                            } else {
                                ipSet.add(IpUtils.IPv4StringToNum(ipStrs[i]));
                            }
                        }
                        task.setSrcIps(ipSet.toArray(new Long[0]));
                        task.setSrcIpLongs(ipList);
                    }

                    //outbound  a -> 10(zone1), b -> 10(zone2)任务模式为自定义IP时，目的IP 选项选择 任务内外网IP选中的值（任务内值）
                    //outbound  a -> 10(zone1), b -> 10(zone2)任务模式为自定义IP时，目的IP 选项 选择自定义值（任务外值）
                    if (!AliStringUtils.isEmpty(task.getDstIp())) {
                        String[] ipStrs = task.getDstIp().split(",");
                        Set<Long> ipSet = new HashSet<Long>();
                        List<IpLongModel> ipList = new ArrayList<IpLongModel>();
                        for (int i = 0; i < ipStrs.length; i++) {
                            if (ipStrs[i].contains("-")) {
                                //IP段
                                IpLongModel ipLongModel = new IpLongModel();
                                String[] ipStrs1 = ipStrs[i].split("-");
                                ipLongModel.setStartIp(IpUtils.IPv4StringToNum(ipStrs1[0]));
                                ipLongModel.setEndIp(IpUtils.IPv4StringToNum(ipStrs1[1]));
                                ipList.add(ipLongModel);
                            } else if (ipStrs[i].contains("/")) {
                                //掩码
                                IpLongModel ipLongModel = new IpLongModel();
                                ipLongModel.setStartIp(IpUtils.IPv4StringToNum(IpUtils.getStartIp(ipStrs[i])));
                                ipLongModel.setEndIp(IpUtils.IPv4StringToNum(IpUtils.getEndIp(ipStrs[i])));
                                ipList.add(ipLongModel);
                            } else {
                                ipSet.add(IpUtils.IPv4StringToNum(ipStrs[i]));
                            }
                        }
                        task.setDstIps(ipSet.toArray(new Long[0]));
                        task.setDstIpLongs(ipList);
                    }

                    //原先的inbound、outbound、协议、目的端口 置空
                    task.setInbound(null);
                    task.setOutbound(null);
                    task.setDstPort(null);
                    task.setProtocol(null);
                } else {
                    //目的IP
                    if (dstIp.indexOf("-") != -1) {
                        IpLongModel ipLongModel = new IpLongModel();
                        ipLongModel.setStartIp(IpUtils.IPv4StringToNum(dstIp.split("-")[0]));
                        ipLongModel.setEndIp(IpUtils.IPv4StringToNum(dstIp.split("-")[1]));
                        task.setDstIpLongModel(ipLongModel);
                    } else if (dstIp.indexOf("/") != -1) {
                        IpLongModel ipLongModel = new IpLongModel();
                        ipLongModel.setStartIp(IpUtils.IPv4StringToNum(IpUtils.getStartIp(dstIp)));
                        ipLongModel.setEndIp(IpUtils.IPv4StringToNum(IpUtils.getEndIp(dstIp)));
                        task.setDstIpLongModel(ipLongModel);
                    } else if (dstIp.indexOf("非内网地址") != -1) {
                        task.setDstIpLong(0L);
                    } else {
                        task.setDstIpLong(IpUtils.IPv4StringToNum(dstIp));
                    }
                    //outbound  a -> 10(zone1), b -> 10(zone2)任务模式为自定义IP时，源IP，选项选择 任务内外网IP选中的值（任务内值）
                    if (!AliStringUtils.isEmpty(task.getInbound())) {
                        task.setInbounds(task.getInbound().split(","));
                    }
                    if (!AliStringUtils.isEmpty(task.getOutbound())) {
                        task.setOutbounds(task.getOutbound().split(","));
                    }
                    //outbound  a -> 10(zone1), b -> 10(zone2)任务模式为自定义IP时，源IP 选项 选择自定义值（任务外值）
                    if (!AliStringUtils.isEmpty(task.getSrcIp())) {
                        String[] ipStrs = task.getSrcIp().split(",");
                        Set<Long> ipSet = new HashSet<Long>();
                        List<IpLongModel> ipList = new ArrayList<IpLongModel>();
                        for (int i = 0; i < ipStrs.length; i++) {
                            if (ipStrs[i].contains("-")) {
                                //IP段
                                IpLongModel ipLongModel = new IpLongModel();
                                String[] ipStrs1 = ipStrs[i].split("-");
                                ipLongModel.setStartIp(IpUtils.IPv4StringToNum(ipStrs1[0]));
                                ipLongModel.setEndIp(IpUtils.IPv4StringToNum(ipStrs1[1]));
                                ipList.add(ipLongModel);
                            } else if (ipStrs[i].contains("/")) {
                                //掩码
                                IpLongModel ipLongModel = new IpLongModel();
                                ipLongModel.setStartIp(IpUtils.IPv4StringToNum(IpUtils.getStartIp(ipStrs[i])));
                                ipLongModel.setEndIp(IpUtils.IPv4StringToNum(IpUtils.getEndIp(ipStrs[i])));
                                ipList.add(ipLongModel);
                            } else {
                                ipSet.add(IpUtils.IPv4StringToNum(ipStrs[i]));
                            }
                        }
                        task.setSrcIps(ipSet.toArray(new Long[0]));
                        task.setSrcIpLongs(ipList);
                    }

                    //outbound  a -> 10(zone1), b -> 10(zone2)任务模式为自定义IP时，目的IP 选项选择 任务内外网IP选中的值（任务内值）
                    //outbound  a -> 10(zone1), b -> 10(zone2)任务模式为自定义IP时，目的IP 选项  选择自定义值 （任务外值）
                    if (!AliStringUtils.isEmpty(task.getDstIp())) {
                        String[] ipStrs = task.getDstIp().split(",");
                        Set<Long> ipSet = new HashSet<Long>();
                        List<IpLongModel> ipList = new ArrayList<IpLongModel>();
                        for (int i = 0; i < ipStrs.length; i++) {
                            if (ipStrs[i].contains("-")) {
                                //IP段
                                IpLongModel ipLongModel = new IpLongModel();
                                String[] ipStrs1 = ipStrs[i].split("-");
                                ipLongModel.setStartIp(IpUtils.IPv4StringToNum(ipStrs1[0]));
                                ipLongModel.setEndIp(IpUtils.IPv4StringToNum(ipStrs1[1]));
                                ipList.add(ipLongModel);
                            } else if (ipStrs[i].contains("/")) {
                                //掩码
                                IpLongModel ipLongModel = new IpLongModel();
                                ipLongModel.setStartIp(IpUtils.IPv4StringToNum(IpUtils.getStartIp(ipStrs[i])));
                                ipLongModel.setEndIp(IpUtils.IPv4StringToNum(IpUtils.getEndIp(ipStrs[i])));
                                ipList.add(ipLongModel);
                            } else {
                                ipSet.add(IpUtils.IPv4StringToNum(ipStrs[i]));
                            }
                        }
                        task.setDstIps(ipSet.toArray(new Long[0]));
                        task.setDstIpLongs(ipList);
                    }

                    //原先的inbound、outbound、协议、目的端口 置空
                    task.setInbound(null);
                    task.setOutbound(null);
                    task.setDstPort(null);
                    task.setProtocol(null);
                }
            } else {
                //非自定义IP
                if ("非内网地址".equals(srcIp)) {
                    task.setSrcIpLong(0l);
                } else {
                    task.setSrcIpLong(IpUtils.IPv4StringToNum(srcIp));
                }

                if ("非内网地址".equals(dstIp)) {
                    task.setDstIpLong(0l);
                } else {
                    task.setDstIpLong(IpUtils.IPv4StringToNum(dstIp));
                }

                // The request's zone, port and protocol arguments replace the task's stored values
                // for this query.
                task.setInbound(inbound);
                task.setOutbound(outbound);
                task.setDstPort(dstPort);
                // The protocol must be an exact key of the configured map, with no upper-casing
                // here. A missing key makes Integer.parseInt(null) throw NumberFormatException.
                task.setProtocol(Integer.parseInt(protocolMapConfig.getStrMap().get(protocol)));
            }
            //过滤源地址
            if (!AliStringUtils.isEmpty(task.getFilterSrcIp())) {
                String[] ipStrs = task.getFilterSrcIp().split(",");
                List<IpLongModel> ipList = new ArrayList<IpLongModel>();
                for (int i = 0; i < ipStrs.length; i++) {
                    if (ipStrs[i].contains("-")) {
                        //IP段
                        IpLongModel ipLongModel = new IpLongModel();
                        String[] ipStrs1 = ipStrs[i].split("-");
                        ipLongModel.setStartIp(IpUtils.IPv4StringToNum(ipStrs1[0]));
                        ipLongModel.setEndIp(IpUtils.IPv4StringToNum(ipStrs1[1]));
                        ipList.add(ipLongModel);
                    } else if (ipStrs[i].contains("/")) {
                        //掩码
                        IpLongModel ipLongModel = new IpLongModel();
                        ipLongModel.setStartIp(IpUtils.IPv4StringToNum(IpUtils.getStartIp(ipStrs[i])));
                        ipLongModel.setEndIp(IpUtils.IPv4StringToNum(IpUtils.getEndIp(ipStrs[i])));
                        ipList.add(ipLongModel);
                    } else {
                        IpLongModel ipLongModel = new IpLongModel();
                        ipLongModel.setStartIp(IpUtils.IPv4StringToNum(ipStrs[i]));
                        ipLongModel.setEndIp(IpUtils.IPv4StringToNum(ipStrs[i]));
                        ipList.add(ipLongModel);
                    }
                }
                task.setFilterSrcIps(ipList);
            }
            //过滤目的地址
            if (!AliStringUtils.isEmpty(task.getFilterDstIp())) {
                String[] ipStrs = task.getFilterDstIp().split(",");
                List<IpLongModel> ipList = new ArrayList<IpLongModel>();
                for (int i = 0; i < ipStrs.length; i++) {
                    if (ipStrs[i].contains("-")) {
                        //IP段
                        IpLongModel ipLongModel = new IpLongModel();
                        String[] ipStrs1 = ipStrs[i].split("-");
                        ipLongModel.setStartIp(IpUtils.IPv4StringToNum(ipStrs1[0]));
                        ipLongModel.setEndIp(IpUtils.IPv4StringToNum(ipStrs1[1]));
                        ipList.add(ipLongModel);
                    } else if (ipStrs[i].contains("/")) {
                        //掩码
                        IpLongModel ipLongModel = new IpLongModel();
                        ipLongModel.setStartIp(IpUtils.IPv4StringToNum(IpUtils.getStartIp(ipStrs[i])));
                        ipLongModel.setEndIp(IpUtils.IPv4StringToNum(IpUtils.getEndIp(ipStrs[i])));
                        ipList.add(ipLongModel);
                    } else {
                        IpLongModel ipLongModel = new IpLongModel();
                        ipLongModel.setStartIp(IpUtils.IPv4StringToNum(ipStrs[i]));
                        ipLongModel.setEndIp(IpUtils.IPv4StringToNum(ipStrs[i]));
                        ipList.add(ipLongModel);
                    }
                }
                task.setFilterDstIps(ipList);
            }
            //过滤服务
            if (!AliStringUtils.isEmpty(task.getFilterService())) {
                Map<String, String> protocolMap = protocolMapConfig.getStrMap();
                String[] filterServices = task.getFilterService().split(",");
                List<ServiceModel> serviceModels = new ArrayList<ServiceModel>();
                for (String service : filterServices) {
                    String[] services = service.split("/");
                    ServiceModel serviceModel = new ServiceModel();
                    // The protocol is upper-cased before lookup. An unmapped protocol makes
                    // Long.parseLong(null) throw NumberFormatException.
                    serviceModel.setProtocol(Long.parseLong(protocolMap.get(services[0].toUpperCase())));
                    // An entry with no '/' part leaves all port fields unset, so it filters on
                    // protocol alone.
                    if (services.length == 2) {
                        if (services[1].contains("-")) {
                            String[] dstPosts = services[1].split("-");
                            serviceModel.setDstPortStart(Long.parseLong(dstPosts[0]));
                            serviceModel.setDstPortEnd(Long.parseLong(dstPosts[1]));
                        } else {
                            serviceModel.setDstPort(Long.parseLong(services[1]));
                        }
                    }
                    serviceModels.add(serviceModel);
                }
                task.setServices(serviceModels);
            }
            // startPage must stay directly before the mapper call so that the pagination applies
            // to this query and to no earlier one.
            PageHelper.startPage(pageNum, pageSize);
            List<PacketFilterLogEntity> list = packetFilterLogDao.findPacketFilterLogBySuggestTask(task);
            return new PageInfo<PacketFilterLogEntity>(list);
        }
        // Reached only when the task lookup returned null.
        return null;
    }

    @Override
    public PolicySuggestResultEntity findFieldDetail(QueryFieldDetailDto queryFieldDetailDto) {
        // Passes the query straight to the mapper; returns whatever single entity the mapper
        // finds.
        return policySuggestResultDao.findFieldDetail(queryFieldDetailDto);
    }


    /**
     * 查询准确detail
     *
     * @param queryAccurateDetailDto
     * @return
     */
    @Override
    public PolicySuggestResultOneVo findAccurateDetail(QueryAccurateDetailDto queryAccurateDetailDto) {
        // Looks up the one result matching the task and IP in the DTO; returns null when there is
        // none.
        PolicySuggestResultEntity policySuggestResultEntity = policySuggestResultDao.findResultListByTaskIdAndIp(queryAccurateDetailDto);

        if (policySuggestResultEntity != null) {
            String service = policySuggestResultEntity.getService();
            String flag = ";";
            // The service, zone and address strings are parallel ';' lists matched by position.
            // Zones are split with limit -1 so trailing empty entries are kept: an inbound value
            // of "z1;" gives ["z1",""], matching a second service.
            String[] serviceArr = service.split(flag);
            String inbound = policySuggestResultEntity.getInbound();
            String outbound = policySuggestResultEntity.getOutbound();
            String[] inboundArr = inbound.split(flag, -1);
            String[] outboundArr = outbound.split(flag, -1);

            PolicySuggestResultOneVo policySuggestResultOneVo = new PolicySuggestResultOneVo();
            policySuggestResultOneVo.setMergedIp(queryAccurateDetailDto.getIp());
            policySuggestResultOneVo.setFieldType(queryAccurateDetailDto.getFieldType());
            policySuggestResultOneVo.setPolicySuggestResultAccurateVoList(new ArrayList<>());

            String ips = "";
            // fieldType 1 pairs each row with a destination address and 2 with a source address.
            // Any other type leaves ips empty and sets neither address on the rows.
            if (queryAccurateDetailDto.getFieldType() == 1) {
                ips = policySuggestResultEntity.getDstIp();
            } else if (queryAccurateDetailDto.getFieldType() == 2) {
                ips = policySuggestResultEntity.getSrcIp();
            }

            // At most the first 100 services become rows; the row count follows the service list,
            // not the zone or address lists.
            int endPoint = serviceArr.length;
            if (serviceArr.length > 100) {
                endPoint = 100;
            }

            String[] ipArr = ips.split(flag);

            // Row i takes entry i from every list, so the zone and address lists must have at
            // least as many entries as the rows built, or an ArrayIndexOutOfBoundsException is
            // thrown.
            for (int i = 0; i < endPoint; i++) {
                PolicySuggestResultAccurateVo pv = new PolicySuggestResultAccurateVo();
                pv.setService(serviceArr[i]);
                pv.setInzone(inboundArr[i]);
                pv.setOutzone(outboundArr[i]);
                if (queryAccurateDetailDto.getFieldType() == 1) {
                    pv.setDstIp(ipArr[i]);
                } else if (queryAccurateDetailDto.getFieldType() == 2) {
                    pv.setSrcIp(ipArr[i]);
                }
                policySuggestResultOneVo.getPolicySuggestResultAccurateVoList().add(pv);
            }

            return policySuggestResultOneVo;
        }
        return null;
    }
}

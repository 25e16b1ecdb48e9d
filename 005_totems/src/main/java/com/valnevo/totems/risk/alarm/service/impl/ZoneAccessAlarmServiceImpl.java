/*
 * Serves zone-to-zone access alarms: a paged listing that renders each alarm's protocol range as
 * text, and three exports that write into the configured export directory. Each export first
 * creates that directory if it is missing, checks its target paths with isInsideDirPath and
 * creates an empty .tmp file for the target. The two single-record exports then pass the real work
 * to RiskAlarmCheckExecuteService. exportBatchZoneAccess does the work itself: it queries the flow
 * analysis client for each source/destination zone pair and splits the returned records into
 * size-limited groups. It then writes one Excel workbook per group through getContentList and
 * getFlow and zips the workbooks.
 */
package com.valnevo.totems.risk.alarm.service.impl;

import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneSubnetMapper;
import com.valnevo.totems.basic.dto.LogicZoneSubnetDto;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.tools.excel.ExportExcelUtil;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.common.utils.ZipUtil;
import com.valnevo.totems.risk.alarm.dao.clickhouse.ZoneAccessAlarmMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.RiskAlarmRecordMapper;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessAlarmDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessDTO;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessExportDTO;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessFlowDTO;
import com.valnevo.totems.risk.alarm.service.RiskAlarmCheckExecuteService;
import com.valnevo.totems.risk.alarm.service.RiskAlarmRecordService;
import com.valnevo.totems.risk.alarm.service.ZoneAccessAlarmService;
import com.valnevo.totems.whale.policy.dto.AccessQueryDTO;
import com.valnevo.totems.whale.policy.dto.ItemDTO;
import com.valnevo.totems.whale.policy.dto.SrcDstIntegerDTO;
import com.valnevo.totems.whale.policy.dto.SrcDstStringDTO;
import com.valnevo.totems.whale.policy.ro.AccessQueryAllDataRO;
import com.valnevo.totems.whale.policy.ro.AccessQueryAllRO;
import com.valnevo.totems.whale.policy.ro.AccessQueryDataRO;
import com.valnevo.totems.whale.policy.service.WhaleAccessAnalyzeClient;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.compress.utils.Lists;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ZoneAccessAlarmServiceImpl implements ZoneAccessAlarmService {

    private static final Logger log = LogManager.getLogger(ZoneAccessAlarmServiceImpl.class);

    @Resource
    private ZoneAccessAlarmMapper zoneAccessAlarmDao;

    @Autowired
    private ProtocolMapConfig protocolMapConfig;

    @Autowired
    private RiskAlarmCheckExecuteService riskAlarmCheckExecuteService;

    /**
     * Root folder for every export. isInsideDirPath measures all target paths against it, and the
     * batch export builds its file names by appending directly to this string.
     */
    @Value("${access-alarm-directory.fileDir}")
    private String dirPath;

    @Autowired
    private RiskAlarmRecordService riskAlarmRecordService;

    @Resource
    private RiskAlarmRecordMapper riskAlarmRecordDao;

    @Resource
    private LogicZoneMapper logicZoneDao;

    @Resource
    private WhaleAccessAnalyzeClient whaleAccessAnalyzeClient;

    @Resource
    private LogicZoneSubnetMapper logicZoneSubnetMapper;

    /**
     * Group limit for the batch export, counted in beginFlow entries: a new workbook group starts
     * once the running total reaches accessNum times the current group number.
     */
    @Value("${zone_access_alarm_excel_num}")
    private int accessNum;

    @Override
    public PageInfo<ZoneAccessAlarmDto> listAccessAlarm(String recordId, String srcZoneUuid, String dstZoneUuid, Integer page, Integer limit){
        // PageHelper applies the page bounds to the next mapper query on this thread, so nothing
        // may run between this call and listAccessAlarm.
        PageHelper.startPage(page, limit);
        List<ZoneAccessAlarmDto> list = zoneAccessAlarmDao.listAccessAlarm(recordId, srcZoneUuid, dstZoneUuid);
        // An empty result skips the formatting, and an empty PageInfo is still returned.
        if(!Collections3.isEmpty(list)){
            Map<String, String> protocolMap = protocolMapConfig.getNumMap();
            String protocolStr = "";
            for(ZoneAccessAlarmDto zoneAccessAlarmDto : list){
                protocolStr = "";
                // Equal bounds name a single protocol: only 1, 6 and 17 are looked up in the
                // configured number map, and any other number prints as itself, e.g. 47..47 gives
                // "47".
                if(zoneAccessAlarmDto.getProtocolStart().equals(zoneAccessAlarmDto.getProtocolEnd())){
                    if("1".equalsIgnoreCase(zoneAccessAlarmDto.getProtocolStart() + "") || "6".equalsIgnoreCase(zoneAccessAlarmDto.getProtocolStart() + "") || "17".equalsIgnoreCase(zoneAccessAlarmDto.getProtocolStart() + "")){
                        protocolStr = protocolMap.get(zoneAccessAlarmDto.getProtocolStart() + "");
                    }else{
                        protocolStr = zoneAccessAlarmDto.getProtocolStart() + "";
                    }
                }else if(zoneAccessAlarmDto.getProtocolStart() == 0 && zoneAccessAlarmDto.getProtocolEnd() == 255){
                    protocolStr = "any";
                }else{
                    protocolStr = zoneAccessAlarmDto.getProtocolStart() + " - " + zoneAccessAlarmDto.getProtocolEnd();
                }
                zoneAccessAlarmDto.setProtocolStr(protocolStr);
            }
        }
        return new PageInfo<>(list);
    }

    @Override
    public void exportAccessAlarm(String recordId, String srcZoneUuid, String dstZoneUuid, String filePath, int type){
        // Creates the export directory on first use so the .tmp file below has a parent to be
        // created in.
        File file = new File(dirPath);
        if(!file.exists()){
            FileUtils.createDirectory(dirPath);
        }
        // Only the extension is swapped, e.g. "alarm.xlsx" becomes "alarm.tmp"; a path without
        // ".xlsx" is used unchanged.
        String tmpFileName = filePath.replace(".xlsx", ".tmp");
        File tmpFile = null;
        try {
            // An outside path raises IOException, which the catch below only prints. The execute
            // service is then never called, and the caller receives no error.
            if (!isInsideDirPath(tmpFileName)) {
                throw new IOException("export file path is outside of the export directory: " + tmpFileName);
            }
            tmpFile = new File(tmpFileName);
            tmpFile.createNewFile();
            // The empty .tmp file exists before this call; writing the exported data itself is
            // left to RiskAlarmCheckExecuteService.
            riskAlarmCheckExecuteService.executeExportAccessAlarm(recordId, srcZoneUuid, dstZoneUuid, type);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exportAccessAlarmAll(String recordId, String filePath, int listType){
        File fileDir = new File(dirPath);
        if(!fileDir.exists()){
            FileUtils.createDirectory(dirPath);
        }
        // Same steps as exportAccessAlarm but for CSV: "x.csv" maps to "x.tmp", and the whole
        // record is exported according to listType.
        String tmpFileName = filePath.replace(".csv", ".tmp");
        File tmpFile;
        try {
            if (!isInsideDirPath(tmpFileName)) {
                throw new IOException("export file path is outside of the export directory: " + tmpFileName);
            }
            tmpFile = new File(tmpFileName);
            tmpFile.createNewFile();
            riskAlarmCheckExecuteService.executeExportAccessAlarmAll(recordId, listType);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ReturnT<String> exportBatchZoneAccess(ZoneAccessExportDTO dto, String filePath,
                                                 int listType) {
        File fileDir = new File(dirPath);
        if (!fileDir.exists()) {
            FileUtils.createDirectory(dirPath);
        }
        // Here the suffix is appended rather than swapped, so "report" becomes "report.tmp".
        String tmpFileName = filePath + ".tmp";
        String fileName = "";
        try {
            // Three paths are validated before any file is touched: the marker, the zip base name
            // and the createDate .tmp file that is deleted at the end.
            if (!isInsideDirPath(tmpFileName)
                    || !isInsideDirPath(dirPath + dto.getCreateDate() + "域间数据流_" + dto.getIndex())
                    || !isInsideDirPath(dirPath + dto.getCreateDate() + ".tmp")) {
                throw new IOException("export file path is outside of the export directory");
            }
            File tmpFile = new File(tmpFileName);
            tmpFile.createNewFile();
            List<ZoneAccessDTO> dtoList = dto.getZoneAccessDtoList();
            StringBuilder id = new StringBuilder();
            for (ZoneAccessDTO accessDTO : dtoList) {
                id.append(accessDTO.getSrcZoneUuid()).append("_").append(accessDTO.getDstZoneUuid()).append("_");
            }
            List<AccessQueryAllDataRO> interimResultsList = new ArrayList<>();
            // 所有逻辑区域
            List<LogicZoneEntity> logicZoneEntities = logicZoneDao.listAllZone();
            // Collectors.toMap throws IllegalStateException on duplicate keys, so listAllZone must
            // return each zone UUID once.
            Map<String, String> zoneMap = logicZoneEntities.stream().collect(Collectors.toMap(LogicZoneEntity::getZoneUuid, LogicZoneEntity::getZoneName));
            Map<String, String> zoneInfoMap = Maps.newHashMap();
            for (LogicZoneEntity zone : logicZoneEntities) {
                List<LogicZoneSubnetDto> logicZoneSubnetDtos = logicZoneSubnetMapper.listLogicZoneSubnet(zone.getZoneUuid());
                String collect = logicZoneSubnetDtos.stream().map(r -> {
                    return r.getIpAddress() + "/" + r.getMaskLength();
                }).collect(Collectors.joining(","));
                zoneInfoMap.put(zone.getZoneUuid(), collect);
            }
            // total counts beginFlow entries across all zone pairs; i is the current group key in
            // listMap, starting at 1.
            int total = 0;  // 总条数
            int i = 1;
            Map<Object, List<AccessQueryAllDataRO>> listMap = Maps.newHashMap();
            for (ZoneAccessDTO zoneAccessDTO : dtoList) {
                AccessQueryDTO ac = new AccessQueryDTO();
                ac.setIpType("IP4");
                ItemDTO srcItem = new ItemDTO("TOPO_FOLDER", zoneAccessDTO.getSrcZoneUuid());
                ac.setSrcItem(srcItem);
                ItemDTO dstItem = new ItemDTO("TOPO_FOLDER", zoneAccessDTO.getDstZoneUuid());
                ac.setDstItem(dstItem);
                log.info("查询数据流(begin end path):{}", JSONObject.toJSONString(ac));
                AccessQueryAllRO accessQueryAllObject = null;
                // A failing query is printed and leaves the result null, so that zone pair is
                // skipped and the export goes on.
                try {
                    accessQueryAllObject = whaleAccessAnalyzeClient.getAccessQueryAllObject(ac);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != accessQueryAllObject) {
                    List<AccessQueryAllDataRO> data = accessQueryAllObject.getData();
                    if (CollectionUtils.isEmpty(data)) {
                        continue;
                    }
                    for (AccessQueryAllDataRO d : data) {
                        // Labels read "name：subnets"; a zone UUID missing from the maps prints as
                        // "null".
                        d.setSrcZoneName(zoneMap.get(zoneAccessDTO.getSrcZoneUuid())+"："+zoneInfoMap.get(zoneAccessDTO.getSrcZoneUuid()));
                        d.setDstZoneName(zoneMap.get(zoneAccessDTO.getDstZoneUuid())+"："+zoneInfoMap.get(zoneAccessDTO.getDstZoneUuid()));
                        int size = d.getBeginFlow().size();
                        total = size + total;
                        // Trace with accessNum 1000: records of 600 and 300 flows give totals 600
                        // and 900, both below 1000, so they join group 1. A 200-flow record lifts
                        // the total to 1100, so i becomes 2 and a new group starts with it. A
                        // further 500 gives 1600, below 2000, so it joins group 2. Records are
                        // never split, so a group can exceed accessNum.
                        if (total < accessNum * i) {
                            // Creates group i's list on first use and puts the same list object
                            // back each time.
                            List<AccessQueryAllDataRO> list = CollectionUtils.isEmpty(listMap.get(i)) ? new ArrayList<>() : listMap.get(i);
                            listMap.put(i, list);
                            list.add(d);
                        } else {
                            i++;
                            List<AccessQueryAllDataRO> l = Lists.newArrayList();
                            l.add(d);
                            listMap.put(i, l);
                        }
                    }
                }
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String[] headers = {"srcZone", "dstZone", "pathFlow", "beginFlow", "endFlow"};
            String[] contents = {"srcZoneName", "dstZoneName", "pathStr", "beginStr", "endStr"};
            List<String> fileList = new ArrayList<>();
            // num keeps growing across groups, so each workbook name starts with the cumulative
            // beginFlow count of all groups handled so far, not just its own group's count.
            int num = 0;
            for (Map.Entry<Object, List<AccessQueryAllDataRO>> entry : listMap.entrySet()) {
                // fileName is the zip base name without an extension; it is the same for every
                // group.
                fileName = dirPath + dto.getCreateDate() + "域间数据流_" + dto.getIndex();
                //创建表格
                List<ZoneAccessFlowDTO> contentList = getContentList(entry.getValue());
                try {
                    List<AccessQueryAllDataRO> value = entry.getValue();
                    for (AccessQueryAllDataRO ro : value) {
                        List<AccessQueryDataRO> beginFlow = ro.getBeginFlow();
                        int size = beginFlow.size();
                        num += size;
                    }
                    String fname = dirPath + num + "_" + dto.getCreateDate() + "域间数据流_" + dto.getIndex() + ".xlsx";
                    // An example name is dirPath + "900_" + createDate + "域间数据流_" + index +
                    // ".xlsx". A FileNotFoundException for one workbook is logged, and that group
                    // is then left out of the zip.
                    ExportExcelUtil.exportExcel("域间数据流",
                            headers, contents, contentList, new FileOutputStream(fname));
                    fileList.add(fname);
                } catch (FileNotFoundException e) {
                    log.error("循环导出域间数据流异常: ", e);
                    e.printStackTrace();
                }
            }

            // 入参 dto数据流为 0，不进循环
            if (CollectionUtils.isEmpty(fileList)) {
                // If no group produced a file, fileName would still be empty and no workbook would
                // exist. This branch writes a header-only workbook so the zip always has at least
                // one entry.
                fileName = dirPath + dto.getCreateDate() + "域间数据流_" + dto.getIndex();
                String fname = dirPath + num + "_" + dto.getCreateDate() + "域间数据流_" + dto.getIndex() + ".xlsx";
                ExportExcelUtil.exportExcel("域间数据流",
                        headers, contents, new ArrayList<ZoneAccessFlowDTO>(), new FileOutputStream(fname));
                fileList.add(fname);
            }

            try {
                // If zipping fails, the error is logged and fileName keeps no ".zip" suffix, so
                // the caller gets the base name.
                ZipUtil.writeZip(fileList, fileName);
                fileName += ".zip";
            } catch (IOException ex) {
                log.error("域间数据流打压缩包异常: ", ex);
            }

            // Removes the createDate-named .tmp file; its name differs from tmpFileName unless
            // filePath equals dirPath + createDate.
            File file = new File(dirPath + dto.getCreateDate() +".tmp");
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        } catch (IOException e) {
            log.error("导出域间数据流异常: ", e);
            // The method declares no checked exceptions, so failures reach the caller as
            // UncheckedIOException.
            throw new UncheckedIOException(e);
        }
        // An IOException in the outer try is rethrown, so this is reached only after the export
        // ran.
        return new ReturnT<>(fileName);
    }

    /**
     * Canonical paths resolve ".." and symlinks before the comparison. The separator is appended
     * to the base so a sibling such as "/data/export2/x" does not pass as inside "/data/export".
     * The base directory itself also fails the check, because its canonical path lacks the
     * trailing separator.
     */
    private boolean isInsideDirPath(String path) throws IOException {
        String base = new File(dirPath).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return new File(path).getCanonicalPath().startsWith(base);
    }

    /**
     * Builds one row per grouped record: the begin, path and end flows are each rendered by
     * getFlow, plus the zone labels set during grouping. The builder fields match the contents
     * array used for the Excel columns.
     */
    private List<ZoneAccessFlowDTO> getContentList(List<AccessQueryAllDataRO> allList) {
        List<ZoneAccessFlowDTO> list = Lists.newArrayList();
        for (AccessQueryAllDataRO dataRO : allList) {
            List<AccessQueryDataRO> beginFlow = dataRO.getBeginFlow();
            StringBuffer beginStr = getFlow(beginFlow);
            List<AccessQueryDataRO> pathFlow = dataRO.getPathFlow();
            StringBuffer pathStr = getFlow(pathFlow);
            List<AccessQueryDataRO> endFlow = dataRO.getEndFlow();
            StringBuffer endStr = getFlow(endFlow);
            ZoneAccessFlowDTO build = ZoneAccessFlowDTO.builder().beginStr(beginStr.toString())
                    .pathStr(pathStr.toString()).endStr(endStr.toString()).srcZoneName(dataRO.getSrcZoneName()).dstZoneName(dataRO.getDstZoneName()).build();
            list.add(build);
        }
        return list;
    }

    /**
     * Renders each flow entry as one line: "srcAddress a,b-c   dstAddress ...   srcPort ...
     * dstPort ...   protocol ...". Items are comma-separated, with three spaces after each section
     * and a newline after the protocols. A null or empty flow list gives an empty buffer.
     */
    private StringBuffer getFlow(List<AccessQueryDataRO> flow) {
        Map<String, String> protocolMap = protocolMapConfig.getNumMap();
        StringBuffer beginStr = new StringBuffer();
        if (CollectionUtils.isNotEmpty(flow)) {
            for (AccessQueryDataRO ro : flow) {
                List<SrcDstStringDTO> ip4SrcAddresses = ro.getIp4SrcAddresses();
                beginStr.append("srcAddress ");
                for (int i = 0; i < ip4SrcAddresses.size(); i++) {
                    String startSrc = ip4SrcAddresses.get(i).getStart();
                    String endSrc = ip4SrcAddresses.get(i).getEnd();
                    if (StringUtils.equals(startSrc, endSrc)) {
                        beginStr.append(startSrc);
                    } else {
                        beginStr.append(startSrc).append("-").append(endSrc);
                    }
                    if (i != ip4SrcAddresses.size()-1) {
                        beginStr.append(",");
                    } else {
                        beginStr.append("   ");
                    }
                }
                List<SrcDstStringDTO> ip4DstAddresses = ro.getIp4DstAddresses();
                beginStr.append("dstAddress ");
                for (int i = 0; i < ip4DstAddresses.size(); i++) {
                    String startDst = ip4DstAddresses.get(i).getStart();
                    String endDst = ip4DstAddresses.get(i).getEnd();
                    if (StringUtils.equals(startDst, endDst)) {
                        beginStr.append(startDst);
                    } else {
                        beginStr.append(startDst).append("-").append(endDst);
                    }
                    if (i != ip4DstAddresses.size()-1) {
                        beginStr.append(",");
                    } else {
                        beginStr.append("   ");
                    }
                }
                List<SrcDstIntegerDTO> srcPorts = ro.getSrcPorts();
                beginStr.append("srcPort ");
                for (int i = 0; i < srcPorts.size(); i++) {
                    SrcDstIntegerDTO srcPort = srcPorts.get(i);
                    Integer startSrcPort = srcPort.getStart();
                    Integer endSrcPort = srcPort.getEnd();
                    String startPortStr = ""; String endPortStr = "";
                    // A null bound becomes an empty string, so a null start with end 80 prints
                    // "-80", and two null bounds print nothing.
                    if (startSrcPort != null) {
                        startPortStr = Integer.toString(startSrcPort);
                    }
                    if (endSrcPort != null) {
                        endPortStr = Integer.toString(endSrcPort);
                    }
                    // The equality test runs first, then the full 0..65535 span prints as "any";
                    // e.g. 80..80 gives "80" and 1000..2000 gives "1000-2000".
                    if (StringUtils.equals(startPortStr, endPortStr)) {
                        beginStr.append(startPortStr);
                    } else if (StringUtils.equals("0", startPortStr) && StringUtils.equals("65535", endPortStr)) {
                        beginStr.append("any");
                    } else {
                        beginStr.append(startPortStr).append("-").append(endPortStr);
                    }
                    if (i != srcPorts.size()-1) {
                        beginStr.append(",");
                    } else {
                        beginStr.append("   ");
                    }
                }
                List<SrcDstIntegerDTO> dstPorts = ro.getDstPorts();
                beginStr.append("dstPort ");
                for (int i = 0; i < dstPorts.size(); i++) {
                    SrcDstIntegerDTO dstPort = dstPorts.get(i);
                    Integer startDstPort = dstPort.getStart();
                    Integer endDstPort = dstPort.getEnd();
                    String startDstPortStr = ""; String endDstPortStr = "";
                    if (startDstPort != null) {
                        startDstPortStr = Integer.toString(startDstPort);
                    }
                    if (endDstPort != null) {
                        endDstPortStr = Integer.toString(endDstPort);
                    }
                    if (StringUtils.equals(startDstPortStr, endDstPortStr)) {
                        beginStr.append(startDstPortStr);
                    } else if (StringUtils.equals("0", startDstPortStr) && StringUtils.equals("65535", endDstPortStr)) {
                        beginStr.append("any");
                    } else {
                        beginStr.append(startDstPortStr).append("-").append(endDstPortStr);
                    }
                    if (i != dstPorts.size()-1) {
                        beginStr.append(",");
                    } else {
                        beginStr.append("   ");
                    }
                }
                List<SrcDstIntegerDTO> protocols = ro.getProtocols();
                beginStr.append("protocol ");
                for (int i = 0; i < protocols.size(); i++) {
                    SrcDstIntegerDTO Protocol = protocols.get(i);
                    Integer startProtocol = Protocol.getStart();
                    Integer endProtocol = Protocol.getEnd();
                    String startPro = ""; String endPro = "";
                    if (startProtocol != null) {
                        startPro = Integer.toString(startProtocol);
                    }
                    if (endProtocol != null) {
                        endPro = Integer.toString(endProtocol);
                    }
                    if (StringUtils.equals(startPro, endPro)) {
                        // A single protocol number is replaced by its configured name when the map
                        // has one; otherwise it prints as the number. Ranges are never mapped, and
                        // this section has no "any" case.
                        String s = protocolMap.getOrDefault(startPro, startPro);
                        beginStr.append(s);
                    } else {
                        beginStr.append(startPro).append("-").append(endPro);
                    }
                    if (i != protocols.size()-1) {
                        beginStr.append(",");
                    } else {
                        // Only the last protocol ends the line, so an entry with no protocols runs
                        // straight into the next entry's "srcAddress".
                        beginStr.append("\n");
                    }
                }
            }
        }
        return beginStr;
    }
}

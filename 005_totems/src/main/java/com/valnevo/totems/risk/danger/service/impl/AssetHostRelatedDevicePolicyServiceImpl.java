/*
 * Runs an IP-association analysis for asset hosts and keeps its run records. For one asset IP it
 * asks a remote policy service for five-tuple and NAT policies on the given devices. It then
 * follows NAT destination translations for up to three levels, stores one tree-node row per
 * analysed destination, and buffers every policy hit as a CSV line that is written to a .sgn file.
 * A separate writer task keeps running a configured loader script while the shared Global latch
 * shows unfinished analysis tasks, and windUp runs the script once more before deciding whether
 * the stream ended normally. The Global latch, total counter, stream fields and request counters
 * are set or read across these methods, and the static file-name counter is shared by all tasks.
 */
package com.valnevo.totems.risk.danger.service.impl;

import com.valnevo.totems.basic.dao.mysql.AssetIpMapper;
import com.valnevo.totems.basic.dao.mysql.AssetMapper;
import com.valnevo.totems.basic.dao.mysql.AssetRelatedNatIpMapper;
import com.valnevo.totems.basic.dao.mysql.NodeMapper;
import com.valnevo.totems.basic.dto.AssetIpInfoDto;
import com.valnevo.totems.basic.entity.mysql.AssetRelatedNatIpEntity;
import com.valnevo.totems.basic.entity.mysql.NodeEntity;
import com.valnevo.totems.basic.request.HostInfoQueryRequest;
import com.valnevo.totems.basic.vo.AssetRelatedNatIpTreeVO;
import com.valnevo.totems.common.BaseService;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.CollectionConfig;
import com.valnevo.totems.common.config.Global;
import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.DateUtils;
import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.risk.danger.dao.clickhouse.AssetHostRelatedDevicePolicyMapper;
import com.valnevo.totems.risk.danger.dao.mysql.DangerRecordMapper;
import com.valnevo.totems.risk.danger.dto.AssetHostRelatedDevicePolicyDto;
import com.valnevo.totems.risk.danger.dto.RelatedDstIpDto;
import com.valnevo.totems.risk.danger.entity.clickhouse.AssetHostRelatedDevicePolicyEntity;
import com.valnevo.totems.risk.danger.entity.mysql.DangerTaskRecordEntity;
import com.valnevo.totems.risk.danger.service.AssetHostRelatedDevicePolicyService;
import com.valnevo.totems.whale.baseapi.ro.ObjectDetailRO;
import com.valnevo.totems.whale.baseapi.service.IpServiceNameRefClient;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.util.UriUtils;

/**
 * 描述: Basic 分析策略命中 -- 业务 AssetHostRelatedDevicePolicyServiceImpl 接口实现类
 */
@Service
public class AssetHostRelatedDevicePolicyServiceImpl extends BaseService implements AssetHostRelatedDevicePolicyService{

    /**
     * Suffix that marks an entry in a NAT result as an object name rather than a literal address;
     * startAnalysis compares it with the last two characters of each ';'-separated entry and
     * resolves matching names through ipServiceNameRefClient.
     */
    private static final String BRACKETS = "()";

    /**
     * Prefix that getListArrayIp strips from wildcard entries before it turns the mask after '/'
     * into a prefix length with IpUtils.getNetmaskLength.
     */
    private static final String STR_WILDCARD = "通配符: ";

    /**
     * NAT pre- or post-destination value that stops drill-down for that rule; it is compared
     * exactly, so only the lower-case form is caught.
     */
    private static final String STR_ANY = "any";

    /**
     * Type codes sent to the policy service: 3 builds a NAT text-match condition and 4 builds a
     * five-tuple address-range condition; getPolicyTypeEnumListMap returns null for any other
     * code.
     */
    private static final String STR_TYPECODE_3 = "3";
    private static final String STR_TYPECODE_4 = "4";

    /**
     * Pause in milliseconds between loader-script runs in the writeData loop, so the script runs
     * at most about every 30 seconds while analysis tasks are still open.
     */
    private static final long millis = 30000;

    /**
     * Base URL of the policy service; the request path is appended with no separator, so the
     * configured value must end where that path can follow directly.
     */
    @Value("${topology.policy-server-prefix}")
    private String policy_server_prefix;
    /**
     * 入库shell脚本的文件位置
     */
    @Value("${shell_asset_host_related_device_policy}")
    private String shellPath;

    /**
     * sgn文件目录
     */
    @Value("${sgn_data_dir}")
    private String sgnFilePath;

    /**
     * sgn文件前缀
     */
    private static final String RELATED_DEVICE_POLICY_FILENAME = File.separator+"asset_host_related_device_policy_";
    /**
     * dozer框架，用于转换
     */
    @Autowired
    private Mapper dozerMapper;
    /**
     * 风险中心，IP关联网络设备策略--线程池
     */
    @Autowired
    @Qualifier("riskIpRelatedDevicePolicyExecutor")
    private Executor riskIpRelatedDevicePolicyExecutor;
    /**
     * 风险中心，IP关联网络设备策略--写入线程池
     */
    @Autowired
    @Qualifier("riskIpRelatedDevicePolicyExecutorWrite")
    private Executor riskIpRelatedDevicePolicyExecutorWrite;
    /**
     * 资产主机
     */
    @Resource
    private AssetMapper assetDao;
    /**
     * 资产主机IP
     */
    @Resource
    private AssetIpMapper assetIpDao;
    /**
     * 风险中心任务记录
     */
    @Autowired
    private DangerRecordMapper dangerRecordDao;
    /**
     * 资产主机IP-关联NAT信息
     */
    @Resource
    private AssetRelatedNatIpMapper assetRelatedNatIpDao;
    /**
     * 资产主机IP-关联网络
     */
    @Resource
    private AssetHostRelatedDevicePolicyMapper assetHostRelatedDevicePolicyDao;
    /**
     * nodeDao
     */
    @Resource
    private NodeMapper nodeDao;

    /**
     * Resolves object names found in NAT results to their address values, queried per device UUID.
     */
    @Autowired
    private IpServiceNameRefClient ipServiceNameRefClient;

    /**
     * Supplies the map from stored network-type codes to display names used when findHostListDto
     * rewrites each row.
     */
    @Autowired
    private CollectionConfig collectionConfig;
    /**
     * Json对象转换
     */
    private ObjectMapper objectMapper = new ObjectMapper();

    /**
     * 无导流分析设备信息
     * @return
     */
    @Override
    public List<NodeEntity> findListByExcludeAssetHost(){
        return nodeDao.findListByExcludeAssetHost();
    }

    /**
     * 业务分析结束后，执行更新
     * @param streamId
     */
    @Override
    public int updateCallbackByStreamId(String streamId) {
        // Builds a partial record keyed by streamId with result code 0 and a callback time. windUp
        // calls this only when the final loader run returned 200 and no policy request failed
        // during the run.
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
     * 中断业务分析，执行更新
     * @param streamId
     */
    @Override
    public int updateResetByStreamId(String streamId){
        // Same shape as the normal-end update, but with result code 1, a reset time instead of a
        // callback time, and reset texts, so the two end states can be told apart.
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
     * 任务记录-新增
     * @param entity
     * @return
     */
    @Override
    public int saveRecord(DangerTaskRecordEntity entity){
        return dangerRecordDao.insert(entity);
    }

    /**
     * 正常的记录
     */
    @Override
    public DangerTaskRecordEntity getNewestRecordEntityForOkIpRelated(){
        // The entity is passed as the query example; it carries the same description, code and
        // message that updateCallbackByStreamId writes, plus the type 'ipRelated'.
        DangerTaskRecordEntity entity = new DangerTaskRecordEntity();
        entity.setDescription("正常结束");
        entity.setResultCode(0);
        entity.setResultMsg("正常结束");
        entity.setType("ipRelated");
        return dangerRecordDao.getNewestByType(entity);
    }

    /**
     * 最新的记录
     */
    @Override
    public DangerTaskRecordEntity getNewestRecordEntityForIpRelated(){
        // Only the type is set here, unlike getNewestRecordEntityForOkIpRelated, which also sets
        // the normal-end fields.
        DangerTaskRecordEntity entity = new DangerTaskRecordEntity();
        entity.setType("ipRelated");
        return dangerRecordDao.getNewestByType(entity);
    }

    /**
     * 删除非当前streamId的关联NAT信息
     * @param streamId
     * @return
     */
    @Override
    public int deleteByNotStreamId(String streamId){
        // windUp calls this after a successful load, so NAT association rows from earlier streams
        // are removed and only the current stream's tree is left.
        return assetRelatedNatIpDao.deleteByNotStreamId(streamId);
    }
    /**
     * 删除分析记录
     */
    @Override
    public int deleteAssetRelatedNatIpByStreamId(String streamId) {
        // Removes both the task record and the NAT association rows of one stream; the result is
        // the sum of the row counts from the two deletes.
        int r = dangerRecordDao.deleteByStreamId(streamId);
        r += assetRelatedNatIpDao.deleteByStreamId(streamId);
        return  r;
    }

    /**
     * 资产主机IP-关联NAT-IP数据 (IP去重)
     *
     * @return 返回IP去重列表
     */
    @Override
    public List<String> findListIpByDistinct() {
        return assetIpDao.findListIpByDistinct();
    }
    /**
     * 资产主机查询所有
     * @return List<AssetIpInfoDto> 资产主机
     */
    @Override
    public List<AssetIpInfoDto> findHostListDtoAll(){
        // Passes a null query to the same mapper method that findHostListDto pages, so no filter
        // conditions are supplied.
        return assetDao.findHostListDto(null);
    }
    /**
     * 资产主机分页查询
     * @return PageInfo<AssetIpInfoDto> 资产主机
     */
    @Override
    public PageInfo<AssetIpInfoDto> findHostListDto(HostInfoQueryRequest query, int pageNum, int pageSize) {
        // PageHelper applies to the next mapper query on the current thread, so startPage has to
        // come directly before the findHostListDto call.
        PageHelper.startPage(pageNum, pageSize);
        List<AssetIpInfoDto> list = assetDao.findHostListDto(query);
        PageInfo<AssetIpInfoDto> pageInfo = new PageInfo<>(list);
        //替换网络区域
        Map<String, String> ipNetworkTypeMap = collectionConfig.getIpNetworkTypeMap();
        // Network-type codes are replaced in place on the page's DTOs, and any code missing from
        // the configured map becomes the literal '未知类型'. For example, a code 'A' mapped to
        // 'Office' shows as 'Office', while an unmapped code shows as '未知类型'.
        for (AssetIpInfoDto dto : pageInfo.getList()) {
            String networkType = dto.getNetworkType();
            if (ipNetworkTypeMap.containsKey(networkType)) {
                networkType = ipNetworkTypeMap.get(networkType);
            } else {
                networkType = "未知类型";
            }
            dto.setNetworkType(networkType);
        }
        return pageInfo;
    }
    /**
     * 资产主机IP-关联NAT信息-查询条数
     * @param streamId 唯一ID
     * @return
     */
    @Override
    public int findCountByStreamId(String streamId){
        return assetRelatedNatIpDao.findCountByStreamId(streamId);
    }

    /**
     * 安全设备-分页列表-查询（全部）
     *
     * @param pageNum   页码
     * @param pageSize  每页大小
     * @return
     */
    @Override
    public PageInfo<NodeEntity> findNodeEntityListByUUIDArray(String[] deviceUuidArray, int pageNum, int pageSize) {
        // Same PageHelper rule: startPage binds to the immediately following query on this thread.
        PageHelper.startPage(pageNum, pageSize);
        List<NodeEntity> list = nodeDao.findListByUUIDArray(deviceUuidArray);
        return new PageInfo<>(list);
    }

    /**
     * 风险中心-资产主机IP-关联网络设备策略 分页列表-查询
     *
     * @param entity   查询条件
     * @param pageNum   页码
     * @param pageSize  每页大小
     * @return
     */
    @Override
    public PageInfo<AssetHostRelatedDevicePolicyEntity> findList(AssetHostRelatedDevicePolicyEntity entity, int pageNum, int pageSize) {
        // Same PageHelper rule: startPage binds to the immediately following query on this thread.
        PageHelper.startPage(pageNum, pageSize);
        List<AssetHostRelatedDevicePolicyEntity> list = assetHostRelatedDevicePolicyDao.findList(entity);
        return new PageInfo<>(list);
    }
    /**
     * 风险中心-资产主机IP-关联NAT信息查询
     *
     * @param entity   查询条件
     * @return
     */
    @Override
    public List<AssetRelatedNatIpEntity> findAssetRelatedNatIpEntityList(AssetRelatedNatIpEntity entity) {
        return assetRelatedNatIpDao.findList(entity);
    }
    /**
     * 风险中心-资产主机IP-关联NAT信息-查询
     *
     * @param uuid   UUID主键
     * @return
     */
    @Override
    public AssetRelatedNatIpEntity getAssetRelatedNatIpEntityByUUID(String uuid){
        return assetRelatedNatIpDao.getByUUID(uuid);
    }

    /**
     * 树图根节点查询
     * @return
     */
    @Override
    public List<AssetRelatedNatIpEntity> findByPreDstIp(String preDstIp,String assetIp,String streamId){
        return assetRelatedNatIpDao.findByPreDstIp(preDstIp,assetIp,streamId);
    }

    /**
     * 树图节点排列结构，查询
     * @param streamId
     * @param assetIp
     * @return
     */
    @Override
    public List<AssetRelatedNatIpTreeVO> findTreeList(String streamId,String assetIp){
        return assetRelatedNatIpDao.findTreeList(streamId,assetIp);
    }

    /**
     * 写入数据
     * @param streamId
     */
    @Override
    public void writeData(String streamId) {
        // The writer task id gets a 'WRITE-' prefix, so it differs from analysis task ids, which
        // take the form streamId-assetIp.
        String newStreamId = "WRITE-"+streamId;
        // The writer has its own executor, so loading runs alongside the analysis tasks instead of
        // waiting behind them in the same pool.
        riskIpRelatedDevicePolicyExecutorWrite.execute(
                new ExtendedRunnable(new ExecutorDto(newStreamId, streamId,"Write 单线程写入", new Date())) {
            @Override
            protected void start() throws InterruptedException, Exception {
                // The loop keeps going while getExecutionStatus reports unfinished tasks. That
                // method returns false at once if the Global latch or total counter is null, so
                // both must be set before writeData is called, or the loop ends without running
                // the script.
                while(getExecutionStatus()){
                    // Each pass runs the configured loader script; a 500 result is only logged and
                    // the loop goes on. The last files are left to windUp's own run.
                    ReturnT returnT = execute(shellPath);
                    logger.debug("shell returnT:"+returnT.toString());
                    Thread.sleep(millis);
                }
            }
        });
    }

    /**
     * Basic分析策略命中-资产主机IP-关联网络设备策略，开始分析
     * @param streamId  唯一ID
     */
    @Override
    public void startAssetHostIpRelatedDevicePolicy(JSONArray deviceUuids, String streamId, String assetIp) {
        String id = streamId+"-"+assetIp;
        riskIpRelatedDevicePolicyExecutor.execute(
                new ExtendedRunnable(new ExecutorDto(id, streamId,"ipRelated 关联网络设备策略分析", new Date())) {
            @Override
            protected void start() throws InterruptedException, Exception {
                // This id becomes the root node (level 0) of this asset IP's tree. Level-1 nodes
                // use it as their parent id, and level-2 nodes use the id of their level-1 node.
                String uuid = IdGen.uuid();//UUID
                // One list gathers CSV lines from all three levels, so each task writes at most
                // one file.
                List<String> dataList = new ArrayList<>();
                try{
                    //一级
                    Set<RelatedDstIpDto> level1DstIpSet = startAnalysis(deviceUuids,uuid,"",dataList,0,streamId,assetIp, new RelatedDstIpDto(assetIp,assetIp));

                    // A null set means no NAT device matched, and an empty set means every NAT
                    // entry had 'any' or a blank IP; either way drill-down ends at this level.
                    if(level1DstIpSet==null || level1DstIpSet.size()==0){
                    }else {
                        for(RelatedDstIpDto level1DstIp:level1DstIpSet) {
                            String level1Uuid = IdGen.uuid();
                            String level1PUuid = uuid;
                            //二级
                            Set<RelatedDstIpDto> level2DstIpSet = startAnalysis(deviceUuids,level1Uuid,level1PUuid,dataList,1,streamId,assetIp, level1DstIp);
                            if(level2DstIpSet==null || level2DstIpSet.size()==0){
                            }else {
                                for(RelatedDstIpDto level2DstIp:level2DstIpSet) {
                                    String level2PUuid = level1Uuid;
                                    String level2Uuid = IdGen.uuid();
                                    //三级，无需处理结果
                                    startAnalysis(deviceUuids,level2Uuid,level2PUuid,dataList,2,streamId,assetIp, level2DstIp);
                                }
                            }
                        }
                    }
                    //数据写入生成文件
                    if(dataList != null && dataList.size()!=0){
                        // The name is the data directory, the fixed prefix, the asset IP and an
                        // underscore; listWriteFile then appends a counter value and the .sgn
                        // suffix.
                        String pathFileName = sgnFilePath + RELATED_DEVICE_POLICY_FILENAME + assetIp+"_";
                        listWriteFile(dataList,pathFileName);
                    }else{
                        // Nothing is written when no level produced a hit, but the tree-node rows
                        // inserted by startAnalysis remain.
                        logger.error("startAssetHostIpRelatedDevicePolicy:"+id+" >>未找到关联网络设备的策略信息");

                    }
                }catch (Exception e){
                   throw e;
                }finally {
                    // The latch is counted down in finally, so each submitted task counts exactly
                    // once even when analysis throws; otherwise getExecutionStatus would never see
                    // zero and the writer loop would not stop on its own.
                    Global.IP_RELATED_DEVICE_POLICY_COUNT_DOWN_LATCH.countDown();
                }
            }
        });
    }

    /**
     * 分析任务结束，做收尾工作
     */
    @Override
    public void windUp(String streamId){
        // Final step of a run: it loads what is left, decides whether the stream counts as a
        // normal end, then clears the shared Global state.
        try {

            logger.debug("ip关联分析，开始收尾闭环 start");
            //停留1秒钟，由程序来写入数据库
            Thread.sleep(1000);
            // This run picks up files written after the writer loop's last pass, including files
            // from the final tasks.
            ReturnT returnT = execute(shellPath);
            logger.debug("shell returnT:"+returnT.toString());

            // A run whose policy requests failed is left open like a failed load, so it does not
            // show as a normal end and can be reset.
            if(returnT.getCode() == 200 && Global.REQUEST_POLICY_FAILURE_LONG.longValue() == 0){
                //删除非本次streamId的数据
                deleteByNotStreamId(streamId);
                //记录数据库
                updateCallbackByStreamId(streamId);
            }else{
                // In this branch neither the old-stream cleanup nor the normal-end update happens,
                // so rows from earlier streams are kept and the record gets no callback time.
                logger.error("windUp("+streamId+")：执行入库脚本失败或策略查询失败 "+returnT.toString()+"，failure："+Global.REQUEST_POLICY_FAILURE_LONG.longValue());
            }

            // The result flag is set to true in both branches, so it marks that wind-up ran, not
            // that it succeeded. It stays visible for five seconds before all four Global fields
            // are nulled.
            Global.IP_RELATED_DEVICE_POLICY_RESULT = true;
            //停留5秒后再清空全局状态
            Thread.sleep(5000);
            // Once the latch and total are null, getExecutionStatus returns false, which also
            // stops a writer loop that is still running. The request counters are not reset here.
            Global.IP_RELATED_DEVICE_POLICY_COUNT_DOWN_LATCH = null;
            Global.IP_RELATED_DEVICE_POLICY_COUNT_LONG = null;
            Global.IP_RELATED_DEVICE_POLICY_STREAM_ID = null;
            Global.IP_RELATED_DEVICE_POLICY_RESULT = null;
            logger.debug("ip关联分析，开始收尾闭环 end");
        }catch (InterruptedException e) {
            // An interrupt during either sleep skips the remaining steps, so some or all of the
            // Global fields stay set.
            logger.error("windUp("+streamId+")：Thread.sleep 休眠异常",e);
        }catch (Exception e){
            // execute handles process failures itself and rethrows only errors from closing its
            // reader; such an error also skips clearing the Global state.
            logger.error("windUp("+streamId+")：execute(shellPath) 执行入库脚本异常",e);
        }
    }

    /**
     * 正在执行的任务数是否已经完成了，或者还有多少个未完成?
     * @return  true 还有未完成的任务
     */
    public Boolean getExecutionStatus(){
        // Both Global fields must be set. If either is null the method reports no unfinished
        // tasks, and that is also how the state cleared by windUp reads.
        if(Global.IP_RELATED_DEVICE_POLICY_COUNT_DOWN_LATCH == null || Global.IP_RELATED_DEVICE_POLICY_COUNT_LONG ==null){
            //不做收尾闭环的文件生成
            return false;
        }

        // Returns true while the latch count is above zero; for example, a total of 40 with 3
        // remaining gives true. The total is only logged.
        long unfinished_quantity = Global.IP_RELATED_DEVICE_POLICY_COUNT_DOWN_LATCH.getCount();
        logger.debug("getExecutionStatus 分析任务数，总数："+Global.IP_RELATED_DEVICE_POLICY_COUNT_LONG.longValue()+"、剩余："+unfinished_quantity);
        if(zero==unfinished_quantity){
            return false;
        }
        return true;
    }

    /**
     * 开始执行分析
     * @param deviceUuids 业务设备对象
     * @param uuid 表：bus_asset_related_nat_ip 的ID,为了后续做父类
     * @param pUuid
     * @param dataList 最后输出到文件的内容
     * @param level
     * @param streamId
     * @param assetIp
     * @param dstIpDto 保存预匹配和后匹配的IP，和对应接口里面的对象值
     * @return 用于下一级下钻的NAT目的IP集合，没有NAT设备时返回null
     */
    public Set<RelatedDstIpDto> startAnalysis(JSONArray deviceUuids,String uuid,String pUuid,List<String> dataList,Integer level,String streamId,String assetIp,RelatedDstIpDto dstIpDto) throws Exception{

        try {
            // deviceSet collects devices with five-tuple hits and natDeviceSet collects devices
            // with NAT hits. Both are stored comma-joined on this node's row, and an empty
            // natDeviceSet ends drill-down below this node.
            Set<String> deviceSet = new HashSet<>();
            Set<String> natDeviceSet = new HashSet<>();

            logger.debug("RelatedDstIpDto >>>>>>>>："+dstIpDto.toString());
            //生成五元组策略结果
            Map<PolicyTypeEnum, List<PolicyDetailVO>> policyTypeEnumListMap = null;
            //如果得到的对象值为空
            policyTypeEnumListMap = getPolicyTypeEnumListMap(StringUtils.isBlank(dstIpDto.getPreDstIpObjectValue()) ? dstIpDto.getPreDstIp().replace(";",","):dstIpDto.getPreDstIpObjectValue(),STR_TYPECODE_4,deviceUuids);

            // The five-tuple query uses the resolved object value when there is one, otherwise the
            // raw pre-destination with ';' replaced by ',' so that getListArrayIp can split it. A
            // null result only skips the five-tuple rows; the NAT analysis below still runs.
            if(policyTypeEnumListMap == null || policyTypeEnumListMap.size() ==0){
                logger.info("五元组匹配 无数据返回，参数："+dstIpDto.toString());
            }else{
                List<AssetHostRelatedDevicePolicyDto> dtoList = new ArrayList<>();
                //SYSTEM__POLICY_1、SYSTEM__POLICY_2
                String[] typeEnums = new String[] {PolicyTypeEnum.SYSTEM__POLICY_1.name(),PolicyTypeEnum.SYSTEM__POLICY_2.name()};
                // Only the two SYSTEM__POLICY keys are read, and entries under other keys in the
                // response are ignored. The keys are looked up by enum name as Strings because the
                // response was deserialised without generic types, so convertValue has to turn the
                // map values into PolicyDetailVO.
                for(String policyTypeEnum :typeEnums){
                    //把LinkedHashMap 转换对象类型
                    List<PolicyDetailVO> policyDetailVOList = objectMapper.convertValue(policyTypeEnumListMap.get(policyTypeEnum),new TypeReference<List<PolicyDetailVO>>(){});
                    //去重
                    deviceDeduplication(policyDetailVOList,deviceSet);
                    //转换CSV格式
                    getCSVDtoList(uuid,assetIp, level, policyDetailVOList,dtoList,policyTypeEnum,streamId,null);
                }

                //转换成CSV字符串
                for(AssetHostRelatedDevicePolicyDto dto :dtoList){
                    // Lines for both policy types go into the shared dataList in type order, one
                    // line per hit.
                    dataList.add(dto.toCSVString());
                }
                //慎重，因为dtoList做参数，所以要做清除操作
                dtoList.clear();
            }

            //生成nat数据
            //保存需要继续下钻的NAT目的IP
            Set<RelatedDstIpDto> natPreDstIpSet = new HashSet<>();
            //策略文本匹配，获取nat返回结果
            Map<PolicyTypeEnum, List<PolicyDetailVO>>  natPolicyTypeEnumListMap = getPolicyTypeEnumListMap(dstIpDto.getPreDstIp(),STR_TYPECODE_3,deviceUuids);

            // The NAT query matches the raw pre-destination text, not its object value, against
            // the postDstIp field of NAT rules. A null result leaves natDeviceSet empty, so the
            // method returns null after it writes the node row.
            if(natPolicyTypeEnumListMap == null || natPolicyTypeEnumListMap.size() ==0){
                logger.warn("策略文本匹配 无数据返回，参数："+dstIpDto.toString());
            }else{
                //CSV的list
                List<AssetHostRelatedDevicePolicyDto> dtoList = new ArrayList<>();
                //把LinkedHashMap 转换对象类型
                List<PolicyDetailVO> SYSTEM__NAT_LIST_VOList = objectMapper.convertValue(natPolicyTypeEnumListMap.get(PolicyTypeEnum.SYSTEM__NAT_LIST.name()),new TypeReference<List<PolicyDetailVO>>(){});
                //去重
                deviceDeduplication(SYSTEM__NAT_LIST_VOList,natDeviceSet);
                //转换CSV格式
                getCSVDtoList(uuid,assetIp, level, SYSTEM__NAT_LIST_VOList,dtoList,PolicyTypeEnum.SYSTEM__NAT_LIST.name(),streamId,null);
                //转换成CSV字符串
                for(AssetHostRelatedDevicePolicyDto dto :dtoList){
                    dataList.add(dto.toCSVString());
                }
                //慎重，因为dtoList做参数，所以要做清除操作
                dtoList.clear();
                //跳过预IP或后IP为Any或为空的数据，其余转换为 RelatedDstIpDto
                if(SYSTEM__NAT_LIST_VOList!=null && SYSTEM__NAT_LIST_VOList.size()!=0){
                    // Each NAT rule whose pre- and post-destinations are both present and not
                    // 'any' becomes a child destination to analyse at the next level, carrying the
                    // rule's device UUID.
                    for(PolicyDetailVO policyDetailVO : SYSTEM__NAT_LIST_VOList){
                        if(!STR_ANY.equals(policyDetailVO.getPreDstIp())  && !STR_ANY.equals(policyDetailVO.getPostDstIp()) && !StringUtils.isBlank(policyDetailVO.getPreDstIp()) && !StringUtils.isBlank(policyDetailVO.getPostDstIp())){
                            RelatedDstIpDto relatedDstIpDto = new RelatedDstIpDto();
                            //拿过滤了Any以后的数据
                            relatedDstIpDto.setPreDstIp(policyDetailVO.getPreDstIp());
                            //拿过滤了Any以后的数据
                            relatedDstIpDto.setPostDstIp(policyDetailVO.getPostDstIp());
                            //下钻查询用
                            relatedDstIpDto.setDeviceUuid(policyDetailVO.getDeviceUuid());

                            String tmpDeviceUuid = policyDetailVO.getDeviceUuid();
                            //后IP对象值处理，循环查询对象值
                            String postDstIp = policyDetailVO.getPostDstIp();
                            if(StringUtils.isNotBlank(postDstIp)) {
                                String[] postDstIpArray = StringUtils.split(postDstIp, ";");
                                String value = null;
                                for (String tmpPostDstIp : postDstIpArray) {
                                    // Entries are ';'-separated, and one ending in '()' is an
                                    // object name. For example, 'web()' is looked up as 'web' on
                                    // the rule's device, and its value, with ';' turned into ',',
                                    // is appended comma-separated. Plain addresses add nothing, so
                                    // the value stays null when no entry is an object name.
                                    String substr = tmpPostDstIp.substring(tmpPostDstIp.length() - 2);
                                    if (BRACKETS.equals(substr)) {
                                        ObjectDetailRO objectDetailRO = ipServiceNameRefClient.queryIpByName(tmpDeviceUuid, tmpPostDstIp.substring(0, tmpPostDstIp.length() - 2));
                                        String strValue = objectDetailRO.getValue();
                                        if (StringUtils.isNotBlank(strValue)) {
                                            if (StringUtils.isBlank(value)) {
                                                value = strValue.replace(";", ",");
                                            } else {
                                                value += "," + strValue.replace(";", ",");
                                            }
                                        }
                                    }
                                }
                                //下钻查询用
                                relatedDstIpDto.setPostDstIpObjectValue(value);
                            }

                            //预IP，对象值处理
                            String preDstIp = policyDetailVO.getPreDstIp();
                            // Same resolution for the pre-destination. At the next level this
                            // value is queried in place of the raw text, because of the blank
                            // check at the top of this method.
                            if(StringUtils.isNotBlank(preDstIp)){
                                String[] preDstIpArray = StringUtils.split(preDstIp, ";");
                                String value = null;
                                for (String tmpPreDstIp : preDstIpArray) {
                                    String substr = tmpPreDstIp.substring(tmpPreDstIp.length()-2);
                                    if(BRACKETS.equals(substr)){
                                        ObjectDetailRO objectDetailRO = ipServiceNameRefClient.queryIpByName(tmpDeviceUuid,tmpPreDstIp.substring(0,tmpPreDstIp.length()-2));
                                        String strValue = objectDetailRO.getValue();
                                        if(StringUtils.isNotBlank(strValue)){
                                            if(StringUtils.isBlank(value)){
                                                value = strValue.replace(";",",");
                                            }else{
                                                value +=","+strValue.replace(";",",");
                                            }
                                        }
                                    }
                                }
                                //下钻查询用
                                relatedDstIpDto.setPreDstIpObjectValue(value);
                            }

                            // The child keeps the raw pre- and post-destinations for display and
                            // the resolved values for querying.
                            natPreDstIpSet.add(relatedDstIpDto);
                        }
                    }
                }

            }

            //记录关联NAT信息
            AssetRelatedNatIpEntity entity = new AssetRelatedNatIpEntity();
            // One row is written per analysed node, and children point back to it through pUuid;
            // the root gets an empty parent id from the caller.
            entity.setUuid(uuid);
            entity.setPUuid(pUuid);

            //预IP 和对象值，对象值用">>[]"拼接
            if(StringUtils.isBlank(dstIpDto.getPreDstIpObjectValue())){
                entity.setPreDstIp(dstIpDto.getPreDstIp());
            }else{
                entity.setPreDstIp(dstIpDto.getPreDstIp()+">>["+dstIpDto.getPreDstIpObjectValue()+"]");
            }

            //后IP 和对象值，对象值用">>[]"拼接
            if(StringUtils.isBlank(dstIpDto.getPostDstIpObjectValue())){
                entity.setPostDstIp(dstIpDto.getPostDstIp());
            }else{
                entity.setPostDstIp(dstIpDto.getPostDstIp()+">>["+dstIpDto.getPostDstIpObjectValue()+"]");
            }

            entity.setStreamId(streamId);
            // The level, 0 to 2, is kept in the remarks column.
            entity.setRemarks(String.valueOf(level));
            entity.setAssetIp(assetIp);
            if(deviceSet.size()>0){
                // HashSet order is not fixed, so the order of UUIDs in the joined string can
                // differ between runs.
                entity.setDeviceUuidArray(String.join(",",new ArrayList<>(deviceSet)));
            }
            else{
                entity.setDeviceUuidArray("");
            }
            if(natDeviceSet.size()>0){
                entity.setNatDeviceUuidArray(String.join(",",new ArrayList<>(natDeviceSet)));
            }
            else{
                entity.setNatDeviceUuidArray("");
            }
            // The row is inserted for every analysed node, including nodes with no hits at all, so
            // the tree shows dead ends as well.
            assetRelatedNatIpDao.insert(entity);

            // Five-tuple hits alone do not lead further down; only NAT devices do.
            if(natDeviceSet.size()<=0){
                //没有NAT设备时不再往下走
                return null;
            }

            return natPreDstIpSet;
        }catch (Exception e){
            logger.error("",e);
            throw e;
        }
    }

    /**
     * 匹配策略命中个数list
     * @param postDstIp
     * @return
     */
    public Map<PolicyTypeEnum, List<PolicyDetailVO>> getPolicyTypeEnumListMap(String postDstIp,String typeCode,JSONArray deviceUuids) {

        // The three counters are shared by all concurrent tasks. Only the failure counter changes
        // the outcome, through the check in windUp.
        logger.warn("请求policy策略查询接口计数count："+Global.REQUEST_POLICY_COUNT_LONG.longValue() +"，success："+Global.REQUEST_POLICY_SUCCESS_LONG.longValue()+"，failure："+Global.REQUEST_POLICY_FAILURE_LONG.longValue());
        try {
            //url地址
            String url = policy_server_prefix+"topology-policy/policy/many-rule-list-search";
            //body内容
            Map<String,Object> map = new HashMap<>();
            map.put("formatFlag",false);
            map.put("fullRemarkFlag",true);
            map.put("fullRuleListNameFlag",true);
            map.put("isImplicitValue",false);
            map.put("skipHost",true);
            JSONObject conditionJson = null;
            //3 nat  4 五元组
            if (STR_TYPECODE_3.equals(typeCode)){
                // Both supported codes assign a condition and any other code returns first, so the
                // toJSONString call below always has a built object.
                conditionJson = getConditionJsonForNat(postDstIp,deviceUuids);
            } else if(STR_TYPECODE_4.equals(typeCode)) {
                conditionJson = getConditionJson(postDstIp,deviceUuids);

            } else{
                logger.error("getPolicyTypeEnumListMap 不支持类型："+ typeCode);
                return null;
            }
            // The condition is sent as a JSON string inside one form field, not as a JSON request
            // body.
            map.put("conditionJson",conditionJson.toJSONString());

            // The pretty-printed copy is used only for the debug log.
            String txt = JSONObject.toJSONString(conditionJson, SerializerFeature.PrettyFormat).replace("\\r\\n","\n");
            logger.debug("conditionJson格式化输出："+txt);

            map.put("typeCode",typeCode);

            //得到结果
            ResultRO<Map<PolicyTypeEnum, List<PolicyDetailVO>>> resultRO = new ResultRO<>();

            logger.debug("请求policy的url地址："+url);
            // resultRO.getClass() is the raw ResultRO class, so the generic data type is lost and
            // the values arrive as plain maps.
            resultRO = postFormDataForT(url,map,resultRO.getClass());
            // The request counter goes up only after the call returns without throwing. Exceptions
            // raise only the failure counter.
            Global.REQUEST_POLICY_COUNT_LONG.incrementAndGet();
            String str = JSONObject.toJSONString(resultRO, SerializerFeature.PrettyFormat).replace("\\r\\n","\n");
            logger.debug("resultRO格式化输出："+str);
            // Both a false success flag and missing data count as a failure and give null.
            // Unsupported type codes and exceptions also give null, so callers cannot tell the
            // cases apart; windUp reads the failure counter to keep such a run from ending as normal.
            if(!resultRO.getSuccess() || resultRO.getData()==null){
                Global.REQUEST_POLICY_FAILURE_LONG.incrementAndGet();
                return null;
            }else{
                Global.REQUEST_POLICY_SUCCESS_LONG.incrementAndGet();
                return resultRO.getData();
            }
        }catch (Exception e){
            logger.error("",e);
            Global.REQUEST_POLICY_FAILURE_LONG.incrementAndGet();
            return null;
        }
    }

    /**
     * 把五元组和nat放到一起，重新组装成list
     * @param assetRelatedNatIpUUID
     * @param assetIp
     * @param level
     * @param policyDetailVOList
     * @param dtoList
     * @param typeEnum
     * @param streamId
     * @param remarks
     */
    public void getCSVDtoList(String assetRelatedNatIpUUID,String assetIp,Integer level, List<PolicyDetailVO> policyDetailVOList, List<AssetHostRelatedDevicePolicyDto> dtoList, String typeEnum,String streamId,String remarks) throws UnsupportedEncodingException{
        // A null or empty list adds nothing to dtoList.
        if(policyDetailVOList== null || policyDetailVOList.size()==0){
            return ;
        }
        // The date is taken once per call, so all rows of one batch share the same statistics date
        // in LocalDate's ISO year-month-day form.
        final String statisticsDate = String.valueOf(LocalDate.now());
        for(PolicyDetailVO policyDetailVO: policyDetailVOList){
            //UTF-8 编码，字符集
            String json = UriUtils.encode(JSONObject.toJSONString(policyDetailVO),"UTF-8");
            AssetHostRelatedDevicePolicyDto dto = new AssetHostRelatedDevicePolicyDto(streamId,statisticsDate,assetIp, level, assetRelatedNatIpUUID,typeEnum, json,policyDetailVO.getDeviceUuid(),remarks);
            dtoList.add(dto);
        }
    }
    /**
     * 去重
     * @param policyDetailVOList
     * @param deviceSet
     */
    public void deviceDeduplication(List<PolicyDetailVO> policyDetailVOList,Set<String> deviceSet){
        // Adds each hit's device UUID to the caller's set and never removes any, so across the two
        // five-tuple types the set keeps growing and duplicates collapse.
        if(policyDetailVOList== null || policyDetailVOList.size()==0){
            return ;
        }
        for(PolicyDetailVO policyDetailVO: policyDetailVOList){
            deviceSet.add(policyDetailVO.getDeviceUuid());
        }
    }
    /**
     * Builds the five-tuple condition: three ipTerms share the same destination ranges, one each
     * for policy types '2', '1' and '4', with rule-list types taken from PolicyTypeEnum. The
     * generic ACL's rule-list type is a '/'-separated list that is split into several values.
     */
    public JSONObject getConditionJson(String dstIp,JSONArray deviceUuids){
        JSONObject json = new JSONObject();

        JSONArray ipTermsArray = new JSONArray();
        JSONObject ipTermsForType2 = getIpTermsJson("2",new String[]{PolicyTypeEnum.SYSTEM__POLICY_1.getRuleListType(),PolicyTypeEnum.SYSTEM__POLICY_2.getRuleListType()},dstIp);
        ipTermsArray.add(ipTermsForType2);

        JSONObject ipTermsForType1 = getIpTermsJson("1",new String[]{PolicyTypeEnum.SYSTEM__POLICY_ROUTING.getRuleListType()},dstIp);
        ipTermsArray.add(ipTermsForType1);

        JSONObject ipTermsForType4 = getIpTermsJson(STR_TYPECODE_4,PolicyTypeEnum.SYSTEM__GENERIC_ACL.getRuleListType().split("/"),dstIp);
        ipTermsArray.add(ipTermsForType4);

        json.put("ipTerms",ipTermsArray);
        json.put("jsonQuery",new JSONObject());
        // With is_all_devices set to false, the query is limited to the given device UUIDs.
        json.put("deviceUuids",deviceUuids);
        json.put("is_all_devices",false);
        return json;
    }
    public JSONObject getIpTermsJson(String policyType,String[] ruleListTypeArray,String dstIp){
        JSONObject ipTerms = new JSONObject();
        JSONObject filterListType = new JSONObject();
        JSONArray $inArray = new JSONArray();
        for(String ruleListType:ruleListTypeArray){
            $inArray.add(ruleListType);
        }
        filterListType.put("$in",$inArray);
        JSONObject jsonQuery = new JSONObject();
        jsonQuery.put("filterListType",filterListType);

        ipTerms.put("jsonQuery",jsonQuery);
        ipTerms.put("skipAny",true);
        ipTerms.put("policyType",policyType);

        JSONArray ip4DstAddressesArray = new JSONArray();
        List<String[]> listArrayIp = getListArrayIp(dstIp);
        for(String[] arr:listArrayIp){
            JSONObject ip4DstAddresses = new JSONObject();
            ip4DstAddresses.put("start",arr[0]);
            ip4DstAddresses.put("end",arr[1]);
            ip4DstAddressesArray.add(ip4DstAddresses);
        }
        ipTerms.put("ip4DstAddresses",ip4DstAddressesArray);

        if(ip4DstAddressesArray==null || ip4DstAddressesArray.size()==0){
            // An empty address list is only logged; the term is still returned and sent.
            logger.error("getIpTermsJson IP解析失败 >>>>>>>>："+dstIp);
        }
        return ipTerms;
    }
    /**
     * Unlike getConditionJson, this puts a jsonQuery array at the top level and no ipTerms, so NAT
     * rules are matched by text on their postDstIp field rather than by address range.
     */
    public JSONObject getConditionJsonForNat(String dstIp,JSONArray deviceUuids){
        JSONObject json = new JSONObject();

        JSONArray jsonQueryArray = new JSONArray();

        JSONObject jsonQueryForType3 = getJsonQueryJson(STR_TYPECODE_3,new String[]{PolicyTypeEnum.SYSTEM__NAT_LIST.getRuleListType()},dstIp);
        jsonQueryArray.add(jsonQueryForType3);

        json.put("jsonQuery",jsonQueryArray);
        json.put("deviceUuids",deviceUuids);
        json.put("is_all_devices",false);
        return json;
    }
    public JSONObject getJsonQueryJson(String policyType,String[] ruleListTypeArray,String dstIp){

        JSONObject filterListType = new JSONObject();
        JSONArray $inArray = new JSONArray();
        for(String ruleListType:ruleListTypeArray){
            $inArray.add(ruleListType);
        }
        filterListType.put("$in",$inArray);
        JSONObject postDstIp = new JSONObject();
        postDstIp.put("$regex","(?<![0-9])" + Pattern.quote(dstIp) + "(?![0-9])");
        postDstIp.put("$options","i");

        JSONObject jsonQuery = new JSONObject();
        jsonQuery.put("postDstIp",postDstIp);
        jsonQuery.put("policyType",policyType);
        jsonQuery.put("filterListType",filterListType);
        return jsonQuery;
    }
    /**
     * 拿到IP 数组
     * @param str "," 号分隔的IP
     * @return List<String[]> 返回
     * */
    public List<String[]> getListArrayIp(String str){
        // Each comma-separated entry becomes a [start, end] pair: 'a-b' is split at '-', CIDR or
        // wildcard forms go through IpUtils, and a single address gives the same start and end.
        List<String[]> list = new ArrayList<>();

        // 字符串分割（以“,”为分隔）
        String[] arrStr = StringUtils.split(str,",");
        for(String val : arrStr){
            String s_val = null;
            String e_val = null;
            // The range test comes first, so an entry that contains both '-' and '/' is handled as
            // a range.
            if(val.contains("-") ){
                String[] range = StringUtils.split(val, "-");
                s_val = range[0];
                e_val = range[1];
            }else if (val.contains("/") ){
                // Wildcard entries lose their prefix and have the mask after '/' turned into a
                // prefix length, then go through the same CIDR path as plain '/' entries.
                if(val.contains(STR_WILDCARD)){
                    val = val.replace(STR_WILDCARD,"");
                    String[] tmpArray = StringUtils.split(val,"/");
                    int netmask = IpUtils.getNetmaskLength(tmpArray[1]);
                    val = tmpArray[0] +"/"+ netmask;
                }
                s_val = IpUtils.getStartIp(val);
                e_val = IpUtils.getEndIp(val);
            }else{
                s_val = val;
                e_val = val;
            }

            String[] arr = new String[]{s_val,e_val};
            list.add(arr);
        }
        return list;
    }


    /**
     * Counter appended to output file names; it is static, so all tasks and instances in the
     * process share it, and it only grows.
     */
    private static AtomicLong suffix = new AtomicLong(0L);
    private static final long zero = 0L;
    private static final String sgnSuffix = ".sgn";
    /**
     * Lines are written under the bare name and the file is renamed to end in '.sgn' only
     * afterwards, so the .sgn name appears only once every line has been written.
     */
    private void listWriteFile(List<String> list,String fileName){

        // For example, base 'p_' with counter 7 gives 'p_7'. If that file exists, the counter
        // becomes 8 and is appended to the name that already has a suffix, giving 'p_78'.
        fileName = fileName+suffix.longValue();
        File file =new File(fileName);
        while (file.exists()){
            suffix.incrementAndGet();
            fileName=fileName+suffix.longValue();
            file = new File(fileName);
        }

        // The counter moves past the chosen value, so the next call starts from a new number.
        suffix.incrementAndGet();
        try {
            FileUtils.writeLines(file,"UTF-8",list,true);
            // Permission and rename failures are only logged; after a failed rename the data stays
            // under the name without '.sgn'.
            if(!file.setWritable(true,false)){
                logger.error("文件权限设置失败");
            }
            if(!file.renameTo(new File(fileName+sgnSuffix))){
                logger.error("重命名文件失败");
            }
        } catch (IOException e) {
            logger.error("生成文件失败",e);
        }finally {
            // The caller's list is cleared whether or not writing succeeded.
            list.clear();
        }
    }

    /**
     * Returns 200 only when the process exits with 0. If the process cannot start, exitValue stays
     * -1 and the result is 500 with that value in the message.
     */
    public ReturnT<String> execute(String param) throws Exception {
        String command = param;
        int exitValue = -1;
        BufferedReader bufferedReader = null;
        try {
            // The command is split on whitespace, as Runtime.exec(String) does. The configured path
            // and any arguments therefore cannot contain spaces. Standard error is merged into
            // standard output.
            Process process = new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true).start();

            BufferedInputStream bufferedInputStream = new BufferedInputStream(process.getInputStream());
            bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream));
            String line;
            // Both streams are read to the end before waitFor, so the process cannot block on a
            // full output pipe.
            while ((line = bufferedReader.readLine()) != null) {
                logger.info(line);
            }
            // waitFor returns once the process ends, so exitValue can then be read without
            // throwing.
            process.waitFor();
            exitValue = process.exitValue();

        } catch (Exception e) {
            logger.error("执行文件入库操作:" + e);
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }

        }
        if(exitValue==0){
            return new ReturnT<String>(200, null);
        }else{
            return new ReturnT<String>(500, "command exit value("+exitValue+") is failed");
        }

    }

    /**
     * Client-credentials OAuth2 template used for both request helpers, so every policy call
     * carries a token obtained by the template.
     */
    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    private OAuth2RestTemplate clientCredentialsOAuth2RestTemplate;

    /**
     * Sends the JSON as a UTF-8 request body through the OAuth2 template and maps the response to
     * responseType.
     */
    public <T> T postJSONForT(String url, JSONObject json, Class<T> responseType) throws RestClientException {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);

        String body = json.toJSONString();
        logger.debug("Post Json 请求url"+url+"；body内容："+body);
        /*
         * HttpEntity包装请求消息体与HTTP头
         */
        HttpEntity<String> requestHttpEntity = new HttpEntity<String>(body, headers);

        return clientCredentialsOAuth2RestTemplate.postForObject(url,requestHttpEntity,responseType);
    }

    /**
     * Each map entry becomes one form field, and the body is sent form-URL-encoded through the
     * OAuth2 template; the response is mapped to the raw class given by the caller.
     */
    public <T> T postFormDataForT(String url, Map<String, Object> map, Class<T> responseType) throws RestClientException {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<>();
        map.forEach((k,v)->multiValueMap.add(k,v));

        HttpEntity<MultiValueMap<String, Object>> requestHttpEntity = new HttpEntity<>(multiValueMap, headers);
        return clientCredentialsOAuth2RestTemplate.postForObject(url,requestHttpEntity,responseType);
    }
}

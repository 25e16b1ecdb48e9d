/*
 * Manages comparison tasks between a master and a slave device. It stores each task with a detail
 * row for the master device, runs a remote comparison of rule items and routing entries, saves the
 * policy and route differences, and turns the policy differences into device command text that is
 * written to a downloadable file. startPolicyCompareTask drives the main path: runCompare,
 * convertToMap, setChangeType, batched diff inserts, then address, service and policy command
 * generation through the push-server helpers, and finally uploadCommandFile. Task status moves
 * from START to SUCCESS or FAILED on both the task row and its detail row, and delete and start
 * both refuse a task that is in START.
 */
package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.common.enums.DeviceBasicObjectEnum;
import com.valnevo.totems.common.lang.TotemsDateUtils;
import com.valnevo.totems.common.lang.TotemsStringUtils;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.IPUtil;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.policy.dao.mysql.NodeMapper;
import com.valnevo.totems.policy.dao.mysql.PolicyCompareDiffMapper;
import com.valnevo.totems.policy.dao.mysql.PolicyCompareTaskDetailMapper;
import com.valnevo.totems.policy.dao.mysql.PolicyCompareTaskMapper;
import com.valnevo.totems.policy.dao.mysql.RouteCompareDiffMapper;
import com.valnevo.totems.policy.domain.FilterRuleInternalPO;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.domain.ObjectInternalPO;
import com.valnevo.totems.policy.domain.PolicyCompareDiff;
import com.valnevo.totems.policy.domain.PolicyCompareTask;
import com.valnevo.totems.policy.domain.PolicyCompareTaskDetail;
import com.valnevo.totems.policy.domain.RouteCompareDiff;
import com.valnevo.totems.policy.enums.PolicyCompareTaskStatusEnum;
import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.policy.enums.ProtocolEnum;
import com.valnevo.totems.policy.service.PolicyCompareService;
import com.valnevo.totems.policy.service.PolicyService;
import com.valnevo.totems.policy.utils.ConvertBeanUtil;
import com.valnevo.totems.policy.vo.DeleteSecurityPolicyParamVO;
import com.valnevo.totems.policy.vo.IpAddressObjectParamVO;
import com.valnevo.totems.policy.vo.IpAddressRangeVO;
import com.valnevo.totems.policy.vo.IpAddressSubnetIntVO;
import com.valnevo.totems.policy.vo.PolicyCompareDiffVO;
import com.valnevo.totems.policy.vo.PolicyCompareTaskDetailVO;
import com.valnevo.totems.policy.vo.PolicyCompareTaskVO;
import com.valnevo.totems.policy.vo.PolicyDetailAllVO;
import com.valnevo.totems.policy.vo.PortRangeVO;
import com.valnevo.totems.policy.vo.SecurityPolicyParamVO;
import com.valnevo.totems.policy.vo.ServiceObjectParamVO;
import com.valnevo.totems.policy.vo.ServiceParamVO;
import com.valnevo.totems.whale.baseapi.dto.RunCompareDTO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.ro.VersionChangeDetailRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceChangeClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.http.ResponseEntity;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.client.RestTemplate;

/**
 * A Spring service whose mappers share one database. Remote calls go two ways: restTemplate
 * fetches rule data from the whale server, and oAuth2RestTemplate asks the push server to generate
 * every kind of command text.
 */
@Service
public class PolicyCompareServiceImpl implements PolicyCompareService {

    private static Logger logger = LoggerFactory.getLogger(PolicyCompareServiceImpl.class);

    @Autowired
    PolicyCompareTaskMapper policyCompareTaskMapper;
    @Autowired
    PolicyCompareTaskDetailMapper policyCompareTaskDetailMapper;
    @Autowired
    NodeMapper nodeMapper;
    @Autowired
    WhaleDeviceChangeClient whaleDeviceChangeClient;
    @Autowired
    PolicyService policyService;
    @Autowired
    PolicyCompareDiffMapper policyCompareDiffMapper;
    @Autowired
    RouteCompareDiffMapper routeCompareDiffMapper;
    @Autowired
    PlatformTransactionManager transactionManager;
    /**
     * Built once in the constructor from Spring's RestTemplateBuilder and used only by
     * getRuleInternal, so whale-server calls carry no OAuth2 credentials, unlike the push-server
     * calls.
     */
    private final RestTemplate restTemplate;
    /**
     * The bean named clientCredentialsOAuth2RestTemplate. Every push-server call goes through it:
     * policy, delete, address, address group, service and service group command generation.
     */
    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    OAuth2RestTemplate oAuth2RestTemplate;
    /**
     * These are the change labels read from the comparison and stored on the diffs. setChangeType
     * swaps ADDED and DELETED before anything is stored, and UPDATED is kept as it is.
     * statisticalInformation counts stored rows by these same strings.
     */
    private static final String CHANGE_TYPE_ADD = "ADDED";
    private static final String CHANGE_TYPE_DELETE = "DELETED";
    private static final String CHANGE_TYPE_UPDATED = "UPDATED";
    /**
     * These keys name the entries of the paramMap that startPolicyCompareTask fills and that the
     * two batchSet...Attribute methods read when they stamp task and device data onto diffs.
     */
    private static final String TASK_ID = "taskId";
    private static final String MASTER_DEVICE_UUID = "masterDeviceUuid";
    private static final String SLAVE_DEVICE_UUID = "slaveDeviceUuid";
    private static final String POLICY_TYPE = "policyType";
    /**
     * This suffix marks a token in a ';'-separated address, service or time field as a reference
     * to a named object rather than a literal value. It is stripped before the name lookup.
     */
    private static final String TYPE_BRACKETS = "()";
    private static final String ANY = "any";
    /**
     * The directory that uploadCommandFile writes into. The file path is this value concatenated
     * directly with the device ip, so the value needs its own trailing separator for the file to
     * land inside the directory.
     */
    @Value("${reportFileDir}")
    private String filePath;
    /**
     * The URL pattern returned to callers as the attachment location. uploadCommandFile replaces
     * its '**' with the device ip and then appends '_' and the file name.
     */
    @Value("${resourceHandler}")
    private String resourceHandler;
    /**
     * The base URL of the push server. Endpoint paths such as 'api/commandLine/...' are appended
     * with no separator, so the value is expected to end with '/'. whaleServerPrefix below follows
     * the same rule for 'devices/filterlist/...'.
     */
    @Value("${topology.push-prefix}")
    private String pushServerPrefix;
    @Value("${topology.whale-server-prefix}")
    private String whaleServerPrefix;

    /**
     * Constructor injection supplies the builder, so the final restTemplate is set exactly once.
     * All other dependencies are field-injected after construction.
     */
    public PolicyCompareServiceImpl(RestTemplateBuilder restTemplateBuilder) {
        restTemplate = restTemplateBuilder.build();
    }

    /**
     * Inserts the task and, only if a row was written, a detail row for the master device with
     * device type 0 and the task's current status. The detail's task id is read from the task
     * right after the insert, so it relies on the insert setting the generated id on the object.
     * With zero rows written, an empty task is returned instead of the input. Both inserts share
     * one transaction that rolls back on any exception.
     */
    @Override
    @Transactional(rollbackOn = Exception.class)
    public PolicyCompareTask savePolicyCompareTask(PolicyCompareTask policyCompareTask) {
        int rows = policyCompareTaskMapper.insertSelective(policyCompareTask);
        if (rows > 0) {
            PolicyCompareTaskDetail taskDetail = new PolicyCompareTaskDetail();
            taskDetail.setTaskId(policyCompareTask.getId());
            taskDetail.setDeviceUuid(policyCompareTask.getMasterDeviceUuid());
            taskDetail.setTaskStatus(policyCompareTask.getTaskStatus());
            taskDetail.setDeviceType(0);
            policyCompareTaskDetailMapper.insertSelective(taskDetail);
            return policyCompareTask;
        }
        return new PolicyCompareTask();
    }

    @Override
    public ResultRO<List<PolicyCompareTaskVO>> getPolicyCompareTaskList(Integer currentPage, Integer pageSize) {
        ResultRO<List<PolicyCompareTaskVO>> resultRO = new ResultRO<>();
        // PageHelper keeps the page request for the current thread and applies it to the next
        // query only. selectAll below is therefore paged, while the later nodeMapper.selectAll
        // returns every node.
        PageHelper.startPage(currentPage, pageSize);
        List<PolicyCompareTask> policyCompareTaskList = policyCompareTaskMapper.selectAll();
        // PageInfo reads the total row count from the paged result, and its list is the current
        // page only. For example, page 2 with size 10 holds rows 11 to 20, while the total still
        // counts every task.
        PageInfo pageInfo = new PageInfo(policyCompareTaskList);
        policyCompareTaskList = pageInfo.getList();
        if (policyCompareTaskList == null) {
            return new ResultRO(false);
        }
        // All nodes are loaded once and scanned for each task, so the work is tasks on the page
        // times nodes. Master and slave uuids are matched separately, and both may match the same
        // node.
        List<Node> nodelist = nodeMapper.selectAll();
        List<PolicyCompareTaskVO> taskVOList = new ArrayList<>();
        PolicyCompareTaskVO taskVO = null;
        for (PolicyCompareTask policyCompareTask : policyCompareTaskList) {
            taskVO = new PolicyCompareTaskVO();
            String masterDeviceUuid = policyCompareTask.getMasterDeviceUuid();
            String slaveDeviceUuid = policyCompareTask.getSlaveDeviceUuid();
            // The node fields are cleared after the property copy so that only the uuid match
            // below can fill them, whatever the copy may have set.
            BeanUtils.copyProperties(policyCompareTask, taskVO);
            taskVO.setMasterNodeVO(null);
            taskVO.setSlaveNodeVO(null);
            for (Node node : nodelist) {
                if (masterDeviceUuid.equals(node.getUuid())) {
                    taskVO.setMasterNodeVO(node);
                }
                if (slaveDeviceUuid.equals(node.getUuid())) {
                    taskVO.setSlaveNodeVO(node);
                }
            }
            taskVOList.add(taskVO);
        }
        resultRO.setData(taskVOList);
        long total = pageInfo.getTotal();
        // The total comes from PageInfo, not from the page size, and is narrowed to int for
        // ResultRO.
        resultRO.setTotal((int) total);
        resultRO.setSuccess(true);
        /*---有可能存在没有供应商信息和ip信息的节点------start----------*/
        for (PolicyCompareTaskVO vo : taskVOList) {
            if (null == vo.getMasterNodeVO()) {
                Node node = new Node();
                node.setVendorName("未知设备");
                node.setIp(vo.getMasterDeviceUuid());
                vo.setMasterNodeVO(node);
            }
            if (null == vo.getSlaveNodeVO()) {
                Node node = new Node();
                node.setVendorName("未知设备");
                node.setIp(vo.getSlaveDeviceUuid());
                vo.setSlaveNodeVO(node);
            }
        }
        /*---有可能存在没有供应商信息和ip信息的节点------end----------*/
        return resultRO;
    }

    /**
     * Parses the id, so a non-numeric taskId throws NumberFormatException before any lookup. It
     * refuses missing tasks and tasks still in START, then removes the task, its detail rows, its
     * policy diffs and its route diffs in one transaction. A failure in any delete rolls back the
     * ones before it.
     */
    @Override
    @Transactional(rollbackOn = Exception.class)
    public ResultRO deletePolicyCompareTask(String taskId) {
        Integer id = Integer.parseInt(taskId);
        logger.info("taskId:{}", taskId);
        PolicyCompareTask compareTask = policyCompareTaskMapper.selectByPrimaryKey(id);
        if (compareTask == null) {
            return new ResultRO(false, "当前任务不存在");
        }
        if (PolicyCompareTaskStatusEnum.START.getCode() == compareTask.getTaskStatus()) {
            return new ResultRO(false, "对比中任务不能删除");
        }
        policyCompareTaskMapper.deleteByPrimaryKey(id);
        policyCompareTaskDetailMapper.deleteByTaskId(id);
        policyCompareDiffMapper.deleteByTaskId(id);
        routeCompareDiffMapper.deleteByTaskId(id);
        return new ResultRO(true);
    }

    /**
     * Runs the whole comparison for one task and reports whether diffs and command text were
     * produced. The master goes to runCompare as the new device and the slave as the old one.
     * After setChangeType swaps ADDED and DELETED, ADDED policy diffs (which convertToMap took
     * from the pre-change side) become add commands built from the slave's rule objects, and
     * DELETED ones become delete commands. All commands use the master node's model number.
     * Exceptions in the main block are caught and mark the task FAILED instead of propagating.
     */
    @Override
    @Transactional(rollbackOn = Exception.class)
    public ResultRO startPolicyCompareTask(String taskId) {
        Integer id = Integer.parseInt(taskId);
        PolicyCompareTask policyCompareTask = policyCompareTaskMapper.selectByPrimaryKey(id);
        if (policyCompareTask == null) {
            return new ResultRO(false, "当前任务不存在");
        }
        if (PolicyCompareTaskStatusEnum.START.getCode() == policyCompareTask.getTaskStatus()) {
            return new ResultRO(false, "对比中的任务不能重复对比");
        }
        // The master node supplies the model number for every generated command and the ip used in
        // the command file name. The slave node supplies the uuid whose rule objects are fetched
        // for name lookups.
        Node node = nodeMapper.getTheNodeByUuid(policyCompareTask.getMasterDeviceUuid());
        Node slaveNode = nodeMapper.getTheNodeByUuid(policyCompareTask.getSlaveDeviceUuid());
        Boolean isChange = false;

        // isChange becomes true only when the master node exists and its vendor name equals a
        // fixed vendor string. setChangeType then rewrites PERMIT actions to 'accept' before the
        // actions are lowercased for add commands.
        if (node != null && TotemsStringUtils.equals("天融信", node.getVendorName())) {
            isChange = true;
        }
        // START is written in its own REQUIRES_NEW transaction, so it commits at once and
        // independently of this method's transaction. Other requests then see the task as running,
        // and delete or restart calls are refused while the comparison is in progress.
        policyCompareTask.setTaskStatus(PolicyCompareTaskStatusEnum.START.getCode());
        TransactionTemplate startTemplate = new TransactionTemplate(transactionManager);
        startTemplate.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        startTemplate.execute(status -> {
            policyCompareTaskMapper.update(policyCompareTask);
            return null;
        });

        // This detail carries the task id and master uuid, like the row that savePolicyCompareTask
        // inserted. Only its status, command text and attachment url are set before each update.
        PolicyCompareTaskDetail taskDetail = new PolicyCompareTaskDetail();
        taskDetail.setTaskId(policyCompareTask.getId());
        taskDetail.setDeviceUuid(policyCompareTask.getMasterDeviceUuid());

        try {
            ResultRO<List<VersionChangeDetailRO>> rc = runCompare(policyCompareTask.getMasterDeviceUuid(),
                    policyCompareTask.getSlaveDeviceUuid());
            // An unsuccessful comparison goes to the else branch, which marks both task and detail
            // FAILED and leaves stored diffs as they were.
            if (rc.getSuccess()) {
                // convertToMap returns null only for an unsuccessful result, which this branch has
                // already excluded, so both 'policyList' and 'routeList' are present in the map.
                Map<String, List<PolicyDetailAllVO>> policyDetailVOMap = convertToMap(rc, policyCompareTask.getMasterDeviceUuid(), 
                        policyCompareTask.getSlaveDeviceUuid());
                // SUCCESS is recorded once the result is converted, before diffs are stored and
                // commands generated. An exception thrown later inside the outer try sets both
                // rows back to FAILED.
                policyCompareTask.setTaskStatus(PolicyCompareTaskStatusEnum.SUCCESS.getCode());
                policyCompareTaskMapper.update(policyCompareTask);

                taskDetail.setTaskStatus(PolicyCompareTaskStatusEnum.SUCCESS.getCode());
                policyCompareTaskDetailMapper.update(taskDetail);

                List<PolicyDetailAllVO> policyList = policyDetailVOMap.get("policyList");
                List<PolicyDetailAllVO> routeList = policyDetailVOMap.get("routeList");

                // Both lists are relabelled in place before they are converted to entities, so the
                // stored diffs and the command loop both see the swapped labels.
                setChangeType(policyList, isChange);
                setChangeType(routeList, isChange);

                // The PolicyDetailAllVO entries are copied into PolicyCompareDiff entities. These
                // same entities later drive command generation, so their optType decides between a
                // delete command and an add command.
                List<PolicyCompareDiff> policyCompareDiffs = ConvertBeanUtil.list2OtherList(policyList, PolicyCompareDiff.class);
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put(MASTER_DEVICE_UUID, policyCompareTask.getMasterDeviceUuid());
                paramMap.put(SLAVE_DEVICE_UUID, policyCompareTask.getSlaveDeviceUuid());
                paramMap.put(TASK_ID, policyCompareTask.getId());

                // Old policy diffs of this task are removed even when the new comparison found
                // none, so a rerun with no differences shows no rows from an earlier run.
                policyCompareDiffMapper.deleteByTaskId(id);
                if (ObjectUtils.isNotEmpty(policyCompareDiffs)) {
                    // Policy diffs get the SYSTEM__POLICY_2 code as a string.
                    // batchSetPolicyCompareDiffAttribute also stamps the task id and both device
                    // uuids onto each diff.
                    paramMap.put(POLICY_TYPE, PolicyTypeEnum.SYSTEM__POLICY_2.getCode() + "");
                    batchSetPolicyCompareDiffAttribute(policyCompareDiffs, paramMap);
                    // Inserts run in chunks of 1000 so each multi-row insert stays bounded. For
                    // example, 2500 diffs become three batches of 1000, 1000 and 500.
                    List<List<PolicyCompareDiff>> lists = ConvertBeanUtil.splitList(policyCompareDiffs, 1000);
                    logger.info("lists:{}", lists.size());
                    if (ObjectUtils.isNotEmpty(lists)) {
                        List<PolicyCompareDiff> historyDiffs =
                                policyCompareDiffMapper.loadByTaskId(Integer.parseInt(taskId));
                        if (ObjectUtils.isNotEmpty(historyDiffs)) {
                            policyCompareDiffMapper.deleteByTaskId(Integer.parseInt(taskId));
                        }
                        for (List<PolicyCompareDiff> policyCompareDiffList : lists) {
                            policyCompareDiffMapper.addBatchPolicyDiff(policyCompareDiffList);
                        }
                    }

                }
                // Route entries are converted even when there are none. The emptiness test below
                // checks the source list, which has the same size as the converted one.
                List<RouteCompareDiff> routeCompareDiffs = ConvertBeanUtil.list2OtherList(routeList, RouteCompareDiff.class);
                routeCompareDiffMapper.deleteByTaskId(id);
                if (ObjectUtils.isNotEmpty(routeList)) {
                    // The shared paramMap is reused for routes with POLICY_TYPE cleared.
                    // batchSetRouteCompareDiffAttribute reads only the task id and the two uuids,
                    // then the same delete-then-batch pattern as for policies follows.
                    paramMap.put(POLICY_TYPE, null);
                    batchSetRouteCompareDiffAttribute(routeCompareDiffs, paramMap);
                    List<List<RouteCompareDiff>> lists = ConvertBeanUtil.splitList(routeCompareDiffs, 1000);
                    logger.info("lists:{}", lists.size());
                    if (ObjectUtils.isNotEmpty(lists)) {
                        List<RouteCompareDiff> historyDiffs =
                                routeCompareDiffMapper.loadByTaskId(Integer.parseInt(taskId));
                        if (ObjectUtils.isNotEmpty(historyDiffs)) {
                            routeCompareDiffMapper.deleteByTaskId(Integer.parseInt(taskId));
                        }
                        for (List<RouteCompareDiff> routeCompareDiffList : lists) {
                            routeCompareDiffMapper.addBatchRouteDiff(routeCompareDiffList);
                        }
                    }
                }
                // The rule-internal request body has the form {deviceUuids: [slave uuid]}, so only
                // the slave device's rules are fetched to resolve the named objects referenced by
                // ADDED policies.
                Map<String, List<String>> map = Maps.newHashMap();
                List<String> deviceUuids = Lists.newArrayList();
                deviceUuids.add(slaveNode.getUuid());
                map.put("deviceUuids", deviceUuids);
                JSONObject ruleInternal = getRuleInternal(map);
                // The 'data' array is re-serialized and parsed into FilterRuleInternalPO, so that
                // each rule's srcIp, dstIp and service object lists can be read as typed objects.
                JSONArray dataArray = ruleInternal.getJSONArray("data");
                List<FilterRuleInternalPO> ls = JSONArray.parseArray(JSON.toJSONString(dataArray), FilterRuleInternalPO.class);

                // Objects from every rule are pooled by kind. A name referenced by many rules
                // therefore appears many times in these lists.
                List<ObjectInternalPO> srcIpLs = Lists.newArrayList();
                List<ObjectInternalPO> dstIpLs = Lists.newArrayList();
                List<ObjectInternalPO> serviceLs = Lists.newArrayList();
                for (FilterRuleInternalPO po : ls) {
                    List<ObjectInternalPO> srcIp = po.getSrcIp();
                    if (CollectionUtils.isNotEmpty(srcIp)) {
                        srcIpLs.addAll(srcIp);
                    }
                    List<ObjectInternalPO> dstIp = po.getDstIp();
                    if (CollectionUtils.isNotEmpty(dstIp)) {
                        dstIpLs.addAll(dstIp);
                    }
                    List<ObjectInternalPO> service = po.getService();
                    if (CollectionUtils.isNotEmpty(service)) {
                        serviceLs.addAll(service);
                    }
                }
                // The maps are keyed by object name. The merge function keeps the first object
                // seen for a duplicate name, so names repeated across rules do not make
                // Collectors.toMap throw IllegalStateException.
                Map<String, ObjectInternalPO> srcIpLsMap = srcIpLs.stream()
                        .collect(Collectors.toMap(ObjectInternalPO::getName,
                                ObjectInternalPO -> ObjectInternalPO, (key1, key2) -> key1));
                Map<String, ObjectInternalPO> dstIpLsMap = dstIpLs.stream()
                        .collect(Collectors.toMap(ObjectInternalPO::getName,
                                ObjectInternalPO -> ObjectInternalPO, (key1, key2) -> key1));
                Map<String, ObjectInternalPO> serviceLsMap = serviceLs.stream()
                        .collect(Collectors.toMap(ObjectInternalPO::getName,
                                ObjectInternalPO -> ObjectInternalPO, (key1, key2) -> key1));

                // 构建策略命令
                StringBuilder command = new StringBuilder();
                // This inner try isolates command generation. An exception stops the loop but
                // keeps the text built so far, and the task stays SUCCESS with that partial
                // command text saved and uploaded.
                try {
                    // Only DELETED and ADDED diffs produce commands. UPDATED and any other label
                    // adds nothing to the command text.
                    for (PolicyCompareDiff pVO : policyCompareDiffs) {

                        // A delete command needs only the model number, the id and the name.
                        // deletePolicy returns the push server's text with one leading newline
                        // removed and blank lines collapsed, and two newlines then separate it
                        // from the next entry.
                        if (TotemsStringUtils.equals("DELETED", pVO.getOptType())) {
                            DeleteSecurityPolicyParamVO vo = new DeleteSecurityPolicyParamVO();
                            vo.setModelNumber(node.getModelNumber());
                            vo.setRuleIPTypeEnumCode(1);
                            vo.setId(pVO.getPolicyId());
                            vo.setName(pVO.getPolicyName());
                            String deleteCommand = deletePolicy(vo);
                            command.append(deleteCommand).append("\n\n");
                        } else if (TotemsStringUtils.equals(CHANGE_TYPE_ADD, pVO.getOptType())) {
                            // The add command is built from the diff's fields. Creation commands
                            // for its addresses and services are appended to the shared builder
                            // before the policy command, so each policy's objects come before it
                            // in the output.
                            SecurityPolicyParamVO addVo = new SecurityPolicyParamVO();
                            addVo.setModelNumber(node.getModelNumber());
                            addVo.setStatusTypeEnumCode(1);
                            addVo.setName(pVO.getPolicyName());
                            addVo.setId(pVO.getPolicyId());
                            // The action is lowercased: 'PERMIT' becomes 'permit', or stays
                            // 'accept' when isChange already rewrote it.
                            addVo.setAction(pVO.getAction().toLowerCase());
                            addVo.setDescription(pVO.getDescription());

                            String srcIps = pVO.getSrcIp();
                            // Addresses are ';'-separated tokens. addAddressList decides for each
                            // token whether it is an object reference or a group reference and
                            // appends the matching creation commands.
                            String[] srcIpArr = srcIps.split(";");
                            List<String> srcRefIpAddressObjectList = Lists.newArrayList();
                            List<String> srcRefIpAddressObjectGroupList = Lists.newArrayList();
                            addAddressList(srcIpArr, command, node, srcIpLsMap, srcRefIpAddressObjectList, srcRefIpAddressObjectGroupList);
                            // The lists are copied into arrays because the VO takes String arrays.
                            // An empty list gives an empty array, not null.
                            String[] srcRefIpAddressObjectArr = new String[srcRefIpAddressObjectList.size()];
                            srcRefIpAddressObjectList.toArray(srcRefIpAddressObjectArr);
                            addVo.setSrcRefIpAddressObject(srcRefIpAddressObjectArr);
                            String[] srcRefIpAddressObjectGroup = new String[srcRefIpAddressObjectGroupList.size()];
                            srcRefIpAddressObjectGroupList.toArray(srcRefIpAddressObjectGroup);
                            addVo.setSrcRefIpAddressObjectGroup(srcRefIpAddressObjectGroup);

                            String dstIps = pVO.getDstIp();
                            String[] dstIpArr = dstIps.split(";");
                            List<String> dstRefIpAddressObjectList = Lists.newArrayList();
                            List<String> dstRefIpAddressObjectGroupList = Lists.newArrayList();
                            addAddressList(dstIpArr, command, node, dstIpLsMap, dstRefIpAddressObjectList, dstRefIpAddressObjectGroupList);

                            String[] dstRefIpAddressObjectArr = new String[dstRefIpAddressObjectList.size()];
                            dstRefIpAddressObjectList.toArray(dstRefIpAddressObjectArr);
                            addVo.setDstRefIpAddressObject(dstRefIpAddressObjectArr);
                            String[] dstRefIpAddressObjectGroup = new String[dstRefIpAddressObjectGroupList.size()];
                            dstRefIpAddressObjectGroupList.toArray(dstRefIpAddressObjectGroup);
                            addVo.setDstRefIpAddressObjectGroup(dstRefIpAddressObjectGroup);

                            String services = pVO.getService();
                            String[] serviceArr = services.split(";");
                            List<String> refServiceObjectList = Lists.newArrayList();
                            List<String> refServiceObjectGroupList = Lists.newArrayList();
                            // Each service token takes one of three paths. The any test gives an
                            // all-ports object, a literal 'protocol/ports' token is parsed here,
                            // and a token containing '()' is resolved against the slave's service
                            // objects.
                            for (String service : serviceArr) {
                                if (TotemsStringUtils.endsWithIgnoreCase(ANY, service)) {
                                    ServiceObjectParamVO vo = new ServiceObjectParamVO();
                                    vo.setModelNumber(node.getModelNumber());
                                    vo.setStatusTypeEnumCode(4);
                                    vo.setName(service);
                                    List<ServiceParamVO> serviceParamVOList = Lists.newArrayList();
                                    ServiceParamVO serviceParamVO = new ServiceParamVO();
                                    // Protocol code 0 with destination ports 0 to 65535 describes
                                    // an object that matches every service.
                                    serviceParamVO.setProtocolTypeEnumCode(0);
                                    PortRangeVO rangeVO = new PortRangeVO();
                                    rangeVO.setStart(0);
                                    rangeVO.setEnd(65535);
                                    PortRangeVO[] dstRangePortVoArray = {rangeVO};
                                    serviceParamVO.setDstRangePortVoArray(dstRangePortVoArray);
                                    serviceParamVOList.add(serviceParamVO);
                                    vo.setServiceParamVOList(serviceParamVOList);
                                    String sericeStr = getService(vo);
                                    command.append(sericeStr);
                                    refServiceObjectList.add(service);
                                } else if (!service.contains(TYPE_BRACKETS)) {
                                    ServiceObjectParamVO vo = new ServiceObjectParamVO();
                                    vo.setModelNumber(node.getModelNumber());
                                    vo.setStatusTypeEnumCode(4);
                                    vo.setName(service);
                                    List<ServiceParamVO> serviceParamVOList = Lists.newArrayList();
                                    ServiceParamVO serviceParamVO = new ServiceParamVO();
                                    // A literal such as 'TCP/80,8000-8080' splits into protocol
                                    // 'TCP', single port '80' and the range 8000 to 8080. Ports
                                    // are comma-separated, and a '-' marks a range.
                                    String[] split = service.split("/");
                                    serviceParamVO.setProtocolTypeEnumCode(ProtocolEnum.getCodeByDesc(split[0]));
                                    if (split.length > 1) {
                                        String[] portArr = split[1].split(",");
                                        List<String> dstSinglePortStrArrayList = Lists.newArrayList();
                                        List<PortRangeVO> dstRangePortVoArrayList = Lists.newArrayList();
                                        for (String port : portArr) {
                                            if (port.contains("-")) {
                                                String[] portArray = port.split("-");
                                                PortRangeVO rangeVO = new PortRangeVO();
                                                rangeVO.setStart(Integer.parseInt(portArray[0]));
                                                rangeVO.setEnd(Integer.parseInt(portArray[1]));
                                                dstRangePortVoArrayList.add(rangeVO);
                                            } else {
                                                dstSinglePortStrArrayList.add(port);
                                            }
                                        }
                                        String[] dstSinglePortStrArray = new String[dstSinglePortStrArrayList.size()];
                                        dstSinglePortStrArrayList.toArray(dstSinglePortStrArray);
                                        serviceParamVO.setDstSinglePortStrArray(dstSinglePortStrArray);
                                        PortRangeVO[] dstRangePortVoArray = new PortRangeVO[dstRangePortVoArrayList.size()];
                                        dstRangePortVoArrayList.toArray(dstRangePortVoArray);
                                        serviceParamVO.setDstRangePortVoArray(dstRangePortVoArray);
                                    } else {
                                        // Without '/', split[0] equals the whole token, so this
                                        // repeats the same protocol lookup and leaves both port
                                        // arrays unset.
                                        serviceParamVO.setProtocolTypeEnumCode(ProtocolEnum.getCodeByDesc(service));
                                    }
                                    serviceParamVOList.add(serviceParamVO);
                                    vo.setServiceParamVOList(serviceParamVOList);
                                    String sericeStr = getService(vo);
                                    command.append(sericeStr);
                                    refServiceObjectList.add(service);
                                } else {
                                    // Named references drop '()' before the lookup. Unknown names
                                    // are skipped, so the policy is still generated, just without
                                    // that service.
                                    service = service.replace("()", "");
                                    ObjectInternalPO po = serviceLsMap.get(service);
                                    if (po == null) {
                                        continue;
                                    }
                                    // A named service with children emits one object per child,
                                    // and NETWORK_GROUP_OBJECT children are expanded one level
                                    // further to their own children. Without children, the object
                                    // itself is emitted from its content and type. Only the
                                    // emitted names are referenced by the policy.
                                    String type = po.getType().toString();
                                    String content = po.getContent();
                                    ObjectInternalPO[] childrens = po.getChildrens();
                                    if (null != childrens && childrens.length > 0) {
                                        for (ObjectInternalPO children : childrens) {
                                            if (TotemsStringUtils.equals("NETWORK_GROUP_OBJECT", children.getType().toString())) {
                                                ObjectInternalPO[] ch = children.getChildrens();
                                                if (null != ch && ch.length > 0) {
                                                    for (ObjectInternalPO objectInternalPO : ch) {
                                                        addServiceList(command, node, objectInternalPO.getName(), objectInternalPO.getContent(), objectInternalPO.getType(),
                                                                refServiceObjectGroupList, refServiceObjectList);
                                                    }
                                                }
                                            } else {
                                                addServiceList(command, node, children.getName(), children.getContent(), children.getType(),
                                                        refServiceObjectGroupList, refServiceObjectList);
                                            }
                                        }
                                    } else {
                                        addServiceList(command, node, service, content, type,
                                                refServiceObjectGroupList, refServiceObjectList);
                                    }
                                }
                            }
                            String[] refServiceObject = new String[refServiceObjectList.size()];
                            refServiceObjectList.toArray(refServiceObject);
                            addVo.setRefServiceObject(refServiceObject);
                            String[] refServiceObjectGroup = new String[refServiceObjectGroupList.size()];
                            refServiceObjectGroupList.toArray(refServiceObjectGroup);
                            addVo.setRefServiceObjectGroup(refServiceObjectGroup);

                            // Zones are passed as ';'-separated names. A blank field leaves the
                            // zone array unset on the VO.
                            String srcDomain = pVO.getSrcDomain();
                            if (TotemsStringUtils.isNotBlank(srcDomain)) {
                                String[] split = srcDomain.split(";");
                                addVo.setSrcZoneArray(split);
                            }
                            String dstDomain = pVO.getDstDomain();
                            if (TotemsStringUtils.isNotBlank(dstDomain)) {
                                String[] split = dstDomain.split(";");
                                addVo.setDstZoneArray(split);
                            }
                            // Time references lose their '()' suffix before splitting, so 'work()'
                            // becomes 'work'. A blank result leaves refTimeObject unset.
                            String time = pVO.getTime().replace("()", "");
                            if (TotemsStringUtils.isNotBlank(time)) {
                                String[] refTimeObject = time.split(";");
                                addVo.setRefTimeObject(refTimeObject);
                            }
                            // The push server returns the policy command in 'data'. Only its first
                            // newline is removed here, and two newlines separate it from the next
                            // policy's output.
                            JSONObject jsonObject = remoteGenerateSafeCommandByTerms(addVo);
                            String commandStr = jsonObject.getString("data").replaceFirst("\n", "");
                            command.append(commandStr).append("\n\n");

                        }
                    }

                } catch (Exception e) {
                    logger.error("命令行部分抛出异常:", e);
                }
                // Blank output, from no commandable diffs or from a failure before any text was
                // added, is stored as the '暂不支持生成命令行' message instead of empty text.
                if (TotemsStringUtils.isNotBlank(command.toString())) {
                    taskDetail.setCommandComment(command.toString());
                } else {
                    taskDetail.setCommandComment("暂不支持生成命令行");
                }
                // This local filePath shadows the configured field inside this method only.
                // uploadCommandFile reads the field.
                String filePath = "";
                // The stored text, including the fallback message, is written to a file, and the
                // returned URL becomes the detail's attachment before the final detail update.
                filePath = uploadCommandFile(node, taskDetail.getCommandComment());
                logger.info("filePath:{}", filePath);
                taskDetail.setAttachmentUrl(filePath);
                policyCompareTaskDetailMapper.update(taskDetail);
                return new ResultRO(true, "策略对比以及命令行生成成功!");
            } else {
                // When the comparison reports failure, both rows are marked FAILED. Diffs stored
                // by earlier runs are left untouched.
                policyCompareTask.setTaskStatus(PolicyCompareTaskStatusEnum.FAILED.getCode());
                logger.info("taskId:{},master或者slave比对失败", taskId);
                policyCompareTaskMapper.update(policyCompareTask);
                taskDetail.setTaskStatus(PolicyCompareTaskStatusEnum.FAILED.getCode());
                policyCompareTaskDetailMapper.update(taskDetail);
                return new ResultRO(false, "策略对比以及命令行生成失败！");
            }
        } catch (Exception e) {
            // Any exception from comparison, conversion or diff storage lands here, so the
            // method's rollback rule does not fire. The FAILED updates are written in the method's
            // transaction, while START was already committed separately.
            logger.error("抛出异常:{}", e);
            policyCompareTask.setTaskStatus(PolicyCompareTaskStatusEnum.FAILED.getCode());
            policyCompareTaskMapper.update(policyCompareTask);
            taskDetail.setTaskStatus(PolicyCompareTaskStatusEnum.FAILED.getCode());
            policyCompareTaskDetailMapper.update(taskDetail);
            return new ResultRO(false, "策略对比以及命令行生成失败！");
        }
    }

    /**
     * Posts the policy parameters to the push server's security-policy command endpoint and
     * returns the whole JSON body, whose 'data' string the caller reads. Unlike the string
     * helpers, it does no newline cleanup. It returns null when the response entity is null.
     */
    public JSONObject remoteGenerateSafeCommandByTerms(SecurityPolicyParamVO newPolicyPushVO) {
        String path = pushServerPrefix + "api/commandLine/policy/generateSecurityPolicyCommandLine";
        // This serialization only feeds the log line. The request body is the VO itself.
        JSONObject jsonObjectPushVO = JSONObject.parseObject(JSONObject.toJSONString(newPolicyPushVO));
        logger.info("生成安全策略入参{}", jsonObjectPushVO);
        ResponseEntity<JSONObject> responseEntity = oAuth2RestTemplate.postForEntity(
                path, newPolicyPushVO, JSONObject.class);
        if (null == responseEntity) {
            logger.error("远程调用push/api/commandLine/policy/generateSecurityPolicyCommandLine接口返回为null，异常失败设备id{}", JSONObject.toJSONString(newPolicyPushVO));
            return null;
        }
        return responseEntity.getBody();
    }

    /**
     * 删除策略
     */
    public String deletePolicy(DeleteSecurityPolicyParamVO deleteSecurityPolicyParamVO) {
        // Posts to the push server's delete-by-id-or-name endpoint. The 'data' text loses one
        // leading newline if present, and each '\n\n' becomes '\n', so '\nno rule 5\n\n' becomes
        // 'no rule 5\n'. getIP, getLIpGroup, getService and getServiceGroup apply the same cleanup
        // to their own endpoints.
        logger.info("删除策略-入参{}", JSONObject.toJSONString(deleteSecurityPolicyParamVO));
        String path = pushServerPrefix + "api/commandLine/policy/deleteSecurityPolicyByIdOrName";
        ResponseEntity<JSONObject> responseEntity = oAuth2RestTemplate.postForEntity(
                path, deleteSecurityPolicyParamVO, JSONObject.class);
        if (null == responseEntity) {
            logger.error("远程调用push/api/commandLine/policy/deleteSecurityPolicyByIdOrName，异常失败设备id{}", JSONObject.toJSONString(deleteSecurityPolicyParamVO));
            return null;
        }
        if (responseEntity.getBody().getString("data").startsWith("\n")) {
            return responseEntity.getBody().getString("data").replaceFirst("\n", "").replace("\n\n","\n");
        } else {
            return responseEntity.getBody().getString("data").replace("\n\n","\n");
        }
    }
    /**
     * Fetches rule-internal data for the given device uuids from the whale server. The page size
     * of 1000000 makes all rules come back in one page. It returns the raw JSON object, or null
     * after logging when the server sends no body.
     */
    public JSONObject getRuleInternal(Map<String, List<String>> map) {
        String path = whaleServerPrefix + "devices/filterlist/rule-internal?page=1&psize=1000000";
        logger.info("获取策略的对象-入参{}", JSONObject.toJSONString(map));
        JSONObject responseEntity = restTemplate.postForObject(
                path, map, JSONObject.class);

        if (null == responseEntity) {
            logger.error("远程调用青提devices/filterlist/rule-internal接口返回为null，异常失败设备id{}", JSONObject.toJSONString(map));

        }
        return responseEntity;
    }

    /**
     * 生成ip
     */
    public String getIP(IpAddressObjectParamVO ipAddressObjectParamVO) {
        // Generates the command for one address object, whose single, range or subnet form is
        // fixed by the VO that getIpAddressObjectParamVO or addAddressList built.
        String path = pushServerPrefix + "api/commandLine/object/generateIpAddressObjectCommandLine";
        logger.info("生成地址-入参{}", JSONObject.toJSONString(ipAddressObjectParamVO));
        ResponseEntity<JSONObject> responseEntity = oAuth2RestTemplate.postForEntity(
                path, ipAddressObjectParamVO, JSONObject.class);
        if (null == responseEntity) {
            logger.error("远程调用push/api/commandLine/policy/generateIpAddressObjectCommandLine，异常失败设备id{}", JSONObject.toJSONString(ipAddressObjectParamVO));
            return null;
        }
        if (responseEntity.getBody().getString("data").startsWith("\n")) {
            return responseEntity.getBody().getString("data").replaceFirst("\n", "").replace("\n\n","\n");
        } else {
            return responseEntity.getBody().getString("data").replace("\n\n","\n");
        }
    }

    public String getLIpGroup(IpAddressObjectParamVO ipAddressObjectParamVO) {
        // Same request and cleanup as getIP, sent to the address-group endpoint. addAddressList
        // uses it for parents with children and for NETWORK_GROUP_OBJECT objects.
        String path = pushServerPrefix + "api/commandLine/object/generateIpAddressObjectGroupCommandLine";
        logger.info("生成地址组-入参{}", JSONObject.toJSONString(ipAddressObjectParamVO));
        ResponseEntity<JSONObject> responseEntity = oAuth2RestTemplate.postForEntity(
                path, ipAddressObjectParamVO, JSONObject.class);
        if (null == responseEntity) {
            logger.error("远程调用push/api/commandLine/policy/generateIpAddressObjectGroupCommandLine，异常失败设备id{}", JSONObject.toJSONString(ipAddressObjectParamVO));

            return null;
        }
        if (responseEntity.getBody().getString("data").startsWith("\n")) {
            return responseEntity.getBody().getString("data").replaceFirst("\n", "").replace("\n\n","\n");
        } else {
            return responseEntity.getBody().getString("data").replace("\n\n","\n");
        }
    }

    public String getService(ServiceObjectParamVO serviceObjectParamVO) {
        // Service object command. Used for literal and any tokens in startPolicyCompareTask and
        // for non-group objects in addServiceList.
        String path = pushServerPrefix + "api/commandLine/object/generateServiceObjectCommandLine";
        logger.info("生成服务的对象-入参{}", JSONObject.toJSONString(serviceObjectParamVO));
        ResponseEntity<JSONObject> responseEntity = oAuth2RestTemplate.postForEntity(
                path, serviceObjectParamVO, JSONObject.class);
        if (null == responseEntity) {
            logger.error("远程调用push/api/commandLine/policy/generateServiceObjectCommandLine，{}", JSONObject.toJSONString(serviceObjectParamVO));
            return null;
        }
        if (responseEntity.getBody().getString("data").startsWith("\n")) {
            return responseEntity.getBody().getString("data").replaceFirst("\n", "").replace("\n\n","\n");
        } else {
            return responseEntity.getBody().getString("data").replace("\n\n","\n");
        }
    }

    public String getServiceGroup(ServiceObjectParamVO serviceObjectParamVO) {
        // Service group command, used only by addServiceList for SERVICE_GROUP_OBJECT entries.
        String path = pushServerPrefix + "api/commandLine/object/generateServiceObjectGroupCommandLine";
        logger.info("生成服务组-入参{}", JSONObject.toJSONString(serviceObjectParamVO));
        ResponseEntity<JSONObject> responseEntity = oAuth2RestTemplate.postForEntity(
                path, serviceObjectParamVO, JSONObject.class);
        if (null == responseEntity) {
            logger.error("远程调用push/api/commandLine/policy/generateServiceObjectGroupCommandLine，异常失败设备id{}", JSONObject.toJSONString(serviceObjectParamVO));
            return null;
        }
        if (responseEntity.getBody().getString("data").startsWith("\n")) {
            return responseEntity.getBody().getString("data").replaceFirst("\n", "").replace("\n\n","\n");
        } else {
            return responseEntity.getBody().getString("data").replace("\n\n","\n");
        }
    }

    public void addAddressList(String[] ipArr, StringBuilder command, Node node,
                               Map<String, ObjectInternalPO> map, List<String> refIpAddressObjectList, List<String> refIpAddressObjectGroupList) {
        for (String ip : ipArr) {
            logger.info("ip:{}", ip);
            if (TotemsStringUtils.endsWithIgnoreCase(ANY, ip)) {
                IpAddressObjectParamVO vo = new IpAddressObjectParamVO();
                vo.setModelNumber(node.getModelNumber());
                vo.setName(ip);
                vo.setStatusTypeEnumCode(4);
                vo.setRuleIpTypeEnumCode(1);
                IpAddressRangeVO ipAddressRangeVO = new IpAddressRangeVO();
                ipAddressRangeVO.setStart("0.0.0.0");
                ipAddressRangeVO.setEnd("255.255.255.255");
                IpAddressRangeVO[] rangeIpArray = {ipAddressRangeVO};
                vo.setRangeIpArray(rangeIpArray);
                String ipCommand = getIP(vo);
                command.append(ipCommand);
                refIpAddressObjectList.add(ip);
            } else if (!ip.contains(TYPE_BRACKETS)) {
                IpAddressObjectParamVO vo = getIpAddressObjectParamVO(ip, node, ip);
                refIpAddressObjectList.add(ip);
                String ipCommand = getIP(vo);
                command.append(ipCommand);
            } else {
                ip = ip.replace("()", "");
                ObjectInternalPO po = map.get(ip);
                // Unknown names and objects with blank content are skipped, adding neither
                // commands nor references.
                if (po == null) {
                    continue;
                }
                logger.info("po:{}", JSONObject.toJSON(po));
                String type = po.getType().toString();
                String content = po.getContent();
                if (TotemsStringUtils.isBlank(content)) {
                    continue;
                }
                logger.info("content:{}", content);
                ObjectInternalPO[] childrens = po.getChildrens();
                // For an object with children, each child becomes an address object named after
                // the child. A group named after the parent then lists those child names, and the
                // parent's name goes into the group list.
                if (childrens != null && childrens.length > 0) {
                    List<String> objectNameRefArrayList = Lists.newArrayList();
                    for (ObjectInternalPO children : childrens) {
                        objectNameRefArrayList.add(children.getName());
                        String contentIp = children.getContent();
                        IpAddressObjectParamVO add1 = getIpAddressObjectParamVO(contentIp, node, children.getName());
                        String ipCommand = getIP(add1);
                        // A second collapse shortens newline runs that one pass leaves. For
                        // example, '\n\n\n' becomes '\n\n' after getIP and '\n' here.
                        ipCommand = ipCommand.replace("\n\n","\n");
                        command.append(ipCommand);
                    }
                    IpAddressObjectParamVO vo = new IpAddressObjectParamVO();
                    vo.setModelNumber(node.getModelNumber());
                    vo.setName(ip);
                    String[] objectNameRefArray = new String[objectNameRefArrayList.size()];
                    objectNameRefArrayList.toArray(objectNameRefArray);
                    vo.setObjectNameRefArray(objectNameRefArray);
                    refIpAddressObjectGroupList.add(ip);
                    String groupCommand = getLIpGroup(vo);
                    groupCommand = groupCommand.replace("\n\n","\n");
                    command.append(groupCommand);
                }
                // Whether or not it has children, the named object is also emitted from its own
                // content. NETWORK_GROUP_OBJECT type goes to the group endpoint and the group
                // list, and any other type goes to the address endpoint and the object list.
                IpAddressObjectParamVO add = getIpAddressObjectParamVO(content, node, ip);
                if (TotemsStringUtils.equals("NETWORK_GROUP_OBJECT", type)) {
                    refIpAddressObjectGroupList.add(ip);
                    String groupCommand = getLIpGroup(add);
                    command.append(groupCommand);
                } else {
                    refIpAddressObjectList.add(ip);
                    String ipCommand = getIP(add);
                    command.append(ipCommand);
                }
            }
        }
    }

    /**
     * Builds one service object or group from a space-separated content string, appends its
     * command, and records the name in the matching list. Each entry is 'protocol/dst' or
     * 'protocol/src/dst'. The protocol is the text before the first '_', and each port part is
     * either 'a-b' or '@'-separated single ports. For example, 'TCP_x/1024-65535/80@443' gives
     * protocol TCP, source range 1024-65535 and destination ports 80 and 443.
     */
    public void addServiceList(StringBuilder command, Node node,
                               String service, String content, Object type, List<String> refServiceObjectGroupList, List<String> refServiceObjectList) {
        ServiceObjectParamVO vo = new ServiceObjectParamVO();
        vo.setModelNumber(node.getModelNumber());
        vo.setName(service);
        vo.setStatusTypeEnumCode(4);
        List<ServiceParamVO> serviceParamVOList = Lists.newArrayList();
        String[] contentArr = content.split(" ");
        for (String contentStr : contentArr) {
            ServiceParamVO paramVO = new ServiceParamVO();
            String[] split = contentStr.split("/");
            paramVO.setProtocolTypeEnumCode(ProtocolEnum.getCodeByDesc(split[0].split("_")[0]));
            // Entries with any other number of '/' parts, such as a bare protocol, get only the
            // protocol code and no ports.
            if (split.length == 3) {
                if (split[1].contains("-")) {
                    String[] portArray = split[1].split("-");
                    PortRangeVO rangeVO = new PortRangeVO();
                    rangeVO.setStart(Integer.parseInt(portArray[0]));
                    rangeVO.setEnd(Integer.parseInt(portArray[1]));
                    PortRangeVO[] dstRangePortVoArray = {rangeVO};
                    paramVO.setSrcRangePortVoArray(dstRangePortVoArray);
                } else {
                    paramVO.setSrcSinglePortStrArray(split[1].split("@"));
                }
                if (split[2].contains("-")) {
                    String[] portArray = split[2].split("-");
                    PortRangeVO rangeVO = new PortRangeVO();
                    rangeVO.setStart(Integer.parseInt(portArray[0]));
                    rangeVO.setEnd(Integer.parseInt(portArray[1]));
                    PortRangeVO[] dstRangePortVoArray = {rangeVO};
                    paramVO.setDstRangePortVoArray(dstRangePortVoArray);
                } else {
                    paramVO.setDstSinglePortStrArray(split[2].split("@"));
                }
            }
            if (split.length == 2) {
                if (split[1].contains("-")) {
                    String[] portArray = split[1].split("-");
                    PortRangeVO rangeVO = new PortRangeVO();
                    rangeVO.setStart(Integer.parseInt(portArray[0]));
                    rangeVO.setEnd(Integer.parseInt(portArray[1]));
                    PortRangeVO[] dstRangePortVoArray = {rangeVO};
                    paramVO.setDstRangePortVoArray(dstRangePortVoArray);
                } else {
                    paramVO.setDstSinglePortStrArray(split[1].split("@"));
                }
            }
            serviceParamVOList.add(paramVO);
        }
        vo.setServiceParamVOList(serviceParamVOList);
        // The type decides the endpoint: SERVICE_GROUP_OBJECT goes to getServiceGroup and the
        // group list, and every other type goes to getService and the object list.
        if (TotemsStringUtils.equals("SERVICE_GROUP_OBJECT", type.toString())) {
            refServiceObjectGroupList.add(service);
            String serviceGroupCommand = getServiceGroup(vo);
            command.append(serviceGroupCommand);
        } else {
            refServiceObjectList.add(service);
            String serviceCommand = getService(vo);
            command.append(serviceCommand);
        }
    }


    /**
     * Relabels entries in place: ADDED becomes DELETED and DELETED becomes ADDED, so stored diffs
     * and commands express the comparison in the opposite direction. Other labels stay unchanged.
     * When isChange is true, an action of 'PERMIT' is replaced by 'accept' before the label swap.
     */
    public void setChangeType(List<PolicyDetailAllVO> list, Boolean isChange) {
        for (PolicyDetailAllVO vo : list) {
            if (isChange) {
                if (TotemsStringUtils.equals("PERMIT", vo.getAction())) {
                    vo.setAction("accept");
                }
            }
            if (TotemsStringUtils.equals(CHANGE_TYPE_ADD, vo.getOptType())) {
                vo.setOptType(CHANGE_TYPE_DELETE);
            } else if (TotemsStringUtils.equals(CHANGE_TYPE_DELETE, vo.getOptType())) {
                vo.setOptType(CHANGE_TYPE_ADD);
            }
        }
    }

    public IpAddressObjectParamVO getIpAddressObjectParamVO(String ip, Node node, String name) {
        IpAddressObjectParamVO vo = new IpAddressObjectParamVO();
        vo.setModelNumber(node.getModelNumber());
        vo.setStatusTypeEnumCode(4);
        vo.setRuleIpTypeEnumCode(1);
        vo.setName(name);
        logger.info("参数ip:{},name:{}", ip, name);
        //单ip
        if (IPUtil.isIP(ip)) {
            String[] singleIpArray = {ip};
            vo.setSingleIpArray(singleIpArray);
        } else if (IPUtil.isIPRange(ip)) {
            // ip段
            IpAddressRangeVO rangeVO = new IpAddressRangeVO();
            String startIp = IPUtil.getStartIpFromRange(ip);
            String endIp = IPUtil.getEndIpFromRange(ip);
            rangeVO.setStart(startIp);
            rangeVO.setEnd(endIp);
            IpAddressRangeVO[] rangeIpArray = {rangeVO};
            vo.setRangeIpArray(rangeIpArray);
        } else if (IPUtil.isIPSegment(ip)) {
            // 掩码格式ip
            IpAddressSubnetIntVO subnetIntVO = new IpAddressSubnetIntVO();
            String ipAddress = ip.split("/")[0];
            String mask = ip.split("/")[1];
            subnetIntVO.setIp(ipAddress);
            subnetIntVO.setMask(Integer.parseInt(mask));
            IpAddressSubnetIntVO[] subnetIntIpArray = {subnetIntVO};
            vo.setSubnetIntIpArray(subnetIntIpArray);
        }
        return vo;
    }

    /**
     * Stamps the task id and both device uuids from paramMap onto every route diff. The
     * POLICY_TYPE entry is not read.
     */
    private void batchSetRouteCompareDiffAttribute(List<RouteCompareDiff> routeCompareDiffs, Map<String, Object> paramMap) {
        for (RouteCompareDiff routeCompareDiff : routeCompareDiffs) {
            routeCompareDiff.setTaskId((Integer) paramMap.get(TASK_ID));
            routeCompareDiff.setMasterDeviceUuid((String) paramMap.get(MASTER_DEVICE_UUID));
            routeCompareDiff.setSlaveDeviceUuid((String) paramMap.get(SLAVE_DEVICE_UUID));
        }
    }

    /**
     * Stamps policy diffs the same way and also sets policyType when the map holds a non-empty
     * value. A null or empty entry leaves each diff's existing policy type.
     */
    private void batchSetPolicyCompareDiffAttribute(List<PolicyCompareDiff> policyCompareDiffs, Map<String, Object> map) {
        for (PolicyCompareDiff policyCompareDiff : policyCompareDiffs) {
            policyCompareDiff.setTaskId((Integer) map.get(TASK_ID));
            policyCompareDiff.setMasterDeviceUuid((String) map.get(MASTER_DEVICE_UUID));
            policyCompareDiff.setSlaveDeviceUuid((String) map.get(SLAVE_DEVICE_UUID));
            if (ObjectUtils.isNotEmpty(map.get(POLICY_TYPE))) {
                policyCompareDiff.setPolicyType((String) map.get(POLICY_TYPE));
            }
        }
    }

    /**
     * Returns the task with both nodes set straight from the uuid lookup, with no placeholder as
     * in getPolicyCompareTaskList. It adds the command text and attachment url from the detail row
     * matching the task id and master uuid.
     */
    @Override
    public ResultRO policyCompareTaskDetail(String taskId) {
        Integer id = Integer.parseInt(taskId);
        ResultRO<PolicyCompareTaskDetailVO> resultRO = new ResultRO<>();
        PolicyCompareTaskDetailVO taskDetailVO = new PolicyCompareTaskDetailVO();

        PolicyCompareTask policyCompareTask = policyCompareTaskMapper.selectByPrimaryKey(id);
        if (policyCompareTask == null) {
            return new ResultRO(false);
        }
        Node masterNode = nodeMapper.getTheNodeByUuid(policyCompareTask.getMasterDeviceUuid());
        Node slaveNode = nodeMapper.getTheNodeByUuid(policyCompareTask.getSlaveDeviceUuid());
        BeanUtils.copyProperties(policyCompareTask, taskDetailVO);
        taskDetailVO.setMasterNodeVO(masterNode);
        taskDetailVO.setSlaveNodeVO(slaveNode);

        PolicyCompareTaskDetail taskDetail = new PolicyCompareTaskDetail();
        taskDetail.setTaskId(id);
        taskDetail.setDeviceUuid(policyCompareTask.getMasterDeviceUuid());
        PolicyCompareTaskDetail policyCompareTaskDetail = policyCompareTaskDetailMapper.selectByTaskIdAndDeviceUuid(taskDetail);
        taskDetailVO.setPolicyDiffCommand(policyCompareTaskDetail.getCommandComment());
        taskDetailVO.setPolicyDiffCommandUrl(policyCompareTaskDetail.getAttachmentUrl());

        resultRO.setData(taskDetailVO);
        resultRO.setSuccess(true);

        return resultRO;
    }

    @Override
    public ResultRO<List<PolicyCompareDiffVO>> ruleListSearch(String taskId, String deviceUuid,
            com.valnevo.totems.common.enums.PolicyTypeEnum typeEnum, Integer currentPage, Integer pageSize) {
        ResultRO<List<PolicyCompareDiffVO>> resultRO = new ResultRO<>();
        List<PolicyCompareDiffVO> diffVOList = new ArrayList<>();
        // startPage applies to whichever loadByTaskId runs next. PageInfo is built from that
        // mapper result, not from diffVOList, so its total counts every diff of the task.
        PageHelper.startPage(currentPage, pageSize);
        PageInfo pageInfo = new PageInfo();
        PolicyCompareDiffVO diffVO = null;
        // The enum's code picks the table: SYSTEM__POLICY_2 reads policy diffs and
        // SYSTEM__ROUTING_TABLES reads route diffs. Each row is copied into a VO whose deviceUuid
        // is the master uuid.
        if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__POLICY_2.getCode()) {
            List<PolicyCompareDiff> diffList = policyCompareDiffMapper.loadByTaskId(Integer.parseInt(taskId));
            if (diffList == null) {
                return new ResultRO(false);
            }
            for (PolicyCompareDiff policyCompareTask : diffList) {
                diffVO = new PolicyCompareDiffVO();
                BeanUtils.copyProperties(policyCompareTask, diffVO);
                diffVO.setDeviceUuid(policyCompareTask.getMasterDeviceUuid());
                diffVOList.add(diffVO);
            }
            pageInfo = new PageInfo(diffList);

        } else if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__ROUTING_TABLES.getCode()) {
            List<RouteCompareDiff> diffList = routeCompareDiffMapper.loadByTaskId(Integer.parseInt(taskId));
            if (diffList == null) {
                return new ResultRO(false);
            }
            for (RouteCompareDiff routeCompareDiff : diffList) {
                diffVO = new PolicyCompareDiffVO();
                BeanUtils.copyProperties(routeCompareDiff, diffVO);
                diffVO.setDeviceUuid(routeCompareDiff.getMasterDeviceUuid());
                diffVOList.add(diffVO);
            }
            pageInfo = new PageInfo(diffList);
        } else {
            // No query runs for other types, so the pending page request is cleared to keep it
            // from paging a later query on this thread. The result is an empty list with total 0
            // from the empty PageInfo.
            PageHelper.clearPage();
        }
        resultRO.setData(diffVOList);
        long total = pageInfo.getTotal();
        resultRO.setTotal((int) total);
        resultRO.setSuccess(true);
        return resultRO;

    }

    /**
     * Builds a summary message. When both nodes exist it starts with a header naming both device
     * ips, followed by add, delete and update counts that sum policy and route diffs; 3 policy and
     * 2 route ADDED rows give '新增5'. The counts use the stored, already swapped labels. The
     * message is returned as the ResultRO text, and a missing task returns failure.
     */
    @Override
    public ResultRO statisticalInformation(String taskId) {
        int id = Integer.parseInt(taskId);
        PolicyCompareTask policyCompareTask = policyCompareTaskMapper.selectByPrimaryKey(id);
        if (ObjectUtils.isEmpty(policyCompareTask)) {
            return new ResultRO(false, "当前taskId不存在");
        }

        Node srcNode = nodeMapper.getTheNodeByUuid(policyCompareTask.getMasterDeviceUuid());
        Node dstNode = nodeMapper.getTheNodeByUuid(policyCompareTask.getSlaveDeviceUuid());
        StringBuffer info = new StringBuffer();
        if (ObjectUtils.isNotEmpty(srcNode) && ObjectUtils.isNotEmpty(dstNode)) {
            info.append(String.format("说明：源设备%s相对于目标设备%s的变更条目如下:", srcNode.getIp(), dstNode.getIp()));
        }
        Integer add = policyCompareDiffMapper.getCountByChangeType(id, CHANGE_TYPE_ADD);
        Integer delete = policyCompareDiffMapper.getCountByChangeType(id, CHANGE_TYPE_DELETE);
        Integer update = policyCompareDiffMapper.getCountByChangeType(id, CHANGE_TYPE_UPDATED);
        Integer routeAdd = routeCompareDiffMapper.getCountByChangeType(id, CHANGE_TYPE_ADD);
        Integer routeDelete = routeCompareDiffMapper.getCountByChangeType(id, CHANGE_TYPE_DELETE);
        Integer routeUpdate = routeCompareDiffMapper.getCountByChangeType(id, CHANGE_TYPE_UPDATED);
        // The count line is appended only when the policy add and delete counts are both non-null.
        // Route counts are added to them as they are.
        if (ObjectUtils.isNotEmpty(add) && ObjectUtils.isNotEmpty(delete)) {
            info.append(String.format("新增%s,删除%s,修改%s;", (add + routeAdd), (delete + routeDelete), update + routeUpdate));
        }
        String res = info.toString();
        return new ResultRO(true, res);
    }

    /**
     * @param newDeviceUuid ：源安全设备uuid
     * @param oldDeviceUuid ：目标安全设备uuid
     */
    public ResultRO<List<VersionChangeDetailRO>> runCompare(String newDeviceUuid, String oldDeviceUuid) {
        // Asks the whale device-change client to compare only rule items and routing entries of
        // the two devices, with the skip flags set for rule lists and routing lists. The result is
        // returned unchanged, and startPolicyCompareTask checks its success flag.
        RunCompareDTO compareDTO = new RunCompareDTO();
        compareDTO.setNewDeviceUuid(newDeviceUuid);
        compareDTO.setOldDeviceUuid(oldDeviceUuid);
        //精细化比对-对比的类型
        List<DeviceBasicObjectEnum> compareTypes = new ArrayList<>();
        compareTypes.add(DeviceBasicObjectEnum.RULE_ITEM);
        compareTypes.add(DeviceBasicObjectEnum.ROUTING_ENTRY);
        compareDTO.setCompareTypes(compareTypes);

        //不展示对应ACL下已变更过的策略列表
        compareDTO.setSkipRuleListShow(true);

        //不展示对应ACL下已变更过的路由列表
        compareDTO.setSkipRoutingListShow(true);


        ResultRO<List<VersionChangeDetailRO>> resultRO = whaleDeviceChangeClient.runCompare(compareDTO);

        logger.info("SUCEESS:{}", resultRO.getSuccess());
        return resultRO;
    }

    /**
     * Splits a comparison result into route and policy entries under 'routeList' and 'policyList',
     * or returns null for an unsuccessful result. Post-change routing is taken whenever present,
     * and pre-change routing only for DELETED entries. Policies are kept only when their ACL uuid
     * belongs to a SYSTEM__POLICY_1 or SYSTEM__POLICY_2 rule list on either device: post-change
     * for any label, pre-change only for DELETED, each with its rule's match clause.
     */
    public Map<String, List<PolicyDetailAllVO>> convertToMap(ResultRO<List<VersionChangeDetailRO>> resultRO, String newDeviceUuid, String oldDeviceUuid) {
        Map<String, List<PolicyDetailAllVO>> resultMap = null;
        List<PolicyDetailAllVO> policyList = null;
        List<PolicyDetailAllVO> routeList = null;
        ResultRO<List<DeviceFilterlistRO>> newDeviceResultROs = policyService.getDeviceFilterlist(newDeviceUuid);
        ResultRO<List<DeviceFilterlistRO>> oldDeviceResultROs = policyService.getDeviceFilterlist(oldDeviceUuid);
        List<DeviceFilterlistRO> newDeviceFilterlistROS = newDeviceResultROs.getData();
        List<DeviceFilterlistRO> oldDeviceFilterlistROS = oldDeviceResultROs.getData();
        Map<String, String> newResultMap = new HashMap<>(16);
        Map<String, String> oldResultMap = new HashMap<>(16);
        // A missing or empty filter list leaves an empty map, so no policy passes the ACL test for
        // that device.
        if (null != newDeviceFilterlistROS && newDeviceFilterlistROS.size() > 0) {
            newResultMap = deviceFilterlistConvertMap(newDeviceFilterlistROS);
        }
        if (null != oldDeviceFilterlistROS && oldDeviceFilterlistROS.size() > 0) {
            oldResultMap = deviceFilterlistConvertMap(oldDeviceFilterlistROS);
        }
        if (resultRO.getSuccess()) {
            resultMap = new HashMap<>();
            policyList = new ArrayList<>();
            routeList = new ArrayList<>();
            List<VersionChangeDetailRO> list = resultRO.getData();
            for (VersionChangeDetailRO ro : list) {
                if (ro.getRouting() != null) {
                    PolicyDetailVO routing = ro.getRouting();
                    // The change label is set on the source VO before copying, so it reaches the
                    // PolicyDetailAllVO through copyProperties as optType.
                    routing.setOptType(ro.getChangeType());
                    PolicyDetailAllVO allVO = new PolicyDetailAllVO();
                    BeanUtils.copyProperties(routing, allVO);
                    routeList.add(allVO);
                }
                if (ro.getPreRouting() != null) {
                    if (CHANGE_TYPE_DELETE.equals(ro.getChangeType())) {
                        PolicyDetailVO preRouting = ro.getPreRouting();
                        preRouting.setOptType(ro.getChangeType());
                        PolicyDetailAllVO allVO = new PolicyDetailAllVO();
                        BeanUtils.copyProperties(preRouting, allVO);
                        routeList.add(allVO);
                    }
                }

                //内部策略
                if (ro.getPolicy() != null) {
                    // A policy is kept if either device's filtered map holds its ACL uuid, so
                    // changes in other rule list types are dropped here.
                    if (newResultMap.containsKey(ro.getAclUuid()) || oldResultMap.containsKey(ro.getAclUuid())) {
                        PolicyDetailVO policy = ro.getPolicy();
                        policy.setOptType(ro.getChangeType());
                        DeviceFilterRuleListRO deviceFilterRuleListRO = ro.getDeviceFilterRuleListRO();
                        JSONObject matchClause = deviceFilterRuleListRO.getMatchClause();
                        PolicyDetailAllVO allVO = new PolicyDetailAllVO();
                        BeanUtils.copyProperties(policy, allVO);
                        allVO.setMatchClause(matchClause);
                        policyList.add(allVO);
                    }
                }
                if (ro.getPrePolicy() != null) {
                    if (newResultMap.containsKey(ro.getAclUuid()) || oldResultMap.containsKey(ro.getAclUuid())) {
                        if (CHANGE_TYPE_DELETE.equals(ro.getChangeType())) {
                            PolicyDetailVO prePolicy = ro.getPrePolicy();
                            prePolicy.setOptType(ro.getChangeType());
                            DeviceFilterRuleListRO deviceFilterRuleListRO = ro.getPreDeviceFilterRuleListRO();
                            JSONObject matchClause = deviceFilterRuleListRO.getMatchClause();
                            PolicyDetailAllVO allVO = new PolicyDetailAllVO();
                            BeanUtils.copyProperties(prePolicy, allVO);
                            allVO.setMatchClause(matchClause);
                            policyList.add(allVO);
                        }
                    }
                }
            }
            resultMap.put("routeList", routeList);
            logger.info("routeList:{}", routeList.size());
            resultMap.put("policyList", policyList);
            logger.info("policyList:{}", policyList.size());
        }
        return resultMap;
    }
    /**
     * Maps the uuid of each rule list whose type equals the SYSTEM__POLICY_1 or SYSTEM__POLICY_2
     * rule list type to that type. Other lists are dropped, and a repeated uuid keeps the last
     * type seen.
     */
    Map<String, String> deviceFilterlistConvertMap(List<DeviceFilterlistRO> list) {
        Map<String, String> result = new HashMap<>();
        for (DeviceFilterlistRO ro : list) {
            if (PolicyTypeEnum.SYSTEM__POLICY_1.getRuleListType().equals(ro.getRuleListType())
                    || PolicyTypeEnum.SYSTEM__POLICY_2.getRuleListType().equals(ro.getRuleListType())) {
                result.put(ro.getUuid(), ro.getRuleListType());
            }
        }
        return result;
    }

    /**
     * Groups changed rule lists under swapped labels, in the same direction as setChangeType. An
     * ADDED change puts its post-change rule list under DELETED, and a DELETED change puts its
     * pre-change rule list under ADDED. Only changes whose ACL uuid is in either device's policy
     * rule lists count. A null input returns null, and the log then shows two zero sizes.
     */
    public Map<String, List<DeviceFilterRuleListRO>> convertToDeviceFilterRuleListROs(List<VersionChangeDetailRO> resultRO,
                                                                                      String newDeviceUuid,
                                                                                      String oldDeviceUuid) {
        Map<String, List<DeviceFilterRuleListRO>> resultMap = null;
        List<DeviceFilterRuleListRO> addDeviceFilterRuleListROList = new ArrayList<>();
        List<DeviceFilterRuleListRO> deleteDeviceFilterRuleListROList = new ArrayList<>();
        Map<String, String> newResultMap = new HashMap<>(16);
        Map<String, String> oldResultMap = new HashMap<>(16);
        if (resultRO != null) {
            resultMap = new HashMap<>();
            ResultRO<List<DeviceFilterlistRO>> newDeviceResultROs = policyService.getDeviceFilterlist(newDeviceUuid);
            ResultRO<List<DeviceFilterlistRO>> oldDeviceResultROs = policyService.getDeviceFilterlist(oldDeviceUuid);
            List<DeviceFilterlistRO> newDeviceFilterlistROS = newDeviceResultROs.getData();
            List<DeviceFilterlistRO> oldDeviceFilterlistROS = oldDeviceResultROs.getData();
            if (null != newDeviceFilterlistROS && newDeviceFilterlistROS.size() > 0) {
                newResultMap = deviceFilterlistConvertMap(newDeviceFilterlistROS);
            }
            if (null != oldDeviceFilterlistROS && oldDeviceFilterlistROS.size() > 0) {
                oldResultMap = deviceFilterlistConvertMap(oldDeviceFilterlistROS);
            }
            for (VersionChangeDetailRO versionChangeDetail : resultRO) {
                if (versionChangeDetail.getAclUuid() != null) {
                    if (newResultMap.containsKey(versionChangeDetail.getAclUuid()) || oldResultMap.containsKey(versionChangeDetail.getAclUuid())) {
                        if (CHANGE_TYPE_ADD.equals(versionChangeDetail.getChangeType())) {
                            deleteDeviceFilterRuleListROList.add(versionChangeDetail.getDeviceFilterRuleListRO());
                        } else if (CHANGE_TYPE_DELETE.equals(versionChangeDetail.getChangeType())) {
                            addDeviceFilterRuleListROList.add(versionChangeDetail.getPreDeviceFilterRuleListRO());
                        }
                    }
                }
            }
            resultMap.put(CHANGE_TYPE_ADD, addDeviceFilterRuleListROList);
            resultMap.put(CHANGE_TYPE_DELETE, deleteDeviceFilterRuleListROList);
        }
        logger.info("convertTOAdd->ADDList:{},DeleteList:{} ", addDeviceFilterRuleListROList.size(), deleteDeviceFilterRuleListROList.size());
        return resultMap;
    }

    String uploadCommandFile(Node node,String context) {
        String resourceFile = "";
        if(StringUtils.isBlank(context)) {
            return resourceFile;
        }
        String fileName = TotemsDateUtils.formatDate(new Date(), "yyyyMMddHHmmss").replace("%", "") + ".txt";
        // The variable named timestamp holds the node's ip, which prefixes both the stored file
        // name and the returned URL.
        String timestamp = node.getIp();
        // 配置文件服务器的文件上传位置
        StringBuilder stringBuilder = new StringBuilder(filePath).append(timestamp).append("_").append(fileName);
        String newFilePath = stringBuilder.toString();
        File newFile = new File(filePath);
        FileWriter fw = null;
        try {
            // 协定反回给请求者的URL路径
            resourceFile = resourceHandler.replace("**", timestamp) + "_" + fileName;
            // mkdir creates only the last directory level, so the parent of filePath has to exist
            // for the directory to be created.
            if(!newFile.exists()){
                newFile.mkdir();
            }
            // FileWriter uses the platform default charset and replaces any existing file of the
            // same name. Two uploads for one ip within the same second therefore share a name.
            fw = new FileWriter(newFilePath);
            fw.write(context);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException el) {
                    el.printStackTrace();
                }
            }
        }
        return resourceFile;
    }
}

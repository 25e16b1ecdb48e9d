/*
 * Manages policy suggestion tasks held in MySQL: paged listing, creation or re-run, status updates
 * and deletion. Listing flags a task with isDevLog when all its devices are in the configured
 * device id list. Creating a task resolves device names and a sequence number, inserts the row,
 * links an optional policy UUID to the task, and then starts execution through
 * SuggestTaskExecuteService. Deletion removes the policy links before the task rows, inside one
 * transaction.
 */
package com.valnevo.totems.combing.suggest.service.impl;

import com.valnevo.totems.combing.hit.dao.mysql.PolicyDevConfigMapper;
import com.valnevo.totems.combing.suggest.dao.clickhouse.PolicySuggestCountMapper;
import com.valnevo.totems.combing.suggest.dao.mysql.NodeMapper;
import com.valnevo.totems.combing.suggest.dao.mysql.PolicySuggestTaskMapper;
import com.valnevo.totems.combing.suggest.dao.mysql.TopoPolicySuggestTaskPolicyMapper;
import com.valnevo.totems.combing.suggest.dao.mysql.UmsUserMapper;
import com.valnevo.totems.combing.suggest.entity.mysql.PolicySuggestTaskEntity;
import com.valnevo.totems.combing.suggest.entity.mysql.TopoPolicySuggestTaskPolicyEntity;
import com.valnevo.totems.combing.suggest.service.SuggestTaskExecuteService;
import com.valnevo.totems.combing.suggest.service.SuggestTaskService;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.common.utils.StringUtils;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SuggestTaskServiceImpl implements SuggestTaskService {

    @Value("${topology.whale-server-prefix}")
    private String whaleServerPrefix;

    @Value("${suggest-csv-path}")
    private String csvPath;

    /**
     * Type id from configuration, passed with the flag 1 to select the device ids used for the
     * isDevLog check in listing.
     */
    @Value("${typeId.suggest}")
    private String typeId;

    @Autowired
    private ProtocolMapConfig protocolMapConfig;

    @Autowired
    private PolicySuggestTaskMapper policySuggestTaskDao;

    @Autowired
    private PolicySuggestCountMapper policySuggestCountDao;

    @Autowired
    private PolicyDevConfigMapper policyDevConfigDao;

    @Autowired
    private NodeMapper nodeDao;

    @Autowired
    private SuggestTaskExecuteService suggestTaskExecuteService;

    @Resource
    private UmsUserMapper umsUserMapper;

    @Resource
    private TopoPolicySuggestTaskPolicyMapper topoPolicySuggestTaskPolicyMapper;

    @Override
    public PageInfo<PolicySuggestTaskEntity> listPolicySuggestTask(String taskName, String devName, String userId, int pageNum, int pageSize){
        // With no user id the branch level stays "00"; otherwise it is read from the user record
        // and passed to the task query.
        String branchLevel = "00";
        if (!AliStringUtils.isEmpty(userId)) {
            branchLevel = umsUserMapper.getBranchLevelById(userId);
        }
        // startPage must come right before the task query so that paging applies to it and not to
        // the device id query that follows.
        PageHelper.startPage(pageNum,pageSize);
        List<PolicySuggestTaskEntity> list = policySuggestTaskDao.listPolicySuggestTask(taskName, devName, branchLevel);
        List<String> devIdList = policyDevConfigDao.getDevIds(typeId, 1);
        // If the device id list is empty, no task is flagged.
        if (!Collections3.isEmpty(devIdList)) {
            boolean isOpen = true;
            for (PolicySuggestTaskEntity entity : list) {
                // A task may hold several comma-separated device ids, and it is flagged only if
                // every one of them is in the list. For example, "a,b" against the list [a] hits
                // the break on "b" and stays unflagged.
                if (entity.getDevId().contains(",")) {
                    String devIds[] = entity.getDevId().split(",");
                    isOpen = true;
                    for (String devId : devIds) {
                        if (!devIdList.contains(devId)) {
                            isOpen = false;
                            break;
                        }
                    }
                    if (isOpen) {
                        entity.setIsDevLog(true);
                    }
                } else {
                    if (devIdList.contains(entity.getDevId())) {
                        entity.setIsDevLog(true);
                    }
                }
            }
        }
        return new PageInfo<>(list);
    }

    @Override
    public PolicySuggestTaskEntity findPolicySuggestTaskById(Integer id) {
        return policySuggestTaskDao.findPolicySuggestTaskById(id);
    }

    @Override
    public int findPolicySuggestTaskByTaskName(String taskName) {
        return policySuggestTaskDao.findPolicySuggestTaskByTaskName(taskName);
    }

    @Override
    public int countPolicySuggestTaskByNoFinish() {
        return policySuggestTaskDao.countPolicySuggestTaskByNoFinish();
    }

    @Override
    public int addPolicySuggestTask(PolicySuggestTaskEntity policySuggestTask) {
        // A positive id means re-running an existing task: its policy links and row are deleted,
        // and the same entity is inserted again. Device names and sequence number are kept as
        // passed in.
        if (policySuggestTask.getId() != null && policySuggestTask.getId() > 0){
            topoPolicySuggestTaskPolicyMapper.deleteByTaskId(new Integer[]{policySuggestTask.getId()});
            policySuggestTaskDao.deletePolicySuggestTaskByIds(new Integer[]{policySuggestTask.getId()});
        } else {
            // Each UUID is resolved to a name and joined with a leading comma that substring(1)
            // then drops. For example, "u1,u2" builds ",n1,n2" and stores "n1,n2".
            String[] devIds = policySuggestTask.getDevId().split(",");
            String devNameStr = "";
            for (String devId : devIds) {
                String devName = nodeDao.getDevNameByUuid(devId);
                devNameStr += "," + devName;
            }
            policySuggestTask.setDevName(devNameStr.substring(1));
            // The sequence is one past the current maximum, or 0 when no task has one yet.
            policySuggestTask.setSeq(policySuggestTaskDao.getMaxSeq() == null ? 0 : policySuggestTaskDao.getMaxSeq() + 1);
        }
        policySuggestTask.setCreateTime(new Date());
        policySuggestTask.setStatus(2);
        int num = policySuggestTaskDao.addPolicySuggestTask(policySuggestTask);
        // The link row takes the task id from the entity after the insert, so it must run after
        // addPolicySuggestTask.
        if (StringUtils.isNotBlank(policySuggestTask.getPolicyUuid())) {
            TopoPolicySuggestTaskPolicyEntity build =
                    TopoPolicySuggestTaskPolicyEntity.builder().policyUuid(policySuggestTask.getPolicyUuid())
                            .taskId(policySuggestTask.getId()).createTime(new Date()).updateTime(new Date()).build();
            topoPolicySuggestTaskPolicyMapper.insert(build);
        }
        // Execution starts only when the insert reported at least one row.
        if (num > 0) {
            suggestTaskExecuteService.executeSuggestTask(policySuggestTask.getId());
        }
        return policySuggestTask.getId();
    }

    @Override
    public boolean checkPolicySuggestTaskByRunning(Integer[] taskIds) {
        // Returns true when at least one of the given tasks counts as running.
        int num = policySuggestTaskDao.countPolicySuggestTaskByRunningAndIds(taskIds);
        if (num > 0){
            return true;
        }
        return false;
    }

    /**
     * Link rows go first, and any exception rolls back both deletes. The return value is the
     * number of task rows deleted.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public int deletePolicySuggestTask(Integer[] taskIds) {
        topoPolicySuggestTaskPolicyMapper.deleteByTaskId(taskIds);
        return policySuggestTaskDao.deletePolicySuggestTaskByIds(taskIds);
    }

    @Override
    public int updatePolicySuggestTaskStatusById(Integer id, int status){
        // Each status change is stamped with the current time.
        return policySuggestTaskDao.updatePolicySuggestTaskStatusById(id, status, new Date());
    }

    @Override
    public int updatePolicySuggestTaskStatusToStop() {
        return policySuggestTaskDao.updatePolicySuggestTaskStatusToStop(new Date());
    }
}

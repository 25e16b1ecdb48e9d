/*
 * Stores one remark record per device policy through PolicyRemarksMapper and reads those records
 * back for a device. saveOrMerge validates its input, asks the mapper for a record matching the
 * given one, and then either inserts the input or overwrites the stored record's fields with it.
 * The three per-device readers load every row for a node IP and index them in a HashMap under the
 * same pipe-joined key. They differ in what they store under that key: the remark text alone, a
 * PolicyRemarkVO, or a PolicyRemarkVO kept only if it passes the remark and expiry filters.
 */
package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.DateUtil;
import com.valnevo.totems.policy.dao.mysql.PolicyRemarksMapper;
import com.valnevo.totems.policy.domain.PolicyRemarks;
import com.valnevo.totems.policy.service.PolicyRemarksService;
import com.valnevo.totems.policy.vo.PolicyRemarkVO;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PolicyRemarksServiceImpl implements PolicyRemarksService {

    @Autowired
    private PolicyRemarksMapper policyRemarksMapper;

    /**
     * Requires a node IP and at least one of policy id or policy name. For example, a blank id
     * with name "web" passes, but a blank id and a blank name are rejected. Returns success only
     * when the mapper reports a non-zero row count from the insert or update.
     */
    @Override
    public ResultRO saveOrMerge(PolicyRemarks remarks) {
        if (remarks == null) {
            return new ResultRO(false, "参数不能为空");
        }

        if (StringUtils.isBlank(remarks.getNodeIp())) {
            return new ResultRO(false, "设备Ip不能为空");
        }

        if (StringUtils.isBlank(remarks.getPolicyId()) && StringUtils.isBlank(remarks.getPolicyName())) {
            return new ResultRO(false, "策略id或名称不能同时为空");
        }
        // The timestamp is set before the lookup, so the object passed to getByProperty already
        // carries it. On the merge path, the same value becomes the stored record's create time.
        remarks.setCreateTime(DateUtil.getCurrentTimestamp());

        // Whatever columns the mapper matches on decide whether a call adds a new row or merges
        // into an existing one.
        PolicyRemarks po = policyRemarksMapper.getByProperty(remarks);
        int result = 0;
        if (po == null) {
            //添加
            result = policyRemarksMapper.insert(remarks);
        } else {
            //合并
            po.setNodeIp(remarks.getNodeIp());
            // Merging copies every field from the input, and a blank input value clears the stored
            // value to null rather than keeping it. A request carrying only a policy name
            // therefore wipes a previously saved policy id.
            if (StringUtils.isNotBlank(remarks.getPolicyId())) {
                po.setPolicyId(remarks.getPolicyId());
            } else {
                po.setPolicyId(null);
            }

            if (StringUtils.isNotBlank(remarks.getPolicyName())) {
                po.setPolicyName(remarks.getPolicyName());
            } else {
                po.setPolicyName(null);
            }

            if (StringUtils.isNotBlank(remarks.getRemarks())) {
                po.setRemarks(remarks.getRemarks());
            } else {
                po.setRemarks(null);
            }

            if (remarks.getExpireTime() != null) {
                po.setExpireTime(remarks.getExpireTime());
            } else {
                po.setExpireTime(null);
            }

            po.setExpireTime(remarks.getExpireTime());
            // Each merge overwrites the create time and create user with the current call's
            // values.
            po.setCreateTime(remarks.getCreateTime());
            po.setCreateUser(remarks.getCreateUser());
            result = policyRemarksMapper.update(po);
        }

        if (result == 0) {
            return new ResultRO(false, "操作失败");
        }
        return new ResultRO(true);
    }

    /**
     * Node IP, policy type and rule list name are required, while policy id and name may be blank.
     * A missing record still yields success, with null data.
     */
    @Override
    public ResultRO<PolicyRemarks> getByProperty(String nodeIp, Integer policyType, String ruleListName, String policyId, String policyName) {
        if (StringUtils.isBlank(nodeIp)) {
            return new ResultRO(false, "参数nodeIp不能为空");
        }

        if (policyType == null) {
            return new ResultRO(false, "参数policyType不能为空");
        }

        if (StringUtils.isBlank(ruleListName)) {
            return new ResultRO(false, "参数ruleListName不能为空");
        }


        ResultRO<PolicyRemarks> resultRO = new ResultRO(true);

        PolicyRemarks remarks = new PolicyRemarks(nodeIp, policyType, ruleListName, policyId, policyName);

        PolicyRemarks po = policyRemarksMapper.getByProperty(remarks);

        resultRO.setData(po);

        return resultRO;
    }

    /**
     * Returns success with no data when the device has no rows. Otherwise the result maps each
     * policy key to its remark text.
     */
    @Override
    public ResultRO<Map<String, String>> getByIp(String nodeIp) {
        ResultRO<Map<String, String>> resultRO = new ResultRO(true);

        List<PolicyRemarks> list = policyRemarksMapper.getByIp(nodeIp);

        if (list == null || list.isEmpty()) {
            return resultRO;
        }

        Map<String, String> map = new HashMap<>();

        for (PolicyRemarks po : list) {
            // Builds a key such as "n1|2|rl|p7|web" from node IP, type, rule list, id and name. A
            // blank id or name is left out together with its separator, so a row with neither
            // gives "n1|2|rl".
            String key = po.getNodeIp() + "|" + po.getPolicyType() + "|" + po.getRuleListName() + "|";
            if (StringUtils.isNotBlank(po.getPolicyId())) {
                key = key + po.getPolicyId() + "|";
            }

            if (StringUtils.isNotBlank(po.getPolicyName())) {
                key = key + po.getPolicyName()+"|";
            }
            // Each segment is appended with a trailing pipe, and this step removes the last one.
            if (key.substring(key.length() - 1, key.length()).equals("|")) {
                key = key.substring(0, key.length() - 1);
            }
            String value = po.getRemarks();
            // If two rows produce the same key, the row read later replaces the earlier one.
            map.put(key, value);
        }

        resultRO.setData(map);

        return resultRO;
    }

    /**
     * Uses the same keying and empty-result handling as getByIp, but each value carries both the
     * remark and the expiry time.
     */
    @Override
    public ResultRO<Map<String, PolicyRemarkVO>> getByNodeIp(String nodeIp) {
        ResultRO<Map<String, PolicyRemarkVO>> resultRO = new ResultRO(true);

        List<PolicyRemarks> list = policyRemarksMapper.getByIp(nodeIp);

        if (list == null || list.isEmpty()) {
            return resultRO;
        }

        Map<String, PolicyRemarkVO> map = new HashMap<>();

        for (PolicyRemarks po : list) {
            String key = po.getNodeIp() + "|" + po.getPolicyType() + "|" + po.getRuleListName() + "|";
            if (StringUtils.isNotBlank(po.getPolicyId())) {
                key = key + po.getPolicyId() + "|";
            }

            if (StringUtils.isNotBlank(po.getPolicyName())) {
                key = key + po.getPolicyName()+"|";
            }

            if (key.substring(key.length() - 1, key.length()).equals("|")) {
                key = key.substring(0, key.length() - 1);
            }
            PolicyRemarkVO remarkVO = new PolicyRemarkVO();
            remarkVO.setRemarks(po.getRemarks());
            remarkVO.setExpireTime(po.getExpireTime());

            map.put(key, remarkVO);
        }

        resultRO.setData(map);

        return resultRO;
    }

    /**
     * Uses the same keys as getByNodeIp, but keeps only the rows that pass the filters. When
     * neither a remark nor an expiry time is given, no row is added and the data is an empty map.
     */
    @Override
    public ResultRO<Map<String, PolicyRemarkVO>> getRemarkByIp(String nodeIp, String remarks, Date expireTime) {
        ResultRO<Map<String, PolicyRemarkVO>> resultRO = new ResultRO(true);

        List<PolicyRemarks> list = policyRemarksMapper.getByIp(nodeIp);

        if (list == null || list.isEmpty()) {
            return resultRO;
        }

        Map<String, PolicyRemarkVO> map = new HashMap<>();

        for(PolicyRemarks po : list){
            String key = po.getNodeIp() + "|" + po.getPolicyType() + "|" + po.getRuleListName() + "|";
            if (StringUtils.isNotBlank(po.getPolicyId())) {
                key = key + po.getPolicyId() + "|";
            }
            if (StringUtils.isNotBlank(po.getPolicyName())) {
                key = key + po.getPolicyName()+"|";
            }
            if (key.substring(key.length() - 1, key.length()).equals("|")) {
                key = key.substring(0, key.length() - 1);
            }

            // With both filters set, a row is kept only when its remark contains the text and its
            // expiry is strictly earlier than expireTime. For example, with the filter "tmp", a
            // row with remark "tmp rule" that expires before the given date is kept.
            if(StringUtils.isNotEmpty(remarks)  &&  expireTime != null){
                if(StringUtils.isNotEmpty(po.getRemarks()) && po.getExpireTime() != null && po.getRemarks().contains(remarks) && expireTime.compareTo(po.getExpireTime()) > 0){
                    PolicyRemarkVO remarkVO = new PolicyRemarkVO();
                    remarkVO.setRemarks(po.getRemarks());
                    remarkVO.setExpireTime(po.getExpireTime());
                    map.put(key, remarkVO);
                }
            } else if(StringUtils.isNotEmpty(remarks)  || expireTime != null){
                if(StringUtils.isNotEmpty(remarks) && StringUtils.isNotEmpty(po.getRemarks())) {
                    if (po.getRemarks().contains(remarks)){
                        PolicyRemarkVO remarkVO = new PolicyRemarkVO();
                        remarkVO.setRemarks(po.getRemarks());
                        remarkVO.setExpireTime(po.getExpireTime());
                        map.put(key, remarkVO);
                    }
                } else if(expireTime != null && po.getExpireTime() != null){
                    if (expireTime.compareTo(po.getExpireTime()) > 0){
                        PolicyRemarkVO remarkVO = new PolicyRemarkVO();
                        remarkVO.setRemarks(po.getRemarks());
                        remarkVO.setExpireTime(po.getExpireTime());
                        map.put(key, remarkVO);
                    }
                }
            }
        }

        resultRO.setData(map);

        return resultRO;
    }
}

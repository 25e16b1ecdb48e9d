/*
 * Searches MongoDB collections of firewall policies, rules, virtual machines, groups and services,
 * building Spring Data Criteria from search DTOs, and exports rule lists to an Excel file. Policy
 * and rule searches first classify the DTO as carrying policy-side fields, rule-side fields or
 * both (an objectPath counts as rule-side when its seventh slash segment is "rules"), then run one
 * or both queries and intersect the results. Most list methods load the whole match set, slice it
 * in memory with PageUtils.getPage and compute the page count by ceiling division. The global
 * search joins each rule to its parent policy with a $lookup into "result" before matching. Apart
 * from the injected beans there is no shared state, but getPolicyBySearch and
 * getRuleListByRuleSearch write into the caller's SearchDTO (path and ports).
 */
package com.valnevo.totems.vmsdn.vmware.service.impl;

import com.valnevo.totems.common.excel.ExportPolicyExcelUtils;
import com.valnevo.totems.common.utils.PageUtils;
import com.valnevo.totems.vmsdn.vmware.dao.mongo.MongoClientService;
import com.valnevo.totems.vmsdn.vmware.dao.mongo.VmwareSdnMachineRepository;
import com.valnevo.totems.vmsdn.vmware.dao.mongo.VmwareSdnPolicyRepository;
import com.valnevo.totems.vmsdn.vmware.dto.GlobalSearchDTO;
import com.valnevo.totems.vmsdn.vmware.dto.PageDTO;
import com.valnevo.totems.vmsdn.vmware.dto.SearchDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareGroup;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareGroupExpression;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwarePolicy;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareRule;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareService;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareVirtualMachine;
import com.valnevo.totems.vmsdn.vmware.po.VmwareSdnPoliciesPo;
import com.valnevo.totems.vmsdn.vmware.po.VmwareSdnRulePo;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnMongoService;
import com.github.pagehelper.PageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOperation;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
public class VmwareSdnMongoServiceImpl implements VmwareSdnMongoService {

    /**
     * Used only by getPolicy, for repository paging and the total count.
     */
    @Autowired
    private VmwareSdnPolicyRepository vmwareSdnPolicyRepository;

    /**
     * Used only by getMachine, for repository paging and the total count.
     */
    @Autowired
    private VmwareSdnMachineRepository vmwareSdnMachineRepository;

    /**
     * Runs the ad-hoc Criteria queries and the rule/policy aggregation.
     */
    @Autowired
    private MongoTemplate mongoTemplate;

    /**
     * Handles single-key lookups and full-collection loads.
     */
    @Autowired
    private MongoClientService mongoClientService;

    private static Logger logger = LoggerFactory.getLogger(VmwareSdnMongoServiceImpl.class);

    /**
     * Fills the workbook sheet in exportExcel4SdnPolicy.
     */
    @Autowired
    ExportPolicyExcelUtils exportExcelUtils;

    /**
     * currentPage is 1-based while PageRequest is 0-based, so page 3 with size 10 skips 20
     * documents. A currentPage below 1 gives a negative index, which PageRequest.of rejects. The
     * total comes from a separate count() call and the page count is not set.
     */
    @Override
    public PageInfo getPolicy(PageDTO pageDTO) {
        // 1.根据dto中的当前页和分页大小创建分页请求
        Pageable pageable = PageRequest.of(pageDTO.getCurrentPage().intValue() - 1, pageDTO.getPageSize());
        // 2.调用接口方法传入分页请求对象，查询数据库，获取分页数据
        Page<SdnVmwarePolicy> pagePolicys = vmwareSdnPolicyRepository.findAll(pageable);
        // getContent holds only the current page's documents, not the whole collection.
        List<SdnVmwarePolicy> policys = pagePolicys.getContent();
        // 3.封装分页对象，填充数据
        PageInfo pageInfo = new PageInfo();
        pageInfo.setList(policys); // 当前页数据集合
        pageInfo.setTotal(vmwareSdnPolicyRepository.count()); // 数据总条数
        return pageInfo;
    }

    /**
     * Chooses among policy-only, rule-only or combined search. It pages the resulting policy list
     * in memory, then sets each paged policy's ruleCount from a second rule query. That query is
     * limited to the policy's path but keeps the same rule filters, so the count covers only rules
     * that also match the filters.
     */
    @Override
    public PageInfo<VmwareSdnPoliciesPo> getPolicyBySearch(SearchDTO searchDTO) throws Exception {
        // 最终policyList
        List<VmwareSdnPoliciesPo> collect = null;
        // 1、参数是否包含 安全规则 属性，包含时 参数是否包含安全策略属性
        if (isSearchByRuleParam(searchDTO)) {
            // Both kinds of field are present, so a policy must match the policy filters and also
            // own at least one rule that matches the rule filters.
            if (isSesrchByPolicyParam(searchDTO)) {
                // 包含：查询安全策略列表，查询该安全策略列表下，满足安全安全规则查询条件列表
                collect = getPolicyListByPolicySearch(searchDTO);
                List<VmwareSdnPoliciesPo> policyList2 = getPolicyListByRuleSearch(searchDTO);
                // retainAll keeps the policy-search order and compares entries with
                // VmwareSdnPoliciesPo.equals.
                collect.retainAll(policyList2);
            } else {
                // 不包含：用安全规则查询 policys
                collect = getPolicyListByRuleSearch(searchDTO);
            }
        } else {
            // 不包含：以安全策略为查询条件
            collect = getPolicyListByPolicySearch(searchDTO);
        }
        // page
        List<VmwareSdnPoliciesPo> policys = PageUtils.getPage(collect, searchDTO.getCurrentPage(), searchDTO.getPageSize());
        // Rule counts are computed only for the policies on the current page, with one rule query
        // per policy.
        for (VmwareSdnPoliciesPo policy : policys
        ) {
            // Overwrites the caller's path on every iteration so that getRuleListByRuleSearch adds
            // a parent_path filter. After the loop the DTO keeps the last policy's path.
            searchDTO.setPath(policy.getPath());
            List<VmwareSdnRulePo> ruleList = getRuleListByRuleSearch(searchDTO);  // 安全策略下的安全规则列表
            policy.setRuleCount(ruleList.size());
        }
        // 分页
        PageInfo<VmwareSdnPoliciesPo> pageInfo = new PageInfo<>();
        pageInfo.setList(policys); // 当前页数据集合
        // The total is the size of the full unpaged match list, not of the page.
        pageInfo.setTotal(collect.size()); // 数据总条数
        if (CollectionUtils.isNotEmpty(policys)) {
            // Ceiling division: 25 matches with pageSize 10 gives 25 % 10 = 5, so 25 / 10 + 1 = 3
            // pages, while 20 matches gives exactly 2. Pages stay unset when the requested page is
            // empty.
            pageInfo.setPages((collect.size() % searchDTO.getPageSize().intValue() == 0) ? collect.size() / searchDTO.getPageSize().intValue()
                    : collect.size() / searchDTO.getPageSize().intValue() + 1);
        }
        return pageInfo;
    }

    /**
     * Treats a path as a rule path when its seventh "/"-separated element is "rules". Because of
     * the leading slash the first element is empty: "/a/b/c/d/e/rules/x" splits to ["", "a", "b",
     * "c", "d", "e", "rules", "x"], and index 6 is "rules". A null or empty path, or one with
     * fewer than seven elements, gives false.
     */
    boolean isRulePath(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        String[] args = path.split("/");
        // The path is split a second time here, and the element read is the same as args[6].
        if (args.length >= 7 && ("rules").equals(path.split("/")[6])) {
            return true;
        }
        return false;
    }

    /**
     * ANDs whichever policy filters are present; with none of them set, the empty Criteria matches
     * every policy.
     */
    List<VmwareSdnPoliciesPo> getPolicyListByPolicySearch(SearchDTO searchDTO) {
        Criteria criteria = new Criteria();
        if (StringUtils.isNotEmpty(searchDTO.getPolicyName())) {
            // Pattern.quote makes the user text a literal substring match. The two flags are
            // distinct bits (2 and 64), so adding them equals OR-ing them and gives
            // case-insensitive matching that also covers non-ASCII letters.
            criteria.and("display_name").regex(Pattern.compile(Pattern.quote(searchDTO.getPolicyName()), Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE));
        }
        // A rule-shaped objectPath is left to the rule query instead, so the same path is never
        // applied to both collections.
        if (StringUtils.isNotEmpty(searchDTO.getObjectPath()) && !isRulePath(searchDTO.getObjectPath())) {
            criteria.and("path").is(searchDTO.getObjectPath());
        }
        if (StringUtils.isNotEmpty(searchDTO.getCategory())) {
            criteria.and("category").is(searchDTO.getCategory());
        }
        Query policyQuery = new Query();
        policyQuery.addCriteria(criteria);
        return mongoTemplate.find(policyQuery, VmwareSdnPoliciesPo.class);

    }

    /**
     * Collects the rules of each given policy with one parent_path query per policy and
     * concatenates them in policy order. Duplicates are not removed. A null or empty input returns
     * a new empty list.
     */
    List<VmwareSdnRulePo> getRuleListByPolicyList(List<VmwareSdnPoliciesPo> policyList) {
        List<VmwareSdnRulePo> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(policyList)) {
            return list;
        }
        for (VmwareSdnPoliciesPo policy : policyList
        ) {
            List<VmwareSdnRulePo> rules = mongoClientService.findByKey("parent_path", policy.getPath(), VmwareSdnRulePo.class);
            if (CollectionUtils.isEmpty(rules)) {
                continue;
            }
            list.addAll(rules);
        }
        return list;
    }

    /**
     * Top-level filters (parent path, rule-name substring, rule path, id) are plain AND
     * conditions. Source and destination text each become an OR group (an IP inside a
     * ruleObjectList element, or a VM name). Port and protocol conditions each become their own
     * elemMatch. All groups are then attached under one $and.
     */
    @Override
    public List<VmwareSdnRulePo> getRuleListByRuleSearch(SearchDTO searchDTO) {
        // 主查询条件
        Criteria criteria = new Criteria();
        // Set by getPolicyBySearch to limit the rules to one policy.
        if (StringUtils.isNotEmpty(searchDTO.getPath())) {
            criteria.and("parent_path").is(searchDTO.getPath());
        }

        if (StringUtils.isNotEmpty(searchDTO.getRuleName())) {
            criteria.and("display_name").regex(Pattern.compile(Pattern.quote(searchDTO.getRuleName()), Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE));
        }

        if (StringUtils.isNotEmpty(searchDTO.getObjectPath()) && isRulePath(searchDTO.getObjectPath())) {
            criteria.and("path").is(searchDTO.getObjectPath());
        }

        // Matches the document _id exactly, unlike getGlobalSearch, which matches ruleId as a
        // substring.
        if (StringUtils.isNotEmpty(searchDTO.getObjectId())) {
            criteria.and("_id").is(searchDTO.getObjectId());
        }

        // 或查询条件
        List<Criteria> criteriaList = new ArrayList<>();
        // The source text matches when it appears, case-insensitively, in a srcIps entry of any
        // ruleObjectList element or in any source VM name.
        if (StringUtils.isNotEmpty(searchDTO.getSrcContent())) {
            Criteria c1 = new Criteria();
            c1.orOperator(
                    Criteria.where("ruleObjectList").elemMatch(Criteria.where("srcIps").regex(
                            Pattern.compile(Pattern.quote(searchDTO.getSrcContent()), Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE))),
                    Criteria.where("srcVirtualMachineVos").elemMatch(Criteria.where("vmName").regex(
                            Pattern.compile(Pattern.quote(searchDTO.getSrcContent()), Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE)))
            );
            criteriaList.add(c1);
        }

        // Same shape as the source group, but using destIps and the destination VM names.
        if (StringUtils.isNotEmpty(searchDTO.getDstContent())) {
            Criteria c2 = new Criteria();
            c2.orOperator(
                    Criteria.where("ruleObjectList").elemMatch(Criteria.where("destIps").regex(
                            Pattern.compile(Pattern.quote(searchDTO.getDstContent()), Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE))),
                    Criteria.where("dstVirtualMachineVos").elemMatch(Criteria.where("vmName").regex(
                            Pattern.compile(Pattern.quote(searchDTO.getDstContent()), Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE)))
            );
            criteriaList.add(c2);
        }
        // 子集合 与/或 条件
        List<Criteria> list2 = new ArrayList<>();
        if (StringUtils.isNotEmpty(searchDTO.getSrcPort())) {
            // "ANY" is rewritten to "0-65535" in the DTO itself, so later calls with the same DTO
            // see the rewritten value. The port test is exact equality, so "80" does not match a
            // stored "0-65535".
            if (searchDTO.getSrcPort().equalsIgnoreCase("ANY")) {
                searchDTO.setSrcPort("0-65535");
            }
            // Each port criterion is a separate elemMatch, so the source and destination ports may
            // be satisfied by different elements of ruleObjectList.
            list2.add(Criteria.where("ruleObjectList").elemMatch(Criteria.where("srcPorts").is(searchDTO.getSrcPort())));
        }

        if (StringUtils.isNotEmpty(searchDTO.getDstPort())) {
            if (searchDTO.getDstPort().equalsIgnoreCase("ANY")) {
                searchDTO.setDstPort("0-65535");
            }
            list2.add(Criteria.where("ruleObjectList").elemMatch(Criteria.where("destPorts").is(searchDTO.getDstPort())));
        }
        if (StringUtils.isNotEmpty(searchDTO.getProtocol())) {
            // 协议忽略大小写的完全匹配
            list2.add(Criteria.where("ruleObjectList").elemMatch(Criteria.where("protocols").regex(Pattern.compile("^" + Pattern.quote(searchDTO.getProtocol()) + "$", Pattern.CASE_INSENSITIVE))));
        }
        // 组装widthObject查询条件
        Query query = new Query();
        // Port and protocol groups join the text groups so that everything is ANDed through a
        // single andOperator call.
        if (CollectionUtils.isNotEmpty(list2)) {
            criteriaList.addAll(list2);
        }

        // andOperator is called at most once, because Spring's Criteria rejects a second $and on
        // the same object. It is skipped when there are no groups.
        if (CollectionUtils.isNotEmpty(criteriaList)) {
            criteria.andOperator(criteriaList.toArray(new Criteria[0]));
        }

        query.addCriteria(criteria);
        logger.debug("getRuleListByRuleSearch:{}", query);
        return mongoTemplate.find(query, VmwareSdnRulePo.class);
    }

    /**
     * When both policy and rule fields are present, the result is the rules of the matching
     * policies intersected with the rule-search hits, and an empty list if either side is empty.
     * Policy fields alone give every rule of the matching policies. Otherwise, including a DTO
     * with no filters at all, the plain rule search runs.
     */
    @Override
    public List<VmwareSdnRulePo> getExportRuleList(SearchDTO searchDTO) {
        List<VmwareSdnRulePo> list = new ArrayList<>();
        if (isSesrchByPolicyParam(searchDTO)) {
            if (isSearchByRuleParam(searchDTO)) {
                List<VmwareSdnRulePo> list1 = getRuleListByPolicySearch(searchDTO);
                List<VmwareSdnRulePo> list2 = getRuleListByRuleSearch(searchDTO);
                // If either side is empty the intersection would be empty anyway, so a fresh empty
                // list is returned instead.
                if (CollectionUtils.isNotEmpty(list1) && CollectionUtils.isNotEmpty(list2)) {
                    // retainAll compares rules with VmwareSdnRulePo.equals and keeps the
                    // policy-side order.
                    list1.retainAll(list2);
                    return list1;
                }
                return list;
            }
            return getRuleListByPolicySearch(searchDTO);
        }
        return getRuleListByRuleSearch(searchDTO);
    }

    /**
     * Finds the policies matching the policy filters, then loads all of their rules. The rule
     * filters are not applied here.
     */
    List<VmwareSdnRulePo> getRuleListByPolicySearch(SearchDTO searchDTO) {
        List<VmwareSdnRulePo> list = new ArrayList<>();
        List<VmwareSdnPoliciesPo> policyList = getPolicyListByPolicySearch(searchDTO);
        if (CollectionUtils.isEmpty(policyList)) {
            return list;
        }
        list = getRuleListByPolicyList(policyList);
        return list;
    }

    /**
     * True when any policy-side field is set. An objectPath counts here only when it is not a rule
     * path.
     */
    boolean isSesrchByPolicyParam(SearchDTO searchDTO) {
        return StringUtils.isNotEmpty(searchDTO.getPolicyName())
                || (StringUtils.isNotEmpty(searchDTO.getObjectPath()) && !isRulePath(searchDTO.getObjectPath()))
                || StringUtils.isNotEmpty(searchDTO.getCategory());
    }

    /**
     * True when any rule-side field is set. An objectPath counts here only when it is a rule path,
     * so a given path lands in exactly one of the two checks.
     */
    boolean isSearchByRuleParam(SearchDTO searchDTO) {
        return StringUtils.isNotEmpty(searchDTO.getObjectId())
                || StringUtils.isNotEmpty(searchDTO.getRuleName())
                || StringUtils.isNotEmpty(searchDTO.getSrcContent())
                || StringUtils.isNotEmpty(searchDTO.getDstContent())
                || StringUtils.isNotEmpty(searchDTO.getSrcPort())
                || StringUtils.isNotEmpty(searchDTO.getDstPort())
                || StringUtils.isNotEmpty(searchDTO.getProtocol())
                || (StringUtils.isNotEmpty(searchDTO.getObjectPath()) && isRulePath(searchDTO.getObjectPath()));
    }

    /**
     * Runs the rule search, then loads each matching rule's parent policy by path, with one lookup
     * per rule. Policies are dropped when a category was requested and does not match, because the
     * rule query itself ignores category.
     */
    List<VmwareSdnPoliciesPo> getPolicyListByRuleSearch(SearchDTO searchDTO) {
        // 已有查询条件 查询安全规则列表
        List<VmwareSdnRulePo> ruleList = getRuleListByRuleSearch(searchDTO);
        // 安全策略列表
        List<VmwareSdnPoliciesPo> policyList = new ArrayList<>();
        // 安全策略列表获取
        if (!CollectionUtils.isEmpty(ruleList)) {
            for (SdnVmwareRule rule : ruleList
            ) {
                // A rule whose parent policy is not found contributes nothing.
                VmwareSdnPoliciesPo policy = mongoClientService.findOneByPath(rule.getParent_path(), VmwareSdnPoliciesPo.class);
                if (policy != null) {
                    if (StringUtils.isNotEmpty(searchDTO.getCategory()) && !policy.getCategory().equals(searchDTO.getCategory())) {
                        continue;
                    }
                    policyList.add(policy);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(policyList)) {
            // A TreeSet without a comparator needs VmwareSdnPoliciesPo to be Comparable. It merges
            // policies that compareTo treats as equal, so a policy reached through several rules
            // appears once, and the list ends up in natural order.
            policyList = new ArrayList(new TreeSet(policyList));
        }
        return policyList;
    }

    /**
     * Same paging scheme as getPolicy: a 1-based page is turned into a 0-based PageRequest, the
     * total comes from count(), and the page count is not set.
     */
    @Override
    public PageInfo getMachine(PageDTO pageDTO) {
        // 1.根据dto中的当前页和分页大小创建分页请求
        Pageable pageable = PageRequest.of(pageDTO.getCurrentPage().intValue() - 1, pageDTO.getPageSize());
        // 2.调用接口方法传入分页请求对象，查询数据库，获取分页数据
        Page<SdnVmwareVirtualMachine> pageMachines = vmwareSdnMachineRepository.findAll(pageable);
        List<SdnVmwareVirtualMachine> machines = pageMachines.getContent();
        // 3.封装分页对象，填充数据
        PageInfo pageInfo = new PageInfo();
        pageInfo.setList(machines); // 当前页数据集合
        pageInfo.setTotal(vmwareSdnMachineRepository.count()); // 数据总条数
        return pageInfo;

    }

    /**
     * The filters have a fixed precedence. A non-empty conditional wins and externalId is then
     * ignored; externalId is used only without conditional; with neither, every machine is loaded.
     * The chosen list is then paged in memory.
     */
    @Override
    public PageInfo getMachineBySearch(SearchDTO searchDTO) throws Exception {
        // 最终machineList
        List<SdnVmwareVirtualMachine> machineList = new ArrayList<>();
        // 组装虚机查询条件
        if (StringUtils.isNotEmpty(searchDTO.getConditional())) {
            Query query = new Query();
            Criteria criteria = new Criteria();
            // A machine matches when the text is a case-insensitive substring of its name or of
            // one of its tags, or equals one of its IPs exactly.
            criteria.orOperator(
                    Criteria.where("display_name").regex(Pattern.compile(Pattern.quote(searchDTO.getConditional()), Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE)),
                    Criteria.where("ips").is(searchDTO.getConditional()),
                    Criteria.where("tags.tag").regex(Pattern.compile(Pattern.quote(searchDTO.getConditional()), Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE))
            );
            query.addCriteria(criteria);
            machineList = mongoTemplate.find(query, SdnVmwareVirtualMachine.class);
        } else if (StringUtils.isNotEmpty(searchDTO.getExternalId())) {
            Query query = new Query();
            query.addCriteria(Criteria.where("external_id").is(searchDTO.getExternalId()));
            machineList = mongoTemplate.find(query, SdnVmwareVirtualMachine.class);
        } else {
            machineList = mongoClientService.queryAll(SdnVmwareVirtualMachine.class);
        }
        // Same in-memory paging and ceiling page count as getPolicyBySearch.
        List<SdnVmwareVirtualMachine> machines = PageUtils.getPage(machineList, searchDTO.getCurrentPage(), searchDTO.getPageSize());
        // 分页
        PageInfo pageInfo = new PageInfo();
        pageInfo.setList(machines); // 当前页数据集合
        pageInfo.setTotal(machineList.size()); // 数据总条数
        if (CollectionUtils.isNotEmpty(machines)) {
            pageInfo.setPages((machineList.size() % searchDTO.getPageSize().intValue() == 0) ? machineList.size() / searchDTO.getPageSize().intValue()
                    : machineList.size() / searchDTO.getPageSize().intValue() + 1);
        }
        return pageInfo;
    }

    /**
     * 全局检索
     *
     * @param searchDTO
     * @return
     */
    @Override
    public PageInfo getGlobalSearch(GlobalSearchDTO searchDTO) throws Exception {
        // 主查询条件
        Criteria criteria = new Criteria();
        // Conditions that need their own $or are collected here and attached later under a single
        // $and.
        List<Criteria> andCriteriaList = new ArrayList<>();
        // 安全策略类型category，安全策略名称，安全规则名称，所属路径，安全规则id
        if (StringUtils.isNotEmpty(searchDTO.getCategory())) {
            // Fields prefixed "result." refer to the policy joined by the $lookup below. On that
            // array they match when any joined policy matches.
            criteria.and("result.category").is(searchDTO.getCategory());
        }

        if (StringUtils.isNotEmpty(searchDTO.getPolicyName())) {
            criteria.and("result.display_name").regex(Pattern.compile(Pattern.quote(searchDTO.getPolicyName()), Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE));
        }

        // A bare display_name refers to the rule itself, while result.display_name refers to its
        // policy.
        if (StringUtils.isNotEmpty(searchDTO.getRuleName())) {
            criteria.and("display_name").regex(Pattern.compile(Pattern.quote(searchDTO.getRuleName()), Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE));
        }

        // The path matches either the rule's own path or its parent policy's path.
        if (StringUtils.isNotEmpty(searchDTO.getPath())) {
            Criteria criteriaA = Criteria.where("path").is(searchDTO.getPath());
            Criteria criteriaB = Criteria.where("result.path").is(searchDTO.getPath());
            Criteria criteriaPath = new Criteria().orOperator(criteriaA, criteriaB);
            andCriteriaList.add(criteriaPath);
        }

        if (StringUtils.isNotEmpty(searchDTO.getRuleId())) {
            // Here the rule id is a case-insensitive substring match on _id, not an exact one.
            criteria.and("_id").regex(Pattern.compile(Pattern.quote(searchDTO.getRuleId()), Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE));
        }

        // 源组
        if (CollectionUtils.isNotEmpty(searchDTO.getSrcGroup())) {
            List<Criteria> criteriaGroupList = new ArrayList<>();
            for (String group : searchDTO.getSrcGroup()) {
                Criteria criteriaGroup = Criteria.where("source_groups").is(group);
                criteriaGroupList.add(criteriaGroup);
            }
            Criteria criteriaGroupOr = new Criteria().orOperator(criteriaGroupList.toArray(new Criteria[0]));
            andCriteriaList.add(criteriaGroupOr);
        }
        // 源虚机
        if (CollectionUtils.isNotEmpty(searchDTO.getSrcVirtualMachine())) {
            List<Criteria> criteriaVirtualMachineList = new ArrayList<>();
            for (String virtualMachine : searchDTO.getSrcVirtualMachine()) {
                Criteria criteriaVirtualMachine = Criteria.where("srcVirtualMachineVos.vmName").is(virtualMachine);
                criteriaVirtualMachineList.add(criteriaVirtualMachine);
            }
            Criteria criteriaVirtualMachineOr = new Criteria().orOperator(criteriaVirtualMachineList.toArray(new Criteria[0]));
            andCriteriaList.add(criteriaVirtualMachineOr);
        }
        // 目的组
        if (CollectionUtils.isNotEmpty(searchDTO.getDstGroup())) {
            List<Criteria> criteriaGroupList = new ArrayList<>();
            for (String group : searchDTO.getDstGroup()) {
                Criteria criteriaGroup = Criteria.where("destination_groups").is(group);
                criteriaGroupList.add(criteriaGroup);
            }
            Criteria criteriaGroupOr = new Criteria().orOperator(criteriaGroupList.toArray(new Criteria[0]));
            andCriteriaList.add(criteriaGroupOr);
        }
        // 目的虚机
        if (CollectionUtils.isNotEmpty(searchDTO.getDstVirtualMachine())) {
            List<Criteria> criteriaVirtualMachineList = new ArrayList<>();
            for (String virtualMachine : searchDTO.getDstVirtualMachine()) {
                Criteria criteriaVirtualMachine = Criteria.where("dstVirtualMachineVos.vmName").is(virtualMachine);
                criteriaVirtualMachineList.add(criteriaVirtualMachine);
            }
            Criteria criteriaVirtualMachineOr = new Criteria().orOperator(criteriaVirtualMachineList.toArray(new Criteria[0]));
            andCriteriaList.add(criteriaVirtualMachineOr);
        }
        // 服务
        if (CollectionUtils.isNotEmpty(searchDTO.getService())) {
            List<Criteria> criteriaServiceList = new ArrayList<>();
            for (String service : searchDTO.getService()) {
                Criteria criteriaService = Criteria.where("services").is(service);
                criteriaServiceList.add(criteriaService);
            }
            Criteria criteriaServiceOr = new Criteria().orOperator(criteriaServiceList.toArray(new Criteria[0]));
            andCriteriaList.add(criteriaServiceOr);
        }
        // 协议
        if (CollectionUtils.isNotEmpty(searchDTO.getProtocol())) {
            List<Criteria> criteriaProtocolList = new ArrayList<>();
            for (String protocol : searchDTO.getProtocol()) {
                // An exact, case-sensitive equality, unlike the anchored case-insensitive protocol
                // regex in getRuleListByRuleSearch.
                Criteria criteriaProtocol = Criteria.where("ruleObjectList.protocols").is(protocol);
                criteriaProtocolList.add(criteriaProtocol);
            }
            Criteria criteriaProtocolOr = new Criteria().orOperator(criteriaProtocolList.toArray(new Criteria[0]));
            andCriteriaList.add(criteriaProtocolOr);
        }
        // 动作
        if (StringUtils.isNotEmpty(searchDTO.getAction())) {
            criteria.and("action").is(searchDTO.getAction());
        }
        // All OR groups go in under one andOperator call, since a second $and on the same Criteria
        // would be rejected.
        if (CollectionUtils.isNotEmpty(andCriteriaList)) {
            criteria.andOperator(andCriteriaList.toArray(new Criteria[0]));
        }
        // The lookup must come before the match so that the result.* fields exist when the match
        // runs. It joins rule.parent_path to policy.path.
        Aggregation newAggregation = Aggregation.newAggregation(new AggregationOperation[]{
                Aggregation.lookup("SdnVmwarePolicy", "parent_path", "path", "result"),
                Aggregation.match(criteria)});

        // Runs on the rule collection and reads each result as a String. All matches are loaded
        // before paging.
        List<String> aggregate = mongoTemplate.aggregate(newAggregation, "SdnVmwareRule", String.class).getMappedResults();
        // Pages and counts in memory, in the same way as the other search methods.
        List<String> result = PageUtils.getPage(aggregate, searchDTO.getCurrentPage(), searchDTO.getPageSize());
        PageInfo pageInfo = new PageInfo();
        pageInfo.setList(result); // 当前页数据集合
        pageInfo.setTotal(aggregate.size()); // 数据总条数
        if (CollectionUtils.isNotEmpty(result)) {
            pageInfo.setPages((aggregate.size() % searchDTO.getPageSize().intValue() == 0) ? aggregate.size() / searchDTO.getPageSize().intValue()
                    : aggregate.size() / searchDTO.getPageSize().intValue() + 1);
        }
        return pageInfo;
    }

    /**
     * 获取所有组名
     *
     * @return
     * @throws Exception
     */
    @Override
    public List<String> getAllGroupName() throws Exception {
        List<SdnVmwareGroup> groupList = mongoClientService.queryAll(SdnVmwareGroup.class);
        List<String> groupNameList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(groupList)) {
            for (SdnVmwareGroup group : groupList) {
                groupNameList.add(group.getDisplay_name());
            }
        }
        return groupNameList;
    }

    /**
     * 获取所有虚机名称
     *
     * @return
     * @throws Exception
     */
    @Override
    public List<String> getAllVirtualMachineName() throws Exception {
        List<SdnVmwareVirtualMachine> virtualMachineList = mongoClientService.queryAll(SdnVmwareVirtualMachine.class);
        List<String> virtualMachineNameList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(virtualMachineList)) {
            for (SdnVmwareVirtualMachine virtualMachine : virtualMachineList) {
                virtualMachineNameList.add(virtualMachine.getDisplay_name());
            }
        }
        return virtualMachineNameList;
    }

    /**
     * 获取组成员
     *
     * @param group
     * @return
     */
    @Override
    public Map<String, List> getGroupMember(SdnVmwareGroup group) {
        Map map = new HashMap<>();
        List<SdnVmwareVirtualMachine> virtualMachineList = new ArrayList<>();
        List<SdnVmwareGroupExpression> expressionList = group.getExpression();
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(expressionList)) {
            for (SdnVmwareGroupExpression expression : expressionList) {
                if ("IPAddressExpression".equals(expression.getResource_type())) {
                    String[] ipArray = expression.getIp_addresses();
                    if (null != ipArray && ipArray.length > 0) {
                        // Arrays.asList returns a fixed-size view of the array. With several IP
                        // expressions, each put replaces the earlier "ip" entry, so only the last
                        // one's addresses remain.
                        List<String> ipAddress = Arrays.asList(expression.getIp_addresses());
                        map.put("ip", ipAddress);
                    }
                } else if ("ExternalIDExpression".equals(expression.getResource_type())) {
                    List<String> externalIdList = expression.getExternal_ids();
                    if (org.apache.commons.collections.CollectionUtils.isNotEmpty(externalIdList)) {
                        for (String exId : externalIdList) {
                            // Makes one lookup per external id.
                            SdnVmwareVirtualMachine virtualMachine = mongoClientService.findOneByKey("external_id", exId, SdnVmwareVirtualMachine.class);
                            virtualMachineList.add(virtualMachine);
                        }
                        // The same list object is stored each time, so "vm" accumulates the
                        // machines from every external-id expression.
                        map.put("vm", virtualMachineList);
                    }
                }
            }
        }
        return map;
    }

    /**
     * 服务列表
     *
     * @param searchDTO
     * @return
     * @throws Exception
     */
    @Override
    public PageInfo getServiceBySearch(SearchDTO searchDTO) throws Exception {
        // 最终serviceList
        List<SdnVmwareService> serviceList = new ArrayList<>();
        // 组装服务查询条件
        if (StringUtils.isNotEmpty(searchDTO.getConditional())) {
            Query query = new Query();
            Criteria criteria = new Criteria();
            criteria.orOperator(
                    Criteria.where("display_name").regex(Pattern.compile(Pattern.quote(searchDTO.getConditional()), Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE)),
                    Criteria.where("serviceStr").regex(Pattern.compile(Pattern.quote(searchDTO.getConditional()), Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE))
            );
            query.addCriteria(criteria);
            serviceList = mongoTemplate.find(query, SdnVmwareService.class);
        } else {
            serviceList = mongoClientService.queryAll(SdnVmwareService.class);
        }
        List<SdnVmwareService> services = PageUtils.getPage(serviceList, searchDTO.getCurrentPage(), searchDTO.getPageSize());
        // 分页
        PageInfo pageInfo = new PageInfo();
        pageInfo.setList(services); // 当前页数据集合
        pageInfo.setTotal(serviceList.size()); // 数据总条数
        if (CollectionUtils.isNotEmpty(services)) {
            pageInfo.setPages((serviceList.size() % searchDTO.getPageSize().intValue() == 0) ? serviceList.size() / searchDTO.getPageSize().intValue()
                    : serviceList.size() / searchDTO.getPageSize().intValue() + 1);
        }
        return pageInfo;
    }


    /**
     * 查询组被引用列表
     *
     * @param searchDTO
     * @return
     */
    @Override
    public List<List<String>> getGroupReferenced(SearchDTO searchDTO) {
        List<List<String>> list = new ArrayList<>();
        // 查询subGroups.path 包含此组路径的组列表
        List<SdnVmwareGroup> groups = mongoClientService.findListByKey("subGroups.path", searchDTO.getPath(), SdnVmwareGroup.class);
        if (CollectionUtils.isNotEmpty(groups)) {
            for (SdnVmwareGroup group : groups
            ) {
                List<String> params = new ArrayList<>();
                // The row is added before it is filled, which works because the outer list holds a
                // reference to it.
                list.add(params);
                params.add("Group");
                params.add(group.getDisplay_name());
            }
        }
        // 查询source_groups包含此组路径的安全规则列表
        List<SdnVmwareRule> ruleList1 = mongoClientService.findListByKey("source_groups", searchDTO.getPath(), SdnVmwareRule.class);
        if (CollectionUtils.isNotEmpty(ruleList1)) {
            for (SdnVmwareRule rule : ruleList1
            ) {
                List<String> params = new ArrayList<>();
                list.add(params);
                params.add("Distributed Firewall");
                params.add(rule.getCategory());
                params.add(rule.getPolicyName());
                params.add(rule.getDisplay_name());
                params.add("(Source)");
            }
        }
        // 查询destination_groups包含此组路径的安全规则列表
        List<SdnVmwareRule> ruleList2 = mongoClientService.findListByKey("destination_groups", searchDTO.getPath(), SdnVmwareRule.class);
        if (CollectionUtils.isNotEmpty(ruleList2)) {
            for (SdnVmwareRule rule : ruleList2
            ) {
                List<String> params = new ArrayList<>();
                list.add(params);
                params.add("Distributed Firewall");
                params.add(rule.getCategory());
                params.add(rule.getPolicyName());
                params.add(rule.getDisplay_name());
                params.add("(Destination)");
            }
        }
        // 查询applyTo(scope)包含此组路径的安全规则列表
        List<SdnVmwareRule> ruleList3 = mongoClientService.findListByKey("scope", searchDTO.getPath(), SdnVmwareRule.class);
        if (CollectionUtils.isNotEmpty(ruleList3)) {
            for (SdnVmwareRule rule : ruleList3

            ) {
                List<String> params = new ArrayList<>();
                list.add(params);
                params.add("Distributed Firewall");
                params.add(rule.getCategory());
                params.add(rule.getPolicyName());
                params.add(rule.getDisplay_name());
                params.add("(Applied To)");
            }
        }
        return list;
    }

    /**
     * With its single branch, the orOperator is equivalent to a plain name regex. Without
     * conditional every group is loaded, and the result is paged in memory.
     */
    @Override
    public PageInfo getGroupBySearch(SearchDTO searchDTO) throws Exception {
        // 最终groupList
        List<SdnVmwareGroup> groupList = new ArrayList<>();
        // 组装组查询条件
        if (StringUtils.isNotEmpty(searchDTO.getConditional())) {
            Query query = new Query();
            Criteria criteria = new Criteria();
            criteria.orOperator(
                    Criteria.where("display_name").regex(Pattern.compile(Pattern.quote(searchDTO.getConditional()), Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE))
            );
            query.addCriteria(criteria);
            groupList = mongoTemplate.find(query, SdnVmwareGroup.class);
        } else {
            groupList = mongoClientService.queryAll(SdnVmwareGroup.class);
        }
        List<SdnVmwareGroup> groups = PageUtils.getPage(groupList, searchDTO.getCurrentPage(), searchDTO.getPageSize());
        // 分页
        PageInfo pageInfo = new PageInfo();
        pageInfo.setList(groups); // 当前页数据集合
        pageInfo.setTotal(groupList.size()); // 数据总条数
        if (CollectionUtils.isNotEmpty(groups)) {
            pageInfo.setPages((groupList.size() % searchDTO.getPageSize().intValue() == 0) ? groupList.size() / searchDTO.getPageSize().intValue()
                    : groupList.size() / searchDTO.getPageSize().intValue() + 1);
        }
        return pageInfo;

    }

    /**
     * Builds one row of 17 strings per rule, in the same order as the 17 headers. Collection
     * columns are written as the collection's toString, or as "" when the collection is null or
     * empty. The rows are then written as a single sheet to filePath.
     */
    @Override
    public void exportExcel4SdnPolicy(String filePath, List<VmwareSdnRulePo> list) throws Exception {
        String[] headers = {"策略ID", "策略名称", "规则ID", "规则名称", "源组", "源虚机", "源ip", "目的组", "目的虚机", "目的ip", "服务", "协议/端口", "应用对象", "应用虚机", "应用ip", "创建时间", "导出时间"};
        XSSFWorkbook workbookTotal = new XSSFWorkbook();
        // Opens or truncates the file before the try, so a failure to open it propagates directly,
        // without the cleanup below.
        OutputStream out = new FileOutputStream(filePath);
        try {
            List<List<String>> safetyPolicyList = new ArrayList<>();
            // With a null or empty list no rows are built, but the export and write steps still
            // run.
            if (list != null && list.size() > 0) {
                for (VmwareSdnRulePo detail : list) {
                    List<String> rowSafeData = new ArrayList<>();
                    rowSafeData.add(detail.getPolicyId());
                    rowSafeData.add(detail.getPolicyName());
                    rowSafeData.add(detail.getId());
                    rowSafeData.add(detail.getDisplay_name());
                    if (CollectionUtils.isNotEmpty(detail.getSrcGroupName())) {
                        rowSafeData.add(detail.getSrcGroupName().toString());
                    } else {
                        rowSafeData.add("");
                    }
                    if (CollectionUtils.isNotEmpty(detail.getSrcVirtualMachineVos())) {
                        rowSafeData.add(detail.getSrcVirtualMachineVos().toString());
                    } else {
                        rowSafeData.add("");
                    }
                    if (CollectionUtils.isNotEmpty(detail.getSrcIpMemners())) {
                        rowSafeData.add(detail.getSrcIpMemners().toString());
                    } else {
                        rowSafeData.add("");
                    }
                    if (CollectionUtils.isNotEmpty(detail.getDesGroupName())) {
                        rowSafeData.add(detail.getDesGroupName().toString());
                    } else {
                        rowSafeData.add("");
                    }
                    if (CollectionUtils.isNotEmpty(detail.getDstVirtualMachineVos())) {
                        rowSafeData.add(detail.getDstVirtualMachineVos().toString());
                    } else {
                        rowSafeData.add("");
                    }
                    if (CollectionUtils.isNotEmpty(detail.getDstIpMemners())) {
                        rowSafeData.add(detail.getDstIpMemners().toString());
                    } else {
                        rowSafeData.add("");
                    }
                    if (CollectionUtils.isNotEmpty(detail.getServiceName())) {
                        rowSafeData.add(detail.getServiceName().toString());
                    } else {
                        rowSafeData.add("");
                    }
                    if (CollectionUtils.isNotEmpty(detail.getServiceMembers())) {
                        rowSafeData.add(detail.getServiceMembers().toString());
                    } else {
                        rowSafeData.add("");
                    }
                    if (CollectionUtils.isNotEmpty(detail.getScopeName())) {
                        rowSafeData.add(detail.getScopeName().toString());
                    } else {
                        rowSafeData.add("");
                    }
                    if (CollectionUtils.isNotEmpty(detail.getScopeVirtualMachineVos())) {
                        rowSafeData.add(detail.getScopeVirtualMachineVos().toString());
                    } else {
                        rowSafeData.add("");
                    }
                    if (CollectionUtils.isNotEmpty(detail.getScopeIpMembers())) {
                        rowSafeData.add(detail.getScopeIpMembers().toString());
                    } else {
                        rowSafeData.add("");
                    }
                    rowSafeData.add(detail.getCreateTime());
                    rowSafeData.add(detail.getExportTime());

                    safetyPolicyList.add(rowSafeData);
                }
            }

            // Fills sheet index 0, named "SDN云策略", with the headers and rows.
            exportExcelUtils.exportExcel(workbookTotal, 0, "SDN云策略", headers, safetyPolicyList, out);
            // Serializes the filled workbook to the file stream.
            workbookTotal.write(out);
        } catch (Exception e) {
            if (out != null) {
                out.close();
            }
            // Deletes the partly written file so that a failed export leaves no file behind.
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            logger.error("策略列表报表写入文件异常", e);
            // The new exception carries only the message; the original cause is available only in
            // the log line above.
            throw new RuntimeException("策略列表报表写入文件异常");
        } finally {
            // On the failure path the stream was already closed in the catch; closing a
            // FileOutputStream a second time has no effect.
            if (out != null) {
                out.close();
            }
        }

    }


}

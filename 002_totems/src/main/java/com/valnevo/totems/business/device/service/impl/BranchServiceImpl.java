/*
 * Keeps a tree of device groups whose place in the tree is a level string: each new group's level
 * extends its parent's level by a zero-padded counter, and the parent level is stored beside it.
 * Adding or editing a group also saves its matching rules (IP ranges, name prefixes, name
 * substrings) and queues one background job per rule that moves matching devices sitting at level
 * "00" into the group. Deleting is refused while the group still has child groups, users, devices
 * or topology layers reported by a remote service. The tree query turns a flat branch list into
 * nested DTOs, with findBranchTree and recursionBranch sharing the static counter num.
 */
package com.valnevo.totems.business.device.service.impl;

import com.valnevo.totems.business.device.dao.mysql.BranchMapper;
import com.valnevo.totems.business.device.dao.mysql.BranchValueMapper;
import com.valnevo.totems.business.device.dao.mysql.DiscoverDeviceBranchRelatedMapper;
import com.valnevo.totems.business.device.dao.mysql.DiscoverDeviceMapper;
import com.valnevo.totems.business.device.dao.mysql.UserMapper;
import com.valnevo.totems.business.device.dto.BranchDTO;
import com.valnevo.totems.business.device.dto.BranchTreeDTO;
import com.valnevo.totems.business.device.dto.BranchValueDTO;
import com.valnevo.totems.business.device.entity.Branch;
import com.valnevo.totems.business.device.entity.BranchValue;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.entity.DiscoverDeviceBranchRelated;
import com.valnevo.totems.business.device.entity.Role;
import com.valnevo.totems.business.device.entity.User;
import com.valnevo.totems.business.device.layer.TableDataInfo;
import com.valnevo.totems.business.device.service.BranchService;
import com.valnevo.totems.common.ReturnResult;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.common.http.OAuth2RestTemplateUtils;
import com.valnevo.totems.discover.common.utils.CurrentTimeUtils;
import com.valnevo.totems.discover.common.utils.IPUtil;
import com.valnevo.totems.discover.common.utils.IdGenerator;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 分组信息实现类
 */
@Service
public class BranchServiceImpl implements BranchService {

    private static final Logger log = LoggerFactory.getLogger(BranchServiceImpl.class);

    @Autowired
    private BranchMapper branchMapper;

    @Autowired
    private BranchValueMapper branchValueMapper;

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private Mapper dozerMapper;

    @Autowired
    private DiscoverDeviceMapper deviceMapper;

    @Autowired
    private DiscoverDeviceBranchRelatedMapper discoverDeviceBranchRelatedMapper;

    /**
     * Runs the regroup jobs; each reGroupDevice call submits one task, so addBranch and
     * updateBranch return before any device has been moved.
     */
    @Autowired
    @Qualifier("reGroupExecutor")
    private Executor reGroupExecutor;

    @Autowired
    private OAuth2RestTemplateUtils oAuth2RestTemplateUtils;

    /**
     * Base URL of the layer list service; deleteBranch appends the branch level straight onto it,
     * so the configured value must end exactly where the level belongs.
     */
    @Value("${api.layer.get-layer-list-url}")
    private String GET_LAYER_LIST_URL;

    /**
     * Number of branches already placed in the tree during one findBranchTree call; it is static,
     * so every instance shares it, and findBranchTree resets it to zero before each build.
     */
    private static int num = 0;

    /**
     * 添加分组信息
     * @param branchDto
     * @param userName
     * @return
     */
    @Override
    public ReturnResult addBranch(BranchDTO branchDto, String userName) {
        log.info("增加分组: " + branchDto.toString());
        String regEx = "^[a-zA-Z0-9_\\-\u4e00-\u9fa5]+$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(branchDto.getBranchName());
        if (!m.find()) {
            return new ReturnResult(500, "分组名称不能包含“-”和“_”以外的符号,请重新输入！");
        }

        // Names must be unique, so this check runs before anything is inserted.
        if (branchMapper.countByBranchName(branchDto.getBranchName()) > 0) {
            return new ReturnResult(500, "分组名称重复,请重新输入！");
        }
        Branch branch = new Branch();
        dozerMapper.map(branchDto, branch);
        String level = "";
        // A given parent level places the group under that parent; when it is blank, the group
        // goes directly under the caller's own group, read from the user record.
        if (!StringUtils.isEmpty(branchDto.getParentLevel())) {
            level = branchDto.getParentLevel();
        } else {
            User user = userMapper.selectByPrimaryKey(userName);
            level = user.getBranchLevel();
        }
        Branch maxBranch = branchMapper.getMaxBranch(level);
        // The new level is the level of maxBranch plus one, padded back to that level's width so
        // leading zeros survive: maxBranch "0102" gives Long 102 + 1 = 103, formatted with "%04d"
        // as "0103". With no maxBranch under parent "01", the first child gets "0101".
        if (maxBranch != null) {
            branch.setLevel(String.format("%0" + maxBranch.getLevel().length() + "d", Long.parseLong(maxBranch.getLevel()) + 1));
        } else {
            branch.setLevel(level + "01");
        }
        branch.setParentLevel(level);
        branch.setCreateTime(new Date());
        branch.setUpdateTime(new Date());
        branchMapper.insertSelective(branch);

        //保存分组子项信息
        List<BranchValueDTO> branchValueList = branchDto.getBranchValueDTOList();
        // Each rule gets a fresh uuid and is tied to the new level, and its regroup job is queued
        // only after the rule row has been inserted.
        if (branchValueList != null && !branchValueList.isEmpty()) {
            for (BranchValueDTO valueDTO : branchValueList) {
                BranchValue value = new BranchValue();
                dozerMapper.map(valueDTO,value);
                value.setUuid(IdGenerator.uuid());
                value.setBranchLevel(branch.getLevel());
                branchValueMapper.insertSelective(value);

                reGroupDevice(branch, value);
            }
        }
        ReturnResult resultData = ReturnResult.SUCCESS;
        resultData.setContent(branch);
        return resultData;
    }

    /**
     * Builds a task id from the rule uuid and a unique millisecond timestamp, then hands the
     * device scan to reGroupExecutor; the rule's fields are read inside the task when it runs.
     */
    private void reGroupDevice(Branch branch, BranchValue value) {
        String executorDtoId = value.getUuid() + "_" + CurrentTimeUtils.uniqueCurrentTimeMS();
        reGroupExecutor.execute(new ExtendedRunnable(new ExecutorDto(executorDtoId, "", "", new Date())) {

            @Override
            protected void start() throws InterruptedException, Exception {
                //重新分组设备
                List<DiscoverDevice> deviceList = deviceMapper.selectByBranchLevel("00");
                String ipRange = value.getIpRange();
                String preName = value.getDevicePreName();
                String nameFilter = value.getDeviceNameFilter();
                if (deviceList != null && !deviceList.isEmpty()) {
                    for (DiscoverDevice device : deviceList) {
                        Branch current = null;
                        // Matching runs in a fixed order (IP ranges, then name prefixes, then name
                        // substrings), and any one hit is enough; later lists are skipped once
                        // current is set.
                        if (!StringUtils.isEmpty(ipRange)) {
                            String[] ipRangeArr = ipRange.split(",");
                            for (String range: ipRangeArr) {
                                if (!StringUtils.isEmpty(range) && IPUtil.checkIpRange(device.getIpAddress(), range)) {
                                    current =  branch;
                                    break;
                                }
                            }
                        }
                        if (current == null && !StringUtils.isEmpty(preName) && !StringUtils.isEmpty(device.getDeviceName())) {
                            // Each rule field is a comma-separated list with blank entries
                            // skipped: with preName "SW,RT", a device named "RT-core" fails on
                            // "SW" and then matches on "RT".
                            String[] preNameArr = preName.split(",");
                            for (String pre: preNameArr ) {
                                if (!StringUtils.isEmpty(pre) && device.getDeviceName().startsWith(pre)) {
                                    current = branch;
                                    break;
                                }
                            }
                        }
                        if (current == null && !StringUtils.isEmpty(nameFilter) && !StringUtils.isEmpty(device.getDeviceName())) {
                            String[] nameFilterArr = nameFilter.split(",");
                            for (String filter : nameFilterArr) {
                                if (!StringUtils.isEmpty(filter) && device.getDeviceName().contains(filter)) {
                                    current = branch;
                                    break;
                                }
                            }
                        }

                        // Sets the device's level, then deletes its old relation rows before
                        // inserting one new row, so the device ends with exactly one relation,
                        // pointing at this group.
                        if (current != null) {
                            device.setBranchLevel(branch.getLevel());
                            deviceMapper.updateByPrimaryKeySelective(device);
                            discoverDeviceBranchRelatedMapper.deleteByDeviceUuid(device.getDeviceUuid());
                            DiscoverDeviceBranchRelated discoverDeviceBranchRelated = new DiscoverDeviceBranchRelated();
                            discoverDeviceBranchRelated.setDeviceUuid(device.getDeviceUuid());
                            discoverDeviceBranchRelated.setBranchLevel(branch.getLevel());

                            discoverDeviceBranchRelatedMapper.insertSelective(discoverDeviceBranchRelated);

                        }
                    }
                }
            }
        });
    }

    /**
     * 编辑分组信息
     * @param branchDTO
     * @return
     */
    @Override
    public ReturnResult updateBranch(BranchDTO branchDTO) {
        log.info("编辑分组: " + branchDTO.toString());
        Branch branch = new Branch();
        // The branch is built only from the DTO, and its level is never recomputed, so editing
        // cannot move a group elsewhere in the tree.
        dozerMapper.map(branchDTO, branch);
        branch.setUpdateTime(new Date());
        branchMapper.updateByPrimaryKeySelective(branch);
        //修改分组项目值
        List<BranchValueDTO> branchValueList = branchDTO.getBranchValueDTOList();
        if (branchValueList != null && !branchValueList.isEmpty()) {
            for (BranchValueDTO valueDTO : branchValueList) {
                BranchValue value = new BranchValue();
                dozerMapper.map(valueDTO, value);
                // A rule with a blank uuid counts as new and is inserted under the DTO's level;
                // any other rule is updated in place. Every rule, new or existing, queues another
                // regroup job.
                if (StringUtils.isEmpty(value.getUuid())) {
                    value.setUuid(IdGenerator.uuid());
                    value.setBranchLevel(branchDTO.getLevel());
                    branchValueMapper.insert(value);
                } else {
                    branchValueMapper.updateByPrimaryKeySelective(value);
                }

                reGroupDevice(branch, value);

            }
        }
        return ReturnResult.SUCCESS;
    }

    /**
     * 删除分组
     * @param id
     * @return
     */
    @Override
    public ReturnResult deleteBranch(Integer id) {
        // Checks run in order (exists, no child group, no users, no devices) and the first failure
        // returns a 500 result without deleting anything.
        Branch branch = branchMapper.selectByPrimaryKey(id);
        if (branch == null) {
            return new ReturnResult(500, "该分组不存在！");
        }

        // Any result here means a group exists under this level, which is enough to refuse the
        // delete.
        Branch maxBranch = branchMapper.getMaxBranch(branch.getLevel());
        if (maxBranch != null) {
            return new ReturnResult(500, "该分组下存在下级分组");
        }

        List<User> userList =userMapper.findByBranchLevel(branch.getLevel());
        if (userList != null && userList.size() > 0) {
            return new ReturnResult(500, "该分组下存在用户！");
        }
        List<DiscoverDevice> deviceList = deviceMapper.selectByBranchLevel(branch.getLevel());
        if (deviceList != null && !deviceList.isEmpty()) {
            return new ReturnResult(500, "该分组下存在设备！");
        }

        //分组下存在涉及的拓扑图，不能删除
        StringBuffer urlBuffer = new StringBuffer(this.GET_LAYER_LIST_URL).append(branch.getLevel());
        // The remote layer service is called only after the local checks pass; any layer it
        // reports (total > 0) blocks the delete.
        TableDataInfo layerList = oAuth2RestTemplateUtils.restTemplate().getForObject(urlBuffer.toString() ,TableDataInfo.class);
        if (layerList.getTotal() > 0) {
            return new ReturnResult(500, "该分组下存在拓扑图层！");
        }
        // The branch row is removed first, then all rules stored under its level.
        branchMapper.deleteByPrimaryKey(id);
        branchValueMapper.deleteByBranchLevel(branch.getLevel());
        return ReturnResult.SUCCESS;
    }

    /**
     * 查询分组树
     * @param userName
     * @return
     */
    @Override
    public synchronized ReturnResult findBranchTree(String userName, boolean isDeviceNum) {
        // Takes the caller's group level as the root and reads the branches listed for that level
        // in one query; the method is synchronized on this instance while num is reset and
        // updated.
        User user = userMapper.selectByPrimaryKey(userName);
        String level = user.getBranchLevel();
        List<Branch> branchList = branchMapper.listBranchByLevel(level);
        BranchTreeDTO branchTreeDto = new BranchTreeDTO();
        num = 0;
        for (Branch branch : branchList) {
            //第一层分组不是当前用户所在分组
            if (!level.equals(branch.getLevel())) {
                continue;
            }
            dozerMapper.map(branch, branchTreeDto);
            // When device counts are asked for, each node in the tree costs one count query.
            if (isDeviceNum) {
                int count = deviceMapper.countByBranchLevel(branch.getLevel());
                branchTreeDto.setDeviceNum(count);
            }
            // The root counts as one placed branch before recursion starts.
            num++;
            break;
        }
        recursionBranch(branchTreeDto, branchList, isDeviceNum);
        ReturnResult result = ReturnResult.SUCCESS;
        result.setContent(branchTreeDto);
        return result;
    }

    /**
     * 递归查询分组
     * @param branchTreeDto
     * @param branchList
     */
    private void recursionBranch(BranchTreeDTO branchTreeDto, List<Branch> branchList, boolean isDeviceNum) {
        // Children are the listed branches whose parentLevel equals this node's level; each one
        // found adds to num.
        List<BranchTreeDTO> subBranches = new ArrayList<>();
        for (Branch branch : branchList) {
            if (branch.getParentLevel().equals(branchTreeDto.getLevel())) {
                num++;
                BranchTreeDTO childBranch = new BranchTreeDTO();
                dozerMapper.map(branch, childBranch);
                if (isDeviceNum) {
                    int count = deviceMapper.countByBranchLevel(branch.getLevel());
                    childBranch.setDeviceNum(count);
                }
                subBranches.add(childBranch);
            }
        }
        branchTreeDto.setBranchList(subBranches);
        // Descends only while some listed branches are still unplaced: with root plus two children
        // in a list of three, num reaches 3 and the children are not visited, so they keep their
        // default branch list.
        if (branchList.size() > num) {
            for (BranchTreeDTO subBranch : subBranches) {
                recursionBranch(subBranch, branchList, isDeviceNum);
            }
        }
    }

    /**
     * 查询分组列表
     * @param userName
     * @return
     */
    @Override
    public ReturnResult listBranch(String userName, String branchName, Integer currentPage, Integer pageSize) {
        User user = userMapper.selectByPrimaryKey(userName);
        String level = user.getBranchLevel();
        // PageHelper pages the next query run on this thread, so startPage must stay directly
        // before selectBranchByCondition; the parent lookups below run after it and are not paged.
        PageHelper.startPage(currentPage, pageSize);
        List<BranchDTO> branchDTOList = branchMapper.selectBranchByCondition(level, branchName);
        if (branchDTOList != null && !branchDTOList.isEmpty()) {
            for (BranchDTO branchDTO : branchDTOList) {
                // One extra lookup per row fills in the parent's name; a row whose parent level
                // has no stored branch keeps no parent name.
                Branch parentBranch = branchMapper.getBranchByLevel(branchDTO.getParentLevel());
                if (parentBranch != null) {
                    branchDTO.setParentBranchName(parentBranch.getBranchName());
                }
            }
        }

        // PageInfo reads the paging totals from the list that PageHelper returned.
        PageInfo<BranchDTO> pageInfo = new PageInfo<>(branchDTOList);
        ReturnResult result = ReturnResult.SUCCESS;
        result.setContent(pageInfo);
        return result;
    }

    /**
     * 查询分组信息
     * @param id
     * @return
     */
    @Override
    public ReturnResult getBranch(Integer id) {
        BranchDTO branchDTO = branchMapper.selectById(id);

        ReturnResult result = ReturnResult.SUCCESS;
        result.setContent(branchDTO);
        return result;
    }

    @Override
    public BranchDTO getBranchByLevel(String branchLevel) {
        Branch branchByLevel = branchMapper.getBranchByLevel(branchLevel);
        BranchDTO branchDTO = new BranchDTO();
        // Spring's BeanUtils rejects a null source, so a level with no stored branch makes this
        // throw rather than return an empty DTO.
        BeanUtils.copyProperties(branchByLevel,branchDTO);
        return branchDTO;
    }

    @Override
    public User getUser(String id) {
        return userMapper.selectByPrimaryKey(id);
    }

    @Override
    public List<BranchDTO> listBranch() {
        // Passes neither a level nor a name filter and skips paging, returning the mapper's whole
        // result.
        return branchMapper.selectBranchByCondition(null, null);
    }

    @Override
    public List<BranchValueDTO> listBranchValue() {
        return branchValueMapper.listAllBranchValue();
    }

    @Override
    public ReturnResult<Role> getUserRole(String userName) {
        // The user's role is returned as the content of the shared success result.
        Role role = userMapper.getUserRole(userName);

        ReturnResult result = ReturnResult.SUCCESS;
        result.setContent(role);
        return result;
    }
}

/*
 * Service over the push-task mapper. Single-row lookups, insert, update and deletes go straight to
 * the mapper and return its results, while getList returns one page of tasks matching a SearchDTO.
 * Paging relies on PageHelper, so the page request and the query must run back to back on one
 * thread.
 */
package com.valnevo.totems.vmsdn.vmware.service.impl;

import com.valnevo.totems.vmsdn.vmware.dao.mysql.VmwareSdnPushTaskMapper;
import com.valnevo.totems.vmsdn.vmware.dto.SearchDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPushTask;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnPushTaskService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VmwareSdnPushTaskServiceImpl implements VmwareSdnPushTaskService {
    private static final Logger log = LoggerFactory.getLogger(VmwareSdnPushTaskServiceImpl.class);

    @Autowired
    private VmwareSdnPushTaskMapper pushTaskMapper;

    @Override
    public PageInfo getList(SearchDTO searchDTO) {
        // currentPage and pageSize come from the search object. startPage binds them only to the
        // next mapper query, which here is findAllList.
        PageHelper.startPage(searchDTO.getCurrentPage(), searchDTO.getPageSize());
        List<VmwareSdnPushTask> taskList = pushTaskMapper.findAllList(searchDTO);
        PageInfo pageInfo = new PageInfo(taskList);
        pageInfo.setTotal(pageInfo.getTotal());
        pageInfo.setPages(pageInfo.getPages());
        // Pages is recomputed only when the page returned rows; an empty page keeps the count
        // PageInfo derived.
        if(CollectionUtils.isNotEmpty(taskList)){
            // Ceiling of total matching rows over page size, e.g. 7 rows with pageSize 5 gives 2. A null
            // or zero pageSize fails here with an exception.
            pageInfo.setPages((int)(pageInfo.getTotal()%searchDTO.getPageSize()==0?pageInfo.getTotal()/searchDTO.getPageSize():(pageInfo.getTotal()/searchDTO.getPageSize()+1)));
        }
        return pageInfo;
    }

    @Override
    public VmwareSdnPushTask selectPushTaskById(Integer id) {
        return pushTaskMapper.selectPushTaskById(id);
    }

    @Override
    public int delete(int id) {
        // Deletes by id, whereas deleteByTaskId below matches on task id; both return the mapper's
        // count.
        return pushTaskMapper.delete(id);
    }

    @Override
    public int update(VmwareSdnPushTask sdnPushTask) {
        return pushTaskMapper.update(sdnPushTask);
    }

    @Override
    public int insert(VmwareSdnPushTask sdnPushTask) {
        return pushTaskMapper.insert(sdnPushTask);
    }

    @Override
    public int deleteByTaskId(int taskid) {
        return pushTaskMapper.deleteByTaskId(taskid);
    }

    @Override
    public VmwareSdnPushTask selectPushTaskByTaskId(Integer taskid) {
        return pushTaskMapper.selectPushTaskByTaskId(taskid);
    }
}

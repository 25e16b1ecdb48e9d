/*
 * Counts a device's command-task records by push status. It loads the mapper's list for the device
 * UUID and scans it twice: records with push status 0 count as not pushed, and any other status
 * counts as pushed.
 */
package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.dao.mysql.CommandTaskEdiableMapper;
import com.valnevo.totems.policy.domain.CommandTaskEditableEntity;
import com.valnevo.totems.policy.service.ICommandTaskEditableService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommandTaskEditableServiceImpl implements ICommandTaskEditableService {

    private static final Logger log = LoggerFactory.getLogger(CommandTaskEditableServiceImpl.class);

    @Autowired
    CommandTaskEdiableMapper commandTaskEdiableMapper;

    @Override
    public ResultRO<Map<String,Object>> getPushTotalMap(String deviceUuid) {
        Map<String,Long> map = new HashMap<>();
        List<CommandTaskEditableEntity> list = commandTaskEdiableMapper.getList(deviceUuid);
        // For example, push statuses 0, 0 and 2 give noPush 2 and donePush 1, so the two counts
        // always add up to the list size.
        long noPush = list.stream().filter(e->e.getPushStatus() == 0).count();
        long donePush = list.stream().filter(e->e.getPushStatus() != 0).count();
        map.put("noPush",noPush);
        map.put("donePush",donePush);
        return new ResultRO(true, "查询成功", map);
    }



}

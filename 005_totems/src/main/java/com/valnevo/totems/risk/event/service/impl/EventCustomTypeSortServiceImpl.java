/*
 * Manages named custom groups (CustomTypeSortEntity rows) and the event-name rows
 * (EventCustomEntity) that link to a group through its uuid, reading and writing both through the
 * two mappers. Save and link operations first resolve a group by name: they reuse the uuid of an
 * existing group or insert a new one, with the level defaulting to "1". They then write event rows
 * that carry that uuid. Editing a group's events replaces them: the group row is updated first,
 * then every event row for its uuid is deleted and the new list is bulk-inserted. Validation
 * failures come back as a ReturnT with code -1 and a message, and the paged queries depend on
 * PageHelper applying to the very next mapper query.
 */
package com.valnevo.totems.risk.event.service.impl;

import com.valnevo.totems.common.BaseService;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.event.dao.mysql.CustomTypeSortMapper;
import com.valnevo.totems.risk.event.dao.mysql.EventCustomMapper;
import com.valnevo.totems.risk.event.dto.EventCustomTypeSortGroupByCustomNameDTO;
import com.valnevo.totems.risk.event.entity.mysql.CustomTypeSortEntity;
import com.valnevo.totems.risk.event.entity.mysql.EventCustomEntity;
import com.valnevo.totems.risk.event.request.CustomTypeSortUuidByEventNameListUpdateRequest;
import com.valnevo.totems.risk.event.request.EventCustomTypeSortQueryRequest;
import com.valnevo.totems.risk.event.request.EventCustomTypeSortSaveOrUpdateRequest;
import com.valnevo.totems.risk.event.service.EventCustomTypeSortService;
import com.valnevo.totems.risk.event.vo.CustomTypeSortVO;
import com.valnevo.totems.risk.event.vo.EventCustomVO;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EventCustomTypeSortServiceImpl extends BaseService implements EventCustomTypeSortService {

    /**
     * Copies properties with matching names between objects: group entity to VO in
     * findCustomTypeSortVOList, and request to group entity in updateEventCustom.
     */
    @Autowired
    private Mapper dozerMapper;

    @Resource
    private EventCustomMapper eventCustomDao;

    @Resource
    private CustomTypeSortMapper customTypeSortDao;

    @Override
    public ReturnT updateCustomTypeSortUuidByEventNameList(CustomTypeSortUuidByEventNameListUpdateRequest request) {
        // The group is resolved by name only when a name is given and no uuid is. If a uuid is
        // supplied, any name is ignored and the events are pointed at that uuid directly.
        if (StringUtils.isNotBlank(request.getCustomName()) && StringUtils.isBlank(request.getRiskSecurityCustomTypeSortUuid())) {
            int count = customTypeSortDao.countByCustomName(request.getCustomName());
            // This fresh uuid is kept only if no group has the name yet. Otherwise it is replaced
            // by the existing group's uuid.
            String uuid = IdGen.uuid();
            if (count == 0) {
                CustomTypeSortEntity customTypeSortEntity = new CustomTypeSortEntity();
                customTypeSortEntity.setUuid(uuid);
                customTypeSortEntity.setCustomName(request.getCustomName());
                customTypeSortEntity.setCustomLevel(request.getCustomLevel());
                customTypeSortEntity.setCustomSort(request.getCustomSort());
                if (StringUtils.isBlank(customTypeSortEntity.getCustomLevel())) {
                    customTypeSortEntity.setCustomLevel("1");
                }
                customTypeSortDao.insert(customTypeSortEntity);
            } else {
                List<CustomTypeSortEntity> listByCustomName = customTypeSortDao.findListByCustomName(request.getCustomName());
                // A count above zero means this list is non-empty. If several groups share the
                // name, the first one returned wins.
                uuid = listByCustomName.get(0).getUuid();
            }
            // The resolved uuid is written back into the request so the update below links the
            // events to it.
            request.setRiskSecurityCustomTypeSortUuid(uuid);
        }
        // ret is the number of event rows changed. Zero, for example from an empty name list or
        // names with no rows, is reported as FAIL.
        int ret = eventCustomDao.updateCustomTypeSortUuidByEventNameList(request.getUpdateEventNameList(), request.getRiskSecurityCustomTypeSortUuid());
        return (ret > 0) ? ReturnT.SUCCESS : ReturnT.FAIL;
    }

    @Override
    public List<EventCustomEntity> findEventCustomEntityList(EventCustomEntity entity) throws Exception {
        return eventCustomDao.findList(entity);
    }

    @Override
    public List<CustomTypeSortEntity> findCustomTypeSortEntityList(CustomTypeSortEntity entity) throws Exception {
        return customTypeSortDao.findList(entity);
    }

    @Override
    public List<CustomTypeSortVO> findCustomTypeSortVOList(CustomTypeSortEntity entity) throws Exception {
        // Loads every event row (null filter) so they can be grouped by group uuid. distinct()
        // removes duplicates according to the entity's equals.
        List<EventCustomEntity> eventCustomList = eventCustomDao.findList(null);
        Map<String,List<EventCustomEntity>> listMap = eventCustomList.stream().distinct().collect(Collectors.groupingBy(EventCustomEntity::getRiskSecurityCustomTypeSortUuid));
        List<CustomTypeSortEntity> list = customTypeSortDao.findList(entity);
        List<CustomTypeSortVO> voList = new ArrayList<>();
        // Groups with no linked events are dropped. For example, group A (uuid u1) with two events
        // and group B (u2) with none yield one VO, for A, whose eventNameList holds both events.
        for(CustomTypeSortEntity tmp : list) {
            if(listMap.containsKey(tmp.getUuid())) {
                CustomTypeSortVO vo = new CustomTypeSortVO();
                dozerMapper.map(tmp, vo);
                vo.setEventNameList(listMap.get(tmp.getUuid()));
                voList.add(vo);
            }
        }

        return voList;
    }

    @Override
    public PageInfo<CustomTypeSortEntity> findCustomTypeSortEntityPageList(CustomTypeSortEntity entity, int pageNum, int pageSize) throws Exception {
        // PageHelper paginates only the next query on this thread, so no other query may run
        // between startPage and findList.
        PageHelper.startPage(pageNum, pageSize);
        List<CustomTypeSortEntity> list = customTypeSortDao.findList(entity);
        return new PageInfo<>(list);
    }

    @Override
    public List<EventCustomEntity> findEventCustomEntityListByCustomTypeSortUuidList(List<String> customTypeSortUuidList) {
        return eventCustomDao.findListByCustomTypeSortUuidList(customTypeSortUuidList);
    }

    @Override
    public List<EventCustomTypeSortGroupByCustomNameDTO> findListByEventNameList(List<String> queryEventNameList) {
        return customTypeSortDao.findListByEventNameList(queryEventNameList);
    }

    @Override
    public List<EventCustomTypeSortGroupByCustomNameDTO> findCustomInfoListAll() throws Exception {
        return customTypeSortDao.findCustomInfoList();
    }

    @Override
    public ReturnT <String> deleteEventCustom(int id) {
        int ret = eventCustomDao.delete(id);
        return (ret > 0) ? ReturnT.SUCCESS : ReturnT.FAIL;
    }

    @Override
    public ReturnT <String> saveEventCustom(EventCustomTypeSortSaveOrUpdateRequest request) {
        if (request == null) {
            return new ReturnT<>(-1, "必要参数缺失");
        }
        // A null or empty event-name list is rejected before anything is written.
        if (request.getEventNameList() == null || request.getEventNameList().size() == 0) {
            return new ReturnT<>(-1, "事件名称不能为空！");
        }
        // At least one of name or uuid must be present. The uuid takes priority when both are
        // given.
        if (StringUtils.isAllBlank(request.getCustomName(), request.getRiskSecurityCustomTypeSortUuid())) {
            return new ReturnT<>(-1, "自定义名称选择或填写不能为空！");
        }
        // With an existing group uuid, any rows the mapper returns for these names and that uuid
        // are reported as duplicates and nothing is written. For rows "a" and "b" the message
        // starts with "a、b、".
        if (StringUtils.isNotBlank(request.getRiskSecurityCustomTypeSortUuid())) {
            List<EventCustomEntity> historyList = eventCustomDao.findListByCustomTypeSortUuidAndNotInEventNameList(request.getEventNameList(), request.getRiskSecurityCustomTypeSortUuid());
            if (historyList != null && historyList.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (EventCustomEntity eventCustomEntity : historyList) {
                    sb.append(eventCustomEntity.getEventName()).append("、");
                }
                return new ReturnT<>(-1, String.format("%s 已存在，请勿重复添加!", sb.toString()));
            }
        }
        // This is the same find-or-create by name as in updateCustomTypeSortUuidByEventNameList. A
        // new group takes the request's level and sort, and a blank level becomes "1".
        if (StringUtils.isNotBlank(request.getCustomName()) && StringUtils.isBlank(request.getRiskSecurityCustomTypeSortUuid())) {
            int count = customTypeSortDao.countByCustomName(request.getCustomName());
            String uuid = IdGen.uuid();
            if (count == 0) {
                CustomTypeSortEntity customTypeSortEntity = new CustomTypeSortEntity();
                customTypeSortEntity.setUuid(uuid);
                customTypeSortEntity.setCustomName(request.getCustomName());
                customTypeSortEntity.setCustomLevel(request.getCustomLevel());
                customTypeSortEntity.setCustomSort(request.getCustomSort());
                if (StringUtils.isBlank(customTypeSortEntity.getCustomLevel())) {
                    customTypeSortEntity.setCustomLevel("1");
                }
                customTypeSortDao.insert(customTypeSortEntity);
            } else {
                List<CustomTypeSortEntity> listByCustomName = customTypeSortDao.findListByCustomName(request.getCustomName());
                uuid = listByCustomName.get(0).getUuid();
            }
            request.setRiskSecurityCustomTypeSortUuid(uuid);
        }
        // One new row is built per name, each with its own uuid, so a repeated name yields
        // repeated rows. A blank event type defaults to "1".
        List<EventCustomEntity> entityList = new ArrayList<>();
        for (String eventName : request.getEventNameList()) {
            EventCustomEntity entity = new EventCustomEntity();
            entity.setUuid(IdGen.uuid());
            entity.setEventName(eventName);
            if (StringUtils.isBlank(request.getEventType())) {
                entity.setEventType("1");
            } else {
                entity.setEventType(request.getEventType());
            }
            entity.setRiskSecurityCustomTypeSortUuid(request.getRiskSecurityCustomTypeSortUuid());
            entityList.add(entity);
        }
        // The bulk insert's result is not checked, and SUCCESS is returned regardless.
        eventCustomDao.bulkInsert(entityList);

        return ReturnT.SUCCESS;
    }

    @Override
    public ReturnT <String> updateEventCustom(EventCustomTypeSortSaveOrUpdateRequest request) {
        if (request == null) {
            return new ReturnT<>(-1, "接收参数对象为null！");
        }
        // id and uuid identify the group row being edited. Its uuid also becomes the link for the
        // new event rows.
        if (request.getId() == null || StringUtils.isBlank(request.getUuid()) || request.getEventNameList() == null || request.getEventNameList().size() == 0) {
            return new ReturnT<>(-1, "id,uuid,事件名称不能为空！");
        }
        if (StringUtils.isBlank(request.getCustomName())) {
            return new ReturnT<>(-1, "自定义名称不能为空！");
        }
        CustomTypeSortEntity customTypeSortEntity = new CustomTypeSortEntity();
        // The group entity takes its id, uuid and name from the request's matching properties, so
        // the checks in updateCustomTypeSortInfo apply to the request's values.
        dozerMapper.map(request, customTypeSortEntity);
        // The group is updated before any event row is touched, so a missing field or a name
        // conflict aborts with that method's error and the existing events are left as they were.
        ReturnT updateResult = updateCustomTypeSortInfo(customTypeSortEntity);
        if (0 != updateResult.getCode()) {
            return updateResult;
        }
        List<EventCustomEntity> list = new ArrayList<>();
        for (String eventName : request.getEventNameList()) {
            EventCustomEntity entity = new EventCustomEntity();
            entity.setUuid(IdGen.uuid());
            entity.setEventName(eventName);
            if (StringUtils.isBlank(request.getEventType())) {
                entity.setEventType("1");
            } else {
                entity.setEventType(request.getEventType());
            }
            entity.setRiskSecurityCustomTypeSortUuid(request.getUuid());
            list.add(entity);
        }
        // Deleting all rows for the uuid and then inserting the new list replaces the group's
        // event set rather than merging into it.
        eventCustomDao.deleteByRiskSecurityCustomTypeSortUuid(request.getUuid());
        eventCustomDao.bulkInsert(list);
        return ReturnT.SUCCESS;
    }

    @Override
    public ReturnT <String> saveCustomTypeSortInfo(CustomTypeSortEntity entity) {
        if (entity == null) {
            return new ReturnT<>(-1, "必要参数缺失");
        }
        if (StringUtils.isBlank(entity.getCustomName())) {
            return new ReturnT<>(-1, "自定义名称不能为空！");
        }
        // Same default level as on the save paths.
        if (StringUtils.isBlank(entity.getCustomLevel())) {
            entity.setCustomLevel("1");
        }
        // Group names are kept unique on insert: an existing name returns an error and inserts
        // nothing. The uuid is assigned only when the row is actually inserted.
        int count = customTypeSortDao.countByCustomName(entity.getCustomName());
        if (count == 0) {
            entity.setUuid(IdGen.uuid());
            customTypeSortDao.insert(entity);
            return ReturnT.SUCCESS;
        }
        return new ReturnT<>(-1, "自定义名称已存在！");
    }

    @Override
    public ReturnT <String> updateCustomTypeSortInfo(CustomTypeSortEntity entity) {
        if (entity == null) {
            return new ReturnT<>(-1, "接收参数为null！");
        }
        if (entity.getId() == null || StringUtils.isAnyBlank(entity.getUuid(), entity.getCustomName())) {
            return new ReturnT<>(-1, "id， uuid， 自定义名称不能为空！");
        }
        // count is how many groups already carry the target name, and it decides which case below
        // applies.
        int count = customTypeSortDao.countByCustomName(entity.getCustomName());
        if (count < 2) {
            int ret = 0;
            // With exactly one match, the update runs only if that row is the one being edited
            // (same uuid and id), as when a group keeps its own name. For example, renaming group
            // 5 to a name owned by group 7 leaves ret at 0 and returns the name-exists error.
            if (count > 0) {
                List<CustomTypeSortEntity> listByCustomName = customTypeSortDao.findListByCustomName(entity.getCustomName());
                if (entity.getUuid().equals(listByCustomName.get(0).getUuid()) && entity.getId().equals(listByCustomName.get(0).getId())) {
                    ret = customTypeSortDao.update(entity);
                }
            } else {
                // No group has the new name, so the rename proceeds. A zero update count is still
                // reported with the name-exists message.
                ret = customTypeSortDao.update(entity);
            }
            return (ret > 0) ? ReturnT.SUCCESS : new ReturnT<>(-1, "自定义名称已存在！");
        }else {
            String msg = String.format("编辑自定义名称：%s 失败，查询数量大于编辑数量: %s", entity.getCustomName(), count);
            logger.error(msg);
            return new ReturnT<>(-1, msg);
        }
    }

    @Override
    public ReturnT <String> deleteEventCustomByRiskSecurityCustomTypeSortUuid(String riskSecurityCustomTypeSortUuid) throws Exception {
        // SUCCESS requires at least one deleted row, so a group with no events reports FAIL.
        int ret = eventCustomDao.deleteByRiskSecurityCustomTypeSortUuid(riskSecurityCustomTypeSortUuid);
        return (ret > 0) ? ReturnT.SUCCESS : ReturnT.FAIL;
    }

    @Override
    public ReturnT <String> deleteCustomTypeSortInfo(int id) {
        // Only the group row is deleted here. Event rows that link to its uuid are left in place.
        int ret = customTypeSortDao.delete(id);
        return (ret > 0) ? ReturnT.SUCCESS : ReturnT.FAIL;
    }

    @Override
    public EventCustomEntity getEventCustomById(int id) {
        return eventCustomDao.getById(id);
    }

    @Override
    public EventCustomEntity getEventCustomByUUID(String uuid) {
        return eventCustomDao.getByUUID(uuid);
    }

    @Override
    public CustomTypeSortEntity getCustomTypeSortInfoById(int id) {
        return customTypeSortDao.getById(id);
    }

    @Override
    public CustomTypeSortEntity getCustomTypeSortInfoByUUID(String uuid) {
        return customTypeSortDao.getByUUID(uuid);
    }

    @Override
    public PageInfo <EventCustomVO> pageList(EventCustomTypeSortQueryRequest queryRequest, int pageNum, int pageSize) {
        // As in the other paged query, startPage must come directly before the mapper call it
        // paginates.
        PageHelper.startPage(pageNum, pageSize);
        List<EventCustomVO> list = eventCustomDao.findListVO(queryRequest);
        return new PageInfo<>(list);
    }
}

/*
 * Serves the disposal ban administration screens: paged queries over ban tasks, task details,
 * model rules, device zones, strategies, object groups and task objects, plus create, update and
 * delete for model rules and device zones. Each paged method passes the page and limit carried on
 * the query entity itself to PageHelper, then runs one mapper query, which PageHelper limits and
 * wraps with totals in a PageInfo. Creating a model rule is guarded by a model-specific
 * restriction and a duplicate check on the model number. The other writes go straight to their
 * mapper.
 */
package com.valnevo.totems.disposal.service.impl;

import com.valnevo.totems.disposal.dao.mysql.DisposalBanDeviceZoneMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanModelRuleMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanObjectGroupMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanStrategyMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskDetailsMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskObjectMapper;
import com.valnevo.totems.disposal.entity.DisposalBanDeviceZoneEntity;
import com.valnevo.totems.disposal.entity.DisposalBanModelRuleEntity;
import com.valnevo.totems.disposal.entity.DisposalBanObjectGroupEntity;
import com.valnevo.totems.disposal.entity.DisposalBanStrategyEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskDetailsEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskObjectEntity;
import com.valnevo.totems.disposal.enums.BanModelNumberEnum;
import com.valnevo.totems.disposal.enums.BanNodeRuleEnum;
import com.valnevo.totems.disposal.service.DisposalBanService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DisposalBanServiceImpl implements DisposalBanService {

    private static final Logger log = LoggerFactory.getLogger(DisposalBanServiceImpl.class);

    @Autowired
    private DisposalBanTaskMapper disposalBanTaskMapper;

    @Autowired
    private DisposalBanTaskDetailsMapper disposalBanTaskDetailsMapper;

    @Autowired
    private DisposalBanModelRuleMapper disposalBanModelRuleMapper;

    @Autowired
    private DisposalBanDeviceZoneMapper disposalBanDeviceZoneMapper;

    @Autowired
    private DisposalBanStrategyMapper disposalBanStrategyMapper;

    @Autowired
    private DisposalBanObjectGroupMapper disposalBanObjectGroupMapper;

    @Autowired
    private DisposalBanTaskObjectMapper disposalBanTaskObjectMapper;

    @Override
    public PageInfo<DisposalBanTaskEntity> selectList(DisposalBanTaskEntity pushBanTaskEntity) {
        // PageHelper.startPage only affects the next query run on the current thread, so it must
        // stay directly before the mapper call; any other query placed between them would be the
        // one that gets paged.
        PageHelper.startPage(pushBanTaskEntity.getPage(),pushBanTaskEntity.getLimit());
        return new PageInfo(disposalBanTaskMapper.selectList(pushBanTaskEntity));
    }

    @Override
    public PageInfo<DisposalBanTaskDetailsEntity> findList(DisposalBanTaskDetailsEntity pushBanTaskDetailsEntity) {
        PageHelper.startPage(pushBanTaskDetailsEntity.getPage(), pushBanTaskDetailsEntity.getLimit());
        return new PageInfo(disposalBanTaskDetailsMapper.findList(pushBanTaskDetailsEntity));
    }

    @Override
    public PageInfo<DisposalBanModelRuleEntity> findModelRuleList(DisposalBanModelRuleEntity entity) {
        PageHelper.startPage(entity.getPage(), entity.getLimit());
        return new PageInfo<>(disposalBanModelRuleMapper.selectList(entity));
    }

    @Override
    public PageInfo<DisposalBanDeviceZoneEntity> findDeviceZoneList(DisposalBanDeviceZoneEntity entity) {
        PageHelper.startPage(entity.getPage(), entity.getLimit());
        return new PageInfo<>(disposalBanDeviceZoneMapper.selectList(entity));
    }

    @Override
    public void insertModelRule(DisposalBanModelRuleEntity entity) throws Exception {

        // The H3CV7 model cannot take the object-only node rule, so that pairing is refused with
        // an unchecked exception before any database access. A null model number fails here with a
        // NullPointerException.
        if(entity.getModelNumber().equals(BanModelNumberEnum.H3CV7.getKey()) && BanNodeRuleEnum.OBJECT_ONLY.getType().equals(entity.getBanNodeRule()) ) {
            throw new RuntimeException("该设备型号不支持创建地址对象");
        }

        // 按型号查重
        DisposalBanModelRuleEntity entityParam = new DisposalBanModelRuleEntity();
        // Only the model number is set on the probe, so nothing else from the incoming entity
        // feeds the lookup. If any existing row comes back, even one with a different node rule,
        // insertion is refused with a checked Exception.
        entityParam.setModelNumber(entity.getModelNumber());

        List<DisposalBanModelRuleEntity> list = disposalBanModelRuleMapper.selectList(entityParam);
        if(list.size() > 0){
            throw new Exception("型号重复");
        }
        // Unlike insertDeviceZone, no create time is stamped here; the entity is written as
        // received.
        disposalBanModelRuleMapper.insert(entity);
    }

    @Override
    public void insertDeviceZone(DisposalBanDeviceZoneEntity entity) {
        // The creation time is set on the server just before the insert and overwrites whatever
        // the caller sent.
        entity.setCreateTime(new Date());
        disposalBanDeviceZoneMapper.insert(entity);
    }

    @Override
    public void updateModelRule(DisposalBanModelRuleEntity entity) {
        disposalBanModelRuleMapper.updateByPrimaryKeySelective(entity);
    }

    @Override
    public void updateDeviceZone(DisposalBanDeviceZoneEntity entity) {
        disposalBanDeviceZoneMapper.updateByPrimaryKeySelective(entity);
    }

    @Override
    public PageInfo<DisposalBanStrategyEntity> pageStrategyList(DisposalBanStrategyEntity entity) {
        PageHelper.startPage(entity.getPage(), entity.getLimit());
        return new PageInfo<>(disposalBanStrategyMapper.pageStrategyList(entity));
    }

    @Override
    public PageInfo<DisposalBanObjectGroupEntity> pageGroupList(DisposalBanObjectGroupEntity entity) {
        PageHelper.startPage(entity.getPage(), entity.getLimit());
        return new PageInfo<>(disposalBanObjectGroupMapper.findList(entity));
    }

    @Override
    public PageInfo<DisposalBanTaskObjectEntity> pageObjectList(DisposalBanTaskObjectEntity entity) {
        PageHelper.startPage(entity.getPage(), entity.getLimit());
        return new PageInfo<>(disposalBanTaskObjectMapper.findList(entity));
    }

    @Override
    public boolean deleteModelRule(Integer id) {
        // deleteById returns the affected row count. True means at least one row was removed;
        // false means no row matched the id, for example one that was already deleted.
        int i = disposalBanModelRuleMapper.deleteById(id);
        if(i > 0){
            return true;
        }
        return false;
    }

    @Override
    public boolean deleteDeviceZone(Integer id) {
        // Same rule as deleteModelRule: a count of 0 rows yields false.
        int i = disposalBanDeviceZoneMapper.deleteById(id);
        if(i > 0){
            return true;
        }
        return false;
    }
}

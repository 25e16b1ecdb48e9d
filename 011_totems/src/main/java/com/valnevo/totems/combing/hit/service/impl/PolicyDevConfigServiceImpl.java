/*
 * Reads and stores per-device policy configuration through PolicyDevConfigMapper, adding checks
 * and defaults around the mapper. getDevConfig returns a config only when the address it will be
 * reached by is filled in: the log center IP when log center is enabled, otherwise the interface
 * IP. getQueryParameter builds the device address, alias and HA address list used for queries, and
 * calls getDevConfig again for the HA peer. saveOrUpdate normalises the entity before choosing
 * between update and insert. The remaining methods pass straight through to the mapper.
 */
package com.valnevo.totems.combing.hit.service.impl;

import com.valnevo.totems.combing.hit.dao.mysql.PolicyDevConfigMapper;
import com.valnevo.totems.combing.hit.entity.mysql.PolicyDevConfigEntity;
import com.valnevo.totems.combing.hit.service.PolicyDevConfigService;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.common.utils.StringUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 策略设备配置实现类
 */
@Service
public class PolicyDevConfigServiceImpl implements PolicyDevConfigService {

    @Autowired
    private PolicyDevConfigMapper policyDevConfigDao;


    @Override
    public PolicyDevConfigEntity getDevConfig(String typeId, String devId) {
        // Only typeId and devId are set on the probe entity handed to the mapper.
        PolicyDevConfigEntity devConfig = new PolicyDevConfigEntity();
        devConfig.setTypeId(typeId);
        devConfig.setDevId(devId);
        PolicyDevConfigEntity devConfigEntity = policyDevConfigDao.getDevConfig(devConfig);
        if (devConfigEntity == null) {
            return null;
        }
        // The flag is a Boolean, since saveOrUpdate tests it for null. Unboxing a stored null here
        // would throw NullPointerException, but records inserted through saveOrUpdate always have
        // it set.
        if (devConfigEntity.getLogCenterEnabled()) {
            if (AliStringUtils.isEmpty(devConfigEntity.getLogCenterIp())) {
                return null;
            }
        }else{
            // The literal text "null" counts as a missing interface IP, so a record holding it
            // also yields null.
            if (AliStringUtils.isEmpty(devConfigEntity.getInterfaceIp()) || devConfigEntity.getInterfaceIp().equals("null")) {
                return null;
            }
        }
        return devConfigEntity;
    }

    @Override
    public  Map<String, Object> getQueryParameter(String typeId, PolicyDevConfigEntity entity) {
        // With log center enabled, strDevIp is the log center IP and devAlias is its unique name.
        // Otherwise strDevIp is the interface IP and devAlias stays null.
        String strDevIp = null;
        String devAlias = null;
        List<Long> listHaDevIds = null;
        // In HA mode the list holds this device's interface IP and its HA peer's interface IP, in
        // that order, both converted by IPv4StringToNum. It stays null if the peer has no usable config.
        if (entity.getHaEnabled()) {
            // getHaDevIds is passed as a single device id. The peer must pass getDevConfig's
            // checks too, so a peer with no usable config leaves the list null even when HA is on.
            PolicyDevConfigEntity haDevConfig = getDevConfig(typeId, entity.getHaDevIds());
            if (haDevConfig != null) {
                listHaDevIds = Arrays.asList(IpUtils.IPv4StringToNum(entity.getInterfaceIp()), IpUtils.IPv4StringToNum(haDevConfig.getInterfaceIp()));
            }
        }
        if (entity.getLogCenterEnabled()) {
            strDevIp = entity.getLogCenterIp();
            devAlias = entity.getLogCenterUniqueName();
        }else{
            strDevIp = entity.getInterfaceIp();
        }
        // All three keys are put on every call, possibly with null values, so callers find a key
        // with a null value rather than a missing key.
        Map<String, Object> map = new HashMap<>();
        map.put("strDevIp",strDevIp);
        map.put("devAlias", devAlias);
        map.put("listHaDevIds", listHaDevIds);

        return map;
    }

    @Override
    public  List<Map<String, String>> findConfigStatusByDevIds(String[] devIdArray){
        return policyDevConfigDao.findByDevIds(devIdArray);
    }

    @Override
    public List<PolicyDevConfigEntity> selectByGroupDevId() {
        return policyDevConfigDao.selectByGroupDevId();
    }

    @Override
    public List<PolicyDevConfigEntity> selectLogCenterByGroupDevId() {
        return policyDevConfigDao.selectLogCenterByGroupDevId();
    }

    @Override
    public List<PolicyDevConfigEntity> selectBySelective(PolicyDevConfigEntity policyDevConfigEntity) {
        return policyDevConfigDao.selectBySelective(policyDevConfigEntity);
    }

    @Override
    public List<PolicyDevConfigEntity> findListByDevId(String devId) {
        return policyDevConfigDao.findListByDevId(devId);
    }

    @Override
    public PolicyDevConfigEntity getPolicyDevConfigById(String id) {
        return policyDevConfigDao.selectById(id);
    }

    @Override
    public int saveOrUpdate(PolicyDevConfigEntity policyDevConfigEntity) {
        // Only the file name part of the path is kept. For example, /opt/conf/dev1.xml becomes
        // dev1.xml, and a value that is already a bare name stays the same on later saves.
        if(StringUtils.isNotBlank(policyDevConfigEntity.getXmlPath())){
            File xmlFile = new File(policyDevConfigEntity.getXmlPath());
            policyDevConfigEntity.setXmlPath(xmlFile.getName());
        }
        // The UTF-8 default applies on both the update and the insert path, because it is set
        // before the branch.
        if(AliStringUtils.isEmpty(policyDevConfigEntity.getCharacterSet())){
            policyDevConfigEntity.setCharacterSet("UTF-8");
        }
        // A non-empty id selects the update path. An empty id gets a fresh uuid and goes to
        // insert.
        if(!AliStringUtils.isEmpty(policyDevConfigEntity.getId())){
            policyDevConfigEntity.setUpdateDate(new Date());
            return policyDevConfigDao.updateByIdSelective(policyDevConfigEntity);
        }else {
            policyDevConfigEntity.setId(IdGen.uuid());
            policyDevConfigEntity.setUpdateDate(new Date());
            // New records need typeStatus, haEnabled and logCenterEnabled. If any of them is null,
            // nothing is inserted and 0 is returned. By then the caller's entity already holds the
            // new id, the update date and the normalised xmlPath and character set.
            if(policyDevConfigEntity.getTypeStatus() == null
                    ||policyDevConfigEntity.getHaEnabled() == null
                    ||policyDevConfigEntity.getLogCenterEnabled() == null)
                return 0;
            return policyDevConfigDao.insert(policyDevConfigEntity);
        }
    }

    @Override
    public int deleteById(String id) {
        return  policyDevConfigDao.deleteById(id);
    }

    @Override
    public int deleteByDevId(String devId) {
        // Removes every configuration row for the device, whatever its type. The deleteByDevIds
        // variant below also takes a typeId.
        return  policyDevConfigDao.deleteByDevId(devId);
    }

    @Override
    public int deleteByDevIds(String[] devIds,String typeId) {
        return policyDevConfigDao.deleteByDevIds(devIds,typeId);
    }

    @Override
    public long count(PolicyDevConfigEntity policyDevConfigEntity) {
        return policyDevConfigDao.count(policyDevConfigEntity);
    }

    @Override
    public int updateCharacterSetByLogCenterIp(PolicyDevConfigEntity policyDevConfigEntity) {
        return policyDevConfigDao.updateCharacterSetByLogCenterIp(policyDevConfigEntity);
    }

    @Override
    public int updateCharacterSetByDevId(PolicyDevConfigEntity policyDevConfigEntity) {
        return policyDevConfigDao.updateCharacterSetByDevId(policyDevConfigEntity);
    }
}

/*
 * Stores, for each device, the last policy id handed out for its IPv4 and IPv6 rule lists, kept as
 * advanced-settings rows whose name is a prefix plus the device uuid. The public methods only
 * choose the prefix, and the two private helpers do the reading and writing. Only the first row
 * with a given name counts. A missing row or a row with a null value reads as 0.
 */
package com.valnevo.totems.disposal.service.impl;

import java.util.List;

import com.valnevo.totems.disposal.dao.mysql.AdvanceSettingsMapper;
import com.valnevo.totems.disposal.entity.AdvanceSettingsEntity;
import com.valnevo.totems.disposal.service.AdvancedSettingService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Keeps each device's last given policy id as an advanced setting named
 * "valnevo_policy_id_&lt;deviceUuid&gt;" (IPv6: "valnevo_policy6_id_&lt;deviceUuid&gt;"); 0 when unset.
 */
@Service
public class AdvancedSettingServiceImpl implements AdvancedSettingService {

    private static final String POLICY_ID = "valnevo_policy_id_";
    private static final String POLICY6_ID = "valnevo_policy6_id_";

    @Autowired
    private AdvanceSettingsMapper advanceSettingsMapper;

    @Override
    public int getValnevoPolicyId(String deviceUuid) {
        // For device "d1" this reads the row named "valnevo_policy_id_d1".
        return get(POLICY_ID + deviceUuid);
    }

    @Override
    public int getValnevoPolicy6Id(String deviceUuid) {
        return get(POLICY6_ID + deviceUuid);
    }

    @Override
    public void setValnevoPolicyId(String deviceUuid, int id) {
        set(POLICY_ID + deviceUuid, id);
    }

    @Override
    public void setValnevoPolicy6Id(String deviceUuid, int id) {
        set(POLICY6_ID + deviceUuid, id);
    }

    /**
     * Takes the first matching row and parses its trimmed value, so " 12 " gives 12. A value that
     * isn't numeric makes Integer.parseInt throw NumberFormatException.
     */
    private int get(String name) {
        List<AdvanceSettingsEntity> list = advanceSettingsMapper.selectByParamName(name);
        if (list == null || list.isEmpty() || list.get(0).getParamValue() == null) {
            return 0;
        }
        return Integer.parseInt(list.get(0).getParamValue().trim());
    }

    /**
     * Upsert by name: with no row it inserts a new one, otherwise it rewrites the first row's
     * value through its primary key, so later calls never add a second row.
     */
    private void set(String name, int id) {
        List<AdvanceSettingsEntity> list = advanceSettingsMapper.selectByParamName(name);
        if (list == null || list.isEmpty()) {
            AdvanceSettingsEntity entity = new AdvanceSettingsEntity();
            entity.setParamName(name);
            entity.setParamValue(String.valueOf(id));
            advanceSettingsMapper.insert(entity);
        } else {
            AdvanceSettingsEntity entity = list.get(0);
            // The id is stored as decimal text, which is the form get() parses back.
            entity.setParamValue(String.valueOf(id));
            advanceSettingsMapper.updateByPrimaryKey(entity);
        }
    }
}

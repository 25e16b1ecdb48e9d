/*
 * Creates, updates and lists score model records through the mapper, copying DTO fields into a
 * fresh entity and stamping the current time. updateById first collects the ids of every model
 * whose enabled flag is "1" and passes them to updateBatch, then writes the given record by
 * primary key. Both steps share one transaction rolled back on any exception, so the batch step is
 * undone if the final write fails.
 */
package com.valnevo.totems.patrol.policyscore.service.impl;

import com.valnevo.totems.patrol.policyscore.dao.ScoreModelMapper;
import com.valnevo.totems.patrol.policyscore.dto.ScoreModelDTO;
import com.valnevo.totems.patrol.policyscore.entity.ScoreModel;
import com.valnevo.totems.patrol.policyscore.service.ScoreModelService;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ScoreModelServiceImpl implements ScoreModelService {

    @Autowired
    private ScoreModelMapper mapper;


    @Override
    public void insertOne(ScoreModelDTO bo) {
        // No id is set here, and the created time comes from the server clock rather than from the
        // DTO.
        ScoreModel record = new ScoreModel();
        record.setName(bo.getName());
        record.setDesc_content(bo.getDesc_content());
        record.setEnabled(bo.getEnabled());
        record.setCreated_user(bo.getCreated_user());
        record.setCreated_time(new Date());
        mapper.insert(record);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateById(ScoreModelDTO bo) {
        // The enabled flag is matched as the string "1", not as a number or boolean.
        List<ScoreModel> list = mapper.selectByEnabled("1");
        List<Integer> collect = list.stream().map(ScoreModel::getId).collect(Collectors.toList());
        mapper.updateBatch(collect);
        // Only id, name, description, enabled flag and modifier fields are copied, so created_user
        // and created_time stay unset on this entity.
        ScoreModel record = new ScoreModel();
        record.setId(bo.getId());
        record.setName(bo.getName());
        record.setDesc_content(bo.getDesc_content());
        record.setEnabled(bo.getEnabled());
        record.setModified_user(bo.getModified_user());
        record.setModified_time(new Date());
        mapper.updateByPrimaryKey(record);
    }

    @Override
    public List<ScoreModel> selectList() {
        return mapper.selectList();
    }

}

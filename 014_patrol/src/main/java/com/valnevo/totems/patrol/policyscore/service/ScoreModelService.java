/*
 * Declares maintenance of the analysis-model score table: insert one entry, update one by id, and
 * list all entries.
 */
package com.valnevo.totems.patrol.policyscore.service;

import com.valnevo.totems.patrol.policyscore.dto.ScoreModelDTO;
import com.valnevo.totems.patrol.policyscore.entity.ScoreModel;

import java.util.List;

/**
 * 分析模型分值维护表
 */
public interface ScoreModelService {

    void insertOne(ScoreModelDTO checkResultDeviceAllDTO);

    void updateById(ScoreModelDTO checkResultDeviceAllDTO);

    List<ScoreModel> selectList();
}

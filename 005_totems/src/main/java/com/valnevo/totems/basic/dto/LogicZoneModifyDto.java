/*
 * Extends the logic zone modify request with one ZoneSortEntity, so code applying the change can
 * carry that record alongside the request fields.
 */
package com.valnevo.totems.basic.dto;

import com.valnevo.totems.basic.entity.mysql.ZoneSortEntity;
import com.valnevo.totems.basic.request.LogicZoneModifyRequest;

/**
 * 逻辑域修改Dto
 */
public class LogicZoneModifyDto extends LogicZoneModifyRequest {

    private ZoneSortEntity zoneSortEntity;

    public ZoneSortEntity getZoneSortEntity() {
        return zoneSortEntity;
    }

    public void setZoneSortEntity(ZoneSortEntity zoneSortEntity) {
        this.zoneSortEntity = zoneSortEntity;
    }
}

/*
 * Lombok @Data record of an asset group relation run, with status, remark, stream id and
 * timestamps.
 */
package com.valnevo.totems.risk.asset.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class AssertGroupRelatedRecordEntity {
    private Date updateTime;
    private Integer status;
    private String remark;
    private String id;
    private String streamId;
    private Date createTime;

    /**
     * Declared explicitly because the constructor below removes Java's implicit no-argument
     * constructor.
     */
    public AssertGroupRelatedRecordEntity() {
    }

    /**
     * Leaves streamId null, so it has to be set separately when the record has a stream.
     */
    public AssertGroupRelatedRecordEntity(String id, Integer status, Date createTime, Date updateTime, String remark) {
        this.id = id;
        this.status = status;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.remark = remark;
    }
}

/*
 * Carries a suggestion result row plus a fieldType code, inheriting every result field, the
 * countNum ordering and serializability.
 */
package com.valnevo.totems.combing.suggest.dto;

import com.valnevo.totems.combing.suggest.entity.clickhouse.PolicySuggestResultEntity;

public class QueryFieldDetailDto extends PolicySuggestResultEntity {
    private Integer fieldType;

    public Integer getFieldType() {
        return fieldType;
    }

    public void setFieldType(Integer fieldType) {
        this.fieldType = fieldType;
    }
}

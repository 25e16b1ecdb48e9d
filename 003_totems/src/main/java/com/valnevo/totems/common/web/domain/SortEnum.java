/*
 * Allowed sort fields; each constant's name() is the snake-case field text itself.
 */
package com.valnevo.totems.common.web.domain;

/**
  * @Description   排序字段枚举类
  *
  */
public enum SortEnum {

    layer_id,

    created_time,

    modified_time,

    ;

}

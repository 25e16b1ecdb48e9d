package com.valnevo.totems.common;

/**
 * <p>description: 基础数据检测接口  </p>
 *
 */
public interface ValidatorFirstGroup {
}

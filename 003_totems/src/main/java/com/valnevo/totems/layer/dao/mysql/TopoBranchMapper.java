/*
 * MyBatis mapper type that declares no methods, so it maps no statements.
 */
package com.valnevo.totems.layer.dao.mysql;

public interface TopoBranchMapper {
}

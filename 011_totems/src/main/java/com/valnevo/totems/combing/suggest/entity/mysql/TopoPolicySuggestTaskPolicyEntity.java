/*
 * Lombok generates the accessors, equals, hashCode and toString, a builder and both constructors,
 * so a row can be built field by field or all at once.
 */
package com.valnevo.totems.combing.suggest.entity.mysql;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Link of a policy (uuid) to its suggestion task.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TopoPolicySuggestTaskPolicyEntity {

    private Integer id;

    private String policyUuid;

    private Integer taskId;

    private Date createTime;

    private Date updateTime;
}

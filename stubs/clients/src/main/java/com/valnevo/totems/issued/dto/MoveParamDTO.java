// Stand-in for the push library (com.valnevo.totems.issued): where a pushed policy is moved afterwards.
package com.valnevo.totems.issued.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class MoveParamDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String ruleName;
    private String moveSeat;
    private String swapRuleName;
}

/*
 * Lombok @Data generates the accessors, equals, hashCode and toString; every filter field is a
 * boxed type or reference, so an unset filter stays null rather than zero.
 */
package com.valnevo.totems.business.device.dto;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * Paging and filter of the alarm list.
 */
@Data
public class AlarmPageDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String branchLevel;
    private String title;
    private Integer currentPage;
    private Integer pageSize;
    private List<Integer> alarmTypeList;
    private Integer sourceType;
    private Integer activeStatus;

}

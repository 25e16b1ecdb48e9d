/*
 * Row of a branch check's state. The tests treat status 0 as a run in progress and 1 as finished,
 * and select rows by branch_level, mode and created_user.
 */
package com.valnevo.totems.patrol.policyscore.entity;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class LoosePolicyStatus {
    private Date create_time;
    private Date update_time;
    private String id;
    private String branch_level;
    private Integer status;
    private Integer type;
    private Integer mode;
    private Integer check_flag;
    private Integer device_num;
    private String created_user;
}

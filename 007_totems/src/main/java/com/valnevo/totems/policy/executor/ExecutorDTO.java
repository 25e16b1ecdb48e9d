package com.valnevo.totems.policy.executor;

import java.util.Date;

import lombok.Data;

/**
 * What is known of a running task of ThreadPoolExecutorConfig.RUNNING_MAP.
 */
@Data
public class ExecutorDTO {
    private String id;
    private String name;
    private Date startTime;
}

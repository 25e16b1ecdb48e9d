package com.valnevo.totems.patrol.policyscore.vo;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Patrol cycle: type 0 weekly, 1 daily, 3 monthly, any other hourly; and its minute, hour, weekday, day.
 */
@Data
@Accessors(chain = true)
public class CycleVO {
    private Integer cycleType;
    private String minute;
    private String hour;
    private String week;
    private String day;
}

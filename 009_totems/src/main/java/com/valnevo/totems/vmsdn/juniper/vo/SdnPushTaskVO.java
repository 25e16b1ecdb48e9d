/*
 * Lombok @Data holds the task, schedule, push and revert outcome and the networks involved, for
 * the list and detail views.
 */
package com.valnevo.totems.vmsdn.juniper.vo;

import com.valnevo.totems.vmsdn.juniper.recommend.dto.NetWorkDTO;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A push task for the list and the detail page.
 */
@Data
public class SdnPushTaskVO implements Serializable {

    private Integer id;

    /**
     * The id of the recommend ticket the push belongs to, while id is the push task's own row.
     */
    private Integer taskId;

    private String theme;

    /**
     * The primitive int fields read 0 when no value was set, while the Integer and Date fields
     * read null.
     */
    private int taskType;

    private String userName;

    private String description;

    private Date createTime;

    private Date pushSchedule;

    private int pushStatus;

    private String pushResult;

    private Date pushTime;

    private int revertStatus;

    private String revertResult;

    private Date revertTime;

    private Date taskStart;

    private Date taskEnd;

    private List<NetWorkDTO> netWorkDTOList;
}

package com.valnevo.totems.common.executor;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Describes a task run by an {@link ExtendedRunnable}: its id (the key under which the running
 * thread is kept), a name, a description and when it was queued. toString starts with the id, so
 * callers can match tasks by id prefix.
 */
public class ExecutorDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String desc;
    private Date startTime;

    public ExecutorDto() {
    }

    public ExecutorDto(String id, String name, String desc, Date startTime) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.startTime = startTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        String time = startTime == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTime);
        return id + "|" + name + "|" + desc + "|" + time;
    }
}

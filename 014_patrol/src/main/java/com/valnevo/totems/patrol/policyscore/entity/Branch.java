/*
 * Serializable record of a branch: an integer id, a level and its parent level, a name, a
 * description, and creation and update timestamps, each read and written through a plain getter
 * and setter.
 */
package com.valnevo.totems.patrol.policyscore.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok generates toString, equals and hashCode from all seven instance fields, so two branches
 * match only when every value matches, including the timestamps.
 */
@ToString
@EqualsAndHashCode
public class Branch implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String level;
    private String parent_level;
    private String branch_name;
    private String branch_desc;
    /**
     * Jackson writes these dates as year-month-day hour:minute:second text in the GMT+8 zone,
     * whatever the JVM default zone is, and parses incoming text with the same pattern.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date create_time;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date update_time;

    public Integer getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Jackson derives JSON property names from these getters, so the keys keep their underscores,
     * for example parent_level and branch_name.
     */
    public String getParent_level() {
        return parent_level;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public String getBranch_desc() {
        return branch_desc;
    }

    public Date getCreate_time() {
        return create_time;
    }

    public Date getUpdate_time() {
        return update_time;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setLevel(final String level) {
        this.level = level;
    }

    public void setParent_level(final String parent_level) {
        this.parent_level = parent_level;
    }

    public void setBranch_name(final String branch_name) {
        this.branch_name = branch_name;
    }

    public void setBranch_desc(final String branch_desc) {
        this.branch_desc = branch_desc;
    }

    public void setCreate_time(final Date create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time(final Date update_time) {
        this.update_time = update_time;
    }

}

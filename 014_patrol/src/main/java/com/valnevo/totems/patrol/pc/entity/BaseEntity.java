/*
 * Audit fields shared by subclasses: who created and last modified an entity, and when, with plain
 * getters and setters and no other logic.
 */
package com.valnevo.totems.patrol.pc.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Base of the topology-side entities: the audit fields.
 */
public class BaseEntity implements Serializable {
    /**
     * Subclasses inherit Serializable; keeping this value unchanged keeps earlier serialized forms
     * readable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Not set by this class; callers have to fill the audit fields themselves.
     */
    private Date createdTime;
    private String createdUser;
    private Date modifiedTime;
    private String modifiedUser;

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedUser() {
        return createdUser;
    }

    public void setCreatedUser(String createdUser) {
        this.createdUser = createdUser;
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Date modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getModifiedUser() {
        return modifiedUser;
    }

    public void setModifiedUser(String modifiedUser) {
        this.modifiedUser = modifiedUser;
    }
}

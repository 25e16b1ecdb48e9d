/*
 * Base entity that adds audit timestamps and an optimistic-locking version, filled by Spring Data
 * through the CreatedDate, LastModifiedDate and Version annotations.
 */
package com.valnevo.totems.common.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;
import org.springframework.data.annotation.Version;

public class VersionBaseEntity extends BaseEntity {

    /**
     * The field is ignored by Jackson, but the JsonProperty getter still writes it to JSON; with
     * no setter, it is not read back from input.
     */
    @JsonIgnore
    @CreatedDate
    protected Date createdTime;

    @JsonIgnore
    @LastModifiedDate
    protected Date lastModifiedTime;

    @JsonIgnore
    @Version
    protected Long version;

    @JsonProperty
    public Date getCreatedTime() {
        return this.createdTime;
    }

    @JsonProperty
    public Date getLastModifiedTime() {
        return this.lastModifiedTime;
    }

    @JsonProperty
    public Long getVersion() {
        return this.version;
    }

    @JsonProperty
    public void setVersion(final Long version) {
        this.version = version;
    }

    /**
     * Copies only createdTime from the stored entity, so the caller keeps its own version and
     * lastModifiedTime; dbObj must not be null.
     */
    public void mergeVersionFields(final VersionBaseEntity dbObj) {
        this.createdTime = dbObj.createdTime;
    }

}

package com.valnevo.totems.common.domain;

import java.io.Serializable;

import org.springframework.data.annotation.Id;

/**
 * Base of the Mongo documents: the document id.
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    protected String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

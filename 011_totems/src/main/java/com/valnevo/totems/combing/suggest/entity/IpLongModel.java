package com.valnevo.totems.combing.suggest.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * An ip range as numbers (start, end).
 */
@Data
public class IpLongModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long startIp;

    private Long endIp;
}

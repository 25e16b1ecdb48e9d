/*
 * Lombok @Data bean for a piece of software on a host asset, with its protocol code, port and
 * importance level.
 */
package com.valnevo.totems.basic.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class HostComputerSoftwareEntity {
    private Integer protocol;
    private String port;
    private String assetId;
    private Date createDate;
    private String id;
    private String name;
    private String importanceLevel;
}

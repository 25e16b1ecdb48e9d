/*
 * Pairs a stream ID with a list of IP strings; Lombok generates accessors and an all-args
 * constructor.
 */
package com.valnevo.totems.business.task.request;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ScanDeviceRequest {
    /**
     * 流ID
     */
    private String streamId;
    /**
     * ip地址集合，多个IP
     */
    private List<String> strList;

}

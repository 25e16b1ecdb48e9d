package com.valnevo.totems.combing.hit.vo;

import lombok.Data;

/**
 * Address range start-end, sent to the push server.
 */
@Data
public class IpAddressRangeVO {

    private String start;

    private String end;
}

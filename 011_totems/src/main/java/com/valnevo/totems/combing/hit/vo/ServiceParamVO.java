package com.valnevo.totems.combing.hit.vo;

import lombok.Data;

/**
 * Service (protocol and destination ports) of a security policy, sent to the push server.
 */
@Data
public class ServiceParamVO {

    private Integer protocolTypeEnumCode;

    private Integer[] dstSinglePortArray;
}

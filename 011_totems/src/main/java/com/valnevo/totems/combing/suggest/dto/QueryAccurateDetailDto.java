package com.valnevo.totems.combing.suggest.dto;

import lombok.Data;

/**
 * Query of the accurate detail of one merged ip of a suggestion result.
 * fieldType 1 destination ip, 2 source ip.
 */
@Data
public class QueryAccurateDetailDto {

    private Integer taskId;

    private String ip;

    private Integer fieldType;
}

package com.valnevo.totems.legal.compliance.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * How often a criterion text (regex) matched a config, and where each match lies in the text.
 */
@Data
@NoArgsConstructor
public class CriteriaMatchDTO {
    private String text;
    private Integer count;
    private List<MatchDetail> matchDetails;

    public CriteriaMatchDTO(String text, Integer count) {
        this.text = text;
        this.count = count;
    }

    /** One match: start and end offsets in the config text, and the matched text. */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class MatchDetail {
        private Integer start;
        private Integer end;
        private String matchedText;
    }
}

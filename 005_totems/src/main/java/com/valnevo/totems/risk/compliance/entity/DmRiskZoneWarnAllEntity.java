package com.valnevo.totems.risk.compliance.entity;

import com.valnevo.totems.common.utils.StringUtils;
import lombok.Data;

/**
 * Risk information details
 */
@Data
public class DmRiskZoneWarnAllEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Record ID
     */
    private String recordId;

    /**
     * Source zone uuid
     */
    private String srcZoneUuid;

    /**
     * Source address range
     */
    private String srcIp;

    /**
     * Source IP starting address
     */
    private Long srcIpStart;

    /**
     * Source IP ending address
     */
    private Long srcIpEnd;

    /**
     * Destination zone UUID
     */
    private String dstZoneUuid;

    /**
     * Destination address range
     */
    private String dstIp;

    /**
     * Destination IP starting address
     */
    private Long dstIpStart;

    /**
     * Destination IP end address
     */
    private Long dstIpEnd;

    /**
     * Destination port range
     */
    private String dstPort;

    /**
     * Destination port start port
     */
    private Integer dstPortStart;

    /**
     * Destination Port end port
     */
    private Integer dstPortEnd;

    /**
     * Service protocol
     */
    private String protocol;

    /**
     * Protocol range start
     */
    private Integer protocolStart;

    /**
     * Protocol range end
     */
    private Integer protocolEnd;

    /**
     * Rule Name
     */
    private String ruleName;

    /**
     * Creation time
     */
    private String createdTime;

    /**
     * Creation date
     */
    private String createdDate;

    /**
     * Source subnet uuid
     */
    private String srcSubnetUuid;

    /**
     * Destination subnet uuid
     */
    private String dstSubnetUuid;

    /**
     * Writes one CSV row of twelve columns, always joined by eleven commas. The numeric start and
     * end fields are left out. For example, a row with only recordId "r1" and ruleName "x" becomes
     * "r1,,,,,,,x,,,,".
     */
    public String toCSVString() {
        StringBuilder sb = new StringBuilder();
        // recordId skips the blank check, so a null here becomes the text "null".
        sb.append(csvQuote(recordId));
        // Null, empty or whitespace-only values become empty columns, so later columns keep their
        // positions.
        sb.append("," + (StringUtils.isBlank(srcZoneUuid) ? "" : csvQuote(srcZoneUuid)));
        sb.append("," + (StringUtils.isBlank(srcIp) ? "" : csvQuote(srcIp)));
        sb.append("," + (StringUtils.isBlank(dstZoneUuid) ? "" : csvQuote(dstZoneUuid)));
        sb.append("," + (StringUtils.isBlank(dstIp) ? "" : csvQuote(dstIp)));
        sb.append("," + (StringUtils.isBlank(dstPort) ? "" : csvQuote(dstPort)));
        sb.append("," + (StringUtils.isBlank(protocol) ? "" : csvQuote(protocol)));
        sb.append("," + (StringUtils.isBlank(ruleName) ? "" : csvQuote(ruleName)));
        sb.append("," + (StringUtils.isBlank(createdTime) ? "" : csvQuote(createdTime)));
        sb.append("," + (StringUtils.isBlank(srcSubnetUuid) ? "" : csvQuote(srcSubnetUuid)));
        sb.append("," + (StringUtils.isBlank(dstSubnetUuid) ? "" : csvQuote(dstSubnetUuid)));
        // createdDate comes last, after the subnet columns, not in field order.
        sb.append("," + (StringUtils.isBlank(createdDate) ? "" : csvQuote(createdDate)));

        return sb.toString();
    }

    private static String csvQuote(String value) {
        if (value == null || (value.indexOf(',') < 0 && value.indexOf('"') < 0
                && value.indexOf('\n') < 0 && value.indexOf('\r') < 0)) {
            return value;
        }
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }
}

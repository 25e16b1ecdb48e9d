/*
 * Carries event statistics for one sub-event type. The row holds a category level with three
 * level-bucket counts and a total, plus source and destination IP counts, each split into IPv4,
 * IPv6 and combined.
 */
package com.valnevo.totems.risk.event.dto;

import com.valnevo.totems.common.BaseDto;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
public class EventSubEventTypeDto extends BaseDto {

	private String subEventType;

	private String categoryLevel;

	private Long advancedLevel;

	private Long middleLevel;

	private Long elementaryLevel;

	private Long categoryCount;

	private Long srcIpv4Count;

	private Long srcIpv6Count;

	private Long srcIpCount;

	private Long dstIpv4Count;

	private Long dstIpv6Count;

	private Long dstIpCount;

	/**
	 * Positional arguments match field order. The six IP counts sit side by side with the same
	 * Long type, so swapping source and destination values compiles silently. Combined totals are
	 * stored as passed, never derived from their parts.
	 */
	public EventSubEventTypeDto(String subEventType, String categoryLevel, Long advancedLevel, Long middleLevel, Long elementaryLevel, Long categoryCount, Long srcIpv4Count, Long srcIpv6Count, Long srcIpCount, Long dstIpv4Count, Long dstIpv6Count, Long dstIpCount) {
		this.subEventType = subEventType;
		this.categoryLevel = categoryLevel;
		this.advancedLevel = advancedLevel;
		this.middleLevel = middleLevel;
		this.elementaryLevel = elementaryLevel;
		this.categoryCount = categoryCount;
		this.srcIpv4Count = srcIpv4Count;
		this.srcIpv6Count = srcIpv6Count;
		this.srcIpCount = srcIpCount;
		this.dstIpv4Count = dstIpv4Count;
		this.dstIpv6Count = dstIpv6Count;
		this.dstIpCount = dstIpCount;
	}
}

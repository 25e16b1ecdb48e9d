/*
 * Carries event statistics for one source address, given as IPv4 or IPv6 text. The row holds a
 * category level with three level-bucket counts and a total, a sub-event-type count, and
 * destination IP counts split by IPv4, IPv6 and combined.
 */
package com.valnevo.totems.risk.event.dto;

import com.valnevo.totems.common.BaseDto;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
public class EventSrcIpDto extends BaseDto {

	private String srcIpv4;

	private String srcIpv6;

	private String categoryLevel;

	private Long advancedLevel;

	private Long middleLevel;

	private Long elementaryLevel;

	private Long categoryCount;

	private Long subEventTypeCount;

	private Long dstIpv4Count;

	private Long dstIpv6Count;

	private Long dstIpCount;

	/**
	 * Arguments follow field order, and any of them may be null. No check ties dstIpCount to
	 * dstIpv4Count plus dstIpv6Count.
	 */
	public EventSrcIpDto(String srcIpv4, String srcIpv6, String categoryLevel, Long advancedLevel, Long middleLevel, Long elementaryLevel, Long categoryCount, Long subEventTypeCount, Long dstIpv4Count, Long dstIpv6Count, Long dstIpCount) {
		this.srcIpv4 = srcIpv4;
		this.srcIpv6 = srcIpv6;
		this.categoryLevel = categoryLevel;
		this.advancedLevel = advancedLevel;
		this.middleLevel = middleLevel;
		this.elementaryLevel = elementaryLevel;
		this.categoryCount = categoryCount;
		this.subEventTypeCount = subEventTypeCount;
		this.dstIpv4Count = dstIpv4Count;
		this.dstIpv6Count = dstIpv6Count;
		this.dstIpCount = dstIpCount;
	}
}

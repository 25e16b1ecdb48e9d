/*
 * Carries one row of event statistics grouped by source country and region. The row holds a
 * category level with counts under three level buckets and a category total, a vendor, and a
 * sub-event-type count. It also holds source and destination IP counts, each split into IPv4, IPv6
 * and combined totals. It can be built empty and filled through Lombok setters, or built in one
 * call.
 */
package com.valnevo.totems.risk.event.dto;

import com.valnevo.totems.common.BaseDto;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
public class EventSrcCountryRegionDto extends BaseDto {

 	private String statisticsSrcCountry;

	private String statisticsSrcRegion;

	private String categoryLevel;

	private Long advancedLevel;

	private Long middleLevel;

	private Long elementaryLevel;

	private Long categoryCount;

	private String vendor;

	private Long subEventTypeCount;

	private Long srcIpv4Count;

	private Long srcIpv6Count;

	private Long srcIpCount;

	private Long dstIpv4Count;

	private Long dstIpv6Count;

	private Long dstIpCount;

	/**
	 * Arguments follow field declaration order. Since most are Long, swapping two counts still
	 * compiles. srcIpCount and dstIpCount are stored as given, not checked against their IPv4 and
	 * IPv6 parts.
	 */
	public EventSrcCountryRegionDto(String statisticsSrcCountry, String statisticsSrcRegion, String categoryLevel, Long advancedLevel, Long middleLevel, Long elementaryLevel, Long categoryCount, String vendor, Long subEventTypeCount, Long srcIpv4Count, Long srcIpv6Count, Long srcIpCount, Long dstIpv4Count, Long dstIpv6Count, Long dstIpCount) {
		this.statisticsSrcCountry = statisticsSrcCountry;
		this.statisticsSrcRegion = statisticsSrcRegion;
		this.categoryLevel = categoryLevel;
		this.advancedLevel = advancedLevel;
		this.middleLevel = middleLevel;
		this.elementaryLevel = elementaryLevel;
		this.categoryCount = categoryCount;
		this.vendor = vendor;
		this.subEventTypeCount = subEventTypeCount;
		this.srcIpv4Count = srcIpv4Count;
		this.srcIpv6Count = srcIpv6Count;
		this.srcIpCount = srcIpCount;
		this.dstIpv4Count = dstIpv4Count;
		this.dstIpv6Count = dstIpv6Count;
		this.dstIpCount = dstIpCount;
	}
}

/*
 * Holds one event log record as a mutable bean. It carries vendor, log type, version and times;
 * the event's level, type, sub-type and action; source and destination addresses, ports and
 * protocol; a count; geographic fields with coordinates; a tag, free-text details and an insert
 * time. Lombok generates every getter. Its setter generation skips any method already written, so
 * every String field uses the trimming setter below. Integer, Long, Double and Date fields keep
 * Lombok's plain setters and store values as given.
 */
package com.valnevo.totems.risk.event.dto;

import com.valnevo.totems.common.BaseDto;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

@Setter
@Getter
public class EventLogDto extends BaseDto {

  /**
   * ldpTimestamp and ldpLogTime are separate fields, and nothing here keeps them consistent with
   * each other.
   */
  private Long ldpTimestamp;

  private String ldpVendor;

  private String ldpLogType;

  private String ldpLogSubtype;

  private String ldpVersion;

  private Integer ldpHostIp;

  private Date ldpLogTime;

  private String ldpLevel;

  private String ldpEventType;

  private String ldpSubEventType;

  private String ldpAction;

  private Integer ldpSrcIp;

  private Integer ldpSrcPort;

  private Integer ldpDstIp;

  private Integer ldpDstPort;

  private String ldpProtocol;

  private Integer ldpCountNum;

  private String ldpSrcCountry;

  private String ldpSrcRegion;

  private String ldpSrcCity;

  private Double ldpSrcLon;

  private Double ldpSrcLat;

  private String ldpDstCountry;

  private String ldpDstCity;

  private String ldpDstRegion;

  private Double ldpDstLon;

  private Double ldpDstLat;

  private String ldpTag;

  private String details;

  private Date insertTime;

  private String ldpHostIpv6;

  private String ldpSrcIpv6;

  private String ldpDstIpv6;

  // String setters store the trimmed value

  public void setLdpVendor(String ldpVendor) {
    // A null argument stays null instead of throwing. Otherwise surrounding whitespace is removed,
    // so " fw " is stored as "fw", and an all-blank "   " becomes the empty string, not null.
    this.ldpVendor = ldpVendor == null ? null : ldpVendor.trim();
  }

  public void setLdpLogType(String ldpLogType) {
    this.ldpLogType = ldpLogType == null ? null : ldpLogType.trim();
  }

  public void setLdpLogSubtype(String ldpLogSubtype) {
    this.ldpLogSubtype = ldpLogSubtype == null ? null : ldpLogSubtype.trim();
  }

  public void setLdpVersion(String ldpVersion) {
    this.ldpVersion = ldpVersion == null ? null : ldpVersion.trim();
  }

  public void setLdpLevel(String ldpLevel) {
    this.ldpLevel = ldpLevel == null ? null : ldpLevel.trim();
  }

  public void setLdpEventType(String ldpEventType) {
    this.ldpEventType = ldpEventType == null ? null : ldpEventType.trim();
  }

  public void setLdpSubEventType(String ldpSubEventType) {
    this.ldpSubEventType = ldpSubEventType == null ? null : ldpSubEventType.trim();
  }

  public void setLdpAction(String ldpAction) {
    this.ldpAction = ldpAction == null ? null : ldpAction.trim();
  }

  public void setLdpProtocol(String ldpProtocol) {
    this.ldpProtocol = ldpProtocol == null ? null : ldpProtocol.trim();
  }

  public void setLdpSrcCountry(String ldpSrcCountry) {
    this.ldpSrcCountry = ldpSrcCountry == null ? null : ldpSrcCountry.trim();
  }

  public void setLdpSrcRegion(String ldpSrcRegion) {
    this.ldpSrcRegion = ldpSrcRegion == null ? null : ldpSrcRegion.trim();
  }

  public void setLdpSrcCity(String ldpSrcCity) {
    this.ldpSrcCity = ldpSrcCity == null ? null : ldpSrcCity.trim();
  }

  public void setLdpDstCountry(String ldpDstCountry) {
    this.ldpDstCountry = ldpDstCountry == null ? null : ldpDstCountry.trim();
  }

  public void setLdpDstCity(String ldpDstCity) {
    this.ldpDstCity = ldpDstCity == null ? null : ldpDstCity.trim();
  }

  public void setLdpDstRegion(String ldpDstRegion) {
    this.ldpDstRegion = ldpDstRegion == null ? null : ldpDstRegion.trim();
  }

  public void setLdpTag(String ldpTag) {
    this.ldpTag = ldpTag == null ? null : ldpTag.trim();
  }

  /**
   * Details are trimmed like the short code fields, so leading indentation or trailing newlines in
   * the free text are dropped; inner whitespace is kept.
   */
  public void setDetails(String details) {
    this.details = details == null ? null : details.trim();
  }

  /**
   * Trimming is the only change made to the IPv6 text. It is not parsed or normalised, so two
   * differently written forms of one address stay distinct.
   */
  public void setLdpHostIpv6(String ldpHostIpv6) {
    this.ldpHostIpv6 = ldpHostIpv6 == null ? null : ldpHostIpv6.trim();
  }

  public void setLdpSrcIpv6(String ldpSrcIpv6) {
    this.ldpSrcIpv6 = ldpSrcIpv6 == null ? null : ldpSrcIpv6.trim();
  }

  public void setLdpDstIpv6(String ldpDstIpv6) {
    this.ldpDstIpv6 = ldpDstIpv6 == null ? null : ldpDstIpv6.trim();
  }
}

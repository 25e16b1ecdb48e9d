/*
 * Carries paging and filter parameters for a paged lookup of check results: a record id, an
 * optional device search string and an optional device UUID array. The page getters supply
 * defaults, so callers never read a null page size or page number.
 */
package com.valnevo.totems.patrol.policyscore.dto;

import java.io.Serializable;

public class CheckResultByPageDTO implements  Serializable {

    private static final long serialVersionUID = -6987173236349491843L;
    private String recordId;
    private String deviceSearch;
    private Integer pageSize;
    private Integer currentPage;
    private String[] deviceUuids;

    public String getDeviceSearch() {
        return deviceSearch;
    }

    public void setDeviceSearch(String deviceSearch) {
        this.deviceSearch = deviceSearch;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public Integer getPageSize() {
        // An unset page size reads as 10; an explicit 0 or negative value is returned unchanged.
        return pageSize==null?10:pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getCurrentPage() {
        // An unset page reads as 1, so pages count from 1.
        return currentPage==null?1:currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public String[] getDeviceUuids() {
        return deviceUuids;
    }

    public void setDeviceUuids(String[] deviceUuids) {
        // The caller's array reference is stored as is, so later changes to that array show
        // through getDeviceUuids.
        this.deviceUuids = deviceUuids;
    }
}

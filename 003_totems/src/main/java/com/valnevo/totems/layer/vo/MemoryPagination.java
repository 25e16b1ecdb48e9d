/*
 * Pages an already loaded list in memory: the constructor clamps page size and number, counts
 * pages, then replaces rows with the slice for the chosen page.
 */
package com.valnevo.totems.layer.vo;

import com.valnevo.totems.common.constant.Constants;

import java.util.List;

public class MemoryPagination<T> {

    /**
     * 当前页码
     */
    private Integer pageNum = Constants.PAGE_NUM_DEFAULT;
    /**
     * pageSize条/每页
     */
    private Integer pageSize = Constants.PAGE_SIZE_DEFAULT;
    /**
     * 总条数
     */
    private Integer total;
    /**
     * 当前页条数
     */
    private Integer size;
    /**
     * 共 pages页
     */
    private Integer pages;

    private int startPos;

    private int endPos;

    private List<T> rows;

    /**
     * Example: 25 items, pageSize 10, pageNum 5 gives pages 3, pageNum clamped to 3, size 5, rows
     * 20 to 25. An empty list gives pages 0, pageNum 1, size 0 and empty rows.
     */
    public MemoryPagination(Integer pageNum, Integer pageSize, List<T> dataList) {
        rows = dataList;
        total = dataList.size();
        if (pageSize != null) {
            // Non-positive sizes fall back to 10; a null keeps the default constant.
            this.pageSize = pageSize > 0 ? pageSize : 10;
        }
        pages = (int) Math.ceil(total / (double) this.pageSize);
        if (pageNum != null) {
            this.pageNum = pageNum > 0 ? (pageNum > pages ? Math.max(pages, 1) : pageNum) : 1;
        }
        int remainingCount = total - (this.pageNum - 1) * this.pageSize;
        size = remainingCount > this.pageSize ? this.pageSize : remainingCount;
        setData();
    }

    public Integer getPageNum() {
        return this.pageNum;
    }
    public Integer getPageSize() {
        return this.pageSize;
    }
    public Integer getTotal() {
        return this.total;
    }
    public Integer getSize() { return this.size; }
    public Integer getPages() { return this.pages; }
    public void setStartPos() { this.startPos = (this.pageNum - 1) * this.pageSize; }

    public void setEndPos() { this.endPos = pageNum * pageSize > this.total ? this.total : pageNum * this.pageSize; }

    private void setData() {
        setStartPos();
        setEndPos();
        // subList returns a view backed by the caller's list, so rows shares storage with that
        // list.
        rows = rows.subList(startPos, endPos);
    }
    public List<T> getRows() { return rows; }
}

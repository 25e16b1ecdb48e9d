/*
 * Pages an in-memory list. The constructor normalises the page size and page number against the
 * list size, then derives the page count and the current page's length. It then replaces the held
 * list with the slice for that page. setData must compute the start position and then the end
 * position before it takes the slice.
 */
package com.valnevo.totems.common.pagination;

import java.util.List;

public class MemoryPagination {
    /**页码*/
    private Integer pageNum = 1;
    /**页长度*/
    private Integer pageSize = 20;
    /**数据总数*/
    private Integer total;
    /**当前页实际数据长度*/
    private Integer size;
    /**总页数[计算获得]*/
    private Integer pages;
    /**开始位置[计算获得]*/
    private int startPos;
    /**结束位置[计算获得]*/
    private int endPos;
    private List<?> list;


    /**
     * 构造方法
     * @param pageNum 页码
     * @param pageSize 页长度
     * @param dataList 数据
     */
    public MemoryPagination(Integer pageNum, Integer pageSize, List<?> dataList){
        list = dataList;
        total = dataList.size();

        // A null pageSize keeps the default 20, while zero or a negative value becomes 10.
        if (pageSize != null) pageSize = pageSize > 0?pageSize:10;
        if (pageSize != null) this.pageSize = pageSize;

        // For example, 45 items with page size 20 give ceil(2.25) = 3 pages, and an empty list
        // gives 0 pages.
        pages = (int)Math.ceil((double)total/this.pageSize); //总页数

        if (pageNum != null) {
            pageNum = pageNum > 0?pageNum:1; //页码
            //页码超出范围直接使用最大页
            pageNum=pageNum>pages?Math.max(pages,1):pageNum;
            this.pageNum = pageNum;
        }

        int remainCount = total-((this.pageNum-1)*this.pageSize); //剩余数量可能是非完整页
        size = remainCount>this.pageSize?this.pageSize:remainCount; //当前页实际数据长度

        setData();
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Integer getTotal() {
        return total;
    }

    public Integer getSize() {
        return size;
    }

    public Integer getPages() {
        return pages;
    }

    public void setStartPos() {
        startPos =  (pageNum-1) * pageSize;
    }

    public void setEndPos() {
        // The end is capped at total, so page 3 of 45 items with size 20 spans positions 40 to 45.
        endPos = pageNum*pageSize > total ? total:pageNum*pageSize;
    }

    private void setData(){
        setStartPos();
        setEndPos();
        // subList returns a view backed by the caller's list, not a copy.
        list = list.subList(startPos,endPos);
    }

    public List<?> getList() {
        return list;
    }
}

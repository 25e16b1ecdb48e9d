/*
 * Returns one page of a list by 1-based page number, e.g. page 2 of size 10 copies indices 10 to
 * 19, fewer near the end; a null or non-positive argument returns the same list object, unpaged.
 */
package com.valnevo.totems.common.utils;

import java.util.ArrayList;
import java.util.List;

public class PageUtils {
    public static <T> List<T> getPage(List<T> originList, Integer pageNum, Integer pageSize){
        pageNum = pageNum == null ? 0 : pageNum;
        pageSize = pageSize == null ? 0 : pageSize;
        List<T> resultList = new ArrayList<>();
        if (pageNum > 0 && pageSize > 0){
            int pageStart = (pageNum - 1) * pageSize;
            int pageStop = pageStart + pageSize;
            while (pageStart < pageStop && pageStart < originList.size()){
                resultList.add(originList.get(pageStart++));
            }
        } else {
            resultList = originList;
        }
        return resultList;
    }
}

package com.valnevo.totems.common.web.controller;

import com.valnevo.totems.common.web.domain.AjaxResult;
import com.valnevo.totems.common.web.domain.SortEnum;
import com.valnevo.totems.common.web.domain.TableDataInfo;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Base of the web controllers: paging from the request, page replies and write replies.
 */
public class BaseController {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Starts paging of the next query from the request parameters pageNum and pageSize, sorted by
     * the parameter sort (one of SortEnum) when given.
     */
    protected void startPage() {
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        String pageNum = request.getParameter("pageNum");
        String pageSize = request.getParameter("pageSize");
        String sort = request.getParameter("sort");
        String orderBy = StringUtils.isNotBlank(sort) ? SortEnum.valueOf(sort).name() : null;
        if (StringUtils.isNotBlank(pageNum) && StringUtils.isNotBlank(pageSize)) {
            PageHelper.startPage(Integer.parseInt(pageNum), Integer.parseInt(pageSize), orderBy);
        } else if (orderBy != null) {
            PageHelper.orderBy(orderBy);
        }
    }

    protected TableDataInfo getDataTable(List<?> list) {
        TableDataInfo rspData = new TableDataInfo();
        rspData.setCode(0);
        rspData.setRows(list);
        rspData.setTotal(new PageInfo<>(list).getTotal());
        return rspData;
    }

    /**
     * The layer services answer 0 for success, anything else for failure.
     */
    protected AjaxResult toAjax(int result) {
        return result == 0 ? AjaxResult.success() : AjaxResult.error();
    }
}

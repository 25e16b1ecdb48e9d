package com.valnevo.totems.legal.change.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

/** A node of the change-log grouping tree: category, count and children. */
@Data
public class ChangeLogTypeVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String category;
    private Integer value;
    private Boolean isExpand;
    private List<ChangeLogTypeVO> child;
}

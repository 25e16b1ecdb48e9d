package com.valnevo.totems.legal.change.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

/** One curve of the change statistics: its category and the values by day. */
@Data
public class CurveItemVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String category;
    private List<? extends Number> list;
}

package com.valnevo.totems.business.device.layer;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * Page answer of the layer service (api.layer.get-layer-list-url): total and rows.
 */
@Data
public class TableDataInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long total;
    private List<Object> rows;
    private int code;
    private String msg;

}

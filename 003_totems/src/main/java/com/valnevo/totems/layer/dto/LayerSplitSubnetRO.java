package com.valnevo.totems.layer.dto;

import java.util.List;

import lombok.Data;

/**
 * Result of a subnet split: success flag, message and the reconnected elements.
 */
@Data
public class LayerSplitSubnetRO {

    private Boolean success;

    private String message;

    private List<LayerElementRO> data;
}

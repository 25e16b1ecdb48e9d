/*
 * Serializable pair of a check type name and its total, with both kept as text.
 */
package com.valnevo.totems.patrol.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public class DataForCheckType  implements Serializable {
    private static final long serialVersionUID = 2078533522109046789L;
    private String typeName;
    private String typeSum;

    @Override
    public String toString() {
        return super.toString();
    }
}

/*
 * Holds no state; toString falls back to Object's identity form.
 */
package com.valnevo.totems.patrol.dto;

public class MarkPortByTypeDTO {
    public MarkPortByTypeDTO() {

    }

    @Override
    public String toString() {
        return super.toString();
    }
}

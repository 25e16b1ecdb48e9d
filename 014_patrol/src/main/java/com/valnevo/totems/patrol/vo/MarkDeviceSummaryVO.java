/*
 * Serializable view object holding a scoring summary: the total number of devices, the number that
 * failed, and the score as text. Its accessors read and write the fields directly.
 */
package com.valnevo.totems.patrol.vo;

import java.io.Serializable;

public class MarkDeviceSummaryVO implements Serializable {

    private static final long serialVersionUID = -5405184981829564680L;

    private Integer deviceNum;
    private Integer fallDeviceNum;
    /**
     * Stored as a String, so any formatting of the number is left to whoever sets it.
     */
    private String score;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public Integer getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(Integer deviceNum) {
        this.deviceNum = deviceNum;
    }

    public Integer getFallDeviceNum() {
        return fallDeviceNum;
    }

    public void setFallDeviceNum(Integer fallDeviceNum) {
        this.fallDeviceNum = fallDeviceNum;
    }

    @Override
    public String toString() {
        // Returns Object's default text, with no field values.
        return super.toString();
    }
}

/*
 * A serializable bean that holds one device's SNMP system-group values, all seven as strings, each
 * behind a plain getter and setter with no checks. Any field may therefore stay null, and its text
 * form below is what later code stores and reads back.
 */
package com.valnevo.totems.discover.process.standard.dto;

import java.io.Serializable;

/**
 * The SNMP system group of a device. toString keeps the order sysDescr, sysObjectID, sysUpTime, ...: the vendor rules read sysObjectID between "sysObjectID=" and ", sysUpTime=".
 */
public class PublicMibSystem implements Serializable {

    /**
     * Fixed at 1, so Java serialization treats streams written by the current field set as
     * compatible; an incompatible change to the fields needs a new value.
     */
    private static final long serialVersionUID = 1L;

    private String sysDescr;
    private String sysObjectID;
    /**
     * Kept as text; nothing here parses it into a duration, so it stays in whatever form the
     * caller set.
     */
    private String sysUpTime;
    private String sysContact;
    private String sysName;
    private String sysLocation;
    private String sysServices;

    public String getSysDescr() {
        return sysDescr;
    }

    public void setSysDescr(String sysDescr) {
        this.sysDescr = sysDescr;
    }

    public String getSysObjectID() {
        return sysObjectID;
    }

    public void setSysObjectID(String sysObjectID) {
        this.sysObjectID = sysObjectID;
    }

    public String getSysUpTime() {
        return sysUpTime;
    }

    public void setSysUpTime(String sysUpTime) {
        this.sysUpTime = sysUpTime;
    }

    public String getSysContact() {
        return sysContact;
    }

    public void setSysContact(String sysContact) {
        this.sysContact = sysContact;
    }

    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public String getSysLocation() {
        return sysLocation;
    }

    public void setSysLocation(String sysLocation) {
        this.sysLocation = sysLocation;
    }

    public String getSysServices() {
        return sysServices;
    }

    public void setSysServices(String sysServices) {
        this.sysServices = sysServices;
    }

    @Override
    public String toString() {
        // A null field prints as the word null. A device without sysObjectID therefore yields
        // "sysObjectID=null, sysUpTime=", and a reader extracting between those two markers gets
        // the text null. Putting any field between sysObjectID and sysUpTime, or changing the ", "
        // separator, would break that extraction.
        return "PublicMibSystem{" + "sysDescr=" + sysDescr + ", " + "sysObjectID=" + sysObjectID + ", " + "sysUpTime=" + sysUpTime + ", " + "sysContact=" + sysContact + ", " + "sysName=" + sysName + ", " + "sysLocation=" + sysLocation + ", " + "sysServices=" + sysServices + "}";
    }
}

/*
 * Engine description; every field, including version and vendor, is a plain string.
 */
package com.valnevo.totems.patrol.pc.entity;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class Engine {
    private String version;
    private String vendor;
    private String controllers;
    private String templates;
    private String plugins;
    private String models;
}

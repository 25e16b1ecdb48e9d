package com.valnevo.totems.vmsdn.juniper.recommend.service;

/**
 * Command generation of a simulated ticket. The simulation holds it but calls no member of it.
 */
public interface SdnCommandService {
}

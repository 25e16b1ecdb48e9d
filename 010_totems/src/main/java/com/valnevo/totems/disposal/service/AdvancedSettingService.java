package com.valnevo.totems.disposal.service;

/**
 * Advanced settings: the last policy id given out on a device (IPv4 and IPv6 rule lists).
 */
public interface AdvancedSettingService {

    int getValnevoPolicyId(String deviceUuid);

    int getValnevoPolicy6Id(String deviceUuid);

    void setValnevoPolicyId(String deviceUuid, int id);

    void setValnevoPolicy6Id(String deviceUuid, int id);
}

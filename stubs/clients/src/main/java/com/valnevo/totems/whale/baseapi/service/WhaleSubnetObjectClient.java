// Stand-in for the whale engine client library's subnet client (calls the whale server over HTTP).
package com.valnevo.totems.whale.baseapi.service;

import com.alibaba.fastjson.TypeReference;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.whale.common.BaseWhaleClient;
import org.springframework.stereotype.Service;

import java.util.List;
import com.valnevo.totems.whale.baseapi.ro.SubnetLinkedDeviceRO;
import com.valnevo.totems.whale.baseapi.ro.SubnetListRO;
import com.valnevo.totems.whale.baseapi.ro.SubnetUuidListRO;

@Service
public class WhaleSubnetObjectClient extends BaseWhaleClient {

    public SubnetListRO getSubnetObject(String subnetUuid) {
        return get("subnet", new TypeReference<SubnetListRO>() {}, "uuid", subnetUuid);
    }

    /** Uuids of the subnets that hold the given address (ip, ip range or ip/mask). */
    public SubnetUuidListRO getSubnetUuidList(String address) {
        return get("subnet/uuids", new TypeReference<SubnetUuidListRO>() {}, "address", address);
    }

    /** Devices with an interface in the subnet. */
    public SubnetLinkedDeviceRO getSubnetLinkedDevice(String subnetUuid) {
        return get("subnet/linked-devices", new TypeReference<SubnetLinkedDeviceRO>() {}, "subnetUuid", subnetUuid);
    }
}

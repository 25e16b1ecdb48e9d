// Stand-in for the whale engine client library's device/object client (calls the whale server over HTTP).
package com.valnevo.totems.whale.baseapi.service;

import com.alibaba.fastjson.TypeReference;
import com.valnevo.totems.common.dto.PageDTO;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.whale.baseapi.dto.BatchDeviceDTO;
import com.valnevo.totems.whale.baseapi.dto.DeviceObjectSearchDTO;
import com.valnevo.totems.whale.baseapi.dto.SearchAddressDTO;
import com.valnevo.totems.whale.baseapi.dto.SearchServiceDTO;
import com.valnevo.totems.whale.baseapi.ro.DeviceDataRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRawTextsRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceUploadRO;
import com.valnevo.totems.whale.baseapi.ro.InterfacesRO;
import com.valnevo.totems.whale.baseapi.ro.NetWorkGroupObjectRO;
import com.valnevo.totems.whale.baseapi.ro.ServiceGroupObjectRO;
import com.valnevo.totems.whale.baseapi.ro.StaticRoutingSetRO;
import com.valnevo.totems.whale.baseapi.ro.TimeObjectRO;
import com.valnevo.totems.whale.baseapi.ro.ZoneRO;
import com.valnevo.totems.whale.common.BaseWhaleClient;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Service
public class WhaleDeviceObjectClient extends BaseWhaleClient {

    /** One device by uuid; a null uuid lists every device. */
    public DeviceRO getDeviceROByUuid(String deviceUuid) {
        return get("device", new TypeReference<DeviceRO>() {}, "uuid", deviceUuid);
    }

    /** Devices of the given uuids; with no uuid list (null), every device. */
    public ResultRO<List<DeviceDataRO>> getDeviceROByUuidList(BatchDeviceDTO batchDeviceDTO) {
        return post("device/batch", batchDeviceDTO, new TypeReference<ResultRO<List<DeviceDataRO>>>() {});
    }

    public List<InterfacesRO> getDeviceInterfacesRO(String deviceUuid) {
        ResultRO<List<InterfacesRO>> ro = get("device/interfaces", new TypeReference<ResultRO<List<InterfacesRO>>>() {}, "deviceUuid", deviceUuid);
        return ro == null || ro.getData() == null ? new ArrayList<>() : ro.getData();
    }

    /** Zones of a device whose name contains the given text (null: all), optionally paged. */
    public ZoneRO getDeviceObjectToZone(String deviceUuid, String name, Integer page, Integer psize) {
        return get("device/zones", new TypeReference<ZoneRO>() {}, "deviceUuid", deviceUuid, "name", name, "page", page, "psize", psize);
    }

    /** One zone of a device (null zoneUuid: every zone). */
    public ZoneRO getDeviceZoneRO(String deviceUuid, String zoneUuid) {
        return get("device/zones", new TypeReference<ZoneRO>() {}, "deviceUuid", deviceUuid, "zoneUuid", zoneUuid);
    }

    /** Every zone of a device, the given zone excepted when one is named. */
    public ZoneRO getDeviceAllZoneRO(String deviceUuid, String zoneUuid) {
        return get("device/zones", new TypeReference<ZoneRO>() {}, "deviceUuid", deviceUuid, "excludeZoneUuid", zoneUuid);
    }

    public ResultRO<List<NetWorkGroupObjectRO>> getNetWorkGroupObject(DeviceObjectSearchDTO searchDTO) {
        return post("device/objects/NETWORK_GROUP_OBJECT", searchDTO, new TypeReference<ResultRO<List<NetWorkGroupObjectRO>>>() {});
    }

    public ResultRO<List<NetWorkGroupObjectRO>> getNetWorkObject(DeviceObjectSearchDTO searchDTO) {
        return post("device/objects/NETWORK_OBJECT", searchDTO, new TypeReference<ResultRO<List<NetWorkGroupObjectRO>>>() {});
    }

    public ResultRO<List<ServiceGroupObjectRO>> getServiceGroupObject(DeviceObjectSearchDTO searchDTO) {
        return post("device/objects/SERVICE_GROUP_OBJECT", searchDTO, new TypeReference<ResultRO<List<ServiceGroupObjectRO>>>() {});
    }

    public ResultRO<List<ServiceGroupObjectRO>> getServiceObject(DeviceObjectSearchDTO searchDTO) {
        return post("device/objects/SERVICE_OBJECT", searchDTO, new TypeReference<ResultRO<List<ServiceGroupObjectRO>>>() {});
    }

    public ResultRO<List<ServiceGroupObjectRO>> getPredefinedService(DeviceObjectSearchDTO searchDTO) {
        return post("device/objects/PREDEFINED_SERVICE_OBJECT", searchDTO, new TypeReference<ResultRO<List<ServiceGroupObjectRO>>>() {});
    }

    public ResultRO<List<TimeObjectRO>> getTimeObject(DeviceObjectSearchDTO searchDTO) {
        return post("device/objects/TIME_OBJECT", searchDTO, new TypeReference<ResultRO<List<TimeObjectRO>>>() {});
    }

    /** A device's text by reference: the collected config as plain text, an imported text as a JSON map of file name -> text. */
    public ResultRO<List<DeviceRawTextsRO>> getRawText(String deviceUuid, String textRefId) {
        return get("device/rawtext", new TypeReference<ResultRO<List<DeviceRawTextsRO>>>() {}, "deviceUuid", deviceUuid, "textRefId", textRefId);
    }

    public ResultRO<List<NetWorkGroupObjectRO>> searchAddress(SearchAddressDTO searchDTO, PageDTO pageDTO) {
        return post("object/address/search", searchDTO, new TypeReference<ResultRO<List<NetWorkGroupObjectRO>>>() {}, pageParams(pageDTO));
    }

    public ResultRO<List<NetWorkGroupObjectRO>> searchAddressGlobalSearch(SearchAddressDTO searchDTO, PageDTO pageDTO) {
        return post("object/address/search", searchDTO, new TypeReference<ResultRO<List<NetWorkGroupObjectRO>>>() {}, pageParams(pageDTO));
    }

    public ResultRO<List<ServiceGroupObjectRO>> searchService(SearchServiceDTO searchDTO, PageDTO pageDTO) {
        return post("object/service/search", searchDTO, new TypeReference<ResultRO<List<ServiceGroupObjectRO>>>() {}, pageParams(pageDTO));
    }

    public ResultRO<List<ServiceGroupObjectRO>> searchServiceForGlobalSearch(SearchServiceDTO searchDTO, PageDTO pageDTO) {
        return post("object/service/search", searchDTO, new TypeReference<ResultRO<List<ServiceGroupObjectRO>>>() {}, pageParams(pageDTO));
    }

    public ResultRO<List<ServiceGroupObjectRO>> searchServiceForBothSearch(SearchServiceDTO searchDTO, PageDTO pageDTO) {
        return post("object/service/search", searchDTO, new TypeReference<ResultRO<List<ServiceGroupObjectRO>>>() {}, pageParams(pageDTO));
    }

    /** Turns the static routing view of a device on or off. */
    public ResultRO<List<StaticRoutingSetRO>> setStaticRouting(String deviceUuid, Boolean staticFlag) {
        return post("device/static-routing", null, new TypeReference<ResultRO<List<StaticRoutingSetRO>>>() {}, "deviceUuid", deviceUuid, "staticFlag", staticFlag);
    }

    /** Gives a device its display name (alias) and type. */
    public ResultRO<Boolean> addAlias(String deviceUuid, String alias, String deviceType) {
        return post("device/alias", null, new TypeReference<ResultRO<Boolean>>() {}, "deviceUuid", deviceUuid, "alias", alias, "deviceType", deviceType);
    }

    /** Imports a device configuration: text fields and files (field name -> local file path). */
    public DeviceUploadRO deviceFileUpload(Map<String, String> textMap, Map<String, String> fileMap) {
        return upload("device/upload", textMap, fileMap, new TypeReference<DeviceUploadRO>() {});
    }

    private static Object[] pageParams(PageDTO pageDTO) {
        return pageDTO == null ? new Object[0] : new Object[]{"page", pageDTO.getPage(), "psize", pageDTO.getPsize()};
    }
}

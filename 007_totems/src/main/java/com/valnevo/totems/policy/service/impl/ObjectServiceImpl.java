package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.common.dto.PageDTO;
import com.valnevo.totems.common.enums.DeviceObjectTypeEnum;
import com.valnevo.totems.common.enums.NodeTypeEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.service.ObjectService;
import com.valnevo.totems.whale.baseapi.dto.DeviceObjectSearchDTO;
import com.valnevo.totems.whale.baseapi.dto.SearchAddressDTO;
import com.valnevo.totems.whale.baseapi.dto.SearchServiceDTO;
import com.valnevo.totems.whale.baseapi.ro.NetWorkGroupObjectRO;
import com.valnevo.totems.whale.baseapi.ro.ServiceGroupObjectRO;
import com.valnevo.totems.whale.baseapi.ro.TimeObjectRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.valnevo.totems.whale.policyoptimize.vo.NetWorkGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.ServiceGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.TimeObjectShowVO;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 对象service
 */
@Service
public class ObjectServiceImpl implements ObjectService {

    private static final Logger log = LoggerFactory.getLogger(ObjectServiceImpl.class);

    @Autowired
    private NodeService nodeService;

    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    /**
     * The plain, global and combined service searches differ only in which client endpoint they
     * call. All three share formatServieRO, so their display rows have the same shape.
     */
    @Override
    public ResultRO<List<ServiceGroupObjectShowVO>> searchService(SearchServiceDTO searchServiceDTO, PageDTO pageDTO){
        ResultRO<List<ServiceGroupObjectRO>> dataResultRO = whaleDeviceObjectClient.searchService(searchServiceDTO,pageDTO);
        return formatServieRO(dataResultRO);
    }

    @Override
    public ResultRO<List<ServiceGroupObjectShowVO>> searchServiceForGlobalSearch(SearchServiceDTO searchServiceDTO, PageDTO pageDTO) {
        ResultRO<List<ServiceGroupObjectRO>> dataResultRO = whaleDeviceObjectClient.searchServiceForGlobalSearch(searchServiceDTO,pageDTO);
        return formatServieRO(dataResultRO);
    }

    @Override
    public ResultRO<List<ServiceGroupObjectShowVO>> searchServiceForBoth(SearchServiceDTO searchServiceDTO, PageDTO pageDTO) {
        ResultRO<List<ServiceGroupObjectRO>> dataResultRO = whaleDeviceObjectClient.searchServiceForBothSearch(searchServiceDTO,pageDTO);
        return formatServieRO(dataResultRO);
    }

    /**
     * Both address searches follow the same pattern as the service searches and share
     * formatNetWorkGroupRO.
     */
    @Override
    public ResultRO<List<NetWorkGroupObjectShowVO>> searchAddress(SearchAddressDTO searchAddressDTO, PageDTO pageDTO) {
        ResultRO<List<NetWorkGroupObjectRO>> dataResultRO = whaleDeviceObjectClient.searchAddress(searchAddressDTO,pageDTO);
        return formatNetWorkGroupRO(dataResultRO);
    }

    @Override
    public ResultRO<List<NetWorkGroupObjectShowVO>> searchAddressGlobalSearch(SearchAddressDTO searchAddressDTO, PageDTO pageDTO) {
        ResultRO<List<NetWorkGroupObjectRO>> listResultRO = whaleDeviceObjectClient.searchAddressGlobalSearch(searchAddressDTO, pageDTO);
        return formatNetWorkGroupRO(listResultRO);
    }


    @Override
    public ResultRO<List<NetWorkGroupObjectShowVO>> getAddressList(DeviceObjectSearchDTO searchDTO, DeviceObjectTypeEnum objectTypeEnum){
        ResultRO<List<NetWorkGroupObjectRO>> deviceFilterlistResultRO =null;
        // objectTypeEnum must be non-null. Only NETWORK_OBJECT, compared by code ignoring case,
        // fetches single address objects. Every other type goes to the group endpoint.
        if(objectTypeEnum.getCode().equalsIgnoreCase(DeviceObjectTypeEnum.NETWORK_OBJECT.getCode())){
            deviceFilterlistResultRO = whaleDeviceObjectClient.getNetWorkObject(searchDTO);
        }else{
            deviceFilterlistResultRO = whaleDeviceObjectClient.getNetWorkGroupObject(searchDTO);
        }
        return formatNetWorkGroupRO(deviceFilterlistResultRO);
    }

    /**
     * Turns a remote address result into display rows with device details. A null or empty
     * result comes back as success with an empty list; a failed result comes back as a failure
     * with an empty list.
     */
    private ResultRO<List<NetWorkGroupObjectShowVO>> formatNetWorkGroupRO(ResultRO<List<NetWorkGroupObjectRO>> deviceFilterlistResultRO) {
        // A failed call is reported as a failure before the data is checked.
        if(deviceFilterlistResultRO!=null && !Boolean.TRUE.equals(deviceFilterlistResultRO.getSuccess())){
            return new ResultRO(false, null, Collections.EMPTY_LIST);
        }
        // Boolean.TRUE.equals above sends a null success flag to the failure branch, so
        // getSuccess() is TRUE here and its unboxing cannot throw. Only null input and null or
        // empty data fall past this block.
        if(deviceFilterlistResultRO!=null && !CollectionUtils.isEmpty(deviceFilterlistResultRO.getData()) && deviceFilterlistResultRO.getSuccess()){
            ResultRO<List<NetWorkGroupObjectShowVO>> resultRO= new ResultRO(true);
            List<NetWorkGroupObjectShowVO> voList = NetWorkGroupObjectShowVO.formatByList(deviceFilterlistResultRO.getData());
            // Device uuids pass through a Set so NodeService receives each uuid once. For rows on
            // devices A, A and B the lookup list is [A, B], in no fixed order.
            List<String> collect = voList.stream().map(e -> e.getDeviceUuid()).collect(Collectors.toSet()).stream().collect(Collectors.toList());
            Map<String, Node> deviceListIds = nodeService.getDeviceListIds(collect);
            // A uuid with no Node in the map gives a null node, so the first setter throws. The
            // catch logs that uuid and the row is still returned, so one unknown device does not
            // fail the whole result.
            voList.stream().forEach(e -> {
                try{
                    Node node = deviceListIds.get(e.getDeviceUuid());
                    e.setDeviceName(node.getVendorName());
                    e.setDeviceType(NodeTypeEnum.getNameByCode(node.getType()));
                    e.setDeviceIp(node.getIp());
                }catch (Exception exception){
                    log.error("mysql中未找到设备uuid为"+e.getDeviceUuid()+"的记录");
                }
            });
            // The total is copied from the remote result rather than counted from voList, so
            // paging totals pass through unchanged.
            resultRO.setTotal(deviceFilterlistResultRO.getTotal());
            resultRO.setData(voList);
            return resultRO;
        }
        // Reached for null input or for a successful result whose data is null or empty.
        return new ResultRO(true, null, Collections.EMPTY_LIST);
    }

    @Override
    public ResultRO<List<ServiceGroupObjectShowVO>> getServiceList(DeviceObjectSearchDTO searchDTO, DeviceObjectTypeEnum objectTypeEnum) {
        ResultRO<List<ServiceGroupObjectRO>> deviceFilterlistResultRO = null;
        // Types are compared by identity. Any type other than these three leaves the result null,
        // which formatServieRO turns into a successful empty list.
        if (objectTypeEnum == DeviceObjectTypeEnum.SERVICE_OBJECT) {
            deviceFilterlistResultRO = whaleDeviceObjectClient.getServiceObject(searchDTO);
        } else if (objectTypeEnum == DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT) {
            deviceFilterlistResultRO = whaleDeviceObjectClient.getServiceGroupObject(searchDTO);
        } else if (objectTypeEnum == DeviceObjectTypeEnum.PREDEFINED_SERVICE_OBJECT) {
            deviceFilterlistResultRO = whaleDeviceObjectClient.getPredefinedService(searchDTO);
        }
        return formatServieRO(deviceFilterlistResultRO);
    }

    /**
     * Applies the same rules as formatNetWorkGroupRO. A failed result, including one with a null
     * success flag, gives failure with an empty list. Null input or empty data gives success with
     * an empty list. Otherwise rows are enriched once per distinct device uuid and keep the remote
     * total.
     */
    private ResultRO<List<ServiceGroupObjectShowVO>> formatServieRO(ResultRO<List<ServiceGroupObjectRO>> deviceFilterlistResultRO){
        if(deviceFilterlistResultRO!=null && !Boolean.TRUE.equals(deviceFilterlistResultRO.getSuccess())){
            return new ResultRO(false, null, Collections.EMPTY_LIST);
        }
        if(deviceFilterlistResultRO!=null && !CollectionUtils.isEmpty(deviceFilterlistResultRO.getData()) && deviceFilterlistResultRO.getSuccess()){
            ResultRO<List<ServiceGroupObjectShowVO>> resultRO= new ResultRO(true);
            List<ServiceGroupObjectShowVO> voList = ServiceGroupObjectShowVO.formatByList(deviceFilterlistResultRO.getData());
            List<String> collect = voList.stream().map(e -> e.getDeviceUuid()).collect(Collectors.toSet()).stream().collect(Collectors.toList());
            Map<String, Node> deviceListIds = nodeService.getDeviceListIds(collect);
            voList.stream().forEach(e -> {
                try{
                    Node node = deviceListIds.get(e.getDeviceUuid());
                    e.setDeviceName(node.getVendorName());
                    e.setDeviceIp(node.getIp());
                    e.setDeviceType(NodeTypeEnum.getNameByCode(node.getType()));
                }catch (Exception exception){
                    log.error("mysql中未找到设备uuid为"+e.getDeviceUuid()+"的记录");
                }
            });
            resultRO.setTotal(deviceFilterlistResultRO.getTotal());
            resultRO.setData(voList);
            return resultRO;
        }
        return new ResultRO(true, null, Collections.EMPTY_LIST);

    }

    @Override
    public ResultRO<List<TimeObjectShowVO>> getTimeList(DeviceObjectSearchDTO searchDTO){
        // Unlike the two formatters, this path has no empty-data check. Any successful result goes
        // straight to TimeObjectShowVO.formatByList and returns with the remote total.
        ResultRO<List<TimeObjectRO>> deviceFilterlistResultRO = whaleDeviceObjectClient.getTimeObject(searchDTO);
        if(deviceFilterlistResultRO!=null && !Boolean.TRUE.equals(deviceFilterlistResultRO.getSuccess())){
            return new ResultRO(false, null, Collections.EMPTY_LIST);
        }
        if(deviceFilterlistResultRO!=null  && deviceFilterlistResultRO.getSuccess()){
            ResultRO<List<TimeObjectShowVO>> resultRO= new ResultRO(true);
            List<TimeObjectShowVO> voList = TimeObjectShowVO.formatByList(deviceFilterlistResultRO.getData());
            List<String> collect = voList.stream().map(e -> e.getDeviceUuid()).collect(Collectors.toSet()).stream().collect(Collectors.toList());
            Map<String, Node> deviceListIds = nodeService.getDeviceListIds(collect);
            voList.stream().forEach(e -> {
                try{
                    Node node = deviceListIds.get(e.getDeviceUuid());
                    e.setDeviceName(node.getVendorName());
                    e.setDeviceIp(node.getIp());
                    e.setDeviceType(NodeTypeEnum.getNameByCode(node.getType()));
                }catch (Exception exception){
                    log.error("mysql中未找到设备uuid为"+e.getDeviceUuid()+"的记录");
                }
            });
            resultRO.setTotal(deviceFilterlistResultRO.getTotal());
            resultRO.setData(voList);
            return resultRO;
        }
        // Reached only when the client returned null.
        return new ResultRO(true, null, Collections.EMPTY_LIST);
    }
}

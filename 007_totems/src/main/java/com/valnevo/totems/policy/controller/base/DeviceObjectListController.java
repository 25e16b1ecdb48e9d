/*
 * Serves POST endpoints that list and search one device's policy objects: addresses, address
 * groups, services, service groups, predefined services and time objects. It also fetches a
 * device's raw configuration, sets its static-routing flag and resolves object names into detail
 * records. Each handler turns request parameters into a search DTO plus paging values and hands it
 * to ObjectService or to a remote client, returning that result unchanged in most cases. The
 * search handlers fall back to the plain list handlers when no criteria are given, and
 * getObjectList dispatches to those same list handlers. No mutable state is shared between
 * requests; only the injected collaborators are held.
 */
package com.valnevo.totems.policy.controller.base;

import com.valnevo.totems.common.dto.PageDTO;
import com.valnevo.totems.common.enums.DeviceObjectTypeEnum;
import com.valnevo.totems.common.enums.ObjectSearchTypeEnum;
import com.valnevo.totems.common.enums.SearchRangeOpEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.IPUtil;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.dto.ReqObjectDetailDTO;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.service.ObjectService;
import com.valnevo.totems.policy.utils.ObjectSearhUtil;
import com.valnevo.totems.whale.baseapi.dto.DeviceObjectSearchDTO;
import com.valnevo.totems.whale.baseapi.dto.SearchAddressDTO;
import com.valnevo.totems.whale.baseapi.dto.SearchServiceDTO;
import com.valnevo.totems.whale.baseapi.dto.ServiceConditionDTO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRawTextsRO;
import com.valnevo.totems.whale.baseapi.ro.ObjectDetailRO;
import com.valnevo.totems.whale.baseapi.ro.StaticRoutingSetRO;
import com.valnevo.totems.whale.baseapi.service.IpServiceNameRefClient;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import com.valnevo.totems.whale.common.CommonRangeStringDTO;
import com.valnevo.totems.whale.policyoptimize.vo.NetWorkGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.ServiceGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.TimeObjectShowVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 设备对象列表
 */
@RestController
@Api(tags = "对象列表")
public class DeviceObjectListController {
    /**
     * Used only in searchService, when every criterion is empty and objectType matches none of the
     * three service codes.
     */
    private static final Logger log = LoggerFactory.getLogger(DeviceObjectListController.class);

    /**
     * Used only by getRowConfig to look up the device node and its stored file path before any
     * remote call.
     */
    @Autowired
    private NodeService nodeService;

    /**
     * Backs all list and search endpoints; each handler builds the request objects and this
     * service performs the query.
     */
    @Autowired
    private ObjectService objectService;

    /**
     * Remote client used for the device record, its raw config text and the static-routing
     * setting.
     */
    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    /**
     * Remote client used by queryObjectDetail to resolve a referenced name into an IP, service or
     * time detail for one device.
     */
    @Autowired
    private IpServiceNameRefClient ipServiceNameRefClient;

    /**
     * Combines five list endpoints behind one URL by routing on objectType, compared
     * case-insensitively. For example "network_group_object" goes to getNetWorkObjectList and
     * "TIME_OBJECT" goes to getTimeObjectList. The caller's string is passed on with its casing
     * unchanged. For time objects, objectType is not forwarded at all.
     */
    @ApiOperation(value = "获取5大对象，合并为一个接口 ", httpMethod = "POST", nickname = "王一")
    @RequestMapping(value = "/device/object-list", method = RequestMethod.POST)
    public ResultRO getObjectList(@ApiParam(name = "deviceUuid", value = "设备uuid", required = false)
                                  @RequestParam(required = false) String deviceUuid,
                                @ApiParam(name = "pageSize", value = "每页显示的记录条数", required = true, defaultValue = "20")
                                @RequestParam(required = true)  Integer pageSize,
                                @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1")
                                @RequestParam(required = true) Integer currentPage,
                                @ApiParam(name = "objectType",
                                        value = "类型：NETWORK_OBJECT地址、NETWORK_GROUP_OBJECT地址组、SERVICE_OBJECT服务、SERVICE_GROUP_OBJECT服务组、TIME_OBJECT 时间对象 ",
                                        required = true, defaultValue = "NETWORK_OBJECT")
                                @RequestParam(required = true) String objectType) {

        if (objectType.equalsIgnoreCase(DeviceObjectTypeEnum.NETWORK_OBJECT.getCode())
                || objectType.equalsIgnoreCase(DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT.getCode())) {
            return this.getNetWorkObjectList(deviceUuid, pageSize,currentPage, objectType);
        } else if (objectType.equalsIgnoreCase(DeviceObjectTypeEnum.SERVICE_OBJECT.getCode())
                || objectType.equalsIgnoreCase(DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT.getCode())
                || objectType.equalsIgnoreCase(DeviceObjectTypeEnum.PREDEFINED_SERVICE_OBJECT.getCode())) {
            return this.getServiceGroupObjectList(deviceUuid, pageSize, currentPage, objectType);
        } else if (objectType.equalsIgnoreCase(DeviceObjectTypeEnum.TIME_OBJECT.getCode())) {
            return this.getTimeObjectList(deviceUuid, pageSize, currentPage);
        }
        // An objectType matching none of the codes yields a success result with no data set, not
        // an error.
        return new ResultRO<>(true);
    }

    /**
     * Searches addresses or address groups. It validates searchType first. A blank content falls
     * back to plain listing. Otherwise TEXT becomes a keyword search and IP/IP6 content is parsed
     * into address ranges. Paging is applied by ObjectService.searchAddress.
     */
    @ApiOperation(value = "搜索地址、地址组对象", httpMethod = "POST", nickname = "王一")
    @RequestMapping(value = "/device/search-address", method = RequestMethod.POST)
    public ResultRO<List<NetWorkGroupObjectShowVO>> searchAddress(@ApiParam(name = "deviceUuid", value = "设备uuid", required = false)
                                                         @RequestParam(required = false) String deviceUuid,
                                                         @ApiParam(name = "pageSize", value = "每页显示的记录条数", required = true, defaultValue = "20")
                                                         @RequestParam(required = true)  Integer pageSize,
                                                         @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1")
                                                         @RequestParam(required = true) Integer currentPage,
                                                         @ApiParam(name = "searchType", value = "类型：IP搜地址IPv4，IP6搜地址IPv6，TEXT搜关键字",
                                                                 required = true, defaultValue = "IP")
                                                         @RequestParam(required = true)  String searchType,
                                                         @ApiParam(name = "objectType", value = "类型：NETWORK_OBJECT 或 NETWORK_GROUP_OBJECT",
                                                                 required = true, defaultValue = "NETWORK_OBJECT")
                                                         @RequestParam(required = true) String objectType,
                                                         @ApiParam(name = "content", value = "关键字或ip", required = false, defaultValue = "192.168.1.1")
                                                         @RequestParam(required = false) String content) {
        // CONTAIN and the caller's searchType are defaults; the IP branches below may overwrite
        // both.
        SearchAddressDTO searchDTO = new SearchAddressDTO();
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setRangeOp(SearchRangeOpEnum.CONTAIN.getCode());
        searchDTO.setSearchType(searchType);
        if(StringUtils.isNotBlank(objectType)){
            searchDTO.setObjectType(objectType);
        }
        // An unknown searchType code fails here, before the blank-content fallback, so even a
        // "list all" call needs a valid searchType.
        ObjectSearchTypeEnum searchTypeEnum = ObjectSearchTypeEnum.getSearchTypeByCode(searchType);
        if(searchTypeEnum == null){
            return new ResultRO<>(false, "参数searchType错误");
        }
        //content为空，则是查询全部，就代替getObjectList接口
        if(StringUtils.isBlank(content)){
            //类型：NETWORK_OBJECT 或 NETWORK_GROUP_OBJECT
            if(StringUtils.isNotBlank(objectType) && objectType.contains(DeviceObjectTypeEnum.NETWORK_OBJECT.getCode())){
                // A substring test: any objectType containing the NETWORK_OBJECT code lists
                // addresses. Every other value, including a blank one, lists address groups in the
                // else branch.
                return getNetWorkObjectList(deviceUuid, pageSize,currentPage, DeviceObjectTypeEnum.NETWORK_OBJECT.getCode());
            }else{
                return getNetWorkObjectList(deviceUuid, pageSize,currentPage, DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT.getCode());
            }
        }
        //清除首尾空格
        content = content.trim();
        // Only TEXT, IP and IP6 build search conditions. Any other valid search type reaches the
        // service with only the device, object type, search type and CONTAIN set.
        if(searchTypeEnum == ObjectSearchTypeEnum.TEXT){
            //关键字查询，
            searchDTO.setQuickSearchText(content);
       }else if(searchTypeEnum == ObjectSearchTypeEnum.IP || searchTypeEnum == ObjectSearchTypeEnum.IP6){
           // Stays false only when the content parses as neither an IPv4 nor an IPv6 address,
           // range or segment.
           boolean validIp = false;
           // With searchType IP or IP6 the content may be of either family, given as a single address, a
           // range or a segment. IPv4 forms are tried first. IPv6 content switches the request's
           // searchType to IP6.
           if(IPUtil.isIP(content) || IPUtil.isIPRange(content) || IPUtil.isIPSegment(content)){
               // IPv4 content keeps the CONTAIN operator and forces searchType to IP, even if the
               // caller sent IP6.
               validIp = true;
               searchDTO.setRangeOp(SearchRangeOpEnum.CONTAIN.getCode());
               List<CommonRangeStringDTO> addressRanges = ObjectSearhUtil.getRangeByContent(content);
               searchDTO.setAddressRanges(addressRanges);
               searchDTO.setSearchType(ObjectSearchTypeEnum.IP.getCode());
           }else if(IPUtil.isIPv6(content) || IPUtil.isIPv6Range(content) || IPUtil.isIPv6Segment(content)){
               // IPv6 content sets its own CONTAIN operator and clears rangeOp, so the request
               // carries only the IPv6 operator and IPv6 ranges.
               validIp = true;
               searchDTO.setIp6RangeOp(SearchRangeOpEnum.CONTAIN.getCode());
               searchDTO.setRangeOp(null);
               List<CommonRangeStringDTO> ip6AddressRanges = ObjectSearhUtil.getIP6RangeByContent(content);
               searchDTO.setIp6AddressRanges(ip6AddressRanges);
               searchDTO.setSearchType(ObjectSearchTypeEnum.IP6.getCode());
           }
           // Reached only for IP/IP6 search types, so TEXT searches never hit this error.
           if(!validIp){
               return new ResultRO<>(false, "选择地址搜索时，请输入一个正确的ip、子网或范围！");
           }
        }
        // Paging for the search goes in a separate PageDTO, not in the search DTO used by the list
        // methods.
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPage(currentPage);
        pageDTO.setPsize(pageSize);
        return objectService.searchAddress(searchDTO, pageDTO);
    }


    /**
     * Lists one page of addresses or address groups for a device. objectType is converted through
     * DeviceObjectTypeEnum.getDeviceObjectTypeByCode, and whatever that lookup returns is passed
     * to getAddressList as is. Also called directly by getObjectList and by searchAddress when
     * content is blank.
     */
    @ApiOperation(value = "获取地址、地址组对象 ", httpMethod = "POST", nickname = "王一")
    @RequestMapping(value = "/device/network-object-list", method = RequestMethod.POST)
    public ResultRO<List<NetWorkGroupObjectShowVO>> getNetWorkObjectList(@ApiParam(name = "deviceUuid", value = "设备uuid", required = false)
                                           @RequestParam(required = false) String deviceUuid,
                                           @ApiParam(name = "pageSize", value = "每页显示的记录条数", required = true, defaultValue = "20")
                                           @RequestParam(required = true)  Integer pageSize,
                                           @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1")
                                           @RequestParam(required = true) Integer currentPage,
                                           @ApiParam(name = "objectType", value = "类型：NETWORK_OBJECT地址、NETWORK_GROUP_OBJECT地址组",
                                                   required = true, defaultValue = "NETWORK_OBJECT")
                                           @RequestParam(required = true) String objectType) {
        // Unlike the search endpoints, the list endpoints carry page and page size inside the
        // search DTO itself.
        DeviceObjectSearchDTO searchDTO = new DeviceObjectSearchDTO();
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setPage(currentPage);
        searchDTO.setPsize(pageSize);
        return objectService.getAddressList(searchDTO, DeviceObjectTypeEnum.getDeviceObjectTypeByCode(objectType));
    }

    /**
     * Lists one page of services, service groups or predefined services, resolving objectType
     * through the same enum lookup as the address list. Reached directly, through getObjectList,
     * or from searchService when no criteria are given.
     */
    @ApiOperation(value = "获取服务、服务组对象、预定义对象 ", httpMethod = "POST", nickname = "王一")
    @RequestMapping(value = "/device/service-group-object-list", method = RequestMethod.POST)
    public ResultRO<List<ServiceGroupObjectShowVO>> getServiceGroupObjectList(@ApiParam(name = "deviceUuid", value = "设备uuid", required = false, defaultValue = "")
                                                 @RequestParam(required = false) String deviceUuid,
                                                 @ApiParam(name = "pageSize", value = "每页显示的记录条数", required = true, defaultValue = "20")
                                                 @RequestParam(required = true)  Integer pageSize,
                                                 @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1")
                                                 @RequestParam(required = true) Integer currentPage,
                                                 @ApiParam(name = "objectType",
                                                         value = "类型：SERVICE_OBJECT服务、SERVICE_GROUP_OBJECT服务组、PREDEFINED_SERVICE_OBJECT预定义",
                                                         required = true, defaultValue = "SERVICE_GROUP_OBJECT")
                                                 @RequestParam(required = true)  String objectType) {
        DeviceObjectSearchDTO searchDTO = new DeviceObjectSearchDTO();
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setPage(currentPage);
        searchDTO.setPsize(pageSize);
        return objectService.getServiceList(searchDTO, DeviceObjectTypeEnum.getDeviceObjectTypeByCode(objectType));
    }

    /**
     * Searches services by keyword or by protocol and port ranges. After validating searchType, it
     * either falls back to listing or builds a single ServiceConditionDTO from protocol and port
     * bounds. The search goes through ObjectService.searchService with separate paging.
     */
    @ApiOperation(value = "搜索服务、服务组对象、预定义对象", httpMethod = "POST", nickname = "王一")
    @RequestMapping(value = "/device/search-service", method = RequestMethod.POST)
    public ResultRO<List<ServiceGroupObjectShowVO>> searchService(@ApiParam(name = "deviceUuid", value = "设备uuid", required = false)
                                                         @RequestParam(required = false) String deviceUuid,
                                                         @ApiParam(name = "pageSize", value = "每页显示的记录条数", required = true, defaultValue = "20")
                                                         @RequestParam(required = true)  Integer pageSize,
                                                         @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1")
                                                         @RequestParam(required = true) Integer currentPage,
                                                         @ApiParam(name = "searchType", value = "类型：SERVICE搜服务，TEXT搜关键字",
                                                                 required = true, defaultValue = "SERVICE")
                                                         @RequestParam(required = true)  String searchType,
                                                         @ApiParam(name = "objectType",
                                                                 value = "类型：SERVICE_OBJECT 或 SERVICE_GROUP_OBJECT 或 PREDEFINED_SERVICE_OBJECT",
                                                                 required = true, defaultValue = "SERVICE_OBJECT")
                                                         @RequestParam(required = true) String objectType,
                                                         @ApiParam(name = "protocol", value = "协议", required = false, defaultValue = "6")
                                                         @RequestParam(required = false) Integer protocol,
                                                         @ApiParam(name = "srcPortStart", value = "源端口-开始", required = false, defaultValue = "10")
                                                         @RequestParam(required = false) Integer srcPortStart,
                                                         @ApiParam(name = "srcPortEnd", value = "源端口-结束", required = false, defaultValue = "80")
                                                         @RequestParam(required = false) Integer srcPortEnd,
                                                         @ApiParam(name = "dstPortStart", value = "目的端口-开始", required = false, defaultValue = "100")
                                                         @RequestParam(required = false) Integer dstPortStart,
                                                         @ApiParam(name = "dstPortEnd", value = "目的端口-结束", required = false, defaultValue = "100")
                                                         @RequestParam(required = false) Integer dstPortEnd,
                                                         @ApiParam(name = "content", value = "关键字", required = false, defaultValue = "192.168.1.1")
                                                         @RequestParam(required = false) String content) {
        // CONTAIN is the default operator; it is changed to INTERSECT below only for a
        // protocol-only search.
        SearchServiceDTO searchDTO = new SearchServiceDTO();
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setRangeOp(SearchRangeOpEnum.CONTAIN.getCode());
        searchDTO.setSearchType(searchType);
        if(StringUtils.isNotBlank(objectType)){
            searchDTO.setObjectType(objectType);
        }
        // Validation comes before the fallback, so an invalid searchType fails even when no
        // criteria are given.
        ObjectSearchTypeEnum searchTypeEnum = ObjectSearchTypeEnum.getSearchTypeByCode(searchType);
        if(searchTypeEnum == null){
            return new ResultRO<>(false, "参数searchType错误");
        }
        //如果protocol、srcPortStart、srcPortEnd、dstPortStart、dstPortEnd和content都为空，则是查询全部，就代替getObjectList接口
        if(protocol == null && srcPortStart == null && srcPortEnd == null &&
                dstPortStart == null && dstPortEnd == null && StringUtils.isBlank(content) ){

            // Unlike getObjectList, these checks are case-sensitive; "service_object" matches none
            // of them.
            if(StringUtils.isNotBlank(objectType) && objectType.equals(DeviceObjectTypeEnum.SERVICE_OBJECT.getCode())){
                return getServiceGroupObjectList(deviceUuid, pageSize,currentPage, DeviceObjectTypeEnum.SERVICE_OBJECT.getCode());
            }
            if(StringUtils.isNotBlank(objectType) && objectType.equals(DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT.getCode())){
                return getServiceGroupObjectList(deviceUuid, pageSize,currentPage, DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT.getCode());
            }
            if(StringUtils.isNotBlank(objectType) && objectType.equals(DeviceObjectTypeEnum.PREDEFINED_SERVICE_OBJECT.getCode())){
                return getServiceGroupObjectList(deviceUuid, pageSize,currentPage, DeviceObjectTypeEnum.PREDEFINED_SERVICE_OBJECT.getCode());
            }
            // No return follows the log, so an unmatched objectType continues into the search
            // below with all criteria empty.
            log.error("参数错误，搜索服务时，只能查3大服务对象");
        }

        // Because searchTypeEnum came from the same code table, this is a TEXT check. Every other
        // valid search type, not only SERVICE, takes the protocol and port branch.
        if(searchTypeEnum.getCode().equalsIgnoreCase(ObjectSearchTypeEnum.TEXT.getCode())){
            //关键字查询，
            searchDTO.setQuickSearchText(content);
        }else{
            //有协议字段，而且没有端口字段的，强制为相交条件
            //否则默认为包含关系
            if((protocol != null && protocol>=0 ) &&
                    srcPortStart == null && srcPortEnd == null &&
                    dstPortStart == null && dstPortEnd == null){
                searchDTO.setRangeOp(SearchRangeOpEnum.INTERSECT.getCode());
            }

            // Exactly one condition is built and sent, even when no protocol or port passed the
            // non-negative checks.
            List<ServiceConditionDTO> services = new ArrayList<>();

            ServiceConditionDTO dto = new ServiceConditionDTO();
            //协议
            if(protocol != null && protocol>=0 ){
                CommonRangeIntegerDTO protocolDto = new CommonRangeIntegerDTO();
                protocolDto.setStart(protocol);
                protocolDto.setEnd(protocol);
                List<CommonRangeIntegerDTO> protocolList = new ArrayList<>();
                protocolList.add(protocolDto);
                dto.setProtocols(protocolList);
            }
            //源端口
            if( (srcPortStart != null && srcPortStart>=0 ) || (srcPortEnd != null && srcPortEnd>=0 )){
                CommonRangeIntegerDTO srcPortDto = new CommonRangeIntegerDTO();
                if(srcPortStart != null && srcPortStart>=0 && (srcPortEnd != null && srcPortEnd>=0)){
                    srcPortDto.setStart(srcPortStart);
                    srcPortDto.setEnd(srcPortEnd);
                }else if(srcPortStart != null && srcPortStart>=0 && srcPortEnd == null ){
                    srcPortDto.setStart(srcPortStart);
                    srcPortDto.setEnd(srcPortStart);
                }else if(srcPortStart == null && (srcPortEnd != null && srcPortEnd>=0)){
                    srcPortDto.setStart(srcPortEnd);
                    srcPortDto.setEnd(srcPortEnd);
                }

                List<CommonRangeIntegerDTO> srcPortList = new ArrayList<>();
                srcPortList.add(srcPortDto);
                dto.setSrcPorts(srcPortList);
            }
            //目的端口
            if((dstPortStart != null && dstPortStart>=0 ) || (dstPortEnd != null && dstPortEnd>=0 )){
                CommonRangeIntegerDTO dstPortDto = new CommonRangeIntegerDTO();
                if(dstPortStart != null && dstPortStart>=0 && (dstPortEnd != null && dstPortEnd>=0)){
                    dstPortDto.setStart(dstPortStart);
                    dstPortDto.setEnd(dstPortEnd);
                }else if(dstPortStart != null && dstPortStart>=0 && dstPortEnd == null ){
                    dstPortDto.setStart(dstPortStart);
                    dstPortDto.setEnd(dstPortStart);
                }else if(dstPortStart == null && (dstPortEnd != null && dstPortEnd>=0)){
                    dstPortDto.setStart(dstPortEnd);
                    dstPortDto.setEnd(dstPortEnd);
                }

                List<CommonRangeIntegerDTO> dstPortList = new ArrayList<>();
                dstPortList.add(dstPortDto);
                dto.setDstPorts(dstPortList);
            }

            // All given criteria share one condition, so protocol, source and destination ranges
            // are sent together as a single entry.
            services.add(dto);
            searchDTO.setServices(services);
        }

        PageDTO pageDTO = new PageDTO();
        pageDTO.setPage(currentPage);
        pageDTO.setPsize(pageSize);
        return objectService.searchService(searchDTO, pageDTO);
    }

    /**
     * Lists one page of time objects; there is no type parameter because only one kind exists.
     */
    @ApiOperation(value = "获取时间对象 ", httpMethod = "POST", nickname = "王一")
    @RequestMapping(value = "/device/time-object-list", method = RequestMethod.POST)
    public ResultRO<List<TimeObjectShowVO>> getTimeObjectList(@ApiParam(name = "deviceUuid", value = "设备uuid", required = false, defaultValue = "")
                                                 @RequestParam(required = false) String deviceUuid,
                                                 @ApiParam(name = "pageSize", value = "每页显示的记录条数", required = true, defaultValue = "20")
                                                 @RequestParam(required = true)  Integer pageSize,
                                                 @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1")
                                                 @RequestParam(required = true) Integer currentPage
    ) {
        DeviceObjectSearchDTO searchDTO = new DeviceObjectSearchDTO();
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setPage(currentPage);
        searchDTO.setPsize(pageSize);
        return objectService.getTimeList(searchDTO);
    }

    /**
     * Returns a device's raw configuration text. It first checks locally that the node exists and
     * has a non-blank file path, then asks the remote client for the device record. The first
     * record's raw-config reference id is used to fetch the text. The local checks run first so
     * that devices with no stored file never reach the remote service.
     */
    @ApiOperation(value = "获取配置详情 ", httpMethod = "POST", nickname = "王一")
    @RequestMapping(value = "/device/raw-config", method = RequestMethod.POST)
    public ResultRO<List<DeviceRawTextsRO>> getRowConfig(@ApiParam(name = "deviceUuid", value = "设备uuid", required = true, defaultValue = "")
                                                 @RequestParam(required = true) String deviceUuid) {
        Node node = nodeService.getFileInfo(deviceUuid);
        if(node == null){
            return new ResultRO<>(false, "获取设备信息为空");
        }
        if (StringUtils.isBlank(node.getFilePath())) {
            return new ResultRO<>(false, "暂无配置信息");
        }
        //获取原始配置id
        DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
        // An empty device response fails with no message, unlike the node checks above.
        if(deviceRO == null || deviceRO.getData() == null || deviceRO.getData().isEmpty()){
            return new ResultRO<>(false);
        }
        // Only the first device record is used; any further entries are ignored.
        String textRefId = deviceRO.getData().get(0).getRawConfigTextRefId();
        ResultRO<List<DeviceRawTextsRO>> resultRO = whaleDeviceObjectClient.getRawText(deviceUuid, textRefId);

        if(resultRO.getData() != null && !resultRO.getData().isEmpty()){
            // The first returned text gets the local node id in string form, replacing the id from
            // the remote service; later texts keep theirs.
            resultRO.getData().get(0).setId(node.getId().toString());
        }
        return resultRO;
    }


    /**
     * Rejects a blank uuid or a missing flag. Otherwise it forwards the flag to the remote client
     * and returns that client's result unchanged.
     */
    @ApiOperation(value = "给设备设定为静态路由 ", httpMethod = "POST", nickname = "王一")
    @RequestMapping(value = "/device/set-static-rout", method = RequestMethod.POST)
    public ResultRO<List<StaticRoutingSetRO>> setStaticRout(@ApiParam(name = "deviceUuid", value = "设备uuid", required = true, defaultValue = "")
                                                         @RequestParam(required = true) String deviceUuid,
                                                        @ApiParam(name = "staticFlag", value = "设置为静态路由", required = true, defaultValue = "true")
                                                 @RequestParam(required = true) Boolean staticFlag) {
        if (StringUtils.isBlank(deviceUuid) || staticFlag == null) {
            return new ResultRO<>(false, "参数不能为空");
        }
        return whaleDeviceObjectClient.setStaticRouting(deviceUuid, staticFlag);
    }

    @ApiOperation(value = "根据对象名查询对象详情", httpMethod = "POST", nickname = "王一")
    @RequestMapping(value = "/device/query-object-detail", method = RequestMethod.POST)
    public ResultRO<List<ObjectDetailRO>> queryObjectDetail(@ApiParam(name = "dto", value = "根据对象名查询对象详情", required = true) @RequestBody ReqObjectDetailDTO dto) throws Exception {
        if (dto == null || StringUtils.isBlank(dto.getDeviceUuid()) || StringUtils.isBlank(dto.getName()) || dto.getType() == null) {
            return new ResultRO<>(false, "入参校验不通过");
        }
        ResultRO<List<ObjectDetailRO>> resultRO = new ResultRO<>(true);
        List<ObjectDetailRO> list = new ArrayList<>();
        String deviceUuid = dto.getDeviceUuid();
        int type = dto.getType();
        //解码
        String name = URLDecoder.decode(dto.getName(), "UTF-8");
        // String.split drops trailing empty parts, so "a;b;" yields two parts; an empty middle
        // part still becomes an entry.
        String [] arr = name.split(";");
        // Numbering starts at 1 and follows the position in the split list, not the position in
        // the result.
        int number = 1;
        for (String str : arr) {
            // Only the first "()" counts; the text before it is the name and anything after it is
            // ignored.
            int splitIndex = str.indexOf("()");
            if (splitIndex == -1) {
                // Parts without "()" are not looked up; each becomes a record built from an empty
                // string, the part itself and "IP", regardless of type.
                ObjectDetailRO obj = new ObjectDetailRO("", str, "IP");
                obj.setNumber(number);
                list.add(obj);
            } else {
                String nameRef = str.substring(0, splitIndex);
                ObjectDetailRO obj = null;
                // Any type other than 1, 2 or 3 leaves obj null, so that part adds no record.
                if (type == 1) {
                    obj = ipServiceNameRefClient.queryIpByName(deviceUuid , nameRef);
                } else if (type == 2) {
                    obj = ipServiceNameRefClient.queryServiceByName(deviceUuid, nameRef);
                } else if (type == 3) {
                    obj = ipServiceNameRefClient.queryTimeByName(deviceUuid, nameRef);
                }
                if (obj != null) {
                    obj.setNumber(number);
                    list.add(obj);
                }
            }
            // The number advances even when a lookup adds nothing, so gaps in numbering mark parts
            // that were skipped.
            number += 1;
        }
        resultRO.setData(list);
        return resultRO;
    }

    /**
     * Global search over a device's addresses and address groups, always returning page 1 with 50
     * rows. A non-empty name is set as a filter. objectType is set on the DTO only when it equals
     * the NETWORK_OBJECT code exactly. Any other value, including the group code, leaves it unset.
     */
    @ApiOperation(value = "同时获取地址、地址组对象 ", httpMethod = "POST", nickname = "李二")
    @RequestMapping(value = "/device/network-object-list-both", method = RequestMethod.POST)
    public ResultRO<List<NetWorkGroupObjectShowVO>> getBothNetWorkObjectList(@ApiParam(name = "deviceUuid", value = "设备uuid", required = true)
                                                         @RequestParam(required = true) String deviceUuid,
                                                         @ApiParam(name = "name", value = "对象名称", required = false)
                                                         @RequestParam(required = false) String name,
                                                         @ApiParam(name = "objectType", value = "对象类型(地址对象：NETWORK_OBJECT 地址组对象：NETWORK_GROUP_OBJECT)", required = true)
                                                         @RequestParam(required = false) String objectType) {
        SearchAddressDTO searchDTO = new SearchAddressDTO();
        searchDTO.setDeviceUuid(deviceUuid);
        if (StringUtils.isNotEmpty(name)) {
            searchDTO.setName(name);
        }
        if (StringUtils.isNotEmpty(objectType)) {
            if (objectType.equals(DeviceObjectTypeEnum.NETWORK_OBJECT.getCode())) {
                searchDTO.setObjectType(DeviceObjectTypeEnum.NETWORK_OBJECT.getCode());
            }
        }
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPage(1);
        pageDTO.setPsize(50);
        return objectService.searchAddressGlobalSearch(searchDTO, pageDTO);
    }

    /**
     * Same pattern for services: fixed page 1 with 50 rows and an optional name filter. objectType
     * is set only when it equals the SERVICE_OBJECT code exactly, and the query goes through
     * ObjectService.searchServiceForGlobalSearch.
     */
    @ApiOperation(value = "同时获取服务、服务组对象 ", httpMethod = "POST", nickname = "李二")
    @RequestMapping(value = "/device/network-service-list-both", method = RequestMethod.POST)
    public ResultRO<List<ServiceGroupObjectShowVO>> getBothServiceObjectList(@ApiParam(name = "deviceUuid", value = "设备uuid", required = true)
                                                                                 @RequestParam(required = true) String deviceUuid,
                                                                             @ApiParam(name = "name", value = "对象名称", required = false)
                                                                             @RequestParam(required = false) String name,
                                                                             @ApiParam(name = "objectType", value = "对象类型(服务对象：SERVICE_OBJECT 服务组对象：SERVICE_GROUP_OBJECT)", required = true)
                                                                             @RequestParam(required = false) String objectType) {
        SearchServiceDTO searchDTO = new SearchServiceDTO();
        searchDTO.setDeviceUuid(deviceUuid);
        if (StringUtils.isNotEmpty(name)) {
            searchDTO.setName(name);
        }
        if (StringUtils.isNotEmpty(objectType)) {
            if (objectType.equals(DeviceObjectTypeEnum.SERVICE_OBJECT.getCode())) {
                searchDTO.setObjectType(DeviceObjectTypeEnum.SERVICE_OBJECT.getCode());
            }
        }
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPage(1);
        pageDTO.setPsize(50);
        return objectService.searchServiceForGlobalSearch(searchDTO, pageDTO);
    }
}

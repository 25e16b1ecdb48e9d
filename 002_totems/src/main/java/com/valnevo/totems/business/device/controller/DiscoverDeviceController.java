/*
 * Exposes the device discovery module as a REST controller under the configured start path, with
 * every endpoint mapped as POST. Each handler does little work itself and hands its request to one
 * of three services: device data, paging and statistics go to the discover device service,
 * interface listings go to the interface service, and the branch service is used only to look up
 * the calling user. When no branch level is supplied, most branch-scoped endpoints fall back to
 * "00" or to the authenticated user's own branch level. The export endpoint writes an Excel file
 * to a configured path and returns a URL-style name for it.
 */
package com.valnevo.totems.business.device.controller;

import com.valnevo.totems.business.device.dto.DeviceArpDTO;
import com.valnevo.totems.business.device.dto.DeviceBridgeDTO;
import com.valnevo.totems.business.device.dto.DeviceCdpDTO;
import com.valnevo.totems.business.device.dto.DeviceExportDTO;
import com.valnevo.totems.business.device.dto.DevicePageDTO;
import com.valnevo.totems.business.device.dto.DeviceRouteDTO;
import com.valnevo.totems.business.device.dto.DiscoverDeviceDTO;
import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.entity.User;
import com.valnevo.totems.business.device.pojo.DeviceTypeCount;
import com.valnevo.totems.business.device.service.BranchService;
import com.valnevo.totems.business.device.service.DeviceInterfaceService;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.device.vo.CurrentLayerDevicesUnderDeviceGroups;
import com.valnevo.totems.business.link.dto.DiscoverLinkInfoDTO;
import com.valnevo.totems.common.ReturnResult;
import com.valnevo.totems.common.excel.ExportExcelWrapper;
import com.valnevo.totems.discover.common.utils.Collections3;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "${startPath}/device")
@Api(value = "发现设备")
public class DiscoverDeviceController {

    /**
     * Only the export and the device-group listing write to this logger.
     */
    private static final Logger log = LoggerFactory.getLogger(DiscoverDeviceController.class);


    /**
     * Most endpoints delegate here, so their validation, paging and error results come from this
     * service.
     */
    @Autowired
    private DiscoverDeviceService discoverDeviceService;

    /**
     * Used only to resolve the authenticated principal's name to a User so that the user's branch
     * level can act as the default scope.
     */
    @Autowired
    private BranchService branchService;
    /**
     * Backs both interface listing endpoints; one passes a port-name filter and the other passes
     * null for it.
     */
    @Autowired
    private DeviceInterfaceService interfaceService;


    /**
     * Joined to the file name by plain string concatenation to form the export target path, so the
     * configured directory must already end with a path separator.
     */
    @Value("${resourceExcelFileDir}")
    private String resourceExcelFileDir;

    /**
     * Used twice: as the name of the file the export writes, and as the name in the link returned
     * to the client.
     */
    @Value("${resourceExcelFileName}")
    private String resourceExcelFileName;

    @Value("${resourceHandler}")
    private String resourceHandler;


    @ApiOperation(value = "设备列表")
    @PostMapping(value ="/list")
    public ReturnResult<PageInfo<DiscoverDeviceDTO>> deviceList(@RequestBody DevicePageDTO pageDTO, Authentication attributePrincipal){
        // Spring's isEmpty treats both null and "" as empty, so either one triggers the default.
        // The resolved level is then written back into the DTO, because the service call below
        // reads it from the DTO again.
        if(StringUtils.isEmpty(pageDTO.getBranchLevel())){
            String branchLevel = "00";
            // Falls back to "00" when no user record matches the principal name.
            User user = branchService.getUser(attributePrincipal.getName());
            if(user != null){
                branchLevel = user.getBranchLevel();
            }
            pageDTO.setBranchLevel(branchLevel);
        }
        // Fourteen DTO fields are passed by position, so their order must match the service
        // method's parameter list exactly. Paging also comes from the DTO rather than from request
        // parameters.
        return discoverDeviceService.getDiscoverDeviceList(pageDTO.getBranchLevel(),pageDTO.getDeviceTypeHandlerStr(),pageDTO.getTaskName(),pageDTO.getAddressRange(),pageDTO.getDiscoverTaskUuid(),pageDTO.getStatusStr(),pageDTO.getDeviceName(),pageDTO.getDeviceTypeStr(),pageDTO.getBranchStr(),pageDTO.getVendorStr(),pageDTO.getDeployStr(),pageDTO.getIsImportStr(),pageDTO.getCurrentPage(),pageDTO.getPageSize());
    }

    @ApiOperation(value = "删除设备")
    @PostMapping(value ="/delete")
    public ReturnResult deleteDevice(@ApiParam(name = "uuids", value = "设备uuid，多个用逗号隔开",required = true) @RequestParam String uuids){
        // The comma-separated uuid string is passed through unsplit; parsing, and any handling of
        // empty entries, happens in the service.
        return discoverDeviceService.deleteDiscoverDeviceByIds(uuids);
    }

    @ApiOperation(value = "获取设备统计数据")
    @PostMapping(value ="/stat")
    public ReturnResult getDeviceStatData(@ApiParam(name = "branchLevel", value = "分组层级",required = false) @RequestParam(required = false) String branchLevel,Authentication attributePrincipal){
        // Same defaulting as the device list: an empty or missing level becomes "00", or the
        // user's level when the user is found.
        if (StringUtils.isEmpty(branchLevel)){
            branchLevel = "00";
            User user = branchService.getUser(attributePrincipal.getName());
            if(user != null){
                branchLevel = user.getBranchLevel();
            }
        }
        return discoverDeviceService.deviceStatData(branchLevel);
    }

    @ApiOperation(value = "获取任务最近一次执行发现的设备")
    @PostMapping(value ="/listNewDiscoveryDevice")
    public ReturnResult listNewDiscoveryDevice(@ApiParam(name = "discoverTaskUuid", value = "任务uuid",required = false) @RequestParam(required = false) String discoverTaskUuid){
        // The task uuid is optional, so the service can receive null here.
        return discoverDeviceService.listNewDiscoveryDevice(discoverTaskUuid);
    }

    @ApiOperation(value = "移动设备到指定分组")
    @PostMapping(value ="/move")
    public ReturnResult moveDevice(@ApiParam(name = "uuids", value = "设备uuid，多个用逗号隔开",required = true) @RequestParam String uuids
    ,@ApiParam(name = "branchLevel", value = "分组层级",required = true) @RequestParam String branchLevel){
        // Takes uuids in the same comma-separated form as delete, together with the target branch
        // level.
        return discoverDeviceService.moveDeviceToBranch(uuids,branchLevel);
    }
    @ApiOperation(value = "移动设备到指定层级")
    @PostMapping(value ="/moveDeviceLevel")
    public ReturnResult moveDeviceLevel(@ApiParam(name = "uuids", value = "设备uuid，多个用逗号隔开",required = true) @RequestParam String uuids
            ,@ApiParam(name = "deviceLevel", value = "分组层级",required = true) @RequestParam Integer deviceLevel){
        // This is the only move endpoint that catches exceptions. A failure becomes a 500
        // ReturnResult whose message is the exception's toString instead of an error propagating
        // to the framework.
        try {
            return discoverDeviceService.moveDeviceToLevel(uuids,deviceLevel);
        }catch (Exception e){
            return new ReturnResult(500,""+e);
        }
    }

    @ApiOperation(value = "新增设备")
    @PostMapping(value ="/add")
    public ReturnResult addDevice(@ApiParam(name = "deviceDTO", value = "设备对象",required = true) @RequestBody DiscoverDeviceDTO deviceDTO){
        // The whole DTO is forwarded; required-field checks, if any, are left to the service.
        return discoverDeviceService.addDevice(deviceDTO);
    }

    @ApiOperation(value = "编辑设备")
    @PostMapping(value ="/edit")
    public ReturnResult updateDevice(@ApiParam(name = "deviceDTO", value = "设备对象",required = true) @RequestBody DiscoverDeviceDTO deviceDTO){
        return discoverDeviceService.updateDevice(deviceDTO);
    }

    @ApiOperation(value = "获取设备基本信息")
    @PostMapping(value ="/detail")
    public ReturnResult getDeviceDetail(@ApiParam(name = "uuid", value = "设备uuid",required = true) @RequestParam String uuid){
        return discoverDeviceService.getDeviceDetail(uuid);
    }
    @ApiOperation(value = "节点列表")
    @PostMapping(value ="/nodeList")
    public ReturnResult<PageInfo<DiscoverDeviceDTO>> nodeList(@ApiParam(name = "branchLevel", value = "分组层级",required = false) @RequestParam(required = false) String branchLevel,
                                                              @ApiParam(name = "deviceType", value = "设备类型",required = false) @RequestParam(required = false) String deviceType,
                                                              @ApiParam(name = "ipOrName", value = "ip或名称",required = false) @RequestParam(required = false) String ipOrName,
                                                              @ApiParam(name = "currentPage", value = "当前页", required = true,defaultValue = "1") @RequestParam(required = true) Integer currentPage,
                                                              @ApiParam(name = "pageSize", value = "每页显示记录数", required = true,defaultValue = "20") @RequestParam(required = true) Integer pageSize,
                                                              Authentication attributePrincipal){
        // Filled only when the caller omits the level, so an explicit level from the client always
        // takes precedence over the user's own.
        if (StringUtils.isEmpty(branchLevel)){
            branchLevel = "00";
            User user = branchService.getUser(attributePrincipal.getName());
            if(user != null){
                branchLevel = user.getBranchLevel();
            }
        }
        // Type and ipOrName stay null when omitted, while currentPage and pageSize are mandatory
        // request parameters.
        return discoverDeviceService.getDeviceNodeList(branchLevel,deviceType,ipOrName,currentPage,pageSize);
    }

    @ApiOperation(value = "获取设备interface表")
    @PostMapping(value ="/listInterface")
    public ReturnResult<PageInfo<DeviceInterface>> listInterface(@ApiParam(name = "deviceUuid", value = "设备uuid",required = true,defaultValue = "1") @RequestParam(required = true) String deviceUuid,
                                                                 @ApiParam(name = "currentPage", value = "当前页",required = true,defaultValue = "1") @RequestParam(required = true) Integer currentPage,
                                                                 @ApiParam(name = "pageSize", value = "每页显示记录数", required = true,defaultValue = "20")  @RequestParam(required = true) Integer pageSize){
        // Passing null as the port-name argument asks for the device's interfaces with no name
        // filter. listInterfaceByName uses the same service method with a name.
        return interfaceService.listDeviceInterface(deviceUuid,null,currentPage,pageSize);
    }

    @ApiOperation(value = "获取设备ARP表")
    @PostMapping(value ="/listArp")
    public ReturnResult<PageInfo<DeviceArpDTO>> listArp(@ApiParam(name = "deviceUuid", value = "设备uuid",required = true,defaultValue = "1")  @RequestParam(required = true) String deviceUuid,
                                                        @ApiParam(name = "currentPage", value = "当前页",required = true,defaultValue = "1") @RequestParam(required = true) Integer currentPage,
                                                        @ApiParam(name = "pageSize", value = "每页显示记录数", required = true,defaultValue = "20") @RequestParam(required = true) Integer pageSize){
        // This and the next four table endpoints share one shape: a required device uuid plus
        // mandatory page number and size, forwarded unchanged.
        return discoverDeviceService.listArp(deviceUuid,currentPage,pageSize);
    }
    @ApiOperation(value = "获取设备路由表")
    @PostMapping(value ="/listRoute")
    public ReturnResult<PageInfo<DeviceRouteDTO>> listRoute(@ApiParam(name = "deviceUuid", value = "设备uuid",required = true,defaultValue = "1")  @RequestParam(required = true) String deviceUuid,
                                                        @ApiParam(name = "currentPage", value = "当前页",required = true,defaultValue = "1") @RequestParam(required = true) Integer currentPage,
                                                        @ApiParam(name = "pageSize", value = "每页显示记录数", required = true,defaultValue = "20") @RequestParam(required = true) Integer pageSize){
        // Returns the device's IP routing table page.
        return discoverDeviceService.listIpRoute(deviceUuid,currentPage,pageSize);
    }
    @ApiOperation(value = "获取设备LLDP表")
    @PostMapping(value ="/listLldp")
    public ReturnResult<PageInfo<DiscoverLinkInfoDTO>> listLldp(@ApiParam(name = "deviceUuid", value = "设备uuid",required = true,defaultValue = "1") @RequestParam(required = true) String deviceUuid,
                                                        @ApiParam(name = "currentPage", value = "当前页",required = true,defaultValue = "1") @RequestParam(required = true) Integer currentPage,
                                                        @ApiParam(name = "pageSize", value = "每页显示记录数", required = true,defaultValue = "20") @RequestParam(required = true) Integer pageSize){
        // LLDP neighbour rows are returned as link info DTOs rather than a device-specific type.
        return discoverDeviceService.listLldp(deviceUuid,currentPage,pageSize);
    }
    @ApiOperation(value = "获取设备MAC地址表")
    @PostMapping(value ="/listBridge")
    public ReturnResult<PageInfo<DeviceBridgeDTO>> listBridge(@ApiParam(name = "deviceUuid", value = "设备uuid",required = true,defaultValue = "1") @RequestParam(required = true) String deviceUuid,
                                                        @ApiParam(name = "currentPage", value = "当前页",required = true,defaultValue = "1") @RequestParam(required = true) Integer currentPage,
                                                        @ApiParam(name = "pageSize", value = "每页显示记录数", required = true,defaultValue = "20") @RequestParam(required = true) Integer pageSize){
        // Returns the device's MAC forwarding (bridge) table page.
        return discoverDeviceService.listBridge(deviceUuid,currentPage,pageSize);
    }
    @ApiOperation(value = "获取设备CDP缓存表")
    @PostMapping(value ="/listCdp")
    public ReturnResult<PageInfo<DeviceCdpDTO>> listCdp(@ApiParam(name = "deviceUuid", value = "设备uuid",required = true,defaultValue = "1") @RequestParam(required = true) String deviceUuid,
                                                            @ApiParam(name = "currentPage", value = "当前页",required = true,defaultValue = "1") @RequestParam(required = true) Integer currentPage,
                                                            @ApiParam(name = "pageSize", value = "每页显示记录数", required = true,defaultValue = "20") @RequestParam(required = true) Integer pageSize){
        // Returns the device's CDP cache table page.
        return discoverDeviceService.listCdp(deviceUuid,currentPage,pageSize);
    }

    @ApiOperation("导出设备列表")
    @PostMapping("/exportDeviceList")
    public ReturnResult exportDeviceList(@RequestBody DevicePageDTO pageDTO, Authentication attributePrincipal, HttpServletResponse response) {
        try {
            // The branch level is resolved the same way as in the device list, so an export covers
            // the same scope as the list the user is viewing.
            if(StringUtils.isEmpty(pageDTO.getBranchLevel())){
                String branchLevel = "00";
                User user = branchService.getUser(attributePrincipal.getName());
                if(user != null){
                    branchLevel = user.getBranchLevel();
                }
                pageDTO.setBranchLevel(branchLevel);
            }
            // These maps are keyed by sheet index and passed to the Excel exporter together. Only
            // index 0 is filled, giving a single sheet.
            List<String> titleList = new ArrayList<>();
            Map<Integer, String[]> headerMap = new HashMap<>();
            Map<Integer, String[]> contentMap = new HashMap<>();
            Map<Integer, List> dataMap = new HashMap<>();
            Map<Integer, Boolean> whetherStrMap = new HashMap<>();
            // The export list is built from the same page DTO, so it uses the same filters as the
            // device list.
            List<DeviceExportDTO> exportList = discoverDeviceService.getExportList(pageDTO);
            // When there is nothing to export, the title list and all maps stay empty. The
            // exporter is still called, and the endpoint still returns the file link.
            if(!Collections3.isEmpty(exportList)){
                titleList.add("发现设备信息");
                // Headers and contents are parallel arrays, 15 entries each. The header at index n
                // labels the DTO property named at index n of contents, so any column added or
                // removed must be changed in both arrays at the same position.
                String[] headers = {"设备名称", "设备IP", "设备组", "厂商", "类型", "发现协议", "状态",
                        "是否有链路", "是否有二三层链路", "是否有ARP表数据", "是否有路由表数据", "是否有MAC转发表数据", "是否有LLDP数据", "是否有CDP数据", "附属信息"};
                String[] contents = {"deviceName", "ipAddress", "branchName", "vendorName", "deviceTypeStr", "discoverProtocol", "statusStr", "isImportStr",
                        "hasFilterLinkStr", "hasArpStr", "hasRouteStr", "hasBridgeStr", "hasLldpStr", "hasCdpStr", "sysDescr"};
                headerMap.put(0, headers);
                contentMap.put(0, contents);
                dataMap.put(0, exportList);
                // Per-sheet flag passed through unchanged to the exporter.
                whetherStrMap.put(0, false);
            }
            // The file is written to the configured directory plus file name, and the HTTP
            // response is also handed over. Because the file name is fixed, every export replaces
            // the previous file at that path.
            ExportExcelWrapper.exportExcel("发现设备列表", titleList.toArray(new String[0]), headerMap, contentMap, dataMap, false, whetherStrMap, response, resourceExcelFileDir + resourceExcelFileName);
            Map<String, String> map = new HashMap<>();
            // Builds the client-facing link from the handler pattern and the file name, as shown
            // on the resourceHandler field.
            map.put("fileName", resourceHandler.replace("**", "") + resourceExcelFileName);
            ReturnResult result = ReturnResult.SUCCESS;
            // The link map becomes the content of the success result.
            result.setContent(map);
            return result;
        } catch(Exception e) {
            // Any failure in branch lookup, querying or file writing ends here, is logged, and
            // returns the generic FAIL result with no detail.
            log.error("导出设备列表："+e);
            e.printStackTrace();
            return ReturnResult.FAIL;
        }
    }

    @ApiOperation(value = "获取设备interface列表")
    @PostMapping(value ="/listInterfaceByName")
    public ReturnResult listInterfaceByName(@ApiParam(name = "deviceUuid", value = "设备uuid")  @RequestParam(required = false) String deviceUuid,
                                            @ApiParam(name = "ifDescr", value = "端口名称")  @RequestParam(required = false) String ifDescr,
                                            @ApiParam(name = "currentPage", value = "当前页", defaultValue = "1") @RequestParam(required = false) Integer currentPage,
                                            @ApiParam(name = "pageSize", value = "每页显示记录数", defaultValue = "20") @RequestParam(required = false) Integer pageSize){
        // All four parameters are optional and forwarded as given, so the service can receive null
        // for the uuid, the name, or the paging values.
        return interfaceService.listDeviceInterface(deviceUuid,ifDescr,currentPage,pageSize);
    }

    @ApiOperation("获取各设备类型数量统计")
    @PostMapping(value = "/countByDeviceType")
    public ReturnResult<List<DeviceTypeCount>> countByDeviceType(Authentication attributePrincipal){
        // This endpoint takes no branch parameter, so its scope is always the user's branch level,
        // or "00" when no user is found.
        String branchLevel = "00";
        User user = branchService.getUser(attributePrincipal.getName());
        if(user != null){
            branchLevel = user.getBranchLevel();
        }
        return discoverDeviceService.countByDeviceType(branchLevel);
    }

    /**
     * 获取指定分组下设备分组以及分组下的设备
     *
     * @param branchLevel 分组层次
     */
    @ApiOperation(value = "获取指定分组下设备分组以及分组下的设备")
    @PostMapping(value = "/listCurrentLayerDevicesUnderDeviceGroups")
    public ReturnResult<CurrentLayerDevicesUnderDeviceGroups> listCurrentLayerDevicesUnderDeviceGroups(@ApiParam(name = "branchLevel", value = "当前图层分组", required = true) @RequestParam String branchLevel,Authentication attributePrincipal){
        try {
            // The user is looked up even when a branch level was supplied. A failure in that
            // lookup therefore fails the request regardless of the parameter.
            User user = branchService.getUser(attributePrincipal.getName());
            // Unlike the other endpoints there is no "00" fallback here. An empty level with no
            // matching user is passed on to the service as it is.
            if(StringUtils.isEmpty(branchLevel)){
                if(user != null){
                    branchLevel = user.getBranchLevel();
                }
            }
            return discoverDeviceService.listCurrentLayerDevicesUnderDeviceGroups(branchLevel);
        } catch(Exception e) {
            // Exceptions are logged at info level with their stack trace, and execution falls
            // through to the error result below.
            log.info("", e);
        }
        // Reached only after a caught exception, because the try block always returns on success.
        return new ReturnResult<CurrentLayerDevicesUnderDeviceGroups>(500, "获取设备分组以及分组下的设备出错！");
    }


}

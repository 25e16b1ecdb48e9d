/*
 * REST endpoints under the start path plus /link for device topology. They draw whole or partial
 * graphs, list links between devices and ports, add manual links and delete filtered links. Most
 * methods only forward to LinkService, ManualLinkService or FilterLinkService. The graph-drawing
 * methods also fill each node DTO with the CMDB equipment model and a location string. When
 * branchLevel is omitted, several endpoints fall back to the branch level of the user looked up by
 * the authenticated name, or to "00" when no user is found.
 */
package com.valnevo.totems.business.link.controller;

import com.valnevo.totems.business.device.entity.CmdbDevice;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.entity.User;
import com.valnevo.totems.business.device.service.BranchService;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.link.dto.DiscoverNodeDTO;
import com.valnevo.totems.business.link.service.FilterLinkService;
import com.valnevo.totems.business.link.service.LinkService;
import com.valnevo.totems.business.link.service.ManualLinkService;
import com.valnevo.totems.business.link.topo.AdjacencyGraph;
import com.valnevo.totems.common.ReturnResult;
import com.github.dozermapper.core.Mapper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Object: 设备链路相关功能接口 Package: com.valnevo.totems.business.link.controller
 */
@RestController
@RequestMapping("${startPath}/link")
@Api(value = "设备链路")
public class LinkController {

	/**
	 * 日志描述
	 */
	private static final Logger log = LoggerFactory.getLogger(LinkController.class);
	
	@Autowired
	private LinkService linkService;

        @Autowired
        private FilterLinkService filterLinkService;

	@Autowired
	private DiscoverDeviceService deviceService;

	@Autowired
	private BranchService branchService;

	@Autowired
    private ManualLinkService manualLinkService;

	/**
	 * Used in drawGraph to copy matching properties from each DiscoverDevice onto a new
	 * DiscoverNodeDTO.
	 */
	@Autowired
    private Mapper dozerMapper;

	@ApiOperation(value = "局部绘图")
	@PostMapping("/drawPartGraph")
	public ReturnResult drawPartGraph(@ApiParam(value = "设备uuid集合", name = "deviceUuidList")@RequestBody List<String> deviceUuidList){

		// 获取含有设备坐标图数据
		AdjacencyGraph deviceGraph = linkService.createAdjacencyGraph(true, 0, deviceUuidList);
		// The graph returned by the service may leave empty slots in its node array; these are
		// skipped, not treated as errors.
		DiscoverNodeDTO[] dtoArray = deviceGraph.getDtoArray();
		for (int i = 0; i < dtoArray.length; i++) {
			if (dtoArray[i] == null) {
				continue;
			}
			// The CMDB record is found by IP address and device name together. Nodes without a
			// match keep the model and location they came with.
			CmdbDevice cmdbDevice = deviceService.getCmdbDevice(dtoArray[i].getIpAddress(), dtoArray[i].getDeviceName());
			if(cmdbDevice!=null){
				dtoArray[i].setEquipmentModel(cmdbDevice.getEquipmentmodel());
				// 高版本cisco无ip,导出设备详情页中的设备位置即可
				DiscoverDevice device = deviceService.getDiscoverDeviceByUuid(dtoArray[i].getDeviceUuid());
				// Only a Cisco device whose discovered IP is empty uses the location stored on the
				// discovered device; every other device gets a location built from CMDB fields.
				if(!ObjectUtils.isEmpty(device) && "cisco".equalsIgnoreCase(device.getVendorName()) && StringUtils.isEmpty(device.getIpAddress())){
					dtoArray[i].setMachineLocation(device.getLocation());
				}
				else{
					// Each non-empty part is joined in the order room, cabinet, U position. Room
					// and cabinet carry a trailing space. For example, room "A1", empty cabinet
					// and U position "U12" give "A1 U12"; room "A1", cabinet "C3" and no U
					// position give "A1 C3 ".
					String machineLocation = (StringUtils.isEmpty(cmdbDevice.getMachineroom()) ? "" : cmdbDevice.getMachineroom() + " ")
							+ (StringUtils.isEmpty(cmdbDevice.getCabinet()) ? "" : cmdbDevice.getCabinet() + " ")
							+ (StringUtils.isEmpty(cmdbDevice.getUwei()) ? "" : cmdbDevice.getUwei());
					dtoArray[i].setMachineLocation(machineLocation);
				}
			}
		}

		ReturnResult returnResult = ReturnResult.SUCCESS;
		Map<String, Object> map = new HashMap<>(8);

		// The client reads the graph from the key deviceGraph of the content map.
		map.put("deviceGraph", deviceGraph);
		returnResult.setContent(map);

		return returnResult;
	}
	
	@ApiOperation(value = "种子发现拓扑图")
	@PostMapping("/drawGraphBySeedIp")
	public ReturnResult drawGraphBySeedIp(
			@ApiParam(value = "分组层级", name = "branchLevel", required = false) @RequestParam(required = false) String branchLevel,
			@ApiParam(value = "设备管理ip", name = "seedIp", required = false) @RequestParam(required = false) String seedIp,
			@ApiParam(value = "绘图类别", name = "graphType", required = true) @RequestParam(required = false, defaultValue = "0") String graphType,
			Authentication attributePrincipal) {
		// A blank branchLevel is resolved from the current user. If branchService finds no user,
		// it stays at "00".
		if (StringUtils.isEmpty(branchLevel)) {
			branchLevel = "00";
			User user = branchService.getUser(attributePrincipal.getName());
			if (user != null) {
				branchLevel = user.getBranchLevel();
			}
		}

		// 1.获取含有设备坐标图数据
		String nodeType = "0";
		// Only whether seedIp is present matters here: absent or empty gives nodeType "0", and any
		// value gives "1".
		if(!StringUtils.isEmpty(seedIp)){
			nodeType = "1";
		}
		return drawGraph(graphType, branchLevel, nodeType);
	}

	@ApiOperation(value = "任务发现拓扑图")
	@PostMapping("/drawGraphByTask")
	public ReturnResult drawGraphByTask(
			@ApiParam(value = "分组层级", name = "branchLevel", required = false) @RequestParam(required = false) String branchLevel,
			@ApiParam(value = "任务uuid", name = "taskUuids", required = false) @RequestParam(required = false) String taskUuids,
			@ApiParam(value = "绘图类别", name = "graphType", required = true) @RequestParam(required = false, defaultValue = "0") String graphType,
			Authentication attributePrincipal) {
		if (StringUtils.isEmpty(branchLevel)) {
			branchLevel = "00";
			User user = branchService.getUser(attributePrincipal.getName());
			if (user != null) {
				branchLevel = user.getBranchLevel();
			}
		}

		// 1.获取含有设备坐标图数据
		String nodeType = "1";
		return drawGraph(graphType, branchLevel, nodeType);
	}

	/**
	 * Only graphType "0" builds a graph; any other value returns success with an empty map. With
	 * nodeType "0", the service's node array is replaced by one built from every device of the
	 * branch listed with type "3". With nodeType "1", the service's nodes are kept unchanged.
	 */
	private ReturnResult drawGraph(String graphType, String branchLevel, String nodeType) {
		ReturnResult returnResult = ReturnResult.SUCCESS;
		Map<String, Object> map = new HashMap<>(8);

		// 获取含有设备坐标图数据
		if ("0".equals(graphType)) {
			AdjacencyGraph deviceGraph = linkService.createAdjacencyGraph(true, 0, branchLevel);

			if ("0".equals(nodeType)) {
				List<DiscoverDevice> deviceList = deviceService.listDeviceByBranchAndTypeHandler(branchLevel, "3");
				// The array is sized to the device list and every index is filled, so unlike in
				// drawPartGraph it has no null slots.
				DiscoverNodeDTO[] dtoArray = new DiscoverNodeDTO[deviceList.size()];
				for (int i = 0; i < deviceList.size(); i++) {
					DiscoverDevice device = deviceList.get(i);
					DiscoverNodeDTO node = new DiscoverNodeDTO();
					dozerMapper.map(device, node);

					// The enrichment rules match drawPartGraph, but the Cisco check uses the
					// listed device itself rather than a second lookup by uuid.
					CmdbDevice cmdbDevice = deviceService.getCmdbDevice(device.getIpAddress(), device.getDeviceName());
					if (cmdbDevice != null) {
						node.setEquipmentModel(cmdbDevice.getEquipmentmodel());
						// 高版本cisco无ip,导出设备详情页中的设备位置即可
						if ("cisco".equalsIgnoreCase(device.getVendorName()) && StringUtils.isEmpty(device.getIpAddress())) {
							node.setMachineLocation(device.getLocation());
						}
						else {
							String machineLocation = (StringUtils.isEmpty(cmdbDevice.getMachineroom()) ? "" : cmdbDevice.getMachineroom() + " ")
									+ (StringUtils.isEmpty(cmdbDevice.getCabinet()) ? "" : cmdbDevice.getCabinet() + " ")
									+ (StringUtils.isEmpty(cmdbDevice.getUwei()) ? "" : cmdbDevice.getUwei());
							node.setMachineLocation(machineLocation);
						}
					}
					dtoArray[i] = node;
				}
				deviceGraph.setDtoArray(dtoArray);
			}
			map.put("deviceGraph", deviceGraph);
		}

		returnResult.setContent(map);
		return returnResult;
	}

	@ApiOperation(value = "获取两设备间端口连线")
	@PostMapping("/listPortLinkById")
	public ReturnResult listPortLinkById(@ApiParam(value = "本端设备uuid", name = "locDeviceUuid") @RequestParam String locDeviceUuid,
										 @ApiParam(value = "远端设备uuid", name = "remDeviceUuid") @RequestParam String remDeviceUuid) {
	    // Both uuids are required request parameters; the service decides the content and status
	    // of the result.
	    return linkService.listPortLinkById(locDeviceUuid, remDeviceUuid);
	}

    @ApiOperation(value = "获取设备直连的其他设备")
    @PostMapping("/listDeviceLinkByDeviceUuid")
    public ReturnResult listDeviceLinkByDeviceUuid(
    		@ApiParam(value = "分组层级", name = "branchLevel", required = false) @RequestParam(required = false) String branchLevel,
			@ApiParam(value = "设备uuid", name = "deviceUuid", required = true) @RequestParam(value = "deviceUuid") String deviceUuid,
			@ApiParam(value = "设备名称", name = "deviceName", required = false) @RequestParam(required = false) String deviceName,
			Authentication attributePrincipal) {
	    // Same fallback as the drawing endpoints: user branch level if a user is found, otherwise
	    // "00".
	    if (StringUtils.isEmpty(branchLevel)) {
			branchLevel = "00";
			User user = branchService.getUser(attributePrincipal.getName());
			if (user != null) {
				branchLevel = user.getBranchLevel();
			}
		}
        // deviceName may be null because it is optional.
        return linkService.listDirectNode(branchLevel, deviceUuid, deviceName);
    }

    @ApiOperation(value = "获取设备端口连线")
	@PostMapping("/listDevicePortLinks")
	public ReturnResult listDevicePortLinks(@ApiParam(value = "连线两端设备uuid", name = "deviceMapList") @RequestBody List<Map<String, String>> deviceMapList) {
    	ReturnResult result = ReturnResult.SUCCESS;
    	// Each map in deviceMapList names the two end devices of one link; the service's list of
    	// port-link maps becomes the response content.
    	List<Map<String, Object>> devicePortLinks = linkService.listDevicePortLinks(deviceMapList);
    	result.setContent(devicePortLinks);
    	return result;
	}

    @ApiOperation(value = "新增链路")
	@PostMapping("/addManualLink")
	public ReturnResult addManualLink(@ApiParam(value = "连线两端设备接口uuid", name = "portMapList") @RequestBody List<Map<String, String>> portMapList) {
		// Each map in portMapList gives the interface uuids at both ends of one new link;
		// validation and saving are left to ManualLinkService.
		return manualLinkService.addManualLink(portMapList);
	}

        @ApiOperation(value = "删除链路")
	@PostMapping("/delFilterLink")
	public ReturnResult delFilterLink(@ApiParam(value = "连线uuid集合", name = "linkUuidList") @RequestBody List<String> filterLinkUuidList) {
	    try {
	        // Any exception from the deletion is logged with its stack trace and turned into code
	        // 500 with a delete-failed message, so the client never gets a raw error.
	        return filterLinkService.deleteLink(filterLinkUuidList);
	    } catch(Exception e) {
	        log.error("", e);
	        return new ReturnResult<>(500, "删除链路失败");
	    }

	}

	@ApiOperation(value = "获取设备链路")
	@PostMapping("/listDeviceLink")
	public ReturnResult listDeviceLink(@ApiParam(value = "设备uuid", name = "deviceUuid", required = true, defaultValue = "1") @RequestParam String deviceUuid,
							@ApiParam(value = "链路类别", name = "linkType", required = true, defaultValue = "lldp") @RequestParam String linkType,
							@ApiParam(value = "当前页", name = "currentPage", required = true, defaultValue = "1") @RequestParam Integer currentPage,
							@ApiParam(value = "每页显示记录数", name = "pageSize", required = true, defaultValue = "20") @RequestParam Integer pageSize) {
	    // linkType and the paging values go straight to listLldpLink, so paging is done by the
	    // service, not here.
	    return linkService.listLldpLink(deviceUuid, linkType, currentPage, pageSize);

	}

    @ApiOperation(value = "保持在线")
    @PostMapping("/keepOnLine")
    public ReturnResult keepOnLine() {
		// Does no work; each call just answers with the success result.
		return ReturnResult.SUCCESS;

    }
}

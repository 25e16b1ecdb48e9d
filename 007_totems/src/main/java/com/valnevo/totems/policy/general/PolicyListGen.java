/*
 * Builds Excel reports of a network device's policies, routes and address, service and time
 * objects. The packaging methods gather rule lists, routes, objects, counts and remarks into a
 * PolicyListSheetVO and a PolicyListPreViewVO, drawing on the node service, the device object and
 * policy clients and two controllers. The export methods then open a file stream, add one sheet
 * per data kind through ExportPolicyExcelUtils, write the XSSFWorkbook once, and delete the partly
 * written file if anything fails. A caller fills a sheet VO with a packaging method first, then
 * hands the same VO to the matching export method. Policy rows are enriched from
 * getFilterListToMap and pickFilter, and remarks are matched by keys of the form ip|type|rule
 * list|policy.
 */
package com.valnevo.totems.policy.general;

import com.valnevo.totems.common.enums.DeviceObjectTypeEnum;
import com.valnevo.totems.common.enums.NodeTypeEnum;
import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.enums.VendorEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.DateUtil;
import com.valnevo.totems.common.utils.IPFormatUtil;
import com.valnevo.totems.common.utils.ServiceUtil;
import com.valnevo.totems.external.utils.PolicyListCommonUtil;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.policy.common.constant.Constants;
import com.valnevo.totems.policy.common.utils.ExportPolicyExcelUtils;
import com.valnevo.totems.policy.common.utils.FileUtils;
import com.valnevo.totems.policy.controller.base.DeviceObjectListController;
import com.valnevo.totems.policy.controller.base.PolicyListController;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.domain.PolicyExportAddPO;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.service.PolicyRemarksService;
import com.valnevo.totems.policy.service.PolicyService;
import com.valnevo.totems.policy.vo.PolicyListPreViewVO;
import com.valnevo.totems.policy.vo.PolicyListSheetVO;
import com.valnevo.totems.policy.vo.PolicyRemarkVO;
import com.valnevo.totems.whale.baseapi.dto.DeviceObjectSearchDTO;
import com.valnevo.totems.whale.baseapi.ro.DeviceDataRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.ro.FilterRuleInternalRO;
import com.valnevo.totems.whale.baseapi.ro.ImportedRoutingTableRO;
import com.valnevo.totems.whale.baseapi.ro.NetWorkGroupObjectRO;
import com.valnevo.totems.whale.baseapi.ro.NodeChangeExcelRO;
import com.valnevo.totems.whale.baseapi.ro.NodeExcelRO;
import com.valnevo.totems.whale.baseapi.ro.ObjectInternalRO;
import com.valnevo.totems.whale.baseapi.ro.RoutingtableRO;
import com.valnevo.totems.whale.baseapi.ro.ServiceGroupObjectRO;
import com.valnevo.totems.whale.baseapi.ro.TimeObjectRO;
import com.valnevo.totems.whale.baseapi.service.IpServiceNameRefClient;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.valnevo.totems.whale.policy.ro.RoutingEntriesRO;
import com.valnevo.totems.whale.policyoptimize.vo.NetWorkGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.ServiceGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.TimeObjectShowVO;
import com.beust.jcommander.internal.Maps;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * description: 策略列表 总览报表生成
 **/
@Component
public class PolicyListGen {

    private static final Logger log = LoggerFactory.getLogger(PolicyListGen.class);

    /**
     * Looks up node records by uuid; the overview and remark paths need the node's management IP,
     * type and vendor before anything else is queried.
     */
    @Autowired
    private NodeService nodeService;

    /**
     * Supplies device data (vsys flag, vsys name, last modified time) and the complete address,
     * address group, service, service group and time object lists of a device.
     */
    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    /**
     * Returns per-device maps for ip, service and time object names; they are fetched once per
     * packaging call and passed to both the rule list queries and the object queries.
     */
    @Autowired
    private IpServiceNameRefClient ipServiceNameRefClient;

    /**
     * Used only by getFilterListToMap to fetch the per-rule object details that fill the object
     * name and content columns of the policy sheets.
     */
    @Autowired
    private WhaleDevicePolicyClient whaleDevicePolicyClient;

    @Autowired
    PolicyService policyService;

    @Autowired
    PolicyRemarksService policyRemarksService;

    /**
     * Called only when a security policy list is built with the hit or looseness option on, to add
     * usage rate, hit log and looseness values to each row.
     */
    @Autowired
    SafePolicyListPackGen safePolicyListPackGen;

    /**
     * Called as a plain bean for the paged static route (type 5) and routing table (type 6)
     * queries of the single-type export.
     */
    @Autowired
    PolicyListController policyListController;

    /**
     * Provides the filtered, paged address, service and time searches whose results decide which
     * objects a single-type export keeps.
     */
    @Autowired
    DeviceObjectListController deviceObjectListController;

    /**
     * Base directory from the policy.download-file property; exportChangeToExcel writes its report
     * into a "report" folder below it and creates that folder when missing.
     */
    @Value("${policy.download-file}")
    protected String dirPath;

    /**
     * Placed between included and excluded content in every object content cell; the leading CRLF
     * puts the exclusion label and its items on their own line of the cell text, e.g. content "A"
     * with exclusion "B" becomes "A", CRLF, "排除：B".
     */
    private final String excludeWord = "\r\n排除：";

    /**
     * description: 获取设备IP
     * return java.lang.String
     **/
    public String getIpVsysName(String deviceUuid) throws Exception {
        // Returns the node's IP, followed by "_" and the vsys name when the device reports itself
        // as a virtual system; for example IP "X" with vsys "v1" gives "X_v1". Both the local node
        // record and at least one device data entry must exist, otherwise a RuntimeException is
        // thrown.
        log.info("getIpVsysName入参deviceUuid:{}", deviceUuid);
        Node node = nodeService.getTheNodeByUuid(deviceUuid);
        if (node == null) {
            log.error("根据设备uuid从mysql查询设备信息返回空,uuid:{}", deviceUuid);
            throw new RuntimeException("根据设备uuid从mysql查询设备信息返回空");
        }
        String ip = node.getIp();
        DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
        // Only the first data entry is read; an empty or missing list is an error here, whereas
        // getDeviceShowName falls back to the plain name in the same case.
        if (deviceRO == null || deviceRO.getData() == null || deviceRO.getData().size() == 0) {
            throw new RuntimeException("根据设备uuid查询设备信息返回空");
        } else {
            DeviceDataRO deviceObj =  deviceRO.getData().get(0);
            Boolean isVsys = deviceObj.getIsVsys();
            // A null flag counts as not a vsys, so the plain IP is returned.
            if(isVsys != null && isVsys) {
                ip = ip + "_" + deviceObj.getVsysName();
            }
        }
        return ip;
    }

    /**
     * description: 获取设备展示名称
     * return java.lang.String
     **/
    public String getDeviceShowName(Node node) {
        // Makes a remote device lookup on every call; a vsys device is shown as the node name plus
        // the vsys name in parentheses, e.g. "fw1 (v1)", otherwise just the node name.
        DeviceRO deviceResultTO = whaleDeviceObjectClient.getDeviceROByUuid(
                node.getUuid());

        String deviceName;
        // A null, unsuccessful or empty response does not fail the report; the name falls back to
        // the node's own device name.
        if (deviceResultTO == null || !deviceResultTO.getSuccess() || deviceResultTO.getData() == null
                || deviceResultTO.getData().isEmpty()) {
            deviceName = node.getDeviceName();
        } else {
            DeviceDataRO device = deviceResultTO.getData().get(0);
            String vSysName = device.getVsysName();
            if (device.getIsVsys() != null && device.getIsVsys()) {
                deviceName = node.getDeviceName() + " (" + vSysName + ")";
            } else {
                deviceName = node.getDeviceName();
            }
        }
        return deviceName;
    }

    /**
     * description: 获取设备展示名称
     * return java.lang.String
     **/
    public String getDeviceShowName(DeviceDataRO deviceRO, Node node) {
        // Same naming rule as the other overload but uses device data already fetched by the
        // caller, saving a remote call; a null deviceRO yields the plain node name, and node must
        // not be null.
        String deviceName;
        if (deviceRO == null) {
            deviceName = node.getDeviceName();
        } else {
            String vSysName = deviceRO.getVsysName();
            if (deviceRO.getIsVsys() != null && deviceRO.getIsVsys()) {
                deviceName = node.getDeviceName() + " (" + vSysName + ")";
            } else {
                deviceName = node.getDeviceName();
            }
        }
        return deviceName;
    }

    /**
     * description: 获取并封装查询数据
     **/
    public void packagingPolicyListToEntity(PolicyListPreViewVO policyList, PolicyListSheetVO policyListSheetVO, String deviceUuid, boolean isQueryhit, boolean isQueryLoose, Long startTime, Long endTime, Long timeType) throws Exception {

        // Fills the overview VO and every sheet list of policyListSheetVO for one device in a
        // fixed order: device fields, the four rule-list policy types, static routes, routing
        // table, counts, the five object kinds, then remarks. A missing node stops the whole
        // report with a RuntimeException before any remote query runs.
        Node node = nodeService.getTheNodeByUuid(deviceUuid);
        if (node == null) {
            log.error("根据设备uuid从mysql库查询设备异常,uuid:{}", deviceUuid);
            throw new RuntimeException("查询设备信息异常");
        }
        // The node type code is turned into its display name; the vendor, model and IP columns
        // come straight from the node record.
        String strType = NodeTypeEnum.getNameByCode(node.getType());
        policyList.setType(strType);
        policyList.setIp(node.getIp());
        policyList.setDeviceName(getDeviceShowName(node));
        policyList.setVendor(node.getVendorName());
        policyList.setModelNumber(node.getModelNumber());
        policyList.setTime("");
        //策略备注
        ResultRO<Map<String, PolicyRemarkVO>> remarkResultRO = policyRemarksService.getByNodeIp(node.getIp());
        // The device's full filter list is loaded once and shared; getRuleListUuidMap narrows it
        // to the rule lists of each policy type, so no type refetches it.
        ResultRO<List<DeviceFilterlistRO>> deviceFilterlistResultRO = policyService.getDeviceFilterlist(deviceUuid);
        /**查询ip对象名称映射*/
        Map<String, String> ipNameRefMap = ipServiceNameRefClient.queryIp(deviceUuid);
        /**查询服务对象名称映射*/
        Map<String, String> serviceNameRefMap = ipServiceNameRefClient.queryService(deviceUuid);
        /**查询时间对象名称映射*/
        Map<String, String> timeNameRefMap = ipServiceNameRefClient.queryTime(deviceUuid);
        // The same device data is used for the collection time here and passed into every rule
        // list query below.
        DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
        String lastModifiedTime = "";
        // When the device returns no data the collection time stays "", which is what the overview
        // cell then shows.
        if (deviceRO != null && deviceRO.getData() != null && !deviceRO.getData().isEmpty()) {
            Date date = deviceRO.getData().get(0).getLastModifiedTime();
            lastModifiedTime =  DateUtil.dateToString(date,"yyyy-MM-dd HH:mm:ss");
        }
        policyList.setTime(lastModifiedTime);
        //安全策略
        List<PolicyDetailVO> safeDetailList = safeNatAclPolicyRoutSheetData(deviceUuid, deviceFilterlistResultRO, node, ipNameRefMap, serviceNameRefMap, timeNameRefMap, deviceRO, PolicyTypeEnum.SYSTEM__POLICY_1, isQueryhit, isQueryLoose, startTime, endTime, timeType);
        log.debug("封装安全策略数据结束");
        //Nat策略
        List<PolicyDetailVO> natDetailList = safeNatAclPolicyRoutSheetData(deviceUuid, deviceFilterlistResultRO, node, ipNameRefMap, serviceNameRefMap, timeNameRefMap, deviceRO, PolicyTypeEnum.SYSTEM__NAT_LIST);
        log.debug("封装Nat策略数据结束");
        //Acl策略
        List<PolicyDetailVO> aclDetailList = safeNatAclPolicyRoutSheetData(deviceUuid, deviceFilterlistResultRO, node, ipNameRefMap, serviceNameRefMap, timeNameRefMap, deviceRO, PolicyTypeEnum.SYSTEM__GENERIC_ACL);
        log.debug("封装Acl策略数据结束");
        //静态路由
        List<PolicyDetailVO> staticRoutDetailList = staticRoutSheetData(deviceUuid);
        log.debug("封装静态路由数据结束");
        //策略路由
        List<PolicyDetailVO> policyRoutDetailList = safeNatAclPolicyRoutSheetData(deviceUuid, deviceFilterlistResultRO, node, ipNameRefMap, serviceNameRefMap, timeNameRefMap, deviceRO, PolicyTypeEnum.SYSTEM__POLICY_ROUTING);
        log.debug("封装策略路由数据结束");
        //路由表
        List<PolicyDetailVO> routingTableDetailList = routingTableSheetData(deviceUuid);
        log.debug("封装路由表数据结束");
        // Counts come from the list sizes just built; the argument order safe, acl, nat, static
        // route, policy route, routing table must stay aligned with packPolicyCount's parameters,
        // since all six are plain ints.
        packPolicyCount(policyList, node, safeDetailList.size(),
                aclDetailList.size(),
                natDetailList.size(),
                staticRoutDetailList.size(),
                policyRoutDetailList.size(), routingTableDetailList.size());
        policyListSheetVO.setSafeList(safeDetailList);
        policyListSheetVO.setNatList(natDetailList);
        policyListSheetVO.setAclList(aclDetailList);
        policyListSheetVO.setStaticRoutList(staticRoutDetailList);
        policyListSheetVO.setPolicyRoutList(policyRoutDetailList);
        policyListSheetVO.setRoutTableList(routingTableDetailList);
        // One search DTO carrying the three name maps serves all five object queries, so the
        // object sheets resolve names the same way the policy sheets do.
        DeviceObjectSearchDTO searchDTO = new DeviceObjectSearchDTO();
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setIpNameRefMap(ipNameRefMap);
        searchDTO.setServieNameRefMap(serviceNameRefMap);
        searchDTO.setTimeNameRefMap(timeNameRefMap);
        //服务组对象
        ResultRO<List<ServiceGroupObjectRO>> serviceGroupResultRO = whaleDeviceObjectClient.getServiceGroupObject(searchDTO);
        // getData can be null; packObjCount counts a null list as zero and the object sheet
        // writers turn it into a header-only sheet.
        List<ServiceGroupObjectRO> serviceGroupObjectList = serviceGroupResultRO.getData();
        log.debug("封装服务组对象数据结束");
        //服务对象
        ResultRO<List<ServiceGroupObjectRO>> serviceResultRO = whaleDeviceObjectClient.getServiceObject(searchDTO);
        List<ServiceGroupObjectRO> serviceObjectList = serviceResultRO.getData();
        log.debug("封装服务对象数据结束");
        //地址组对象
        ResultRO<List<NetWorkGroupObjectRO>> netWorkGroupResultRO = whaleDeviceObjectClient.getNetWorkGroupObject(searchDTO);
        List<NetWorkGroupObjectRO> netWorkGroupObjectList = netWorkGroupResultRO.getData();
        log.debug("封装地址组对象数据结束");
        //地址对象
        ResultRO<List<NetWorkGroupObjectRO>> netWrokResultRO = whaleDeviceObjectClient.getNetWorkObject(searchDTO);
        List<NetWorkGroupObjectRO> netWorkObjectList = netWrokResultRO.getData();
        log.debug("封装地址对象数据结束");
        //时间对象
        ResultRO<List<TimeObjectRO>> timeObjectResultRO = whaleDeviceObjectClient.getTimeObject(searchDTO);
        List<TimeObjectRO> timeObjectList = timeObjectResultRO.getData();
        log.debug("封装时间对象数据结束");
        policyListSheetVO.setTimeObjectList(timeObjectList);
        policyListSheetVO.setNetWorkGroupObjectList(netWorkGroupObjectList);
        policyListSheetVO.setNetWorkObjectList(netWorkObjectList);
        policyListSheetVO.setServiceGroupObjectList(serviceGroupObjectList);
        policyListSheetVO.setServiceObjectList(serviceObjectList);

        // Object counts are stored in the overview only after all five lists are fetched, because
        // the object total is their sum.
        packObjCount(policyList, timeObjectList, netWorkObjectList,
                netWorkGroupObjectList, serviceObjectList, serviceGroupObjectList);
        // Runs last because it walks the security, NAT, ACL and policy routing lists set above; a
        // null list is skipped rather than failing, and the static route and routing table lists
        // never get remarks.
        writeAllPolicyRemarkAndExpireTime(node.getIp(), policyListSheetVO, remarkResultRO.getData());
        //策略列表导出报表数据封装结束
    }






    /**
     * description: 策略列表Excel导出报表数据封装
     **/
    public void packagingPolicyDataToList(PolicyListSheetVO policyListSheetVO, String deviceUuid, String ruleListUuid, Integer type, Integer page, Integer psize, Boolean isImplicitValue, String quickSearchText, String jsonQuery, String ipTerms, Boolean skipAny, Boolean formatObjDetail, String content, String nextHop) throws Exception {
        // Loads one policy or route type for the single-type export, passing the caller's paging,
        // filters and search text through. Type codes are 1 policy routing, 2 security, 3 NAT, 4
        // ACL, 5 static route, 6 routing table, the same codes exportPolicyDataToExcel reads; any
        // other code leaves every list unset. type must be non-null, since comparing it with ==
        // unboxes the Integer.
        List<PolicyDetailVO> DetailList = new ArrayList<>();
        // In every branch a failed or empty result still sets an empty list on the sheet VO, not
        // null.
        if (type == 2) {
            // Security rows merge two policy types; for example 3 rows from the first query and 2
            // from the second give 5 rows, first type first.
            ResultRO<List<PolicyDetailVO>> resultSafeRO = policyService.ruleListSearch(deviceUuid, ruleListUuid, PolicyTypeEnum.SYSTEM__POLICY_1, page, psize, isImplicitValue, quickSearchText, jsonQuery, ipTerms, skipAny, false, null);
            if (resultSafeRO.getSuccess() && CollectionUtils.isNotEmpty(resultSafeRO.getData())) {
                // The list returned by the first query is kept and then extended in place by the
                // second query's addAll.
                DetailList = resultSafeRO.getData();
            }
            // When the first query fails or is empty, the second query's rows are added to the
            // fresh ArrayList created above.
            ResultRO<List<PolicyDetailVO>> resultSafeRO2 = policyService.ruleListSearch(deviceUuid, ruleListUuid, PolicyTypeEnum.SYSTEM__POLICY_2, page, psize, isImplicitValue, quickSearchText, jsonQuery, ipTerms, skipAny, false, null);
            if (resultSafeRO2.getSuccess() && CollectionUtils.isNotEmpty(resultSafeRO2.getData())) {
                DetailList.addAll(resultSafeRO2.getData());
            }
            policyListSheetVO.setSafeList(DetailList);
            log.debug("封装安全策略数据结束");
        } else if (type == 3) {
            ResultRO<List<PolicyDetailVO>> resultNatRO = policyService.ruleListSearch(deviceUuid, ruleListUuid, PolicyTypeEnum.SYSTEM__NAT_LIST, page, psize, isImplicitValue, quickSearchText, jsonQuery, ipTerms, skipAny, false, null);
            if (resultNatRO.getSuccess() && CollectionUtils.isNotEmpty(resultNatRO.getData())) {
                DetailList = resultNatRO.getData();
            }
            policyListSheetVO.setNatList(DetailList);
            log.debug("封装Nat策略数据结束");
        } else if (type == 4) {
            ResultRO<List<PolicyDetailVO>> resultAclRO = policyService.ruleListSearch(deviceUuid, ruleListUuid, PolicyTypeEnum.SYSTEM__GENERIC_ACL, page, psize, isImplicitValue, quickSearchText, jsonQuery, ipTerms, skipAny, false, null);
            if (resultAclRO.getSuccess() && CollectionUtils.isNotEmpty(resultAclRO.getData())) {
                DetailList = resultAclRO.getData();
            }
            policyListSheetVO.setAclList(DetailList);
            log.debug("封装Acl策略数据结束");
        } else if (type == 5) {
            // Static routes and the routing table come from the controller, which receives the
            // type code together with the content and nextHop filters; the rule search arguments
            // such as jsonQuery and ipTerms are not used for these two types.
            ResultRO<List<PolicyDetailVO>> resultStaticRO = policyListController.routTableRuleList(deviceUuid, ruleListUuid, page, psize, type, content, nextHop);
            if (resultStaticRO.getSuccess() && CollectionUtils.isNotEmpty(resultStaticRO.getData())) {
                DetailList = resultStaticRO.getData();
            }
            policyListSheetVO.setStaticRoutList(DetailList);
            log.debug("封装静态路由数据结束");
        } else if (type == 1) {
            ResultRO<List<PolicyDetailVO>> resultPolicyRO = policyService.ruleListSearch(deviceUuid, ruleListUuid, PolicyTypeEnum.SYSTEM__POLICY_ROUTING, page, psize, isImplicitValue, quickSearchText, jsonQuery, ipTerms, skipAny, false, null);
            if (resultPolicyRO.getSuccess() && CollectionUtils.isNotEmpty(resultPolicyRO.getData())) {
                DetailList = resultPolicyRO.getData();
            }
            policyListSheetVO.setPolicyRoutList(DetailList);
            log.debug("封装策略路由数据结束");
        } else if (type == 6) {
            ResultRO<List<PolicyDetailVO>> resultRouteTableRO = policyListController.routTableRuleList(deviceUuid, ruleListUuid, page, psize, type, content, nextHop);
            if (resultRouteTableRO.getSuccess() && CollectionUtils.isNotEmpty(resultRouteTableRO.getData())) {
                DetailList = resultRouteTableRO.getData();
            }
            policyListSheetVO.setRoutTableList(DetailList);
            log.debug("封装路由表数据结束");
        }

    }

    /**
     * description: 地址Excel导出报表数据封装
     **/
    public void packagingAddressDataToList(
            PolicyListSheetVO policyListSheetVO,
            String deviceUuid,
            String objectType,
            String searchType,
            String content,
            Integer page,
            Integer psize
    ) throws Exception {
        /**查询ip对象名称映射*/
        Map<String, String> ipNameRefMap = ipServiceNameRefClient.queryIp(deviceUuid);
        /**查询服务对象名称映射*/
        Map<String, String> serviceNameRefMap = ipServiceNameRefClient.queryService(deviceUuid);

        /**查询时间对象名称映射*/
        Map<String, String> timeNameRefMap = ipServiceNameRefClient.queryTime(deviceUuid);

        // The DTO is only read inside the matching branches below, where the full object list is
        // fetched with the same three name maps the overview report uses.
        DeviceObjectSearchDTO searchDTO = new DeviceObjectSearchDTO();
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setIpNameRefMap(ipNameRefMap);
        searchDTO.setServieNameRefMap(serviceNameRefMap);
        searchDTO.setTimeNameRefMap(timeNameRefMap);
        // The controller search applies the search type, object type, content filter and paging
        // and returns display rows; these rows only select which full objects from the device
        // client are exported.
        ResultRO<List<NetWorkGroupObjectShowVO>> listResultRO = deviceObjectListController.searchAddress(deviceUuid, psize, page, searchType, objectType, content);
        // A failed or empty search sets nothing, so the sheet list keeps whatever it had, null for
        // a fresh VO, and the export writes only the header row.
        if (listResultRO.getSuccess() && CollectionUtils.isNotEmpty(listResultRO.getData())) {

            // 获取筛选对象
            List<NetWorkGroupObjectShowVO> data = listResultRO.getData();
            List<NetWorkGroupObjectRO> finalReturnList = new ArrayList<>();

            // objectType must be non-null because equals is called on it; codes other than address
            // object and address group object leave the sheet untouched.
            if (objectType.equals(DeviceObjectTypeEnum.NETWORK_OBJECT.getCode())) {
                //地址对象
                ResultRO<List<NetWorkGroupObjectRO>> netWrokResultRO = whaleDeviceObjectClient.getNetWorkObject(searchDTO);
                List<NetWorkGroupObjectRO> netWorkObjectList = netWrokResultRO.getData();
                // Matching compares deviceUuid concatenated with name on both sides in a nested
                // loop, so the cost is objects times search rows; the output follows the client's
                // object order, not the search order, and an object is added once for each search
                // row it matches.
                netWorkObjectList.stream().forEach(e -> {
                    data.stream().forEach(a -> {
                        if ((e.getDeviceUuid() + e.getName()).equals(a.getDeviceUuid() + a.getName())) {
                            // The vendor field receives the device name from the search row, and
                            // the device IP and type are copied too, because newNetGroupWriteExcel
                            // shows these columns; address group objects get no such copy.
                            e.setVendor(a.getDeviceName());
                            e.setDeviceIp(a.getDeviceIp());
                            e.setDeviceType(a.getDeviceType());
                            finalReturnList.add(e);
                        }
                    });
                });
                log.debug("封装地址对象数据结束");
                policyListSheetVO.setNetWorkObjectList(finalReturnList);
            } else if (objectType.equals(DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT.getCode())) {
                //地址组对象
                ResultRO<List<NetWorkGroupObjectRO>> netWorkGroupResultRO = whaleDeviceObjectClient.getNetWorkGroupObject(searchDTO);
                List<NetWorkGroupObjectRO> netWorkGroupObjectList = netWorkGroupResultRO.getData();
                netWorkGroupObjectList.stream().forEach(e -> {
                    data.stream().forEach(a -> {
                        if ((e.getDeviceUuid() + e.getName()).equals(a.getDeviceUuid() + a.getName())) {
                            finalReturnList.add(e);
                        }
                    });
                });
                policyListSheetVO.setNetWorkGroupObjectList(finalReturnList);
                log.debug("封装地址组对象数据结束");
            }
        }
    }

    /**
     * description: 服务Excel导出报表数据封装
     **/
    public void packagingServiceDataToList(
            PolicyListSheetVO policyListSheetVO,
            String deviceUuid,
            String objectType,
            String searchType,
            Integer protocol,
            Integer srcPortStart,
            Integer srcPortEnd,
            Integer dstPortStart,
            Integer dstPortEnd,
            String content,
            Integer page,
            Integer psize
    ) throws Exception {
        /**查询ip对象名称映射*/
        Map<String, String> ipNameRefMap = ipServiceNameRefClient.queryIp(deviceUuid);
        /**查询服务对象名称映射*/
        Map<String, String> serviceNameRefMap = ipServiceNameRefClient.queryService(deviceUuid);

        /**查询时间对象名称映射*/
        Map<String, String> timeNameRefMap = ipServiceNameRefClient.queryTime(deviceUuid);

        DeviceObjectSearchDTO searchDTO = new DeviceObjectSearchDTO();
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setIpNameRefMap(ipNameRefMap);
        searchDTO.setServieNameRefMap(serviceNameRefMap);
        searchDTO.setTimeNameRefMap(timeNameRefMap);

        // Same two-step selection as the address export: the controller search applies the
        // protocol, source and destination port ranges and content filters, and its rows pick
        // which full service objects are kept.
        ResultRO<List<ServiceGroupObjectShowVO>> listResultRO = deviceObjectListController.searchService(deviceUuid, psize, page, searchType, objectType, protocol, srcPortStart, srcPortEnd, dstPortStart, dstPortEnd, content);
        if (listResultRO.getSuccess() && CollectionUtils.isNotEmpty(listResultRO.getData())) {
            // 获取筛选对象
            List<ServiceGroupObjectShowVO> data = listResultRO.getData();
            List<ServiceGroupObjectRO> finalReturnList = new ArrayList<>();

            // objectType must be non-null; service, service group and predefined service are
            // handled, any other code sets nothing.
            if (objectType.equals(DeviceObjectTypeEnum.SERVICE_OBJECT.getCode())) {
                //服务对象
                ResultRO<List<ServiceGroupObjectRO>> serviceResultRO = whaleDeviceObjectClient.getServiceObject(searchDTO);
                List<ServiceGroupObjectRO> serviceObjectList = serviceResultRO.getData();
                // Matched by deviceUuid concatenated with name in a nested loop, keeping the
                // client's order; an object matching two search rows appears twice.
                serviceObjectList.stream().forEach(e -> {
                    data.stream().forEach(a -> {
                        if ((e.getDeviceUuid() + e.getName()).equals(a.getDeviceUuid() + a.getName())) {
                            // Only plain service objects get vendor (from the device name), device
                            // IP and device type copied for the device columns of the new service
                            // sheet.
                            e.setVendor(a.getDeviceName());
                            e.setDeviceIp(a.getDeviceIp());
                            e.setDeviceType(a.getDeviceType());
                            finalReturnList.add(e);
                        }
                    });
                });
                policyListSheetVO.setServiceObjectList(finalReturnList);
                log.debug("封装服务对象数据结束");
            } else if (objectType.equals(DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT.getCode())) {
                //服务组对象
                ResultRO<List<ServiceGroupObjectRO>> serviceGroupResultRO = whaleDeviceObjectClient.getServiceGroupObject(searchDTO);
                List<ServiceGroupObjectRO> serviceGroupObjectList = serviceGroupResultRO.getData();
                serviceGroupObjectList.stream().forEach(e -> {
                    data.stream().forEach(a -> {
                        if ((e.getDeviceUuid() + e.getName()).equals(a.getDeviceUuid() + a.getName())) {
                            finalReturnList.add(e);
                        }
                    });
                });
                log.debug("封装服务组对象数据结束");
                policyListSheetVO.setServiceGroupObjectList(finalReturnList);
            }else if (objectType.equals(DeviceObjectTypeEnum.PREDEFINED_SERVICE_OBJECT.getCode())){
                policyListSheetVO.setPreServiceGroupObjectShowVOList(data);
                log.debug("封装预定义服务对象数据结束");
            }
        }

    }

    /**
     * description: 时间对象组Excel导出报表数据封装
     **/
    public void packagingTimeDataToList(PolicyListSheetVO policyListSheetVO, String deviceUuid, String objectType, Integer page, Integer psize) throws Exception {
        /**查询ip对象名称映射*/
        Map<String, String> ipNameRefMap = ipServiceNameRefClient.queryIp(deviceUuid);
        /**查询服务对象名称映射*/
        Map<String, String> serviceNameRefMap = ipServiceNameRefClient.queryService(deviceUuid);

        /**查询时间对象名称映射*/
        Map<String, String> timeNameRefMap = ipServiceNameRefClient.queryTime(deviceUuid);

        DeviceObjectSearchDTO searchDTO = new DeviceObjectSearchDTO();
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setIpNameRefMap(ipNameRefMap);
        searchDTO.setServieNameRefMap(serviceNameRefMap);
        searchDTO.setTimeNameRefMap(timeNameRefMap);
        // The time object search takes only device, page size and page, so the selection is one
        // page of the device's time objects.
        ResultRO<List<TimeObjectShowVO>> timeObjectList = deviceObjectListController.getTimeObjectList(deviceUuid, psize, page);
        if (timeObjectList.getSuccess() && CollectionUtils.isNotEmpty(timeObjectList.getData())) {
            // 获取筛选对象
            List<TimeObjectShowVO> data = timeObjectList.getData();
            List<TimeObjectRO> finalReturnList = new ArrayList<>();
            //时间对象组
            ResultRO<List<TimeObjectRO>> timeObjectResultRO = whaleDeviceObjectClient.getTimeObject(searchDTO);
            List<TimeObjectRO> timeList = timeObjectResultRO.getData();
            // Full time objects are kept when deviceUuid concatenated with name matches a row of
            // that page, in the client's order.
            timeList.stream().forEach(e -> {
                data.stream().forEach(a -> {
                    if ((e.getDeviceUuid() + e.getName()).equals(a.getDeviceUuid() + a.getName())) {
                        finalReturnList.add(e);
                    }
                });
            });
            policyListSheetVO.setTimeObjectList(finalReturnList);
            log.debug("封装时间对象数据结束");
        }

    }

    /**
     * @Description 获取设备策略的对象详情，按策略集uuid、策略uuid分组
     * @param uuid : 设备UUID
     * @return {@link Map}，查询异常时返回null
     */
    public Map<String, Map<String, PolicyExportAddPO>> getFilterListToMap(String uuid) {
        // The policy client expects a request map whose "deviceUuids" key holds a list; here it
        // always holds the single uuid passed in.
        Map<String, List<String>> map = Maps.newHashMap();
        List<String> deviceUuids = Lists.newArrayList();
        deviceUuids.add(uuid);
        map.put("deviceUuids", deviceUuids);
        ResultRO<List<FilterRuleInternalRO>> filterResult = whaleDevicePolicyClient.getFilterRuleListByUuid(map);
        try {
            // Result shape is rule list uuid to rule uuid to display object; the first rule of a
            // rule list creates its inner map, and a repeated rule uuid within one rule list keeps
            // the later entry.
            Map<String, Map<String, PolicyExportAddPO>> resultMap = new HashMap<>();
            // A null data list gives an empty map, so every lookup in the sheet writers misses and
            // their rows fall back to an empty PolicyExportAddPO.
            if(filterResult.getData() != null){
                for (FilterRuleInternalRO po : filterResult.getData()) {
                    String filterUuid = po.getFilterListUuid();
                    String ruleUuid = po.getFilterRuleUuid();
                    if (resultMap.get(filterUuid) == null) {
                        resultMap.put(filterUuid, new HashMap<>());
                    }
                    PolicyExportAddPO addpo = new PolicyExportAddPO();

                    pickFilter(addpo, po);
                    resultMap.get(filterUuid).put(ruleUuid, addpo);
                }
            }
            return resultMap;
        } catch (Exception e) {
            log.error("查询策略详情失败");
        }
        return null;
    }

    /**
     * Turns one rule's raw object trees into the display names and contents of each address and
     * service slot: source, destination and service before NAT, the pre-translation NAT slots, and
     * the post-translation NAT slots. Each slot gets its own builders and is filled by
     * getNameAndContent, with exclusions joined after excludeWord.
     */
    public void pickFilter(PolicyExportAddPO addpo, FilterRuleInternalRO po) {
        // 源地址对象
        if (po.getSrcIp() != null) {
            // Separate builders per slot keep source text from leaking into the destination slot;
            // the service slots instead reset their shared builders between groups.
            StringBuilder name = new StringBuilder("");
            StringBuilder content = new StringBuilder("");
            StringBuilder excludContent = new StringBuilder("");
            getNameAndContent(po.getSrcIp().toArray(new ObjectInternalRO[0]), name, content, excludContent);
            addpo.setSrcName(name.toString());
            // With no exclusion text the content is used alone; otherwise content and exclusions
            // are joined, e.g. "A" and "B" become "A", the CRLF, "排除：" and "B".
            if (StringUtils.isBlank(excludContent.toString())) {
                addpo.setSrcContent(content.toString());
            } else {
                addpo.setSrcContent(content.toString() + excludeWord + excludContent.toString());
            }
        } else {
            // A missing source list means the rule applies to any address, so only the name is set
            // to "any" and the content stays unset.
            addpo.setSrcName("any");
        }

        // 目的地址对象
        if (po.getDstIp() != null) {
            StringBuilder name = new StringBuilder("");
            StringBuilder content = new StringBuilder("");
            StringBuilder excludContent = new StringBuilder("");
            getNameAndContent(po.getDstIp().toArray(new ObjectInternalRO[0]), name, content, excludContent);
            addpo.setDstName(name.toString());
            if (StringUtils.isBlank(excludContent.toString())) {
                addpo.setDstContent(content.toString());
            } else {
                addpo.setDstContent(content.toString() + excludeWord + excludContent.toString());
            }
        } else {
            addpo.setDstName("any");
        }

        // 服务对象
        StringBuilder serviceName = new StringBuilder("");
        StringBuilder serviceContent = new StringBuilder("");
        StringBuilder serviceExcludeContent = new StringBuilder("");
        // 解析service对象
        if (po.getService() != null) {
            getNameAndContent(po.getService().toArray(new ObjectInternalRO[0]), serviceName, serviceContent, serviceExcludeContent);
        }
        // 解析protocol对象
        if (po.getProtocol() != null) {
            getNameAndContent(po.getProtocol().toArray(new ObjectInternalRO[0]), serviceName, serviceContent, serviceExcludeContent);
        }
        // The name becomes "any" only when both lists are null; a present but empty list yields an
        // empty name and content instead.
        if (po.getService() == null && po.getProtocol() == null) {
            addpo.setServiceName("any");
        } else {
            addpo.setServiceName(serviceName.toString());
            if (StringUtils.isBlank(serviceExcludeContent.toString())) {
                addpo.setServiceContent(serviceContent.toString());
            } else {
                addpo.setServiceContent(serviceContent.toString() + excludeWord + serviceExcludeContent.toString());
            }
        }

        // Pre-translation NAT addresses follow the same rule as the plain source and destination:
        // a null list gives the name "any".
        if (po.getNatPreSrcIp() != null) {
            StringBuilder name = new StringBuilder("");
            StringBuilder content = new StringBuilder("");
            StringBuilder excludContent = new StringBuilder("");
            getNameAndContent(po.getNatPreSrcIp().toArray(new ObjectInternalRO[0]), name, content, excludContent);
            addpo.setPreSrcName(name.toString());
            if (StringUtils.isBlank(excludContent.toString())) {
                addpo.setPreSrcContent(content.toString());
            } else {
                addpo.setPreSrcContent(content.toString() + excludeWord + excludContent.toString());
            }
        } else {
            addpo.setPreSrcName("any");
        }

        if (po.getNatPreDstIp() != null) {
            StringBuilder name = new StringBuilder("");
            StringBuilder content = new StringBuilder("");
            StringBuilder excludContent = new StringBuilder("");
            getNameAndContent(po.getNatPreDstIp().toArray(new ObjectInternalRO[0]), name, content, excludContent);
            addpo.setPreDstName(name.toString());
            if (StringUtils.isBlank(excludContent.toString())) {
                addpo.setPreDstContent(content.toString());
            } else {
                addpo.setPreDstContent(content.toString() + excludeWord + excludContent.toString());
            }
        } else {
            addpo.setPreDstName("any");
        }

        // Builders are recreated so the pre-translation service text does not carry the plain
        // service text already collected above.
        serviceName = new StringBuilder("");
        serviceContent = new StringBuilder("");
        serviceExcludeContent = new StringBuilder("");
        if (po.getNatPreService() != null) {
            getNameAndContent(po.getNatPreService().toArray(new ObjectInternalRO[0]), serviceName, serviceContent, serviceExcludeContent);
        }
        if (po.getNatPreProtocol() != null) {
            getNameAndContent(po.getNatPreProtocol().toArray(new ObjectInternalRO[0]), serviceName, serviceContent, serviceExcludeContent);
        }
        if (po.getNatPreService() == null && po.getNatPreProtocol() == null) {
            addpo.setPreServiceName("any");
        } else {
            addpo.setPreServiceName(serviceName.toString());
            if (StringUtils.isBlank(serviceExcludeContent.toString())) {
                addpo.setPreServiceContent(serviceContent.toString());
            } else {
                addpo.setPreServiceContent(serviceContent.toString() + excludeWord + serviceExcludeContent.toString());
            }
        }

        // Nat策略后
        if (po.getNatPostSrcIp() != null) {
            // Unlike the pre-translation slots, a null post-translation address list leaves the
            // name and content unset rather than "any".
            StringBuilder name = new StringBuilder("");
            StringBuilder content = new StringBuilder("");
            StringBuilder excludContent = new StringBuilder("");
            getNameAndContent(po.getNatPostSrcIp().toArray(new ObjectInternalRO[0]), name, content, excludContent);
            addpo.setPostSrcName(name.toString());
            if (StringUtils.isBlank(excludContent.toString())) {
                addpo.setPostSrcContent(content.toString());
            } else {
                addpo.setPostSrcContent(content.toString() + excludeWord + excludContent.toString());
            }
        }

        if (po.getNatPostDstIp() != null) {
            StringBuilder name = new StringBuilder("");
            StringBuilder content = new StringBuilder("");
            StringBuilder excludContent = new StringBuilder("");
            getNameAndContent(po.getNatPostDstIp().toArray(new ObjectInternalRO[0]), name, content, excludContent);
            addpo.setPostDstName(name.toString());
            if (StringUtils.isBlank(excludContent.toString())) {
                addpo.setPostDstContent(content.toString());
            } else {
                addpo.setPostDstContent(content.toString() + excludeWord + excludContent.toString());
            }
        }

        // Fresh builders again, so the post-translation service text holds only the NAT post
        // service and protocol objects.
        serviceName = new StringBuilder("");
        serviceContent = new StringBuilder("");
        serviceExcludeContent = new StringBuilder("");
        if (po.getNatPostService() != null) {
            getNameAndContent(po.getNatPostService().toArray(new ObjectInternalRO[0]), serviceName, serviceContent, serviceExcludeContent);
        }
        if (po.getNatPostProtocol() != null) {
            getNameAndContent(po.getNatPostProtocol().toArray(new ObjectInternalRO[0]), serviceName, serviceContent, serviceExcludeContent);
        }
        // Post-translation service fields are set only when at least one list exists; otherwise
        // they stay unset, with no "any" default.
        if (po.getNatPostService() != null || po.getNatPostProtocol() != null) {
            addpo.setPostServiceName(serviceName.toString());
            if (StringUtils.isBlank(serviceExcludeContent.toString())) {
                addpo.setPostServiceContent(serviceContent.toString());
            } else {
                addpo.setPostServiceContent(serviceContent.toString() + excludeWord + serviceExcludeContent.toString());
            }
        }

    }

    /**
     * Walks an object tree depth first, appending each node's name to name, its content to content
     * and its exclusions to excludContent, with ";" between entries. Example: object g with
     * content "x y" and child h with content "z w" gives name "g;h" and content "x,y;z w".
     */
    public void getNameAndContent(ObjectInternalRO[] poList, StringBuilder name, StringBuilder content, StringBuilder excludContent) {
        // 递归解析对象的名称、内容与排除内容
        if (poList != null) {
            for (ObjectInternalRO po : poList) {
                if (po.getName() != null) {
                    // The first name is appended bare and later ones get a ";" prefix, judged by
                    // whether the builder is still blank.
                    if (StringUtils.isBlank(name.toString())) {
                        name.append(po.getName());
                    } else {
                        name.append(";" + po.getName());
                    }
                }
                if (po.getContent() != null) {
                    if (StringUtils.isBlank(content.toString())) {
                        // Only the first content entry has its spaces replaced with commas; later
                        // entries are appended unchanged after ";".
                        content.append(po.getContent().replaceAll(" ", ","));
                    } else {
                        content.append(";" + po.getContent());
                    }
                }
                if (po.getExcludeContent() != null) {
                    if (StringUtils.isBlank(excludContent.toString())) {
                        excludContent.append(po.getExcludeContent().replaceAll(" ", ","));
                    } else {
                        excludContent.append(";" + po.getExcludeContent());
                    }
                }
                // Children are processed right after their parent, so their names and contents
                // follow it in the joined text.
                if (po.getChildrens() != null) {
                    getNameAndContent(po.getChildrens(), name, content, excludContent);
                }
                if (po.getExcludeChildrens() != null) {
                    // Names of excluded children still join the shared name list, while both their
                    // content and their own exclusions go into the exclusion builder, because
                    // excludContent is passed as both targets.
                    getNameAndContent(po.getExcludeChildrens(), name, excludContent, excludContent);
                }
            }
        }
    }


    /**
     * description: 获取并封装注释查询数据
     **/
    public void packagingPolicyRemarkToEntity(PolicyListPreViewVO policyList, PolicyListSheetVO policyListSheetVO, String deviceUuid, boolean isQueryhit, boolean isQueryLoose,String remarks,Date expireTime) throws Exception {

        // The node must exist, since its IP is read without a null check to build the remark
        // query. Only the four rule-list policy types are loaded; no overview fields, routes or
        // objects are filled.
        Node node = nodeService.getTheNodeByUuid(deviceUuid);
        //策略备注
        ResultRO<Map<String, PolicyRemarkVO>> remarkResultRO = policyRemarksService.getRemarkByIp(node.getIp(),remarks,expireTime);
        ResultRO<List<DeviceFilterlistRO>> deviceFilterlistResultRO = policyService.getDeviceFilterlist(deviceUuid);
        /**查询ip对象名称映射*/
        Map<String, String> ipNameRefMap = ipServiceNameRefClient.queryIp(deviceUuid);
        /**查询服务对象名称映射*/
        Map<String, String> serviceNameRefMap = ipServiceNameRefClient.queryService(deviceUuid);
        /**查询时间对象名称映射*/
        Map<String, String> timeNameRefMap = ipServiceNameRefClient.queryTime(deviceUuid);
        // Device data is fetched only to pass into the rule list queries below.
        DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
        //安全策略
        List<PolicyDetailVO> safeDetailList = safeNatAclPolicyRoutSheetData(deviceUuid, deviceFilterlistResultRO, node, ipNameRefMap, serviceNameRefMap, timeNameRefMap, deviceRO, PolicyTypeEnum.SYSTEM__POLICY_1, isQueryhit, isQueryLoose, null,  null, null);
        log.debug("封装安全策略数据结束");
        //Nat策略
        List<PolicyDetailVO> natDetailList = safeNatAclPolicyRoutSheetData(deviceUuid, deviceFilterlistResultRO, node, ipNameRefMap, serviceNameRefMap, timeNameRefMap, deviceRO, PolicyTypeEnum.SYSTEM__NAT_LIST);
        log.debug("封装Nat策略数据结束");
        //Acl策略
        List<PolicyDetailVO> aclDetailList = safeNatAclPolicyRoutSheetData(deviceUuid, deviceFilterlistResultRO, node, ipNameRefMap, serviceNameRefMap, timeNameRefMap, deviceRO, PolicyTypeEnum.SYSTEM__GENERIC_ACL);
        log.debug("封装Acl策略数据结束");
        //策略路由
        List<PolicyDetailVO> policyRoutDetailList = safeNatAclPolicyRoutSheetData(deviceUuid, deviceFilterlistResultRO, node, ipNameRefMap, serviceNameRefMap, timeNameRefMap, deviceRO, PolicyTypeEnum.SYSTEM__POLICY_ROUTING);
        log.debug("封装策略路由数据结束");
        policyListSheetVO.setSafeList(safeDetailList);
        policyListSheetVO.setNatList(natDetailList);
        policyListSheetVO.setAclList(aclDetailList);
        policyListSheetVO.setPolicyRoutList(policyRoutDetailList);
        // Remarks are written after all four lists are set, as in packagingPolicyListToEntity.
        writeAllPolicyRemarkAndExpireTime(node.getIp(), policyListSheetVO, remarkResultRO.getData());
    }

    /**
     * description: 获取RuleListUuidMap
     **/
    public Map<String, String> getRuleListUuidMap(ResultRO<List<DeviceFilterlistRO>> deviceFilterlistResultRO, PolicyTypeEnum typeEnum) {
        // packDeviceFilterlist narrows the device's filter lists to one policy type; the result
        // maps rule list uuid to its name, which rows later show as their rule list.
        ResultRO<List<DeviceFilterlistRO>> resultRO = policyService.packDeviceFilterlist(deviceFilterlistResultRO, typeEnum);
        // A HashMap, so the order in which rule lists are queried and their rows appear in the
        // sheet is not fixed; a repeated uuid keeps the last name.
        Map<String, String> ruleListUuidMap = new HashMap<>();
        if (resultRO != null && resultRO.getSuccess() && resultRO.getData() != null && resultRO.getData().size() > 0) {
            for (DeviceFilterlistRO ro : resultRO.getData()) {
                ruleListUuidMap.put(ro.getUuid(), ro.getName());
            }
        }
        return ruleListUuidMap;
    }


    /**
     * description: 安全/Nat/Acl/策略路由 策略集数据
     **/
    public List<PolicyDetailVO> safeNatAclPolicyRoutSheetData(String deviceUuid, ResultRO<List<DeviceFilterlistRO>> deviceFilterlistResultRO, Node node, Map<String, String> ipNameRefMap, Map<String, String> serviceNameRefMap, Map<String, String> timeNameRefMap, DeviceRO deviceRO, PolicyTypeEnum typeEnum) throws Exception {
        // Shorthand for the NAT, ACL and policy routing sheets: hit and looseness are off and no
        // time window is given.
        return safeNatAclPolicyRoutSheetData(deviceUuid, deviceFilterlistResultRO, node, ipNameRefMap, serviceNameRefMap, timeNameRefMap, deviceRO,
                typeEnum, false, false, null,  null, null);
    }
    /**
     * description: 安全/Nat/Acl/策略路由 策略集数据
     **/
    public List<PolicyDetailVO> safeNatAclPolicyRoutSheetData(
        String deviceUuid, ResultRO<List<DeviceFilterlistRO>> deviceFilterlistResultRO,
        Node node, Map<String, String> ipNameRefMap,
        Map<String, String> serviceNameRefMap,
        Map<String, String> timeNameRefMap, DeviceRO deviceRO,
        PolicyTypeEnum typeEnum,
        boolean isQueryhit,
        boolean isQueryLoose,
        Long startTime,
        Long endTime,
        Long timeType) throws Exception {
        // An empty map (failed or empty filter list) means no queries run and an empty list is
        // returned.
        Map<String, String> ruleListUuidMap = getRuleListUuidMap(deviceFilterlistResultRO, typeEnum);
        List<DeviceFilterRuleListRO> dataList = new ArrayList<>();
        for (Map.Entry<String, String> entry : ruleListUuidMap.entrySet()) {
            // Each rule list is read from page FIRST_PAGE with PAGE_SIZE_NUM rows, and no further
            // pages are requested; rows of all rule lists are concatenated in map order.
            List<DeviceFilterRuleListRO> list = policyService.getFilterRuleList(deviceUuid, entry.getKey(), Constants.FIRST_PAGE, Constants.PAGE_SIZE_NUM, null, typeEnum, ipNameRefMap, serviceNameRefMap, timeNameRefMap, deviceRO);
            dataList.addAll(list);
        }
        // The vendor id is passed to the conversion so the rows are shaped for that vendor; rule
        // list names come from ruleListUuidMap.
        List<PolicyDetailVO> detailList= PolicyListCommonUtil.getPageShowData(dataList, ruleListUuidMap, node.getVendorId());
        // Hit and looseness data are added only for SYSTEM__POLICY_1 and only when at least one
        // option is on; the call updates the rows of detailList, which is returned afterwards.
        if(PolicyTypeEnum.SYSTEM__POLICY_1.getCode() == typeEnum.getCode()){
            if(isQueryhit || isQueryLoose){
                safePolicyListPackGen.callLooseHit(detailList, deviceUuid, node.getVendorId(), isQueryhit, isQueryLoose, startTime,  endTime, timeType);
            }
        }
        return detailList;
    }

    /**
     * description: 静态路由
     **/
    private List<PolicyDetailVO> staticRoutSheetData(String deviceUuid) {
        // Builds a uuid to name map of the device's routing tables; a null, failed or empty
        // response yields an empty map and so an empty list.
        ResultRO<List<RoutingtableRO>> routingTableResultRO = policyService.getRoutingTable(deviceUuid);
        Map<String, String> routingTableRuleListUuidMap = new HashMap<>();
        if (routingTableResultRO != null && routingTableResultRO.getSuccess() && routingTableResultRO.getData() != null && routingTableResultRO.getData().size() > 0) {
            for (RoutingtableRO ro : routingTableResultRO.getData()) {
                routingTableRuleListUuidMap.put(ro.getUuid(), ro.getName());
            }
        }
        List<RoutingEntriesRO> staticRoutDataList = new ArrayList<>();
        for (Map.Entry<String, String> entry : routingTableRuleListUuidMap.entrySet()) {
            // Each routing table is read from the first page with PAGE_SIZE_NUM entries; entries
            // of all tables are joined before conversion.
            List<RoutingEntriesRO> list = policyService.getRoutingEnteries(deviceUuid, entry.getKey(), Constants.FIRST_PAGE, Constants.PAGE_SIZE_NUM);
            staticRoutDataList.addAll(list);
        }
        // The uuid to name map lets the converter label each route with its routing table.
        return PolicyListCommonUtil.getStaticRoutShowData(staticRoutDataList, routingTableRuleListUuidMap);
    }

    /**
     * description: 路由表
     **/
    private List<PolicyDetailVO> routingTableSheetData(String deviceUuid) {
        // Imported routing tables hold nested base tables; the base tables' uuids and names are
        // collected into one map.
        ResultRO<List<ImportedRoutingTableRO>> importRoutTableResultRO = policyService.getImportRoutTable(deviceUuid);
        Map<String, String> importRoutingRuleListUuidMap = new HashMap<>();
        if (importRoutTableResultRO != null && importRoutTableResultRO.getSuccess() && importRoutTableResultRO.getData() != null && importRoutTableResultRO.getData().size() > 0) {
            for (ImportedRoutingTableRO ro : importRoutTableResultRO.getData()) {
                // An imported table without base tables contributes nothing and is skipped.
                if (ro.getBaseRoutingTables() == null || ro.getBaseRoutingTables().size() == 0) {
                    continue;
                }
                for (RoutingtableRO baseRout : ro.getBaseRoutingTables()) {
                    importRoutingRuleListUuidMap.put(baseRout.getUuid(), baseRout.getName());
                }
            }
        }
        List<RoutingEntriesRO> importRoutDataList = new ArrayList<>();
        for (Map.Entry<String, String> entry : importRoutingRuleListUuidMap.entrySet()) {
            // Entries of each base table are read from the first page with PAGE_SIZE_NUM rows and
            // converted with the same converter the static routes use.
            List<RoutingEntriesRO> list = policyService.getImportRoutingEnteries(deviceUuid, entry.getKey(), Constants.FIRST_PAGE, Constants.PAGE_SIZE_NUM);
            importRoutDataList.addAll(list);
        }
        return PolicyListCommonUtil.getStaticRoutShowData(importRoutDataList, importRoutingRuleListUuidMap);
    }

    /**
     * 写入所有策略的备注信息
     * @param ip 设备ip
     * @param sheetVO 策略对象
     * @param remarkMap 用于备注选择的策略备注集合
     */
    public void writeAllPolicyRemark(String ip, PolicyListSheetVO sheetVO, Map<String, String> remarkMap){
        // Nothing is written when the IP is blank or there are no remarks; only the four rule-list
        // policy types are covered.
        if(StringUtils.isBlank(ip) || remarkMap == null || remarkMap.isEmpty()){
            return;
        }
        writePolicyRemark(ip, sheetVO.getSafeList(), PolicyTypeEnum.SYSTEM__POLICY_1, remarkMap);
        writePolicyRemark(ip, sheetVO.getNatList(), PolicyTypeEnum.SYSTEM__NAT_LIST, remarkMap);
        writePolicyRemark(ip, sheetVO.getAclList(), PolicyTypeEnum.SYSTEM__GENERIC_ACL, remarkMap);
        writePolicyRemark(ip, sheetVO.getPolicyRoutList(), PolicyTypeEnum.SYSTEM__POLICY_ROUTING, remarkMap);
    }
    /**
     * 写入所有策略的备注信息
     * @param ip 设备ip
     * @param sheetVO 策略对象
     * @param remarkMap 备注对象
     */
    public void writeAllPolicyRemarkAndExpireTime(String ip,PolicyListSheetVO sheetVO, Map<String, PolicyRemarkVO> remarkMap){
        // Same guard and the same four lists as writeAllPolicyRemark, but each remark value also
        // carries an expire time.
        if(StringUtils.isBlank(ip) || remarkMap == null || remarkMap.isEmpty()){
            return;
        }
        writePolicyRemarkAndExpireTime(ip, sheetVO.getSafeList(), PolicyTypeEnum.SYSTEM__POLICY_1, remarkMap);
        writePolicyRemarkAndExpireTime(ip, sheetVO.getNatList(), PolicyTypeEnum.SYSTEM__NAT_LIST, remarkMap);
        writePolicyRemarkAndExpireTime(ip, sheetVO.getAclList(), PolicyTypeEnum.SYSTEM__GENERIC_ACL, remarkMap);
        writePolicyRemarkAndExpireTime(ip, sheetVO.getPolicyRoutList(), PolicyTypeEnum.SYSTEM__POLICY_ROUTING, remarkMap);
    }

    /**
     * 填充策略的备注
     * @param ip 设备ip
     * @param policyList 填充的策略列表
     * @param policyTypeEnum 策略类型
     * @param remarkMap 备注对象
     */
    public void writePolicyRemark(String ip,List<PolicyDetailVO> policyList, PolicyTypeEnum policyTypeEnum,Map<String, String> remarkMap){
        // Returns early on a blank IP, an empty or null list, or no remarks, leaving the rows
        // untouched.
        if(StringUtils.isBlank(ip) || policyList == null || policyList.isEmpty() ||remarkMap == null || remarkMap.isEmpty()){
            return;
        }
        for (PolicyDetailVO vo : policyList) {
            // The key is ip|type code|rule list name|policy id|policy name with blank parts left
            // out and the trailing "|" removed; e.g. "I", code c, list "R", id "P", name "N" gives
            // "I|c|R|P|N", and with id and name blank "I|c|R". A null rule list name becomes the
            // text "null" in the key.
            String key = ip + "|" + policyTypeEnum.getCode() + "|" + vo.getRuleListName() + "|";
            if(StringUtils.isNotBlank(vo.getPolicyId())){
                key = key + vo.getPolicyId() + "|";
            }

            if(StringUtils.isNotBlank(vo.getPolicyName())){
                key = key + vo.getPolicyName() + "|";
            }
            // Strips the single trailing separator so the key matches stored keys that have none.
            if(key.substring(key.length()-1,key.length()).equals("|")){
                key = key.substring(0, key.length() -1);
            }

            // A row without a matching key gets null, replacing any remark it already had.
            String remark = remarkMap.get(key);
            vo.setRemark(remark);
        }
    }

    /**
     * 填充策略的备注和到期时间
     * @param ip 设备ip
     * @param policyList 填充的策略列表
     * @param policyTypeEnum 策略类型
     * @param remarkMap 备注对象
     */
    public void writePolicyRemarkAndExpireTime(String ip,List<PolicyDetailVO> policyList, PolicyTypeEnum policyTypeEnum,Map<String, PolicyRemarkVO> remarkMap){
        if(StringUtils.isBlank(ip) || policyList == null || policyList.isEmpty() ||remarkMap == null || remarkMap.isEmpty()){
            return;
        }
        // A local formatter per call, so no SimpleDateFormat instance is shared between threads;
        // expire times are written as "yyyy-MM-dd HH:mm:ss".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (PolicyDetailVO vo : policyList) {
            // Same key shape as writePolicyRemark, but built from the policy uuid instead of the
            // policy id, so the two methods only match remark maps keyed the same way.
            String key = ip + "|" + policyTypeEnum.getCode() + "|" + vo.getRuleListName() + "|";
            if(StringUtils.isNotBlank(vo.getPolicyUuid())){
                key = key + vo.getPolicyUuid() + "|";
            }

            if(StringUtils.isNotBlank(vo.getPolicyName())){
                key = key + vo.getPolicyName() + "|";
            }
            if(key.substring(key.length()-1,key.length()).equals("|")){
                key = key.substring(0, key.length() -1);
            }

            // A missing entry leaves the row unchanged; an empty remark does not overwrite an
            // existing one, and a null expire time leaves that field as it was.
            PolicyRemarkVO policyRemarkVO = remarkMap.get(key);
            if(policyRemarkVO != null ){
                if(StringUtils.isNotEmpty(policyRemarkVO.getRemarks())){
                    vo.setRemark(policyRemarkVO.getRemarks());
                }
                if(policyRemarkVO.getExpireTime() != null ){
                    vo.setExpireTime(simpleDateFormat.format(policyRemarkVO.getExpireTime()));
                }
            }

        }
    }


    /**
     * description: 写入到Excel中
     **/
    public void exportDataToExcel(PolicyListPreViewVO policyList, PolicyListSheetVO policyListSheetVO, String deviceUuid, HttpServletResponse response, String filePath, boolean isQueryhit, boolean isQueryLoose) throws Exception {
        // Writes the full device report from data prepared by packagingPolicyListToEntity; sheet
        // positions are fixed: 0 overview, 1 security, 2 NAT, 3 ACL, 4 static routes, 5 policy
        // routing, 6 routing table, 7 address objects, 8 address groups, 9 services, 10 service
        // groups, 11 time objects.
        log.info("策略列表报表写入excel开始");
        OutputStream out = null;
        try {
            // Opening the stream creates or truncates the file at filePath before any sheet is
            // built, so a failure later leaves a file that the catch block removes.
            out = new FileOutputStream(filePath);
            ExportPolicyExcelUtils eeu = new ExportPolicyExcelUtils();
            /* 新建一个EXCEL */
            XSSFWorkbook workbookTotal = new XSSFWorkbook();
            int sheetIndex = 0;
            //预览总览sheet
            previewWriteExcel(policyList, workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //安全策略sheet
            safeWriteExcel(policyListSheetVO.getSafeList(), workbookTotal, eeu, out, sheetIndex, false, isQueryhit, isQueryLoose,true,true);
            sheetIndex++;
            //nat策略sheet
            natWriteExcel(policyListSheetVO.getNatList(), workbookTotal, eeu, out, sheetIndex, false, true,true);
            sheetIndex++;
            //acl策略sheet
            aclWriteExcel(policyListSheetVO.getAclList(), workbookTotal, eeu, out, sheetIndex, false, true,true);
            sheetIndex++;
            //静态路由
            staticRoutWriteExcel(policyListSheetVO.getStaticRoutList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //策略路由
            policyRoutWriteExcel(policyListSheetVO.getPolicyRoutList(), workbookTotal, eeu, out, sheetIndex, false, true,true);
            sheetIndex++;
            //路由表
            routTableWriteExcel(policyListSheetVO.getRoutTableList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //地址对象
            netGroupWriteExcel(policyListSheetVO.getNetWorkObjectList(), workbookTotal, eeu, out, sheetIndex, "地址对象");
            sheetIndex++;
            //地址组对象
            netGroupWriteExcel(policyListSheetVO.getNetWorkGroupObjectList(), workbookTotal, eeu, out, sheetIndex, "地址组对象");
            sheetIndex++;
            //服务对象
            serviceGroupSheetWriteExcel(policyListSheetVO.getServiceObjectList(), workbookTotal, eeu, out, sheetIndex, "服务对象");
            sheetIndex++;
            //服务组对象
            serviceGroupSheetWriteExcel(policyListSheetVO.getServiceGroupObjectList(), workbookTotal, eeu, out, sheetIndex, "服务组对象");
            sheetIndex++;
            //时间对象组
            timeObjWriteExcel(policyListSheetVO.getTimeObjectList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            // The workbook is written to the stream once, after every sheet has been added.
            workbookTotal.write(out);
        }  catch (Exception e) {
            // On failure the stream is closed before deleting the file, the cause is logged, and a
            // RuntimeException without the cause is thrown; the finally block closes the stream
            // again, which has no effect on an already closed FileOutputStream.
            if (out != null) {
                out.close();
            }
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            log.error("策略列表报表写入文件异常", e);
            throw new RuntimeException("策略列表报表写入文件异常");
        } finally {
            if (out != null) {
                out.close();
            }
        }
        log.info("策略列表报表写入excel结束");
    }

    /**
     * description: 策略列表写入到Excel中
     **/
    public void exportPolicyDataToExcel( PolicyListSheetVO policyListSheetVO, Integer type, HttpServletResponse response, String filePath) throws Exception {
        log.info("策略列表报表写入excel开始");
        OutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            ExportPolicyExcelUtils eeu = new ExportPolicyExcelUtils();
            /* 新建一个EXCEL */
            XSSFWorkbook workbookTotal = new XSSFWorkbook();
            // Uses the same type codes as packagingPolicyDataToList; each writer builds the only
            // sheet at index 0 with device columns, remark and expire time. An unknown type
            // produces a workbook with no sheets.
            if (type == 2) {
                //安全策略sheet
                safeListWriteExcel(policyListSheetVO.getSafeList(), workbookTotal, eeu, out);
            } else if (type == 3) {
                //nat策略sheet
                natListWriteExcel(policyListSheetVO.getNatList(), workbookTotal, eeu, out);
            } else if (type == 4) {
                //acl策略sheet
                aclListWriteExcel(policyListSheetVO.getAclList(), workbookTotal, eeu, out);
            } else if (type == 5) {
                //静态路由
                staticRoutListWriteExcel(policyListSheetVO.getStaticRoutList(), workbookTotal, eeu, out);
            } else if (type == 1) {
                //策略路由
                policyRoutListWriteExcel(policyListSheetVO.getPolicyRoutList(), workbookTotal, eeu, out);
            } else if (type == 6) {
                //路由表
                routTableListWriteExcel(policyListSheetVO.getRoutTableList(), workbookTotal, eeu, out);
            }
            // Written after the single sheet is built; the failure handling matches
            // exportDataToExcel.
            workbookTotal.write(out);
        }  catch (Exception e) {
            if (out != null) {
                out.close();
            }
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            log.error("策略列表报表写入文件异常", e);
            throw new RuntimeException("策略列表报表写入文件异常");
        } finally {
            if (out != null) {
                out.close();
            }
        }
        log.info("策略列表报表写入excel结束");
    }

    /**
     * description: 地址列表写入到Excel中
     **/
    public void exportAddressDataToExcel(PolicyListSheetVO policyListSheetVO, String objectType, HttpServletResponse response, String filePath) throws Exception {
        log.info("策略列表报表写入excel开始");

        OutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            ExportPolicyExcelUtils eeu = new ExportPolicyExcelUtils();
            /* 新建一个EXCEL */
            XSSFWorkbook workbookTotal = new XSSFWorkbook();
            // Only address objects and address groups have writers; any other objectType writes a
            // workbook with no sheets.
            if (DeviceObjectTypeEnum.NETWORK_OBJECT.getCode().equals(objectType)) {
                //地址对象
                newNetGroupWriteExcel(policyListSheetVO.getNetWorkObjectList(), workbookTotal, eeu, out, "地址对象");
            } else if (DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT.getCode().equals(objectType)) {
                //地址组对象
                newNetGroupWriteExcel(policyListSheetVO.getNetWorkGroupObjectList(), workbookTotal, eeu, out, "地址组对象");
            }

            workbookTotal.write(out);
        }  catch (Exception e) {
            if (out != null) {
                out.close();
            }
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            log.error("策略列表报表写入文件异常", e);
            throw new RuntimeException("策略列表报表写入文件异常");
        } finally {
            if (out != null) {
                out.close();
            }
        }
        log.info("策略列表报表写入excel结束");
    }

    /**
     * description: 服务列表写入到Excel中
     **/
    public void exportServiceDataToExcel(PolicyListSheetVO policyListSheetVO, String objectType, HttpServletResponse response, String filePath) throws Exception {
        log.info("策略列表报表写入excel开始");

        OutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            ExportPolicyExcelUtils eeu = new ExportPolicyExcelUtils();
            /* 新建一个EXCEL */
            XSSFWorkbook workbookTotal = new XSSFWorkbook();
            // Service, service group and predefined service each have their own writer; the
            // predefined sheet reads the search rows stored by packagingServiceDataToList.
            if (DeviceObjectTypeEnum.SERVICE_OBJECT.getCode().equals(objectType)) {
                //服务对象
                newServiceGroupSheetWriteExcel(policyListSheetVO.getServiceObjectList(), workbookTotal, eeu, out, "服务对象");
            } else if (DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT.getCode().equals(objectType)) {
                //服务组对象
                newServiceGroupSheetWriteExcel(policyListSheetVO.getServiceGroupObjectList(), workbookTotal, eeu, out, "服务组对象");
            }else if (DeviceObjectTypeEnum.PREDEFINED_SERVICE_OBJECT.getCode().equals(objectType)) {
                //预定义
                newPreServiceGroupSheetWriteExcel(policyListSheetVO.getPreServiceGroupObjectShowVOList(), workbookTotal, eeu, out, "预定义服务对象");
            }

            workbookTotal.write(out);
        } catch (Exception e) {
            if (out != null) {
                out.close();
            }
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            log.error("策略列表报表写入文件异常", e);
            throw new RuntimeException("策略列表报表写入文件异常");
        } finally {
            if (out != null) {
                out.close();
            }
        }
        log.info("策略列表报表写入excel结束");
    }

    /**
     * description: 时间对象列表写入到Excel中
     **/
    public void exportTimeDataToExcel(PolicyListSheetVO policyListSheetVO, HttpServletResponse response, String filePath) throws Exception {
        log.info("策略列表报表写入excel开始");
        OutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            ExportPolicyExcelUtils eeu = new ExportPolicyExcelUtils();
            /* 新建一个EXCEL */
            XSSFWorkbook workbookTotal = new XSSFWorkbook();
            // Always a single time object sheet at index 0, including the device columns.
            newTimeObjWriteExcel(policyListSheetVO.getTimeObjectList(), workbookTotal, eeu, out, 0);
            workbookTotal.write(out);
        }  catch (Exception e) {
            if (out != null) {
                out.close();
            }
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            log.error("策略列表报表写入文件异常", e);
            throw new RuntimeException("策略列表报表写入文件异常");
        } finally {
            if (out != null) {
                out.close();
            }
        }
        log.info("策略列表报表写入excel结束");
    }

    public String exportChangeToExcel(HttpServletResponse response, List<NodeExcelRO> nodeExcelROS, List<NodeChangeExcelRO> nodeChangeExcelROS) throws Exception {
        log.info("策略变更详情报表写入excel开始");
        OutputStream out = null;
        // Output goes to dirPath plus "/report", which is created when it does not exist.
        String filePath = new StringBuilder().append(dirPath).append( "/" ).append( "report" ).toString();
        if (!new File(filePath).exists()){
            //目录不存在，手动创建
            log.warn("目录不存在，手动创建");
            FileUtils.createDir(filePath);
        }

        // The file name combines a fixed title with the current timestamp, so repeated exports do
        // not overwrite each other as long as the timestamps differ.
        String title = "/设备变更详情__" + DateUtil.getCurrentTimestamp() +".xlsx";
        String path = filePath+title;
        try {
            out = new FileOutputStream(path);
            ExportPolicyExcelUtils eeu = new ExportPolicyExcelUtils();
            /* 新建一个EXCEL */
            XSSFWorkbook workbookTotal = new XSSFWorkbook();
            int sheetIndex = 0;
            /* 设备总览 */
            nodeToExcel(nodeExcelROS, workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            /* 变更详情*/
            PolicyChangeToExcel(nodeChangeExcelROS, workbookTotal, eeu, out, sheetIndex);
            workbookTotal.write(out);
            // Returns the full file path; the finally block still closes the stream after this
            // return.
            return path;
        }  catch (Exception e) {
            if (out != null) {
                out.close();
            }
            // The partial file is deleted on failure and a failed delete is only logged before the
            // exception is thrown.
            File file = new File(path);
            if (file.exists()) {
                boolean delete = file.delete();
                if (!delete){
                    log.info(filePath + "删除失败");
                }
            }
            log.error("策略变更详情报表写入文件异常", e);
            throw new RuntimeException("策略变更详情报表写入文件异常");
        } finally {
            if (out != null) {
                out.close();
                // The end message is logged only when the stream was opened.
                log.info("策略变更详情报表写入excel结束");
            }
        }
    }

    public void nodeToExcel(List<NodeExcelRO> nodeExcelROS, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // 基础信息列表
        List<List<String>> nodeList = new ArrayList<>();
        // A null or empty list gives a sheet with only headers; each row has the same eight
        // columns, in the same order, as the header list below.
        if (nodeExcelROS != null && nodeExcelROS.size() > 0) {
            for (NodeExcelRO nodeExcelRO : nodeExcelROS) {
                List<String> rowNodeData = new ArrayList<>();
                rowNodeData.add(nodeExcelRO.getDeviceName());
                rowNodeData.add(nodeExcelRO.getIp());
                rowNodeData.add(nodeExcelRO.getBranchName());
                rowNodeData.add(nodeExcelRO.getVendorName());
                rowNodeData.add(nodeExcelRO.getTypeStr());
                rowNodeData.add(nodeExcelRO.getOriginStr());
                rowNodeData.add(nodeExcelRO.getChangeTime());
                rowNodeData.add(nodeExcelRO.getChangeType());
                nodeList.add(rowNodeData);
            }
        }
        List<String> headerList = new ArrayList<>();
        headerList.add("设备名称");
        headerList.add("设备ip");
        headerList.add("所属机构");
        headerList.add("品牌");
        headerList.add("类型");
        headerList.add("采集来源");
        headerList.add("采集时间");
        headerList.add("变更类型");
        String[] sheetHeaders = headerList.toArray(new String[headerList.size()]);
        eeu.exportExcel(workbookTotal, sheetIndex, "变更概览", sheetHeaders, nodeList, out);
    }


    public void PolicyChangeToExcel(List<NodeChangeExcelRO> nodeChangeExcelROS, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // 基础信息列表
        List<List<String>> nodeChangeList = new ArrayList<>();
        if (nodeChangeExcelROS != null && nodeChangeExcelROS.size() > 0) {
            for (NodeChangeExcelRO nodeChangeExcelRO : nodeChangeExcelROS) {
                List<String> rowNodeData = new ArrayList<>();
                rowNodeData.add(nodeChangeExcelRO.getChangeType());
                rowNodeData.add(nodeChangeExcelRO.getObjectType());
                rowNodeData.add(nodeChangeExcelRO.getObjectName());
                // Both config arrays must be non-null, as the for-each loops below dereference
                // them.
                String[] preConfigText = nodeChangeExcelRO.getPreConfigText();
                String[] config = nodeChangeExcelRO.getConfigText();
                String pre = "";
                String con = "";
                // Each line is followed by a space, so ["a","b"] becomes "a b " with a trailing
                // space; an empty array gives "".
                for (String s : preConfigText) {
                    pre += s + " ";
                }
                for (String s : config) {
                    con += s + " ";
                }
                rowNodeData.add(pre);
                rowNodeData.add(con);
                rowNodeData.add(nodeChangeExcelRO.getRevisionTime());
                nodeChangeList.add(rowNodeData);
            }
        }
        List<String> headerList = new ArrayList<>();
        headerList.add("类型");
        headerList.add("对象类型");
        headerList.add("对象名");
        headerList.add("变更前");
        headerList.add("变更后");
        headerList.add("变更时间");
        String[] sheetHeaders = headerList.toArray(new String[headerList.size()]);
        eeu.exportExcel(workbookTotal, sheetIndex, "变更详情", sheetHeaders, nodeChangeList, out);
    }

    /**
     * description: 策略注释与到期时间报表写入到Excel中
     **/
    public String exportRemarkToExcel(PolicyListPreViewVO policyList, PolicyListSheetVO policyListSheetVO, String deviceUuid, HttpServletResponse response, String filePath, boolean isQueryhit, boolean isQueryLoose) throws Exception {
        log.info("策略注释与到期时间报表写入excel开始");
        OutputStream out = null;
        // sheetIndex counts only the sheets actually written, so the sheets that appear are
        // numbered 0, 1, 2 without gaps.
        int sheetIndex = 0;
        try {
            out = new FileOutputStream(filePath);
            ExportPolicyExcelUtils eeu = new ExportPolicyExcelUtils();
            /* 新建一个EXCEL */
            XSSFWorkbook workbookTotal = new XSSFWorkbook();
            //安全策略
            List<PolicyDetailVO> safeList = this.PolicyDetailVOList(policyListSheetVO.getSafeList());
            //Nat策略
            List<PolicyDetailVO> NatList = this.PolicyDetailVOList(policyListSheetVO.getNatList());
            //Acl策略
            List<PolicyDetailVO> AclList = this.PolicyDetailVOList(policyListSheetVO.getAclList());
            //策略路由
            List<PolicyDetailVO> PolicyRoutList = this.PolicyDetailVOList(policyListSheetVO.getPolicyRoutList());

            // Only rows with a remark or expire time are written, and an empty type gets no sheet
            // at all.
            if(!safeList.isEmpty() && safeList != null){
                //安全策略sheet
                safeWriteExcel(safeList, workbookTotal, eeu, out, sheetIndex, false, isQueryhit, isQueryLoose,true,true);
                sheetIndex++;
            }
            if(!NatList.isEmpty()  && NatList != null){
                //nat策略sheet
                natWriteExcel(NatList, workbookTotal, eeu, out, sheetIndex, false, true,true);
                sheetIndex++;
            }
            if(!AclList.isEmpty() && AclList != null){
                //acl策略sheet
                aclWriteExcel(AclList, workbookTotal, eeu, out, sheetIndex, false, true,true);
                sheetIndex++;
            }

            if(!PolicyRoutList.isEmpty() &&  PolicyRoutList != null){
                //策略路由
                policyRoutWriteExcel(PolicyRoutList, workbookTotal, eeu, out, sheetIndex, false, true,true);
                sheetIndex++;
            }

            // The workbook is written even when no sheet was added, and the resulting file is
            // removed just below.
            workbookTotal.write(out);

            // When no policy of any type has a remark or expire time, the file is deleted and null
            // is returned instead of a path.
            if(sheetIndex == 0){
                File file = new File(filePath);
                if (file.exists()) {
                    boolean delete = file.delete();
                    if (!delete){
                        log.info(filePath + "删除失败");
                    }
                    return null;
                }
            }
        }  catch (Exception e) {
            if (out != null) {
                out.close();
            }
            File file = new File(filePath);
            if (file.exists()) {
                boolean delete = file.delete();
                if (!delete){
                    log.info(filePath + "删除失败");
                }
            }
            log.error("策略注释与到期时间报表写入文件异常", e);
            throw new RuntimeException("策略列表报表写入文件异常");
        } finally {
            if (out != null) {
                out.close();
            }
            log.info("策略注释与到期时间报表写入excel结束");
        }
        // Returns filePath when at least one sheet was written.
        return filePath;
    }

    /**
     * @Description: 筛选有备注或到期时间的策略
     */
    private List<PolicyDetailVO> PolicyDetailVOList(List<PolicyDetailVO> policyDetailVOS){
        // Keeps rows whose remark or expire time is non-empty; the input list must not be null.
        return policyDetailVOS.stream().filter(list -> (StringUtils.isNotEmpty(list.getRemark()) || StringUtils.isNotEmpty(list.getExpireTime()))).collect(Collectors.toList());
    }

    /**
     * description: 预览总览
     **/
    private void previewWriteExcel(PolicyListPreViewVO preViewVO, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // The overview sheet has one data row whose 19 cells must follow the order of
        // checkViewheaders below.
        List<List<String>> data_Total = new ArrayList<>();
        List<String> rowData = new ArrayList<>();
        rowData.add(preViewVO.getType());
        rowData.add(preViewVO.getIp());
        rowData.add(preViewVO.getDeviceName());
        rowData.add(preViewVO.getVendor());
        rowData.add(preViewVO.getModelNumber());
        rowData.add(preViewVO.getTime());
        // For a Cisco vendor, matched case-insensitively against the enum code or exactly against
        // its name, the security policy count cell is left blank; this agrees with packPolicyCount
        // leaving security counts out of the Cisco firewall total. The vendor must not be null.
        if (preViewVO.getVendor().equalsIgnoreCase(VendorEnum.CISCO.getCode()) || preViewVO.getVendor().equals(VendorEnum.CISCO.getName())) {
            rowData.add(String.valueOf(""));
        } else {
            rowData.add(String.valueOf(preViewVO.getSafetyPolicyTotal()));
        }
        rowData.add(String.valueOf(preViewVO.getNatPolicyTotal()));
        rowData.add(String.valueOf(preViewVO.getAclPolicyTotal()));
        rowData.add(String.valueOf(preViewVO.getPolicyRoutingTotal()));
        rowData.add(String.valueOf(preViewVO.getStaticPolicyTotal()));
        rowData.add(String.valueOf(preViewVO.getRoutingTableTotal()));
        rowData.add(String.valueOf(preViewVO.getTotalPolicy()));
        rowData.add(String.valueOf(preViewVO.getNetWorkObjTotal()));
        rowData.add(String.valueOf(preViewVO.getNetWorkGroupObjTotal()));
        rowData.add(String.valueOf(preViewVO.getServiceObjTotal()));
        rowData.add(String.valueOf(preViewVO.getServiceGroupObjTotal()));
        rowData.add(String.valueOf(preViewVO.getTimeObjTotal()));
        rowData.add(String.valueOf(preViewVO.getTotalObj()));
        data_Total.add(rowData);
        //设备类型、设备IP、设备名称、品牌、型号、采集时间、安全策略、Nat策略、 Acl策略、策略路由、静态路由、路由表、策略总数、地址对象、地址组对象、服务对象、服务组对象、时间对象、对象总数
        String[] checkViewheaders = {"设备类型", "设备管理IP", "设备名称", "品牌", "型号", "采集时间", "安全策略", "NAT策略", "ACL策略", "策略路由", "静态路由", "路由表", "策略总数", "地址对象", "地址组对象", "服务对象", "服务组对象", "时间对象", "对象总数"};
        // The overview uses the first-sheet export of the utility rather than exportExcel.
        eeu.exportPolicyListFirstSheet(workbookTotal, sheetIndex, "策略总览", checkViewheaders, data_Total, out);
    }

    /**
     * description: 路由表
     **/
    private void routTableWriteExcel(List<PolicyDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // Builds the routing table sheet of the full report, with 11 cells per row matching
        // routingTableHeaders; a null or empty list gives a header-only sheet.
        List<List<String>> routingTableList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (PolicyDetailVO detail : list) {
                List<String> rowNatData = new ArrayList<>();
                // String.valueOf turns a null row number into the text "null".
                rowNatData.add(String.valueOf(detail.getNumber()));
                rowNatData.add(detail.getVrf());
                rowNatData.add(detail.getSrcIp());
                rowNatData.add(detail.getMask());
                rowNatData.add(detail.getNextStep());
                rowNatData.add(detail.getNetDoor());
                rowNatData.add(detail.getDistance());
                rowNatData.add(detail.getMetric());
                rowNatData.add(detail.getProtocol());
                rowNatData.add(detail.getWeight());
                rowNatData.add(detail.getDescription());
                routingTableList.add(rowNatData);
            }
        }
        //序号、VRF、IP、掩码、下一跳、出接口、 优先级、度量值、协议、权重、描述
        String[] routingTableHeaders = {"序号", "VRF", "IP", "掩码", "下一跳", "出接口", "优先级", "度量值", "协议", "权重", "描述"};
        eeu.exportExcel(workbookTotal, sheetIndex, "路由表", routingTableHeaders, routingTableList, out);
    }


    /**
     * description: 路由表
     **/
    private void routTableListWriteExcel(List<PolicyDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out) throws Exception {
        // Single-type variant: vendor, device IP and device type are inserted after the row
        // number, giving 14 cells that match the headers, and the sheet is always at index 0.
        List<List<String>> routingTableList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (PolicyDetailVO detail : list) {
                List<String> rowNatData = new ArrayList<>();
                rowNatData.add(String.valueOf(detail.getNumber()));
                rowNatData.add(detail.getVendor());
                rowNatData.add(detail.getDeviceIp());
                rowNatData.add(detail.getDeviceType());
                rowNatData.add(detail.getVrf());
                rowNatData.add(detail.getSrcIp());
                rowNatData.add(detail.getMask());
                rowNatData.add(detail.getNextStep());
                rowNatData.add(detail.getNetDoor());
                rowNatData.add(detail.getDistance());
                rowNatData.add(detail.getMetric());
                rowNatData.add(detail.getProtocol());
                rowNatData.add(detail.getWeight());
                rowNatData.add(detail.getDescription());
                routingTableList.add(rowNatData);
            }
        }
        //序号、厂商、管理ip、设备类型、VRF、IP、掩码、下一跳、出接口、 优先级、度量值、协议、权重、描述
        String[] routingTableHeaders = {"序号", "厂商", "管理ip", "设备类型", "VRF", "IP", "掩码", "下一跳", "出接口", "优先级", "度量值", "协议", "权重", "描述"};
        eeu.exportExcel(workbookTotal, 0, "路由表", routingTableHeaders, routingTableList, out);
    }

    /**
     * description: 策略路由
     **/
    public void policyRoutWriteExcel(List<PolicyDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex, boolean writeDeviceFlag, boolean writeRemarkFlag,boolean writeExpireTimeFlag) throws Exception {
        // Builds the policy routing sheet; the device, remark and expire time columns are
        // optional, and the same flags must control both the row cells and the header list so that
        // each cell stays under its header.
        List<List<String>> policyRoutingList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // 获取对象数据
            String uuid = list.get(0).getDeviceUuid();
            // Object details are fetched for the first row's device and refetched only when the
            // device changes between consecutive rows; rows of devices A, A, B, A cost three
            // fetches.
            Map<String, Map<String, PolicyExportAddPO>> filterMap = getFilterListToMap(list.get(0).getDeviceUuid());
            for (PolicyDetailVO detail : list) {
                if (!uuid.equals(detail.getDeviceUuid())) {
                    filterMap = getFilterListToMap(detail.getDeviceUuid());
                    uuid = detail.getDeviceUuid();
                }
                // Rows are matched to object details by rule list uuid, then by policy uuid; a
                // missing entry falls back to an empty PolicyExportAddPO, leaving its object name
                // and content cells empty.
                Map<String, PolicyExportAddPO> poMap = filterMap.get(detail.getRuleListUuid());
                List<String> rowNatData = new ArrayList<>();
                PolicyExportAddPO po = null;
                if (poMap != null) {
                    po = poMap.get(detail.getPolicyUuid());
                }
                if (po == null) {
                    po = new PolicyExportAddPO();
                }
                rowNatData.add(String.valueOf(detail.getNumber()));
                if (writeDeviceFlag) {
                    rowNatData.add(detail.getVendor());
                    rowNatData.add(detail.getDeviceName());
                    rowNatData.add(detail.getDeviceIp());
                }
                rowNatData.add(detail.getPolicyName());
                rowNatData.add(detail.getPolicyId());
                rowNatData.add(detail.getSrcDomain());
                rowNatData.add(po.getSrcName());
                rowNatData.add(po.getSrcContent());
                rowNatData.add(detail.getExcludeSrcIp());
                rowNatData.add(detail.getSrcIp());
                rowNatData.add(detail.getDstDomain());
                rowNatData.add(po.getDstName());
                rowNatData.add(po.getDstContent());
                rowNatData.add(detail.getExcludeDstIp());
                rowNatData.add(detail.getDstIp());
                rowNatData.add(po.getServiceName());
                rowNatData.add(po.getServiceContent());
                rowNatData.add(detail.getExcludeServices());
                // The service cell combines the services with their exclusions through
                // ServiceUtil, while the exclusions also have their own column just before it.
                rowNatData.add(ServiceUtil.getShowService(detail.getService(), detail.getExcludeServices()));
                rowNatData.add(detail.getNextStep());
                rowNatData.add(detail.getTime());
                rowNatData.add(detail.getAction());
                rowNatData.add(detail.getIsAble());
                rowNatData.add(detail.getDescription());
                if (writeRemarkFlag) {
                    rowNatData.add(detail.getRemark());
                }
                if (writeExpireTimeFlag){
                    rowNatData.add(detail.getExpireTime());
                }
                // The skip check flag becomes "是" when set and "" otherwise.
                rowNatData.add(this.getSkipCheckDesc(detail.getSkipCheck()));
                policyRoutingList.add(rowNatData);
            }
        }
        // Policy routing has no rule list column, unlike the ACL and security sheets.
        List<String> headerList = new ArrayList<>();
        //序号、名称、策略ID、源域、源IP对象、源IP内容、源IP排除、源IP、目的域、目的IP对象、目的IP内容、目的IP排除、目的IP、服务对象、服务内容、服务排除、服务、下一跳、时间、动作、生效、描述
        headerList.add("序号");
        if (writeDeviceFlag) {
            headerList.add("厂商");
            headerList.add("设备名称");
            headerList.add("设备ip");
        }
        headerList.add("名称");
        headerList.add("策略ID");
        headerList.add("源域");
        headerList.add("源IP对象");
        headerList.add("源IP内容");
        headerList.add("源IP排除");
        headerList.add("源IP");
        headerList.add("目的域");
        headerList.add("目的IP对象");
        headerList.add("目的IP内容");
        headerList.add("目的IP排除");
        headerList.add("目的IP");
        headerList.add("服务对象");
        headerList.add("服务内容");
        headerList.add("服务排除");
        headerList.add("服务");
        headerList.add("下一跳");
        headerList.add("时间");
        headerList.add("动作");
        headerList.add("生效");
        headerList.add("描述");
        if (writeRemarkFlag) {
            headerList.add("备注");
        }
        if (writeExpireTimeFlag) {
            headerList.add("到期时间");
        }
        headerList.add("标记忽略检查");
        String[] policyRoutingHeaders = headerList.toArray(new String[headerList.size()]);
        eeu.exportExcel(workbookTotal, sheetIndex, "策略路由", policyRoutingHeaders, policyRoutingList, out);
    }


    /**
     * description: 策略路由
     **/
    public void policyRoutListWriteExcel(List<PolicyDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out) throws Exception {
        // Single-type variant of the policy routing sheet: device columns, remark and expire time
        // are always present, and the sheet goes at index 0.
        List<List<String>> policyRoutingList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // 获取对象数据
            String uuid = list.get(0).getDeviceUuid();
            Map<String, Map<String, PolicyExportAddPO>> filterMap = getFilterListToMap(list.get(0).getDeviceUuid());
            for (PolicyDetailVO detail : list) {
                if (!uuid.equals(detail.getDeviceUuid())) {
                    filterMap = getFilterListToMap(detail.getDeviceUuid());
                    uuid = detail.getDeviceUuid();
                }
                Map<String, PolicyExportAddPO> poMap = filterMap.get(detail.getRuleListUuid());
                List<String> rowNatData = new ArrayList<>();
                PolicyExportAddPO po = null;
                if (poMap != null) {
                    po = poMap.get(detail.getPolicyUuid());
                }
                if (po == null) {
                    po = new PolicyExportAddPO();
                }
                rowNatData.add(String.valueOf(detail.getNumber()));
                rowNatData.add(detail.getVendor());
                // This cell is filled from the device type and sits under the "设备型号" header.
                rowNatData.add(detail.getDeviceType());
                rowNatData.add(detail.getDeviceIp());
                rowNatData.add(detail.getPolicyName());
                rowNatData.add(detail.getPolicyId());
                rowNatData.add(detail.getSrcDomain());
                rowNatData.add(po.getSrcName());
                rowNatData.add(po.getSrcContent());
                rowNatData.add(detail.getExcludeSrcIp());
                rowNatData.add(detail.getSrcIp());
                rowNatData.add(detail.getDstDomain());
                rowNatData.add(po.getDstName());
                rowNatData.add(po.getDstContent());
                rowNatData.add(detail.getExcludeDstIp());
                rowNatData.add(detail.getDstIp());
                rowNatData.add(po.getServiceName());
                rowNatData.add(po.getServiceContent());
                rowNatData.add(detail.getExcludeServices());
                rowNatData.add(ServiceUtil.getShowService(detail.getService(), detail.getExcludeServices()));
                rowNatData.add(detail.getNextStep());
                rowNatData.add(detail.getTime());
                rowNatData.add(detail.getAction());
                rowNatData.add(detail.getIsAble());
                rowNatData.add(detail.getDescription());
                rowNatData.add(detail.getRemark());
                rowNatData.add(detail.getExpireTime());
                rowNatData.add(this.getSkipCheckDesc(detail.getSkipCheck()));
                policyRoutingList.add(rowNatData);
            }
        }

        List<String> headerList = new ArrayList<>();
        //序号、名称、策略ID、源域、源IP对象、源IP内容、源IP排除、源IP、目的域、目的IP对象、目的IP内容、目的IP排除、目的IP、服务对象、服务内容、服务排除、服务、下一跳、时间、动作、生效、描述
        headerList.add("序号");
        headerList.add("厂商");
        headerList.add("设备型号");
        headerList.add("设备ip");
        headerList.add("名称");
        headerList.add("策略ID");
        headerList.add("源域");
        headerList.add("源IP对象");
        headerList.add("源IP内容");
        headerList.add("源IP排除");
        headerList.add("源IP");
        headerList.add("目的域");
        headerList.add("目的IP对象");
        headerList.add("目的IP内容");
        headerList.add("目的IP排除");
        headerList.add("目的IP");
        headerList.add("服务对象");
        headerList.add("服务内容");
        headerList.add("服务排除");
        headerList.add("服务");
        headerList.add("下一跳");
        headerList.add("时间");
        headerList.add("动作");
        headerList.add("生效");
        headerList.add("描述");
        headerList.add("备注");
        headerList.add("到期时间");
        headerList.add("标记忽略检查");
        String[] policyRoutingHeaders = headerList.toArray(new String[headerList.size()]);

        eeu.exportExcel(workbookTotal, 0, "策略路由", policyRoutingHeaders, policyRoutingList, out);
    }

    /**
     * description: 静态路由
     **/
    private void staticRoutWriteExcel(List<PolicyDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // Builds the static route sheet of the full report, with nine cells per row, the second
        // being the routing table name.
        List<List<String>> staticPolicyList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (PolicyDetailVO detail : list) {
                List<String> rowNatData = new ArrayList<>();
                rowNatData.add(String.valueOf(detail.getNumber()));
                // A null routing table name is written as the text "null" because of
                // String.valueOf.
                rowNatData.add(String.valueOf(detail.getRuleListName()));
                rowNatData.add(detail.getSrcIp());
                rowNatData.add(detail.getMask());
                rowNatData.add(detail.getNextStep());
                rowNatData.add(detail.getNetDoor());
                rowNatData.add(detail.getDistance());
                rowNatData.add(detail.getMetric());
                rowNatData.add(detail.getDescription());
                staticPolicyList.add(rowNatData);
            }
        }
        //序号、策略集、IP、掩码、下一跳、出接口、优先级、度量值、描述
        String[] staticRoutHeaders = {"序号", "策略集", "IP", "掩码", "下一跳", "出接口", "优先级", "度量值", "描述"};
        eeu.exportExcel(workbookTotal, sheetIndex, "静态路由", staticRoutHeaders, staticPolicyList, out);
    }


    /**
     * description: 静态路由
     **/
    private void staticRoutListWriteExcel(List<PolicyDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out) throws Exception {
        // Single-type variant that adds vendor, device IP and device type after the row number, 12
        // cells in all, at sheet index 0.
        List<List<String>> staticPolicyList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (PolicyDetailVO detail : list) {
                List<String> rowNatData = new ArrayList<>();
                rowNatData.add(String.valueOf(detail.getNumber()));
                rowNatData.add(detail.getVendor());
                rowNatData.add(detail.getDeviceIp());
                rowNatData.add(detail.getDeviceType());
                rowNatData.add(String.valueOf(detail.getRuleListName()));
                rowNatData.add(detail.getSrcIp());
                rowNatData.add(detail.getMask());
                rowNatData.add(detail.getNextStep());
                rowNatData.add(detail.getNetDoor());
                rowNatData.add(detail.getDistance());
                rowNatData.add(detail.getMetric());
                rowNatData.add(detail.getDescription());
                staticPolicyList.add(rowNatData);
            }
        }
        //序号、设备名称、管理ip、设备类型、策略集、IP、掩码、下一跳、出接口、优先级、度量值、描述
        String[] staticRoutHeaders = {"序号", "设备名称", "管理ip", "设备类型", "策略集", "IP", "掩码", "下一跳", "出接口", "优先级", "度量值", "描述"};
        eeu.exportExcel(workbookTotal, 0, "静态路由", staticRoutHeaders, staticPolicyList, out);
    }

    /**
     * description: ACL策略
     **/
    public void aclWriteExcel(List<PolicyDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex, boolean writeDeviceFlag, boolean writeRemarkFlag,boolean writeExpireTimeFlag) throws Exception {
        // Builds the ACL sheet; the object detail cache, fallback PO and optional columns work as
        // in policyRoutWriteExcel, and unlike policy routing this sheet also has rule list and
        // idle timeout columns.
        List<List<String>> aclPolicyList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // 获取对象数据
            String uuid = list.get(0).getDeviceUuid();
            Map<String, Map<String, PolicyExportAddPO>> filterMap = getFilterListToMap(list.get(0).getDeviceUuid());
            for (PolicyDetailVO detail : list) {
                if (!uuid.equals(detail.getDeviceUuid())) {
                    filterMap = getFilterListToMap(detail.getDeviceUuid());
                    uuid = detail.getDeviceUuid();
                }

                Map<String, PolicyExportAddPO> poMap = filterMap.get(detail.getRuleListUuid());
                List<String> rowAclData = new ArrayList<>();
                PolicyExportAddPO po = null;
                if (poMap != null) {
                    po = poMap.get(detail.getPolicyUuid());
                }
                if (po == null) {
                    po = new PolicyExportAddPO();
                }

                rowAclData.add(String.valueOf(detail.getNumber()));
                if (writeDeviceFlag) {
                    rowAclData.add(detail.getVendor());
                    rowAclData.add(detail.getDeviceName());
                    rowAclData.add(detail.getDeviceIp());
                }
                // A null rule list name is written as the text "null".
                rowAclData.add(String.valueOf(detail.getRuleListName()));
                rowAclData.add(detail.getPolicyName());
                rowAclData.add(detail.getPolicyId());
                rowAclData.add(detail.getSrcDomain());
                rowAclData.add(po.getSrcName());
                rowAclData.add(po.getSrcContent());
                rowAclData.add(detail.getExcludeSrcIp());
                rowAclData.add(detail.getSrcIp());
                rowAclData.add(detail.getDstDomain());
                rowAclData.add(po.getDstName());
                rowAclData.add(po.getDstContent());
                rowAclData.add(detail.getExcludeDstIp());
                rowAclData.add(detail.getDstIp());
                rowAclData.add(po.getServiceName());
                rowAclData.add(po.getServiceContent());
                rowAclData.add(detail.getExcludeServices());
                rowAclData.add(ServiceUtil.getShowService(detail.getService(), detail.getExcludeServices()));
                rowAclData.add(detail.getTime());
                // The idle timeout value goes under the "长连接(秒)" header.
                rowAclData.add(detail.getIdleTimeout());
                rowAclData.add(detail.getAction());
                rowAclData.add(detail.getIsAble());
                rowAclData.add(detail.getDescription());
                if (writeRemarkFlag) {
                    rowAclData.add(detail.getRemark());
                }
                if (writeExpireTimeFlag){
                    rowAclData.add(detail.getExpireTime());
                }
                rowAclData.add(this.getSkipCheckDesc(detail.getSkipCheck()));
                aclPolicyList.add(rowAclData);
            }
        }

        List<String> headerList = new ArrayList<>();
        //序号、策略集、策略名称、策略ID、源域、源IP对象、源IP内容、源IP排除、源IP、目的域、目的IP对象、目的IP内容、目的IP排除、目的IP、服务对象、服务内容、服务排除、服务、时间、长连接(秒)、动作、是否生效、描述
        headerList.add("序号");
        if (writeDeviceFlag) {
            headerList.add("厂商");
            headerList.add("设备名称");
            headerList.add("设备ip");
        }
        headerList.add("策略集");
        headerList.add("策略名称");
        headerList.add("策略ID");
        headerList.add("源域");
        headerList.add("源IP对象");
        headerList.add("源IP内容");
        headerList.add("源IP排除");
        headerList.add("源IP");
        headerList.add("目的域");
        headerList.add("目的IP对象");
        headerList.add("目的IP内容");
        headerList.add("目的IP排除");
        headerList.add("目的IP");
        headerList.add("服务对象");
        headerList.add("服务内容");
        headerList.add("服务排除");
        headerList.add("服务");
        headerList.add("时间");
        headerList.add("长连接(秒)");
        headerList.add("动作");
        headerList.add("是否生效");
        headerList.add("描述");
        if (writeRemarkFlag) {
            headerList.add("备注");
        }
        if (writeExpireTimeFlag) {
            headerList.add("到期时间");
        }
        // The skip check column always comes last, after the optional remark and expire time
        // columns.
        headerList.add("标记忽略检查");
        String[] aclHeaders = headerList.toArray(new String[headerList.size()]);
        eeu.exportExcel(workbookTotal, sheetIndex, "ACL策略", aclHeaders, aclPolicyList, out);
    }


    /**
     * description: ACL策略
     **/
    public void aclListWriteExcel(List<PolicyDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out) throws Exception {
        // Single-type ACL sheet: device columns, remark and expire time are always written, the
        // third cell comes from the device type, and the sheet goes at index 0.
        List<List<String>> aclPolicyList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // 获取对象数据
            String uuid = list.get(0).getDeviceUuid();
            Map<String, Map<String, PolicyExportAddPO>> filterMap = getFilterListToMap(list.get(0).getDeviceUuid());
            for (PolicyDetailVO detail : list) {
                if (!uuid.equals(detail.getDeviceUuid())) {
                    filterMap = getFilterListToMap(detail.getDeviceUuid());
                    uuid = detail.getDeviceUuid();
                }
                Map<String, PolicyExportAddPO> poMap = filterMap.get(detail.getRuleListUuid());
                List<String> rowAclData = new ArrayList<>();
                PolicyExportAddPO po = null;
                if (poMap != null) {
                    po = poMap.get(detail.getPolicyUuid());
                }
                if (po == null) {
                    po = new PolicyExportAddPO();
                }
                rowAclData.add(String.valueOf(detail.getNumber()));
                rowAclData.add(detail.getVendor());
                rowAclData.add(detail.getDeviceType());
                rowAclData.add(detail.getDeviceIp());
                rowAclData.add(String.valueOf(detail.getRuleListName()));
                rowAclData.add(detail.getPolicyName());
                rowAclData.add(detail.getPolicyId());
                rowAclData.add(detail.getSrcDomain());
                rowAclData.add(po.getSrcName());
                rowAclData.add(po.getSrcContent());
                rowAclData.add(detail.getExcludeSrcIp());
                rowAclData.add(detail.getSrcIp());
                rowAclData.add(detail.getDstDomain());
                rowAclData.add(po.getDstName());
                rowAclData.add(po.getDstContent());
                rowAclData.add(detail.getExcludeDstIp());
                rowAclData.add(detail.getDstIp());
                rowAclData.add(po.getServiceName());
                rowAclData.add(po.getServiceContent());
                rowAclData.add(detail.getExcludeServices());
                rowAclData.add(ServiceUtil.getShowService(detail.getService(), detail.getExcludeServices()));
                rowAclData.add(detail.getTime());
                rowAclData.add(detail.getIdleTimeout());
                rowAclData.add(detail.getAction());
                rowAclData.add(detail.getIsAble());
                rowAclData.add(detail.getDescription());
                rowAclData.add(detail.getRemark());
                rowAclData.add(detail.getExpireTime());
                rowAclData.add(this.getSkipCheckDesc(detail.getSkipCheck()));
                aclPolicyList.add(rowAclData);
            }
        }

        List<String> headerList = new ArrayList<>();
        //序号、策略集、策略名称、策略ID、源域、源IP对象、源IP内容、源IP排除、源IP、目的域、目的IP对象、目的IP内容、目的IP排除、目的IP、服务对象、服务内容、服务排除、服务、时间、长连接(秒)、动作、是否生效、描述、备注、到期时间
        headerList.add("序号");
        headerList.add("厂商");
        headerList.add("设备型号");
        headerList.add("设备ip");
        headerList.add("策略集");
        headerList.add("策略名称");
        headerList.add("策略ID");
        headerList.add("源域");
        headerList.add("源IP对象");
        headerList.add("源IP内容");
        headerList.add("源IP排除");
        headerList.add("源IP");
        headerList.add("目的域");
        headerList.add("目的IP对象");
        headerList.add("目的IP内容");
        headerList.add("目的IP排除");
        headerList.add("目的IP");
        headerList.add("服务对象");
        headerList.add("服务内容");
        headerList.add("服务排除");
        headerList.add("服务");
        headerList.add("时间");
        headerList.add("长连接(秒)");
        headerList.add("动作");
        headerList.add("是否生效");
        headerList.add("描述");
        headerList.add("备注");
        headerList.add("到期时间");
        headerList.add("标记忽略检查");
        String[] aclHeaders = headerList.toArray(new String[headerList.size()]);
        eeu.exportExcel(workbookTotal, 0, "ACL策略", aclHeaders, aclPolicyList, out);
    }

    /**
     * description: Nat策略
     **/
    public void natWriteExcel(List<PolicyDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex, boolean writeDeviceFlag, boolean writeRemarkFlag,boolean writeExpireTimeFlag) throws Exception {
        // Builds the NAT sheet; each row shows source, destination and service before translation
        // and after translation, using the pre and post slots that pickFilter filled, with the
        // same optional columns and device caching as the other policy sheets.
        List<List<String>> natPolicyList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // 获取对象数据
            String uuid = list.get(0).getDeviceUuid();
            Map<String, Map<String, PolicyExportAddPO>> filterMap = getFilterListToMap(list.get(0).getDeviceUuid());
            for (PolicyDetailVO detail : list) {
                if (!uuid.equals(detail.getDeviceUuid())) {
                    filterMap = getFilterListToMap(detail.getDeviceUuid());
                    uuid = detail.getDeviceUuid();
                }
                List<String> rowNatData = new ArrayList<>();
                Map<String, PolicyExportAddPO> poMap = filterMap.get(detail.getRuleListUuid());
                PolicyExportAddPO po = null;
                if (poMap != null) {
                    po = poMap.get(detail.getPolicyUuid());
                }
                if (po == null) {
                    po = new PolicyExportAddPO();
                }

                rowNatData.add(String.valueOf(detail.getNumber()));
                if (writeDeviceFlag) {
                    rowNatData.add(detail.getVendor());
                    rowNatData.add(detail.getDeviceName());
                    rowNatData.add(detail.getDeviceIp());
                }
                // A null NAT type becomes the text "null".
                rowNatData.add(String.valueOf(detail.getNatType()));
                rowNatData.add(detail.getPolicyName());
                rowNatData.add(detail.getPolicyId());
                rowNatData.add(detail.getSrcDomain());
                rowNatData.add(po.getPreSrcName());
                rowNatData.add(po.getPreSrcContent());
                rowNatData.add(detail.getPreSrcIp());
                rowNatData.add(detail.getDstDomain());
                rowNatData.add(po.getPreDstName());
                rowNatData.add(po.getPreDstContent());
                rowNatData.add(detail.getPreDstIp());
                rowNatData.add(po.getPostSrcName());
                rowNatData.add(po.getPostSrcContent());
                rowNatData.add(detail.getPostSrcIp());
                rowNatData.add(po.getPostDstName());
                rowNatData.add(po.getPostDstContent());
                rowNatData.add(detail.getPostDstIp());
                rowNatData.add(po.getPreServiceName());
                rowNatData.add(po.getPreServiceContent());
                // Exclusions and the combined display exist only for the pre-translation service;
                // the post-translation service cell is the raw value.
                rowNatData.add(detail.getPreExcludeServices());
                rowNatData.add(ServiceUtil.getShowService(detail.getPreService(), detail.getPreExcludeServices()));
                rowNatData.add(po.getPostServiceName());
                rowNatData.add(po.getPostServiceContent());
                rowNatData.add(detail.getPostService());
                rowNatData.add(detail.getTime());
                rowNatData.add(detail.getIsAble());
                rowNatData.add(detail.getDescription());
                if (writeRemarkFlag) {
                    rowNatData.add(detail.getRemark());
                }
                if (writeExpireTimeFlag){
                    rowNatData.add(detail.getExpireTime());
                }
                rowNatData.add(this.getSkipCheckDesc(detail.getSkipCheck()));
                natPolicyList.add(rowNatData);
            }
        }
        //序号、NAT类型、策略ID、源域、源IP对象(转换前)、源IP内容(转换前)、源IP(转换前)
        //、目的域、目的IP对象(转换前)、目的IP内容(转换前)、目的IP(转换前)、源IP对象(转换后)
        //、源IP内容(转换后)、源IP(转换后)、目的IP对象(转换后)、目的IP内容(转换后)、目的IP(转换后)
        //、服务对象(转换前)、服务内容(转换前)、服务排除(转换前)、服务(转换前)、服务对象(转换后)、服务(转换后)、时间、启用、描述

        List<String> headerList = new ArrayList<>();
        // The header order must mirror the row cells above, including the optional device, remark
        // and expire time columns.
        headerList.add("序号");
        if (writeDeviceFlag) {
            headerList.add("厂商");
            headerList.add("设备名称");
            headerList.add("设备ip");
        }
        headerList.add("NAT类型");
        headerList.add("策略名称");
        headerList.add("策略ID");
        headerList.add("源域");
        headerList.add("源IP对象(转换前)");
        headerList.add("源IP内容(转换前)");
        headerList.add("源IP(转换前)");
        headerList.add("目的域");
        headerList.add("目的IP对象(转换前)");
        headerList.add("目的IP内容(转换前)");
        headerList.add("目的IP(转换前)");
        headerList.add("源IP对象(转换后)");
        headerList.add("源IP内容(转换后)");
        headerList.add("源IP(转换后)");
        headerList.add("目的IP对象(转换后)");
        headerList.add("目的IP内容(转换后)");
        headerList.add("目的IP(转换后)");
        headerList.add("服务对象(转换前)");
        headerList.add("服务内容(转换前)");
        headerList.add("服务排除(转换前)");
        headerList.add("服务(转换前)");
        headerList.add("服务对象(转换后)");
        headerList.add("服务内容(转换后)");
        headerList.add("服务(转换后)");
        headerList.add("时间");
        headerList.add("是否生效");
        headerList.add("描述");
        if (writeRemarkFlag) {
            headerList.add("备注");
        }
        if (writeExpireTimeFlag) {
            headerList.add("到期时间");
        }
        headerList.add("标记忽略检查");
        String[] natHeaders = headerList.toArray(new String[headerList.size()]);
        eeu.exportExcel(workbookTotal, sheetIndex, "NAT策略", natHeaders, natPolicyList, out);
    }

    /**
     * description: Nat策略
     **/
    public void natListWriteExcel(List<PolicyDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu,OutputStream out) throws Exception {
        // Single-type NAT sheet with fixed device columns (third cell from the device type),
        // remark and expire time, written at sheet index 0.
        List<List<String>> natPolicyList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // 获取对象数据
            String uuid = list.get(0).getDeviceUuid();
            Map<String, Map<String, PolicyExportAddPO>> filterMap = getFilterListToMap(list.get(0).getDeviceUuid());

            for (PolicyDetailVO detail : list) {
                if (!uuid.equals(detail.getDeviceUuid())) {
                    filterMap = getFilterListToMap(detail.getDeviceUuid());
                    uuid = detail.getDeviceUuid();
                }
                List<String> rowNatData = new ArrayList<>();
                Map<String, PolicyExportAddPO> poMap = filterMap.get(detail.getRuleListUuid());
                PolicyExportAddPO po = null;
                if (poMap != null) {
                    po = poMap.get(detail.getPolicyUuid());
                }
                if (po == null) {
                    po = new PolicyExportAddPO();
                }
                rowNatData.add(String.valueOf(detail.getNumber()));
                rowNatData.add(detail.getVendor());
                rowNatData.add(detail.getDeviceType());
                rowNatData.add(detail.getDeviceIp());
                rowNatData.add(String.valueOf(detail.getNatType()));
                rowNatData.add(detail.getPolicyName());
                rowNatData.add(detail.getPolicyId());
                rowNatData.add(detail.getSrcDomain());
                rowNatData.add(po.getPreSrcName());
                rowNatData.add(po.getPreSrcContent());
                rowNatData.add(detail.getPreSrcIp());
                rowNatData.add(detail.getDstDomain());
                rowNatData.add(po.getPreDstName());
                rowNatData.add(po.getPreDstContent());
                rowNatData.add(detail.getPreDstIp());
                rowNatData.add(po.getPostSrcName());
                rowNatData.add(po.getPostSrcContent());
                rowNatData.add(detail.getPostSrcIp());
                rowNatData.add(po.getPostDstName());
                rowNatData.add(po.getPostDstContent());
                rowNatData.add(detail.getPostDstIp());
                rowNatData.add(po.getPreServiceName());
                rowNatData.add(po.getPreServiceContent());
                rowNatData.add(detail.getPreExcludeServices());
                rowNatData.add(ServiceUtil.getShowService(detail.getPreService(), detail.getPreExcludeServices()));
                rowNatData.add(po.getPostServiceName());
                rowNatData.add(po.getPostServiceContent());
                rowNatData.add(detail.getPostService());
                rowNatData.add(detail.getTime());
                rowNatData.add(detail.getIsAble());
                rowNatData.add(detail.getDescription());
                rowNatData.add(detail.getRemark());
                rowNatData.add(detail.getExpireTime());
                rowNatData.add(this.getSkipCheckDesc(detail.getSkipCheck()));
                natPolicyList.add(rowNatData);
            }
        }
        //序号、NAT类型、策略ID、源域、源IP对象(转换前)、源IP内容(转换前)、源IP(转换前)
        //、目的域、目的IP对象(转换前)、目的IP内容(转换前)、目的IP(转换前)、源IP对象(转换后)
        //、源IP内容(转换后)、源IP(转换后)、目的IP对象(转换后)、目的IP内容(转换后)、目的IP(转换后)
        //、服务对象(转换前)、服务内容(转换前)、服务排除(转换前)、服务(转换前)、服务对象(转换后)、服务(转换后)、时间、启用、描述、备注、到期时间
        List<String> headerList = new ArrayList<>();
        headerList.add("序号");
        headerList.add("厂商");
        headerList.add("设备型号");
        headerList.add("设备ip");
        headerList.add("NAT类型");
        headerList.add("策略名称");
        headerList.add("策略ID");
        headerList.add("源域");
        headerList.add("源IP对象(转换前)");
        headerList.add("源IP内容(转换前)");
        headerList.add("源IP(转换前)");
        headerList.add("目的域");
        headerList.add("目的IP对象(转换前)");
        headerList.add("目的IP内容(转换前)");
        headerList.add("目的IP(转换前)");
        headerList.add("源IP对象(转换后)");
        headerList.add("源IP内容(转换后)");
        headerList.add("源IP(转换后)");
        headerList.add("目的IP对象(转换后)");
        headerList.add("目的IP内容(转换后)");
        headerList.add("目的IP(转换后)");
        headerList.add("服务对象(转换前)");
        headerList.add("服务内容(转换前)");
        headerList.add("服务排除(转换前)");
        headerList.add("服务(转换前)");
        headerList.add("服务对象(转换后)");
        headerList.add("服务内容(转换后)");
        headerList.add("服务(转换后)");
        headerList.add("时间");
        headerList.add("是否生效");
        headerList.add("描述");
        headerList.add("备注");
        headerList.add("到期时间");
        headerList.add("标记忽略检查");
        String[] natHeaders = headerList.toArray(new String[headerList.size()]);
        eeu.exportExcel(workbookTotal, 0, "NAT策略", natHeaders, natPolicyList, out);
    }

    /**
     * description: 安全策略
     **/
    public void safeWriteExcel(List<PolicyDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex, boolean writeDeviceFlag, boolean isQueryhit, boolean isQueryLoose, boolean writeRemarkFlag,boolean writeExpireTimeFlag) throws Exception {

        // Builds the security policy sheet; besides the shared optional columns, hit rate with hit
        // log count and looseness columns are added when the matching query flags are on, and they
        // must be the same flags used when the rows were enriched by callLooseHit.
        List<List<String>> safetyPolicyList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // 获取对象数据
            String uuid = list.get(0).getDeviceUuid();
            Map<String, Map<String, PolicyExportAddPO>> filterMap = getFilterListToMap(list.get(0).getDeviceUuid());
            for (PolicyDetailVO detail : list) {
                if (!uuid.equals(detail.getDeviceUuid())) {
                    filterMap = getFilterListToMap(detail.getDeviceUuid());
                    uuid = detail.getDeviceUuid();
                }
                Map<String, PolicyExportAddPO> poMap = filterMap.get(detail.getRuleListUuid());
                PolicyExportAddPO po = null;
                if (poMap != null) {
                    po = poMap.get(detail.getPolicyUuid());
                }
                if (po == null) {
                    po = new PolicyExportAddPO();
                }
                List<String> rowSafeData = new ArrayList<>();
                //序号、安全策略集、安全策略名称、安全策略ID、源域、源IP对象、源IP内容、源IP排除、源IP、目的域、目的IP对象、目的IP内容、目的IP排除、目的IP、服务对象、服务内容、服务排除、服务、时间、长连接(秒)、命中数、动作、是否生效、描述
                rowSafeData.add(String.valueOf(detail.getNumber()));
                if (writeDeviceFlag) {
                    rowSafeData.add(detail.getVendor());
                    rowSafeData.add(detail.getDeviceName());
                    rowSafeData.add(detail.getDeviceIp());
                }
                rowSafeData.add(String.valueOf(detail.getRuleListName()));
                rowSafeData.add(detail.getPolicyName());
                rowSafeData.add(detail.getPolicyId());
                rowSafeData.add(detail.getSrcDomain());
                rowSafeData.add(po.getSrcName());
                rowSafeData.add(po.getSrcContent());
                rowSafeData.add(detail.getExcludeSrcIp());
                // The source and destination cells are built by IPFormatUtil from the address and
                // its exclusions; the exclusions also have their own column just before.
                rowSafeData.add(IPFormatUtil.getShowIps(detail.getSrcIp(), detail.getExcludeSrcIp()));
                rowSafeData.add(detail.getDstDomain());
                rowSafeData.add(po.getDstName());
                rowSafeData.add(po.getDstContent());
                rowSafeData.add(detail.getExcludeDstIp());
                rowSafeData.add(IPFormatUtil.getShowIps(detail.getDstIp(), detail.getExcludeDstIp()));
                rowSafeData.add(po.getServiceName());
                rowSafeData.add(po.getServiceContent());
                rowSafeData.add(detail.getExcludeServices());
                rowSafeData.add(ServiceUtil.getShowService(detail.getService(), detail.getExcludeServices()));
                rowSafeData.add(detail.getTime());
                rowSafeData.add(detail.getIdleTimeout());
                rowSafeData.add(detail.getHitCount());
                rowSafeData.add(detail.getAction());
                rowSafeData.add(detail.getIsAble());
                rowSafeData.add(detail.getDescription());
                if (writeRemarkFlag) {
                    rowSafeData.add(detail.getRemark());
                }
                if (writeExpireTimeFlag){
                    rowSafeData.add(detail.getExpireTime());
                }
                // Usage rate and hit log count are added as a pair, after the remark and expire
                // time columns.
                if(isQueryhit) {
                    rowSafeData.add(detail.getPolicyUseRate());
                    rowSafeData.add(detail.getPolicyHit());
                }
                if(isQueryLoose) {
                    rowSafeData.add(detail.getPolicyLoose());
                }
                rowSafeData.add(this.getSkipCheckDesc(detail.getSkipCheck()));
                safetyPolicyList.add(rowSafeData);
            }
        }
        // Header conditions follow the row conditions one for one, so a column added to only one
        // side would shift every later cell.
        List<String> headerList = new ArrayList<>();
        //序号、安全策略集、安全策略名称、安全策略ID、源域、源IP对象、源IP内容、源IP排除、源IP、目的域、目的IP对象、目的IP内容、目的IP排除、目的IP、服务对象、服务内容、服务排除、服务、时间、长连接(秒)、命中数、动作、是否生效、描述
        headerList.add("序号");
        if (writeDeviceFlag) {
            headerList.add("厂商");
            headerList.add("设备名称");
            headerList.add("设备ip");
        }
        headerList.add("策略集");
        headerList.add("策略名称");
        headerList.add("策略ID");
        headerList.add("源域");
        headerList.add("源IP对象");
        headerList.add("源IP内容");
        headerList.add("源IP排除");
        headerList.add("源IP");
        headerList.add("目的域");
        headerList.add("目的IP对象");
        headerList.add("目的IP内容");
        headerList.add("目的IP排除");
        headerList.add("目的IP");
        headerList.add("服务对象");
        headerList.add("服务内容");
        headerList.add("服务排除");
        headerList.add("服务");
        headerList.add("时间");
        headerList.add("长连接(秒)");
        headerList.add("命中数");
        headerList.add("动作");
        headerList.add("是否生效");
        headerList.add("描述");
        if (writeRemarkFlag) {
            headerList.add("备注");
        }
        if (writeExpireTimeFlag) {
            headerList.add("到期时间");
        }
        if(isQueryhit){
            headerList.add("利用率");
            headerList.add("命中日志数");
        }
        if(isQueryLoose){
            headerList.add("策略宽松度");
        }
        headerList.add("标记忽略检查");
        String[] sheetHeaders = headerList.toArray(new String[headerList.size()]);
        eeu.exportExcel(workbookTotal, sheetIndex, "安全策略", sheetHeaders, safetyPolicyList, out);
    }

    /**
     * description: 安全策略
     **/
    public void safeListWriteExcel(List<PolicyDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu,OutputStream out) throws Exception {
        // Single-type security sheet: device columns, remark and expire time are always present,
        // there are no hit, looseness or skip check columns, and it goes at index 0.
        List<List<String>> safetyPolicyList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // 获取对象数据
            String uuid = list.get(0).getDeviceUuid();
            Map<String, Map<String, PolicyExportAddPO>> filterMap = getFilterListToMap(list.get(0).getDeviceUuid());
            for (PolicyDetailVO detail : list) {
                if (!uuid.equals(detail.getDeviceUuid())) {
                    filterMap = getFilterListToMap(detail.getDeviceUuid());
                    uuid = detail.getDeviceUuid();
                }

                Map<String, PolicyExportAddPO> poMap = filterMap.get(detail.getRuleListUuid());
                PolicyExportAddPO po = null;
                if (poMap != null) {
                    po = poMap.get(detail.getPolicyUuid());
                }
                if (po == null) {
                    po = new PolicyExportAddPO();
                }

                List<String> rowSafeData = new ArrayList<>();
                //序号、厂商、设备类型、设备ip、安全策略集、安全策略名称、安全策略ID、源域、源IP对象、源IP内容、源IP排除、源IP、目的域、目的IP对象、目的IP内容、目的IP排除、目的IP、服务对象、服务内容、服务排除、服务、时间、长连接(秒)、命中数、动作、是否生效、描述、备注、到期时间
                rowSafeData.add(String.valueOf(detail.getNumber()));
                rowSafeData.add(detail.getVendor());
                rowSafeData.add(detail.getDeviceType());
                rowSafeData.add(detail.getDeviceIp());
                rowSafeData.add(String.valueOf(detail.getRuleListName()));
                rowSafeData.add(detail.getPolicyName());
                rowSafeData.add(detail.getPolicyId());
                rowSafeData.add(detail.getSrcDomain());
                rowSafeData.add(po.getSrcName());
                rowSafeData.add(po.getSrcContent());
                rowSafeData.add(detail.getExcludeSrcIp());
                rowSafeData.add(IPFormatUtil.getShowIps(detail.getSrcIp(), detail.getExcludeSrcIp()));
                rowSafeData.add(detail.getDstDomain());
                rowSafeData.add(po.getDstName());
                rowSafeData.add(po.getDstContent());
                rowSafeData.add(detail.getExcludeDstIp());
                rowSafeData.add(IPFormatUtil.getShowIps(detail.getDstIp(), detail.getExcludeDstIp()));
                rowSafeData.add(po.getServiceName());
                rowSafeData.add(po.getServiceContent());
                rowSafeData.add(detail.getExcludeServices());
                rowSafeData.add(ServiceUtil.getShowService(detail.getService(), detail.getExcludeServices()));
                rowSafeData.add(detail.getTime());
                rowSafeData.add(detail.getIdleTimeout());
                rowSafeData.add(detail.getHitCount());
                rowSafeData.add(detail.getAction());
                rowSafeData.add(detail.getIsAble());
                rowSafeData.add(detail.getDescription());
                // The row ends with the expire time; the header list below also ends with "到期时间".
                rowSafeData.add(detail.getRemark());
                rowSafeData.add(detail.getExpireTime());
                safetyPolicyList.add(rowSafeData);
            }
        }
        List<String> headerList = new ArrayList<>();
        //序号、厂商、设备类型、设备ip、安全策略集、安全策略名称、安全策略ID、源域、源IP对象、源IP内容、源IP排除、源IP、目的域、目的IP对象、目的IP内容、目的IP排除、目的IP、服务对象、服务内容、服务排除、服务、时间、长连接(秒)、命中数、动作、是否生效、描述
        headerList.add("序号");
        headerList.add("厂商");
        headerList.add("设备类型");
        headerList.add("设备ip");
        headerList.add("策略集");
        headerList.add("策略名称");
        headerList.add("策略ID");
        headerList.add("源域");
        headerList.add("源IP对象");
        headerList.add("源IP内容");
        headerList.add("源IP排除");
        headerList.add("源IP");
        headerList.add("目的域");
        headerList.add("目的IP对象");
        headerList.add("目的IP内容");
        headerList.add("目的IP排除");
        headerList.add("目的IP");
        headerList.add("服务对象");
        headerList.add("服务内容");
        headerList.add("服务排除");
        headerList.add("服务");
        headerList.add("时间");
        headerList.add("长连接(秒)");
        headerList.add("命中数");
        headerList.add("动作");
        headerList.add("是否生效");
        headerList.add("描述");
        headerList.add("备注");
        headerList.add("到期时间");
        String[] sheetHeaders = headerList.toArray(new String[headerList.size()]);
        eeu.exportExcel(workbookTotal, 0, "安全策略", sheetHeaders, safetyPolicyList, out);
    }

    /**
     * description: 时间对象组写入到Excel中
     **/
    private void timeObjWriteExcel(List<TimeObjectRO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // Time objects are first turned into display rows by TimeObjectShowVO.formatByList, and
        // the index cell comes from those rows; six columns in all.
        List<List<String>> timeList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            List<TimeObjectShowVO> voList = TimeObjectShowVO.formatByList(list);
            for (TimeObjectShowVO detail : voList) {
                List<String> rowList = new ArrayList<>();
                //名称\行号\时间计划\引用数\描述
                rowList.add(detail.getIndex());
                rowList.add(detail.getName());
                rowList.add(detail.getLineNumbers());
                rowList.add(detail.getContent());
                rowList.add(String.valueOf(detail.getReferenceCount()));
                rowList.add(detail.getDescription());
                timeList.add(rowList);
            }
        }
        //序号、名称、行号、时间计划、引用数、描述
        String[] timeHeaders = {"序号", "名称", "行号", "时间计划", "引用数", "描述"};
        eeu.exportExcel(workbookTotal, sheetIndex, "时间对象", timeHeaders, timeList, out);
    }


    /**
     * description: 时间对象组写入到Excel中
     **/
    private void newTimeObjWriteExcel(List<TimeObjectRO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // Single-type time sheet with vendor, device type and device IP after the index, nine
        // columns matching the headers.
        List<List<String>> timeList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            List<TimeObjectShowVO> voList = TimeObjectShowVO.formatByList(list);
            for (TimeObjectShowVO detail : voList) {
                List<String> rowList = new ArrayList<>();
                //名称\行号\时间计划\引用数\描述
                rowList.add(detail.getIndex());
                rowList.add(detail.getVendor());
                rowList.add(detail.getDeviceType());
                rowList.add(detail.getDeviceIp());
                rowList.add(detail.getName());
                rowList.add(detail.getLineNumbers());
                rowList.add(detail.getContent());
                rowList.add(String.valueOf(detail.getReferenceCount()));
                rowList.add(detail.getDescription());
                timeList.add(rowList);
            }
        }
        //序号、厂商、设备型号、设备ip、名称、行号、时间计划、引用数、描述
        String[] timeHeaders = {"序号", "厂商", "设备型号", "设备ip", "名称", "行号","时间计划", "引用数", "描述"};
        eeu.exportExcel(workbookTotal, sheetIndex, "时间对象", timeHeaders, timeList, out);
    }

    /**
     * description: 地址对象组写入到Excel中
     **/
    private void netGroupWriteExcel(List<NetWorkGroupObjectRO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex, String sheetTitle) throws Exception {
        // Used for both address objects and address groups, with the sheet title from the caller;
        // display rows come from NetWorkGroupObjectShowVO.formatByList.
        List<List<String>> netGroupObjList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            List<NetWorkGroupObjectShowVO> voList = NetWorkGroupObjectShowVO.formatByList(list);
            for (NetWorkGroupObjectShowVO detail : voList) {
                List<String> rowList = new ArrayList<>();
                //序号、名称、行号、地址项目、排除地址、引用数、内容
                rowList.add(detail.getIndex());
                rowList.add(detail.getName());
                rowList.add(detail.getLineNumbers());
                rowList.add(detail.getIncludeAddress());
                rowList.add(detail.getExcludeAddress());
                rowList.add(String.valueOf(detail.getReferenceCount()));
                // The last column, headed "内容", is filled from the description.
                rowList.add(detail.getDescription());
                netGroupObjList.add(rowList);
            }
        }
        //序号、名称、行号、地址项目、排除地址、引用数、内容
        String[] netGroupHeaders = {"序号", "名称", "行号", "地址项目", "排除地址", "引用数", "内容"};
        eeu.exportExcel(workbookTotal, sheetIndex, sheetTitle, netGroupHeaders, netGroupObjList, out);
    }


    /**
     * description: 地址对象组写入到Excel中
     **/
    private void newNetGroupWriteExcel(List<NetWorkGroupObjectRO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, String sheetTitle) throws Exception {
        // Single-type address sheet with vendor, device type and device IP columns after the
        // index, at sheet index 0.
        List<List<String>> netGroupObjList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            List<NetWorkGroupObjectShowVO> voList = NetWorkGroupObjectShowVO.formatByList(list);
            for (NetWorkGroupObjectShowVO detail : voList) {
                List<String> rowList = new ArrayList<>();
                //序号、厂商、设备类型、设备ip、名称、行号、地址项目、排除地址、引用数、内容
                rowList.add(detail.getIndex());
                rowList.add(detail.getVendor());
                rowList.add(detail.getDeviceType());
                rowList.add(detail.getDeviceIp());
                rowList.add(detail.getName());
                rowList.add(detail.getLineNumbers());
                rowList.add(detail.getIncludeAddress());
                rowList.add(detail.getExcludeAddress());
                rowList.add(String.valueOf(detail.getReferenceCount()));
                rowList.add(detail.getDescription());
                netGroupObjList.add(rowList);
            }
        }
        //序号、厂商、设备类型、设备ip、名称、行号、地址项目、排除地址、引用数、内容
        String[] netGroupHeaders = {"序号", "厂商", "设备类型", "设备ip", "名称", "行号", "地址项目", "排除地址", "引用数", "内容"};
        eeu.exportExcel(workbookTotal, 0, sheetTitle, netGroupHeaders, netGroupObjList, out);
    }

    /**
     * description: 封装对象个数
     **/
    private void packObjCount(PolicyListPreViewVO preViewVO, List<TimeObjectRO> timeList, List<NetWorkGroupObjectRO> netWorkList, List<NetWorkGroupObjectRO> netWorkGroupList, List<ServiceGroupObjectRO> serviceObjectList, List<ServiceGroupObjectRO> serviceGroupList) {
        // Sums the five object list sizes, counting a null list as 0; e.g. 2 time, 3 address and 1
        // address group objects with no services give a total of 6.
        int total = 0;
        if (timeList != null) {
            total = timeList.size();
            preViewVO.setTimeObjTotal(timeList.size());
        } else {
            preViewVO.setTimeObjTotal(0);
        }
        if (netWorkList != null) {
            total += netWorkList.size();
            preViewVO.setNetWorkObjTotal(netWorkList.size());
        } else {
            preViewVO.setNetWorkObjTotal(0);
        }
        if (netWorkGroupList != null) {
            total += netWorkGroupList.size();
            preViewVO.setNetWorkGroupObjTotal(netWorkGroupList.size());
        } else {
            preViewVO.setNetWorkGroupObjTotal(0);
        }
        if (serviceObjectList != null) {
            total += serviceObjectList.size();
            preViewVO.setServiceObjTotal(serviceObjectList.size());
        } else {
            preViewVO.setServiceObjTotal(0);
        }
        if (serviceGroupList != null) {
            total += serviceGroupList.size();
            preViewVO.setServiceGroupObjTotal(serviceGroupList.size());
        } else {
            preViewVO.setServiceGroupObjTotal(0);
        }
        preViewVO.setTotalObj(total);
    }

    /**
     * description: 封装策略个数
     **/
    private void packPolicyCount(PolicyListPreViewVO preViewVO, Node node, int safeCount, int aclCount, int natCount, int staticRoutCount, int policyRoutCount, int routTableCount) {
        // For a Cisco firewall the total counts only ACL, NAT and policy routing; e.g. safe 10,
        // acl 5, nat 3, static 2, policy route 1, routing table 4 gives 9, against 25 for any
        // other device.
        Integer total = 0;
        // The vendor id is compared case-insensitively with the Cisco code, and the node type must
        // equal the firewall code.
        if (NodeTypeEnum.FIREWALL.getCode().equals(node.getType()) && VendorEnum.CISCO.getCode().equalsIgnoreCase(node.getVendorId())) {
            total = aclCount + natCount + policyRoutCount;
        } else {
            total = policyRoutCount + safeCount + natCount + aclCount + staticRoutCount + routTableCount;
        }
        // Each count is still stored separately, so the overview shows the security count for
        // Cisco too unless previewWriteExcel blanks it.
        preViewVO.setPolicyRoutingTotal(policyRoutCount);
        preViewVO.setSafetyPolicyTotal(safeCount);
        preViewVO.setNatPolicyTotal(natCount);
        preViewVO.setAclPolicyTotal(aclCount);
        preViewVO.setStaticPolicyTotal(staticRoutCount);
        preViewVO.setRoutingTableTotal(routTableCount);
        preViewVO.setTotalPolicy(total);
    }

    /**
     * description: 服务组或服务对象组写入到Excel中
     **/
    private void serviceGroupSheetWriteExcel(List<ServiceGroupObjectRO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex, String sheetTitle) throws Exception {

        // Used for both service objects and service groups; seven columns, including the idle
        // timeout under "老化时间".
        List<List<String>> serviceGroupList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            List<ServiceGroupObjectShowVO> voList = ServiceGroupObjectShowVO.formatByList(list);
            for (ServiceGroupObjectShowVO detail : voList) {
                List<String> rowList = new ArrayList<>();
                //序号、名称、行号、内容、老化时间、引用数、描述
                rowList.add(detail.getIndex());
                rowList.add(detail.getName());
                rowList.add(detail.getLineNumbers());
                rowList.add(detail.getContent());
                rowList.add(detail.getIdleTimeout());
                rowList.add(String.valueOf(detail.getReferenceCount()));
                rowList.add(detail.getDescription());
                serviceGroupList.add(rowList);
            }
        }
        //序号、名称、行号、内容、老化时间、引用数、描述
        String[] serviceGroupHeaders = {"序号", "名称", "行号", "内容", "老化时间", "引用数", "描述"};
        eeu.exportExcel(workbookTotal, sheetIndex, sheetTitle, serviceGroupHeaders, serviceGroupList, out);
    }

    /**
     * description: 服务组或服务对象组写入到Excel中
     **/
    private void newServiceGroupSheetWriteExcel(List<ServiceGroupObjectRO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out,  String sheetTitle) throws Exception {

        // Single-type service sheet with vendor, device type and device IP after the index, at
        // sheet index 0.
        List<List<String>> serviceGroupList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            List<ServiceGroupObjectShowVO> voList = ServiceGroupObjectShowVO.formatByList(list);
            for (ServiceGroupObjectShowVO detail : voList) {
                List<String> rowList = new ArrayList<>();
                //序号、厂商、设备型号、设备ip、名称、行号、内容、老化时间、引用数、描述
                rowList.add(detail.getIndex());
                rowList.add(detail.getVendor());
                rowList.add(detail.getDeviceType());
                rowList.add(detail.getDeviceIp());
                rowList.add(detail.getName());
                rowList.add(detail.getLineNumbers());
                rowList.add(detail.getContent());
                rowList.add(detail.getIdleTimeout());
                rowList.add(String.valueOf(detail.getReferenceCount()));
                rowList.add(detail.getDescription());
                serviceGroupList.add(rowList);
            }
        }
        //序号、厂商、设备型号、设备ip、名称、行号、内容、老化时间、引用数、描述
        String[] serviceGroupHeaders = {"序号", "厂商", "设备型号", "设备ip","名称", "行号", "内容", "老化时间", "引用数", "描述"};
        eeu.exportExcel(workbookTotal, 0, sheetTitle, serviceGroupHeaders, serviceGroupList, out);
    }

    /**
     * description: 预定义写入到Excel中
     **/
    private void newPreServiceGroupSheetWriteExcel(List<ServiceGroupObjectShowVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out,  String sheetTitle) throws Exception {

        // Predefined services are written straight from the search rows with only four columns:
        // index, name, content and description.
        List<List<String>> serviceGroupList = new ArrayList<>();
        if (list != null && list.size() > 0) {

            for (ServiceGroupObjectShowVO detail : list) {
                List<String> rowList = new ArrayList<>();
                //序号、名称、内容、描述
                rowList.add(detail.getIndex());
                rowList.add(detail.getName());
                rowList.add(detail.getContent());
                rowList.add(detail.getDescription());
                serviceGroupList.add(rowList);
            }
        }
        //序号、名称、内容、描述
        String[] serviceGroupHeaders = {"序号", "名称", "内容", "描述"};
        eeu.exportExcel(workbookTotal, 0, sheetTitle, serviceGroupHeaders, serviceGroupList, out);
    }

    /**
     * Maps the skip check flag to a cell value: true gives "是", while false and null both give "".
     */
    private String getSkipCheckDesc(Boolean flag){
        if (flag == null ){
            return "";
        }
        if (flag){
            return "是";
        }
        return "";
    }
}

/*
 * Builds a policy-check report for one device and writes it to an Excel workbook file.
 * packagingPolicyCheckDataToEntity (or packagingNearExpiredPolicyDataToEntity for the near-expired
 * check alone) fills a preview VO with device details and per-check counts. It also fills a sheet
 * VO with one detail list per check type, and the full variant then attaches remarks and delete
 * commands to those rows. The export methods only read those two VOs: each opens a
 * FileOutputStream on the given path, adds sheets to one XSSFWorkbook using a running sheet index,
 * and writes the workbook once at the end. Firewall-type devices get an extra ACL sheet and
 * preview column.
 */
package com.valnevo.totems.policy.general;

import com.valnevo.totems.common.enums.DeviceObjectTypeEnum;
import com.valnevo.totems.common.enums.NodeTypeEnum;
import com.valnevo.totems.common.enums.PolicyCheckTypeEnum;
import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.DateUtil;
import com.valnevo.totems.common.utils.IPFormatUtil;
import com.valnevo.totems.common.utils.ServiceUtil;
import com.valnevo.totems.external.utils.PolicyCheckCommonUtil;
import com.valnevo.totems.external.vo.PolicyCheckDetailVO;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.policy.command.dto.PolicyCmdDTO;
import com.valnevo.totems.policy.command.service.PolicyCmdPrepareService;
import com.valnevo.totems.policy.common.constant.Constants;
import com.valnevo.totems.policy.common.utils.ExportPolicyExcelUtils;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.service.PolicyCheckReportService;
import com.valnevo.totems.policy.service.PolicyRemarksService;
import com.valnevo.totems.policy.service.PolicyService;
import com.valnevo.totems.policy.utils.commandLine.AbstractCommandLine;
import com.valnevo.totems.policy.utils.commandLine.CommandLineUtil;
import com.valnevo.totems.policy.vo.PolicyCheckPreViewVO;
import com.valnevo.totems.policy.vo.PolicyCheckSheetVO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.service.IpServiceNameRefClient;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.valnevo.totems.whale.policyoptimize.dto.RuleCheckObjectSearchDTO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckObjectRO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckResultDataRO;
import com.valnevo.totems.whale.policyoptimize.service.WhaleRuleCheckClient;
import com.valnevo.totems.whale.policyoptimize.vo.NetWorkGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.ServiceGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.TimeObjectShowVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Keeps no per-request state in fields: the fields hold injected services, a logger and a
 * page-size constant, and every report value travels in the VOs passed to each method. The VOs
 * therefore carry all state between the packaging step and the export step, and a caller must run
 * a packaging method on a VO pair before passing that pair to an export method.
 */
@Component
public class PolicyCheckGen {
    private static final Logger log = LoggerFactory.getLogger(PolicyCheckGen.class);

    @Autowired
    private PolicyCheckReportService policyCheckReportService;
    /**
     * Used only by getEmptyObjCheck, which asks it for object-check totals one object type and one
     * check type at a time.
     */
    @Autowired
    private WhaleRuleCheckClient whaleRuleCheckClient;
    /**
     * Supplies the IP, service and time name-reference maps that every detail query in this class
     * receives, so names resolve the same way across all check types.
     */
    @Autowired
    private IpServiceNameRefClient ipServiceNameRefClient;
    @Autowired
    private NodeService nodeService;

    @Autowired
    PolicyService policyService;

    /**
     * Page size passed with page 1 to every getRuleCheckObject call that fills the object sheets,
     * so those sheets hold at most one page of 100 requested rows per object type.
     */
    private final int SMALL_SIZE = 100;

    @Autowired
    PolicyRemarksService policyRemarksService;
    /**
     * Supplies the device display name for the preview and builds the policy detail rows used for
     * the ACL-unreferenced sheet.
     */
    @Autowired
    PolicyListGen policyListGen;
    /**
     * Builds the PolicyCmdDTO that delete-command generation needs; called once per report in
     * packagingPolicyCheckDataToEntity.
     */
    @Autowired
    PolicyCmdPrepareService policyCmdPrepareService;
    /**
     * Supplies the DeviceRO handed to policyListGen when ACL detail rows are built.
     */
    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    /**
     * Copies device type name, IP, display name, vendor, vendor id and model from the node into
     * the preview. When no node exists for the uuid the preview is left untouched, so its IP stays
     * as the caller set it and later IP-keyed remark lookups use that value. A blank model number
     * is stored as "" so the preview cell is never null, and checkTime is reset to "" here so each
     * caller can set it last from its own lists.
     */
    private void packPreView(String deviceUuid, PolicyCheckPreViewVO pce) {
        Node node = nodeService.getTheNodeByUuid(deviceUuid);
        if (node != null) {
            String strType = NodeTypeEnum.getNameByCode(node.getType());
            pce.setType(strType);
            pce.setIp(node.getIp());
            pce.setDeviceName(policyListGen.getDeviceShowName(node));
            pce.setVendorName(node.getVendorName());
            pce.setVendorId(node.getVendorId());
            pce.setModelNumber(StringUtils.isNotBlank(node.getModelNumber()) ? node.getModelNumber() : "");
            pce.setCheckTime("");
        }
    }

    /**
     * Fills the full report in a fixed sequence: preview header, object totals, then hidden,
     * redundancy, empty, expired, near-expired, merge and zone-out policy checks, then the
     * firewall-only ACL check, then object lists, remarks, delete commands and finally the check
     * time. Each check adds its count to totalCheck and stores its rows on sheetVO. Remarks and
     * delete commands must run after every list is on sheetVO, because both read the lists back
     * from it rather than from the locals.
     */
    public void packagingPolicyCheckDataToEntity(PolicyCheckPreViewVO pce, PolicyCheckSheetVO sheetVO, String deviceUuid) throws Exception {
        packPreView(deviceUuid, pce);
        // Remarks are fetched by the preview IP just set by packPreView, and held until all lists
        // exist, when writeAllPolicyRemark applies them by key.
        ResultRO<Map<String,String>> remarkResultRO = policyRemarksService.getByIp(pce.getIp());

        // getEmptyObjCheck always returns three totals in fixed positions: 0 is empty objects, 1
        // is unreferenced objects, 2 is duplicate objects; the indexes below depend on that order.
        List<Integer> emptyObjCheck = getEmptyObjCheck(deviceUuid);

        pce.setTotalCheckEmpty(emptyObjCheck.get(0));
        pce.setTotalCheckUnRef(emptyObjCheck.get(1));
        pce.setTotalCheckSame(emptyObjCheck.get(2));
        // Rule-list map for the device, passed to every detail formatter so each result row can be
        // classed by its rule list, and reused below to find the rule lists named in the
        // ACL-unreferenced results.
        Map<String, DeviceFilterlistRO> ruleListTypeMap = policyService.getRuleListTypeMap(deviceUuid);
        int totalCheck = 0;
        // These four lists stay as locals, not just on sheetVO, because the check-time selection
        // at the end of the method reads them directly.
        List<PolicyCheckDetailVO> hide_safe_list = new ArrayList<PolicyCheckDetailVO>();
        List<PolicyCheckDetailVO> hide_nat_list = new ArrayList<PolicyCheckDetailVO>();
        List<PolicyCheckDetailVO> empty_safe_list = new ArrayList<PolicyCheckDetailVO>();
        List<PolicyCheckDetailVO> empty_nat_list = new ArrayList<PolicyCheckDetailVO>();

        // Name maps are loaded once and shared by all check queries below instead of being fetched
        // per check type.
        Map<String, String> ipNameRefMap = ipServiceNameRefClient.queryIp(deviceUuid);
        Map<String, String> serviceNameRefMap = ipServiceNameRefClient.queryService(deviceUuid);
        Map<String, String> timeNameRefMap = ipServiceNameRefClient.queryTime(deviceUuid);
        // 隐藏策略
        int totalHide = 0;
        // Only the first page of Constants.PAGE_SIZE_NUM rows is requested, while the count comes
        // from the result's total, so the preview count can be larger than the number of rows on
        // the hidden sheets.
        ResultRO<List<RuleCheckResultDataRO>> hideCheckResultRO = policyCheckReportService.getCheckListFormatDetail(Constants.PAGE_SIZE_NUM, Constants.FIRST_PAGE, deviceUuid, PolicyCheckTypeEnum.HIDDEN, ipNameRefMap, serviceNameRefMap, timeNameRefMap);
        // When the result is null or has no rows, both hidden lists stay empty and totalHide stays
        // 0; sheetVO still receives empty lists rather than null, so the sheet writers can iterate
        // them without checks.
        if (hideCheckResultRO != null && hideCheckResultRO.getData() != null && hideCheckResultRO.getData().size() > 0) {
            PolicyCheckCommonUtil.getSafeNatPageShowData(hideCheckResultRO.getData(), hide_safe_list, hide_nat_list, PolicyCheckTypeEnum.HIDDEN, ruleListTypeMap);
            totalHide = hideCheckResultRO.getTotal();
        }
        sheetVO.setHideSafeList(hide_safe_list);
        sheetVO.setHideNatList(hide_nat_list);
        totalCheck += totalHide;
        // Preview slot 1 holds hidden, slot 3 redundancy and slot 2 empty; previewWriteExcel
        // writes them in the order 1, 3, 2 to match its headers hidden, redundancy, empty.
        pce.setRuleCheck_1(totalHide);
        log.debug("封装隐藏策略检查结束");
        // 冗余策略
        ResultRO<List<RuleCheckResultDataRO>> redundancyCheckResultRO = policyCheckReportService.getCheckListFormatDetail(Constants.PAGE_SIZE_NUM, Constants.FIRST_PAGE, deviceUuid, PolicyCheckTypeEnum.REDUNDANCY, ipNameRefMap, serviceNameRefMap, timeNameRefMap);
        // getPageShowData returns one flat list; the redundancy count uses the result's total
        // rather than the list size, so it counts beyond the fetched page.
        List<PolicyCheckDetailVO> redundancy_list = PolicyCheckCommonUtil.getPageShowData(redundancyCheckResultRO, PolicyCheckTypeEnum.REDUNDANCY, ruleListTypeMap);
        sheetVO.setRedundancyList(redundancy_list);
        totalCheck += redundancyCheckResultRO.getTotal();
        pce.setRuleCheck_3(redundancyCheckResultRO.getTotal());
        log.debug("封装冗余策略检查结束");
        // 空策略
        int totalEmpty = 0;
        // The empty check is split into security and NAT lists the same way as the hidden check,
        // and is guarded the same way, leaving both lists empty and the count 0 when no rows come
        // back.
        ResultRO<List<RuleCheckResultDataRO>> emptyCheckResultRO = policyCheckReportService.getCheckListFormatDetail(Constants.PAGE_SIZE_NUM, Constants.FIRST_PAGE, deviceUuid, PolicyCheckTypeEnum.EMPTY, ipNameRefMap, serviceNameRefMap, timeNameRefMap);
        if (emptyCheckResultRO != null && emptyCheckResultRO.getData() != null && emptyCheckResultRO.getData().size() > 0) {
            PolicyCheckCommonUtil.getSafeNatPageShowData(emptyCheckResultRO.getData(), empty_safe_list, empty_nat_list, PolicyCheckTypeEnum.EMPTY, ruleListTypeMap);
            totalEmpty = emptyCheckResultRO.getTotal();
        }
        sheetVO.setEmptySafeList(empty_safe_list);
        sheetVO.setEmptyNatList(empty_nat_list);
        totalCheck += totalEmpty;
        pce.setRuleCheck_2(totalEmpty);
        log.debug("封装空策略检查结束");
        // 过期策略
        ResultRO<List<RuleCheckResultDataRO>> expiredCheckResultRO = policyCheckReportService.getCheckListFormatDetail(Constants.PAGE_SIZE_NUM, Constants.FIRST_PAGE, deviceUuid, PolicyCheckTypeEnum.EXPIRED, ipNameRefMap, serviceNameRefMap, timeNameRefMap);
        // Expired, near-expired and zone-out counts use the size of the built list, so they count
        // only the rows fetched on the first page, unlike hidden, redundancy, empty and merge
        // which use the server total.
        List<PolicyCheckDetailVO> expired_list = PolicyCheckCommonUtil.getPageShowData(expiredCheckResultRO, PolicyCheckTypeEnum.EXPIRED, ruleListTypeMap);
        sheetVO.setExpiredList(expired_list);
        totalCheck += expired_list.size();
        pce.setRc_expired_rule(expired_list.size());
        log.debug("封装过期策略检查结束");
        // 临过期策略
        ResultRO<List<RuleCheckResultDataRO>> nearExpiredCheckResultRO = policyCheckReportService.getCheckListFormatDetail(Constants.PAGE_SIZE_NUM, Constants.FIRST_PAGE, deviceUuid, PolicyCheckTypeEnum.NEAR_EXPIRED, ipNameRefMap, serviceNameRefMap, timeNameRefMap);
        List<PolicyCheckDetailVO> near_expired_list = PolicyCheckCommonUtil.getPageShowData(nearExpiredCheckResultRO, PolicyCheckTypeEnum.NEAR_EXPIRED, ruleListTypeMap);
        sheetVO.setNearExpiredList(near_expired_list);
        totalCheck += near_expired_list.size();
        pce.setRc_near_expired_rule(near_expired_list.size());
        log.debug("封装临过期策略检查结束");
        // 合并策略
        ResultRO<List<RuleCheckResultDataRO>> mergeCheckResultRO = policyCheckReportService.getCheckListFormatDetail(Constants.PAGE_SIZE_NUM, Constants.FIRST_PAGE, deviceUuid, PolicyCheckTypeEnum.MERGE, ipNameRefMap, serviceNameRefMap, timeNameRefMap);
        // The merge count uses the result's total; merge rows get remarks below but no delete
        // command, since excelFullDelCommand does not cover the merge list.
        List<PolicyCheckDetailVO> merge_list = PolicyCheckCommonUtil.getPageShowData(mergeCheckResultRO, PolicyCheckTypeEnum.MERGE, ruleListTypeMap);
        sheetVO.setMergeList(merge_list);
        totalCheck += mergeCheckResultRO.getTotal();
        pce.setRc_merge_rule(mergeCheckResultRO.getTotal());
        log.debug("封装合并策略检查结束");
        // 域外策略
        ResultRO<List<RuleCheckResultDataRO>> zoneOutCheckResultRO = policyCheckReportService.getCheckListFormatDetail(Constants.PAGE_SIZE_NUM, Constants.FIRST_PAGE, deviceUuid, PolicyCheckTypeEnum.RC_ZONE_OUT_RULE, ipNameRefMap, serviceNameRefMap, timeNameRefMap);
        // Zone-out rows get neither remarks nor delete commands, because writeAllPolicyRemark and
        // excelFullDelCommand skip the zone-out list.
        List<PolicyCheckDetailVO> zoneOut_list = PolicyCheckCommonUtil.getPageShowData(zoneOutCheckResultRO, PolicyCheckTypeEnum.RC_ZONE_OUT_RULE, ruleListTypeMap);
        sheetVO.setZoneOutList(zoneOut_list);
        totalCheck += zoneOut_list.size();
        pce.setRc_zone_out(zoneOut_list.size());
        log.debug("封装域外策略检查结束");
        //防火墙acl字段
        if ("防火墙".equals(pce.getType())) {
            //acl未调用
            ResultRO<List<RuleCheckResultDataRO>> checkResultRO = policyCheckReportService.getUnrefAclList(Constants.PAGE_SIZE_NUM, Constants.FIRST_PAGE, deviceUuid);
            // Runs only when the device type name from NodeTypeEnum is "防火墙" (firewall); for other
            // types the ACL list on sheetVO and the acl_no_call count are left as they were. It
            // also needs a successful, non-empty unreferenced-ACL result before anything is built.
            if (checkResultRO.getSuccess() && CollectionUtils.isNotEmpty(checkResultRO.getData())) {

                List<RuleCheckResultDataRO> data = checkResultRO.getData();
                List<PolicyCheckDetailVO> finalDataList = new ArrayList<PolicyCheckDetailVO>();
                // The selected rule lists are wrapped in a successful ResultRO because
                // safeNatAclPolicyRoutSheetData takes its rule lists in that wrapper.
                ResultRO<List<DeviceFilterlistRO>> deviceFilterlistResultRO = new ResultRO();
                List<DeviceFilterlistRO> deviceFilterLists = new ArrayList<>();
                deviceFilterlistResultRO.setSuccess(true);
                // Picks every rule list whose name equals a rule-list name in the unreferenced
                // results. A name that appears in two result rows adds the same rule list twice:
                // map {A, B} with results [A] gives [A], with results [A, A] gives [A, A].
                for (Map.Entry<String, DeviceFilterlistRO> stringDeviceFilterlistROEntry : ruleListTypeMap.entrySet()) {
                    DeviceFilterlistRO e = stringDeviceFilterlistROEntry.getValue();
                    for (int i = 0; i < data.size(); i++) {
                        if(e.getName().equals(data.get(i).getRuleListName())){
                            deviceFilterLists.add(e);
                        }
                    }
                }
                deviceFilterlistResultRO.setData(deviceFilterLists);
                Node node = nodeService.getTheNodeByUuid(deviceUuid);
                DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
                // Builds full policy detail rows, with names resolved through the shared maps, for
                // only the selected rule lists, treating them as generic ACL policies.
                List<PolicyDetailVO> aclDetailList = policyListGen.safeNatAclPolicyRoutSheetData(deviceUuid, deviceFilterlistResultRO, node, ipNameRefMap, serviceNameRefMap, timeNameRefMap, deviceRO, PolicyTypeEnum.SYSTEM__GENERIC_ACL);
                // Every detail row whose rule-list name matches result row i becomes a check row
                // numbered i + 1, so all policies of one unreferenced list share a number.
                // Example: results [X, Y] where X has two policies and Y one give numbers 1, 1, 2;
                // aclNotCallWriteExcel then puts a blank row between the 1s and the 2.
                for (int i = 0; i < data.size(); i++) {
                    for (PolicyDetailVO policyDetailVO : aclDetailList) {
                        if(policyDetailVO.getRuleListName().equals(data.get(i).getRuleListName())){
                            PolicyCheckDetailVO policyCheckDetailVO = new PolicyCheckDetailVO();
                            policyCheckDetailVO.setNumber(i+1);
                            policyCheckDetailVO.setType("acl未调用策略");
                            policyCheckDetailVO.setLineNum(policyDetailVO.getLineNum());
                            policyCheckDetailVO.setRuleListName(data.get(i).getRuleListName());
                            policyCheckDetailVO.setPolicyId(policyDetailVO.getPolicyId());
                            policyCheckDetailVO.setPolicyName(policyDetailVO.getPolicyName());
                            policyCheckDetailVO.setSrcDomain(policyDetailVO.getSrcDomain());
                            policyCheckDetailVO.setDstDomain(policyDetailVO.getDstDomain());
                            policyCheckDetailVO.setSrcIp(policyDetailVO.getSrcIp());
                            policyCheckDetailVO.setDstIp(policyDetailVO.getDstIp());
                            policyCheckDetailVO.setService(policyDetailVO.getService());
                            policyCheckDetailVO.setTime(policyDetailVO.getTime());
                            policyCheckDetailVO.setIdleTimeout(policyDetailVO.getIdleTimeout());
                            policyCheckDetailVO.setAction(policyDetailVO.getAction());
                            policyCheckDetailVO.setRemark(policyDetailVO.getRemark());
                            finalDataList.add(policyCheckDetailVO);
                        }
                    }
                }
                sheetVO.setAclNoCallList(finalDataList);
                // The ACL count is the number of unreferenced rule lists, not the number of policy
                // rows written to the sheet.
                totalCheck += data.size();
                pce.setAcl_no_call(data.size());
                log.debug("封装acl未调用检查结束");
            }
        }
        // totalCheck covers only the policy checks above; the object totals from getEmptyObjCheck
        // are reported in their own preview fields and are not added in.
        pce.setTotalCheck(totalCheck);
        //服务组对象检查
        List<RuleCheckObjectRO> serviceGroupObjectList = policyCheckReportService.getRuleCheckObject(SMALL_SIZE, 1, deviceUuid, DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT, ipNameRefMap, serviceNameRefMap, timeNameRefMap);
        log.debug("封装服务组对象检查结束");
        // Each object type is fetched separately on page 1 with SMALL_SIZE rows, using the same
        // name maps as the policy checks; these lists feed the object sheets only and add nothing
        // to any count.
        List<RuleCheckObjectRO> serviceObjectList = policyCheckReportService.getRuleCheckObject(SMALL_SIZE, 1, deviceUuid, DeviceObjectTypeEnum.SERVICE_OBJECT, ipNameRefMap, serviceNameRefMap, timeNameRefMap);
        log.debug("封装服务对象检查结束");
        List<RuleCheckObjectRO> netWorkGroupObjectList = policyCheckReportService.getRuleCheckObject(SMALL_SIZE, 1, deviceUuid, DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT, ipNameRefMap, serviceNameRefMap, timeNameRefMap);
        log.debug("封装地址组对象检查结束");
        List<RuleCheckObjectRO> netWorkObjectList = policyCheckReportService.getRuleCheckObject(SMALL_SIZE, 1, deviceUuid, DeviceObjectTypeEnum.NETWORK_OBJECT, ipNameRefMap, serviceNameRefMap, timeNameRefMap);
        log.debug("封装地址对象检查结束");
        List<RuleCheckObjectRO> timeObjectList = policyCheckReportService.getRuleCheckObject(SMALL_SIZE, 1, deviceUuid, DeviceObjectTypeEnum.TIME_OBJECT, ipNameRefMap, serviceNameRefMap, timeNameRefMap);
        log.debug("封装时间对象检查结束");
        //检查结果附加数据
        sheetVO.setServiceGroupObjectList(serviceGroupObjectList);
        sheetVO.setServiceObjectList(serviceObjectList);
        sheetVO.setNetWorkGroupObjectList(netWorkGroupObjectList);
        sheetVO.setNetWorkObjectList(netWorkObjectList);
        sheetVO.setTimeObjectList(timeObjectList);

        //写入策略备注
        writeAllPolicyRemark(pce.getIp(),sheetVO,remarkResultRO.getData());
        //写策略删除命令到对象
        Node node = new Node();
        // Only the uuid is set on this fresh Node, which is all prepareCmdDTO receives from this
        // method for building the command context.
        node.setUuid(deviceUuid);
        PolicyCmdDTO policyCmdDTO = policyCmdPrepareService.prepareCmdDTO(node);
        // Runs after writeAllPolicyRemark and fills delete commands on the hidden, expired,
        // redundancy and empty lists, the same lists whose sheets have a "处置建议脚本" column.
        this.excelFullDelCommand(pce, sheetVO, policyCmdDTO);

        // The check time comes from the first row of the first non-empty list in this order:
        // hidden security, hidden NAT, empty security, empty NAT, expired, redundancy, merge.
        // Zone-out, near-expired and ACL rows are not consulted, and with all seven lists empty it
        // stays "".
        String lastModifiedTime = "";
        if (!hide_safe_list.isEmpty()) {
            lastModifiedTime = hide_safe_list.get(0).getLastModifiedTime();
        } else if (!hide_nat_list.isEmpty()) {
            lastModifiedTime = hide_nat_list.get(0).getLastModifiedTime();
        } else if (!empty_safe_list.isEmpty()) {
            lastModifiedTime = empty_safe_list.get(0).getLastModifiedTime();
        } else if (!empty_nat_list.isEmpty()) {
            lastModifiedTime = empty_nat_list.get(0).getLastModifiedTime();
        } else if (!expired_list.isEmpty()) {
            lastModifiedTime = expired_list.get(0).getLastModifiedTime();
        } else if (!redundancy_list.isEmpty()) {
            lastModifiedTime = redundancy_list.get(0).getLastModifiedTime();
        } else if (!merge_list.isEmpty()) {
            lastModifiedTime = merge_list.get(0).getLastModifiedTime();
        }
        // Re-formats the stored time from the pattern with a literal 'T' between date and time
        // into the same fields separated by a space; a blank value is kept as "" and skips
        // parsing.
        if (StringUtils.isNotBlank(lastModifiedTime)) {
            Date date = DateUtil.stringToDate(lastModifiedTime, "yyyy-MM-dd'T'HH:mm:ss");
            lastModifiedTime = DateUtil.dateToString(date, "yyyy-MM-dd HH:mm:ss");
        }
        pce.setCheckTime(lastModifiedTime);

    }

    /**
     * Fills only the device header and the near-expired list and count, for the near-expired
     * export. No object totals, remarks or delete commands are added, so those preview fields and
     * row columns stay as the caller left them.
     */
    public void packagingNearExpiredPolicyDataToEntity(PolicyCheckPreViewVO pce, PolicyCheckSheetVO sheetVO, String deviceUuid) throws Exception {
        packPreView(deviceUuid, pce);
        Map<String, DeviceFilterlistRO> ruleListTypeMap = policyService.getRuleListTypeMap(deviceUuid);

        Map<String, String> ipNameRefMap = ipServiceNameRefClient.queryIp(deviceUuid);
        Map<String, String> serviceNameRefMap = ipServiceNameRefClient.queryService(deviceUuid);
        Map<String, String> timeNameRefMap = ipServiceNameRefClient.queryTime(deviceUuid);
        // 临过期策略
        ResultRO<List<RuleCheckResultDataRO>> nearExpiredCheckResultRO = policyCheckReportService.getCheckListFormatDetail(Constants.PAGE_SIZE_NUM, Constants.FIRST_PAGE, deviceUuid, PolicyCheckTypeEnum.NEAR_EXPIRED, ipNameRefMap, serviceNameRefMap, timeNameRefMap);
        // Same first-page query as in the full report; the count is the size of the built list.
        List<PolicyCheckDetailVO> near_expired_list = PolicyCheckCommonUtil.getPageShowData(nearExpiredCheckResultRO, PolicyCheckTypeEnum.NEAR_EXPIRED, ruleListTypeMap);
        sheetVO.setNearExpiredList(near_expired_list);
        pce.setRc_near_expired_rule(near_expired_list.size());
        log.info("封装临过期策略检查结束");

        String lastModifiedTime = "";
        // The check time comes from the first near-expired row only, and is converted below with
        // the same pattern change as in the full report.
        if (!near_expired_list.isEmpty()) {
            lastModifiedTime = near_expired_list.get(0).getLastModifiedTime();
        }
        if (StringUtils.isNotBlank(lastModifiedTime)) {
            Date date = DateUtil.stringToDate(lastModifiedTime, "yyyy-MM-dd'T'HH:mm:ss");
            lastModifiedTime = DateUtil.dateToString(date, "yyyy-MM-dd HH:mm:ss");
        }
        pce.setCheckTime(lastModifiedTime);

    }

    /**
     * 导出excel时策略删除命令
     * @param pce
     * @param policyCmdDTO
     */
    private void excelFullDelCommand(PolicyCheckPreViewVO pce, PolicyCheckSheetVO sheetVO,PolicyCmdDTO policyCmdDTO){
        // Resolves delete commands for the six lists whose sheets carry a command column, all with
        // the Excel flag set to true. Vendor id and model number come from the preview, so
        // packPreView must have found the node for a command generator to be chosen.
        String vendorId = pce.getVendorId();
        String modelNumber = pce.getModelNumber();
        boolean exportExcelFlag = true;
        this.fullDelCommandByDetail(vendorId, modelNumber, sheetVO.getHideSafeList(), exportExcelFlag, policyCmdDTO);
        this.fullDelCommandByDetail(vendorId, modelNumber, sheetVO.getHideNatList(), exportExcelFlag, policyCmdDTO);
        this.fullDelCommandByDetail(vendorId, modelNumber, sheetVO.getExpiredList(), exportExcelFlag, policyCmdDTO);
        this.fullDelCommandByDetail(vendorId, modelNumber, sheetVO.getRedundancyList(), exportExcelFlag, policyCmdDTO);
        this.fullDelCommandByDetail(vendorId, modelNumber, sheetVO.getEmptySafeList(), exportExcelFlag, policyCmdDTO);
        this.fullDelCommandByDetail(vendorId, modelNumber, sheetVO.getEmptyNatList(), exportExcelFlag, policyCmdDTO);
    }

    /**
     * 封装删除命令导出excel
     * @param vendorId
     * @param modelNumber
     * @param list
     * @param exportExcelFlag
     */
    private void fullDelCommandByDetail(String vendorId, String modelNumber, List<PolicyCheckDetailVO> list,Boolean exportExcelFlag,PolicyCmdDTO policyCmdDTO) {
        // A null or empty list returns before the command generator is looked up, so empty checks
        // cost no lookup.
        if(list == null || list.isEmpty()){
            return;
        }

        // The generator is chosen by vendor id and model; when none matches, the method returns
        // and these rows keep a null delete command, which appears as an empty cell in the script
        // column.
        AbstractCommandLine commandLine = CommandLineUtil.getCommandObject(vendorId, modelNumber);
        if (commandLine == null) {
            return;
        }
        for (PolicyCheckDetailVO vo : list) {
            // Each row's command is generated from the row's own fields plus the shared
            // PolicyCmdDTO and stored back on the row, which the sheet writers then read via
            // getDelCommandLine.
            String command = CommandLineUtil.getCommandLine(commandLine, vo, exportExcelFlag,policyCmdDTO);
            vo.setDelCommandLine(command);
        }
    }

    /**
     * Maps each rule list's uuid to its name. A failed, null or empty result gives an empty map,
     * and when two rule lists share a uuid the later one's name wins.
     */
    private Map<String, String> getPolicyFilterlist(String deviceUuid) {
        ResultRO<List<DeviceFilterlistRO>> deviceFilterlistResultRO = policyService.getDeviceFilterlist(deviceUuid);
        Map<String, String> ruleListUuidMap = new HashMap<>();
        if (deviceFilterlistResultRO != null && deviceFilterlistResultRO.getSuccess() && deviceFilterlistResultRO.getData() != null && deviceFilterlistResultRO.getData().size() > 0) {
            for (DeviceFilterlistRO ro : deviceFilterlistResultRO.getData()) {
                ruleListUuidMap.put(ro.getUuid(), ro.getName());
            }
        }
        return ruleListUuidMap;
    }

    /**
     * 批量写策略备注
     *
     * @param ip
     * @param sheetVO
     * @param remarkMap
     */
    public void writeAllPolicyRemark(String ip, PolicyCheckSheetVO sheetVO, Map<String,String> remarkMap) {
        // Returns at once when the IP is blank or there are no remarks, leaving every row's remark
        // as built. Otherwise seven lists are covered (hidden, merge, expired, redundancy and
        // empty); zone-out, near-expired and ACL rows are not.
        if (StringUtils.isBlank(ip) || remarkMap == null || remarkMap.isEmpty()) {
            return;
        }
        writePolicyRemark(ip, sheetVO.getHideSafeList(), remarkMap);
        writePolicyRemark(ip, sheetVO.getHideNatList(), remarkMap);
        writePolicyRemark(ip, sheetVO.getMergeList(), remarkMap);
        writePolicyRemark(ip, sheetVO.getExpiredList(), remarkMap);
        writePolicyRemark(ip, sheetVO.getRedundancyList(), remarkMap);
        writePolicyRemark(ip, sheetVO.getEmptySafeList(), remarkMap);
        writePolicyRemark(ip, sheetVO.getEmptyNatList(), remarkMap);

    }

    /**
     * 写入策略备注
     *
     * @param ip
     * @param checkList
     * @param remarkMap
     */
    public void writePolicyRemark(String ip, List<PolicyCheckDetailVO> checkList, Map<String,String> remarkMap) {
        // Any null or empty input returns before the loop; otherwise every row's remark is
        // replaced by the map lookup below.
        if (StringUtils.isBlank(ip) || checkList == null || checkList.isEmpty() || remarkMap == null || remarkMap.isEmpty()) {
            return;

        }
        for (PolicyCheckDetailVO vo : checkList) {
            // key= ip|策略类型|策略集|策略ID|策略名称
            String key = ip + "|" + vo.getRuleListTypeEnum().getCode() + "|" + vo.getRuleListName() + "|";
            if (StringUtils.isNotBlank(vo.getPolicyId())) {
                key += vo.getPolicyId() + "|";
            }
            if (StringUtils.isNotBlank(vo.getPolicyName())) {
                key += vo.getPolicyName() + "|";
            }

            // Every branch above appends "|" last, so this always drops exactly one trailing
            // separator: "H|T|L|7|" becomes "H|T|L|7", and a row with neither id nor name gives
            // "H|T|L".
            if(key.substring(key.length() - 1, key.length()).equals("|")){
                key = key.substring(0,key.length() - 1);
            }

            // A key missing from the map yields null, so this also clears any remark a row already
            // held.
            String remark = remarkMap.get(key);
            vo.setRemark(remark);
        }
    }

    /**
     * 策略检查 写到excel文件
     *
     * @param viewVO
     * @param sheetVO
     * @param response
     * @throws Exception
     */
    public void policyCheckExport(PolicyCheckPreViewVO viewVO, PolicyCheckSheetVO sheetVO, HttpServletResponse response, String filePath, String deviceUuid) throws Exception {
        // Writes the full report. Sheet order: preview; hidden security and NAT; redundancy; empty
        // security and NAT; expired; merge; zone-out; then for firewalls the ACL sheet;
        // near-expired; address objects; address groups; service objects; service groups; time
        // objects. Each writer receives the current sheetIndex, which is incremented after it so
        // the indexes stay consecutive whichever optional sheet is present.
        log.info("策略检查报表写入excel开始");
        OutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            ExportPolicyExcelUtils eeu = new ExportPolicyExcelUtils();
            XSSFWorkbook workbookTotal = new XSSFWorkbook();
            //序号
            int sheetIndex = 0;
            //预览页
            previewWriteExcel(viewVO, workbookTotal, eeu, out, sheetIndex);
            // The preview sheet is index 0 and each later writer gets the next index; a writer
            // that threw would stop the whole export in the catch below.
            sheetIndex++;
            //隐藏策略, 安全
            hideSafeWriteExcel(viewVO, sheetVO.getHideSafeList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //隐藏策略, nat
            hideNatWriteExcel(viewVO, sheetVO.getHideNatList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //冗余策略
            redundancyWriteExcel(viewVO, sheetVO.getRedundancyList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //空策略 安全
            emptySafeWriteExcel(viewVO, sheetVO.getEmptySafeList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //空策略 nat
            emptyNatWriteExcel(viewVO, sheetVO.getEmptyNatList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //过期策略
            expiredWriteExcel(viewVO, sheetVO.getExpiredList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //合并策略
            mergeWriteExcel(viewVO, sheetVO.getMergeList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //域外策略
            zoneOutWriteExcel(viewVO, sheetVO.getZoneOutList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //防火墙acl未调用
            if ("防火墙".equals(viewVO.getType())) {
                // On firewalls the ACL sheet takes the next index and every later sheet moves up
                // by one; on other devices no ACL sheet exists and nothing is skipped.
                aclNotCallWriteExcel(viewVO, sheetVO.getAclNoCallList(), workbookTotal, eeu, out, sheetIndex);
                sheetIndex++;
            }
            //临过期策略
            nearExpiredPolicyWriteExcel(sheetVO.getNearExpiredList(), workbookTotal, eeu, out, sheetIndex);
            // The near-expired sheet reads the list set by packagingPolicyCheckDataToEntity, so it
            // is filled here only if that method ran on this sheetVO.
            sheetIndex++;
            //对象, 地址对象
            netWorkGroupObjectWriteExcel(viewVO, sheetVO.getNetWorkObjectList(), workbookTotal, eeu, out, sheetIndex, "地址对象");
            sheetIndex++;
            //对象, 地址组对象
            netWorkGroupObjectWriteExcel(viewVO, sheetVO.getNetWorkGroupObjectList(), workbookTotal, eeu, out, sheetIndex, "地址组对象");
            sheetIndex++;
            //对象, 服务对象
            serviceGroupObjectWriteExcel(viewVO, sheetVO.getServiceObjectList(), workbookTotal, eeu, out, sheetIndex, "服务对象");
            sheetIndex++;
            //对象, 服务组对象
            serviceGroupObjectWriteExcel(viewVO, sheetVO.getServiceGroupObjectList(), workbookTotal, eeu, out, sheetIndex, "服务组对象");
            sheetIndex++;
            //时间对象
            timeObjectWriteExcel(viewVO, sheetVO.getTimeObjectList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;

            // The workbook is written to the file once, after all sheets have been added to it.
            workbookTotal.write(out);
        } catch (Exception e) {
            // On any failure the stream is closed and the partly written file is deleted, so no
            // partial report stays at filePath; the error is logged with its cause and a
            // RuntimeException is thrown to the caller.
            if (out != null) {
                out.close();
            }
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            log.error("策略检查报表写入文件异常", e);
            throw new RuntimeException("策略检查报表写入文件异常");
        } finally {
            // Also reached after the catch has already closed the stream; closing a
            // FileOutputStream a second time has no effect.
            if (out != null) {
                out.close();
            }
        }
        log.info("策略检查报表写入excel结束");
    }


    /**
     * 策略检查只导出策略
     *
     * @param viewVO
     * @param sheetVO
     * @param response
     * @throws Exception
     */
    public void  policyOnlyCheckExport(PolicyCheckPreViewVO viewVO, PolicyCheckSheetVO sheetVO, HttpServletResponse response, String filePath, String deviceUuid) throws Exception {
        // Writes only the policy sheets, starting at index 0 with the hidden security sheet: no
        // preview, no near-expired sheet and no object sheets. The firewall ACL sheet is still
        // added last when the preview type is "防火墙". Failure handling matches policyCheckExport.
        log.info("策略检查报表写入excel开始");
        OutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            ExportPolicyExcelUtils eeu = new ExportPolicyExcelUtils();
            XSSFWorkbook workbookTotal = new XSSFWorkbook();
            //序号
            int sheetIndex = 0;
            //隐藏策略, 安全
            hideSafeWriteExcel(viewVO, sheetVO.getHideSafeList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //隐藏策略, nat
            hideNatWriteExcel(viewVO, sheetVO.getHideNatList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //冗余策略
            redundancyWriteExcel(viewVO, sheetVO.getRedundancyList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //空策略 安全
            emptySafeWriteExcel(viewVO, sheetVO.getEmptySafeList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //空策略 nat
            emptyNatWriteExcel(viewVO, sheetVO.getEmptyNatList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //过期策略
            expiredWriteExcel(viewVO, sheetVO.getExpiredList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //合并策略
            mergeWriteExcel(viewVO, sheetVO.getMergeList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //域外策略
            zoneOutWriteExcel(viewVO, sheetVO.getZoneOutList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //防火墙acl未调用
            if ("防火墙".equals(viewVO.getType())) {
                aclNotCallWriteExcel(viewVO, sheetVO.getAclNoCallList(), workbookTotal, eeu, out, sheetIndex);
                sheetIndex++;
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
            log.error("策略检查报表写入文件异常", e);
            throw new RuntimeException("策略检查报表写入文件异常");
        } finally {
            if (out != null) {
                out.close();
            }
        }
        log.info("策略检查报表写入excel结束");
    }

    /**
     * 策略检查只导出对象
     *
     * @param viewVO
     * @param sheetVO
     * @param response
     * @throws Exception
     */
    public void objectOnlyCheckExport(PolicyCheckPreViewVO viewVO, PolicyCheckSheetVO sheetVO, HttpServletResponse response, String filePath, String deviceUuid) throws Exception {
        // Writes only the five object sheets at indexes 0 to 4: address objects, address groups,
        // service objects, service groups and time objects. Address sheets share one writer, as do
        // the service sheets, with the sheet title telling them apart. Failure handling matches
        // policyCheckExport.
        log.info("策略检查报表写入excel开始");
        OutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            ExportPolicyExcelUtils eeu = new ExportPolicyExcelUtils();
            XSSFWorkbook workbookTotal = new XSSFWorkbook();
            //序号
            int sheetIndex = 0;
            //对象, 地址对象
            netWorkGroupObjectWriteExcel(viewVO, sheetVO.getNetWorkObjectList(), workbookTotal, eeu, out, sheetIndex, "地址对象");
            sheetIndex++;
            //对象, 地址组对象
            netWorkGroupObjectWriteExcel(viewVO, sheetVO.getNetWorkGroupObjectList(), workbookTotal, eeu, out, sheetIndex, "地址组对象");
            sheetIndex++;
            //对象, 服务对象
            serviceGroupObjectWriteExcel(viewVO, sheetVO.getServiceObjectList(), workbookTotal, eeu, out, sheetIndex, "服务对象");
            sheetIndex++;
            //对象, 服务组对象
            serviceGroupObjectWriteExcel(viewVO, sheetVO.getServiceGroupObjectList(), workbookTotal, eeu, out, sheetIndex, "服务组对象");
            sheetIndex++;
            //时间对象
            timeObjectWriteExcel(viewVO, sheetVO.getTimeObjectList(), workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;

            workbookTotal.write(out);
        } catch (Exception e) {
            if (out != null) {
                out.close();
            }
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            log.error("策略检查报表写入文件异常", e);
            throw new RuntimeException("策略检查报表写入文件异常");
        } finally {
            if (out != null) {
                out.close();
            }
        }
        log.info("策略检查报表写入excel结束");
    }

    /**
     * Writes a two-sheet workbook: the near-expired preview at index 0 and the near-expired list
     * at index 1. It expects pce and sheetVO filled by packagingNearExpiredPolicyDataToEntity, and
     * on failure deletes the file and throws like the other exports.
     */
    public void nearExpiredPolicyExport(PolicyCheckPreViewVO pce, PolicyCheckSheetVO sheetVO, HttpServletResponse response, String filePath, String deviceUuid) throws Exception {
        log.info("临过期策略报表写入excel开始");
        OutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            ExportPolicyExcelUtils eeu = new ExportPolicyExcelUtils();
            XSSFWorkbook workbookTotal = new XSSFWorkbook();
            //序号
            int sheetIndex = 0;
            //预览页
            nearExpiredpreviewWriteExcel(pce, workbookTotal, eeu, out, sheetIndex);
            sheetIndex++;
            //临过期策略
            nearExpiredPolicyWriteExcel(sheetVO.getNearExpiredList(), workbookTotal, eeu, out, sheetIndex);
            workbookTotal.write(out);
        } catch (Exception e) {
            if (out != null) {
                out.close();
            }
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            log.error("临过期策略报表写入文件异常", e);
            throw new RuntimeException("临过期策略报表写入文件异常");
        } finally {
            if (out != null) {
                out.close();
            }
        }
        log.info("临过期策略报表写入excel结束");
    }

    /**
     * 时间对象报表 写入文件
     *
     * @param viewVO
     * @param list
     * @param workbookTotal
     * @param eeu
     * @param out
     * @param sheetIndex
     * @throws Exception
     */
    private void timeObjectWriteExcel(PolicyCheckPreViewVO viewVO, List<RuleCheckObjectRO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // Converts the raw object results to display rows through TimeObjectShowVO.formatByCheck,
        // then builds one nine-cell row per object with the device's vendor, name and IP repeated
        // on each row.
        List<TimeObjectShowVO> voList = new ArrayList<TimeObjectShowVO>();
        voList = TimeObjectShowVO.formatByCheck(list);
        List<List<String>> netWorkGroupList = new ArrayList<List<String>>();
        String[] timeHeaders = {"序号", "厂商", "设备名称", "设备ip", "名称", "对象类型", "所在行号", "内容", "描述"};
        // One empty row is built to the header width and the same instance is added as every group
        // separator; the rows are only read afterwards, so sharing it is enough.
        List<String> empty_row = new ArrayList<String>();
        for (int i = 0; i < timeHeaders.length; i++) {
            empty_row.add("");
        }//获得行行号
        int lastLineNumber = 0;
        // A blank separator goes in before a row when the previous index was set, the index
        // changes, and the current row is a duplicate object ("重复对象"). Example: duplicates with
        // indexes 1, 1, 2 give rows 1, 1, blank, 2. The index is parsed as an int, so a
        // non-numeric index throws and the export's catch deletes the file.
        for (TimeObjectShowVO detail : voList) {
            //非相同一组, 添加空行
            if (lastLineNumber > 0 && lastLineNumber != Integer.parseInt(detail.getIndex()) && ("重复对象").equals(detail.getTypeDesc())) {
                netWorkGroupList.add(empty_row);
            }
            lastLineNumber = Integer.parseInt(detail.getIndex());
            List<String> rowData = new ArrayList<String>();
            rowData.add(detail.getIndex());
            rowData.add(viewVO.getVendorName());
            rowData.add(viewVO.getDeviceName());
            rowData.add(viewVO.getIp());
            rowData.add(detail.getName());
            rowData.add(detail.getTypeDesc());
            rowData.add(detail.getLineNumbers());
            rowData.add(detail.getContent());
            rowData.add(detail.getDescription());
            netWorkGroupList.add(rowData);
        }
        eeu.exportMegreExcel(workbookTotal, sheetIndex, "时间对象", timeHeaders, netWorkGroupList, out);
    }

    /**
     * 地址组对象报表 写入文件
     *
     * @param viewVO
     * @param list
     * @param workbookTotal
     * @param eeu
     * @param out
     * @param sheetIndex
     * @param sheetTitle
     * @throws Exception
     */
    private void netWorkGroupObjectWriteExcel(PolicyCheckPreViewVO viewVO, List<RuleCheckObjectRO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex, String sheetTitle) throws Exception {
        // Serves both address objects and address groups: sheetTitle is used as the sheet name and
        // is also written into the "类型" column of every row. Rows carry included and excluded
        // addresses in separate columns.
        List<NetWorkGroupObjectShowVO> voList = NetWorkGroupObjectShowVO.formatByCheck(list);
        List<List<String>> netWorkGroupList = new ArrayList<List<String>>();
        String[] check_1headers = {"序号", "厂商", "设备名称", "设备ip", "类型", "名称", "对象类型", "所在行号", "地址项目", "排除地址", "描述"};
        List<String> empty_row = new ArrayList<String>();
        for (int i = 0; i < check_1headers.length; i++) {
            empty_row.add("");
        }//获得行行号
        int lastLineNumber = 0;
        for (NetWorkGroupObjectShowVO detail : voList) {
            //非相同一组, 添加空行
            if (lastLineNumber > 0 && lastLineNumber != Integer.parseInt(detail.getIndex()) && ("重复对象").equals(detail.getTypeDesc())) {
                // Grouping follows the same rule as the time sheet: a blank row only between
                // different indexes and only in front of a duplicate-object row.
                netWorkGroupList.add(empty_row);
            }
            lastLineNumber = Integer.parseInt(detail.getIndex());
            List<String> rowData = new ArrayList<String>();
            rowData.add(detail.getIndex());
            rowData.add(viewVO.getVendorName());
            rowData.add(viewVO.getDeviceName());
            rowData.add(viewVO.getIp());
            rowData.add(sheetTitle);
            rowData.add(detail.getName());
            rowData.add(detail.getTypeDesc());
            rowData.add(detail.getLineNumbers());
            rowData.add(detail.getIncludeAddress());
            rowData.add(detail.getExcludeAddress());
            rowData.add(detail.getDescription());
            netWorkGroupList.add(rowData);
        }
        eeu.exportMegreExcel(workbookTotal, sheetIndex, sheetTitle, check_1headers, netWorkGroupList, out);
    }

    /**
     * 服务对象, 服务组对象, 报表 写入文件
     *
     * @param viewVO
     * @param list
     * @param workbookTotal
     * @param eeu
     * @param out
     * @param sheetIndex
     * @param sheetTitle
     * @throws Exception
     */
    private void serviceGroupObjectWriteExcel(PolicyCheckPreViewVO viewVO, List<RuleCheckObjectRO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex, String sheetTitle) throws Exception {
        // Serves both service objects and service groups, using sheetTitle as the sheet name only.
        // Rows carry content and the idle timeout ("长连接(秒)") column, and group separators follow
        // the same duplicate-object rule as the other object sheets.
        List<List<String>> serviceGroupList = new ArrayList<List<String>>();
        List<ServiceGroupObjectShowVO> voList = ServiceGroupObjectShowVO.formatByCheck(list);
        String[] serviceGroupHeaders = {"序号", "厂商", "设备名称", "设备ip", "名称", "对象类型", "所在行号", "内容", "长连接(秒)", "描述"};
        List<String> empty_row = new ArrayList<String>();
        for (int i = 0; i < serviceGroupHeaders.length; i++) {
            empty_row.add("");
        }//获得行行号
        int lastLineNumber = 0;
        for (ServiceGroupObjectShowVO detail : voList) {
            //非相同一组, 添加空行
            if (lastLineNumber > 0 && lastLineNumber != Integer.parseInt(detail.getIndex()) && ("重复对象").equals(detail.getTypeDesc())) {
                serviceGroupList.add(empty_row);
            }
            lastLineNumber = Integer.parseInt(detail.getIndex());

            List<String> rowData = new ArrayList<String>();
            rowData.add(detail.getIndex());
            rowData.add(viewVO.getVendorName());
            rowData.add(viewVO.getDeviceName());
            rowData.add(viewVO.getIp());
            rowData.add(detail.getName());
            rowData.add(detail.getTypeDesc());
            rowData.add(detail.getLineNumbers());
            rowData.add(detail.getContent());
            rowData.add(detail.getIdleTimeout());
            rowData.add(detail.getDescription());
            serviceGroupList.add(rowData);
        }
        eeu.exportMegreExcel(workbookTotal, sheetIndex, sheetTitle, serviceGroupHeaders, serviceGroupList, out);
    }

    /**
     * 特殊策略-安全策略 报表 写入excel文件
     *
     * @param list
     * @param workbookTotal
     * @param eeu
     * @param out
     * @param sheetIndex
     * @throws Exception
     */
    private void comboSafeWriteExcel(List<PolicyCheckDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // Walks the list from last to first. Only the last element can be dropped, and only when
        // its line number and type are both blank. Rows of type "特殊策略" get a running sequence
        // number starting at 1, other rows an empty first cell. Example: [A special, B other, C
        // blank] gives rows B with "", then A with "1", and C is dropped.
        int line = 0;
        List<List<String>> dataCombo = new ArrayList<List<String>>();
        int size = list.size();
        for (int j = list.size(); j > 0; j--) {
            PolicyCheckDetailVO detail = list.get(j - 1);
            if ((size - 1 != (j - 1)) || (detail != null && (!StringUtils.isBlank(detail.getLineNum()) || !StringUtils.isBlank(detail.getType())))) {
                List<String> rowDataCheck_1 = new ArrayList<String>();
                if (("特殊策略").equals(detail.getType())) {
                    line++;
                    rowDataCheck_1.add(String.valueOf(line));
                } else {
                    rowDataCheck_1.add("");
                }
                rowDataCheck_1.add(String.valueOf(detail.getType()));
                rowDataCheck_1.add(detail.getLineNum());
                rowDataCheck_1.add(detail.getRuleListName());
                rowDataCheck_1.add(detail.getPolicyUuid());
                rowDataCheck_1.add(detail.getPolicyName());
                rowDataCheck_1.add(detail.getSrcDomain());
                rowDataCheck_1.add(detail.getSrcIp());
                rowDataCheck_1.add(detail.getDstDomain());
                rowDataCheck_1.add(detail.getDstIp());
                rowDataCheck_1.add(ServiceUtil.getShowService(detail.getService(), detail.getExcludeServices()));
                rowDataCheck_1.add(detail.getTime());
                rowDataCheck_1.add(detail.getIdleTimeout());
                rowDataCheck_1.add(detail.getAction());
                dataCombo.add(rowDataCheck_1);
            }
        }
        String comboHeaders[] = {"序号", "类型", "所在行号", "策略集", "策略ID", "策略名称", "源域", "源IP", "目的域", "目的IP", "服务", "时间", "长连接(秒)", "动作"};
        eeu.exportExcel(workbookTotal, sheetIndex, "特殊策略-安全策略", comboHeaders, dataCombo, out);
    }

    /**
     * 特殊策略-NAT策略 报表 写入excel文件
     *
     * @param list
     * @param workbookTotal
     * @param eeu
     * @param out
     * @param sheetIndex
     * @throws Exception
     */
    private void comboNatWriteExcel(List<PolicyCheckDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // Same reverse walk and trailing-row rule as comboSafeWriteExcel, but writes NAT columns:
        // before and after addresses, before and after services, NAT type and the invalid flag.
        List<List<String>> dataCombo_nat = new ArrayList<List<String>>();
        int combo_nat_size = list.size();
        int combo_line_number = 0;
        for (int j = list.size(); j > 0; j--) {
            PolicyCheckDetailVO detail = list.get(j - 1);
            if ((combo_nat_size - 1 != (j - 1)) || (detail != null && (!StringUtils.isBlank(detail.getLineNum()) || !StringUtils.isBlank(detail.getType())))) {
                List<String> rowDataCheck_1 = new ArrayList<String>();
                if (("特殊策略").equals(detail.getType())) {
                    combo_line_number++;
                    rowDataCheck_1.add(String.valueOf(combo_line_number));
                } else {
                    rowDataCheck_1.add("");
                }
                rowDataCheck_1.add(String.valueOf(detail.getType()));
                rowDataCheck_1.add(String.valueOf(detail.getNatType()));
                rowDataCheck_1.add(detail.getLineNum());
                rowDataCheck_1.add(detail.getPolicyName());
                rowDataCheck_1.add(detail.getPolicyUuid());
                rowDataCheck_1.add(detail.getSrcDomain());
                rowDataCheck_1.add(detail.getPreSrcIp());
                rowDataCheck_1.add(detail.getDstDomain());
                rowDataCheck_1.add(detail.getPreDstIp());
                rowDataCheck_1.add(detail.getPostSrcIp());
                rowDataCheck_1.add(detail.getPostDstIp());
                rowDataCheck_1.add(ServiceUtil.getShowService(detail.getPreService(), detail.getPreExcludeServices()));
                rowDataCheck_1.add(detail.getPostService());
                rowDataCheck_1.add(detail.getTime());
                rowDataCheck_1.add(detail.getIsAble());
                rowDataCheck_1.add(detail.getDescription());
                dataCombo_nat.add(rowDataCheck_1);
            }
        }
        String[] comboHeaders_nat = {"序号", "类型", "NAT类型", "所在行号", "策略名称", "策略ID", "源域", "源IP(转换前)", "目的域", "目的IP(转换前)", "源IP(转换后)", "目的IP(转换后)", "转换前服务", "转换后服务", "时间", "是否失效", "描述"};
        eeu.exportExcel(workbookTotal, sheetIndex, "特殊策略-NAT策略", comboHeaders_nat, dataCombo_nat, out);
    }

    /**
     * 合并策略 报表 写入excel文件
     *
     * @param viewVO
     * @param list
     * @param workbookTotal
     * @param eeu
     * @param out
     * @param sheetIndex
     * @throws Exception
     */
    private void mergeWriteExcel(PolicyCheckPreViewVO viewVO, List<PolicyCheckDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // Groups merge rows by detail number: the first row has no separator because
        // lastLineNumber starts at 0, and each change of number adds a fresh empty row. Example:
        // numbers 1, 1, 2 give rows 1, 1, blank, 2. A number of 0 never triggers a separator
        // before the next row because of the > 0 test.
        String[] mergeHeaders = {"序号", "厂商", "设备名称", "设备ip", "类型", "所在行号", "策略集", "策略ID", "策略名称", "源域", "源IP", "目的域", "目的IP", "服务", "时间", "长连接(秒)", "动作", "备注", "可合并的五元组"};
        List<List<String>> dataMerge = new ArrayList<List<String>>();
        int lastLineNumber = 0;//获得行行号
        for (PolicyCheckDetailVO detail : list) {
            List<String> rowDataCheck_1 = new ArrayList<String>();
            //非相同一组, 添加空行
            if (lastLineNumber > 0 && lastLineNumber != detail.getNumber()) {
                List<String> empty_row = new ArrayList<String>();
                for (int i = 0; i < mergeHeaders.length; i++) {
                    empty_row.add("");
                }
                dataMerge.add(empty_row);
            }
            lastLineNumber = detail.getNumber();
            rowDataCheck_1.add(String.valueOf(detail.getNumber()));
            rowDataCheck_1.add(viewVO.getVendorName());
            rowDataCheck_1.add(viewVO.getDeviceName());
            rowDataCheck_1.add(viewVO.getIp());
            rowDataCheck_1.add(String.valueOf(detail.getType()));
            rowDataCheck_1.add(detail.getLineNum());
            rowDataCheck_1.add(detail.getRuleListName());
            rowDataCheck_1.add(detail.getPolicyId());
            rowDataCheck_1.add(detail.getPolicyName());
            rowDataCheck_1.add(detail.getSrcDomain());
            // Source and destination cells merge each address with its excluded addresses through
            // IPFormatUtil.getShowIps, and the service cell merges services with their exclusions.
            rowDataCheck_1.add(IPFormatUtil.getShowIps(detail.getSrcIp(), detail.getExcludeSrcIp()));
            rowDataCheck_1.add(detail.getDstDomain());
            rowDataCheck_1.add(IPFormatUtil.getShowIps(detail.getDstIp(), detail.getExcludeDstIp()));
            rowDataCheck_1.add(ServiceUtil.getShowService(detail.getService(), detail.getExcludeServices()));
            rowDataCheck_1.add(detail.getTime());
            rowDataCheck_1.add(detail.getIdleTimeout());
            rowDataCheck_1.add(detail.getAction());
            rowDataCheck_1.add(detail.getRemark());
            rowDataCheck_1.add(detail.getRuleMergeField());
            dataMerge.add(rowDataCheck_1);
        }
        eeu.exportMegreExcel(workbookTotal, sheetIndex, "合并策略", mergeHeaders, dataMerge, out);
    }

    /**
     * 过期策略 报表 写入excel文件
     *
     * @param viewVO
     * @param list
     * @param workbookTotal
     * @param eeu
     * @param out
     * @param sheetIndex
     * @throws Exception
     */
    private void expiredWriteExcel(PolicyCheckPreViewVO viewVO, List<PolicyCheckDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // One row per expired policy with no group separators; the delete command filled by
        // excelFullDelCommand goes into the "处置建议脚本" column ahead of the remark.
        List<List<String>> dataExpired = new ArrayList<List<String>>();
        for (PolicyCheckDetailVO detail : list) {

            List<String> rowDataCheck_1 = new ArrayList<String>();
            rowDataCheck_1.add(String.valueOf(detail.getNumber()));
            rowDataCheck_1.add(viewVO.getVendorName());
            rowDataCheck_1.add(viewVO.getDeviceName());
            rowDataCheck_1.add(viewVO.getIp());
            rowDataCheck_1.add(String.valueOf(detail.getType()));
            rowDataCheck_1.add(detail.getLineNum());
            rowDataCheck_1.add(detail.getRuleListName());
            rowDataCheck_1.add(detail.getPolicyId());
            rowDataCheck_1.add(detail.getPolicyName());
            rowDataCheck_1.add(detail.getSrcDomain());

            rowDataCheck_1.add(IPFormatUtil.getShowIps(detail.getSrcIp(), detail.getExcludeSrcIp()));
            rowDataCheck_1.add(detail.getDstDomain());
            rowDataCheck_1.add(IPFormatUtil.getShowIps(detail.getDstIp(), detail.getExcludeDstIp()));
            rowDataCheck_1.add(ServiceUtil.getShowService(detail.getService(), detail.getExcludeServices()));
            rowDataCheck_1.add(detail.getTime());
            rowDataCheck_1.add(detail.getIdleTimeout());
            rowDataCheck_1.add(detail.getAction());
            rowDataCheck_1.add(detail.getDelCommandLine());
            rowDataCheck_1.add(detail.getRemark());
            dataExpired.add(rowDataCheck_1);
        }
        String[] expiredHeaders = {"序号", "厂商", "设备名称", "设备ip", "类型", "所在行号", "策略集", "策略ID", "策略名称", "源域", "源IP", "目的域", "目的IP", "服务", "时间", "长连接(秒)", "动作", "处置建议脚本", "备注"};
        eeu.exportExcel(workbookTotal, sheetIndex, "过期策略", expiredHeaders, dataExpired, out);
    }
    /**
     * 域外策略 报表 写入excel文件
     *
     * @param viewVO
     * @param list
     * @param workbookTotal
     * @param eeu
     * @param out
     * @param sheetIndex
     * @throws Exception
     */
    private void zoneOutWriteExcel(PolicyCheckPreViewVO viewVO, List<PolicyCheckDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // Same layout as the expired sheet but without the delete-command column, since zone-out
        // rows are never given one.
        List<List<String>> dataExpired = new ArrayList<List<String>>();
        for (PolicyCheckDetailVO detail : list) {

            List<String> rowDataCheck_1 = new ArrayList<String>();
            rowDataCheck_1.add(String.valueOf(detail.getNumber()));
            rowDataCheck_1.add(viewVO.getVendorName());
            rowDataCheck_1.add(viewVO.getDeviceName());
            rowDataCheck_1.add(viewVO.getIp());
            rowDataCheck_1.add(String.valueOf(detail.getType()));
            rowDataCheck_1.add(detail.getLineNum());
            rowDataCheck_1.add(detail.getRuleListName());
            rowDataCheck_1.add(detail.getPolicyId());
            rowDataCheck_1.add(detail.getPolicyName());
            rowDataCheck_1.add(detail.getSrcDomain());

            rowDataCheck_1.add(IPFormatUtil.getShowIps(detail.getSrcIp(), detail.getExcludeSrcIp()));
            rowDataCheck_1.add(detail.getDstDomain());
            rowDataCheck_1.add(IPFormatUtil.getShowIps(detail.getDstIp(), detail.getExcludeDstIp()));
            rowDataCheck_1.add(ServiceUtil.getShowService(detail.getService(), detail.getExcludeServices()));
            rowDataCheck_1.add(detail.getTime());
            rowDataCheck_1.add(detail.getIdleTimeout());
            rowDataCheck_1.add(detail.getAction());
            rowDataCheck_1.add(detail.getRemark());
            dataExpired.add(rowDataCheck_1);
        }
        String[] headers = {"序号", "厂商", "设备名称", "设备ip", "类型", "所在行号", "策略集", "策略ID", "策略名称", "源域", "源IP", "目的域", "目的IP", "服务", "时间", "长连接(秒)", "动作", "备注"};
        eeu.exportExcel(workbookTotal, sheetIndex, "域外策略", headers, dataExpired, out);
    }

    /**
     * 临过期策略 报表 写入excel文件
     *
     * @param list
     * @param workbookTotal
     * @param eeu
     * @param out
     * @param sheetIndex
     * @throws Exception
     */
    private void nearExpiredPolicyWriteExcel(List<PolicyCheckDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // Unlike the other policy sheets, this one carries no vendor, device name or IP columns,
        // so it can serve the standalone near-expired report. The last column, headed "备注", is
        // filled from the row's description.
        List<List<String>> dataExpired = new ArrayList<List<String>>();
        for (PolicyCheckDetailVO detail : list) {

            List<String> rowDataCheck_1 = new ArrayList<String>();
            rowDataCheck_1.add(String.valueOf(detail.getNumber()));
            rowDataCheck_1.add(String.valueOf(detail.getType()));
            rowDataCheck_1.add(detail.getLineNum());
            rowDataCheck_1.add(detail.getRuleListName());
            rowDataCheck_1.add(detail.getPolicyId());
            rowDataCheck_1.add(detail.getPolicyName());
            rowDataCheck_1.add(detail.getSrcDomain());

            rowDataCheck_1.add(IPFormatUtil.getShowIps(detail.getSrcIp(), detail.getExcludeSrcIp()));
            rowDataCheck_1.add(detail.getDstDomain());
            rowDataCheck_1.add(IPFormatUtil.getShowIps(detail.getDstIp(), detail.getExcludeDstIp()));
            rowDataCheck_1.add(ServiceUtil.getShowService(detail.getService(), detail.getExcludeServices()));
            rowDataCheck_1.add(detail.getTime());
            rowDataCheck_1.add(detail.getIdleTimeout());
            rowDataCheck_1.add(detail.getAction());
            rowDataCheck_1.add(detail.getDescription());
            dataExpired.add(rowDataCheck_1);
        }
        String[] headers = {"序号", "类型", "所在行号", "策略集", "策略ID", "策略名称", "源域", "源IP", "目的域", "目的IP", "服务", "时间", "长连接(秒)", "动作", "备注"};
        eeu.exportExcel(workbookTotal, sheetIndex, "临过期策略", headers, dataExpired, out);
    }

    /**
     * acl未调用策略 报表 写入excel文件
     *
     * @param list
     * @param workbookTotal
     * @param eeu
     * @param out
     * @param sheetIndex
     * @throws Exception
     */
    private void aclNotCallWriteExcel(PolicyCheckPreViewVO viewVO, List<PolicyCheckDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // The list may be null here, because non-firewall reports never set it;
        // CollectionUtils.isNotEmpty then skips the rows and the sheet is still created with
        // headers only. Rows keep the display strings built by safeNatAclPolicyRoutSheetData, so
        // address and service cells are written as they are.
        String[] mergeHeaders = {"序号", "厂商", "设备名称", "设备ip", "类型", "所在行号", "策略集", "策略ID", "策略名称", "源域", "源IP", "目的域", "目的IP", "服务", "时间", "长连接(秒)", "动作", "备注"};
        List<List<String>> dataMerge = new ArrayList<List<String>>();
        int lastLineNumber = 0;//获得行行号
        if(CollectionUtils.isNotEmpty(list)) {
            for (PolicyCheckDetailVO detail : list) {
                List<String> rowDataCheck_1 = new ArrayList<String>();
                //非相同一组, 添加空行
                if (lastLineNumber > 0 && lastLineNumber != detail.getNumber()) {
                    // Rows of one unreferenced rule list share a number (see
                    // packagingPolicyCheckDataToEntity), so the separator falls between rule
                    // lists.
                    List<String> empty_row = new ArrayList<String>();
                    for (int i = 0; i < mergeHeaders.length; i++) {
                        empty_row.add("");
                    }
                    dataMerge.add(empty_row);
                }
                lastLineNumber = detail.getNumber();
                rowDataCheck_1.add(String.valueOf(detail.getNumber()));
                rowDataCheck_1.add(viewVO.getVendorName());
                rowDataCheck_1.add(viewVO.getDeviceName());
                rowDataCheck_1.add(viewVO.getIp());
                rowDataCheck_1.add(String.valueOf(detail.getType()));
                rowDataCheck_1.add(detail.getLineNum());
                rowDataCheck_1.add(detail.getRuleListName());
                rowDataCheck_1.add(detail.getPolicyId());
                rowDataCheck_1.add(detail.getPolicyName());
                rowDataCheck_1.add(detail.getSrcDomain());
                rowDataCheck_1.add(detail.getSrcIp());
                rowDataCheck_1.add(detail.getDstDomain());
                rowDataCheck_1.add(detail.getDstIp());
                rowDataCheck_1.add(detail.getService());
                rowDataCheck_1.add(detail.getTime());
                rowDataCheck_1.add(detail.getIdleTimeout());
                rowDataCheck_1.add(detail.getAction());
                rowDataCheck_1.add(detail.getRemark());
                rowDataCheck_1.add(detail.getRuleMergeField());
                dataMerge.add(rowDataCheck_1);
            }
        }
        eeu.exportExcel(workbookTotal, sheetIndex, "acl未调用", mergeHeaders, dataMerge, out);
    }

    /**
     * 空策略, NAT策略 报表 写入excel文件
     *
     * @param viewVO
     * @param list
     * @param workbookTotal
     * @param eeu
     * @param out
     * @param sheetIndex
     * @throws Exception
     */
    private void emptyNatWriteExcel(PolicyCheckPreViewVO viewVO, List<PolicyCheckDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // One row per empty NAT policy with no group separators; the "NAT类型" column is filled from
        // the row's type, and the delete command and remark come last.
        List<List<String>> dataCheck_3_nat = new ArrayList<List<String>>();
        for (PolicyCheckDetailVO detail : list) {
            List<String> rowDataCheck_1 = new ArrayList<String>();
            rowDataCheck_1.add(String.valueOf(detail.getNumber()));
            rowDataCheck_1.add(viewVO.getVendorName());
            rowDataCheck_1.add(viewVO.getDeviceName());
            rowDataCheck_1.add(viewVO.getIp());
            rowDataCheck_1.add(String.valueOf(detail.getType()));
            rowDataCheck_1.add(detail.getLineNum());
            rowDataCheck_1.add(detail.getPolicyName());
            rowDataCheck_1.add(detail.getPolicyId());
            rowDataCheck_1.add(detail.getSrcDomain());
            rowDataCheck_1.add(detail.getPreSrcIp());
            rowDataCheck_1.add(detail.getDstDomain());
            rowDataCheck_1.add(detail.getPreDstIp());
            rowDataCheck_1.add(detail.getPostSrcIp());
            rowDataCheck_1.add(detail.getPostDstIp());
            rowDataCheck_1.add(ServiceUtil.getShowService(detail.getPreService(), detail.getPreExcludeServices()));
            rowDataCheck_1.add(detail.getPostService());
            rowDataCheck_1.add(detail.getTime());
            rowDataCheck_1.add(detail.getIsAble());
            rowDataCheck_1.add(detail.getDescription());
            rowDataCheck_1.add(detail.getDelCommandLine());
            rowDataCheck_1.add(detail.getRemark());
            dataCheck_3_nat.add(rowDataCheck_1);
        }
        String[] check_3headers_nat = {"序号", "厂商", "设备名称", "设备ip", "NAT类型", "所在行号", "策略名称", "策略ID", "源域", "源IP(转换前)", "目的域", "目的IP(转换前)", "源IP(转换后)", "目的IP(转换后)", "转换前服务", "转换后服务", "时间", "是否失效", "描述", "处置建议脚本", "备注"};
        eeu.exportExcel(workbookTotal, sheetIndex, "空策略-NAT策略", check_3headers_nat, dataCheck_3_nat, out);
    }

    /**
     * 空策略, 安全策略 报表 写入excel文件
     *
     * @param viewVO
     * @param list
     * @param workbookTotal
     * @param eeu
     * @param out
     * @param sheetIndex
     * @throws Exception
     */
    private void emptySafeWriteExcel(PolicyCheckPreViewVO viewVO, List<PolicyCheckDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // One row per empty security policy; the last column lists which five-tuple fields are
        // empty, and the sheet goes through exportMegreExcel like the grouped sheets.
        List<List<String>> dataCheck_2 = new ArrayList<List<String>>();
        for (PolicyCheckDetailVO detail : list) {
            List<String> rowDataCheck_1 = new ArrayList<String>();
            rowDataCheck_1.add(String.valueOf(detail.getNumber()));
            rowDataCheck_1.add(viewVO.getVendorName());
            rowDataCheck_1.add(viewVO.getDeviceName());
            rowDataCheck_1.add(viewVO.getIp());
            rowDataCheck_1.add(String.valueOf(detail.getType()));
            rowDataCheck_1.add(detail.getLineNum());
            rowDataCheck_1.add(detail.getRuleListName());
            rowDataCheck_1.add(detail.getPolicyId());
            rowDataCheck_1.add(detail.getPolicyName());
            rowDataCheck_1.add(detail.getSrcDomain());
            rowDataCheck_1.add(IPFormatUtil.getShowIps(detail.getSrcIp(), detail.getExcludeSrcIp()));
            rowDataCheck_1.add(detail.getDstDomain());
            rowDataCheck_1.add(IPFormatUtil.getShowIps(detail.getDstIp(), detail.getExcludeDstIp()));
            rowDataCheck_1.add(ServiceUtil.getShowService(detail.getService(), detail.getExcludeServices()));
            rowDataCheck_1.add(detail.getTime());
            rowDataCheck_1.add(detail.getIdleTimeout());
            rowDataCheck_1.add(detail.getAction());
            rowDataCheck_1.add(detail.getDelCommandLine());
            rowDataCheck_1.add(detail.getRemark());
            rowDataCheck_1.add(detail.getRuleEmptyField());
            dataCheck_2.add(rowDataCheck_1);
        }
        String[] check_2headers = {"序号", "厂商", "设备名称", "设备ip", "类型", "所在行号", "策略集", "策略ID", "策略名称", "源域", "源IP", "目的域", "目的IP", "服务", "时间", "长连接(秒)", "动作", "处置建议脚本", "备注", "为空的五元组"};
        eeu.exportMegreExcel(workbookTotal, sheetIndex, "空策略-安全策略", check_2headers, dataCheck_2, out);
    }

    /**
     * 冗余策略 报表 写入excel文件
     *
     * @param viewVO
     * @param list
     * @param workbookTotal
     * @param eeu
     * @param out
     * @param sheetIndex
     * @throws Exception
     */
    private void redundancyWriteExcel(PolicyCheckPreViewVO viewVO, List<PolicyCheckDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // Groups rows by detail number with one shared empty separator row, as on the merge sheet;
        // the last column lists the five-tuple fields that differ between the rules of a group.
        List<List<String>> dataCheck_3 = new ArrayList<List<String>>();
        String[] check_3headers = {"序号", "厂商", "设备名称", "设备ip", "类型", "所在行号", "策略集", "策略ID", "策略名称", "源域", "源IP", "目的域", "目的IP", "服务", "时间", "长连接(秒)", "动作", "处置建议脚本", "备注", "冗余的五元组字段"};
        List<String> empty_row = new ArrayList<String>();
        for (int i = 0; i < check_3headers.length; i++) {
            empty_row.add("");
        }//获得行行号
        int lastLineNumber = 0;
        for (PolicyCheckDetailVO detail : list) {
            //非相同一组, 添加空行
            if (lastLineNumber > 0 && lastLineNumber != detail.getNumber()) {
                dataCheck_3.add(empty_row);
            }
            lastLineNumber = detail.getNumber();
            List<String> rowDataCheck_1 = new ArrayList<String>();
            rowDataCheck_1.add(String.valueOf(detail.getNumber()));
            rowDataCheck_1.add(viewVO.getVendorName());
            rowDataCheck_1.add(viewVO.getDeviceName());
            rowDataCheck_1.add(viewVO.getIp());
            rowDataCheck_1.add(String.valueOf(detail.getType()));
            rowDataCheck_1.add(detail.getLineNum());
            rowDataCheck_1.add(detail.getRuleListName());
            rowDataCheck_1.add(detail.getPolicyId());
            rowDataCheck_1.add(detail.getPolicyName());
            rowDataCheck_1.add(detail.getSrcDomain());
            rowDataCheck_1.add(IPFormatUtil.getShowIps(detail.getSrcIp(), detail.getExcludeSrcIp()));
            rowDataCheck_1.add(detail.getDstDomain());
            rowDataCheck_1.add(IPFormatUtil.getShowIps(detail.getDstIp(), detail.getExcludeDstIp()));
            rowDataCheck_1.add(ServiceUtil.getShowService(detail.getService(), detail.getExcludeServices()));
            rowDataCheck_1.add(detail.getTime());
            rowDataCheck_1.add(detail.getIdleTimeout());
            rowDataCheck_1.add(detail.getAction());
            rowDataCheck_1.add(detail.getDelCommandLine());
            rowDataCheck_1.add(detail.getRemark());
            rowDataCheck_1.add(detail.getRuleDiffFields());
            dataCheck_3.add(rowDataCheck_1);
        }
        eeu.exportMegreExcel(workbookTotal, sheetIndex, "冗余策略", check_3headers, dataCheck_3, out);
    }

    /**
     * 隐藏策略-nat策略 报表 写入excel文件
     *
     * @param viewVO
     * @param list
     * @param workbookTotal
     * @param eeu
     * @param out
     * @param sheetIndex
     * @throws Exception
     */
    private void hideNatWriteExcel(PolicyCheckPreViewVO viewVO, List<PolicyCheckDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // Groups NAT rows by detail number like the hidden security sheet, but is written with
        // exportExcel; before and after addresses and services each get their own columns.
        List<List<String>> dataCheck_1_nat = new ArrayList<List<String>>();
        String[] check_1headers_nat = {"序号", "厂商", "设备名称", "设备ip", "类型", "NAT类型", "所在行号", "策略名称", "策略ID", "源域", "源IP(转换前)", "目的域", "目的IP(转换前)", "源IP(转换后)", "目的IP(转换后)", "转换前服务", "转换后服务", "时间", "描述", "处置建议脚本", "备注"};
        List<String> empty_row = new ArrayList<String>();
        for (int i = 0; i < check_1headers_nat.length; i++) {
            empty_row.add("");
        }//获得行行号
        int lastLineNumber = 0;
        for (PolicyCheckDetailVO detail : list) {
            //非相同一组, 添加空行
            if (lastLineNumber > 0 && lastLineNumber != detail.getNumber()) {
                dataCheck_1_nat.add(empty_row);
            }
            lastLineNumber = detail.getNumber();
            List<String> rowDataCheck_1 = new ArrayList<String>();
            rowDataCheck_1.add(String.valueOf(detail.getNumber()));
            rowDataCheck_1.add(viewVO.getVendorName());
            rowDataCheck_1.add(viewVO.getDeviceName());
            rowDataCheck_1.add(viewVO.getIp());
            rowDataCheck_1.add(String.valueOf(detail.getType()));
            rowDataCheck_1.add(String.valueOf(detail.getNatType()));
            rowDataCheck_1.add(detail.getLineNum());
            rowDataCheck_1.add(detail.getPolicyName());
            rowDataCheck_1.add(detail.getPolicyId());
            rowDataCheck_1.add(detail.getSrcDomain());
            rowDataCheck_1.add(detail.getPreSrcIp());
            rowDataCheck_1.add(detail.getDstDomain());
            rowDataCheck_1.add(detail.getPreDstIp());
            rowDataCheck_1.add(detail.getPostSrcIp());
            rowDataCheck_1.add(detail.getPostDstIp());
            rowDataCheck_1.add(ServiceUtil.getShowService(detail.getPreService(), detail.getPreExcludeServices()));
            rowDataCheck_1.add(detail.getPostService());
            rowDataCheck_1.add(detail.getTime());
            rowDataCheck_1.add(detail.getDescription());
            rowDataCheck_1.add(detail.getDelCommandLine());
            rowDataCheck_1.add(detail.getRemark());
            dataCheck_1_nat.add(rowDataCheck_1);
        }
        eeu.exportExcel(workbookTotal, sheetIndex, "隐藏策略-NAT策略", check_1headers_nat, dataCheck_1_nat, out);
    }

    /**
     * 隐藏策略-安全策略 报表 写入excel文件
     *
     * @param viewVO
     * @param list
     * @param workbookTotal
     * @param eeu
     * @param out
     * @param sheetIndex
     * @throws Exception
     */
    private void hideSafeWriteExcel(PolicyCheckPreViewVO viewVO, List<PolicyCheckDetailVO> list, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        // Groups hidden security rows by detail number with a shared empty separator row; the
        // delete command, remark and differing five-tuple fields fill the last three columns.
        List<List<String>> dataCheck_1 = new ArrayList<List<String>>();
        String[] check_1headers = {"序号", "厂商", "设备名称", "设备ip", "类型", "所在行号", "策略集", "策略ID", "策略名称", "源域", "源IP", "目的域", "目的IP", "服务", "时间", "长连接(秒)", "动作", "处置建议脚本", "备注", "隐藏的五元组"};
        List<String> empty_row = new ArrayList<String>();
        for (int i = 0; i < check_1headers.length; i++) {
            empty_row.add("");
        }//获得行行号
        int lastLineNumber = 0;
        for (PolicyCheckDetailVO detail : list) {
            //非相同一组, 添加空行
            if (lastLineNumber > 0 && lastLineNumber != detail.getNumber()) {
                dataCheck_1.add(empty_row);
            }
            lastLineNumber = detail.getNumber();
            List<String> rowDataCheck_1 = new ArrayList<String>();
            rowDataCheck_1.add(String.valueOf(detail.getNumber()));
            rowDataCheck_1.add(viewVO.getVendorName());
            rowDataCheck_1.add(viewVO.getDeviceName());
            rowDataCheck_1.add(viewVO.getIp());
            rowDataCheck_1.add(String.valueOf(detail.getType()));
            rowDataCheck_1.add(detail.getLineNum());
            rowDataCheck_1.add(detail.getRuleListName());
            rowDataCheck_1.add(detail.getPolicyId());
            rowDataCheck_1.add(detail.getPolicyName());
            rowDataCheck_1.add(detail.getSrcDomain());
            rowDataCheck_1.add(IPFormatUtil.getShowIps(detail.getSrcIp(), detail.getExcludeSrcIp()));
            rowDataCheck_1.add(detail.getDstDomain());
            rowDataCheck_1.add(IPFormatUtil.getShowIps(detail.getDstIp(), detail.getExcludeDstIp()));
            rowDataCheck_1.add(ServiceUtil.getShowService(detail.getService(), detail.getExcludeServices()));
            rowDataCheck_1.add(detail.getTime());
            rowDataCheck_1.add(detail.getIdleTimeout());
            rowDataCheck_1.add(detail.getAction());
            rowDataCheck_1.add(detail.getDelCommandLine());
            rowDataCheck_1.add(detail.getRemark());
            rowDataCheck_1.add(detail.getRuleDiffFields());
            dataCheck_1.add(rowDataCheck_1);
        }
        eeu.exportMegreExcel(workbookTotal, sheetIndex, "隐藏策略-安全策略", check_1headers, dataCheck_1, out);
    }

    /**
     * 预览页 报表 写入excel文件
     *
     * @param pce
     * @param workbookTotal
     * @param eeu
     * @param out
     * @param sheetIndex
     * @throws Exception
     */
    private void previewWriteExcel(PolicyCheckPreViewVO pce, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        //*****************************************预览**************************************
        List<List<String>> data_Total = new ArrayList<List<String>>();//预览
        // Builds the single overview row in the same column order as the headers chosen below.
        // Counts go in as hidden, redundancy, empty, expired, merge, zone-out, then ACL only for
        // firewalls, then near-expired and the three object totals. That gives 17 cells for
        // firewalls and 16 otherwise, and the same type test guards both the ACL cell and the ACL
        // header.
        List<String> rowData = new ArrayList<String>();
        rowData.add(pce.getType());
        rowData.add(pce.getIp());
        rowData.add(pce.getDeviceName());
        rowData.add(pce.getVendorName());
        rowData.add(pce.getModelNumber());
        rowData.add(pce.getCheckTime());
        rowData.add(String.valueOf(pce.getRuleCheck_1()));
        rowData.add(String.valueOf(pce.getRuleCheck_3()));
        rowData.add(String.valueOf(pce.getRuleCheck_2()));
        rowData.add(String.valueOf(pce.getRc_expired_rule()));
        rowData.add(String.valueOf(pce.getRc_merge_rule()));
        rowData.add(String.valueOf(pce.getRc_zone_out()));
        if ("防火墙".equals(pce.getType())) {
            rowData.add(String.valueOf(pce.getAcl_no_call()));
        }
        rowData.add(String.valueOf(pce.getRc_near_expired_rule()));
        rowData.add(String.valueOf(pce.getTotalCheckEmpty()));
        rowData.add(String.valueOf(pce.getTotalCheckUnRef()));
        rowData.add(String.valueOf(pce.getTotalCheckSame()));
        data_Total.add(rowData);
        String checkViewheaders[] = null;
        if ("防火墙".equals(pce.getType())) {
            checkViewheaders = new String[]{"设备类型", "设备管理IP", "设备名称", "品牌", "型号", "检查时间", "隐藏策略数", "冗余策略", "空策略", "过期策略", "合并策略", "域外策略", "ACL未调用", "临过期策略", "空对象", "未引用对象", "重复对象"};
        }else {
            checkViewheaders = new String[]{"设备类型", "设备管理IP", "设备名称", "品牌", "型号", "检查时间", "隐藏策略数", "冗余策略", "空策略", "过期策略", "合并策略", "域外策略", "临过期策略", "空对象", "未引用对象", "重复对象"};
        }
        // Written as a title-bearing first sheet named "策略统计" through exportPolicyCheckFirstSheet,
        // with the overview title passed in.
        eeu.exportPolicyCheckFirstSheet(workbookTotal, sheetIndex, "策略统计", checkViewheaders,
                data_Total, out, "策略优化报表数据总览");
    }

    /**
     * 临过期策略报表预览 报表 写入excel文件
     *
     * @param pce
     * @param workbookTotal
     * @param eeu
     * @param out
     * @param sheetIndex
     * @throws Exception
     */
    private void nearExpiredpreviewWriteExcel(PolicyCheckPreViewVO pce, XSSFWorkbook workbookTotal, ExportPolicyExcelUtils eeu, OutputStream out, int sheetIndex) throws Exception {
        //*****************************************预览**************************************
        List<List<String>> data_Total = new ArrayList<List<String>>();//预览
        // Builds the single overview row for the near-expired report: the six device columns from
        // packPreView plus the near-expired count, matching the seven headers below.
        List<String> rowData = new ArrayList<String>();
        rowData.add(pce.getType());
        rowData.add(pce.getIp());
        rowData.add(pce.getDeviceName());
        rowData.add(pce.getVendorName());
        rowData.add(pce.getModelNumber());
        rowData.add(pce.getCheckTime());
        rowData.add(String.valueOf(pce.getRc_near_expired_rule()));
        data_Total.add(rowData);
        String checkViewheaders[] = {"设备类型", "设备管理IP", "设备名称", "品牌", "型号", "检查时间", "临过期策略"};
        eeu.exportPolicyCheckFirstSheet(workbookTotal, sheetIndex, "临过期策略统计", checkViewheaders,
                data_Total, out, "临过期策略报表数据总览");
    }

    /**
     * 获取空对象、未引用对象、重复对象数量
     *
     * @param deviceUuid
     * @return
     */
    private List<Integer> getEmptyObjCheck(String deviceUuid) {
        // Runs fifteen count queries (five object types times empty, unreferenced and duplicate)
        // on one search DTO, asking for page 1 with a page size of 1 because only each result's
        // total is read. The DTO is mutated between calls, so each query uses whatever object type
        // and check type were set last; reordering the setters changes which totals are summed.
        Integer emptyCheckTotal = 0;
        Integer unRefCheckTotal = 0;
        Integer sameCheckTotal = 0;
        //地址空对象统计
        RuleCheckObjectSearchDTO searchDTO = new RuleCheckObjectSearchDTO();
        searchDTO.setPage(1);
        searchDTO.setPsize(1);
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setObjectTypeEnum(DeviceObjectTypeEnum.NETWORK_OBJECT);
        searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_EMPTY_OBJECT);
        ResultRO<List<RuleCheckObjectRO>> netEmpty = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
        // Each total is added straight from the result, and every call goes to the rule-check
        // service, so one report costs fifteen remote calls here.
        emptyCheckTotal += netEmpty.getTotal();

        //地址未引用对象统计
        searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_UNREF_OBJECT);
        ResultRO<List<RuleCheckObjectRO>> netUnref = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
        unRefCheckTotal += netUnref.getTotal();
        //地址重复对象
        searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_SAME_OBJECT);
        ResultRO<List<RuleCheckObjectRO>> netSame = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
        sameCheckTotal += netSame.getTotal();

        //地址组空对象
        searchDTO.setObjectTypeEnum(DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT);
        searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_EMPTY_OBJECT);
        ResultRO<List<RuleCheckObjectRO>> netGroupEmpty = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
        emptyCheckTotal += netGroupEmpty.getTotal();
        //地址组未引用对象
        searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_UNREF_OBJECT);
        ResultRO<List<RuleCheckObjectRO>> netGroupUnref = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
        unRefCheckTotal += netGroupUnref.getTotal();
        //地址组重复对象
        searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_SAME_OBJECT);
        ResultRO<List<RuleCheckObjectRO>> netGroupSame = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
        sameCheckTotal += netGroupSame.getTotal();

        //服务空对象
        searchDTO.setObjectTypeEnum(DeviceObjectTypeEnum.SERVICE_OBJECT);
        searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_EMPTY_OBJECT);
        ResultRO<List<RuleCheckObjectRO>> serviceEmpty = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
        emptyCheckTotal += serviceEmpty.getTotal();
        //服务未引用对象统计
        searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_UNREF_OBJECT);
        ResultRO<List<RuleCheckObjectRO>> serviceUnref = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
        unRefCheckTotal += serviceUnref.getTotal();
        //服务重复对象统计
        searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_SAME_OBJECT);
        ResultRO<List<RuleCheckObjectRO>> serviceSame = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
        sameCheckTotal += serviceSame.getTotal();

        //服务组空对象
        searchDTO.setObjectTypeEnum(DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT);
        searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_EMPTY_OBJECT);
        ResultRO<List<RuleCheckObjectRO>> serviceGroupEmpty = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
        emptyCheckTotal += serviceGroupEmpty.getTotal();
        //服务组未引用对象
        searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_UNREF_OBJECT);
        ResultRO<List<RuleCheckObjectRO>> serviceGroupUnref = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
        unRefCheckTotal += serviceGroupUnref.getTotal();
        //服务组重复对象统计
        searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_SAME_OBJECT);
        ResultRO<List<RuleCheckObjectRO>> serviceGroupSame = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
        sameCheckTotal += serviceGroupSame.getTotal();

        //时间空对象
        searchDTO.setObjectTypeEnum(DeviceObjectTypeEnum.TIME_OBJECT);
        searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_EMPTY_OBJECT);
        ResultRO<List<RuleCheckObjectRO>> timeEmpty = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
        emptyCheckTotal += timeEmpty.getTotal();
        //时间未引用对象数量
        searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_UNREF_OBJECT);
        ResultRO<List<RuleCheckObjectRO>> timeUnref = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
        unRefCheckTotal += timeUnref.getTotal();
        //时间重复对象统计
        searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_SAME_OBJECT);
        ResultRO<List<RuleCheckObjectRO>> timeSame = whaleRuleCheckClient.getRuleCheckObject(searchDTO);
        sameCheckTotal += timeSame.getTotal();
        // Returned in the fixed order [empty, unreferenced, duplicate], which
        // packagingPolicyCheckDataToEntity reads by index 0, 1 and 2.
        List<Integer> list = new ArrayList<Integer>();
        list.add(emptyCheckTotal);
        list.add(unRefCheckTotal);
        list.add(sameCheckTotal);
        return list;
    }

}

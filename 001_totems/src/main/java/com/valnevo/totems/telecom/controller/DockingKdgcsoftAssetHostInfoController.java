/*
 * Receives host and business-system data pushed by an external platform and forwards it to a risk
 * service over HTTP, with each call's URL formed by appending a fixed path to riskServerPrefix.
 * syncDataAssetHost handles each VM record on its own: opType "1" posts a one-uuid batch delete;
 * any other value builds an AssetHostDto that merges the VM's single IP with its NIC data and the
 * IP records already stored for that uuid, then posts it to addOrEdit. syncDataAssetGroup posts
 * each numeric business id as an AssetGroupEntity to a replaceInto endpoint. Neither handler keeps
 * state between requests.
 */
package com.valnevo.totems.telecom.controller;

import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.http.OAuth2RestTemplateUtils;
import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.telecom.basic.risk.AssetGroupEntity;
import com.valnevo.totems.telecom.basic.risk.AssetHostDto;
import com.valnevo.totems.telecom.basic.risk.AssetIpEntity;
import com.valnevo.totems.telecom.kdgcsoft.dto.assets.BusiInfoDTO;
import com.valnevo.totems.telecom.kdgcsoft.dto.assets.DockingAssetGroupDTO;
import com.valnevo.totems.telecom.kdgcsoft.dto.assets.DockingAssetHostInfoDTO;
import com.valnevo.totems.telecom.kdgcsoft.dto.assets.VNicsDTO;
import com.valnevo.totems.telecom.kdgcsoft.dto.assets.VmInfoDTO;
import com.valnevo.totems.telecom.service.AssetHostService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The mapping path starts with the resolved startPath property; explicit rejections from these
 * handlers are built with code -1.
 */
@Api(tags = "资产主机信息接口同步--示例科技")
@RestController
@RequestMapping("${startPath}/kdgcsoft/dockingAssetHost")
public class DockingKdgcsoftAssetHostInfoController extends BaseController {
    /**设备类型：windows */
    private static  final String OS_WINDOWS = "Windows";
    /**设备类型：linux */
    private static  final String OS_LINUX = "Linux";
    /**filter规则名称INPUT */
    private static  final String FILTERNAME_INPUT = "INPUT";
    /**filter规则名称WINDOWS */
    private static  final String FILTERNAME_WINDOWS = "WINDOWS";
    /**IP类型 ipv4 */
    private static  final String IP_TYPE_IPV4 = "ipv4";
    /**字符 , */
    private static  final String STR_SYMBOL_1 = ",";
    /**字符 ; */
    private static  final String STR_SYMBOL_2 = ";";
    /**字符 : */
    private static  final String STR_SYMBOL_3 = ":";
    /**字符 _ */
    private static  final String STR_SYMBOL_4 = "_";
    /**字符 / */
    private static  final String STR_SYMBOL_5 = "/";
    /**字符 * */
    private static  final String STR_SYMBOL_6 = "*";
    /**字符 IPtables */
    private static  final String STR_IPTABLES = "IPtables";
    /**字符 .json */
    private static  final String STR_SUFFIX_JSON = ".json";
    /**字符 1 */
    private static  final String STR_1 = "1";
    /**
     * Base URL of the risk service; paths such as "risk/api/..." are appended with no separator,
     * so the configured value has to supply the trailing slash.
     */
    @Value("${topology.risk-server-prefix}")
    private  String riskServerPrefix;
    @Value("${push.download-file}")
    private  String downloadFileDir;
    @Autowired
    private  OAuth2RestTemplateUtils oAuth2RestTemplateUtils;
    @Autowired
    private ProtocolMapConfig protocolMapConfig;
    @Autowired
    private AssetHostService assetHostService;

    /**
     * 创建设备ip对象
     * @param historyIpMap 按ip索引的历史ip记录
     * @param uuid uuid
     * @param type 资产类别
     * @param originalIp 原始ip
     * @param ethMap 网卡信息
     * @return com.valnevo.totems.telecom.basic.risk.AssetIpEntity
     **/
    private AssetIpEntity createAssetIpEntity(Map<String, AssetIpEntity> historyIpMap,String uuid, String type, String originalIp, Map<String, VNicsDTO> ethMap) {
        // A blank IP yields null rather than an entity, so every caller has to check the result
        // before adding it.
        if (StringUtils.isBlank(originalIp)) {
            return null;
        }
        VNicsDTO eth = ethMap.get(originalIp);
        // When no NIC has this address, an empty VNicsDTO is used, so the interface name falls
        // back to "default_" and the remarks are set to null.
        if(eth == null){
            eth = new VNicsDTO();
        }
        AssetIpEntity assetIpEntity = new AssetIpEntity();
        assetIpEntity.setAssetUuid(uuid);
        assetIpEntity.setIp(originalIp);
        assetIpEntity.setInterfaceName(StringUtils.isBlank(eth.getName()) ? "default_" : eth.getName());
        assetIpEntity.setRemarks(eth.getName());
        // The passed type only applies to IPs with no stored record; a match in historyIpMap
        // replaces it, keeping the stored uuid and subnet list so an edit updates the existing IP
        // row.
        assetIpEntity.setType(type);
        //已有同ip的历史记录时，沿用其uuid、类型和子网信息
        if(historyIpMap.containsKey(originalIp)){
            assetIpEntity.setUuid(historyIpMap.get(originalIp).getUuid());
            assetIpEntity.setType(historyIpMap.get(originalIp).getType());
            assetIpEntity.setAssetIpSubnetEntityList(historyIpMap.get(originalIp).getAssetIpSubnetEntityList());
        }
        return assetIpEntity;
    }

    /**
     * Returns -1 only for an empty payload or when no VM reached a remote call; per-host failures
     * are gathered as lines in the message of a success reply.
     */
    @ApiOperation("同步接口发送的资产主机信息")
    @PostMapping("/syncDataAssetHost")
    public   ReturnT syncDataAssetHost(@RequestBody DockingAssetHostInfoDTO infoDTO) {

        if (null == infoDTO || null == infoDTO.getData()
                || null == infoDTO.getData().getVmInfo()
                || infoDTO.getData().getVmInfo().length == 0) {
            return new ReturnT<>(-1, "同步资产数据为空！");
        }
        StringBuilder sbMsg = new StringBuilder();
        int count = 0;
        // Each host runs inside its own try, so one failing host does not stop the rest.
        // Exceptions are logged and added to the returned message.
        for (VmInfoDTO dto : infoDTO.getData().getVmInfo()) {
            try {
                //资产主机uuid
                String uuid = dto.getId();
                // VMs without an id are skipped silently: no message is added and count is not
                // raised.
                if (StringUtils.isBlank(uuid)) {
                    continue;
                }
                //删除同步
                if (StringUtils.isNotBlank(dto.getOpType()) && STR_1.equals(dto.getOpType())) {
                    //按uuid批量删除
                    JSONObject json = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.add(uuid);
                    json.put("uuids",jsonArray);
                    String url = riskServerPrefix + "risk/api/danger/assetHost/batchDelete";
                    // The body is {"uuids":[uuid]}; count rises whatever code the reply carries,
                    // and the reply is only logged at warn level and echoed into the message.
                    ReturnT returnT = oAuth2RestTemplateUtils.postJSONForT(url, json, ReturnT.class);
                    count += 1;
                    String logMsg = "同步删除资产主机：" + returnT.toString() + " json：>>>>" + JSONObject.toJSONString(dto) + "<<<<";
                    logger.warn(logMsg);
                    sbMsg.append("\n").append(logMsg);
                }else {
                    //添加编辑同步
                    //根据id获取历史ip
                    AssetHostDto history = assetHostService.getByAssetUuid(uuid);
                    Map<String, AssetIpEntity> historyIpMap = new HashMap<>();
                    if(history != null){
                        // Stored IPs are indexed by address, so a repeated address keeps the last
                        // record read.
                        for (AssetIpEntity assetIpEntity : history.getAssetIpList()) {
                            historyIpMap.put(assetIpEntity.getIp(), assetIpEntity);
                        }
                    }
                    String userName = "示例科技--接口对接同步";
                    //主机名称
                    String hostName = dto.getHostName();
                    //按网卡地址建立网卡信息映射
                    List<AssetIpEntity> assetIpList = new ArrayList<>();
                    Map<String, VNicsDTO> ethMap = new HashMap<>();
                    if (dto.getNics() != null) {
                        for (VNicsDTO vNicsDTO : dto.getNics()) {
                            // NICs are keyed by netAddress, so a NIC's name is attached only when
                            // its netAddress equals the VM's IP string exactly; a duplicated
                            // netAddress keeps the last NIC.
                            ethMap.put(vNicsDTO.getNetAddress(), vNicsDTO);
                        }
                    }
                    //获取单ipV4地址
                    if (StringUtils.isNotBlank(dto.getIp())) {
                        // Only the single ip field is used, with type "1" for an address not seen
                        // before.
                        AssetIpEntity entity = createAssetIpEntity(historyIpMap, uuid, "1", dto.getIp(), ethMap);
                        if (null != entity) {
                            assetIpList.add(entity);
                        }
                    }
                    // A host with no usable IP is reported by name and skipped without raising
                    // count, so it alone cannot make the call succeed.
                    if (null == assetIpList || assetIpList.size() == 0) {
                        sbMsg.append("\n").append(String.format("%s 的ipV4地址获取为空，同步失败！", hostName));
                        continue;
                    }
                    AssetHostDto assetHostDto = new AssetHostDto();
                    assetHostDto.setThirdPartyDocking(true);
                    // Fixed values mark the host as coming from third-party docking; type,
                    // manufacturer and importance level are always 1.
                    assetHostDto.setThirdPartyName("CF");
                    assetHostDto.setAssetDesc("数据来源：示例科技--同步资产信息接口");
                    //用户名称
                    assetHostDto.setCreatedUser(userName);
                    assetHostDto.setUuid(uuid);
                    //设备类型
                    assetHostDto.setTypeId(1);
                    //设备名称
                    assetHostDto.setName(hostName);
                    //设备系统类型
                    assetHostDto.setOs(dto.getOs());
                    //厂商id
                    assetHostDto.setManufacturerId(1);
                    //型号
                    assetHostDto.setProductModel("不指定");
                    //资产分组
                    if (StringUtils.isNotBlank(dto.getBusiId())) {
                        assetHostDto.setAssetGroup(dto.getBusiId());
                    } else {
                        assetHostDto.setAssetGroup("-1");
                    }
                    //重要等级
                    assetHostDto.setImportanceLevel(1);
                    assetHostDto.setAssetIpList(assetIpList);
                    //调用风险接口,传递数据进行添加。
                    String url = riskServerPrefix + "risk/api/danger/assetHost/addOrEdit";
                    // Add/edit is posted through the plain RestTemplate with the DTO as body,
                    // while delete goes through postJSONForT with a hand-built JSON object.
                    ReturnT returnT = oAuth2RestTemplateUtils.restTemplate().postForObject(url, assetHostDto, ReturnT.class);
                    // count rises before the code is checked, so a reply with code -1 still
                    // counts; only code -1 is treated as failure and recorded.
                    count += 1;
                    if (-1 == returnT.getCode()) {
                        String errMsg = "同步资产主机：" + hostName + "失败，error 信息：" + returnT.toString()+ " json：>>>>" + JSONObject.toJSONString(dto) + "<<<<";
                        logger.error(errMsg);
                        sbMsg.append("\n").append(errMsg);
                    }
                }
            } catch (Exception e) {
                // Any exception for this VM, including a null reply, is logged with its stack
                // trace and noted by VM id, and the loop moves on.
                logger.error("", e);
                sbMsg.append("\n").append("同步资产主机：" + dto.getId() + "失败，error 信息：" + e.getMessage());
            }
        }
        // A failure is reported only when no add/edit or delete call completed. Otherwise the reply is a
        // success carrying the collected messages, which may be empty.
        if (count == 0) {
            return new ReturnT<>(-1, "同步资产数据count为0！");
        }
        return new ReturnT<>(sbMsg.toString());
    }


    @ApiOperation("同步接口发送的业务系统（资产分组）信息")
    @PostMapping("/syncDataAssetGroup")
    public ReturnT syncDataAssetGroup(@RequestBody DockingAssetGroupDTO dto) {
        if (null == dto || null == dto.getData() || null == dto.getData().getBusiInfo()) {
            return new ReturnT<>(-1, "业务系统接收参数为空！");
        }
        try {
            if (null == dto || null == dto.getData() || null == dto.getData().getBusiInfo() || dto.getData().getBusiInfo().length <= 0) {
                return new ReturnT<>(-1, "业务系统信息数据为空！");
            }
            String url = riskServerPrefix + "risk/api/danger/hostComputerSoftware/replaceInto";
           //资产组数据存储
            for (BusiInfoDTO busiInfoDTO : dto.getData().getBusiInfo()){
                // Entries whose busiId fails the numeric check are skipped with no message; if
                // Integer.valueOf throws, the catch returns FAIL and later entries are not sent.
                if(StringUtils.isNumeric(busiInfoDTO.getBusiId())) {
                    AssetGroupEntity entity = new AssetGroupEntity();
                    entity.setId(Integer.valueOf(busiInfoDTO.getBusiId()));
                    entity.setName(busiInfoDTO.getBusiName());
                    entity.setDescription("数据来源：示例科技资产信息接口");
                    ReturnT returnT = oAuth2RestTemplateUtils.restTemplate().postForObject(url, entity, ReturnT.class);
                    // The remote reply is only logged at debug level; its code does not affect the
                    // result, so SUCCESS is returned even when individual posts report errors.
                    logger.debug(returnT.toString());
                }
            }
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
        return ReturnT.SUCCESS;
    }

    /**
     * Standalone check of FileUtils: writes a short UTF-8 string to a fixed local file, creates a
     * directory and prints the creation result and the file path.
     */
    public static void main(String[] args) throws Exception {
        String path = "F:\\aaa.txt";
        File file = new File(path);
        FileUtils.writeStringToFile(file,"是的发放","UTF-8");
        Boolean created = FileUtils.createDir("F:\\FF");

        System.out.println(created);
        System.out.println(file.getPath());
    }

}

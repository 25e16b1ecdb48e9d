/*
 * Takes an uploaded iptables or Windows firewall rule export for a known asset host, parses it
 * into per-rule records, uploads a JSON description of the host with its rules, and then saves the
 * parsed rules on the host. uploadIPtables checks the request and the host, parses with
 * IptablesPlugin, keeps only the INPUT and WINDOWS chains, and calls generateIpTablesData before
 * updateHostIptables, so an exception during upload stops the save. generateIpTablesData builds a
 * one-host IpTablesDTO, writes it as pretty JSON under the download directory, and hands that file
 * to AssetHostService. Requests share no state beyond the injected settings and services.
 */
package com.valnevo.totems.telecom.controller;

import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.http.OAuth2RestTemplateUtils;
import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.telecom.basic.iptables.HostsDTO;
import com.valnevo.totems.telecom.basic.iptables.InterfaceDTO;
import com.valnevo.totems.telecom.basic.iptables.IpTablesDTO;
import com.valnevo.totems.telecom.basic.iptables.OsDTO;
import com.valnevo.totems.telecom.basic.risk.AssetHostDto;
import com.valnevo.totems.telecom.basic.risk.AssetIpEntity;
import com.valnevo.totems.telecom.basic.risk.AssetIpSubnetEntity;
import com.valnevo.totems.telecom.basic.risk.AssetIptablesEntity;
import com.valnevo.totems.telecom.service.AssetHostService;
import com.valnevo.totems.whale.plugin.unix.IptablesPlugin;
import com.valnevo.totems.whale.plugin.unix.entity.FilterInfoEntity;
import com.valnevo.totems.whale.plugin.unix.entity.IptablesEntity;
import com.valnevo.totems.whale.plugin.unix.entity.IptablesFilterEntity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import io.swagger.annotations.Api;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Api(tags = "上传IPtables")
@RestController
@RequestMapping(value = "${startPath}/dockingIpTables")
public class DockingAssetHostIpTablesController extends BaseController {

    private static final String OS_WINDOWS = "Windows";
    private static final String OS_LINUX = "Linux";
    /**
     * Only chains with one of these two names become stored rules, and the chain name also decides
     * whether a rule is typed Windows or Linux.
     */
    private static final String FILTERNAME_INPUT = "INPUT";
    private static final String FILTERNAME_WINDOWS = "WINDOWS";
    private static final String IP_TYPE_IPV4 = "ipv4";
    private static final String STR_SYMBOL_1 = ",";
    private static final String STR_SYMBOL_2 = ";";
    private static final String STR_SYMBOL_3 = ":";
    private static final String STR_SYMBOL_4 = "_";
    private static final String STR_SYMBOL_5 = "/";
    /**
     * An inbound interface of "*" means any interface, and such rules are stored with no interface
     * name.
     */
    private static final String STR_SYMBOL_6 = "*";
    private static final String STR_IPTABLES = "IPtables";
    private static final String STR_SUFFIX_JSON = ".json";
    private static final String STR_1 = "1";
 

    @Value(value = "${topology.risk-server-prefix}")
    private String riskServerPrefix;

    /**
     * Base directory for generated files, which are written to its IPtables subfolder.
     */
    @Value(value = "${push.download-file}")
    private String downloadFileDir;

    @Autowired
    private OAuth2RestTemplateUtils oAuth2RestTemplateUtils;
    
    @Autowired
    private ProtocolMapConfig protocolMapConfig;
    
    @Autowired
    private AssetHostService assetHostService;
    
    /**
     * Returns -1 with a message for bad input or an unknown host, ReturnT.FAIL when parsing,
     * uploading or reading fails, and otherwise whatever updateHostIptables returns.
     */
    @PostMapping(value = "/uploadIPtables")
    public ReturnT uploadIPtables(Authentication authentication, @RequestParam("file") MultipartFile file,
                                   @RequestParam String assetUuid) {
        if (file.isEmpty()) {
        	return new ReturnT<>(-1, "IPtables文件不能为空！");
        }

        if (StringUtils.isBlank(assetUuid)) {
        	return new ReturnT<>(-1, "资产主机UUID不能为空！");
        }
        try {
            //获取主机信息
            AssetHostDto history = this.assetHostService.getByAssetUuid(assetUuid);
            if (history == null) {
                return new ReturnT<>(-1, "资产主机不存在！");
            }
            String uuid = history.getUuid();
            String hostName = history.getName();

            //查看主机设备接口是否配置
            List<AssetIpEntity> assetIpList = history.getAssetIpList();
            // Every IP on the host must carry an interface name, because each one becomes a named
            // interface in the uploaded host description; a host with no IPs passes this check.
            if(assetIpList != null && assetIpList.size() > 0){
            	for(AssetIpEntity assetIpEntity : assetIpList){
            		if(StringUtils.isEmpty(assetIpEntity.getInterfaceName())){
            			return new ReturnT<>(-1, "此主机接口未配置，无法导入Iptables！");
            		}
            	}
            }
            // Reads the whole upload as UTF-8 text; a read error ends in the outer IOException
            // handler.
            String strText = IOUtils.toString(file.getInputStream(), StandardCharsets.UTF_8);
            logger.info("IPtables 文件内容：" + strText);
            String iptables = null;
            if (StringUtils.isBlank(strText)) {
                return new ReturnT<>(-1, "IPtables内容不能为空！");
            } else {
                //原始iptables备份
                iptables = strText;
            }
            //对接iptables解析
            if(StringUtils.isNotBlank(iptables)){
            	AssetHostDto assetHostDto = new AssetHostDto();
                List<AssetIptablesEntity> iptablesEntityList = new ArrayList<>();
            	String iptablesForWindows = "";
            	try{
            		IptablesPlugin iptablesPlugin = new IptablesPlugin();
                	IptablesEntity iptablesEntity = iptablesPlugin.getIptablesFilters(iptables, null);
                    if(iptablesEntity != null && iptablesEntity.getIptablesFilterEntities() != null && iptablesEntity.getIptablesFilterEntities().size() != 0){
                    	// The counter runs across both kept chains and starts at 1, so three INPUT
                    	// rules give sort numbers 1, 2 and 3 in parse order.
                    	int sortNumber = 0;
                    	for(IptablesFilterEntity filterEntity : iptablesEntity.getIptablesFilterEntities()){
	                		if(FILTERNAME_INPUT.equals(filterEntity.getFilterName()) || FILTERNAME_WINDOWS.equals(filterEntity.getFilterName())){
	                			for(FilterInfoEntity filterInfo : filterEntity.getFilterInfoEntities()){
	                				sortNumber++;
	                				AssetIptablesEntity entity=new AssetIptablesEntity();
		                			entity.setUuid(IdGen.uuid());
		                        	entity.setAssetUuid(uuid);
		                        	if(FILTERNAME_WINDOWS.equals(filterEntity.getFilterName())){
		                        		entity.setType(OS_WINDOWS);
		                        	}else if(FILTERNAME_INPUT.equals(filterEntity.getFilterName())){
		                        		entity.setType(OS_LINUX);
		                        	}
		                        	
		                        	if(!STR_SYMBOL_6.equals(filterInfo.getInInterfaceName())){
		                        		entity.setInterfaceName(filterInfo.getInInterfaceName());
		                        	}
		                        	
		                        	entity.setSrcIp(filterInfo.getSrcIp());
		                        	entity.setSrcPort(filterInfo.getSrcPort());
		                        	entity.setDstIp(filterInfo.getDstIp());
		                        	entity.setDstPort(filterInfo.getDstPort());
		                        	entity.setProtocol(filterInfo.getProtocol());
		                        	entity.setAction(filterInfo.getAction());
		                        	entity.setOriginalIptables(filterInfo.getOriginalInfo());
		                        	// Records the authenticated user who uploaded the rules on
		                        	// each rule.
		                        	entity.setUpdateUser(authentication.getName());
		                        	entity.setRemarks(filterInfo.getRemarks());
		                        	entity.setSortNumber(sortNumber);
		                        	entity.setRuleName(filterInfo.getRuleName());
		                        	entity.setEnable(filterInfo.getEnable());
		                        	iptablesEntityList.add(entity);
	                			}
	                			
	                		}
                    	}
                    	//根据解析结果中第一条的type判断是否为Windows
                    	if(iptablesEntityList.size() > 0 && OS_WINDOWS.equals(iptablesEntityList.get(0).getType())){
                    		iptablesForWindows = JSONObject.toJSONString(iptablesEntity.getIptablesFilterEntities());
                    	}
                    	
                    }
                    // These are set even when parsing yields nothing, so the host is then saved
                    // with an empty rule list.
                    assetHostDto.setUuid(history.getUuid());
                    assetHostDto.setAssetIptablesList(iptablesEntityList);
                    logger.info("资产主机：" + hostName + "，解析IPtables数量：" + iptablesEntityList.size());
            	}catch (Exception e){
            		logger.error("资产主机："+ hostName+"，使用IptablesPlugin解析IPtables失败， iptables："+ iptables + "，异常信息：", e);
            		return ReturnT.FAIL;
                }
            	try{
            		//解析完成的iptablesList传输到whale平台
                    if(assetHostDto.getAssetIptablesList() != null &&  assetHostDto.getAssetIptablesList().size() > 0){
                    	if(StringUtils.isNotBlank(iptablesForWindows)){
                    		generateIpTablesData(uuid, iptablesForWindows, history);
                    	}else{
                    		// Serializing the text as a JSON string and dropping the surrounding
                    		// quotes leaves its escaped form, so a line break in the file becomes
                    		// the two characters backslash and n.
                    		String jsonText = JSON.toJSONString(strText);
	                		iptables = jsonText.substring(1, jsonText.length()-1);
	                    	generateIpTablesData(uuid, iptables, history);
                    	}
                    }
            	}catch (Exception e){
            		logger.error("资产主机："+ hostName +"，同步IPtables数据到 whale 失败", e);
            		return ReturnT.FAIL;
                }
            	// The service call takes place only after a successful upload, or after no upload
            	// at all when no rules were parsed.
            	return this.assetHostService.updateHostIptables(assetHostDto);
            }
        } catch (IOException e) {
            logger.error("IPtables 文件读取异常", e);
        }
        // Reached only after an IOException, because every other path returns earlier.
        return ReturnT.FAIL;
    }

    /**
     * Builds, writes and uploads the host description, and throws IOException when the path leaves
     * the download directory or when the service reports failure.
     */
    public void generateIpTablesData(String uuid, String iptables, AssetHostDto host) throws IOException {
        // 1 构造iptable文件
        HostsDTO hostsDTO = new HostsDTO();
        hostsDTO.setUuid(uuid);
        hostsDTO.setHostName(host.getName());
        hostsDTO.setIptables(iptables);
        String ip = "";
        //设置os相关
        OsDTO osDTO = new OsDTO();
        // The OS string is copied into the name, version and release version alike; a null OS
        // leaves the OsDTO empty.
        if(host.getOs() != null){
            osDTO.setName(host.getOs());
            osDTO.setVersion(host.getOs());
            osDTO.setReleaseVersion(host.getOs());
        }
        hostsDTO.setOs(osDTO);
        if(host.getAssetIpList() != null && host.getAssetIpList().size() > 0){
            // Interfaces are built in the same order as the host's IP list.
            InterfaceDTO[] interfaceArray = new InterfaceDTO[host.getAssetIpList().size()];
            for(int i=0; i<host.getAssetIpList().size(); i++) {
                InterfaceDTO interfaceDTO = new InterfaceDTO();
                AssetIpEntity ethListDTO = host.getAssetIpList().get(i);
                interfaceDTO.setIpType(IP_TYPE_IPV4);
                interfaceDTO.setAddress(ethListDTO.getIp());
                interfaceDTO.setDescription(ethListDTO.getRemarks());
                interfaceDTO.setName(ethListDTO.getInterfaceName());
                interfaceDTO.setType("Ethernet");
                if(ethListDTO != null && ethListDTO.getAssetIpSubnetEntityList() != null && ethListDTO.getAssetIpSubnetEntityList().size() != 0){
                    String subnetName = ethListDTO.getAssetIpSubnetEntityList().get(0).getSubnetName();
                    if(subnetName.contains(STR_SYMBOL_5)){
                        String maskBit = StringUtils.split(subnetName, STR_SYMBOL_5)[1];
                        if(StringUtils.isNumeric(maskBit)){
                            interfaceDTO.setNetmask(IpUtils.getMaskMap(maskBit));
                        }
                    }
                }else{
                    interfaceDTO.setNetmask("255.255.255.0");
                }
                interfaceArray[i] = interfaceDTO;
                // The first interface's address becomes the primary IP and appears in the file
                // name; with no IPs it stays an empty string.
                if(i == 0){
                    ip = interfaceDTO.getAddress();
                }
            }
            hostsDTO.setInterfaceList(interfaceArray);
        }
        //设置IP地址
        hostsDTO.setPrimaryId(ip);

        // 将hosts转换为IptablesDto
        HostsDTO[] hostsArray = new HostsDTO[1];
        hostsArray[0] = hostsDTO;
        IpTablesDTO dto = new IpTablesDTO();
        dto.setHosts(hostsArray);
        // After pretty-printing, each literal four-character backslash-r-backslash-n sequence in
        // the JSON text is replaced with a real newline.
        String content = JSONObject.toJSONString(dto, SerializerFeature.PrettyFormat).replace("\\r\\n", "\n");

        logger.debug("资产名称：" + host.getName() + "，IPtable文件content：" + content);

        //写入服务器本地文件
        String fileDirectory = downloadFileDir + STR_SYMBOL_5 + STR_IPTABLES;
        // Creates the IPtables subfolder before any file is written to it.
        FileUtils.createDir(fileDirectory);

        String filePath = new StringBuilder(fileDirectory).append(STR_SYMBOL_5).append(host.getName()).append(STR_SYMBOL_4).append(ip).append(STR_SUFFIX_JSON).toString();
        File file = new File(filePath);
        File baseDir = new File(fileDirectory).getCanonicalFile();
        // Comparing canonical paths rejects host names that would resolve outside the folder, such
        // as names containing "../".
        if(!file.getCanonicalFile().toPath().startsWith(baseDir.toPath())) {
            throw new IOException("文件路径不在下载目录内, path:" + filePath);
        }
        // A file left from an earlier upload of the same host and IP is removed before the new
        // content is written.
        if(file.exists()) {
            logger.warn("业务操作之前，文件在服务器中已存在，即将进行删除操作");
            file.delete();
            logger.warn("文件，删除成功, path:{}", filePath);
        }

        FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);

        // 上传IPtables文件
        JSONObject result = assetHostService.uploadHostIptables(file, ip, host.getName());
        JSONObject data = null;
        Boolean resultCode = true;
        String resultMsg = "";
        // A null response counts as success; a "result" that is false or missing throws, which the
        // caller turns into ReturnT.FAIL.
        if(result != null) {
            resultCode = result.getBoolean("result");
            resultMsg = result.getString("msg");
            if(result.containsKey("data")) {
                data = result.getJSONObject("data");
            }
            if(!Boolean.TRUE.equals(resultCode)) {
                throw new IOException("上传IPtables文件失败：" + resultMsg);
            }
        }

    }
}

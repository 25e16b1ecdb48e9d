/*
 * Manages topology nodes on the topology server through a client-credentials OAuth2 rest template.
 * Deletion finds the node's local id in NodeMapper by IP and asks the server to delete that id.
 * Upload first validates the form against VendorEnum and the server's engine dictionary: vendor,
 * then device type, then model, then plugin. It then stores the uploaded tar.gz in a fresh
 * per-request directory under the configured download directory and unpacks it. The device config
 * and route table files found inside are posted as two separate uploads, whose outcomes are merged
 * into one ReturnT before the temporary files are removed.
 */
package com.valnevo.totems.telecom.service.impl;

import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.enums.VendorEnum;
import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.telecom.basic.topology.NodeUploadDTO;
import com.valnevo.totems.telecom.enums.NodeType;
import com.valnevo.totems.telecom.service.NodeService;
import com.valnevo.totems.zhongxin.dao.mysql.NodeMapper;
import com.valnevo.totems.zhongxin.entity.NodeEntity;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;

@Service
public class NodeServiceImpl implements NodeService{

    private static final Logger log = LoggerFactory.getLogger(NodeServiceImpl.class);

    /**
     * Client-credentials template used for every topology server call in this class.
     */
    @Qualifier(value = "clientCredentialsOAuth2RestTemplate")
    @Autowired
    private OAuth2RestTemplate clientCredentialsOAuth2RestTemplate;

    @Autowired
    private NodeMapper nodeMapper;

    @Value("${topology.topology-server-prefix}")
    private String topologyPrefix;

    /**
     * Root under which the syncNode working directory is created.
     */
    @Value("${push.download-file}")
    private String downloadFileDir;

    @Override
    public ReturnT deleteNodeByIp(String ip) {
        // A blank IP fails before any lookup or remote call.
        if(StringUtils.isBlank(ip)){
            return new ReturnT(-1,"参数不能为空");
        }

        log.info("删除设备入参,ip:{}",ip);
        NodeEntity nodeEntity = nodeMapper.getTheNodeByIP(ip);
        if(nodeEntity==null){
            log.error("根据IP查询设备为空,ip:{}",ip);
            return new ReturnT(-1,"IP错误，根据IP查询设备为空");
        }

        log.info("根据设备IP搜索到的设备，id:{},uuid:{}",nodeEntity.getId(),nodeEntity.getUuid());

        // The server deletes by the local node id, not by IP or uuid. The id goes in the query
        // string and the POST body is empty.
        String url = topologyPrefix + "topology/node/nodeDelete.action?id="+nodeEntity.getId();
        JSONObject result = clientCredentialsOAuth2RestTemplate.postForObject(url, null, JSONObject.class );
        // A missing reply body is reported as the shared FAIL result.
        if(result==null){
            return ReturnT.FAIL;
        }

        boolean resultFlag = result.getBoolean("result");
        // A false result passes the server's msg back as the failure message.
        if(!resultFlag){
            String msg = result.getString("msg");
            return new ReturnT(-1,msg) ;
        }

        return ReturnT.SUCCESS;
    }

    @Override
    public ReturnT upload(NodeUploadDTO uploadForm) {
        // The vendor index and the engine dictionary are fetched before any validation, so every
        // upload, even a rejected one, costs one engineJson call.
        Map<String, VendorEnum> allBrand = getAllVendor();
        JSONObject brandJson = engineJson();

        String vendorName = uploadForm.getBundleId();
        // bundleId is lowercased to match the keys built by getAllVendor. After a match,
        // vendorName is replaced by the enum's own name.
        VendorEnum vendorEnum = allBrand.get(vendorName.toLowerCase());
        if(vendorEnum==null){
            log.error("厂商错误，vendorName:{}",vendorName);
            return new ReturnT(-1,"厂商错误");
        }
        String vendorId = vendorEnum.getCode();
        vendorName = vendorEnum.getName();

        // 设备类型
        String typeCode = uploadForm.getDeviceType().toString();
        // The device type code and the vendor code together must select an entry in the engine
        // dictionary; getVendorOkInfo decides which types are recognized.
        JSONObject vendorOKInfo = getVendorOkInfo(brandJson, typeCode , vendorId);
        if(vendorOKInfo==null){
            log.error("从字典表查找厂商信息，返回空, typeCode:{}, vendorId:{},vendorName:{}",typeCode,vendorId,vendorName);
            return new ReturnT(-1,"设备类型、品牌不匹配");
        }

        // Finds the first model group whose modelNumbers contain the form's model number, ignoring
        // case. The inner break leaves only the inner loop, so modelFlag is checked again to stop
        // the outer loop and take that group's templatesName.
        boolean modelFlag = false;
        String templatesName = "";
        JSONArray modelsArr = vendorOKInfo.getJSONArray("models");
        for(int i=0;i<modelsArr.size();i++){
            JSONObject modelJsonObject = modelsArr.getJSONObject(i);
            JSONArray modelNumbers = modelJsonObject.getJSONArray("modelNumbers");
            for(int j=0;j<modelNumbers.size();j++){
                if(modelNumbers.getString(j).equalsIgnoreCase(uploadForm.getModelNumber())){
                    modelFlag = true;
                    break;
                }
            }
            if(modelFlag){
                templatesName = modelJsonObject.getString("templatesName");
                break;
            }
        }
        if(!modelFlag){
            return new ReturnT(-1,"型号错误");
        }

        // pluginId comes from the template whose name equals the matched templatesName. The loop
        // does not stop at a match, so with several matches the last one wins. With no match
        // pluginId stays empty and the upload goes on.
        String pluginId ="";
        JSONArray templatesArr = vendorOKInfo.getJSONArray("templates");
        List<Map<String,String>> tableNameList = new ArrayList<>();
        if(templatesArr!=null){
            for(int i=0;i<templatesArr.size();i++){
                JSONObject template = templatesArr.getJSONObject(i);
                String name = template.getString("name");
                if(name.equals(templatesName)){
                    pluginId = template.getString("pluginId");
                    String id = template.getString("id");
                }
            }
        }else{
            log.error("根据厂商、类型，获取字典信息后，templates为空，无法获取到pluginId信息");
            return new ReturnT(-1,"未知型号，系统错误");
        }

        // 保存文件
        String syncUpload = "syncNode";
        // Each upload works in its own subdirectory of this directory, which is created on demand.
        String syncDir = downloadFileDir + "/"+ syncUpload;
        if(new File(syncDir).exists()== false){
            FileUtils.createDir(syncDir);
        }

        MultipartFile file = uploadForm.getFile();
        String origFileName = file.getOriginalFilename();
        log.info("上传的tar.gz文件名称,origFileName:{}",origFileName);
        String suffix = ".tar.gz";
        // Only names ending in .tar.gz are accepted, and the check is case-sensitive.
        if(!origFileName.endsWith(suffix)){
            return new ReturnT(-1,"文件格式错误，仅支持tar.gz格式");
        }

        String concertedName = origFileName.substring(0,origFileName.length()-suffix.length() );
        // 只取文件名，防止路径穿越
        String workDir = syncDir + "/" + UUID.randomUUID().toString();
        // A random UUID directory keeps concurrent uploads that share a file name apart.
        FileUtils.createDir(workDir);
        String filePath = workDir+"/"+new File(origFileName).getName();

        // An earlier file at this path is removed before writing.
        File existsFile = new File(filePath);
        if(existsFile.exists()){
            log.warn("业务操作之前，文件在服务器中已存在，即将进行删除操作");
            existsFile.delete();
            log.warn("文件，删除成功, path:{}", filePath);
        }

        BufferedOutputStream buffStream = null;
        // The whole upload is written from memory. An IOException or IllegalStateException ends
        // the request with a failure result.
        try {
            byte[] bytes = file.getBytes();
            buffStream = new BufferedOutputStream(new FileOutputStream(new File(filePath)));
            buffStream.write(bytes);
        } catch (IOException ioex) {
            log.error("创建新文件，异常",ioex);
            return new ReturnT(-1,"系统转存文件异常");
        } catch (IllegalStateException ilex) {
            log.error("转存文件，异常",ilex);
            return new ReturnT(-1,"系统转存文件异常");
        } finally {
            // Closing in finally releases the stream both on success and on the early failure
            // returns.
            try {
                if (buffStream != null) {
                    buffStream.close();
                }
            } catch (IOException ex) {
                log.error("流关闭异常",ex);
            }
        }

        // unGzipFile returns the paths of the extracted files. A null or empty list means nothing
        // was unpacked, so the archive and its directory are removed before failing.
        List<String> unGzFileList = FileUtils.unGzipFile(filePath,workDir);
        if (unGzFileList == null || unGzFileList.isEmpty()) {
            log.warn("解压时，源文件异常，即将删除源文件");
            FileUtils.deleteFileByPath(filePath);
            // File.delete removes a directory only when it is empty.
            new File(workDir).delete();
            return new ReturnT(-1,"上传的tar.gz文件错误，解压失败");
        }

        String deviceFilePath ="";
        String routFilePath ="";
        int index = 1;
        // Sorts the extracted files by suffix. A name ending in .rt.conf or .rt.zee is a route
        // table, and any other .conf or .zee file is the device config. The route check must come
        // first because those names also end in .conf or .zee. When several files match, the last
        // of each kind is kept: a.conf then b.conf keeps b.conf.
        for (String fileAbsolutePath : unGzFileList) {
            log.info("解压后，文件" + (index) + ": " + fileAbsolutePath);
            if(fileAbsolutePath.endsWith(".rt.conf") || fileAbsolutePath.endsWith(".rt.zee")){
                routFilePath = fileAbsolutePath;
            }else if (fileAbsolutePath.endsWith(".conf") || fileAbsolutePath.endsWith(".zee")){
                deviceFilePath = fileAbsolutePath;
            }
            index++ ;
        }

        // At least one of the two files must be present; each upload is skipped when its own file
        // is missing.
        if(StringUtils.isAllBlank(routFilePath,deviceFilePath)){
            return new ReturnT(-1,"上传的tar.gz文件错误，解压后，非python采集文件");
        }

        // The defaults mean success, so a missing file or a null server reply counts as success
        // for that half.
        Boolean deviceResultCode = true ;
        String deviceMsg = "";
        JSONObject data=null;
        if(StringUtils.isNotBlank(deviceFilePath)){
            JSONObject deviceResult = uploadDevice(deviceFilePath,vendorName,vendorId,uploadForm.getDeviceName(),typeCode,uploadForm.getIp(),pluginId,uploadForm.getModelNumber());
            if(deviceResult!=null){
                deviceResultCode = deviceResult.getBoolean("result");
                deviceMsg = deviceResult.getString("msg");
                // Only the device reply's data is passed on to the caller.
                if(deviceResult.containsKey("data")){
                    data = deviceResult.getJSONObject("data");
                }
            }
        }
        String routResultCode = "ok" ;
        String routMsg = "";
        if(StringUtils.isNotBlank(routFilePath)){
            // The route upload reuses the device's IP, name and pluginId but sends no vendor
            // fields.
            JSONObject routResult = uploadRout(routFilePath,uploadForm.getIp(),uploadForm.getDeviceName(),pluginId);
            if(routResult!=null){
                // The route reply's result is read as a string and compared with "ok", unlike the
                // device reply's boolean result.
                routResultCode = routResult.getString("result");
                routMsg = routResult.getString("msg");
            }
        }

        ReturnT returnT = new ReturnT();
        // Success needs both halves to succeed. The else branch covers exactly the remaining
        // cases: it sets -1 and collects the message of each failed half into sub_msg. For
        // example, a failed device upload with an ok route upload gives sub_msg equal to deviceMsg
        // followed by a space.
        if (deviceResultCode!=null && deviceResultCode && StringUtils.isNotBlank(routResultCode)&& routResultCode.equals("ok")) {
            returnT.setCode(0);
            returnT.setMsg("操作成功");
            returnT.setData(data);
        } else if (deviceResultCode==null || deviceResultCode==false || StringUtils.isBlank(routResultCode) || !routResultCode.equals("ok")) {
            returnT.setCode(-1);
            returnT.setMsg("操作失败");
            String subMsg = "";
            if(deviceResultCode==null || deviceResultCode==false){
                subMsg +=deviceMsg +" " ;
            }
            if(StringUtils.isBlank(routResultCode) || !routResultCode.equals("ok")){
                subMsg += routMsg + " ";
            }
            returnT.setSub_msg(subMsg);
        }

        // 删除压缩文件文件
        FileUtils.deleteFileByPath(filePath);
        // 删除解压后的文件
        for(String fileAbsolutePath:unGzFileList){
            // Each extracted file is deleted by the absolute path returned from extraction.
            FileUtils.deleteFileByPath(fileAbsolutePath);
        }
        // removeNullFile runs on the work directory before the directory itself is deleted, which
        // File.delete does only when the directory is empty.
        FileUtils.removeNullFile(workDir);
        new File(workDir).delete();
        return returnT;
    }

    /**
     * Posts the device config as a multipart node upload. cmbDeviceVendor gets the vendor name,
     * cmbDeviceType gets the vendor code, and the device name also serves as the description.
     */
    private JSONObject uploadDevice(String filePath, String vendorName, String vendorId, String deviceName, String typeCode, String ip, String pluginId, String modelNumber) {
        MultiValueMap<String, Object> map = new LinkedMultiValueMap<>();
        map.add("cmbDeviceVendor", vendorName);
        map.add("cmbDeviceType", vendorId);
        map.add("deviceName",deviceName);
        map.add("deviceType", typeCode);
        map.add("ip",ip);
        map.add("pluginId",pluginId);
        map.add("nodeGroup",-1);
        map.add("modelNumber",modelNumber);
        map.add("description",deviceName);
        // Logged before the file part is added, so only the text fields are serialized into the
        // log.
        log.info("上传设备传递的参数,map:{}", JSONObject.toJSONString(map));

        FileSystemResource fileResource = new FileSystemResource(new File(filePath));
        map.add("file", fileResource);

        String url= topologyPrefix + "topology/node/upload.action";
        JSONObject uploadResult = clientCredentialsOAuth2RestTemplate.postForObject(url, map, JSONObject.class );
        log.info("上传设备，返回json:{}",JSONObject.toJSONString(uploadResult));
        return uploadResult ;

    }

    /**
     * Posts the route table to its own endpoint, where the IP is sent as deviceIp rather than ip.
     */
    private JSONObject uploadRout(String filePath, String ip, String deviceName, String pluginId) {
        MultiValueMap<String, Object> map = new LinkedMultiValueMap<>();
        map.add("deviceIp", ip);
        map.add("deviceName",deviceName);
        map.add("pluginId",pluginId);
        log.info("上传路由表传递的参数,map:{}", JSONObject.toJSONString(map));

        FileSystemResource fileResource = new FileSystemResource(new File(filePath));
        map.add("file", fileResource);
        String url= topologyPrefix +"topology/node/uploadRouteTable.action";
        JSONObject uploadResult = clientCredentialsOAuth2RestTemplate.postForObject(url, map, JSONObject.class );
        log.info("上传路由表，返回json:{}",JSONObject.toJSONString(uploadResult));
        return uploadResult ;
    }


    /**
     * Fetches the vendor and model dictionary with an empty POST. Nothing is cached, so each
     * upload fetches it again.
     */
    private JSONObject engineJson(){
        String url = topologyPrefix+ "topology/node/engineJson.action";
        return clientCredentialsOAuth2RestTemplate.postForObject(url, null, JSONObject.class );
    }

    /**
     * Rebuilds, on each call, an index of every VendorEnum keyed by its lowercased name, so vendor
     * lookups ignore case.
     */
    private Map<String,VendorEnum> getAllVendor(){
        Map<String,VendorEnum> map = new HashMap<>();
        for(VendorEnum vendorEnum: VendorEnum.values()){
            map.put(vendorEnum.getName().toLowerCase(),vendorEnum);
        }
        return map ;
    }

    /**
     * 从 engineJson 中获取厂商信息
     * @param brandJson
     * @param typeCode 设备类型编码
     * @param vendorId
     * @return
     */
    private JSONObject getVendorOkInfo(JSONObject brandJson, String typeCode , String vendorId){
        // Returns null for a blank code, for a device type other than firewall, route or load
        // balance, for a missing section, or when no vendor matches.
        JSONObject result = null ;
        if(StringUtils.isBlank(vendorId) || StringUtils.isBlank(typeCode)){
            return result ;
        }

        JSONArray fireWalls = brandJson.getJSONArray("fireWall");
        JSONArray routers = brandJson.getJSONArray("router");
        JSONArray controllers = brandJson.getJSONArray("controller");
        JSONArray currentJsonArray = null ;

        // The firewall, route and load-balance codes select the fireWall, router and controller
        // sections. The first entry whose vendor.vendorId equals vendorId, ignoring case, is
        // returned.
        if(typeCode.equals(NodeType.FIREWALL.getCode())){
            currentJsonArray = fireWalls ;
        }else if(typeCode.equals(NodeType.ROUTE.getCode())){
            currentJsonArray = routers ;
        }else if(typeCode.equals(NodeType.LOAD_BALANCE.getCode())){
            currentJsonArray = controllers ;
        }
        if (currentJsonArray == null) {
            return result ;
        }

        for(int i=0;i<currentJsonArray.size();i++){
            JSONObject object = currentJsonArray.getJSONObject(i);
            JSONObject vendor = object.getJSONObject("vendor");
            if(vendor.getString("vendorId").equalsIgnoreCase(vendorId)){
                result = object ;
                break;
            }
        }
        return result ;
    }


}
